// Stand-in for com.jignesh13.speedometer's SpeedoMeterView, which no registry here serves: a dial
// that draws the speed it is given, with just the member the dashboard calls.
package com.jignesh13.speedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedoMeterView extends View {
    private static final int MAX_SPEED = 200;
    private final Paint dial = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int speed;

    public SpeedoMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dial.setStyle(Paint.Style.STROKE);
        dial.setColor(Color.GRAY);
        needle.setStyle(Paint.Style.STROKE);
        needle.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        text.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Speed in km/h; the dial's arc covers 0 to 200. */
    public void setSpeed(int speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        dial.setStrokeWidth(stroke);
        needle.setStrokeWidth(stroke);
        RectF arc = new RectF(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(arc, 135, 270, false, dial);
        canvas.drawArc(arc, 135, 270f * Math.max(0, Math.min(speed, MAX_SPEED)) / MAX_SPEED, false, needle);
        text.setTextSize(size / 4f);
        canvas.drawText(String.valueOf(speed), size / 2f, size / 2f + size / 12f, text);
    }
}
