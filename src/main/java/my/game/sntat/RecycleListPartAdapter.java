/*
 * Shows a user's order records, one row per Commande, with its price, its creation date cut down
 * to the day, and a coloured payment-state label. The list is given by the caller and read by
 * reference. Binding parses and formats the date on every bind.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class RecycleListPartAdapter extends RecyclerView.Adapter<RecycleListPartAdapter.ViewHolder> {
        Context context;
        /**
         * This is the caller's list itself, so getItemCount and binding follow its current
         * contents.
         */
        List<Commande> partCommandeList;
    Activity myAct;
    RequestOptions requestOptions;
        public RecycleListPartAdapter(Context context, List<Commande> productCartList, Activity myAct) {
        this.context = context;
        this.partCommandeList = productCartList;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.myAct = myAct;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
        TextView partDate,partPrice,partState;

            public ViewHolder(View view) {
                    super(view);
            partDate = view.findViewById(R.id.partDate);
            partPrice = view.findViewById(R.id.partPrice);
            partState = view.findViewById(R.id.partState);
                    }
                }

                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Inflates with the parent's context, and attachToRoot is false because
                    // RecyclerView attaches the row.
                    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_part_commande_adapter,parent,false);
                    return new ViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
        final Commande commande=partCommandeList.get(position);
            holder.partPrice.setText(commande.getPrice());

            // createdAt must match "yyyy-MM-dd HH:mm:ss" exactly, or parse throws
            // DateTimeParseException during binding. No time zone is applied; the value is only
            // reformatted.
            LocalDateTime utcDateTime = LocalDateTime.parse(commande.getCreatedAt(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // Keeps only the year, month and day, so the time of day is dropped from the shown
            // text.
            String formatDateTime = utcDateTime.format(dtf);
        holder.partDate.setText(formatDateTime);

            // getState() must not be null, because a switch on a null String throws. "inProgress"
            // gets the yellow colour and "done" the green one, and any other state sets neither
            // text nor colour on the row.
            switch (commande.getState()) {
                case"inProgress":
                    holder.partState.setText("قيد الدفع");
                    holder.partState.setTextColor(ContextCompat.getColor(context, R.color.jaune));
                    break;
                case"done":
                    holder.partState.setText("تم الدفع");
                    holder.partState.setTextColor(ContextCompat.getColor(context, R.color.vertpistech));
                    break;
            }
    }



    @Override
    public int getItemCount() {
        return partCommandeList.size();
    }
}
