/*
 * Shows the images picked for a publication as a row of view-only thumbnails. Each image is loaded
 * with Glide from its remote URL when one is set, and otherwise from its local URI. Tapping any
 * thumbnail hands the whole list to SelectedImageActivity through the shared
 * utils.imageSelectedDataList field. It also passes the publication id, type and trimmed text as
 * extras, then finishes the current activity.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class RecycleImageSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    List<ImageSelectedData> list = new ArrayList<>();
    RequestOptions requestOptions;
    Activity myAct;
    String idPublication,typePublication;
    EditText textPublication;
    public RecycleImageSelectedAdapter(Context context, List<ImageSelectedData> list,Activity myAct,String idPublication,String typePublication,EditText textPublication) {
        this.context = context;
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // here, and the same object is later handed to utils.
        this.list = list;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
        this.idPublication=idPublication;
        this.typePublication=typePublication;
        this.textPublication=textPublication;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.my_image_add_pub_adapter, parent, false);
        return new RecycleImageSelectedAdapter.CustomAdapterItemView(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomAdapterItemView customAdapterItemView = (RecycleImageSelectedAdapter.CustomAdapterItemView) holder;
        customAdapterItemView.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class CustomAdapterItemView extends RecyclerView.ViewHolder {
        final ImageView pubImageView;
        ImageView deletePhotoIV;
        CustomAdapterItemView(final View itemView) {
            super(itemView);
            pubImageView = itemView.findViewById(R.id.pubImageView);
            deletePhotoIV = itemView.findViewById(R.id.deletePhotoIV);
        }

        void bind(int position) {
            ImageSelectedData imageSelectedData = list.get(position);
            // A remote URL wins; the URI is loaded only when getImageUrl() returns null.
            if (imageSelectedData.getImageUrl()!=null){
                Glide.with(RecycleImageSelectedAdapter.this.context).load(imageSelectedData.getImageUrl()).into(pubImageView);
            }else{
                Glide.with(RecycleImageSelectedAdapter.this.context).load(imageSelectedData.getImageUri()).into(pubImageView);
            }
            // The item layout has a delete control, but this adapter hides it on every bind, so no
            // image can be removed from this screen.
            deletePhotoIV.setVisibility(View.GONE);
            pubImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old shared list is emptied first, and then the field is pointed at this
                    // adapter's list, which SelectedImageActivity reads in place of an extra.
                    utils.imageSelectedDataList.clear();
                    utils.imageSelectedDataList = list;
                    Intent p = new Intent(context, SelectedImageActivity.class);
                    // The id and type go through unchanged from the constructor, so the next
                    // screen gets the same publication context this one was given.
                    p.putExtra("idPublication",idPublication);
                    p.putExtra("typePublication",typePublication);
                    if (textPublication.getText().toString().trim()!=null){
                        p.putExtra("textPublication",textPublication.getText().toString().trim());
                    }
                    // Starting the next screen and then finishing this one replaces it in the back
                    // stack instead of stacking on top of it.
                    myAct.startActivity(p);
                    myAct.finish();
                }
            });
        }

    }
}
