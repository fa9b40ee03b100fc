/*
 * Shows a banner of users entering the room, each entry leaving
 * RecycleMoyenFaibleGiftAdapter.SHOW_MS after it is first drawn. The first bind of an entry
 * schedules its removal on the main thread; later binds of the same object do nothing. Entries are
 * tracked and removed by object identity, so one user entering twice gives two independent lines.
 * The removal edits the room's own list, redraws, and hides the activity's list once it is empty.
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
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The welcome banner of the users who come into the room. Each line stays
 * RecycleMoyenFaibleGiftAdapter.SHOW_MS once drawn, then leaves; the banner hides when empty.
 */
public class RecycleNewUserAdapter extends RecyclerView.Adapter<RecycleNewUserAdapter.NewUserHolder> {

    private final Context context;
    private final RoomChattingActivity act;
    private final int resource;
    private final ArrayList<PubNewUser> newUserList;
    /**
     * Main looper, so removals run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // OtherUsers counts two entries of one code as equal; a user who comes back is a new line.
    private final Set<PubNewUser> shown = Collections.newSetFromMap(new IdentityHashMap<>());

    public RecycleNewUserAdapter(Context context, RoomChattingActivity act, int resource, ArrayList<PubNewUser> newUserList) {
        this.context = context;
        this.act = act;
        this.resource = resource;
        this.newUserList = newUserList;
    }

    @Override
    public int getItemCount() {
        return newUserList.size();
    }

    @NonNull
    @Override
    public NewUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewUserHolder(LayoutInflater.from(parent.getContext()).inflate(resource, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewUserHolder holder, int position) {
        PubNewUser newUser = newUserList.get(position);
        // A fixed text is appended after the user's name.
        holder.nameNewUser.setText(newUser.getUserNom() + " دخل الغرفة");
        Glide.with(context).load(newUser.getUserImage()).centerCrop().override(80, 80).into(holder.imageNewUser);
        if (newUser.getBadge() != null && !newUser.getBadge().isEmpty()) {
            Glide.with(context).load(newUser.getBadge()).fitCenter().override(50, 50).into(holder.badgeNewUser);
        } else {
            Glide.with(context).clear(holder.badgeNewUser);
        }
        // "true".equals also covers a null value, which hides the top ten mark.
        holder.topTenNewUser.setVisibility("true".equals(newUser.getTopTen()) ? View.VISIBLE : View.GONE);
        if (shown.add(newUser)) {
            handler.postDelayed(() -> {
                // removeIf with == drops exactly this object; remove(Object) would use equals and
                // could drop an earlier entry of the same user instead.
                newUserList.removeIf(u -> u == newUser);
                shown.remove(newUser);
                // Redraws everything, since the positions after the removed line change.
                notifyDataSetChanged();
                if (newUserList.isEmpty()) {
                    act.listOfNewUserRV.setVisibility(View.GONE);
                }
            }, RecycleMoyenFaibleGiftAdapter.SHOW_MS);
        }
    }

    public static class NewUserHolder extends RecyclerView.ViewHolder {
        TextView nameNewUser, topTenNewUser;
        ImageView imageNewUser, badgeNewUser;

        public NewUserHolder(View view) {
            super(view);
            nameNewUser = view.findViewById(R.id.nameNewUser);
            topTenNewUser = view.findViewById(R.id.topTenNewUser);
            imageNewUser = view.findViewById(R.id.imageNewUser);
            badgeNewUser = view.findViewById(R.id.badgeNewUser);
        }
    }
}
