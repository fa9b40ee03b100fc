/*
 * Fills a pager of gift pages for a room, eight gifts a page, from one list. Binding a page shows
 * or hides each of the eight slots and colours the selected one. A tap runs pickGift, which moves
 * the selection, copies the gift into the shared utils fields and writes the total. The total sits
 * in a TextView owned by the caller, read later by the popup that sends the gift.
 */
package my.game.sntat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The room's gift picker: each page shows eight gifts of the list (giftLayout to giftLayout7). A
 * tap picks the gift for the send button (utils id, price, picture, page) and shows the total:
 * count × price, times the member count when the popup sends to every member (flag "NO" with
 * no name picked, or الجميع).
 */
public class CustemGiftRecycleAdapter extends RecyclerView.Adapter<CustemGiftRecycleAdapter.PageHolder> {

    /**
     * Slot k of a page uses entry k of each of these three arrays, so all three must stay in the
     * same order and hold eight ids each.
     */
    private static final int[] GIFT_LAYOUT = {R.id.giftLayout, R.id.giftLayout1, R.id.giftLayout2, R.id.giftLayout3,
            R.id.giftLayout4, R.id.giftLayout5, R.id.giftLayout6, R.id.giftLayout7};
    private static final int[] GIFT_IMAGE = {R.id.giftImage, R.id.giftImage1, R.id.giftImage2, R.id.giftImage3,
            R.id.giftImage4, R.id.giftImage5, R.id.giftImage6, R.id.giftImage7};
    private static final int[] GIFT_PRIX = {R.id.giftPrix, R.id.giftPrix1, R.id.giftPrix2, R.id.giftPrix3,
            R.id.giftPrix4, R.id.giftPrix5, R.id.giftPrix6, R.id.giftPrix7};

    private final Context context;
    private final ArrayList<UserGift> giftList;
    private final TextView totalMontant;
    /**
     * How many members a send to every member reaches; the total is multiplied by it.
     */
    private final long countMember;
    private final EditText nbrGift;
    private final TextView friendName;
    private final String flag;

    public CustemGiftRecycleAdapter(Context context, ArrayList<UserGift> giftList, TextView totalMontant, long countMember,
                                    EditText nbrGift, TextView friendName, String flag) {
        this.context = context;
        this.giftList = giftList;
        this.totalMontant = totalMontant;
        this.countMember = countMember;
        this.nbrGift = nbrGift;
        this.friendName = friendName;
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        // Eight gifts a page: 9 gifts make 2 pages.
        return (giftList.size() + 7) / 8;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custem_gift_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int page) {
        // A slot's gift index is page × 8 + k: on page 1, slot 3 holds gift 11.
        for (int k = 0; k < 8; k++) {
            int index = page * 8 + k;
            View layout = holder.itemView.findViewById(GIFT_LAYOUT[k]);
            // Slots past the end of the list are made INVISIBLE rather than GONE, so the last page
            // keeps the grid's shape; with 9 gifts, page 1 shows one gift and seven blank slots.
            if (index >= giftList.size()) {
                layout.setVisibility(View.INVISIBLE);
                continue;
            }
            UserGift gift = giftList.get(index);
            layout.setVisibility(View.VISIBLE);
            // The highlight comes from each gift's selected flag, compared with the string "true",
            // so every gift must carry a non-null flag.
            layout.setBackgroundResource(gift.getSelected().equals("true") ? R.drawable.back_gift_selected : R.drawable.back_gift_inactive_room);
            ((TextView) holder.itemView.findViewById(GIFT_PRIX[k])).setText(gift.getPrice());
            Glide.with(context).load(gift.getImage()).fitCenter().override(100, 100).into((ImageView) holder.itemView.findViewById(GIFT_IMAGE[k]));
            // The page is captured with the gift, so the shared utils learn which page to reopen
            // on.
            layout.setOnClickListener(v -> pickGift(gift, page));
        }
    }

    private void pickGift(UserGift gift, int page) {
        // Every flag is cleared and then only the tapped gift is set, so exactly one gift of the
        // list is selected afterwards.
        for (UserGift g : giftList) {
            g.setSelected("false");
        }
        gift.setSelected("true");
        utils.setIdSelectedGift(gift.getId());
        utils.setMontantSelectedGift(gift.getPrice());
        utils.setImageSelectedGift(gift.getImage());
        utils.setPagePositionGift(page);
        // Rebinds all pages, so the highlight also leaves a gift on another page.
        notifyDataSetChanged();

        // An empty count is left to the popup's own check before sending.
        if (!TextUtils.isEmpty(nbrGift.getText().toString())) {
            // The count and the price must be plain digits, or parseLong throws; for example 3
            // gifts at 50 give 150.
            long total = Long.parseLong(nbrGift.getText().toString()) * Long.parseLong(gift.getPrice());
            if (flag.equals("NO") && (TextUtils.isEmpty(friendName.getText().toString()) || friendName.getText().toString().equals("الجميع"))) {
                // With flag "NO" and no name or الجميع picked, the sum goes to every member: 150 ×
                // 10 members gives 1500.
                total = total * countMember;
            }
            totalMontant.setText(String.valueOf(total));
        }
        // Shown even when the count is empty, in which case the total keeps its previous text.
        totalMontant.setVisibility(View.VISIBLE);
    }

    /**
     * Holds no view references; the slots are looked up in itemView on each bind.
     */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public PageHolder(View view) {
            super(view);
        }
    }
}
