/*
 * Binds each chat message of a shared list to one row, choosing the side and bubble colour from
 * whether the sender matches the current user's code. It formats the send time and loads a story
 * picture when the message replies to one. Every branch sets its view state on each bind, since
 * rows are reused for other messages.
 */
package my.game.sntat;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The messages of a private chat: the user's own on the right, the partner's on the left. A reply
 * to a story ("msgStory") shows the story's picture above the text.
 */
public class MessagePvAdapter extends RecyclerView.Adapter<MessagePvAdapter.MessageHolder> {

    private final Context context;
    private final ArrayList<MessagePrivate> messageList;

    public MessagePvAdapter(Context context, ArrayList<MessagePrivate> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_pv_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessagePrivate message = messageList.get(position);
        // A null sender counts as the partner, so such a message sits on the left.
        boolean mine = message.getFrom() != null && message.getFrom().equals(utils.getCurrentUser().getUserCodeParrainage());
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        holder.messagePvBubble.setBackgroundColor(Color.parseColor(mine ? "#FFE1BEE7" : "#FFEEEEEE"));
        holder.messagePV.setText(message.getMessage());
        // "type" holds the CometChat send time, in seconds.
        try {
            // Seconds times 1000 give the milliseconds that Date expects, so "90" becomes 90000.
            // The time is printed in the device's time zone.
            holder.datePV.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(Long.parseLong(message.getType()) * 1000)));
        } catch (Exception e) {
            // A null or non-numeric value throws, and the row then shows no time rather than the
            // time left from an earlier message.
            holder.datePV.setText("");
        }
        if ("msgStory".equals(message.getTypeMessage()) && message.getImageStory() != null && !message.getImageStory().isEmpty()) {
            holder.storyImagePV.setVisibility(View.VISIBLE);
            // The picture is cropped and resized to 240 by 320 pixels before it is shown.
            Glide.with(context).load(message.getImageStory()).centerCrop().override(240, 320).into(holder.storyImagePV);
        } else {
            // Hidden on purpose so that a reused row does not keep an earlier message's picture.
            holder.storyImagePV.setVisibility(View.GONE);
        }
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        LinearLayout messagePvBubble;
        ImageView storyImagePV;
        TextView messagePV, datePV;

        public MessageHolder(View view) {
            super(view);
            messagePvBubble = view.findViewById(R.id.messagePvBubble);
            storyImagePV = view.findViewById(R.id.storyImagePV);
            messagePV = view.findViewById(R.id.messagePV);
            datePV = view.findViewById(R.id.datePV);
        }
    }
}
