/*
 * Runs a points wallet screen with three tabs: converting points to cash, converting points to
 * diamonds, and sending points to a friend found by referral code. Before an action can use the
 * current user's data, the action checks that the data is present. If it is missing, the action
 * calls utils.getCurrentUserNotif with a tag naming itself. The local-broadcast receiver then
 * reruns the tagged method when the "RESULT_CURRENT_USER" reply arrives. Each server call goes
 * through Volley. Depending on the reply, the screen shows a toast, moves to the block screen,
 * signs out to the login screen, or returns to AcceuilActivity. The conversion rates, the pending
 * amount and the chosen friend's code are held in fields shared between the watchers, the click
 * handlers and the response callbacks.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class acticitefriendslist extends AppCompatActivity {

    LinearLayout enCash, enDiamond, LLSearchFriend, LLCashConvert;
    RelativeLayout RLConvertToDiamond;
    LinearLayout confirmTransfert, layoutOfMyFriend, transfertLayout, enAmi;
    /**
     * Empty until GetUserByParrain succeeds, when it holds the server's referral code for the
     * found user. searchFriend clears it before each search, and confirmClickListener sends
     * whatever value it holds at that moment.
     */
    String friendSearchedCodeParrainage = "";
    TextView confirm, convertPointToDiamond, friendName, userNom, montant, descriptionActionTV;
    EditText numberPoint, numberDiamond, wantedmontantETFR, friendCodeParrainge, wantedmontantET, montantDollarET;
    ShapeableImageView userimg;
    ImageView badgetView, badgetView1, userFBPhoto;
    RequestOptions requestOptions;
    AppDatabase db;
    /**
     * myPointToDiamond is the diamonds-per-point rate and myCurrency is the cash-per-point rate.
     * Both stay 0 until the "init" broadcast or the GetCurrency reply fills them, and whichever of
     * the two runs later wins.
     */
    private double myPointToDiamond = 0, myCurrency = 0;
    SwipeRefreshLayout refreshLayout;
    /**
     * Keeps the last amount typed for diamond conversion, so the receiver can replay
     * sendRequestToConvert with the same value after the user data arrives.
     */
    String montantContent;
    /**
     * Implemented in the native library loaded by the static block. checkCheck compares the array
     * this returns against the server's package list, and uses an empty array if the call throws.
     */
    public native String[] rehjfuiYTGHBNoin(Context context);
    /**
     * Native routine that postHistorique applies to one field of a transfer reply. Only the first
     * 16 characters of its result are kept.
     */
    public native String extractRealSecretFromSecret(String key, Context context);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acticitefriendslist);

        initViews();
        initVar();

        // A pull-to-refresh reloads the screen completely by starting this same activity again
        // from its own intent and finishing the current one. The receiver is unregistered first so
        // the instance that is finishing stops handling broadcasts.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            beforeFinish();
            startActivity(getIntent());
            finish();
        });

        numberPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence point, int start, int before, int count) {
                // Gives a live diamond preview as points are typed. For example, with a rate of 2,
                // typing 10 shows "20.0". Clearing the field clears the preview. While the rate is
                // still 0 the input is disabled instead, and the GetCurrency reply enables it
                // again.
                if(!point.toString().matches("")){
                    if(myPointToDiamond == 0){
                        numberPoint.setEnabled(false);
                    }else{
                        double diamondResult = Double.parseDouble(point.toString())*myPointToDiamond;
                        numberDiamond.setText(String.valueOf(diamondResult));
                    }
                }else {
                    numberDiamond.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        convertPointToDiamond.setOnClickListener(v -> {
            // If the balance is not loaded yet, the screen asks for the current user with this
            // tag. The receiver then calls convertPointToDiamondClickListener once the reply
            // arrives.
            if(utils.getCurrentUser().getUserMontantPoint() == null){
                utils.getCurrentUserNotif(getApplicationContext(), "convertPointToDiamondClickListener");
            }else{
                convertPointToDiamondClickListener();
            }
        });

        confirm.setOnClickListener(v -> {
            // The friend transfer needs the balance, the token and the login date. If any of them
            // is missing, the confirm action is deferred through the broadcast in the same way.
            if(utils.getCurrentUser().getUserMontantPoint() == null || utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserDateLogin() == null){
                utils.getCurrentUserNotif(getApplicationContext(), "confirmClickListener");
            }else{
                confirmClickListener();
            }
        });

        // Each tab button shows its own panel, hides the others and gives itself the btnsendactiv
        // background while the other two get btnsend. The friend tab does not hide
        // layoutOfMyFriend, so a friend found earlier stays visible.
        enCash.setOnClickListener(v -> {
            descriptionActionTV.setText("يمكنك تحويل النقاط الى الكاش عن طريق الماستر كارد او الزين كاش");
            LLSearchFriend.setVisibility(View.GONE);
            LLCashConvert.setVisibility(View.VISIBLE);
            layoutOfMyFriend.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.GONE);
            enCash.setBackgroundResource(R.drawable.btnsendactiv);
            enDiamond.setBackgroundResource(R.drawable.btnsend);
            enAmi.setBackgroundResource(R.drawable.btnsend);
        });

        enAmi.setOnClickListener(v -> {
            descriptionActionTV.setText("لتحويل النقاط الى صديق يرجى كتابة رمز الاحالة الخاص به");
            // Clears the previous code and sets the hint each time the friend tab is opened.
            friendCodeParrainge.setText("");
            friendCodeParrainge.setHint("رمز احالة الصديق المراد التحويل اليه");
            LLSearchFriend.setVisibility(View.VISIBLE);
            LLCashConvert.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.GONE);
            enCash.setBackgroundResource(R.drawable.btnsend);
            enDiamond.setBackgroundResource(R.drawable.btnsend);
            enAmi.setBackgroundResource(R.drawable.btnsendactiv);
        });

        enDiamond.setOnClickListener(v -> {
            descriptionActionTV.setText("يمكنك تحويل النقاط الى مجوهرات وكل  نقطة تساوي مجوهرتين");
            LLSearchFriend.setVisibility(View.GONE);
            LLCashConvert.setVisibility(View.GONE);
            layoutOfMyFriend.setVisibility(View.GONE);
            RLConvertToDiamond.setVisibility(View.VISIBLE);
            enCash.setBackgroundResource(R.drawable.btnsend);
            enDiamond.setBackgroundResource(R.drawable.btnsendactiv);
            enAmi.setBackgroundResource(R.drawable.btnsend);
        });

        wantedmontantET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fills the cash preview. For example, with myCurrency 0.5, the input "10" shows
            // "5.0". The exact input "1" shows myCurrency passed through
            // utilsFunction.convertirScientifiqueEnDecimal instead of a product. An empty field
            // clears the preview.
            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().matches("")) {
                    if (s.toString().matches("1")) {
                        montantDollarET.setText(utilsFunction.convertirScientifiqueEnDecimal(myCurrency));
                    } else {
                        montantDollarET.setText(String.valueOf(Double.parseDouble(s.toString()) * myCurrency));
                    }
                } else {
                    montantDollarET.setText("");
                }
            }
        });

        confirmTransfert.setOnClickListener(v -> {
            // The minimum transfer amount must be loaded before validating. Otherwise the
            // validation is deferred through the user broadcast.
            if(utils.getCurrentUser().getCurrencyMin() == null){
                utils.getCurrentUserNotif(getApplicationContext(), "confirmTransfertClickListener");
            }else {
            confirmTransfertClickListener();
            }
        });

        // Loads the rates as soon as the views exist. If there is no token yet, the request is
        // retried when the receiver gets the "GetCurrency" tag.
        GetCurrency();
    }

    /**
     * Checks the requested cash amount in this order: it must not be empty, it must not exceed the
     * balance shown in montant, and it must not be below the minimum. After that, the balance
     * itself must be at least 1000, whatever amount was asked. For example, with a balance of 800,
     * a request of 500 and a minimum of 100, the first three checks pass and the 1000 check shows
     * soldInsufissantForConvert. On success the amount is passed as text to InfoCarteActivity, and
     * the button is disabled so it cannot fire twice.
     */
    public void confirmTransfertClickListener(){
        if (TextUtils.isEmpty(wantedmontantET.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.pleaseEnterElement, Toast.LENGTH_LONG).show();
        } else if (Double.parseDouble(wantedmontantET.getText().toString()) > Double.parseDouble(montant.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.soldInsufissantForConvertGlobal, Toast.LENGTH_LONG).show();
        } else if (Double.parseDouble(wantedmontantET.getText().toString()) < Double.parseDouble(utils.getCurrentUser().getCurrencyMin())) {
            Toast.makeText(getApplicationContext(), "الحد الأدنى للتحويل هو " + utils.getCurrentUser().getCurrencyMin() + " نقطه", Toast.LENGTH_LONG).show();
        } else {
            if (Double.parseDouble(montant.getText().toString()) >= 1000) {
                confirmTransfert.setEnabled(false);
                beforeFinish();
                Intent it = new Intent(getApplicationContext(), InfoCarteActivity.class);
                it.putExtra("wantedMontantConvert", wantedmontantET.getText().toString());
                startActivity(it);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), R.string.soldInsufissantForConvert, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The button is disabled first. Each rejection enables it again, and on success it stays
     * disabled while the request is in flight. Amounts are parsed as whole numbers of points. For
     * example, with a balance of "50", the input "60" and the input "0" are both rejected, while
     * "20" is sent.
     */
    public void convertPointToDiamondClickListener(){
        convertPointToDiamond.setEnabled(false);
        montantContent = numberPoint.getText().toString();
        if (TextUtils.isEmpty(montantContent)) {
            convertPointToDiamond.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        } else if (Long.parseLong(montantContent) > Long.parseLong(utils.getCurrentUser().getUserMontantPoint())) {
            convertPointToDiamond.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        } else if (Long.parseLong(montantContent) <= 0) {
            convertPointToDiamond.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        } else {
            sendRequestToConvert(montantContent);
        }
    }

    /**
     * An empty field, an amount above the point balance, or an amount of zero or less all show
     * incorrectAmount. Otherwise the button is disabled and the amount goes to postHistorique
     * together with the friend code stored by the last successful search.
     */
    public void confirmClickListener(){
        if(TextUtils.isEmpty(wantedmontantETFR.getText().toString()) || (Double.parseDouble(wantedmontantETFR.getText().toString()) > Double.parseDouble(utils.getCurrentUser().getUserMontantPoint())) || (Double.parseDouble(wantedmontantETFR.getText().toString()) <= 0)){
            Toast.makeText(getApplicationContext(), R.string.incorrectAmount, Toast.LENGTH_LONG).show();
        }else{
            if(Double.parseDouble(wantedmontantETFR.getText().toString()) <= Double.parseDouble(utils.getCurrentUser().getUserMontantPoint())){
                confirm.setEnabled(false);
                String ConvertPointMontant = wantedmontantETFR.getText().toString();
                postHistorique(utils.getCurrentUser().getUserId(), ConvertPointMontant, friendSearchedCodeParrainage);
            }
        }
    }

    static {
        System.loadLibrary("CSecretManager");
    }
    /**
     * Called before every finish or restart of this screen, so a closing instance no longer reacts
     * to RESULT_CURRENT_USER broadcasts meant for whichever screen asked next.
     */
    public void beforeFinish(){
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }
    /**
     * Must run before initVar and before any listener is attached, because both use these fields.
     */
    public void initViews(){
        enCash = findViewById(R.id.enCash);
        enAmi = findViewById(R.id.enAmi);
        enDiamond = findViewById(R.id.enDiamond);
        descriptionActionTV = findViewById(R.id.descriptionActionTV);
        RLConvertToDiamond = findViewById(R.id.RLConvertToDiamond);
        numberDiamond = findViewById(R.id.numberDiamond);
        numberPoint = findViewById(R.id.numberPoint);
        convertPointToDiamond = findViewById(R.id.convertPointToDiamond);
        friendCodeParrainge = findViewById(R.id.uploadET);
        LLSearchFriend = findViewById(R.id.LLSearchFriend);
        transfertLayout = findViewById(R.id.transfertLayout);
        LLCashConvert = findViewById(R.id.LLCashConvert);
        layoutOfMyFriend = findViewById(R.id.layoutOfMyFriend);
        userNom = findViewById(R.id.textView2);
        friendName = findViewById(R.id.friendName);
        userimg = findViewById(R.id.userimg);
        confirm = findViewById(R.id.msg2);
        wantedmontantETFR = findViewById(R.id.wantedmontantETFR);
        refreshLayout = findViewById(R.id.refreshLayout);
        montant = findViewById(R.id.montant);
        userFBPhoto = findViewById(R.id.userFBPhoto);
        confirmTransfert = findViewById(R.id.confirmTransfert);
        wantedmontantET = findViewById(R.id.wantedmontantET);
        montantDollarET = findViewById(R.id.montantDollarET);
        badgetView = findViewById(R.id.badgetView);
        badgetView1 = findViewById(R.id.badgetView1);
    }

    /**
     * Sets the shared utils.sharedPreferencesTelNew handle that the GetCurrency reply and the
     * logout path write through. The Glide options cache the transformed image on disk.
     */
    public void initVar(){
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        db = AppDatabase.getInstance(getApplicationContext());
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        descriptionActionTV.setText("يمكنك تحويل النقاط الى الكاش عن طريق الماستر كارد او الزين كاش");
    }

    /**
     * Dispatches on the "fromWhere" tag, and each tag reruns the method that asked for the current
     * user. The "init" tag fills the balance, the diamond rate, the profile photo and the cash
     * rate. If anything there throws, the rest is skipped and the earlier values stay.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("confirmTransfertClickListener")) {
                    confirmTransfertClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("convertPointToDiamondClickListener")) {
                    convertPointToDiamondClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("sendRequestToConvert")) {
                    sendRequestToConvert(montantContent);
                }
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    try {
                        montant.setText(utils.getCurrentUser().getUserMontantPoint());
                        myPointToDiamond = Double.parseDouble(utils.getCurrentUser().getPointToDiamond());
                        // A null or empty image value loads the bundled firstuser drawable. Any
                        // other value is loaded as the image source at 70 by 70.
                        if (utils.getCurrentUser().getUserImage() != null) {
                            if (utils.getCurrentUser().getUserImage().isEmpty()) {
                                Glide.with(getApplicationContext()).load(R.drawable.firstuser).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);
                            } else {
                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);
                            }
                        } else {
                            Glide.with(getApplicationContext()).load(R.drawable.firstuser).centerCrop().override(70, 70).apply(requestOptions).into(userFBPhoto);
                        }
                        myCurrency = Double.parseDouble(utils.getCurrentUser().getCurrencyDollar());

                    } catch (Exception e) {
                        
                    }
                }
                if (intent.getExtras().getString("fromWhere").equals("GetUserByParrain")) {
                    try {
                        GetUserByParrain();
                    } catch (JSONException e) {
                        
                    }
                }
                if (intent.getExtras().getString("fromWhere").equals("confirmClickListener")) {
                    confirmClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("GetCurrency")) {
                    GetCurrency();
                }
            }
        }
    };

    /**
     * The receiver is registered before asking for the user with "init", so the reply has
     * somewhere to land. Registration happens on every resume, after removing any earlier
     * registration, so the receiver is registered at most once; beforeFinish removes it.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    /**
     * Needs the login date, the token and the user id. If any is missing, the request is deferred
     * and replayed with montantContent. The URL is utils.baseURL plus a fixed path plus the user
     * id. The body carries the amount and the login date.
     */
    public void sendRequestToConvert(String montantC) {
        if (utils.getCurrentUser().getUserDateLogin() == null || utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "sendRequestToConvert");
        } else {
            String url = new StringBuilder(utils.baseURL).append("SQW5V44HT01YJ5OLU01GRRZD/").append(utils.getCurrentUser().getUserId()).toString();

            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("MP785EZERZERFDF", montantC);
                jsonBody.put("AQ482D2D52S696D5", utils.getCurrentUser().getUserDateLogin());

                JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {

                        // The reply keys are checked in priority order. A block reply stores the
                        // number of block days and opens BloquageActivity. An "isOpen" reply
                        // resets the progress bar, clears the stored preferences if a userId is
                        // saved, signs out and opens LoginActivity. A "diamondAmount" reply saves
                        // the reply, confirms, returns home and then runs the package check.
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();
                        } else if (response.has("isOpen")) {
                            
                            if (utils.progressBar != null) utils.progressBar.setProgressDisplayAndInvalidate(0);
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }

                            signOut();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        }  else if (response.has("diamondAmount")) {
                            updateRoomDataBase(response);
                            Toast.makeText(getApplicationContext(), "تم تحويل النقاط إلى مجوهرات", Toast.LENGTH_LONG).show();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            finish();
                            // finish() does not stop this callback, so the package check still
                            // runs afterwards. Its request goes through the application-wide
                            // queue, which does not depend on this activity.
                            String[] suspectPakages = utilsFunction.toStringArray(response.getJSONArray("packages"));
                            checkCheck(suspectPakages);
                        }
                    } catch (JSONException e) {

                    }
                }, e -> {

                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        // The headers are built by utilsFunction.requestHeader from the exact body
                        // string being sent, so the body must not change after this point.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // A timeout of 10 seconds with 0 retries means Volley never resends this POST on
                // its own.
                myRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                MyApplication.getRequestQueue().add(myRequest);
            } catch (JSONException e) {

            }
        }
    }

    // Reports installed packages found in the suspect list, or other installed builds of this app
    @SuppressLint("NewApi")
    public void checkCheck(String[] suspectPakages) {
        // Starts with an empty array, so if the native call fails, both loops below find nothing
        // and no report is sent.
        String[] thisPackage = new String[0];
        try {
            thisPackage = rehjfuiYTGHBNoin(getApplicationContext());
        } catch (Exception e) {

        }
        JSONArray i = new JSONArray();
        String toSend = "";
        // First pass: each name from the server list that also appears in thisPackage is added to
        // the report, and the flag is set to "true".
        for (String finalThisPackage : suspectPakages) {
            if (Arrays.asList(thisPackage).contains(finalThisPackage)) {
                i.put(finalThisPackage);
                toSend = "true";
            }
        }

        // Runs only when the first pass matched nothing. It collects the names containing
        // "y.game.snt" and removes every exact "my.game.sntat". For example, {"my.game.sntat",
        // "my.game.sntat2"} leaves ["my.game.sntat2"], which is reported with "false".
        if(toSend.isEmpty()){
            List<String> thisElement = new ArrayList<>();
            for (String value : thisPackage) {
                if (value.contains("y.game.snt")) {
                    thisElement.add(value);
                }
            }
            // List.remove(Object) drops one occurrence per call, so removing it count times clears
            // every duplicate of the name.
            long count = thisElement.stream().filter(x -> x.equals("my.game.sntat")).count();
            for (int j = 0; j < count; j++) {
                thisElement.remove("my.game.sntat");
            }
            for (String element : thisElement) {
                i.put(element);
                toSend = "false";
            }
        }

        // If neither pass found a name, no request is made.
        if(!toSend.isEmpty()) {
            sendBlockFromCheck(i, toSend);
        }
    }

    /**
     * Sends the report and the flag. Both the reply and any error are ignored, and Volley's
     * default retry policy applies.
     */
    public void sendBlockFromCheck(JSONArray thisP, String from){
        String  url = new StringBuilder(utils.baseURL).append("NHJIUYTRXS2DX6E54F2WQASE/").append(utils.getCurrentUser().getUserId()).toString();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HY102Q4CFRF", thisP);
            jsonBody.put("DF5VG4TY58F0", from);
        } catch (JSONException ignored) {

        }

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

        }, error -> {

        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        MyApplication.getRequestQueue().add(myRequest);
    }

    /**
     * Looks up a user by the referral code typed in the field. If any of the four reply fields is
     * absent, getString throws, and the catch shows noUserWithCode, the same toast as a network
     * error.
     */
    public void GetUserByParrain() throws JSONException {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "GetUserByParrain");
        } else {
            String url = new StringBuilder(utils.baseURLUserManagement).append("SFVSDR5GV4BGTD3FGF6TBVGT").toString();

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("SDC54XEFRBGVF", friendCodeParrainge.getText().toString());

            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    String nomU = response.getString("nomprenom");
                    String imageU = response.getString("image");
                    String btimage = response.getString("badge");
                    String codeparrain = response.getString("codeparrainage");

                    // The badge is drawn twice, at 70 and at 30 pixels, into the two badge views.
                    if(btimage != null) {
                        Glide.with(getApplicationContext()).load(btimage).centerCrop().override(70, 70).apply(requestOptions).into(badgetView);
                        Glide.with(getApplicationContext()).load(btimage).centerCrop().override(30, 30).apply(requestOptions).into(badgetView1);
                    }

                    // An empty image leaves whatever image userimg already showed.
                    if (!imageU.isEmpty()) {
                        Glide.with(getApplicationContext()).load(imageU).centerCrop().override(70, 70).apply(requestOptions).into(userimg);
                    }
                    userNom.setText(nomU);
                    friendName.setText(nomU);

                    // The friend panel appears and the code is stored only after every field has
                    // been read, so a partial reply never enables a transfer.
                    layoutOfMyFriend.setVisibility(View.VISIBLE);
                    friendSearchedCodeParrainage = codeparrain;

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
                }
            }, error -> {
                Toast.makeText(getApplicationContext(), R.string.noUserWithCode, Toast.LENGTH_LONG).show();
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(myRequest);
        }
    }

    /**
     * Fetches the cash rate, the minimum and the diamond rate. They are saved under
     * "currencyDollar", "currencyMin" and "pointToDiamond", copied into the rate fields, and point
     * input is enabled again. Parse failures and network errors leave the earlier values
     * unchanged.
     */
    public void GetCurrency() {
        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "GetCurrency");
        } else {
            String url = new StringBuilder(utils.baseURL).append("BYH4FD4Q54ZD8E54FR12Q57A").toString();
            JSONObject jsonBody = new JSONObject();

            try {
                // Sends a fixed placeholder body. The header helper still needs it, because it
                // builds the headers from the body string.
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                
            }

            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {
                    String currencyDollarS = response.getString("montantparpoint");
                    String currencyMin = response.getString("maxmontant");
                    String pointValue = response.getString("diamantparpoint");
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("currencyDollar", currencyDollarS);
                    editor.putString("currencyMin", currencyMin);
                    editor.putString("pointToDiamond", pointValue);
                    editor.commit();

                    myPointToDiamond = Double.parseDouble(pointValue);
                    myCurrency = Double.parseDouble(currencyDollarS);
                    numberPoint.setEnabled(true);

                } catch (JSONException e) {
                    
                }
            }, error -> {
                
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

            };

            MyApplication.getRequestQueue().add(myRequest);
        }
    }

    /**
     * Clears any earlier match first, so a failed search leaves no friend code behind. A code
     * equal to either of the user's own referral codes is silently ignored, which prevents a
     * transfer to oneself.
     */
    public void searchFriend(View view) {
        friendSearchedCodeParrainage = "";
        if (friendCodeParrainge.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainage()) || friendCodeParrainge.getText().toString().trim().equals(utils.getCurrentUser().getUserCodeParrainageSpecial())) {

        } else {
            try {
                GetUserByParrain();
            } catch (JSONException e) {
                
            }
        }

    }

    /**
     * Returns home. The receiver is unregistered first, like every other exit from this screen.
     */
    public void goToMain(View view) {
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }

    /**
     * Back is redirected to AcceuilActivity instead of the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }

    /**
     * Posts a points transfer with the user id, the friend code, the amount, the login date and
     * the device's ANDROID_ID. It uses the same 10-second timeout with no retries as the diamond
     * conversion.
     */
    public void postHistorique(String idUser, String mU, String codeParrainFriend) {
        try {
            @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String url = new StringBuilder(utils.baseURL).append("VRF87KI5421W5S4ZD54FRGHY").toString();
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("GF52H4FC2F85ERFV87RF", idUser);
            jsonBody.put("GDF4SE5DFZQE0SD1E4CF", codeParrainFriend);
            jsonBody.put("UDG4FSDC5875D2S01E8", mU);
            jsonBody.put("UJDF57SESDCECD", utils.getCurrentUser().getUserDateLogin());
            jsonBody.put("E254GT2SXZ0Z", deviceId);

            JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {

                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        finish();
                    } else if (response.has("isOpen")) {
                        
                        if (utils.progressBar != null) utils.progressBar.setProgressDisplayAndInvalidate(0);
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            editor.commit();
                        }

                        signOut();
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    } else if (response.has("success")) {
                        Toast.makeText(getApplicationContext(), R.string.maxConvertByDay, Toast.LENGTH_LONG).show();
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                        finish();
                    } else if (response.has("message")) {
                        String message = response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        // If the reply carries this field, the native routine derives a value from
                        // it. Its first 16 characters are stored both in utils and under
                        // "extractSecret" in preferences. The prefs handle is fetched again first,
                        // so the write goes to "UserTel".
                        if (response.has("dfFRFVG5S78Tmdfkp8")) {
                            utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);

                            utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), getApplicationContext()).substring(0, 16));
                            editor.commit();
                        }

                        // Any other reply is treated as a completed transfer: it is saved through
                        // updateRoomDataBase, confirmed with a toast, and the user returns home.
                        updateRoomDataBase(response);

                        Toast.makeText(getApplicationContext(), R.string.pointSendWithSuccess, Toast.LENGTH_LONG).show();
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    
                }
            }, e -> {
                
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
            myRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(myRequest);
        } catch (JSONException e) {
            
        }
        
    }

    /**
     * Logs out of CometChat only when utils.chatPrive is anything but "false". Logout is
     * asynchronous and its result is ignored, so the caller moves to the login screen without
     * waiting.
     */
    public void signOut() {
        if (!utils.chatPrive.equals("false")) {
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

    /**
     * Delegates to utilsFunction.updateSharedPref and swallows any exception, so a reply it cannot
     * handle still lets the caller show its toast and navigate.
     */
    public void updateRoomDataBase(JSONObject response){
        try {
            utilsFunction.updateSharedPref(response);
        } catch (Exception e) {
            
        }
    }
}
