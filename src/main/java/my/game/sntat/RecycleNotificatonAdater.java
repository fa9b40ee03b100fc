/*
 * Renders a list of Notifications as RecyclerView rows inflated from notif_new_adapter, styles
 * each row by its type string, and opens a detail screen when some types are clicked.
 * onCreateViewHolder inflates a row and ViewHolder caches its four views. onBindViewHolder reads
 * the item at the position and runs a chain of independent type checks that set the icon, the
 * message text, the number view's text, visibility and color, and the row background. The click
 * listener set during binding starts an activity for comment and post types and then finishes the
 * activity given to the constructor. Binding and counting both read the list passed in directly.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecycleNotificatonAdater extends RecyclerView.Adapter<RecycleNotificatonAdater.ViewHolder> {
    /**
     * Used only as the source context for the Intents built in the click listener; inflation uses
     * the parent's context instead.
     */
    Context context;
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read this same list, so its
     * size and contents must stay consistent between those calls.
     */
    List<Notifications> notificationsList;
    /**
     * Activity that is closed right after a detail screen is started from a click.
     */
    Activity myAct;
    public RecycleNotificatonAdater(Context context, List<Notifications> notificationsList,Activity myAct) {
        this.context = context;
        this.notificationsList = notificationsList;
        this.myAct=myAct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the row's layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notif_new_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each type check below is a separate if, not an else-if, and because the strings differ
        // at most one branch runs. A type that matches none of them leaves the recycled row
        // showing whatever the previous item bound into this holder set.
        Notifications notif = notificationsList.get(position);
        // Shows the etat text in the number view. For example, an item with getAccepte() false
        // gets the cercledollar icon, etat colored #D60909 and the notifshaperouge background.
        if (notif.getTypeNotif().equals("transfert"))
        {
            holder.myIcon.setImageResource(R.drawable.cercledollar);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            holder.myNumber.setVisibility(View.VISIBLE);
            // The accepted flag picks a number color and a background together; both branches set
            // both, so a recycled row never keeps the other state's style.
            if (notif.getAccepte()) {
                holder.myNumber.setTextColor(Color.parseColor("#377E08"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myNumber.setTextColor(Color.parseColor("#D60909"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }
        // Follows the same styling rules as the transfert branch and differs only in the icon.
        if (notif.getTypeNotif().equals("compteur"))
        {
            holder.myIcon.setImageResource(R.drawable.compteru);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            holder.myNumber.setVisibility(View.VISIBLE);
            if (notif.getAccepte()) {
                holder.myNumber.setTextColor(Color.parseColor("#377E08"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myNumber.setTextColor(Color.parseColor("#D60909"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }
        // The number view is hidden and the background is always notifshapevert, whatever
        // getAccepte() returns.
        if (notif.getTypeNotif().equals("message"))
        {
            holder.myIcon.setImageResource(R.drawable.message);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }
        // Always styled as accepted; getAccepte() is not read here.
        if (notif.getTypeNotif().equals("game"))
        {
            holder.myIcon.setImageResource(R.drawable.cerclegame);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setText(notif.getEtat());
            holder.myNumber.setVisibility(View.VISIBLE);
                holder.myNumber.setTextColor(Color.parseColor("#377E08"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
        }
        // In this branch and in the delegate, conversion and publicite branches, the text and the
        // hidden number are the same in both cases; only the background follows getAccepte().
        if (notif.getTypeNotif().equals("recharge"))
        {
            holder.myIcon.setImageResource(R.drawable.iconsenmoney);
            if (notif.getAccepte()) {
                    holder.myText.setText(notif.getMessage());
                    holder.myNumber.setVisibility(View.GONE);
                    holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
                } else {
                    holder.myText.setText(notif.getMessage());
                    holder.myNumber.setVisibility(View.GONE);
                    holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
                }
        }
        if (notif.getTypeNotif().equals("delegate"))
        {
            holder.myIcon.setImageResource(R.drawable.team);
            if (notif.getAccepte()) {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }
        if (notif.getTypeNotif().equals("conversion"))
        {
            holder.myIcon.setImageResource(R.drawable.transfertdollar);
            if (notif.getAccepte()) {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }
        // Sets a text color on a number view it hides; every branch that shows the number sets its
        // own color, so this has no visible effect on later binds.
        if (notif.getTypeNotif().equals("invitation"))
        {
            holder.myIcon.setImageResource(R.drawable.team);
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myNumber.setTextColor(Color.parseColor("#377E08"));
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        if (notif.getTypeNotif().equals("publicite"))
        {
            holder.myIcon.setImageResource(R.drawable.newsnotif);
            if (notif.getAccepte()) {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);
            } else {
                holder.myText.setText(notif.getMessage());
                holder.myNumber.setVisibility(View.GONE);
                holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshaperouge);
            }
        }
        // The five media types (reactComment, reactPost, commentPost, reactReply, replyComment)
        // share this icon and styling; only their click targets differ below.
        if (notif.getTypeNotif().equals("reactComment"))
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        if (notif.getTypeNotif().equals("reactPost"))
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        if (notif.getTypeNotif().equals("commentPost"))
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        if (notif.getTypeNotif().equals("reactReply"))
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        if (notif.getTypeNotif().equals("replyComment"))
        {
            holder.myIcon.setImageResource(R.drawable.notifmedia);
            holder.myText.setText(notif.getMessage());
            holder.myNumber.setVisibility(View.GONE);
            holder.myNumber.setTextColor(Color.parseColor("#377E08"));
            holder.myLayoutNotif.setBackgroundResource(R.drawable.notifshapevert);

        }
        // A new listener is set on each bind and replaces the one from the previous item, so a
        // recycled row opens the item it now shows; notif is captured from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comment-level types open DetailsCommentActivity with both the comment and post
                // ids. Any type without a branch here makes the click do nothing.
                if (notif.getTypeNotif().equals("reactComment")){
                        Intent intent = new Intent(context, DetailsCommentActivity.class);
                        intent.putExtra("type",notif.getTypeNotif());
                        intent.putExtra("idComment",notif.getComment_id());
                        intent.putExtra("idPublication",notif.getPost_id());
                        // Started from the clicked view's context, while the Intent itself was
                        // built with the stored context.
                        view.getContext().startActivity(intent);
                        // Finishes the hosting activity after launching, which removes it from the
                        // back stack under the detail screen.
                        myAct.finish();
                    }
                if (notif.getTypeNotif().equals("replyComment")){
                    Intent intent = new Intent(context, DetailsCommentActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idComment",notif.getComment_id());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                    myAct.finish();
                }
                if (notif.getTypeNotif().equals("reactReply")){
                    Intent intent = new Intent(context, DetailsCommentActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idComment",notif.getComment_id());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                    myAct.finish();
                }
                // Post-level types open DtailsPublicationFromNotifActivity and pass only the type
                // and post id, with no comment id.
                if (notif.getTypeNotif().equals("reactPost")){
                    Intent intent = new Intent(context, DtailsPublicationFromNotifActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                    myAct.finish();
                }
                if (notif.getTypeNotif().equals("commentPost")){
                    Intent intent = new Intent(context, DtailsPublicationFromNotifActivity.class);
                    intent.putExtra("type",notif.getTypeNotif());
                    intent.putExtra("idPublication",notif.getPost_id());
                    view.getContext().startActivity(intent);
                    myAct.finish();
                }

            }
        });


    }
    @Override
    public int getItemCount() {
        // The row count is the list's current size, read on each call.
        return notificationsList.size();
    }






    /**
     * Caches the row's four views once per inflation so binding can reuse them. The casts require
     * the ids in notif_new_adapter to be a TextView, a TextView, an ImageView and a LinearLayout
     * respectively.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView myText, myNumber;
        ImageView myIcon;
        LinearLayout myLayoutNotif;
        public ViewHolder(View itemView) {
            super(itemView);
            myText = (TextView) itemView.findViewById(R.id.myText);
            myNumber = (TextView) itemView.findViewById(R.id.myNumber);
            myIcon = (ImageView) itemView.findViewById(R.id.myIcon);
            myLayoutNotif = (LinearLayout) itemView.findViewById(R.id.myLayoutNotif);
        }

    }
}
