/*
 * Binds a list of image URLs to full-size ImageView pages. Each bind asks Glide to load the page's
 * URL with one shared RequestOptions that keeps decoded resources in the disk cache.
 */
package my.game.sntat;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * The pages of the counter screen's publicity slider (a ViewPager2), one image URL a page.
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ViewHolder> {

    /**
     * Kept by reference; a caller that changes it must notify the adapter, since getItemCount
     * reads its size directly.
     */
    List<String> imageUrls;
    RequestOptions requestOptions;

    public ImagePagerAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        requestOptions = new RequestOptions();
        // On a fresh RequestOptions this call changes the object in place, so its return value
        // need not be kept.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePub;

        public ViewHolder(ImageView view) {
            super(view);
            imagePub = view;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewPager2 wants every page to fill it.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the page and keeps the aspect ratio, cutting off what overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Loading into the same view replaces its previous request, so a recycled page does not
        // end up with an earlier URL's image.
        Glide.with(holder.imagePub.getContext()).load(imageUrls.get(position)).apply(requestOptions).into(holder.imagePub);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }
}
