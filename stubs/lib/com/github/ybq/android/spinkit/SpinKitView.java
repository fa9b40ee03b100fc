// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit.SpinKitView), which is not served:
// Android's own spinning progress circle.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
