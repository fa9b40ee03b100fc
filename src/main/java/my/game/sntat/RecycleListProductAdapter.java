/*
 * Shows a mixed product list in three row layouts and runs the buy flows that start from those
 * rows. getItemViewType maps each Product's type string to a layout, and onBindViewHolder fills
 * the row and attaches its click handlers. Those handlers open dialogs that check the user's point
 * balance or installment limit on the device, then send a Volley JSON POST whose headers are built
 * by utilsFunction.requestHeader. Responses carrying "isBlock" route the user to BloquageActivity,
 * and responses carrying "isOpen" clear stored preferences, log out of chat and open
 * LoginActivity. The mobile-card and code popups share the alertDialogMobileCard field, and the
 * installment popup shares the canBuyPret flag.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.hbb20.CountryCodePicker;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

/**
 * Used for Glide loads, toasts, layout inflation of spinner items and reading the current user
 * through utils; dialogs and activity starts mostly go through myAct instead.
 */
Context context;
/**
 * Held by reference as passed in, so getItemCount and binding reflect whatever the caller's list
 * holds at that moment.
 */
List<Product> productList;
/**
 * One options object, set up in the constructor, that is applied to every product image load.
 */
RequestOptions requestOptions;
 /**
  * Returned by getItemViewType and switched on in onCreateViewHolder and onBindViewHolder; all
  * three places must agree on these values.
  */
 private static final int VIEW_TYPE_PRODUCT = 0;
 private static final int VIEW_TYPE_CODE = 1;
 private static final int VIEW_TYPE_PRET = 2;

    /**
     * alertDialogMobileCard is reassigned by displayPopupMobileCard and
     * displayPopupCodeParrainage, and their click listeners read the field when they run, so they
     * act on whichever of those dialogs was created last.
     */
    AlertDialog alertDialogMobileCard,alertDialogProductCard;
    /**
     * Shared across pret popups: reset to true on each pret row click and set false when no
     * installment count fits the user's counter; confirmBuy reads it at click time.
     */
    boolean canBuyPret =true;

    /**
     * Must be the hosting Activity; the pret popup casts it to ProductActivity and the
     * code-purchase success path casts it to userStoreActivity.
     */
    Activity myAct;

public RecycleListProductAdapter(Context context, List<Product> productList,Activity myAct) {
    this.context = context;
    this.productList = productList;
    this.myAct = myAct;

    // DiskCacheStrategy.RESOURCE makes Glide keep the decoded, transformed image on disk, so
    // rebinding a recycled row can reuse it.
    requestOptions = new RequestOptions();
    requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

}


