package my.game.sntat;

import java.util.List;

/**
 * The palette of a story's text colour: as RecycleListColorAdapter, the colour going to the text.
 */
public class RecycleListColorTextAdapter extends RecycleListColorAdapter {

    public RecycleListColorTextAdapter(List<ItemColorData> list, AddStoryActivity addStoryActivity) {
        super(list, addStoryActivity);
    }

    @Override
    void applyColor(int color) {
        addStoryActivity.writeText.setTextColor(color);
    }
}
