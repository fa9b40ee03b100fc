/*
 * Shows the shopping-cart entries, each with an image, a name, a price with a fixed suffix, a
 * quantity and an optional colour and size. The delete button sends a removal request and drops
 * the row from the list at once. The minus and plus buttons change the quantity text and write it
 * back to the ProductCart. Every change calls ShowCartActivity.updateTotalPrice, so the activity
 * passed in must be a ShowCartActivity. Quantities are kept as strings and re-parsed from the
 * TextView on each tap.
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

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListProductCartAdapter extends RecyclerView.Adapter<RecycleListProductCartAdapter.ViewHolder> {

    Context context;
    List<ProductCart> productCartList;
    Activity myAct;
    RequestOptions requestOptions;

    /**
     * myAct is cast to ShowCartActivity in the click handlers, so any other Activity causes a
     * ClassCastException on the first tap.
     */
    public RecycleListProductCartAdapter(Context context, List<ProductCart> productCartList, Activity myAct) {
        this.context = context;
        this.productCartList = productCartList;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
    }

    /**
     * Looks up the row's child views once when the row is inflated, and every later bind reuses
     * them.
     */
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_cart_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ProductCart res = productCartList.get(position);
        Glide.with(context).load(res.getImage()).apply(requestOptions).into(holder.imageProduct);
        holder.nameProduct.setText(res.getName());
        // The price is shown as-is, with the suffix appended after a space.
        holder.priceProduct.setText(res.getPrice() + " نقطة");
        // The quantity is text; setQuantity below also stores it as a String.
        holder.currentQuantity.setText(res.getQuantity());

        holder.deleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The position is read at tap time because earlier removals may have shifted this
               // row. NO_POSITION means the row is no longer laid out, and the tap is then
               // ignored.
               int pos = holder.getAdapterPosition();
               if (pos == RecyclerView.NO_POSITION) {
                   return;
               }
               // The id is read before removal. The server call is not awaited, so the row
               // disappears whatever the response.
               deleteProductFromCart(productCartList.get(pos).getId());
                productCartList.remove(pos);
                notifyItemRemoved(pos);
                // Rebinds every row from pos on, which also refreshes the position those rows
                // captured in their quantity listeners. For example, removing row 1 of 4 rebinds
                // the old rows 2 and 3 as rows 1 and 2.
                notifyItemRangeChanged(pos, productCartList.size());
                ((ShowCartActivity)myAct).updateTotalPrice();
            }
        });
        holder.deleteQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only while the quantity is above 1, so it never drops below 1. For
                // example, "3" becomes "2", while at "1" nothing changes and the total is not
                // recomputed.
                if(Integer.parseInt(holder.currentQuantity.getText().toString())>1) {

                    Integer i=Integer.parseInt(holder.currentQuantity.getText().toString()) - 1;
                    holder.currentQuantity.setText(String.valueOf(i));

                    productCartList.get(position).setQuantity(String.valueOf(i));

                    ((ShowCartActivity)myAct).updateTotalPrice();
                }
            }
        });
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper limit, and parseInt throws NumberFormatException if the shown
                // text is not an integer.
                Integer i=Integer.parseInt(holder.currentQuantity.getText().toString()) + 1;
                holder.currentQuantity.setText(String.valueOf(i));
                productCartList.get(position).setQuantity(String.valueOf(i));

                ((ShowCartActivity)myAct).updateTotalPrice();
            }
        });

        // The colour is hidden when it is null, empty or the literal text "null". Both branches
        // set visibility because a recycled row keeps the state of its last item.
        if(res.getColor()==null||res.getColor().equals("")||res.getColor().equals("null")){
            holder.colorProduct.setVisibility(View.GONE);
        }else{
            holder.colorProduct.setVisibility(View.VISIBLE);
            holder.colorProduct.setText(res.getColor());
        }

        // The size follows the same rule as the colour, with the literal "null" test nested in the
        // else branch.
        if(res.getSize()==null||res.getSize().equals(""))
        {holder.sizeProduct.setVisibility(View.GONE);}else{
            if(res.getSize().equals("null"))
            {holder.sizeProduct.setVisibility(View.GONE);}else{
            holder.sizeProduct.setVisibility(View.VISIBLE);
            holder.sizeProduct.setText(res.getSize());
        }
        }
    }

    /**
     * Posts the current user's id in the body to an endpoint that ends with the product id. Both
     * callbacks are empty, and JSONException can only come from building the body.
     */
    public void deleteProductFromCart(String productId) {
        try {
            String mUrl = utils.baseURLMarket + "AMOSQKLJNZSLKDNEFNHERGVF/" + productId;
            final JSONObject body = new JSONObject();
            body.put("DCHXBJHJXBER", utils.getCurrentUserNotif(context, "adapter").getUserId());

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl, body,
                    response -> {
                    }, error -> {
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are computed from the exact body string that is sent.
                    return utilsFunction.requestHeader(context, body.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON.
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return productCartList.size();
    }
}
