/*
 * Lists product categories by name. Tapping a category opens ShowProductByCategoryActivity with
 * that category's id and finishes the current activity, so the list screen is replaced rather than
 * kept in the back stack. Binding sets only the name text and the row's click listener, and
 * categories are read by position from the list as passed in.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class RecycleListCategoryAdapter extends RecyclerView.Adapter<RecycleListCategoryAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Held by reference; the item count and every bind read this list directly, so the caller must
     * notify the adapter after changing it.
     */
    private final List<CategoryProduct> categories;
    Activity myAct;
    RequestOptions requestOptions;


    public RecycleListCategoryAdapter(Context context,Activity myAct,List<CategoryProduct> categories) {
        this.context = context;
        this.categories = categories;
        this.myAct = myAct;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CategoryProduct category = categories.get(position);

        holder.nameCategory.setText(category.getName());


        // The listener is set on the whole row and captures this bind's category, so a reused
        // holder always opens the category it was last bound to.
        holder.layoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent p = new Intent(context, ShowProductByCategoryActivity.class);
                // The extra key is spelled "idCatgory", and the receiving activity has to read
                // that same key.
                p.putExtra("idCatgory",category.getId());
                myAct.startActivity(p);
                myAct.finish();
            }
        });


    }



    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_product_adapter, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Ids are positions, so they follow row order and not the category's own id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameCategory;
        ImageView imageCategory;
        RelativeLayout layoutCategory;

        public MyViewHolder(View view) {
            super(view);
            imageCategory = (ImageView) view.findViewById(R.id.imageCategory);
            nameCategory = (TextView) view.findViewById(R.id.nameCategory);
            layoutCategory = (RelativeLayout) view.findViewById(R.id.layoutCategory);

        }
    }
}
