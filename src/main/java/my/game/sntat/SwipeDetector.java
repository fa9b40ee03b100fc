/*
 * Wraps a GestureDetector that calls its listener on a horizontal fling. The owning view has to
 * pass every touch event to onTouchEvent, or nothing is reported.
 */
package my.game.sntat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells its listener of a horizontal fling: towards the right or towards the left.
 */
public class SwipeDetector {

    /**
     * The smallest horizontal travel in pixels and speed in pixels per second that count as a
     * swipe.
     */
    private static final int SWIPE_DISTANCE = 100, SWIPE_VELOCITY = 100;

    public interface SwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    private final GestureDetector gestureDetector;

    public SwipeDetector(Context context, SwipeListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets GestureDetector go on and report the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be null, and then no direction can be computed.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Example: dx 150, dy 40, velocityX 300 passes all three tests and, with dx above
                // zero, counts as a right swipe; dx 80 fails the distance test.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx > 0) {
                        listener.onSwipeRight();
                    } else {
                        listener.onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
