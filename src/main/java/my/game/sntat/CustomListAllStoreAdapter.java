/*
 * Shows store icons in a list, each row with a Glide-loaded image and its price. Tapping a row
 * opens a confirm dialog. Confirming compares the user's point balance with the price and, if it
 * is high enough, calls buyIconFromStore. The purchase is a Volley POST to utils.baseURLStore
 * carrying the icon id and the login date. The response takes one of three paths: an isBlock key
 * opens BloquageActivity, an isOpen key clears utils.sharedPreferencesTelNew and opens
 * LoginActivity, and anything else updates the balances and relaunches the current activity.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomListAllStoreAdapter extends ArrayAdapter<Store> {

    Context context;
    int resource;
    List<Store> storeList;
    Activity myAct ;
    RequestOptions requestOptions  ;
    public CustomListAllStoreAdapter(Context context, Activity myAct, int resource, List<Store> storeList ) {
        super(context, resource,storeList);

        this.context = context;
        this.resource = resource;
        this.storeList = storeList;
        this.myAct = myAct ;
        requestOptions =new RequestOptions() ;
        // RESOURCE keeps the decoded, transformed image on disk, so a scrolled-back row reloads
        // without decoding the source again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }
    @Override
    public int getCount() {
        return storeList.size();
    }


    @Override
    public Store getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the click listener below is bound afresh to this
        // position's Store.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        Store s = storeList.get(position);
        ImageView iconStoreIV = (ImageView) view.findViewById(R.id.iconStoreIV);
        TextView iconStorePrice = (TextView) view.findViewById(R.id.iconStorePrice);
        RelativeLayout layoutClick = (RelativeLayout) view.findViewById(R.id.layoutClick);

        Glide.with(context).load(s.getIconUrl())
                .apply(requestOptions)
                .into(iconStoreIV);

        // The price is a String shown as-is and parsed as a number only when a purchase is
        // confirmed.
        iconStorePrice.setText(s.getIconPrice());

        layoutClick.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog is built on every tap, with myAct as its parent.
                        LayoutInflater inflaterU =(LayoutInflater) LayoutInflater.from(myAct);
                        View popupView = inflaterU.inflate(R.layout.popup_buy_icon_store, null);
                        android.app.AlertDialog.Builder dialogAddSoldNumber = new android.app.AlertDialog.Builder(myAct);
                        dialogAddSoldNumber.setView(popupView);
                        dialogAddSoldNumber.setCancelable(true);
                        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView cancelBuyIcon =(TextView) popupView.findViewById(R.id.cancelBuyIcon);
                        TextView confirmBuyIcon= (TextView) popupView.findViewById(R.id.confirmBuyIcon);
                        android.app.AlertDialog dialog = dialogAddSoldNumber.create();
                        // The window exists only after create(); a transparent background leaves
                        // only the popup layout's own drawing visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        cancelBuyIcon.setOnClickListener(
                               new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       dialog.dismiss();
                                   }
                               }
                        );
                        confirmBuyIcon.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog closes first, so it disappears whether or not
                                        // the balance check passes.
                                        dialog.dismiss();
                                        // Both strings are parsed as doubles, e.g. balance "120"
                                        // against price "100" buys, while "80" shows the
                                        // insufficient-balance toast; an equal balance passes.
                                        if (Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) >= Double.parseDouble(s.getIconPrice())){
                                            buyIconFromStore(s.getId());
                                        } else {
                                            Toast.makeText(context,R.string.soldInsufissant, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        );
                    }
                }

        );

        return view;
    }

    public void buyIconFromStore(final String idIcon) {
        // The user id is appended as a path segment after the fixed suffix, e.g. base + suffix +
        // "/" + id.
        String urlStore = utils.baseURLStore+"TYZQ478RUJIAQSZEYUPUHJ" +"/"+ utils.getCurrentUserNotif(context,"adapter").getUserId();
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("OCD5869SSQX", idIcon);
            // The login date comes from getCurrentUser, while the id in the URL comes from
            // getCurrentUserNotif.
            jsonBody.put("SAZ53S4FR80", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST,
                urlStore, jsonBody,
                response ->{
                    // isBlock is checked before isOpen, so a response with both keys takes the
                    // block path.
                    if (response.has("isBlock")){
                        try {
                            // If isBlock can't be read as an int, numberDayBlock keeps its old
                            // value but the user is still sent to BloquageActivity.
                            utils.numberDayBlock = response.getInt("isBlock");
                        } catch (Exception e){

                        }
                        Intent i = new Intent(context, BloquageActivity.class);
                        myAct.startActivity(i);
                        // Finishing removes this screen, so back navigation cannot return to the
                        // store.
                        myAct.finish();

                    } else {
                        if (response.has("isOpen")){

                            // The progress bar is only reset when one has been set on utils.
                            if ( utils.progressBar != null){
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }

                            if (utils.sharedPreferencesTelNew.contains("userId")){
                                final SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                // commit writes synchronously, so the cleared preferences are on
                                // disk before LoginActivity starts.
                                editor.commit();
                            }

                            Intent i = new Intent(context, LoginActivity.class);
                            myAct.startActivity(i);
                            myAct.finish();
                        } else {
                            try {
                                // The success toast is shown before parsing, so a response missing
                                // diamondAmount or pointAmount still shows it, but then skips the
                                // balance update and the relaunch.
                                Toast.makeText(context,R.string.badgetAchatAvecsuccess, Toast.LENGTH_LONG).show();
                                utilsFunction.updateUserPointAndDiamond( response.getString("diamondAmount"),response.getString("pointAmount"));
                                // Finishing and restarting with the same intent redraws this
                                // screen with the balances just stored.
                                myAct.finish();
                                myAct.startActivity(myAct.getIntent());
                            } catch (JSONException e) {

                            }
                        }
                    }
                } ,
                error -> {
                    // With zero retries, a timeout or any failure reaches this toast after a
                    // single attempt.
                    Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = utilsFunction.requestHeader(context,jsonBody.toString());
                return headers;
            }


        };

        // 10 s timeout, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

}
