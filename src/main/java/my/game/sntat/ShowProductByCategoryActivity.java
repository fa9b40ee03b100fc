/*
 * Shows the products of one category in a two-column grid. onCreate binds the views and an adapter
 * over the shared productList, reads the category id from the launching intent and calls
 * getSpecificProduct. getSpecificProduct posts that id through the application's Volley queue. Its
 * response listener turns each entry of "recharges" into a Product, appends it to productList,
 * switches the empty-state layout and notifies the adapter. Every failure path hides the progress
 * bar and resets isOnLoad.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowProductByCategoryActivity extends AppCompatActivity {
    ProgressBar pBarBottom;
    LinearLayout noQuantityLayout;
    ImageView goToMain;
    RecycleListProductAdapter recycleListProductAdapter;
    RecyclerView recyclerView;
    /**
     * Passed to the adapter at creation; parsed products are appended here and the adapter is then
     * notified, rather than a new list being handed over.
     */
    List<Product> productList = new ArrayList<>();
    /**
     * Set back to false on every completion path of getSpecificProduct, whether success, error
     * response or a body that could not be built.
     */
    boolean isOnLoad = false;
    /**
     * Stays empty when the launching intent has no "idCatgory" extra, and that empty value is
     * still sent as the category id.
     */
    String idCategoryFromIntent = "";
    String cursorToSend = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_by_category);

        // ProgressBar
        pBarBottom = (ProgressBar) findViewById(R.id.pBarBottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noQuantityLayout = (LinearLayout) findViewById(R.id.noQuantityLayout);

        goToMain = findViewById(R.id.goToMain);

        goToMain.setOnClickListener(view -> onBackPressed());

        // Shown before the request is queued; each callback path, including the error listener,
        // hides it again.
        pBarBottom.setVisibility(View.VISIBLE);

        GridLayoutManager grid = new GridLayoutManager(getApplicationContext(), 2);
        grid.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(grid);

        // The adapter is attached before any data exists so the grid is ready when the response
        // arrives and notifyDataSetChanged is called.
        recycleListProductAdapter = new RecycleListProductAdapter(ShowProductByCategoryActivity.this, productList, this);
        recyclerView.setAdapter(recycleListProductAdapter);

        // get all products according to the ID category
        if(getIntent().hasExtra("idCatgory")) {
            idCategoryFromIntent = getIntent().getStringExtra("idCatgory");
        }

        getSpecificProduct(idCategoryFromIntent);
    }

    @Override
    public void onBackPressed() {
        // A new ProductActivity is started and this one finished before the default handling, so
        // the back button and the goToMain view both lead to ProductActivity.
        startActivity(new Intent(getApplicationContext(), ProductActivity.class));
        finish();
        super.onBackPressed();
    }

    public void getSpecificProduct(final String idCategory) {
        try {
            String url = utils.baseURLMarket + "BFJYUGHG2F1S541Z4EFRGYFR";
            final JSONObject jsonBody = new JSONObject();
            // The category id is the only field in the body; put can throw JSONException, which is
            // caught at the end of this method before any request is sent.
            jsonBody.put("GTZYGIKMNXAWZ", idCategory);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;

                    // A missing "recharges" array throws to the outer catch, which hides the
                    // progress bar and leaves productList and the adapter unchanged.
                    JSONArray mArray = response.getJSONArray("recharges");

                    for (int i=0; i<mArray.length(); i++) {
                        // The per-product try means a JSONException skips only the current entry;
                        // the loop continues with the next one.
                        try {
                        List<String> imageList = new ArrayList<>();

                        JSONArray jsonArray = mArray.getJSONObject(i).getJSONArray("images");

                        for(int p=0; p<jsonArray.length(); p++) {
                            imageList.add(jsonArray.getString(p));
                        }

                        // for items Colors list sizes
                        List<DataColorSizeItem> arrayListOfColors = new ArrayList<>();
                        List<DataColorSizeItem> arrayListOfSizes = new ArrayList<>();
                        // Both flags start true and are cleared when the matching array is empty
                        // or absent.
                        boolean isColor = true, isSize = true;

                        try {
                            JSONArray mColorsArray = mArray.getJSONObject(i).getJSONArray("colors");

                            // For example, colors ["red","blue"] gives two items and isColor stays
                            // true; [] sets isColor false; a missing key makes getJSONArray throw,
                            // and the catch below also sets it false.
                            if(mColorsArray.length() != 0) {
                                try {
                                    for (int e = 0; e < mColorsArray.length(); e++) {
                                        arrayListOfColors.add(new DataColorSizeItem(mColorsArray.getString(e)));
                                    }
                                } catch (Exception e) {
                                    // keep the colors parsed so far
                                }
                            } else {
                                isColor = false;
                            }

                        } catch (Exception e) {
                            isColor = false;
                        }

                        try {
                            JSONArray mSizesArray = mArray.getJSONObject(i).getJSONArray("sizes");

                            if(mSizesArray.length() != 0) {
                                try {
                                    for (int k = 0; k < mSizesArray.length(); k++) {
                                        arrayListOfSizes.add(new DataColorSizeItem(mSizesArray.getString(k)));
                                    }
                                } catch (Exception e) {
                                    // keep the sizes parsed so far
                                }
                            } else {
                                isSize = false;
                            }

                        } catch (Exception e) {
                            isSize = false;
                        }

                        // The main "img" is inserted at index 0 after the gallery images are
                        // added, so it always comes first in imageList. A missing "img" or other
                        // required field throws, and only that product is skipped.
                        imageList.add(0, mArray.getJSONObject(i).getString("img"));

                        // One of four constructor forms is chosen from the flags: colors only,
                        // sizes only, both, or neither.
                        if(isColor && !isSize) {
                            productList.add(new Product (
                                    mArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    mArray.getJSONObject(i).getString("prix"),
                                    mArray.getJSONObject(i).getString("type"),
                                    mArray.getJSONObject(i).getString("name"),
                                    mArray.getJSONObject(i).getString("description"),
                                    isColor,
                                    isSize,
                                    arrayListOfColors

                            ));
                        } else if (!isColor && isSize) {
                            // The trailing empty string selects a different constructor from the
                            // colors-only form, which takes the same list type and would otherwise
                            // have an identical signature.
                            productList.add(new Product(
                                    mArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    mArray.getJSONObject(i).getString("prix"),
                                    mArray.getJSONObject(i).getString("type"),
                                    mArray.getJSONObject(i).getString("name"),
                                    mArray.getJSONObject(i).getString("description"),
                                    isColor,
                                    isSize,
                                    arrayListOfSizes,
                                    ""

                            ));
                        } else if (isColor && isSize) {
                            // Both lists are passed, colors before sizes.
                            productList.add(new Product(
                                    mArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    mArray.getJSONObject(i).getString("prix"),
                                    mArray.getJSONObject(i).getString("type"),
                                    mArray.getJSONObject(i).getString("name"),
                                    mArray.getJSONObject(i).getString("description"),
                                    isColor,
                                    isSize,
                                    arrayListOfColors,
                                    arrayListOfSizes

                            ));
                        } else {
                            // With neither flag set, no list is passed and the product carries
                            // only its images and text fields.
                            productList.add(new Product(
                                    mArray.getJSONObject(i).getString("id"),
                                    imageList,
                                    mArray.getJSONObject(i).getString("prix"),
                                    mArray.getJSONObject(i).getString("type"),
                                    mArray.getJSONObject(i).getString("name"),
                                    mArray.getJSONObject(i).getString("description"),
                                    isColor,
                                    isSize
                            ));
                        }
                        } catch (JSONException e) {
                            // The failure is printed and the product is dropped; productList keeps
                            // every product added before it.
                            e.printStackTrace();
                        }
                    }

                    // The empty-state layout also appears when the array had entries but every one
                    // was skipped by a parse error.
                    if(productList.isEmpty()) {
                        noQuantityLayout.setVisibility(View.VISIBLE);
                    } else {
                        noQuantityLayout.setVisibility(View.GONE);
                    }

                    // A full refresh is used because products were appended one by one without
                    // per-item notifications.
                    recycleListProductAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    pBarBottom.setVisibility(View.GONE);
                    isOnLoad = false;
                }
            }, error -> {
                // On network errors or timeouts productList is left as it was and the empty-state
                // layout is not changed.
                pBarBottom.setVisibility(View.GONE);
                isOnLoad = false;
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are computed from the serialized body, so jsonBody must be complete
                    // before the request is queued; it is final so this override can capture it.
                    return utilsFunction.requestHeader(ShowProductByCategoryActivity.this.getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Declares the JSON body encoding sent with the POST.
                    return "application/json; charset=utf-8";
                }
            };

            // A 10000 ms timeout with 0 retries gives exactly one attempt; a timeout goes to the
            // error listener.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request runs on the application-wide queue from MyApplication, not on a queue
            // owned by this activity.
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {
            // Only failures while building the body reach here; no request was queued, so the
            // progress bar would otherwise stay visible.
            pBarBottom.setVisibility(View.GONE);
            isOnLoad = false;
            e.printStackTrace();
        }
    }
}