@NonNull
@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    // Any view type other than CODE or PRODUCT falls through to the pret layout.
    if (viewType == VIEW_TYPE_CODE) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_code_adapter, parent, false);
        return new ViewHolderCode(view);
    } else if (viewType == VIEW_TYPE_PRODUCT) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_adapter, parent, false);
        return new ViewHolderProduct(view);
    }else {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pret_adapter, parent, false);
        return new ViewHolderPret(view);
    }

}

    /**
     * Runs again each time a holder is reused, so every listener is reattached here and captures
     * the Product at this position at bind time.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Product prod = productList.get(position);
        int viewType = holder.getItemViewType();

        if (viewType == VIEW_TYPE_CODE) {
            ViewHolderCode codeViewHolder = (ViewHolderCode) holder;
            // Price and name are shown as raw strings with no formatting.
            codeViewHolder.codeParrainagePriceTV.setText(prod.getPrix());
            codeViewHolder.codeParrainageTV.setText(prod.getName());

            codeViewHolder.layoutCodeParrainage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayPopupCodeParrainage(prod,codeViewHolder.layoutCodeParrainage);
                }
            });

        }
        else if (viewType == VIEW_TYPE_PRODUCT) {
            ViewHolderProduct productViewHolder = (ViewHolderProduct) holder;

            // Requires getImages() to hold at least one entry; only the first image is shown.
            Glide.with(context).load(prod.getImages().get(0)).apply(requestOptions).into(productViewHolder.imageProduct);

            productViewHolder.productInPoint.setText(prod.getPrix());
            // Price in points times the user's dollar rate; for example a rate of "0.05" and a
            // prix of "300" give 15.0, shown as " $ 15.00". prix must be integer text here,
            // because Integer.parseInt is used.
            double dollarAmount=Double.valueOf(utils.getCurrentUserNotif(context,"adapter").getCurrencyDollar())*Integer.parseInt(prod.getPrix());
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            String formattedValue = String.format("%.2f", dollarAmount);
            productViewHolder.productInDollar.setText(" $ "+formattedValue);
            // Every bind resets the row to the points view with the matching icon, so a toggle
            // made before recycling is not carried over.
            productViewHolder.layoutproductInPoint.setVisibility(View.VISIBLE);
            productViewHolder.productInDollar.setVisibility(View.GONE);
            productViewHolder.transfertIcon.setImageDrawable(ContextCompat.getDrawable ( context,R.drawable.sntattodollar));


            // Keeps at most the first 20 characters; Math.min stops substring from failing on
            // shorter names.
            String prodName= prod.getName().substring(0,Math.min(prod.getName().length(), 20));
            productViewHolder.productName.setText(prodName);
            // Recharge items hide the cart area and show the showProduct button instead; the image
            // is disabled so tapping it does not open the details screen.
            if(prod.getType().equals("recharge")){
                productViewHolder.cartNameLayout.setVisibility(View.GONE);
                productViewHolder.showProduct.setVisibility(View.VISIBLE);
                productViewHolder.imageProduct.setEnabled(false);

            }
            else {
                productViewHolder.cartNameLayout.setVisibility(View.VISIBLE);
                productViewHolder.showProduct.setVisibility(View.GONE);
                productViewHolder.imageProduct.setEnabled(true);
            }

            productViewHolder.showProduct.setOnClickListener(view -> {
                // Disabled so repeated taps cannot stack popups; it is re-enabled by close, by
                // send or when the dialog is dismissed.
                productViewHolder.showProduct.setEnabled(false);
                displayPopupMobileCard(prod,productViewHolder.showProduct);
            });

            productViewHolder.addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the product through utils.setProductDetails and starts
                    // ShowProductDetailsActivity with no intent extras; the image click below does
                    // the same.
                    utils.setProductDetails(prod);
                    Intent intent =new Intent( context,ShowProductDetailsActivity.class);
                    myAct.startActivity(intent);
                }
            });

            productViewHolder.imageProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utils.setProductDetails(prod);
                    Intent intent =new Intent( context,ShowProductDetailsActivity.class);
                    myAct.startActivity(intent);
                }
            });

            // Switches between the points view and the dollar text and swaps the icon to match.
            productViewHolder.transfertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The direction is taken from this row's own visibility, and onBindViewHolder
                    // resets each row to show points.
                    if(productViewHolder.productInDollar.getVisibility()==View.VISIBLE)
                    {
                        productViewHolder.layoutproductInPoint.setVisibility(View.VISIBLE);
                        productViewHolder.productInDollar.setVisibility(View.GONE);
                        productViewHolder.transfertIcon.setImageDrawable(ContextCompat.getDrawable ( context,R.drawable.sntattodollar));
                    }
                    else {
                        productViewHolder.layoutproductInPoint.setVisibility(View.GONE);
                        productViewHolder.productInDollar.setVisibility(View.VISIBLE);
                        productViewHolder.transfertIcon.setImageDrawable( ContextCompat.getDrawable (context,R.drawable.dollartosntat));
                    }
                }
            });
        }


        else if (viewType == VIEW_TYPE_PRET) {
            ViewHolderPret pretViewHolder = (ViewHolderPret) holder;
            // The name is shown in full here, unlike product rows, which cut it to 20 characters.
            pretViewHolder.pretName.setText(prod.getName());
            pretViewHolder.pretPrice.setText(prod.getPrix());

            pretViewHolder.layoutPret.setOnClickListener(view -> {

                // Reset before each popup, because a previous pret popup may have left the shared
                // flag false.
                canBuyPret=true;
                displayPopupEndCommande(prod);
            });
        }


    }

    /**
     * Builds the installment dialog for a pret product. It fills the spinner with month counts the
     * user's counter can cover, shows the total and per-month amount for the chosen count, and on
     * confirm sends the order or refuses it. The dialog is held in a local variable, separate from
     * the field with the same name.
     */
    public void displayPopupEndCommande(Product productPret) {
        // Parsed with Double.valueOf; a non-numeric prix throws before the dialog is built.
        double allPrice=Double.valueOf(productPret.getPrix());
        View view = LayoutInflater.from(myAct).inflate(R.layout.popup_confirm_buy_pret, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog alertDialogMobileCard = builder.create();
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();

        SwitchCompat switchCompat= (SwitchCompat) view.findViewById(R.id.idSwitch);
        TextView countOfProduct=(TextView) view.findViewById(R.id.byPretTV);
        // The count text and the switch in this shared layout are not used for pret purchases.
        countOfProduct.setVisibility(View.GONE);
        switchCompat.setVisibility(View.GONE);

        TextView partByMonth=(TextView) view.findViewById(R.id.partByMonth);
        TextView confirmBuy=(TextView) view.findViewById(R.id.confirmBuy);

        TextView totalAmount=(TextView) view.findViewById(R.id.totalAmount);
        Spinner spinnerId=(Spinner) view.findViewById(R.id.spinnerId);
        // numberTest starts empty and grows by one slot per accepted month count. partEntière is a
        // one-element array so the anonymous spinner listener can write to it, because captured
        // locals must be effectively final.
        String numberTest[] = {};
        int partEntière[]={0};

        // getPriceCounter comes from the host activity, so this popup only works when myAct is a
        // ProductActivity; the counter must parse as a double.
        String priceCounter = ((ProductActivity) myAct).getPriceCounter();

        // offer only the installment counts whose total (price + 10% per month) fits the counter
        for (int i = 2; i <=12; i++) {

            // Total is floor(price + 10% of price per month). For a price of 1000 and a counter of
            // "1500": 2 months gives 1200, 3 gives 1300, 4 gives 1400 and 5 gives 1500, which are
            // all kept, while 6 gives 1600 and stops qualifying. The spinner then offers "2" to
            // "5" in ascending order.
            if((int)Math.floor( ((10 * i) / 100.0) * allPrice + allPrice )<= Double.parseDouble(priceCounter))
            {
                String elementToAdd = String.valueOf(i);
                numberTest = Arrays.copyOf(numberTest, numberTest.length + 1);
                numberTest[numberTest.length - 1] = elementToAdd;
            }
        }

        // When no count fits, the spinner is disabled and canBuyPret is false, so confirmBuy only
        // dismisses the dialog and shows an error toast.
        if(numberTest.length<1)
        {
            spinnerId.setEnabled(false);
            canBuyPret=false;
        }

        // The adapter is set even when the array is empty, which leaves the spinner blank.
        ArrayAdapter<String> adapterPhase = new ArrayAdapter<>(context, R.layout.item_list_spinner, numberTest);
        adapterPhase.setDropDownViewResource(R.layout.list_spinner);
        spinnerId.setAdapter(adapterPhase);
        spinnerId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                totalAmount.setText("0");
                partByMonth.setText("0");

            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = adapterView.getItemAtPosition(i).toString();
                if( ! selectedItem.toString().isEmpty())
                {
                    int valSpinner = Integer.parseInt(selectedItem.toString());
                    if(valSpinner >=2 && valSpinner <=12)
                    {
                        // Same formula as the filtering loop, so the amount shown matches what
                        // passed the counter check. For a price of 999 over 3 months, floor(999 +
                        // 299.7) = 1298.
                        partEntière[0] =(int)Math.floor( allPrice+(((10 * valSpinner) / 100.0) * allPrice));

                        totalAmount.setText(String.valueOf(partEntière[0]));
                        // Integer division drops the remainder: 1298 / 3 shows 432 per month, and
                        // 1500 / 5 shows 300.
                        partByMonth.setText(String.valueOf(partEntière[0]/valSpinner));
                    }

                    else {
                        totalAmount.setText("0");
                        partByMonth.setText("0");
                    }
                }
                else {
                    totalAmount.setText("0");
                    partByMonth.setText("0");
                }

            }
        });


        confirmBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked at click time, not at popup build time, so the shared flag's current
                // value decides.
                if(!canBuyPret)
                {
                    alertDialogMobileCard.dismiss();
                    Toasty.error(context, "العداد الخاص بك لا يسمح لك بالدفع على أقساط", Toasty.LENGTH_LONG, true).show();
                }
                else {
                    try {
                        // Disabled before sending to block a second submission. The catch
                        // re-enables it if building the request throws, including a null selection
                        // from getSelectedItem.
                        confirmBuy.setEnabled(false);
                        sendRequestBuyPret(productPret.getId(),spinnerId.getSelectedItem().toString(),alertDialogMobileCard);
                    }
                    catch (Exception e){
                        confirmBuy.setEnabled(true);
                    }
                }


            }
        });
    }

    /**
     * Sends the pret request with the chosen month count as text. Success and a network error
     * both dismiss the dialog and show a toast; no balance is updated here.
     */
    public void sendRequestBuyPret(String idPret, String period,AlertDialog alertDialog) throws JSONException {
        // The endpoint path is a fixed suffix appended to utils.baseURLMarket; the body keys below
        // are the names that endpoint reads.
        String URL = utils.baseURLMarket+"EFZJBDCBJEFJKDNCNJCFFRF";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("HVSHXBEJF", idPret);
        jsonBody.put("nxdjqencxklj54f",utils.getCurrentUserNotif(context,"adapter").getUserId() );
        // The month count goes as the spinner's string, not as a number.
        jsonBody.put("JNXHKQLKDJEL",period );
        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST,
                URL,
                jsonBody,
                response -> {
                    try {
                        alertDialog.dismiss();
                        Toasty.success(context, "تم إرسال الطلب ",Toasty.LENGTH_LONG, true).show();
                    } catch (Exception e) {
                        alertDialog.dismiss();
                        e.printStackTrace();
                    }
                }, (Response.ErrorListener) error -> {
            Log.e("VOLLEY***", error.toString());
            alertDialog.dismiss();
            Toasty.error(context, "لم يتم إرسال الطلب", Toasty.LENGTH_LONG, true).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // requestHeader receives the exact JSON text sent as the body, so the body must
                // not change after the request is built.
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // 10-second timeout with zero retries, so Volley does not resend this POST after a
        // timeout.
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObj);
    }

    /**
     * "codeParrainage" maps to the code layout and "pret" to the pret layout; every other type,
     * including "recharge", uses the product layout. getType() must not be null.
     */
    @Override
    public int getItemViewType(int position) {
        Product eleme = productList.get(position);
        if (eleme.getType().equals("codeParrainage")) {
            return VIEW_TYPE_CODE;
        }
        else if(eleme.getType().equals("pret")){
            return VIEW_TYPE_PRET;
        }
         else {
            return VIEW_TYPE_PRODUCT;
        }
    }

    /**
     * Size of the list held by reference; the caller must notify the adapter after changing it.
     */
    @Override
        public int getItemCount() {
            return productList.size();
        }

