// Stand-in for FadingEdgeLayout (com.bosphere.fadingedgelayout.FadingEdgeLayout), which is not served:
// a plain FrameLayout, whose edges do not fade.
package com.bosphere.fadingedgelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FadingEdgeLayout extends FrameLayout {

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
