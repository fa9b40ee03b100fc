/*
 * Lists store icons, each with a button that asks the server to set that icon as the current
 * user's badge. Tapping the button disables it and calls checkIconFromStore, which POSTs the icon
 * id. On success the adapter stores the returned icon URL on the current user and in shared
 * preferences. Either callback re-enables the button. The Store list comes from the caller, and
 * one RequestOptions object is used for every icon load.
 */
package my.game.sntat;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListMyStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced in the constructor by the caller's list, which is kept by
     * reference, so later changes to that list show up here.
     */
    ArrayList<Store> list=new ArrayList<>();
    private final Context context;
    RequestOptions requestOptions;

    public RecycleListMyStoreAdapter(Context context, ArrayList<Store> theList) {
        this.context = context;
        list = theList;
        requestOptions = new RequestOptions();
        // Caches the loaded icon resource on disk, and this one options object is applied to every
        // Glide load in bind.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View layoutView;
        // attachToRoot is false because RecyclerView attaches the row view itself.
        layoutView = LayoutInflater.from(context).inflate(R.layout.my_store_adapter, parent, false);
        viewHolder = new CustomAdapterItemView(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates CustomAdapterItemView.
        CustomAdapterItemView itemView = (CustomAdapterItemView) holder;
        itemView.bind(position);
    }

    /**
     * The caller disables clickChoseIcon before this runs, and both the success and error
     * callbacks enable it again, so a second tap is blocked until the request finishes.
     */
    public void checkIconFromStore(String idIcon,TextView clickChoseIcon) {
            // The current user's id is the last path segment of the endpoint.
            String mUrl = utils.baseURLStore + "AQD8E4F778GVTYHY878HY7/" + utils.getCurrentUserNotif(context, "adapter").getUserId();

            JSONObject body = new JSONObject();
            try {
                body.put("SSFR5G478TRGGV", idIcon);
            } catch (JSONException e) {
                // If put fails, the request is still sent, but without the icon id.
                e.printStackTrace();
            }

            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, mUrl, body,
                    response -> {
                        // The toast comes before the response is parsed, so it appears even if
                        // urliconchecked is missing.
                        Toast.makeText(context, R.string.badgetModifierAvecsuccess, Toast.LENGTH_LONG).show();
                        try {
                            // Updates the in-memory user first and then saves the same URL under
                            // "badge". A missing key throws before either step, and the catch
                            // skips both.
                            utils.getCurrentUser().setBadge(response.getString("urliconchecked"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("badge", response.getString("urliconchecked"));
                            // commit writes synchronously on the calling thread, which is the main
                            // thread for Volley callbacks.
                            editor.commit();
                        } catch (JSONException ignored) {
                        }
                        clickChoseIcon.setEnabled(true);
                    }, error -> {
                clickChoseIcon.setEnabled(true);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are derived from the serialized body, so they must come from the
                    // same JSONObject that is sent.
                    return utilsFunction.requestHeader(context, body.toString());
                }
            };
            MyApplication.getRequestQueue().add(jsonObjectRequest);


    }      @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the icon image and choose button for one row; bind refreshes both for whatever
     * position the row is reused at.
     */
    private class CustomAdapterItemView extends RecyclerView.ViewHolder {

        final ImageView iconStoreIV;
        final TextView clickChoseIcon;


        CustomAdapterItemView(final View itemView) {
            super(itemView);
            iconStoreIV = itemView.findViewById(R.id.iconStoreIV);
            clickChoseIcon = itemView.findViewById(R.id.clickChoseIcon);

        }

        void bind(int position) {
            final Store myStore = list.get(position);
            // The load replaces any image a recycled row was still showing.
            Glide.with(context).load(myStore.getIconUrl()).apply(requestOptions).into(iconStoreIV);

            // A new listener replaces the one from the row's previous binding, so each tap sends
            // the id of the Store bound now.
            clickChoseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickChoseIcon.setEnabled(false);
                    checkIconFromStore(myStore.getId(), clickChoseIcon);
                }
            });
        }
    }

}
