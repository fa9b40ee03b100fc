/*
 * Shows a banner of gifts where each entry removes itself SHOW_MS after it is first drawn.
 * onBindViewHolder fills the row and, only the first time a gift is bound, schedules a removal on
 * the main thread; the shown set stops rebinds from scheduling again. The removal edits the list
 * passed in by the room activity, redraws, and hides the activity's gift list once nothing is
 * left.
 */
package my.game.sntat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The banner of the cheap and medium gifts sent in this room: the sender, the message, the gift
 * and its count. Each line stays SHOW_MS once drawn, then leaves; the banner hides when empty.
 */
public class RecycleMoyenFaibleGiftAdapter extends RecyclerView.Adapter<RecycleMoyenFaibleGiftAdapter.GiftHolder> {

    /**
     * 5000 ms, or five seconds; RecycleNewUserAdapter uses the same delay.
     */
    static final long SHOW_MS = 5000;

    private final Context context;
    private final RoomChattingActivity act;
    private final int resource;
    /**
     * The caller's own list object: removals made here change it for the room as well.
     */
    private final ArrayList<PubGift> giftList;
    /**
     * Bound to the main looper, so each removal runs on the UI thread next to the views it
     * changes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gifts whose removal is already scheduled; membership follows PubGift's equals and hashCode.
     */
    private final Set<PubGift> shown = new HashSet<>();

    public RecycleMoyenFaibleGiftAdapter(Context context, RoomChattingActivity act, int resource, ArrayList<PubGift> giftList) {
        this.context = context;
        this.act = act;
        this.resource = resource;
        this.giftList = giftList;
    }

    @Override
    public int getItemCount() {
        return giftList.size();
    }

    @NonNull
    @Override
    public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        PubGift gift = giftList.get(position);
        holder.nameSenderGift.setText(gift.getSenderName());
        holder.messageGift.setText(gift.getMessage());
        // A count of 3 reads "x3".
        holder.numberGift.setText("x" + gift.getMultiGift());
        Glide.with(context).load(gift.getUrlPicGift()).fitCenter().override(100, 100).into(holder.picGift);
        if (gift.getBadge() != null && !gift.getBadge().isEmpty()) {
            Glide.with(context).load(gift.getBadge()).fitCenter().override(50, 50).into(holder.badgeSenderGift);
        } else {
            Glide.with(context).clear(holder.badgeSenderGift);
        }
        // add returns false for a gift already scheduled. Example: bound at 0 s and rebound at 2 s
        // when another gift arrives, it is still removed at 5 s, counted from the first draw and
        // not from its insertion.
        if (shown.add(gift)) {
            handler.postDelayed(() -> {
                giftList.remove(gift);
                shown.remove(gift);
                // The whole list is redrawn because the positions after the removed gift shift.
                notifyDataSetChanged();
                if (giftList.isEmpty()) {
                    act.listOfMoyenFaibleGiftRV.setVisibility(View.GONE);
                }
            }, SHOW_MS);
        }
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        TextView nameSenderGift, messageGift, numberGift;
        ImageView picGift, badgeSenderGift;

        public GiftHolder(View view) {
            super(view);
            nameSenderGift = view.findViewById(R.id.nameSenderGift);
            messageGift = view.findViewById(R.id.messageGift);
            numberGift = view.findViewById(R.id.numberGift);
            picGift = view.findViewById(R.id.picGift);
            badgeSenderGift = view.findViewById(R.id.badgeSenderGift);
        }
    }
}
