/*
 * Shows a catalogue of gifts as pages of eight slots, one page per pager item. The holder finds
 * each page's eight slots once, and binding fills them from the list. A slot is highlighted when
 * its gift's id equals the shared utils selected id, so the highlight follows the shared state and
 * not each gift's flag. A tap updates both, writes the total and rebinds every page.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The gifts of a catalogue in pages of eight (slots giftLayout to giftLayout7, prices giftPrix to
 * giftPrix7). Picking a gift makes it the selected gift of utils (id, picture, price, page) and
 * shows the total: its price times the count in nbrGift.
 */
public class CustemOneGiftActualityRecycleAdapter extends RecyclerView.Adapter<CustemOneGiftActualityRecycleAdapter.ViewHolder> {

    /**
     * The three arrays are read together by slot index, so they must list the eight slots in the
     * same order.
     */
    private static final int[] SLOTS = {R.id.giftLayout, R.id.giftLayout1, R.id.giftLayout2, R.id.giftLayout3, R.id.giftLayout4, R.id.giftLayout5, R.id.giftLayout6, R.id.giftLayout7};
    private static final int[] PRICES = {R.id.giftPrix, R.id.giftPrix1, R.id.giftPrix2, R.id.giftPrix3, R.id.giftPrix4, R.id.giftPrix5, R.id.giftPrix6, R.id.giftPrix7};
    private static final int[] IMAGES = {R.id.giftImage, R.id.giftImage1, R.id.giftImage2, R.id.giftImage3, R.id.giftImage4, R.id.giftImage5, R.id.giftImage6, R.id.giftImage7};

    Context context;
    ArrayList<UserGift> list;
    TextView totalSoldToSend;
    EditText nbrGift;

    public CustemOneGiftActualityRecycleAdapter(Context context, ArrayList<UserGift> list, TextView totalSoldToSend, EditText nbrGift) {
        this.context = context;
        this.list = list;
        this.totalSoldToSend = totalSoldToSend;
        this.nbrGift = nbrGift;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once in the constructor, so binding a page reuses these views without new
         * lookups.
         */
        LinearLayout[] slots = new LinearLayout[8];
        TextView[] prices = new TextView[8];
        ImageView[] images = new ImageView[8];

        public ViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < 8; i++) {
                slots[i] = itemView.findViewById(SLOTS[i]);
                prices[i] = itemView.findViewById(PRICES[i]);
                images[i] = itemView.findViewById(IMAGES[i]);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custem_one_gift_actuality, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int page) {
        for (int i = 0; i < 8; i++) {
            // The gift index is page × 8 + i: page 2, slot 5 is gift 21.
            int index = page * 8 + i;
            // Past the end of the list a slot is hidden but still takes its place, so the last
            // page keeps its grid.
            if (index >= list.size()) {
                holder.slots[i].setVisibility(View.INVISIBLE);
                continue;
            }
            UserGift gift = list.get(index);
            // The selection comes from the id stored in the shared utils, so a gift picked earlier
            // is still highlighted when the pager is rebuilt.
            boolean selected = gift.getId().equals(utils.getIdSelectedGift());
            holder.slots[i].setVisibility(View.VISIBLE);
            holder.slots[i].setBackgroundResource(selected ? R.drawable.back_gift_selected : R.drawable.back_gift_inactive);
            holder.prices[i].setText(gift.getPrice());
            // The price is white on the selected background and black on the others.
            holder.prices[i].setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.black));
            Glide.with(context).load(gift.getImage()).into(holder.images[i]);
            holder.slots[i].setOnClickListener(v -> {
                for (UserGift other : list) {
                    // Only the tapped gift ends up "true", so the flags agree with the shared id.
                    other.setSelected(other == gift ? "true" : "false");
                }
                utils.setIdSelectedGift(gift.getId());
                utils.setImageSelectedGift(gift.getImage());
                utils.setMontantSelectedGift(gift.getPrice());
                utils.setPagePositionGift(page);
                String count = nbrGift.getText().toString().trim();
                // An empty count counts as one: price 20 with an empty count gives 20, and with
                // "5" gives 100. A count that is not digits makes parseLong throw.
                long total = Long.parseLong(gift.getPrice()) * (count.isEmpty() ? 1 : Long.parseLong(count));
                totalSoldToSend.setText(String.valueOf(total));
                // Rebinds every page so the old selection loses its highlight wherever it is.
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up to whole pages: 16 gifts make 2 pages and 17 make 3.
        return (list.size() + 7) / 8;
    }
}
