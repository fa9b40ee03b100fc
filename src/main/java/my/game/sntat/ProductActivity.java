/*
 * Shows a shop screen with an image slider, a category list and a two-column product grid, all
 * filled by JSON POST requests added to the application-wide Volley queue. Three tabs (all,
 * mobile, pret) clear both lists, bump productRequestId, switch which RecyclerView is visible and
 * start the matching fetch; each fetch records the id when it starts and drops its response if a
 * tab was pressed since. When the current user has no token, a fetch instead calls
 * utils.getCurrentUserNotif with its own method name, and the local receiver registered in
 * onPostResume re-runs the method named in the "fromWhere" extra of a "RESULT_CURRENT_USER"
 * broadcast. The cart badge is refreshed on every onStart, and each navigation handler and
 * onDestroy unregister the receiver.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

@SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "ResourceType"})
public class ProductActivity extends AppCompatActivity {

    // Shown while a fetch is pending; response, error and exception paths hide it again.
    ProgressBar pBarBottom;
    private SliderLayout mDemoSlider;
    ImageView pubInitLayout;
    TextView pretProduct, mobileProduct, allProduct;
    RecyclerView recyclerView, recyclerViewCategory;
    RecycleListProductAdapter recycleListProductAdapter;
    RecycleListCategoryAdapter recycleListCategoryAdapter;
    LinearLayout noQuantityLayout;
    ImageView showMyCart, goToMain, showMyOrder;
    // Backing list for the category adapter, which holds this same instance, so it is cleared and
    // refilled in place rather than replaced, followed by notifyDataSetChanged.
    List<CategoryProduct> categoryProductList = new ArrayList<>();

    // Filled only from a pret response; stays an empty string until one arrives and keeps the last
    // value after switching tabs.
    String priceCounter = "";

    public String getPriceCounter() {
        return priceCounter;
    }

    // Backing list for the product grid adapter, shared by reference like categoryProductList; the
    // mobile and pret fetches append to it and each tab click clears it.
    List<Product> productList = new ArrayList<>();
    boolean isOnLoad = false;
    // Generation counter for list fetches. Example: a category request starts with id 0, the user
    // taps mobile, the counter becomes 1, and when the old response arrives 0 != 1 so it returns
    // before appending to the freshly cleared lists.
    int productRequestId = 0;

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        // initViews must run before initVar, which configures mDemoSlider and pBarBottom found
        // here.
        initViews();
        initVar();

        // The adapter keeps a reference to categoryProductList, so later in-place additions appear
        // after each notifyDataSetChanged.
        recycleListCategoryAdapter = new RecycleListCategoryAdapter(ProductActivity.this, ProductActivity.this, categoryProductList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewCategory.setLayoutManager(linearLayoutManager);
        recyclerViewCategory.setAdapter(recycleListCategoryAdapter);

        // The slider fetch touches only mDemoSlider and pubInitLayout, so it can start before the
        // grid adapter exists.
        getAllPubProduct();

        // Two columns per row in the product grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recycleListProductAdapter = new RecycleListProductAdapter(ProductActivity.this, productList, ProductActivity.this);
        recyclerView.setAdapter(recycleListProductAdapter);

        // Initial load uses the category view, with productRequestId still 0, so its response is
        // accepted unless a tab is pressed first.
        getAllCategoryProduct();

        // Categories tab: empty both lists and notify both adapters before the new fetch, so
        // neither view shows stale rows while the request is pending.
        allProduct.setOnClickListener(v -> {
            productList.clear();
            categoryProductList.clear();
            // Invalidates any response still in flight from the previous tab.
            productRequestId++;
            recycleListProductAdapter.notifyDataSetChanged();
            recycleListCategoryAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            recyclerViewCategory.setVisibility(View.VISIBLE);
            mobileProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            pretProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            allProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.teal_700));
            // Spinner shown again for the new request and the empty-state view hidden until the
            // response decides it.
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getAllCategoryProduct();
        });

        // Mobile tab: same reset as the categories tab, but shows the product grid and fetches
        // recharge items.
        mobileProduct.setOnClickListener(v -> {
            productList.clear();
            categoryProductList.clear();
            productRequestId++;
            recycleListProductAdapter.notifyDataSetChanged();
            recycleListCategoryAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewCategory.setVisibility(View.GONE);
            mobileProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.teal_700));
            pretProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            allProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getMobileProduct();
        });

        // Pret tab: same reset, shows the product grid and fetches pret items for the current
        // user.
        pretProduct.setOnClickListener(v -> {
            productList.clear();
            categoryProductList.clear();
            productRequestId++;
            recycleListProductAdapter.notifyDataSetChanged();
            recycleListCategoryAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewCategory.setVisibility(View.GONE);
            mobileProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            pretProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.teal_700));
            allProduct.setTextColor(ContextCompat.getColor(ProductActivity.this.getApplicationContext(), R.color.black));
            pBarBottom.setVisibility(View.VISIBLE);
            noQuantityLayout.setVisibility(View.GONE);
            getPretProduct();
        });

        showMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled during the handler to block a second tap, then re-enabled after
                // finish(), which only schedules the close.
                showMyCart.setEnabled(false);
                // Unregisters the receiver before leaving so a late broadcast cannot start fetches
                // for a closing screen.
                beforeFinish();
                Intent refresh = new Intent(getApplicationContext(), ShowCartActivity.class);
                startActivity(refresh);
                finish();
                showMyCart.setEnabled(true);
            }
        });

        showMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same disable, unregister, navigate and finish sequence as the cart button,
                // leading to the orders screen.
                showMyOrder.setEnabled(false);
                beforeFinish();
                Intent refresh = new Intent(getApplicationContext(), ListCommandeActivity.class);
                ProductActivity.this.startActivity(refresh);
                ProductActivity.this.finish();
                showMyOrder.setEnabled(true);
            }
        });

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the home screen, unregistering the receiver first.
                beforeFinish();
                Intent refresh = new Intent(getApplicationContext(), AcceuilActivity.class);
                startActivity(refresh);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so returning to this screen refreshes the cart badge and the user's
        // point and diamond amounts.
        getCountCart();
    }

    // Removes the broadcast receiver; it is also called from onDestroy, so after a navigation
    // click it runs a second time for the same receiver.
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of only popping this activity.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
        super.onBackPressed();
    }

    public void initViews() {
        pBarBottom = findViewById(R.id.pBarBottom);
        mDemoSlider = findViewById(R.id.sliderLayout);
        pubInitLayout = findViewById(R.id.pubInitLayout);
        pretProduct = findViewById(R.id.pretProduct);
        mobileProduct = findViewById(R.id.mobileProduct);
        allProduct = findViewById(R.id.allProduct);
        recyclerView = findViewById(R.id.recyclerView);
        noQuantityLayout = findViewById(R.id.noQuantityLayout);
        showMyCart = findViewById(R.id.showMyCart);
        goToMain = findViewById(R.id.goToMain);
        showMyOrder = findViewById(R.id.showMyOrder);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
    }

    public void initVar() {
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        pBarBottom.setVisibility(View.VISIBLE);
    }

    // Re-runs the fetch whose name arrives in "fromWhere", matching the strings each fetch passes
    // to utils.getCurrentUserNotif; any other value does nothing.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, the same one the filter in onPostResume registers.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("getAllCategoryProduct")) {
                    getAllCategoryProduct();
                }
                if (intent.getExtras().getString("fromWhere").equals("getMobileProduct")) {
                    getMobileProduct();
                }
                if (intent.getExtras().getString("fromWhere").equals("getPretProduct")) {
                    getPretProduct();
                }
                if (intent.getExtras().getString("fromWhere").equals("getAllPubProduct")) {
                    getAllPubProduct();
                }
                if (intent.getExtras().getString("fromWhere").equals("getCountCart")) {
                    getCountCart();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration happens on every resume, after removing any earlier registration so the
        // receiver is attached only once. It is removed in beforeFinish and in onDestroy.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Dismisses either adapter dialog still showing so it is not left attached to the
        // destroyed activity's window.
        if (recycleListProductAdapter.alertDialogMobileCard != null && recycleListProductAdapter.alertDialogMobileCard.isShowing()) {
            recycleListProductAdapter.alertDialogMobileCard.dismiss();
        }

        if (recycleListProductAdapter.alertDialogProductCard != null && recycleListProductAdapter.alertDialogProductCard.isShowing()) {
            recycleListProductAdapter.alertDialogProductCard.dismiss();
        }
        // Removes the receiver before the activity is torn down.
        beforeFinish();
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    public void getAllPubProduct() {
        // Without a token, asks for the current user and waits for the "getAllPubProduct"
        // broadcast instead of sending the request.
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllPubProduct");
        } else {
            try {
                String url = utils.baseURLMarket + "SXXQ01SD580G5T4G5R454ZZD";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("dfhbvdjfgbvn", "krgjsdfbgsd");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {
                        // Image URLs keyed by their index in the "events" array.
                        HashMap<Integer, String> file_maps = new HashMap<>();
                        JSONArray jsonArray = response.getJSONArray("events");
                        // With an empty array the slider is left unchanged and the placeholder
                        // image stays visible.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectCategory = jsonArray.getJSONObject(i);
                                file_maps.put(i, jsonObjectCategory.getString("image"));
                            }

                            for (Integer name : file_maps.keySet()) {
                                // Inside the lambda, this is the activity, used as the slider
                                // view's context.
                                TextSliderView textSliderView = new TextSliderView(this);
                                textSliderView
                                        .image(file_maps.get(name))
                                        .setScaleType(BaseSliderView.ScaleType.Fit);

                                mDemoSlider.addSlider(textSliderView);
                            }

                            // Swaps the static placeholder for the slider once at least one slide
                            // was added.
                            mDemoSlider.setVisibility(View.VISIBLE);
                            pubInitLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException ignored) {
                    }
                }, error -> {
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers come from utilsFunction.requestHeader using the exact serialized
                        // body, so jsonBody is not modified after this point.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException ignored) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void getCountCart() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountCart");
        } else {
            try {
                // The user id is part of the path, so the count belongs to the current user.
                String url = utils.baseURLMarket + "AJZNSJZKNHUKJNFRJLNGTIBV/" + utils.getCurrentUser().getUserId();
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("qerfvqevef", "fevfdvfdvfdv");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {
                        QBadgeView badgeView = new QBadgeView(getApplicationContext());
                        // A new badge view is bound to the cart icon with the "cartCount" value
                        // from the response.
                        badgeView.bindTarget(showMyCart).setBadgeNumber(response.getInt("cartCount"));
                        // The same response also carries the user's diamond and point amounts,
                        // passed on as strings.
                        utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"), response.getString("pointAmount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException ignored) {
            }
        }
    }

    // Loads categories into categoryProductList for the category view.
    public void getAllCategoryProduct() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getAllCategoryProduct");
        } else {
            try {
                String url = utils.baseURLMarket + "JKFVBJKRVBJRVKJGGBTGVFRT";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("LDMZLKENFZN", "efjncjfn");
                // Captures the generation at send time for the staleness check in the response.
                final int requestId = productRequestId;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {
                        // The spinner is hidden before the staleness check, so a stale response
                        // also hides it.
                        pBarBottom.setVisibility(View.GONE);
                        if (requestId != productRequestId) return;
                        JSONArray jsonArray = response.getJSONArray("categories");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each category needs both "id" and "name"; a missing key throws,
                            // skips the notify below and lands in the catch, which only hides the
                            // spinner.
                            categoryProductList.add(new CategoryProduct(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("name")));
                        }
                        recycleListCategoryAdapter.notifyDataSetChanged();

                        // An empty category list shows the no-quantity layout instead of an empty
                        // view.
                        if (categoryProductList.isEmpty()) {
                            noQuantityLayout.setVisibility(View.VISIBLE);
                        } else {
                            noQuantityLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pBarBottom.setVisibility(View.GONE);
                    }
                }, error -> pBarBottom.setVisibility(View.GONE)) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // One attempt with a 10-second timeout: with 0 retries the request fails after 10
                // s and the error lambda hides the spinner.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, (float) 1.0));   //10second and 0-retry

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                pBarBottom.setVisibility(View.GONE);
            }
        }
    }

    // Loads recharge items from the "recharges" array into productList.
    public void getMobileProduct() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getMobileProduct");
        } else {
            try {
                String url = utils.baseURLMarket + "XDSQ245Z4DES54DF0521R4TG";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("BHYTVHGBUO", "bgfvhjdfv");
                final int requestId = productRequestId;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {
                        pBarBottom.setVisibility(View.GONE);
                        // isOnLoad is reset on the response, error and exception paths alike.
                        isOnLoad = false;
                        if (requestId != productRequestId) return;
                        JSONArray jsonArray = response.getJSONArray("recharges");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Per-item try: a bad entry is skipped and the loop goes on. Example:
                            // three entries where the second lacks "prix" yield two products.
                            try {
                            List<String> imageList = new ArrayList<>();
                            // Each recharge has a single image, taken from "img".
                            imageList.add(jsonArray.getJSONObject(i).getString("img"));

                            // Passes id, the one-image list, "prix", "type", "name", an empty
                            // string and two false booleans, in the order the Product constructor
                            // takes them.
                            productList.add(new Product(
                                    jsonArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    jsonArray.getJSONObject(i).getString("prix"),
                                    jsonArray.getJSONObject(i).getString("type"),
                                    jsonArray.getJSONObject(i).getString("name"),
                                    "",
                                    false,
                                    false
                            ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The empty-state check runs before the notify, after all items that
                        // parsed were added.
                        if (productList.isEmpty()) {
                            noQuantityLayout.setVisibility(View.VISIBLE);
                        } else {
                            noQuantityLayout.setVisibility(View.GONE);
                        }
                        recycleListProductAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pBarBottom.setVisibility(View.GONE);
                        isOnLoad = false;
                    }
                }, error -> {

                    // On a network error the list stays empty from the tab reset, and only the
                    // spinner is hidden.
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;


                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBarBottom.setVisibility(View.GONE);
                isOnLoad = false;
                e.printStackTrace();
            }
        }
    }

    // Loads the user's pret items and the priceCounter value.
    public void getPretProduct() {
        // Needs both a token and a user id, since the id is sent in the request body.
        if (utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "getPretProduct");
        } else {
            try {
                String url = utils.baseURLMarket + "RFCNDNHFBG5484RDFV258REF";
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("HBCXEFCDE", utils.getCurrentUser().getUserId());
                // Captures the generation at send time for the staleness check in the response.
                final int requestId = productRequestId;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {
                        pBarBottom.setVisibility(View.GONE);
                        if (requestId != productRequestId) return;
                        JSONArray jsonArray = response.getJSONArray("prets");
                        // Read before the loop, so a response without "priceCounter" throws before
                        // any item is added.
                        priceCounter = response.getString("priceCounter");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Pret items carry no images, so each gets an empty list.
                            ArrayList<String> imageList = new ArrayList<>();
                            // Price comes from "amount" and the type is fixed to "pret"; with no
                            // per-item try, one bad entry ends the loop with earlier items kept
                            // but not notified.
                            productList.add(new Product(
                                    jsonArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    jsonArray.getJSONObject(i).getString("amount"),
                                    "pret",
                                    jsonArray.getJSONObject(i).getString("name"),
                                    "",
                                    false,
                                    false
                            ));
                        }
                        // Shows the empty-state layout when no pret items were parsed.
                        if (productList.isEmpty()) {
                            noQuantityLayout.setVisibility(View.VISIBLE);
                        } else {
                            noQuantityLayout.setVisibility(View.GONE);
                        }
                        recycleListProductAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        pBarBottom.setVisibility(View.GONE);
                    }
                }, error -> pBarBottom.setVisibility(View.GONE)) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                MyApplication.getRequestQueue().add(jsonObjectRequest);
            } catch (JSONException e) {
                pBarBottom.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    // Same navigation as the home button listener, with the single View parameter Android requires
    // for a layout onClick handler.
    public void goToMain(View view) {
        beforeFinish();
        Intent refresh = new Intent(getApplicationContext(), AcceuilActivity.class);
        startActivity(refresh);
        finish();
    }
}
