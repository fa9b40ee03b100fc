package my.game.sntat;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The room's online strip: one picture and name per user in the room, ringed in gold for the
 * owner and in violet for an admin. A tap on another user opens the room's user popup, with the
 * seat the user holds when there is one.
 */
public class RecycleListUserConnected extends RecyclerView.Adapter<RecycleListUserConnected.UserHolder> {

    private final List<UserConnected> userConnectedList;
    private final String roomUserId;
    private final RoomChattingActivity act;

    public RecycleListUserConnected(RoomChattingActivity context, List<UserConnected> userConnectedList, String currentRoomName,
                                    String roomUserId, RoomChattingActivity act) {
        // context and act are the same room screen; the room id is not needed here.
        this.userConnectedList = userConnectedList;
        this.roomUserId = roomUserId;
        this.act = act;
    }

    @Override
    public int getItemCount() {
        return userConnectedList.size();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_user_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        UserConnected user = userConnectedList.get(position);
        holder.nameUserOnline.setText(user.getNomPrenom());
        Glide.with(act.getApplicationContext()).load(user.getImage()).centerCrop().override(80, 80).into(holder.imageUserOnline);
        if (user.getId().equals(roomUserId)) {
            holder.imageUserOnline.setBackgroundColor(Color.parseColor("#FFFFB300"));
        } else if (user.getRole().equals("b")) {
            holder.imageUserOnline.setBackgroundColor(Color.parseColor("#FF8E24AA"));
        } else {
            holder.imageUserOnline.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(v -> {
            if (!user.getId().equals(utils.getCurrentUser().getUserCodeParrainage())) {
                act.openPopupClickFriendMicro(user.getId(), user.getImage(), user.getNomPrenom(), seatOf(user.getId()));
            }
        });
    }

    /**
     * The seat (1 to 8) that the user holds in this room, or "" when none.
     */
    private String seatOf(String userId) {
        if (utils.isMicroClassNull()) {
            return "";
        }
        MicroClass microClass = utils.getMicroClass();
        String[] seats = {microClass.getMicro1(), microClass.getMicro2(), microClass.getMicro3(), microClass.getMicro4(),
                microClass.getMicro5(), microClass.getMicro6(), microClass.getMicro7(), microClass.getMicro8()};
        for (int k = 0; k < seats.length; k++) {
            if (userId.equals(seats[k])) {
                return String.valueOf(k + 1);
            }
        }
        return "";
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        TextView nameUserOnline;
        ImageView imageUserOnline;

        public UserHolder(View view) {
            super(view);
            nameUserOnline = view.findViewById(R.id.nameUserOnline);
            imageUserOnline = view.findViewById(R.id.imageUserOnline);
        }
    }
}
