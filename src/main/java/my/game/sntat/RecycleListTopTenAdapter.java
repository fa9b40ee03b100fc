/*
 * Shows a ranked list of users, each with a name, a referral code, a badge, a profile image and a
 * rank image. The badge and profile image are loaded with centre crop. The rank image is picked
 * from getExtContent, a zero-based string from "0" to "9" that maps to the drawables one through
 * ten. Any other value clears the rank image. All image loads share one disk-cache RequestOptions.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class RecycleListTopTenAdapter extends RecyclerView.Adapter<RecycleListTopTenAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference, so the rows follow its current order and size.
     */
    private final List<ListFriend> topUsers;
    private final Context context;
    Activity myAct;
    RequestOptions requestOptions;

    String currentRoomId, currentRoomUserId;


    public RecycleListTopTenAdapter(Context context, Activity myAct, List<ListFriend> subList) {
        this.context = context;
        this.topUsers = subList;
        this.myAct = myAct;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public RecycleListTopTenAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_ten_adapter, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {

        final ListFriend user = topUsers.get(i);
        myViewHolder.nameTopTen.setText(user.getNom());
        myViewHolder.codeParrainageTopTen.setText(user.getCodeParrainageSpecial());
        // centerCrop is combined with the shared disk-cache option, since apply merges rather than
        // replaces the earlier settings.
        Glide.with(context).load(user.getBadge()).centerCrop().apply(requestOptions).into(myViewHolder.badgeTopTen);
        Glide.with(context).load(user.getImage()).centerCrop().apply(requestOptions).into(myViewHolder.imageTopTen);

        // The rank is zero-based: "0" loads one, "4" loads five and "9" loads ten. A null value
        // would throw, because a switch on a null String does.
        switch (user.getExtContent()) {
            case "0":
                Glide.with(context).load(R.drawable.one).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "1":
                Glide.with(context).load(R.drawable.two).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "2":
                Glide.with(context).load(R.drawable.three).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "3":
                Glide.with(context).load(R.drawable.for4).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "4":
                Glide.with(context).load(R.drawable.five).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "5":
                Glide.with(context).load(R.drawable.six).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "6":
                Glide.with(context).load(R.drawable.seven).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "7":
                Glide.with(context).load(R.drawable.eight).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "8":
                Glide.with(context).load(R.drawable.nine).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            case "9":
                Glide.with(context).load(R.drawable.ten).apply(requestOptions).into(myViewHolder.orderImage);
                break;
            default:
                // Clearing cancels any pending load and empties the image, so a recycled row never
                // shows the previous user's rank.
                Glide.with(context).clear(myViewHolder.orderImage);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return topUsers.size();
    }

    /**
     * The id is just the position, so it stays tied to an item only while the list order does not
     * change.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the row's views once per inflated row for reuse by onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView badgeTopTen, orderImage;
        ShapeableImageView imageTopTen;
        TextView codeParrainageTopTen, nameTopTen;

        public MyViewHolder(View view) {
            super(view);
            //Init Layout Views>>>
            imageTopTen = view.findViewById(R.id.imageTopTen);
            codeParrainageTopTen = view.findViewById(R.id.codeParrainageTopTen);
            nameTopTen = view.findViewById(R.id.nameTopTen);
            badgeTopTen = view.findViewById(R.id.badgeTopTen);
            orderImage = view.findViewById(R.id.orderImage);

        }
    }
}
