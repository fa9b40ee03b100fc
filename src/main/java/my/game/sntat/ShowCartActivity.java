/*
 * Shows the signed-in user's shopping cart, lets them edit it, and sends the order either paid in
 * full or split into monthly parts. onCreate sets up the views and list, then getAllProductCart
 * loads the items, the total and the counter limit (amountCounter) from the server. The save
 * button opens displayPopupEndCommande to pick full or part payment, and then displaypopupUserInfo
 * collects delivery details before sendCommandProductInCart posts the order. When the cached user
 * lacks a token, utils.getCurrentUserNotif is called with a tag, and the registered receiver
 * repeats the matching step once a RESULT_CURRENT_USER broadcast with that tag arrives. Cart
 * quantities are posted back to the server on every pause.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCartActivity extends AppCompatActivity {

    RecyclerView listProductRV;
    ProgressBar pBar;
    TextView prixTotal;
    /**
     * Backing list shared with the adapter; the cart response appends to it and the adapter is
     * then notified of the change.
     */
    List<ProductCart> productCartList;
    RecycleListProductCartAdapter recycleListProductCartAdapter;
    ImageView goToMain;
    /**
     * Kept as a field so the close and send lambdas can dismiss the dialog that
     * displaypopupUserInfo created.
     */
    AlertDialog alertDialogProductCard;
    LinearLayout saveProductToCart;
    /**
     * Counter limit taken from the cart response's priceCounter; it caps which part counts are
     * offered and is checked again on confirm. It stays empty until a cart response has been
     * parsed.
     */
    String amountCounter="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cart);
        // initViews must run first because initVar attaches the layout manager and adapter to the
        // RecyclerView it looks up; the list must exist before getAllProductCart adds to it.
        initViews();
        initVar();
        getAllProductCart();
        goToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveProductToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart does nothing, so the order popups never open without items.
                if(!productCartList.isEmpty()){
                    // If any of token, id or login date is missing, the user is fetched with the
                    // tag displayPopupEndCommande, and the receiver reopens the popup when the
                    // result broadcast arrives.
                    if(utils.getCurrentUser().getUserToken() ==null||utils.getCurrentUser().getUserId() ==null||utils.getCurrentUser().getUserDateLogin() ==null) {
                        utils.getCurrentUserNotif(getApplicationContext(), "displayPopupEndCommande");
                    }else{
                        displayPopupEndCommande();
                    }
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // The receiver is unregistered before leaving so it stops reacting to user broadcasts once
        // this screen is gone.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), ProductActivity.class));
        finish();
    }
    public void displayPopupEndCommande(){
        // prixTotal holds the server total as plain digits, so it parses directly as the base
        // price for the part calculations.
        double allPrice =Double.valueOf(prixTotal.getText().toString());
        View view = LayoutInflater.from(this).inflate(R.layout.popup_confirm_buy, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog alertDialogMobileCard = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        alertDialogMobileCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMobileCard.show();



        SwitchCompat idSwitch=view.findViewById(R.id.idSwitch);
        TextView partByMonth=view.findViewById(R.id.partByMonth);
        TextView firstPart=view.findViewById(R.id.firstPart);
        TextView confirmBuyButton=view.findViewById(R.id.confirmBuy);
        TextView totalAmount=view.findViewById(R.id.totalAmount);
        Spinner spinnerId=view.findViewById(R.id.spinnerId);
        // Part payment starts off; the spinner is only enabled when the switch is turned on.
        spinnerId.setEnabled(false);
        // One-element array so the anonymous listeners can share and change the chosen total; it
        // stays 0 until a spinner item is handled.
        int[]partAmount=new int[1];

        // Offer only the part counts whose total (10% extra per part) fits within the counter
        String[] arrayField = {};
        for (int p = 2; p <= 12; p++) {
            // Each part adds 10% of the price: price 1000 with p = 3 gives floor(0.3 * 1000 +
            // 1000) = 1300. With amountCounter 1500, p = 2..5 pass (p = 5 gives exactly 1500) and
            // p = 6 gives 1600, so it and every higher count are left out.
            int amountToSend=(int)Math.floor(p*10/100.0*allPrice+allPrice);
            // The array grows by one copy per accepted count, so the spinner lists the allowed
            // counts in ascending order.
            if(amountToSend<=Double.parseDouble(amountCounter)){
                String element = String.valueOf(p);
                String[] moreArrayField = new String[arrayField.length + 1];
                System.arraycopy(arrayField, 0, moreArrayField, 0, arrayField.length);
                moreArrayField[moreArrayField.length - 1] = element;
                arrayField = moreArrayField;

            }
        }
        // With no allowed count, the switch is disabled and only full payment remains.
        if(arrayField.length<1){idSwitch.setEnabled(false);}

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.item_list_spinner, arrayField);
        arrayAdapter.setDropDownViewResource(R.layout.list_spinner);
        spinnerId.setAdapter(arrayAdapter);
        // Same array object as partAmount, not a copy, so the selection listener and the confirm
        // button see the same value.
        final int[] partieEntiere=partAmount;

        spinnerId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String StrieId = adapterView.getItemAtPosition(i).toString();
                // Any blank or out-of-range entry resets the three amounts to 0 instead of showing
                // a partial calculation.
                if(StrieId.toString().isEmpty()){
                    totalAmount.setText("0");
                    partByMonth.setText("0");
                    firstPart.setText("0");
                }else{
                    int intValue=Integer.parseInt(StrieId.toString());
                    if(intValue>=2&&intValue<=12){
                        // Same formula as the filter above: 1000 with 3 parts gives 1300.
                        partieEntiere[0] =(int)Math.floor(allPrice+intValue*10/100.0*allPrice);
                        totalAmount.setText(String.valueOf(partieEntiere[0]));
                        // Integer division: 1300 over 3 parts shows 433 for both the monthly part
                        // and the first part; the remainder of 1 is not shown.
                        partByMonth.setText(String.valueOf(partieEntiere[0]/intValue));
                        firstPart.setText(String.valueOf(partieEntiere[0]/intValue));
                    }else{
                        totalAmount.setText("0");
                        partByMonth.setText("0");
                        firstPart.setText("0");
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                totalAmount.setText("0");
                partByMonth.setText("0");
                firstPart.setText("0");
            }
        });

        idSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The switch only toggles whether the amount fields and spinner are enabled; the
                // amounts themselves come from the spinner listener.
                if(idSwitch.isChecked()){
                    partByMonth.setEnabled(true);
                    firstPart.setEnabled(true);
                    totalAmount.setEnabled(true);
                    spinnerId.setEnabled(true);
                }else{
                    partByMonth.setEnabled(false);
                    firstPart.setEnabled(false);
                    totalAmount.setEnabled(false);
                    spinnerId.setEnabled(false);
                }
            }
        });

        confirmBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(idSwitch.isChecked()){

                    // Part payment needs two checks: the counter must cover the full total with
                    // its 10% per part, and the user's point balance must cover one monthly part.
                    // For example, total 1300 in 3 parts needs amountCounter of at least 1300 and
                    // a balance of at least 433.
                    if(Double.parseDouble(amountCounter)>=partieEntiere[0]&&Double.parseDouble(partByMonth.getText().toString().trim())<=Double.parseDouble(utils.getCurrentUser().getUserMontantPoint())){
                        alertDialogMobileCard.dismiss();
                        displaypopupUserInfo(true,spinnerId.getSelectedItem().toString());
                    }else{
                        alertDialogMobileCard.dismiss();
                        // The error toast tells which check failed: the counter limit first,
                        // otherwise the balance for the first part.
                        if(Double.parseDouble(amountCounter)<partieEntiere[0]){
                            Toasty.error(getApplicationContext(), "العداد الخاص بك لا يسمح لك بالدفع على أقساط", Toast.LENGTH_LONG, true).show();
                        }else{Toasty.error(getApplicationContext(), "رصيدك غير كافي لتسديد الدفعة الأولى", Toast.LENGTH_LONG, true).show();}

                    }
                }else{
                    alertDialogMobileCard.dismiss();
                    // Without part payment, the flow goes to the full-price balance check.
                    saveProdauctClickListener();
                }



            }
        });

    }
    public void saveProdauctClickListener(){
        double countTotalPriceInt=Double.valueOf(prixTotal.getText().toString());
        // Full payment needs a balance strictly greater than the total; a balance equal to the
        // total is refused. The user is fetched with the tag adapter to read the balance.
        if(countTotalPriceInt < Double.valueOf(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserMontantPoint())){
            displaypopupUserInfo(false,"empty");
        }else{
            // The button is re-enabled here so the user can retry after topping up.
            saveProductToCart.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
        }
    }
    public void beforeFinish(){
        // Unregistering through the shared local broadcast manager matches the registration in
        // onPostResume.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }
    public void initViews(){
        listProductRV=findViewById(R.id.listProductRV);
        pBar=findViewById(R.id.pBar);
        prixTotal=findViewById(R.id.prixTotal);
        goToMain=findViewById(R.id.goToMain);
        saveProductToCart=findViewById(R.id.saveProductToCart);
    }
    public void initVar(){
        listProductRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        productCartList=new ArrayList<>();
        recycleListProductCartAdapter=new RecycleListProductCartAdapter(this,productCartList,this);
        listProductRV.setAdapter(recycleListProductCartAdapter);

    }
    public void updateTotalPrice(){
        long countTotalPriceInt=0;
        for (int i = 0; i < productCartList.size(); i++) {
            // Each line adds price times quantity, both parsed as integers: lines (250, 2) and
            // (100, 3) give 800, shown as the new total.
            countTotalPriceInt = (long) (countTotalPriceInt + Integer.parseInt(productCartList.get(i).getPrice()) * Integer.parseInt(productCartList.get(i).getQuantity()));
        }
        prixTotal.setText(String.valueOf(countTotalPriceInt));
    }
    private BroadcastReceiver receiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_CURRENT_USER broadcasts are acted on; the fromWhere extra names which
            // step to repeat now that the user data is available.
            if(intent.getAction().equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("getAllProductCart")){
                    getAllProductCart();
                }if(intent.getExtras().getString("fromWhere").equals("displayPopupEndCommande")){
                    displayPopupEndCommande();
                }

            }

        }
    };
    /**
     * The receiver is registered on every resume. beforeFinish unregisters it, and it is called
     * on every pause and before each finish() in this class.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter intentFilter=new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,intentFilter);
    }
    public void getAllProductCart() {

            // Without a token the user is fetched first with the tag getAllProductCart; the
            // receiver calls this method again when that result arrives.
            if (utils.getCurrentUser().getUserToken() ==null) {
                utils.getCurrentUserNotif(getApplicationContext(),"getAllProductCart");
            } else {

                try {
                    // The user id is appended as the last path segment of the cart endpoint.
                    final String requestURL = utils.baseURLMarket + "QAJEFLKLRJNVFLZQJNSADJEF"+"/"+utils.getCurrentUser().getUserId();
                    JSONObject jsonBody = new JSONObject();

                    // The same body text is passed to requestHeader in getHeaders, so the headers
                    // are built from exactly what is posted.
                    jsonBody.put("erjihnfejvf", "eacfredcfeafca");

                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestURL, jsonBody,
                            response -> {

                                        try {
                                            pBar.setVisibility(View.GONE);
                                            listProductRV.setVisibility(View.VISIBLE);
                                            // Items are appended to productCartList without
                                            // clearing it first; each item's fields are read as
                                            // strings.
                                            JSONArray arrayString = response.getJSONArray("carts");
                                            for (int i = 0;i<arrayString.length();i++){
                                                productCartList.add(new ProductCart(arrayString.getJSONObject(i).getString("id"),arrayString.getJSONObject(i).getString("name"),arrayString.getJSONObject(i).getString("price"),arrayString.getJSONObject(i).getString("image"),arrayString.getJSONObject(i).getString("quantity"),arrayString.getJSONObject(i).getString("color").toString(),arrayString.getJSONObject(i).getString("size").toString()));

                                            }
                                            String totalPrice=response.getString("totalPrice");
                                            // The counter limit is stored before the total is
                                            // shown, so the end-of-order popup has both values.
                                            amountCounter=response.getString("priceCounter");
                                            prixTotal.setText(totalPrice);
                                            // The adapter shares productCartList, so notifying it
                                            // is enough to show the newly added items.
                                            recycleListProductCartAdapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // On a parse failure or a network error, only the
                                            // progress bar is hidden; the list keeps whatever was
                                            // already added.
                                            pBar.setVisibility(View.GONE);
                                        }
                                    }, error -> pBar.setVisibility(View.GONE)
                            ) {
                                @Override
                                public Map<String, String> getHeaders() {

                                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());

                                }

                                @Override
                                public String getBodyContentType() {
                                    return "application/json; charset=utf-8";
                                }
                            };
                    MyApplication.getRequestQueue().add(request);


                } catch (JSONException e) {
                    e.printStackTrace();
                    pBar.setVisibility(View.GONE);
                }
            }

    }
    public void displaypopupUserInfo(boolean isAdesPartToBuy,String countPartToBuy) {
        // The save button stays disabled while this popup is open; only closing it, the full-price
        // balance failure or a later retry path re-enables it.
        saveProductToCart.setEnabled(false);

        View view = LayoutInflater.from(this).inflate(R.layout.popup_buy_other_product, null);
        ImageView closePopup = view.findViewById(R.id.closePopup);
        TextView sendButton = view.findViewById(R.id.sendButton);
        EditText userName = view.findViewById(R.id.userName);
        EditText numberPhone = view.findViewById(R.id.numberPhone);
        EditText userAdresse = view.findViewById(R.id.userAdresse);
        EditText userAdresse1 = view.findViewById(R.id.userAdresse1);
        EditText remarque = view.findViewById(R.id.remarque);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Not cancelable, so the dialog closes only through the close icon or the send button
        // logic.
        builder.setCancelable(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialogProductCard = builder.create();
        alertDialogProductCard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogProductCard.show();
        closePopup.setOnClickListener(view1 -> {
            alertDialogProductCard.dismiss();
            saveProductToCart.setEnabled(true);
        });

        sendButton.setOnClickListener(view1 -> {
            double prixProduct =Double.valueOf(prixTotal.getText().toString());
            // The balance is read again at send time through getCurrentUserNotif rather than
            // reusing the value from the first popup.
            double amountPoint=Double.valueOf(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserMontantPoint());
            String userNameNew = userName.getText().toString().trim();
            String numberPhoneNew=numberPhone.getText().toString().trim();
            String userAdresseNew=userAdresse.getText().toString().trim();
            String userAdresse1New=userAdresse1.getText().toString().trim();
            String remarqueNew=remarque.getText().toString().trim();
            // In part mode the balance checks already ran in the first popup, so only the required
            // fields are checked here.
            if(isAdesPartToBuy){
                // Name, phone and both address fields are required; the remark may be empty and is
                // then left out of the request.
                if(!TextUtils.isEmpty(userNameNew)&&!TextUtils.isEmpty(numberPhoneNew)&&!TextUtils.isEmpty(userAdresseNew)&&!TextUtils.isEmpty(userAdresse1New)){
                    sendButton.setEnabled(false);
                    alertDialogProductCard.dismiss();
                    sendCommandProductInCart(userNameNew,userAdresse1New,userAdresseNew,numberPhoneNew,countPartToBuy,remarqueNew);
                    // The order request is queued before finish(), so its callbacks run after this
                    // screen closes and use the application context for toasts and navigation.
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), ProductActivity.class));
                    finish();
                }else{Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();}
            }else{
            // Full payment repeats the strict check: the total must be below the balance.
            if(prixProduct < amountPoint){
                if(!TextUtils.isEmpty(userNameNew)&&!TextUtils.isEmpty(numberPhoneNew)&&!TextUtils.isEmpty(userAdresseNew)&&!TextUtils.isEmpty(userAdresse1New)){
                    sendButton.setEnabled(false);
                    alertDialogProductCard.dismiss();
                    // The string empty is the marker sendCommandProductInCart uses to leave out
                    // the part count.
                    sendCommandProductInCart(userNameNew,userAdresse1New,userAdresseNew,numberPhoneNew,"empty",remarqueNew);
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), ProductActivity.class));
                    finish();
                }else{Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();}
            }else{
                // On a failed balance check the popup closes and the save button is usable again.
                saveProductToCart.setEnabled(true);
                alertDialogProductCard.dismiss();
                Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
            }
            }

        });

    }
    @Override
    protected void onPause() {
            // Quantities changed in the list are pushed to the server each time the screen pauses,
            // but only if the cart has items.
            if(!productCartList.isEmpty()){
                saveQuantityProductInCart();
            }


        // Pairs with the registration in onPostResume so the receiver is not left registered while
        // paused.
        beforeFinish();
        super.onPause();
    }
    public void saveQuantityProductInCart(){

            // Without a token, the user is fetched with the tag saveQuantityProductInCart; the
            // receiver has no branch for that tag, so this save is not repeated.
            if (utils.getCurrentUser().getUserToken() ==null) {
                utils.getCurrentUserNotif(getApplicationContext(),"saveQuantityProductInCart");
            } else {

                try {
                    final String requestURL = utils.baseURLMarket + "AQMGTRJLRKTNBGVKTRJYRSKD";
                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsPointDimond = new JSONArray();
                    // Only id and quantity are sent for each cart line; the server is given the
                    // current quantities.
                    for (int i = 0; i < productCartList.size(); i++) {
                        JSONObject parent = new JSONObject();
                        parent.put("id", productCartList.get(i).getId());
                        parent.put("quantity", productCartList.get(i).getQuantity());
                        jsPointDimond.put(parent);
                    }
                    jsonBody.put("nqabszhsded", jsPointDimond);
                    // The user id here comes from getCurrentUserNotif with the tag service, not
                    // from getCurrentUser.
                    jsonBody.put("DCHXBJHJXBER", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserId());

                    // Success and error responses are both ignored; nothing on screen depends on
                    // this save.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestURL, jsonBody,
                            response -> {
                                    },
                            error -> {

                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {

                            return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());

                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    };
                    MyApplication.getRequestQueue().add(request);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON build failure only hides the progress bar; no request is sent.
                    pBar.setVisibility(View.GONE);

                }
            }

    }
    public void sendCommandProductInCart(String userNameNew, String userAdresse1New, String userAdresseNew, String numberPhoneNew, String countPartToBuy, String rqM) {
            // Without a token the user is fetched with the tag sendCommandProductInCart, and the
            // order is not sent from here.
            if (utils.getCurrentUser().getUserToken() ==null) {
                utils.getCurrentUserNotif(getApplicationContext(),"sendCommandProductInCart");
            } else {

                try {
                    final String requestURL = utils.baseURLMarket + "KJNDKJENDKJQZBFJERGFTRNG";
                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsPointDimond = new JSONArray();
                    // The order carries the same id and quantity pairs as the quantity save, plus
                    // the user and delivery fields.
                    for (int i = 0; i < productCartList.size(); i++) {
                        JSONObject parent = new JSONObject();
                        parent.put("id", productCartList.get(i).getId());
                        parent.put("quantity", productCartList.get(i).getQuantity());
                        jsPointDimond.put(parent);
                    }
                    jsonBody.put("nqabszhsded", jsPointDimond);
                    jsonBody.put("nxdjqencxklj54f", utils.getCurrentUser().getUserId());
                    jsonBody.put("sfcrqeg5241gtfr", userNameNew);
                    jsonBody.put("sgtrjkydxeed",userAdresse1New);
                    jsonBody.put("dhrtdEDRFTG",userAdresseNew);
                    jsonBody.put("seerqaszxcf", numberPhoneNew);
                    // The remark is sent only when the user typed one.
                    if(!rqM.isEmpty()){
                        jsonBody.put("RDCSKNKDR", rqM);
                    }
                    // The part count is included only for part payment; full payment passes the
                    // marker empty.
                    if(!countPartToBuy.equals("empty")){
                        jsonBody.put("JNXHKQLKDJEL", countPartToBuy);
                    }

                    // The login date is sent along with the user id on every order.
                    jsonBody.put("GVGdxdszFDCZs", utils.getCurrentUser().getUserDateLogin());

                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, requestURL, jsonBody,
                            response -> {

                                        try {
                                            // Response keys pick the outcome in this order:
                                            // blocked, then session reopened elsewhere, then the
                                            // success key, then any other body as a sent order.
                                            if (response.has("isBlock")) {
                                                utils.numberDayBlock = response.getInt("isBlock");
                                                beforeFinish();
                                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                                                finish();
                                            }else if (response.has("isOpen")) {
                                                if(utils.progressBar !=null){
                                                    utils.progressBar.  setProgressDisplayAndInvalidate(0);
                                                }if(utils.sharedPreferencesTelNew.contains("userId")){
                                                    SharedPreferences.Editor edi=utils.sharedPreferencesTelNew.edit();
                                                    // commit writes the cleared preferences
                                                    // synchronously before the login screen starts.
                                                    edi.clear();
                                                    edi.commit();
                                                }
                                                signOut();
                                                beforeFinish();
                                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                                finish();
                                            }
                                            else if(response.has("success")){
                                                Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();

                                            }
                                            else {
                                                Toasty.success(getApplicationContext(), "تم إرسال الطلب", Toast.LENGTH_LONG, true).show();
                                                // The response's new diamond and point amounts
                                                // update the cached user; parse errors in any branch
                                                // are caught and ignored.
                                                utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));
                                            }
                                        }catch (Exception e){

                                        }
                                    },
                                    error -> {
                                        // A network failure or the 12-second timeout shows an
                                        // error toast that the order was not sent.
                                        Toasty.error(getApplicationContext(), "لم يتم إرسال الطلب", Toast.LENGTH_LONG, true).show();
                                    }
                            ) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                                }

                                @Override
                                public String getBodyContentType() {
                                    return "application/json; charset=utf-8";
                                }
                            };
                    // A 12-second timeout with zero retries means Volley never resends the order
                    // after a timeout.
                    request.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    12000,
                                    0,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                            )
                    );

                    MyApplication.getRequestQueue().add(request);


                } catch (JSONException e) {
                    e.printStackTrace();
                    pBar.setVisibility(View.GONE);

                }
            }
    }
    public void  signOut(){
        // Chat logout runs only when utils.chatPrive is anything other than the string false; both
        // callbacks do nothing.
        if(!utils.chatPrive.equals("false")){
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String successMessage) {
                }

                @Override
                public void onError(CometChatException e) {
                }
            });
        }
    }
}
