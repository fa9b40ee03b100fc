/*
 * Draws a custom wheel of coloured segments, each with an icon and a label, and turns it by
 * redrawing the canvas at a stored angle instead of transforming the View. setItems fixes the
 * segment angle that drawing and index lookups depend on. startSpin and startSpinColor run a
 * 20-second animator that feeds setRotation, and stopSpin ends it, recolours the segment under a
 * given angle and sets a final angle. isSpinning prevents overlapping animations.
 */
package my.game.sntat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class RouletteWheelView extends View {
    private Paint paint;
    /**
     * Angle in degrees applied to the whole canvas around the view centre in onDraw.
     */
    private float rotation = 18.4f;
    private List<RouletteItem> items;
    private ValueAnimator animator;
    /**
     * Degrees per segment, computed as 360 / items.size(). With eight items this is 45.
     */
    private float itemAngle;
    private Bitmap wheelBitmap;
    private boolean isSpinning = false;

    public RouletteWheelView(Context context) {
        super(context);
        init();
    }

    public RouletteWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        wheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
        items = new ArrayList<>();
    }

    /**
     * The list is stored as given, not copied, so the colour changes made by startSpinColor and
     * stopSpin act on the caller's RouletteItem objects.
     */
    public void setItems(List<RouletteItem> items) {
        this.items = items;
        this.itemAngle = (float) 360 / items.size();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The background bitmap and all segments are drawn in the rotated frame, and restore
        // undoes the rotation for later drawing.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        float left = (getWidth() - wheelBitmap.getWidth()) / 2;
        float top = (getHeight() - wheelBitmap.getHeight()) / 2;
        canvas.drawBitmap(wheelBitmap, left, top, paint);
        for (int i = 0; i < items.size(); i++) {
            drawItem(canvas, items.get(i), i);
        }
        canvas.restore();
    }

    private void drawItem(Canvas canvas, RouletteItem item, int index) {
        // Icons sit on each segment's middle angle. Worked example: width 600 gives a radius of
        // 300 - 65 = 235, and item 0 with 45-degree segments is centred at 22.5 degrees, so itemX
        // is about 300 + 217 = 517.
        float startAngle = itemAngle * index;
        float radius = (float) (getWidth() / 2 - 65);
        float centerX = (float) (getWidth() / 2);
        float centerY = (float) (getHeight() / 2);
        float itemX = centerX + radius * (float) Math.cos(Math.toRadians(startAngle + itemAngle / 2));
        float itemY = centerY + radius * (float) Math.sin(Math.toRadians(startAngle + itemAngle / 2));
        paint.setColor(item.color);
        // Each slice spans the full view bounds, so a non-square view gives elliptical segments.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, itemAngle, true, paint);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), item.imageResId);
        canvas.drawBitmap(icon, itemX - icon.getWidth() / 2, itemY - icon.getHeight() / 2, null);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label sits 40 px below the icon's bottom edge, matching the 40 px text size.
        float textY = itemY + icon.getHeight() / 2 + 40;
        canvas.drawText(item.getName(), itemX, textY, paint);
    }

    @Override
    public void setRotation(float angle) {
        rotation = angle;
        invalidate();
    }

    public void startSpin() {
            if (isSpinning) return;
            isSpinning = true;
              animator = ValueAnimator.ofFloat(0, 360 * 30); // 30 full turns
              animator.setDuration(20000); // 20 seconds
              animator.setInterpolator(new AccelerateDecelerateInterpolator());
              // Each frame passes the animated angle, from 0 to 10800 degrees, to setRotation.
              animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                  @Override
                  public void onAnimationUpdate(ValueAnimator animation) {
                      float angle = (float) animation.getAnimatedValue();
                      setRotation(angle);
                  }
              });
              animator.addListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                      isSpinning = false;
                  }
              });
              animator.start();
        }


    public void startSpinColor(float i) {
        // Highlight the segment found at the given angle
        float startAngle = i;

        // Find the item index that is at the start angle
        int itemIndex = (int) ((startAngle % 360) / itemAngle);

        // Change color of that item
        if (itemIndex >= 0 && itemIndex < items.size()) {
            RouletteItem item = items.get(itemIndex);
            item.color = Color.parseColor("#a90405");
        }
        if (isSpinning) return;
        isSpinning = true;
        animator = ValueAnimator.ofFloat(0, 360 * 30); // 30 full turns
        animator.setDuration(20000); // 20 seconds
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                setRotation(angle);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isSpinning = false;
            }
        });
        animator.start();
    }

    public void stopSpin(float angle, float i) {
        // Does nothing unless an animation is running.
        if (animator != null && isSpinning) {
            // end() jumps the animator to its end value, which fires setRotation(10800) and
            // onAnimationEnd. The final angle must therefore be set afterwards to take effect.
            animator.end(); // Stop the animation at current state
            isSpinning = false;

            // Determine the item at angle i and change its color
            float totalRotation = i % 360;
            float startAngle = totalRotation;

            // Find the item index that is at the start angle
            int itemIndex = (int) (((startAngle % 360) + 360) % 360 / itemAngle);

            // Change color of that item
            RouletteItem item = items.get(itemIndex);
            item.color = Color.RED;

            // Set final angle
            setRotation(angle + 22);
            invalidate(); // Request redraw to update the colors
        }
    }
}
