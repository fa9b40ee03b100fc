/*
 * Shows one product held in utils.getProductDetails() and lets the user add it to the cart.
 * onCreate binds the views with initViews, fills them from the product with initVar, then wires
 * the click handlers. The color and size pickers write the chosen value into colorUnique and
 * tailleUnique. The add-to-cart handler reads those texts back and passes them to
 * sendRequestAddToCart, which posts them with the product id and current user id. listColor and
 * listSize are filled once in initVar and shared with every picker adapter created later.
 */
package my.game.sntat;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects utils.getProductDetails() to hold the product to display before the activity is created;
 * every handler reads the product from there at click time rather than keeping a copy.
 */
public class ShowProductDetailsActivity extends AppCompatActivity {

    ImageView showMyCart, goToMain, imageProduct1, imageProduct2, imageProduct3, imageProduct4, imageProduct5, imageProduct6;
    TextView productName, productDescription, prixUnique, prixTotal, colorUnique, tailleUnique, detailsProduct, choisProductTV;
    RequestOptions requestOptions;
    /**
     * Both adapters use the same class and differ only by the "color" or "size" mode string; they
     * are kept as fields so a picker's close handler can read the selection from the adapter it
     * just built.
     */
    RecycleListColorProductAdapter recycleListColorProductAdapter, recycleListSizeProductAdapter;
    RelativeLayout choisProcuct;
    /**
     * Holds only the most recently opened image popup; each thumbnail click overwrites it with a
     * new dialog.
     */
    AlertDialog alertDialogShowImage;
    BottomSheetDialog bottomSheet;
    LinearLayout saveProductToCart, layoutColor, layoutSize;
    /**
     * Filled in onCreate after initVar; sent as the product id of every add-to-cart request.
     */
    String currentProductId = "";
    /**
     * Filled by initVar from the product's color and size lists and handed by reference to each
     * picker adapter, so every picker opening shows the same entries.
     */
    ArrayList<DataColorSizeItem> listColor = new ArrayList<>(), listSize = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_product_details);

        // initViews must run before initVar, because initVar writes into the views that initViews
        // looks up.
        initViews();
        initVar();
        currentProductId = utils.getProductDetails().getId();

        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        showMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the cart screen is started and this activity
                // finishes, then enabled again in the same click.
                showMyCart.setEnabled(false);
                Intent intent = new Intent(getApplicationContext(), ShowCartActivity.class);
                startActivity(intent);
                finish();
                showMyCart.setEnabled(true);
            }
        });

        saveProductToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases, chosen from the product's two flags: sizes only, colors only, both,
                // or neither. For a product with sizes but no colors and an empty tailleUnique,
                // the first branch shows an error toast and sends no request.
                if (utils.getProductDetails().isContientSize() && !utils.getProductDetails().isContientColors()) {
                        // trim() only strips characters up to U+0020, so isBlank() also rejects
                        // text made only of other Unicode whitespace that trim leaves in place.
                        if (!tailleUnique.getText().toString().trim().isEmpty() && !tailleUnique.getText().toString().trim().isBlank()) {
                            // The empty color string tells sendRequestAddToCart to leave the color
                            // key out of the request body.
                            sendRequestAddToCart(currentProductId, "", tailleUnique.getText().toString().trim());
                        } else {
                            saveProductToCart.setEnabled(true);
                            Toasty.error(getApplicationContext(), "يرجى إختيار مقاس  المنتج", Toasty.LENGTH_LONG, true).show();
                        }
                } else if (!utils.getProductDetails().isContientSize() && utils.getProductDetails().isContientColors()) {
                    // Only the color text is checked here, because the product has no sizes to
                    // choose.
                    if (!colorUnique.getText().toString().trim().isEmpty() && !colorUnique.getText().toString().trim().isBlank()) {
                        sendRequestAddToCart(currentProductId, colorUnique.getText().toString().trim(), "");
                    } else {
                        saveProductToCart.setEnabled(true);
                        Toasty.error(getApplicationContext(), "يرجى إختيار لون المنتج", Toasty.LENGTH_LONG, true).show();
                    }
                } else if (utils.getProductDetails().isContientSize() && utils.getProductDetails().isContientColors()) {
                    // Both selections must be non-blank; if either is missing, no request is sent.
                    if (!colorUnique.getText().toString().trim().isEmpty() && !colorUnique.getText().toString().trim().isBlank() &&
                            !tailleUnique.getText().toString().trim().isEmpty() && !tailleUnique.getText().toString().trim().isBlank()) {
                        sendRequestAddToCart(currentProductId, colorUnique.getText().toString().trim(), tailleUnique.getText().toString().trim());
                    } else {
                        saveProductToCart.setEnabled(true);
                        Toasty.error(getApplicationContext(), "يرجى إختيار لون و مقاس المنتج", Toasty.LENGTH_LONG, true).show();
                    }
                } else {
                    // A product with neither colors nor sizes needs no selection, so the request
                    // goes out at once with both options empty. The button stays disabled until
                    // the request's success or error callback enables it again.
                    saveProductToCart.setEnabled(false);
                    sendRequestAddToCart(currentProductId, "", "");
                }
            }
        });

        imageProduct1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup layout is inflated fresh on each click, so every tap builds a new
                // dialog showing a full-size copy of the first image.
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                // The transparent window background leaves only the inflated image layout visible
                // around the picture.
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Index 0 matches thumbnail slot 1; the five handlers below follow the same
                // pattern with indices 1 to 5.
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(0)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });
        // Slots 2 to 6 stay visible only when initVar saw at least that many images, so their
        // handlers are reachable only when the matching index exists.
        imageProduct2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(1)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });
        imageProduct3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(2)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });
        imageProduct4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(3)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });
        imageProduct5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(4)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });
        imageProduct6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View views = LayoutInflater.from(ShowProductDetailsActivity.this).inflate(R.layout.popup_image_produit, null);
                ImageView showImageProduct = views.findViewById(R.id.showImageProduct);
                AlertDialog.Builder alert = new AlertDialog.Builder(ShowProductDetailsActivity.this);
                alert.setView(views);
                alert.setCancelable(true);
                views.setLayoutParams(new ViewGroup.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                alertDialogShowImage = alert.create();
                alertDialogShowImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(5)).into(showImageProduct);
                alertDialogShowImage.show();
            }
        });

        colorUnique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet and adapter are built on every tap over the shared listColor, so no
                // earlier selection state carries over between openings.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ShowProductDetailsActivity.this);
                bottomSheetDialog.setContentView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_color_product, null));
                RecyclerView recyclerViewColor = bottomSheetDialog.findViewById(R.id.recyclerViewColor);
                TextView closeButton = bottomSheetDialog.findViewById(R.id.closeButton);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerViewColor.setLayoutManager(gridLayoutManager);
                recycleListColorProductAdapter = new RecycleListColorProductAdapter(listColor, ShowProductDetailsActivity.this, "color");
                recyclerViewColor.setAdapter(recycleListColorProductAdapter);

                // The chosen color reaches colorUnique only through this close button. Dismissing
                // the sheet any other way leaves the previous text unchanged.
                closeButton.setOnClickListener(view -> {
                    bottomSheetDialog.dismiss();
                    colorUnique.setText(recycleListColorProductAdapter.getName());
                });
                bottomSheetDialog.show();
            }
        });

        tailleUnique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same layout and RecyclerView id as the color picker; only the list and
                // the "size" mode passed to the adapter differ.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ShowProductDetailsActivity.this);
                bottomSheetDialog.setContentView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_color_product, null));
                bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                RecyclerView recyclerViewColor = bottomSheetDialog.findViewById(R.id.recyclerViewColor);
                TextView closeButton = bottomSheetDialog.findViewById(R.id.closeButton);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerViewColor.setLayoutManager(gridLayoutManager);
                recycleListSizeProductAdapter = new RecycleListColorProductAdapter(listSize, ShowProductDetailsActivity.this, "size");
                recyclerViewColor.setAdapter(recycleListSizeProductAdapter);

                // As with colors, tailleUnique is updated from the adapter's current name only
                // when the close button is used.
                closeButton.setOnClickListener(view -> {
                    bottomSheetDialog.dismiss();
                    tailleUnique.setText(recycleListSizeProductAdapter.getName());
                });
                bottomSheetDialog.show();
            }
        });

        // The two tabs toggle each other. This one shows the description and hides the option
        // chooser, and the styles of the two labels are swapped.
        detailsProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productDescription.setVisibility(View.VISIBLE);
                detailsProduct.setTextColor(getResources().getColor(R.color.blueStory));
                detailsProduct.setBackgroundResource(R.drawable.back_msg_pub);
                choisProcuct.setVisibility(View.GONE);
                choisProductTV.setTextColor(getResources().getColor(R.color.white));
                choisProductTV.setBackgroundResource(R.drawable.back_bleu);
            }
        });
        // Mirror of the details tab: it hides the description, shows the color and size chooser,
        // and gives this label the highlighted style.
        choisProductTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productDescription.setVisibility(View.GONE);
                detailsProduct.setTextColor(getResources().getColor(R.color.white));
                detailsProduct.setBackgroundResource(R.drawable.back_bleu);
                choisProcuct.setVisibility(View.VISIBLE);
                choisProductTV.setTextColor(getResources().getColor(R.color.blueStory));
                choisProductTV.setBackgroundResource(R.drawable.back_msg_pub);
            }
        });
    }

    /**
     * Builds a JSON body and posts it once through the shared Volley queue. Both callbacks enable
     * saveProductToCart again, so the button is usable after either outcome.
     */
    public void sendRequestAddToCart(String idProd, String color, String size) {
        try {
            String url = utils.baseURLMarket + "QSAKSMZJDEKNCFHKJRHNBCFR";
            JSONObject jsonObj = new JSONObject();
            // Empty strings mean no option was chosen, so color and size are added only when set.
            // A product with neither option sends just the product id and user id.
            if(!color.equals("")){
                jsonObj.put("color", color);
            }
            if(!size.equals("")){
                jsonObj.put("size", size);
            }
            jsonObj.put("bvddheuiaz7d", idProd);
            // The user id comes from utils.getCurrentUserNotif, so the request carries whichever
            // user that call returns for this context.
            jsonObj.put("nxdjqencxklj54f", utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserId());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                    response -> {
                        saveProductToCart.setEnabled(true);
                        Toasty.success(getApplicationContext(), "تم إضافة المنتج", Toasty.LENGTH_LONG, true).show();
                    },
                    error -> {
                        saveProductToCart.setEnabled(true);
                        Log.e("VOLLEY***", error.toString());
                    }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    // The header map is built from the serialized body. jsonObj is not changed
                    // after the request is constructed, so the text given here equals the body
                    // that is sent.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonObj.toString());
                }
            };
            // A 10000 ms timeout with 0 retries makes exactly one attempt; a timeout goes straight
            // to the error callback.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Any exception thrown while building or queueing the request is caught below, and no
            // toast is shown.
            MyApplication.getRequestQueue().add(request);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up every view field from activity_show_product_details; the handlers and initVar use
     * these fields directly after this call.
     */
    public void initViews(){
        showMyCart = findViewById(R.id.showMyCart);
        goToMain = findViewById(R.id.goToMain);
        imageProduct1 = findViewById(R.id.imageProduct1);
        imageProduct2 = findViewById(R.id.imageProduct2);
        imageProduct3 = findViewById(R.id.imageProduct3);
        imageProduct4 = findViewById(R.id.imageProduct4);
        imageProduct5 = findViewById(R.id.imageProduct5);
        imageProduct6 = findViewById(R.id.imageProduct6);
        productName = findViewById(R.id.productName);
        productDescription = findViewById(R.id.productDescription);
        prixUnique = findViewById(R.id.prixUnique);
        saveProductToCart = findViewById(R.id.saveProductToCart);
        prixTotal = findViewById(R.id.prixTotal);
        colorUnique = findViewById(R.id.colorUnique);
        layoutColor = findViewById(R.id.layoutColor);
        tailleUnique = findViewById(R.id.tailleUnique);
        layoutSize = findViewById(R.id.layoutSize);
        choisProcuct = findViewById(R.id.choisProcuct);
        detailsProduct = findViewById(R.id.detailsProduct);
        choisProductTV = findViewById(R.id.choisProductTV);
    }

    /**
     * Fills the views from the current product, sets slot visibility from the image count, and
     * copies the color and size lists into the shared fields.
     */
    public void initVar(){
        requestOptions = new RequestOptions();
        // RESOURCE caching keeps the decoded image on disk, so the thumbnails can be reloaded
        // without fetching the original again.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Load each image into its slot; the last one loaded decides which slots stay visible
        for (int i = 0; i < utils.getProductDetails().getImages().size(); i++) {
            // Each case loads image i into slot i+1 and sets visibility for slots 2 to 6 as if i
            // were the last index. The final pass therefore decides what stays visible. With three
            // images: i=0 hides slots 2 to 6, i=1 shows slot 2, i=2 shows slots 2 and 3, leaving
            // slots 1 to 3 visible. Indices 6 and above match no case, so at most six images are
            // shown.
            switch (i) {
                // Slot 1 is loaded here but never hidden by this loop.
                case 0:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct1);
                    imageProduct2.setVisibility(View.GONE);
                    imageProduct3.setVisibility(View.GONE);
                    imageProduct4.setVisibility(View.GONE);
                    imageProduct5.setVisibility(View.GONE);
                    imageProduct6.setVisibility(View.GONE);
                    break;
                case 1:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct2);
                    imageProduct2.setVisibility(View.VISIBLE);
                    imageProduct3.setVisibility(View.GONE);
                    imageProduct4.setVisibility(View.GONE);
                    imageProduct5.setVisibility(View.GONE);
                    imageProduct6.setVisibility(View.GONE);
                    break;
                case 2:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct3);
                    imageProduct2.setVisibility(View.VISIBLE);
                    imageProduct3.setVisibility(View.VISIBLE);
                    imageProduct4.setVisibility(View.GONE);
                    imageProduct5.setVisibility(View.GONE);
                    imageProduct6.setVisibility(View.GONE);
                    break;
                case 3:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct4);
                    imageProduct2.setVisibility(View.VISIBLE);
                    imageProduct3.setVisibility(View.VISIBLE);
                    imageProduct4.setVisibility(View.VISIBLE);
                    imageProduct5.setVisibility(View.GONE);
                    imageProduct6.setVisibility(View.GONE);
                    break;
                case 4:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct5);
                    imageProduct2.setVisibility(View.VISIBLE);
                    imageProduct3.setVisibility(View.VISIBLE);
                    imageProduct4.setVisibility(View.VISIBLE);
                    imageProduct5.setVisibility(View.VISIBLE);
                    imageProduct6.setVisibility(View.GONE);
                    break;
                case 5:
                    Glide.with(getApplicationContext()).load(utils.getProductDetails().getImages().get(i)).apply(requestOptions).into(imageProduct6);
                    imageProduct2.setVisibility(View.VISIBLE);
                    imageProduct3.setVisibility(View.VISIBLE);
                    imageProduct4.setVisibility(View.VISIBLE);
                    imageProduct5.setVisibility(View.VISIBLE);
                    imageProduct6.setVisibility(View.VISIBLE);
                    break;
            }
        }
        productName.setText(utils.getProductDetails().getName());
        // Guards against both a missing description and the literal text "null", leaving the
        // layout's default text in either case.
        if(utils.getProductDetails().getDescription() != null && !utils.getProductDetails().getDescription().equals("null")) {
            productDescription.setText(utils.getProductDetails().getDescription());
        }
        // The price is shown with a fixed Arabic unit suffix appended after a space.
        prixUnique.setText(utils.getProductDetails().getPrix() + " نقطة");

        // The list is cleared before refilling so the shared list never holds duplicates if this
        // method runs again. The picker adapters read listColor when they are created on each
        // picker opening.
        if (utils.getProductDetails().isContientColors()) {
            listColor.clear();
            listColor.addAll(utils.getProductDetails().getListColors());
            layoutColor.setVisibility(View.VISIBLE);
        } else {
            layoutColor.setVisibility(View.GONE);
        }
        // Same handling as colors. The size row is hidden entirely when the product has no sizes,
        // so tailleUnique cannot be tapped.
        if (utils.getProductDetails().isContientSize()) {
            listSize.clear();
            listSize.addAll(utils.getProductDetails().getListSizes());
            layoutSize.setVisibility(View.VISIBLE);
        } else {
            layoutSize.setVisibility(View.GONE);
        }

        // With no colors and no sizes there is nothing to choose, so the chooser tab is hidden and
        // only the details tab can be used.
        if(!utils.getProductDetails().isContientSize() && !utils.getProductDetails().isContientColors()){
            choisProductTV.setVisibility(View.GONE);
        }else{
            choisProductTV.setVisibility(View.VISIBLE);
        }

    }

}
