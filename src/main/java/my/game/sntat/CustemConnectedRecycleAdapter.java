/*
 * Binds ListFriend entries to rows of a RecyclerView shown inside a PopupWindow, loading each
 * row's badge and photo with Glide and showing the name cut to eight characters. Tapping a row
 * writes that friend's shortened name and getCodeParrainage value into the static fields
 * utils.connectedName and utils.connectedCodeP, then dismisses the popup passed in. Code that
 * opened the popup can therefore read the choice from utils once the popup has closed.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public class CustemConnectedRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; getItemCount and bind index straight into it, so positions must stay
     * within its current size.
     */
    ArrayList<ListFriend> list ;
    private final Context context;
    RequestOptions requestOptions  ;
    /**
     * The adapter never shows this popup; it only dismisses it after a row is tapped.
     */
    PopupWindow popwind ;
    public CustemConnectedRecycleAdapter( Context context, ArrayList<ListFriend> list,PopupWindow popwind) {
        this.context = context;
        this.list = list;
        this.popwind = popwind ;
        // Empty default options, shared by every image load in bind.
        requestOptions =new RequestOptions() ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.connected_list_user_gift, parent,false));
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        ((CustomAdapterItemView) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        TextView filsNom;
        ShapeableImageView filsPhoto  ;
        LinearLayout connectedLayoutU  ;
        ImageView badgetView ;
        CustomAdapterItemView( final View ItemView) {
            super(ItemView);
            filsNom = (TextView) itemView.findViewById(R.id.filsNom);
            filsPhoto = (ShapeableImageView)itemView.findViewById(R.id.filsPhoto);
            connectedLayoutU = (LinearLayout)itemView.findViewById(R.id.connectedLayoutU);
            badgetView = (ImageView)itemView.findViewById(R.id.badgetView) ;

        }
        void bind(final int position) {
            final ListFriend myModel = list.get(position);
            // Clearing on a null badge stops a recycled row from still showing the badge of the
            // friend it held before.
            if (myModel.getBadge() != null ) {
                Glide.with(context).load(myModel.getBadge())
                        .centerCrop()
                        .override(100, 100)
                        .apply(requestOptions)
                        .into(badgetView);
            } else {
                Glide.with(context).clear(badgetView);
            }
            Glide.with(context).load(myModel.getImage())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(filsPhoto);
            String nameRes ;
            // Names longer than eight characters become their first eight plus "...", e.g.
            // "Alexandrine" (11) shows as "Alexandr..."; "Samira" (6) shows whole.
            if (  myModel.getNom().length()> 8) {
                nameRes = myModel.getNom().substring(0,8)+"..." ;
            } else {
                nameRes = myModel.getNom();
            }
            filsNom.setText(nameRes);
            connectedLayoutU.setOnClickListener(
                v -> {
                    String clickedName ;
                    // The same cut is applied again, so utils.connectedName holds the shortened
                    // form, never the full name.
                    if (  myModel.getNom().length() > 8) {
                        clickedName = myModel.getNom().substring(0,8)+"..." ;
                    } else {
                        clickedName = myModel.getNom();
                    }
                    utils.connectedName = clickedName;
                    utils.connectedCodeP = myModel.getCodeParrainage() ;
                    // Dismissed only after both utils fields are set, so anything reacting to the
                    // dismissal sees the new values.
                    popwind.dismiss();
            });
        }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}

}
