/*
 * Binds each MessagePub in a list to one inflated msg_pub_adapter row and shows only its text.
 */
package my.game.sntat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The strip of publicity messages on the counter screen, one text per message.
 */
public class AdapterMsgPub extends RecyclerView.Adapter<AdapterMsgPub.ViewHolder> {

    /**
     * The caller's list is kept by reference, so a caller that changes it must notify this
     * adapter.
     */
    ArrayList<MessagePub> msgList;

    public AdapterMsgPub(ArrayList<MessagePub> msgList) {
        this.msgList = msgList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView msgPubText;

        public ViewHolder(View view) {
            super(view);
            msgPubText = view.findViewById(R.id.msgPubText);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_pub_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.msgPubText.setText(msgList.get(position).getText());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return msgList.size();
    }
}
