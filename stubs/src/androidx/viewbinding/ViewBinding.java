// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: just what the
// app's binding classes call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
