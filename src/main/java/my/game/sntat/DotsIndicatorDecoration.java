/*
 * Each frame, the dots are drawn over the list. One dot is drawn per adapter item, centred as a
 * group, inside a strip of indicatorHeight that getItemOffsets reserves below every item. The dot
 * taken as current is the first item that is fully visible.
 */
package my.game.sntat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of dots under a paged horizontal list (the gift pages), one per page, the shown page's dot
 * in colorActive.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int radius, padding, indicatorHeight, colorActive, colorInactive;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int radius, int padding, int indicatorHeight, int colorActive, int colorInactive) {
        this.radius = radius;
        this.padding = padding;
        this.indicatorHeight = indicatorHeight;
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter, or with fewer than two items, nothing is drawn.
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        int count = adapter.getItemCount();
        // This cast requires a LinearLayoutManager. Mid-swipe, no item is fully visible, the
        // position is -1, and every dot is drawn inactive.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        float dot = radius / 3f;
        // For example, with radius 30 and padding 10, dot is 10. Three items then span 3*20+2*10 =
        // 80; in a 400-wide list, the first centre is (400-80)/2+10 = 170, then 200 and 230.
        float width = count * 2 * dot + (count - 1) * padding;
        float x = (parent.getWidth() - width) / 2f + dot;
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? colorActive : colorInactive);
            paint.setAlpha(i == active ? 255 : 110);
            c.drawCircle(x, y, dot, paint);
            x += 2 * dot + padding;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adds an empty band of indicatorHeight below each item, so the dots drawn in its middle
        // do not cover content.
        outRect.bottom = indicatorHeight;
    }
}
