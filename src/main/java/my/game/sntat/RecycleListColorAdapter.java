/*
 * Shows one dot per colour item and marks the selected one. A tap makes that item the only
 * selected one, redraws the list and hands the colour to applyColor, which subclasses override to
 * paint something else. The selection lives in the items themselves, so the list passed in carries
 * it back to its owner.
 */
package my.game.sntat;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The palette of a story's background colour: one dot a colour, the chosen one marked. Picking a
 * colour selects it in the list (AddStoryActivity sends the selected one) and paints the story.
 */
public class RecycleListColorAdapter extends RecyclerView.Adapter<RecycleListColorAdapter.ViewHolder> {

    List<ItemColorData> list;
    AddStoryActivity addStoryActivity;

    public RecycleListColorAdapter(List<ItemColorData> list, AddStoryActivity addStoryActivity) {
        this.list = list;
        this.addStoryActivity = addStoryActivity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView, colorSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            colorSelected = itemView.findViewById(R.id.colorSelected);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_color_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemColorData item = list.get(position);
        // The code must be a colour string that Color.parseColor accepts, or binding throws.
        holder.colorView.setBackgroundColor(Color.parseColor(item.getCodeColor()));
        holder.colorSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            for (ItemColorData color : list) {
                // Items are compared by reference, so exactly one ends up selected even when two
                // hold the same colour code.
                color.setSelected(color == item);
            }
            // Redraws every dot so the mark leaves the old choice and appears on the new one.
            notifyDataSetChanged();
            applyColor(Color.parseColor(item.getCodeColor()));
        });
    }

    /**
     * The text palette overrides this to colour the text instead of the background.
     */
    void applyColor(int color) {
        addStoryActivity.storieBackground.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
