package my.game.sntat;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the counter screen's publicity messages out in one horizontal line, the first message at the
 * right. The screen scrolls it by negative steps, which bring the next messages in from the left,
 * and jumps back to the first once the last one shows.
 */
public class ContinuousScrollLayoutManager extends LinearLayoutManager {

    public ContinuousScrollLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, true);
    }
}
