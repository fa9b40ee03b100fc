/*
 * Runs the store screen. onCreate binds three lists to their adapters once, then two independent
 * requests fill them. getIconStore posts the signed login date and splits the reply into icons for
 * sale and icons owned. getcodeParrainageProduct shows the point balance from the stored user and
 * posts the user id to the market to list the codes. Each refill clears its list in place and
 * notifies its adapter; Back reopens the profile.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The badge store: the user's own icons, to choose the one shown (RecycleListMyStoreAdapter), the
 * icons for sale, bought with points (CustomListAllStoreAdapter, which restarts this screen after a
 * purchase), and the special referral codes for sale (RecycleListProductAdapter, which calls
 * getcodeParrainageProduct after a purchase).
 */
public class userStoreActivity extends AppCompatActivity {
    TextView pointUser;
    GridView gridAllStore;
    RecyclerView recycleMyStore, recycleCodes;
    /**
     * These lists are shared with the adapters and refreshed in place, so replacing them would
     * leave the adapters showing stale data.
     */
    ArrayList<Store> allStore = new ArrayList<>(), myStore = new ArrayList<>();
    ArrayList<Product> codes = new ArrayList<>();
    CustomListAllStoreAdapter allStoreAdapter;
    RecycleListMyStoreAdapter myStoreAdapter;
    RecycleListProductAdapter codesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_store);
        pointUser = findViewById(R.id.pointUser);
        gridAllStore = findViewById(R.id.gridAllStore);
        recycleMyStore = findViewById(R.id.recycleMyStore);
        recycleCodes = findViewById(R.id.recycleCodes);
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);

        allStoreAdapter = new CustomListAllStoreAdapter(this, this, R.layout.all_store_adapter, allStore);
        gridAllStore.setAdapter(allStoreAdapter);
        myStoreAdapter = new RecycleListMyStoreAdapter(this, myStore);
        recycleMyStore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleMyStore.setAdapter(myStoreAdapter);
        codesAdapter = new RecycleListProductAdapter(this, codes, this);
        recycleCodes.setLayoutManager(new LinearLayoutManager(this));
        recycleCodes.setAdapter(codesAdapter);

        // The two requests are independent, and either may answer first.
        getIconStore();
        getcodeParrainageProduct();
    }

    // The icons that the user owns and those still for sale.
    public void getIconStore() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("Q3IMC0P24GTL5C", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException ignored) {
        }
        String url = utils.baseURLStore + "GNABX17F6M6OU7Y7MASSFUZO/" + utils.getCurrentUser().getUserId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // After a session end, all lists keep their earlier contents.
                if (LoginActivity.sessionEnded(this, response)) {
                    return;
                }
                // If "icons" is missing, nothing is cleared. If only "myIcons" is missing,
                // allStore is already refilled but neither adapter is notified.
                readIcons(response.getJSONArray("icons"), allStore);
                readIcons(response.getJSONArray("myIcons"), myStore);
                allStoreAdapter.notifyDataSetChanged();
                myStoreAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The list is cleared first so it mirrors the reply. A bad entry midway leaves it partly
     * filled. The price is kept as the server's string.
     */
    private void readIcons(JSONArray array, ArrayList<Store> list) throws JSONException {
        list.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject icon = array.getJSONObject(i);
            list.add(new Store(icon.getString("id"), icon.getString("iconUrl"), icon.getString("iconPrice")));
        }
    }

    // The special referral codes for sale; called again after one is bought, with the new balance.
    public void getcodeParrainageProduct() {
        // The balance is read from the stored user, so after a purchase it shows the amount
        // already saved: 400 after the icon and 200 after the code in AccountTest.
        pointUser.setText(utils.getCurrentUser().getUserMontantPoint());
        JSONObject jsonBody = new JSONObject();
        try {
            // Only the user id goes in the body; unlike getIconStore, there is no login date and
            // no id in the URL.
            jsonBody.put("GKY212OJG33", utils.getCurrentUser().getUserId());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, utils.baseURLMarket + "SF90XU7TWSGM5XYTNSZY7WX1", jsonBody, response -> {
            try {
                codes.clear();
                JSONArray array = response.getJSONArray("codes");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject code = array.getJSONObject(i);
                    // Only id, price and name come from the reply. Each code gets no images, the
                    // type "codeParrainage", an empty string and two false flags.
                    codes.add(new Product(code.getString("id"), new ArrayList<>(), code.getString("prix"), "codeParrainage", code.getString("name"), "", false, false));
                }
                // A JSON error before this line leaves the list cleared or partly filled, without
                // notifying the adapter.
                codesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.e("VOLLEY", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Starts the profile anew rather than returning through the back stack.
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }
}
