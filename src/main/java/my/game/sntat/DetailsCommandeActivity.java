/*
 * Shows the products and payment parts of one order, fetched from the server by order id. onCreate
 * reads the id and price from the launching intent, wires the product list to its adapter and
 * calls getCommandeDetails, which posts the request only when the current user has both an id and
 * a token. Otherwise it asks utils for the current user, tagged "getCommandeDetails", and the
 * receiver registered between onPostResume and onPause reruns the fetch when the matching
 * "RESULT_CURRENT_USER" broadcast arrives. The response refills productCommandeList and listPart,
 * and the parts popup displays whatever listPart holds when it is opened.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsCommandeActivity extends AppCompatActivity {

    RecyclerView detailsCommandeRV;
    ImageView goToMain, imageOfPretType;
    ProgressBar pBar;
    TextView prixTotal;
    /**
     * Both default to empty strings, so without an "orderId" extra the fetch still runs with "" as
     * the id.
     */
    String orderId = "", totalPrice = "";
    RecycleListProductCommandeAdapter recycleListProductCommandeAdapter;
    /**
     * Both lists are cleared and refilled in place on each response rather than replaced, and
     * these same list objects are handed to the adapters in onCreate and in the popup.
     */
    List<ProductCart> productCommandeList = new ArrayList<>();
    List<Commande> listPart = new ArrayList<>();
    LinearLayout showParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_commande);

        initViews();
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getExtras().getString("orderId");
            totalPrice = getIntent().getExtras().getString("orderPrice");
        }
        detailsCommandeRV.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        recycleListProductCommandeAdapter = new RecycleListProductCommandeAdapter(this, productCommandeList, DetailsCommandeActivity.this);
        detailsCommandeRV.setItemAnimator(new DefaultItemAnimator());
        detailsCommandeRV.setAdapter(recycleListProductCommandeAdapter);
        // The request is asynchronous, so the price label below is set before any response
        // arrives; the two do not depend on each other.
        getCommandeDetails(orderId);
        prixTotal.setText(totalPrice + " نقطة");

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        showParts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and adapter are built on every click from the current listPart, so
                // it reflects the most recent response.
                View view = LayoutInflater.from(DetailsCommandeActivity.this).inflate(R.layout.popup_display_parts, null);
                final AlertDialog.Builder alertadd = new AlertDialog.Builder(DetailsCommandeActivity.this);
                alertadd.setView(view);
                alertadd.setCancelable(true);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final Dialog dialog = alertadd.create();
                // The dialog window is made transparent so that only the inflated layout's own
                // drawing is visible.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                RecyclerView partCommandeRV = view.findViewById(R.id.partCommandeRV);
                partCommandeRV.setLayoutManager(new LinearLayoutManager(DetailsCommandeActivity.this.getApplicationContext()));
                RecycleListPartAdapter recycleListPartAdapter = new RecycleListPartAdapter(DetailsCommandeActivity.this.getApplicationContext(), listPart, DetailsCommandeActivity.this);
                partCommandeRV.setItemAnimator(new DefaultItemAnimator());
                partCommandeRV.setAdapter(recycleListPartAdapter);
            }
        });
    }

    public void initViews() {
        detailsCommandeRV = findViewById(R.id.detailsCommandeRV);
        goToMain = findViewById(R.id.goToMain);
        pBar = findViewById(R.id.pBar);
        prixTotal = findViewById(R.id.prixTotal);
        showParts = findViewById(R.id.showParts);
        imageOfPretType = findViewById(R.id.imageOfPretType);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The receiver is live only between onPostResume and onPause, so a user-info reply
        // delivered while this screen is paused does not restart the fetch.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(this.getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        utils.getLocalBroadcastManager(this.getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Only replies tagged "getCommandeDetails", the tag sent from the else branch of
                // getCommandeDetails, trigger a refetch; broadcasts answering other screens are
                // ignored.
                if (Objects.requireNonNull(intent.getExtras()).getString("fromWhere").equals("getCommandeDetails")) {
                    getCommandeDetails(orderId);
                }
            }
        }
    };

    public void getCommandeDetails(String orderId) {
        // Both the user id and token must be non-null before the request is built; otherwise the
        // user is requested and this method runs again through the receiver once that reply is
        // broadcast.
        if (utils.getCurrentUser().getUserId() != null && utils.getCurrentUser().getUserToken() != null) {
            try {
                // The user id and the order id are posted under the keys this endpoint expects.
                String getCommandeDetails = utils.baseURLMarket + "CSDKLVRVR4G5TG2BH5Y4HYJU";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("HNBXSHBXHD", utils.getCurrentUser().getUserId());
                jsonBody.put("GDVXBEDJDUE", orderId);
                JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, getCommandeDetails, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Clearing first keeps repeated calls, such as those from the
                            // receiver, from appending duplicate entries.
                            productCommandeList.clear();
                            listPart.clear();
                            // Without "carts" the empty-state image is shown and the spinner
                            // hidden; the product list's visibility is left unchanged.
                            if (response.has("carts")) {
                                JSONArray data = response.getJSONArray("carts");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject actor = data.getJSONObject(i);
                                    // Every field is read with getString, so a missing key throws
                                    // JSONException, which skips the rest of this handler,
                                    // including the notify and visibility updates after the loop.
                                    productCommandeList.add(new ProductCart(actor.getString("product_id").toString(), actor.getString("name").toString(), actor.getString("price").toString(), actor.getString("image").toString(), actor.getString("quantity").toString(), actor.getString("color").toString(), actor.getString("size").toString()));
                                }
                                recycleListProductCommandeAdapter.notifyDataSetChanged();
                                pBar.setVisibility(View.GONE);
                                detailsCommandeRV.setVisibility(View.VISIBLE);
                                imageOfPretType.setVisibility(View.GONE);
                            } else {
                                imageOfPretType.setVisibility(View.VISIBLE);
                                pBar.setVisibility(View.GONE);
                            }
                            // The parts button is shown only when "orderDetails" is present;
                            // INVISIBLE keeps its space in the layout when it is hidden.
                            if (response.has("orderDetails")) {
                                showParts.setVisibility(View.VISIBLE);
                                JSONArray data = response.getJSONArray("orderDetails");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject actor = data.getJSONObject(i);
                                    listPart.add(new Commande(actor.getString("id").toString(), actor.getString("orderRef").toString(), actor.getString("price").toString(), actor.getString("state").toString(), actor.getString("paymentDate").toString(), actor.getString("type").toString()));
                                }
                            } else {
                                showParts.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On any request failure the spinner is hidden and the empty-state
                                // image shown; both lists keep their previous contents.
                                pBar.setVisibility(View.GONE);
                                imageOfPretType.setVisibility(View.VISIBLE);
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The headers are derived from the same JSON text that is sent as the
                        // body, so jsonBody must not change after this request is created.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // Volley delivers the listener callbacks above on the main thread, which is why
                // they can touch views directly.
                MyApplication.getRequestQueue().add(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCommandeDetails");
        }
    }

    @Override
    public void onBackPressed() {
        // Back, including the goToMain button, always opens ListCommandeActivity and finishes this
        // screen instead of simply popping it off the stack.
        startActivity(new Intent(getApplicationContext(), ListCommandeActivity.class));
        finish();
    }
}
