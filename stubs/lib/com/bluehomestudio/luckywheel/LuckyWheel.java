// Stand-in for LuckyWheel (com.bluehomestudio.luckywheel.LuckyWheel), which is not served: a view that
// draws its items as equal slices, clockwise from the top, under a fixed pointer at the top. On
// rotateWheelTo(n) it turns for a few seconds until item n (counted from 1) stands under the pointer,
// then tells the listener. A new target while it turns takes over from where the wheel is, and only
// that last turn is reported.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private List<WheelItem> items = new ArrayList<>();
    private OnLuckyWheelReachTheTarget listener;
    private ValueAnimator spin;
    private float angle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF box = new RectF();
    private final Path pointer = new Path();

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items = wheelItems;
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget onLuckyWheelReachTheTarget) {
        listener = onLuckyWheelReachTheTarget;
    }

    public void rotateWheelTo(int number) {
        if (spin != null) {
            spin.removeAllListeners();
            spin.cancel();
        }
        float slice = 360f / items.size();
        // The wheel turned by -(n - 0.5) slices, modulo a turn, has the middle of item n at the top.
        float stop = ((360 - (number - 0.5f) * slice) % 360 + 360) % 360;
        float to = angle - angle % 360 + stop;
        while (to < angle + 3 * 360) {
            to += 360;
        }
        spin = ValueAnimator.ofFloat(angle, to);
        spin.setDuration(4000);
        spin.setInterpolator(new DecelerateInterpolator());
        spin.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onReachTarget();
                }
            }
        });
        spin.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (!items.isEmpty()) {
            float slice = 360f / items.size();
            canvas.save();
            canvas.rotate(angle, cx, cy);
            for (int i = 0; i < items.size(); i++) {
                WheelItem item = items.get(i);
                paint.setColor(item.color);
                canvas.drawArc(oval, -90 + i * slice, slice, true, paint);
                double middle = Math.toRadians(-90 + (i + 0.5) * slice);
                float x = cx + (float) Math.cos(middle) * radius * 0.65f;
                float y = cy + (float) Math.sin(middle) * radius * 0.65f;
                if (item.bitmap != null) {
                    float half = radius * 0.15f;
                    box.set(x - half, y - half, x + half, y + half);
                    canvas.drawBitmap(item.bitmap, null, box, paint);
                }
                if (item.text != null) {
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(radius * 0.12f);
                    canvas.drawText(item.text, x, y + radius * 0.25f, paint);
                }
            }
            canvas.restore();
        }
        pointer.reset();
        pointer.moveTo(cx - radius * 0.08f, cy - radius);
        pointer.lineTo(cx + radius * 0.08f, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.82f);
        pointer.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(pointer, paint);
    }
}