//----view holder-----------------------------------------------------------

public class ViewHolderProduct extends RecyclerView.ViewHolder {

        TextView productName;
        LinearLayout layoutproductInPoint;
        TextView productInDollar;
        TextView productInPoint;
    ImageView imageProduct;
        ImageView addToCart,showProduct;
        ImageView transfertIcon;
        LinearLayout cartNameLayout;

        /**
         * Looks up each child view once per holder so binding does not repeat findViewById.
         */
        public ViewHolderProduct(@NonNull View itemView) {
            super(itemView);

            showProduct=(ImageView) itemView.findViewById(R.id.showProduct);
            productInDollar=(TextView) itemView.findViewById(R.id.productInDollar);
            productInPoint=(TextView) itemView.findViewById(R.id.productInPoint);
            addToCart= (ImageView) itemView.findViewById(R.id.addToCart);
            productName= (TextView) itemView.findViewById(R.id.productName);

            cartNameLayout=(LinearLayout) itemView.findViewById(R.id.cartNameLayout);
            imageProduct=(ImageView) itemView.findViewById(R.id.imageProduct);
            transfertIcon=(ImageView) itemView.findViewById(R.id.transfertIcon);
            layoutproductInPoint=(LinearLayout) itemView.findViewById(R.id.layoutproductInPoint);
        }
    }

    /**
     * Holder for code rows; only the price, the code text and the clickable container are bound.
     */
    public class ViewHolderCode extends RecyclerView.ViewHolder {

        TextView codeParrainagePriceTV;
        TextView codeParrainageTV;
        RelativeLayout layoutCodeParrainage;

        public ViewHolderCode(@NonNull View itemView) {
            super(itemView);

            codeParrainagePriceTV=(TextView) itemView.findViewById(R.id.codeParrainagePriceTV);
            codeParrainageTV=(TextView) itemView.findViewById(R.id.codeParrainageTV);
            layoutCodeParrainage=(RelativeLayout) itemView.findViewById(R.id.layoutCodeParrainage);
        }
    }

    /**
     * Holder for pret rows; layoutPret is the tap target that opens the installment popup.
     */
    public class ViewHolderPret extends RecyclerView.ViewHolder {

        TextView pretName;
        TextView pretPrice;

        RelativeLayout layoutPret;

        public ViewHolderPret(@NonNull View itemView) {
            super(itemView);

            pretName=(TextView) itemView.findViewById(R.id.pretName);

            pretPrice= (TextView) itemView.findViewById(R.id.pretPrice);

            layoutPret=(RelativeLayout) itemView.findViewById(R.id.layoutPret);

        }
    }

    /**
     * Shows the mobile recharge dialog and stores it in alertDialogMobileCard. On send it checks
     * the point balance and a non-empty phone field, then calls sendRequestRecharge. showProduct
     * is re-enabled on close, send and dismiss.
     */
    public void displayPopupMobileCard(Product product,ImageView showProduct) {


        View view = LayoutInflater.from(myAct).inflate(R.layout.popup_buy_mobile_card, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Overwrites the shared field; the close, send and dismiss code below reads it back.
        alertDialogMobileCard = builder.create();
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();

        ImageView close= (ImageView) view.findViewById(R.id.closePopup);
        TextView sendButton=(TextView) view.findViewById(R.id.sendButton);
        CountryCodePicker codePick =(CountryCodePicker) view.findViewById(R.id.ccp);
        EditText phoneUser =(EditText) view.findViewById(R.id.phoneUser);

        close.setOnClickListener(view1 -> {
            showProduct.setEnabled(true);

            alertDialogMobileCard.dismiss();
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Re-enabled right away, so the row button works again even while the dialog stays
               // open with a validation toast.
               showProduct.setEnabled(true);
                try {
                    double productPrice=Double.valueOf(product.getPrix()) ;
                    // The balance is read fresh from utils at click time, not when the popup
                    // opened.
                    double pointCounter = Double.valueOf(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());

                    // The country code digits and the raw phone text are joined with no separator;
                    // for example "33" and "612" give "33612". The text is not trimmed here,
                    // unlike the emptiness check below.
                    String numTel=codePick.getSelectedCountryCode()+phoneUser.getText();

                    // Strict comparison: a price equal to the balance, for example 500 against 500
                    // points, is treated as insufficient.
                    if(productPrice<pointCounter)
                    {
                        if (TextUtils.isEmpty(phoneUser.getText().toString().trim())) {
                         Toast.makeText(context, R.string.plzAllData,     Toast.LENGTH_LONG).show();
                        }

                        else {
                            // Disabled and relabelled before sending so the request cannot be sent
                            // twice; the dialog is dismissed by the response or error handler.
                            sendButton.setEnabled(false);
                            sendButton.setText("جاري الإرسال");

                            sendRequestRecharge(product.getId(), numTel,alertDialogMobileCard);

                        }

                    }
                    else {
                        Toast.makeText(context, R.string.soldInsufissant,     Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    alertDialogMobileCard.dismiss();
                }


            }
        });


        // Covers dismissal by back press or outside tap, since the dialog is cancelable.
        alertDialogMobileCard.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showProduct.setEnabled(true);
            }
        });

    }

    /**
     * Shows the referral-code purchase dialog with the product name and stores it in
     * alertDialogMobileCard. Confirm checks the balance with the same strict comparison and calls
     * sendRequestBuyCode; cancel, confirm and dismiss all re-enable the passed row layout.
     */
    public void displayPopupCodeParrainage(Product product, RelativeLayout showProduct) {

        View view = LayoutInflater.from(myAct).inflate(R.layout.popup_buy_code_parrainage, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogMobileCard = builder.create();
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();

        TextView codeToBuy= (TextView) view.findViewById(R.id.codeToBuy);
        ImageView cancelCodeBuy= (ImageView) view.findViewById(R.id.cancelCodeBuy);
        ImageView confirmCodeBuy= (ImageView) view.findViewById(R.id.confirmCodeBuy);
        codeToBuy.setText(product.getName());

        cancelCodeBuy.setOnClickListener(view1 -> {
            showProduct.setEnabled(true);
            alertDialogMobileCard.dismiss();
        });

        confirmCodeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProduct.setEnabled(true);
                try {
                    double productPrice=Double.valueOf(product.getPrix()) ;
                    double pointCounter = Double.valueOf(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());

                    if(productPrice<pointCounter)
                    {
                        // Disabled before sending so the purchase cannot be sent twice; the dialog
                        // closes in the response handlers.
                        confirmCodeBuy.setEnabled(false);

                        sendRequestBuyCode(product.getId(), alertDialogMobileCard);
                    }
                    else {
                        Toast.makeText(context, R.string.soldInsufissant,     Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    alertDialogMobileCard.dismiss();
                }


            }
        });

        alertDialogMobileCard.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showProduct.setEnabled(true);
            }
        });

    }

    /**
     * Posts the code purchase with the product id and the current user's id, referral code and
     * login date.
     */
    public void sendRequestBuyCode(String idProd,AlertDialog alertDialog) throws JSONException {
        String URL = utils.baseURLMarket+"SDHBGECBGHJGFRRBCFJHRGE";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("sajhnsajkzsz", idProd);
        jsonBody.put("ADjhXxh22G",utils.getCurrentUserNotif(context,"adapter").getUserId() );
        jsonBody.put("aSQAZCDERZF",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage() );
        jsonBody.put("GVGdxdszFDCZs",utils.getCurrentUserNotif(context,"adapter").getUserDateLogin() ); //userDateLogin

        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST,
                URL,
                jsonBody,
                response -> {
                    try {
                        // The dialog is dismissed first, before any branch below, so it closes
                        // even if parsing the response fails.
                        alertDialog.dismiss();

                        // "isBlock" is checked before "isOpen". Its integer is stored in
                        // utils.numberDayBlock before BloquageActivity starts and the host
                        // finishes; a non-integer value throws into the catch below.
                        if(response.has("isBlock")){
                            utils.numberDayBlock=response.getInt("isBlock");
                            Intent intent = new Intent(context,BloquageActivity.class);
                            context.startActivity(intent);
                            myAct.finish();
                        }

                        else if(response.has("isOpen")){
                            if (utils.progressBar != null) {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            // Clears the whole sharedPreferencesTelNew store, but only when it
                            // holds "userId". commit() writes synchronously, so the data is gone
                            // before LoginActivity starts.
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            // Chat logout is started without waiting for its result before the
                            // login screen opens.
                            signOut();
                            Intent intent = new Intent(context,LoginActivity.class);
                            context.startActivity(intent);
                            myAct.finish();
                        }

                        else{
                            // Both keys must be present, or getString throws and neither the toast
                            // nor the refresh runs. After the update, the host must be a
                            // userStoreActivity so its code list can be reloaded.
                            utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));
                            Toasty.success(context, "تم إرسال الطلب ",Toasty.LENGTH_LONG, true).show();
                            ((userStoreActivity) myAct).getcodeParrainageProduct();

                        }
                    } catch (JSONException e) {
                        alertDialog.dismiss();
                        e.printStackTrace();
                    }
                }, (Response.ErrorListener) error -> {
            Log.e("VOLLEY***", error.toString());
            alertDialog.dismiss();
            Toasty.error(context, "لم يتم إرسال الطلب", Toasty.LENGTH_LONG, true).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObj);
    }

    /**
     * Posts a recharge order with the phone number, product id and the current user's id, name and
     * login date; the response is handled like the code purchase.
     */
    public void sendRequestRecharge(String idProd, String numTel,AlertDialog alertDialog) throws JSONException {
        String URL = utils.baseURLMarket+"GHFSDFR024ZQSD54ERFR544G";
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Y147E047FREDE", numTel);
        jsonBody.put("IG75JUDES021EZ",utils.getCurrentUserNotif(context,"adapter").getUserId() );
        jsonBody.put("Y0Q214S587ZSDZ",utils.getCurrentUserNotif(context,"adapter").getUserNom());
        jsonBody.put("OLJHUY2GTF1D36",idProd);
        jsonBody.put("KF5D4FR0S5ED",utils.getCurrentUserNotif(context,"adapter").getUserDateLogin() );
        JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST,
                URL,
                jsonBody,
                response -> {
                    try {
                        alertDialog.dismiss();

                        if(response.has("isBlock")){
                            utils.numberDayBlock=response.getInt("isBlock");
                            Intent intent = new Intent(context,BloquageActivity.class);
                            context.startActivity(intent);
                            myAct.finish();
                        }

                        else if(response.has("isOpen")){
                            if (utils.progressBar != null) {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            signOut();
                            Intent intent = new Intent(context,LoginActivity.class);
                            context.startActivity(intent);
                            myAct.finish();
                        }

                        else{
                            // On success the whole response object is passed to
                            // utilsFunction.updateSharedPref instead of reading separate balance
                            // fields.
                            utilsFunction.updateSharedPref(response);

                            Toasty.success(context, "تم إرسال طلب الشحن", Toasty.LENGTH_LONG, true).show();

                        }
                    } catch (JSONException e) {
                        alertDialog.dismiss();
                        e.printStackTrace();
                    }
                }, (Response.ErrorListener) error -> {
            Log.e("VOLLEY***", error.toString());
            alertDialog.dismiss();
            Toasty.error(context, "لم يتم إرسال الطلب", Toasty.LENGTH_LONG, true).show();

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObj);
    }

    /**
     * Logs out of the chat session; both callbacks are empty, so callers continue at once and any
     * failure goes unreported.
     */
    public void signOut(){
        {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(CometChatException e) {

                }
            });
        }
    }


    /**
     * Posts an add-to-cart request with only the product and user ids. No dialog is involved:
     * network errors are only logged, and the default retry policy applies since none is set.
     */
    public void sendRequestAddToCart(String idProd)
    {
      try {
          String URL = utils.baseURLMarket+"QSAKSMZJDEKNCFHKJRHNBCFR";
          JSONObject jsonBody = new JSONObject();
          jsonBody.put("bvddheuiaz7d", idProd);
          jsonBody.put("nxdjqencxklj54f",utils.getCurrentUserNotif(context,"adapter").getUserId() );
          JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST,
                  URL,
                  jsonBody,
                  response -> {
                      try {

                          // Same "isBlock", then "isOpen", then success order as the purchase
                          // requests.
                          if(response.has("isBlock")){
                              utils.numberDayBlock=response.getInt("isBlock");
                              Intent intent = new Intent(context,BloquageActivity.class);
                              context.startActivity(intent);
                              myAct.finish();
                          }

                          else if(response.has("isOpen")){
                              if (utils.progressBar != null) {
                                  utils.progressBar.setProgressDisplayAndInvalidate(0);
                              }

                              if (utils.sharedPreferencesTelNew.contains("userId")) {
                                  SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                  editor.clear();
                                  editor.commit();
                              }
                              signOut();
                              Intent intent = new Intent(context,LoginActivity.class);
                              context.startActivity(intent);
                              myAct.finish();
                          }

                          else{
                              Toasty.success(context, "تم إضافة المنتوج",Toasty.LENGTH_LONG, true).show();
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }, (Response.ErrorListener) error -> {
              Log.e("VOLLEY***", error.toString());

          }) {
              @Override
              public Map<String, String> getHeaders() {
                  return utilsFunction.requestHeader(context,jsonBody.toString());
              }
              @Override
              public String getBodyContentType() {
                  return "application/json; charset=utf-8";
              }

          };
          MyApplication.getRequestQueue().add(jsonObj);
      }
      catch (Exception ee){}
    }


}
