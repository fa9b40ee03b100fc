/*
 * Single-selection list of a product's color or size options, each shown as a text chip.
 * currentPosition holds the selected row, or -1 when none is selected. A tap stores the row's
 * adapter position and rebinds every row. The selected row is then drawn white on the blue
 * background and the others black on the default one. The screen that owns this adapter calls
 * getName to read the chosen option.
 */
package my.game.sntat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecycleListColorProductAdapter extends RecyclerView.Adapter<RecycleListColorProductAdapter.ViewHolder> {
    String type,name;
    private final List<DataColorSizeItem> itemList;
    private ShowProductDetailsActivity myAct;

    /**
     * -1 means nothing is selected, and getName returns an empty string in that case.
     */
    int currentPosition = -1;

    public RecycleListColorProductAdapter(List<DataColorSizeItem> itemList,ShowProductDetailsActivity showProductDetailsActivity,String type) {
        this.itemList = itemList;
        this.myAct=showProductDetailsActivity;
        this.type=type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_product_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DataColorSizeItem item = itemList.get(position);
        holder.colorTV.setText(item.getName());

        // The name field is cleared on every bind and set on tap, but getName does not read it; it
        // reads from currentPosition instead.
        name="";

        // Position is compared on each bind because holders are reused, so a recycled holder loses
        // a highlight it had for another row.
        if (position==currentPosition){
            holder.colorTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
            holder.colorTV.setBackgroundResource(R.drawable.back_bleu);
        }else{
            holder.colorTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.black));
            holder.colorTV.setBackgroundResource(R.drawable.back_msg_pub);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("color")){
                    name=item.getName();
                }else{
                    name=item.getName();
                }
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has no
                // current position, and storing that reads as nothing selected.
                if (currentPosition != holder.getAdapterPosition()) {
                    currentPosition = holder.getAdapterPosition();
                }
                // A full rebind is needed because the previously highlighted row also has to be
                // redrawn unselected, not only the row that was tapped.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView colorTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            colorTV = itemView.findViewById(R.id.colorTV);
        }
    }

    /**
     * An empty name while no row has been tapped (currentPosition -1).
     */
    public String getName() {
        // currentPosition must stay inside itemList; if the list shrinks below it without a reset,
        // get throws.
        return currentPosition == -1 ? "" : itemList.get(currentPosition).getName();
    }
}
