// Stand-in for com.jignesh13.speedometer's SpeedoMeterView, which no registry here serves.
package com.jignesh13.speedometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpeedoMeterView extends View {
    public SpeedoMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
