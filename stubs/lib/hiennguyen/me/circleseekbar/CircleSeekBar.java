// Stand-in for CircleSeekBar (hiennguyen.me.circleseekbar.CircleSeekBar), which is not served: a view
// that keeps its progress and draws it as an arc over a grey ring, out of the maximum that the layout
// gives in android:max (100 if none), with the progress as text in the middle unless
// setIsShowText(false). It takes no input of its own.
package hiennguyen.me.circleseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleSeekBar extends View {

    private final int max;
    private int progress;
    private boolean showText = true;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.max});
        max = Math.max(1, a.getInt(0, 100));
        a.recycle();
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#f16922"));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(3 * stroke);
        text.setColor(Color.BLACK);
    }

    public void setProgressDisplayAndInvalidate(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setIsShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ring.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ring);
        canvas.drawArc(oval, -90, 360f * progress / max, false, arc);
        if (showText) {
            canvas.drawText(String.valueOf(progress), oval.centerX(), oval.centerY() - (text.ascent() + text.descent()) / 2, text);
        }
    }
}
