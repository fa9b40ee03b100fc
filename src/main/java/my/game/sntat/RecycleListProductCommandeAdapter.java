/*
 * Shows the products of a placed order in read-only form. It reuses the cart row layout and hides
 * its delete and quantity buttons. Each row shows the image, name, suffixed price, quantity and
 * the colour and size when present. No click listeners are attached, so the list is only read,
 * never changed, here.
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

import java.util.List;

public class RecycleListProductCommandeAdapter extends RecyclerView.Adapter<RecycleListProductCommandeAdapter.ViewHolder> {

    Context context;
    List<ProductCart> productCommandeList;
    Activity myAct;
    RequestOptions requestOptions;

    /**
     * The caller's list is kept by reference as productCommandeList.
     */
    public RecycleListProductCommandeAdapter(Context context, List<ProductCart> productCartList, Activity myAct) {
        this.context = context;
        this.productCommandeList = productCartList;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProduct, deleteProduct;
        ImageView deleteQuantity, addQuantity;
        TextView nameProduct, priceProduct, currentQuantity,colorProduct,sizeProduct;

        public ViewHolder(View view) {
            super(view);

            imageProduct = (ImageView) view.findViewById(R.id.imageProduct);
            nameProduct = (TextView) view.findViewById(R.id.nameProduct);
            priceProduct = (TextView) view.findViewById(R.id.priceProduct);
            deleteProduct = (ImageView) view.findViewById(R.id.deleteProduct);
            addQuantity = (ImageView) view.findViewById(R.id.addQuantity);
            deleteQuantity = (ImageView) view.findViewById(R.id.deleteQuantity);
            currentQuantity = (TextView) view.findViewById(R.id.currentQuantity);
            colorProduct = (TextView) view.findViewById(R.id.colorProduct);
            sizeProduct = (TextView) view.findViewById(R.id.sizeProduct);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as the cart adapter, which is why the ViewHolder looks up the same
        // ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_cart_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProductCart res = productCommandeList.get(position);

        // The three controls are hidden on every bind and nothing here shows them again, so
        // recycled rows stay read-only.
        holder.deleteProduct.setVisibility(View.GONE);
        holder.deleteQuantity.setVisibility(View.GONE);
        holder.addQuantity.setVisibility(View.GONE);

        Glide.with(context).load(res.getImage()).apply(requestOptions).into(holder.imageProduct);
        holder.nameProduct.setText(res.getName());
        // The price is shown with the same suffix as in the cart rows.
        holder.priceProduct.setText(res.getPrice() + " نقطة");
        holder.currentQuantity.setText(res.getQuantity());

        // The colour is hidden when it is null, empty or the text "null", and visibility is set in
        // both branches so a reused row drops the previous item's state.
        if(res.getColor()==null||res.getColor().equals("")||res.getColor().equals("null")){
            holder.colorProduct.setVisibility(View.GONE);
        }else{
            holder.colorProduct.setVisibility(View.VISIBLE);
            holder.colorProduct.setText(res.getColor());
        }
        // The size uses the same hiding rule as the colour.
        if(res.getSize()==null||res.getSize().equals(""))
        {holder.sizeProduct.setVisibility(View.GONE);}else{
            if(res.getSize().equals("null"))
            {holder.sizeProduct.setVisibility(View.GONE);}else{
                holder.sizeProduct.setVisibility(View.VISIBLE);
                holder.sizeProduct.setText(res.getSize());
            }
        }
    }


    @Override
    public int getItemCount() {
        return productCommandeList.size();
    }
}
