/*
 * Shows the user's counter totals and a grid of offers loaded from the server, and lets the user
 * send counter points to another user found by referral code. onCreate wires a CustomOffreAdapter
 * over offreList, then fires getListOffre and getCurrentOffre. Either one, if the current user's
 * data is not ready, calls utils.getCurrentUserNotif with its own name as a tag. The receiver,
 * registered in onPostResume, re-runs the method named in the broadcast's fromWhere extra. In the
 * send popup, a successful search stores the friend's codes and name in fields, and confirming
 * posts those fields with an amount that is checked against totalPointFromCounter.
 */
package my.game.sntat;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOffreActivity extends AppCompatActivity {

    /**
     * The adapter reads this same list instance, so getListOffre appends to it rather than
     * replacing it and then notifies the adapter.
     */
    private ArrayList<OffreCount> offreList = new ArrayList<>();

    TextView gagnerDiamond, gagnerPoint;
    ProgressBar pBar;
    GridView gridViewOffre;
    ImageView sendCountToFriend;
    CustomOffreAdapter customOffreAdapter;
    RequestOptions requestOptions ;

    /**
     * These three fields stay empty until a friend search succeeds, and
     * sendRequestToConvertCounter reads them as the recipient.
     */
    String friendSearchedCodeParrainage = "";
    String friendSearchedCodeParrainageSpecial = "";
    String friendSearchedName = "";
    /**
     * Set from pointAmountCounter in getCurrentOffre and 0.0 until that response arrives, so until
     * then any non-empty positive amount fails the send check.
     */
    double totalPointFromCounter = 0.0;

    static {
        // Runs once when the class is initialized, so the native method below can be linked before
        // any instance calls it.
        System.loadLibrary("CSecretManager");
    }

    public native String extractRealSecretFromSecret(String secret, Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_offre);

        initViews();

        requestOptions = new RequestOptions();
        // Glide loads in sendRequestToSearchFriend reuse these options, so transformed images are
        // cached on disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // initViews must run first, because the adapter receives the two counter TextViews and
        // would otherwise get null references.
        customOffreAdapter = new CustomOffreAdapter(this, this, R.layout.list_offre_adapter, offreList,gagnerPoint, gagnerDiamond);
        gridViewOffre.setAdapter(customOffreAdapter);

        // The two requests are independent and complete in any order, and each may defer itself
        // through the user-data broadcast.
        getListOffre();

        getCurrentOffre();


        /**
         * Send points to a friend.
         */
        sendCountToFriend.setOnClickListener(v -> {
            openPopupToSend();
        });

    }

    public void openPopupToSend(){
        // Inflated with a null root, so layout params are set explicitly once the builder holds
        // the view.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_send_count, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText codeParrainageToSearch = view.findViewById(R.id.codeParrainageToSearch);
        ImageView searchFriend = view.findViewById(R.id.searchFriend);
        TextView nameFriendSearched  = view.findViewById(R.id.nameFriendSearched);
        ImageView badgeFriendSearched = view.findViewById(R.id.badgeFriendSearched);
        ShapeableImageView imageFriendSearched = view.findViewById(R.id.imageFriendSearched);

        TextView friendName = view.findViewById(R.id.friendName);
        ImageView friendBadge = view.findViewById(R.id.friendBadge);
        LinearLayout layoutOfMyFriend = view.findViewById(R.id.layoutOfMyFriend);

        EditText wantedmontantETFR = view.findViewById(R.id.wantedmontantETFR);
        TextView confirmSendCount = view.findViewById(R.id.confirmSendCount);

        AlertDialog alertDialogSendCount = builder.create();
        // Overrides the builder's setCancelable(false), so the created dialog can still be
        // dismissed with back or an outside touch.
        alertDialogSendCount.setCancelable(true);
        alertDialogSendCount.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogSendCount.show();


        searchFriend.setOnClickListener(v -> {
            // Empty input is ignored, and a code equal to the user's own regular or special
            // referral code is rejected silently, so users cannot search for themselves.
            String codeParrainageToSearchText = codeParrainageToSearch .getText().toString().trim();
            if(codeParrainageToSearchText.isEmpty()){
                return;
            }
            if(codeParrainageToSearch.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainage()) ||
                    codeParrainageToSearch.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainageSpecial())){
                return;
            }
            try{
                // Disabled before the request and re-enabled only on failure, so after a
                // successful search this popup's search button stays disabled.
                searchFriend.setEnabled(false);
                sendRequestToSearchFriend(searchFriend, codeParrainageToSearchText, nameFriendSearched, badgeFriendSearched, imageFriendSearched,
                        friendName, friendBadge, layoutOfMyFriend);
            }catch (Exception err){}
        });

        confirmSendCount.setOnClickListener(v -> {
            String montantToSendText = wantedmontantETFR .getText().toString().trim();
            // Example: with totalPointFromCounter at 1200, "1500" shows the refusal toast and
            // "800" is sent. An empty field short-circuits before parsing.
            if(montantToSendText.isEmpty() ||
                    Double.parseDouble(montantToSendText) > totalPointFromCounter){
                Toast.makeText(getApplicationContext(), " العداد لا يسمح بالإرسال", Toast.LENGTH_LONG).show();
                return;
            }else{
                // Disabling confirm prevents a second transfer while the request runs, and every
                // response path dismisses the dialog.
                confirmSendCount.setEnabled(false);
                sendRequestToConvertCounter(montantToSendText, alertDialogSendCount );
            }

        });

    }

    /**
     * This method will call service allowing sending generated counter to user point.
     */
    public void sendRequestToConvertCounter(String montantToSend,AlertDialog alertDialogSendCount ){
        String url = utils.baseURLUserManagement + "IKUTJYRHTEZF4EQCX8548CZD";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("CDHEDXSJNBBFF", montantToSend);
            // The sender's id, name and special code come from getCurrentUserNotif with the
            // "service" tag, and the recipient's values come from the last successful search.
            jsonBody.put("JHVHBKJGBKU", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserId());
            jsonBody.put("HVDHBGCDEF", friendSearchedCodeParrainage);
            jsonBody.put("RFJCNDENLKCDR", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserNom());
            jsonBody.put("DSXNKDELKCNL", friendSearchedName);
            jsonBody.put("HYBGVFCDXFG", utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainageSpecial());
            jsonBody.put("NVEJNJCNRFR", friendSearchedCodeParrainageSpecial);

        } catch (Exception err) {
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // The dialog is dismissed before parsing, so a response without a success key
                    // closes the popup with no message.
                    alertDialogSendCount.dismiss();
                    try{
                        // success is compared as the string "true". On success the receiver is
                        // unregistered before leaving for AccueilCompteurActivity.
                        if(response.getString("success").equals("true")){
                            Toast.makeText(getApplicationContext(), "تم إرسال العداد", Toast.LENGTH_LONG).show();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AccueilCompteurActivity.class));
                            finish();
                        }else{
                            Toast.makeText(getApplicationContext(), " العداد لا يسمح بالإرسال", Toast.LENGTH_LONG).show();
                        }

                    }catch (Exception err){ }
                },
                error -> {
                    alertDialogSendCount.dismiss();
                    Toast.makeText(getApplicationContext(), "حدث خطأ في الاتصال", Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built by utilsFunction.requestHeader from the serialized body, the
                // same pattern every request in this file uses.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

        };

        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * This method will call service allowing searching for user based on his/her codeparrainage.
     */
    public void sendRequestToSearchFriend(ImageView searchFriend, String codeParrainageToSearch, TextView nameFriendSearched, ImageView badgeFriendSearched,
                                          ShapeableImageView imageFriendSearched, TextView friendName, ImageView friendBadge,
                                          LinearLayout layoutOfMyFriend){
        String url = utils.baseURLUserManagement + "SFVSDR5GV4BGTD3FGF6TBVGT";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("SDC54XEFRBGVF", codeParrainageToSearch);
        } catch (Exception err) {
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try{
                        // All five keys are read before any view changes, so a response missing
                        // any of them goes to the catch, shows the no-user toast and leaves the
                        // stored friend fields unchanged.
                        String nomPrenom =  response.getString("nomprenom");
                        String image =  response.getString("image");
                        String badge =  response.getString("badge");
                        String codeParrainage =  response.getString("codeparrainage");
                        String codeParrainageSpecial =  response.getString("codeparrainageSpecial");

                        // The badge goes into two views at two sizes, 70 px in the search result
                        // and 30 px in the friend row. The image fills only the search result.
                        if(badge != null && !badge.equals("")){
                            Glide.with(getApplicationContext()).load(badge).centerCrop().override(70, 70).apply(requestOptions).into(badgeFriendSearched);
                            Glide.with(getApplicationContext()).load(badge).centerCrop().override(30, 30).apply(requestOptions).into(friendBadge);
                        }

                        if(!image.isEmpty()){
                            Glide.with(getApplicationContext()).load(image).centerCrop().override(70, 70).apply(requestOptions).into(imageFriendSearched);
                        }
                        nameFriendSearched.setText(nomPrenom);

                        friendName.setText(nomPrenom);
                        // Showing the friend row is the only visible sign that a recipient is
                        // selected.
                        layoutOfMyFriend.setVisibility(View.VISIBLE);
                        friendSearchedCodeParrainageSpecial = codeParrainageSpecial;
                        friendSearchedCodeParrainage = codeParrainage;
                        friendSearchedName = nomPrenom;
                    }catch (Exception err){
                        searchFriend.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    searchFriend.setEnabled(true);
                    Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

        };

        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Only resolves view references, and must run after setContentView.
     */
    public void initViews(){
        gagnerDiamond = findViewById(R.id.gagnerDiamond);
        gagnerPoint = findViewById(R.id.gagnerPoint);
        pBar = findViewById(R.id.pBar);
        gridViewOffre = findViewById(R.id.gridViewOffre);
        sendCountToFriend = findViewById(R.id.sendCountToFriend);
    }

    @Override
    public void onBackPressed() {
        // The receiver is unregistered first, so a late user-data broadcast cannot trigger reloads
        // while the activity finishes.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AccueilCompteurActivity.class));
        finish();
    }

    public void beforeFinish(){
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both fromWhere checks run independently, and a broadcast with any other tag is
            // ignored.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {

                if(intent.getExtras().getString("fromWhere").equals("getCurrentOffre")){
                    getCurrentOffre();
                }
                if(intent.getExtras().getString("fromWhere").equals("getListOffre")){
                    getListOffre();
                }
            }

        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // Unregistering before registering keeps repeated resumes from stacking duplicate
        // registrations, which would run each reload more than once.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {

        // The adapter's offer dialog is dismissed if it is still showing, so it is not left
        // attached to a destroyed activity.
        if(customOffreAdapter.alertDialogClickOffre != null){
            if(customOffreAdapter.alertDialogClickOffre.isShowing()){
                customOffreAdapter.alertDialogClickOffre.dismiss();
            }
        }

        beforeFinish();

        super.onDestroy();
    }

    /**
     * This method will call service to refresh list offre.
     */
    public void getListOffre(){
        // With no token yet, this asks for user data tagged "getListOffre", and the receiver calls
        // this method again when that tag comes back.
        if(utils.getCurrentUser().getUserToken() == null){
            utils.getCurrentUserNotif(getApplicationContext(), "getListOffre");
        }else{

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("cerfre52cfer521", "crf5r215r4cr2f");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = utils.baseURL + "HYIKOLDQ54X0SZ45S8ZZS4XZ";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try{
                    // Each offer needs id, name, point, price and type. A missing key stops the
                    // loop in the catch, keeping earlier offers in the list but skipping
                    // notifyDataSetChanged.
                    JSONArray jsonArray = response.getJSONArray("offers");
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        offreList.add(new OffreCount(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("point"),
                                jsonObject.getString("price"), jsonObject.getString("type")));
                    }
                    // The progress bar hides after a successful parse, and also on an error.
                    pBar.setVisibility(View.GONE);
                    customOffreAdapter.notifyDataSetChanged();

                }catch (JSONException err){
                    pBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "حدث خطأ في الاتصال", Toast.LENGTH_LONG).show();
                }
            }, error -> {
                pBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "حدث خطأ في الاتصال", Toast.LENGTH_LONG).show();
            }){
                @Override
                public Map<String,String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            // 10000 ms timeout with zero retries, so a slow server gives one attempt before the
            // error toast.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
            MyApplication.getRequestQueue().add(request);
        }

    }


    /**
     * This method call get user current offre.
     */
    public void getCurrentOffre(){
        // Both login date and user id are required, since the id becomes part of the URL below.
        if(utils.getCurrentUser().getUserDateLogin() == null || utils.getCurrentUser().getUserId() == null){
            utils.getCurrentUserNotif(getApplicationContext(), "getCurrentOffre");
        }else{

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("shdvgYGFhdv", "sgrEDFEDD");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The user id is appended as a path segment after the endpoint.
            String url = utils.baseURLUserManagement + "PMLOKIJUHYGTFRDES534EDED/" + utils.getCurrentUser().getUserId();


            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                try{
                    gagnerDiamond.setText("("+response.getString("diamondAmountCounter")+")");
                    gagnerPoint.setText("("+response.getString("pointAmountCounter")+")");

                    // Example: 999.5 hides the send icon and 1000 shows it. The empty error
                    // listener leaves the previous counters and visibility as they were.
                    totalPointFromCounter = Double.parseDouble(response.getString("pointAmountCounter"));

                    if(totalPointFromCounter >= 1000){
                        sendCountToFriend.setVisibility(View.VISIBLE);
                    }else{
                        sendCountToFriend.setVisibility(View.GONE);
                    }

                }catch (JSONException err){}
            }, error -> {
            }){
                @Override
                public Map<String,String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(request);
        }
    }
}
