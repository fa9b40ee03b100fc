/*
 * Shows a list of pictures, each loaded with Glide from its URL or, when it has none, from its
 * local Uri, and lets the user take any one out. The adapter keeps the caller's list object
 * itself, so a removal changes that same list for the caller too.
 */
package my.game.sntat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pictures of a publication being edited (SelectedImageActivity), each with a button that
 * takes it out of the list.
 */
public class RecyclerImageAdapter extends RecyclerView.Adapter<RecyclerImageAdapter.ViewHolder> {

    /**
     * The list that rows are bound from and that the remove button edits in place.
     */
    List<ImageSelectedData> list;
    Context context;

    public RecyclerImageAdapter(List<ImageSelectedData> list, Context context, String idPublication) {
        // The publication's id is not needed to show or take out its pictures.
        this.list = list;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pubImageView, deletePhotoIV;

        public ViewHolder(View itemView) {
            super(itemView);
            pubImageView = itemView.findViewById(R.id.pubImageView);
            deletePhotoIV = itemView.findViewById(R.id.deletePhotoIV);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_image_add_pub_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageSelectedData image = list.get(position);
        // A URL, when set, wins over the Uri, so an item carrying both shows its URL picture.
        if (image.getImageUrl() != null) {
            Glide.with(context).load(image.getImageUrl()).into(holder.pubImageView);
        } else {
            Glide.with(context).load(image.getImageUri()).into(holder.pubImageView);
        }
        // Set on each bind because recycled holders may come back with any earlier state.
        holder.deletePhotoIV.setVisibility(View.VISIBLE);
        holder.deletePhotoIV.setOnClickListener(v -> {
            // The position is read at click time, not taken from the bind, because earlier
            // removals shift rows. After item 0 is removed, the row bound at 2 now reports 1.
            // NO_POSITION comes back while the holder is being taken out.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                list.remove(index);
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
