/*
 * Each row is bound to its own OffreCount, and a tap on a row runs in three steps: getView's click
 * listener builds the dialog, the confirm icon calls buyOffre with the offer's id, and buyOffre
 * queues a Volley POST. The reply handler and the error handler both close the dialog through the
 * shared alertDialogClickOffre field. The handler then branches on the reply's keys: isBlock and
 * isOpen each replace the hosting activity with another screen. Any other reply either shows a
 * toast or writes the new amounts into the screen labels and the stored user balance.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the counter's offers. Tapping one opens a confirm dialog, then posts the purchase; the
 * counter's new earnings are shown in the screen's gagnerPoint and gagnerDiamond.
 */
public class CustomOffreAdapter extends ArrayAdapter<OffreCount> {

    /**
     * Used to inflate rows, build intents, show toasts and sign request headers. Only myAct is
     * used for the dialog.
     */
    Context context;
    int resource;
    List<OffreCount> offreList;
    /**
     * Hosts the confirmation dialog, and is the activity finished when a reply sends the user to
     * another screen.
     */
    Activity myAct ;
    /**
     * These labels belong to the hosting screen, not to a row. A completed purchase writes the
     * counter's amounts into them wrapped in parentheses, for example "(120)".
     */
    TextView gagnerPoint, gagnerDiamond;
    /**
     * Holds the dialog opened most recently. buyOffre's callbacks dismiss whatever this field
     * points to when the reply arrives.
     */
    AlertDialog alertDialogClickOffre;

    /**
     * Needs both a context and an activity. Rows inflate from the context, while
     * AlertDialog.Builder is given the activity.
     */
    public CustomOffreAdapter(Context context, Activity myAct, int resource, List<OffreCount> offreList, TextView gagnerPoint, TextView gagnerDiamond) {
        super(context, resource, offreList);

        this.context = context;
        this.resource = resource;
        this.offreList = offreList;
        this.myAct = myAct ;
        this.gagnerPoint = gagnerPoint;
        this.gagnerDiamond = gagnerDiamond;
    }

    @Override
    public int getCount() {
        // Counts the list handed to the constructor, and getItem and getView index the same list.
        return offreList.size();
    }

    @Override
    public OffreCount getItem(int position) {
        return offreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // offer.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from resource without using convertView. Each row gets its
        // own listener bound to the offer o read below.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        OffreCount o = offreList.get(position);
        TextView nameOffre = (TextView) view.findViewById(R.id.nameOffre);
        TextView pointOffre = (TextView) view.findViewById(R.id.pointOffre);
        TextView priceOffre = (TextView) view.findViewById(R.id.priceOffre);

        nameOffre.setText(o.getName());
        pointOffre.setText(o.getPoint());
        priceOffre.setText(o.getPrice());

        // The lambda captures o, so the dialog text and the purchased id come from this row's
        // offer.
        view.setOnClickListener(v -> {
            View popupView = LayoutInflater.from(myAct).inflate(R.layout.confirm_buy_offer, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
            builder.setView(popupView);
            builder.setCancelable(true);
            // Because popupView was inflated with a null parent, it carries no layout params of
            // its own. This gives it wrap-content size.
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView typeOffer = (TextView) popupView.findViewById(R.id.typeOffer);
            ImageView confirmBuyOffer = (ImageView) popupView.findViewById(R.id.confirmBuyOffer);
            ImageView cancelBuyOffer = (ImageView) popupView.findViewById(R.id.cancelBuyOffer);
            // For an offer named Pack priced 500, this reads "Pack : 500".
            typeOffer.setText(o.getName() + " : " + o.getPrice());
            alertDialogClickOffre = builder.create();
            // A transparent window background makes only the popup layout's own background
            // visible.
            alertDialogClickOffre.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogClickOffre.show();
            // Cancelling only closes the dialog; no request is made.
            cancelBuyOffer.setOnClickListener(c -> alertDialogClickOffre.dismiss());
            confirmBuyOffer.setOnClickListener(c -> {
                // Disabled so that a second tap cannot buy twice; the dialog closes on the reply.
                confirmBuyOffer.setEnabled(false);
                buyOffre(o.getId());
            });
        });

        return view;
    }

    /**
     * Has no return value; the outcome is applied later, in Volley's reply callback. The body
     * holds the offer id and the current user's login date.
     */
    public void buyOffre(final String idOffre) {
        // The URL is the base URL, a fixed path segment, and the id of the user returned by
        // getCurrentUserNotif.
        String url = utils.baseURL + "FNMX13FPILI95A0V790L4HMG" + "/" + utils.getCurrentUserNotif(context, "adapter").getUserId();
        final JSONObject jsonBody = new JSONObject();
        // If a put fails, the exception is only printed, and the request still goes out with
        // whatever fields were set.
        try {
            jsonBody.put("L1VOPOKNN3ZW", idOffre);
            jsonBody.put("0XV658QTQC", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // Done first on every reply, so the dialog closes whatever the reply says.
                    alertDialogClickOffre.dismiss();
                    if (response.has("isBlock")) {
                        try {
                            // This is the number read from isBlock. If reading it throws,
                            // numberDayBlock keeps its previous value and BloquageActivity still
                            // opens.
                            utils.numberDayBlock = response.getInt("isBlock");
                        } catch (Exception e) {

                        }
                        myAct.startActivity(new Intent(context, BloquageActivity.class));
                        myAct.finish();
                    } else if (response.has("isOpen")) {
                        // The progress bar is reset only when one is currently registered in
                        // utils.
                        if (utils.progressBar != null) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            final SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            // commit writes synchronously, so the stored preferences are empty
                            // before LoginActivity starts.
                            editor.clear();
                            editor.commit();
                        }
                        myAct.startActivity(new Intent(context, LoginActivity.class));
                        myAct.finish();
                    } else {
                        try {
                            // "success" comes only with a refusal: the balance does not cover the
                            // price.
                            if (response.has("success")) {
                                Toast.makeText(context, R.string.soldInsufissant, Toast.LENGTH_LONG).show();
                            } else {
                                // If any of the four keys is missing, the JSONException skips
                                // every line after it, including the success toast. Labels written
                                // before the failure keep their new text.
                                gagnerDiamond.setText("(" + response.getString("diamondAmountCounter") + ")");
                                gagnerPoint.setText("(" + response.getString("pointAmountCounter") + ")");
                                // The argument order is diamonds first, then points, matching the
                                // helper's parameters.
                                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
                                Toast.makeText(context, R.string.offreAchatAvecSuccess, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                        }
                    }
                },
                error -> alertDialogClickOffre.dismiss()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are derived from the body's exact text, so jsonBody must not change
                // after this request is created.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // 10 s timeout, no retries, so a purchase is never sent twice
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley sends the request off the main thread and delivers both callbacks on the main
        // thread, where the dialog and labels can be touched.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
