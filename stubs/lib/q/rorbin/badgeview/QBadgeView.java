// Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView), which is not served: a red circle with a
// white number over a corner (top right unless setBadgeGravity says otherwise) of the view that it is
// bound to, hidden at zero. It is drawn in the overlay of that view's parent, so the layout stays as
// it is, and it follows the view when the view moves. A new badge bound to a view replaces the old.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends TextView {

    private static final Map<View, WeakReference<QBadgeView>> bound = new WeakHashMap<>();
    private View target;
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private final View.OnLayoutChangeListener follow = (v, l, t, r, b, oldL, oldT, oldR, oldB) -> place();

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = Math.round(3 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.RED);
        setBackground(circle);
    }

    public QBadgeView bindTarget(View targetView) {
        WeakReference<QBadgeView> old = bound.put(targetView, new WeakReference<>(this));
        if (old != null && old.get() != null) {
            old.get().unbind();
        }
        target = targetView;
        target.addOnLayoutChangeListener(follow);
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        place();
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        place();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        place();
        return this;
    }

    private void unbind() {
        target.removeOnLayoutChangeListener(follow);
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().remove(this);
        }
        target = null;
    }

    private void place() {
        if (target == null) {
            return;
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        int height = getMeasuredHeight();
        int width = Math.max(getMeasuredWidth(), height);
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = horizontal == Gravity.LEFT ? target.getLeft() : target.getRight() - width;
        int top = (badgeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? target.getBottom() - height : target.getTop();
        layout(left, top, left + width, top + height);
    }
}
