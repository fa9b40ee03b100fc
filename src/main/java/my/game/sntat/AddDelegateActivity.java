/*
 * A form screen where the user asks to become a delegate by paying the point price passed in the
 * "delegatePrice" extra. A tap checks that the cached user has a login date, token and id. If any
 * is missing, it asks for fresh user data tagged "clickAddDelegateListener", and the
 * RESULT_CURRENT_USER receiver re-runs the click when that tag comes back. The receiver is
 * registered in onPostResume and unregistered in onPause and in beforeFinish, which runs before
 * every navigation away. The request's reply is routed by its keys: a block screen, a forced
 * logout, a refusal, or success with updated balances.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDelegateActivity extends AppCompatActivity{

    ProgressBar pBar;
    EditText name ,country,city,phoneNumber,address,code;
    TextView delegationPrice;
    Button clickAddDelegate;


    /**
     * Reacts only to RESULT_CURRENT_USER and dispatches on fromWhere: "init" fills the code label,
     * and "clickAddDelegateListener" resumes a tap that was waiting for user data. Other tags are
     * ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("init")){
                    // Prefixes the user's special referral code with a fixed label.
                    code.setText("رمز الإحالة : "+utils.getCurrentUser().getUserCodeParrainageSpecial());
                }
                if(intent.getExtras().getString("fromWhere").equals("clickAddDelegateListener")){
                    clickAddDelegateListener();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delegate);

        initViews();
        initVar();


        // The button stays enabled on the refresh path. A second tap before the reply arrives asks
        // for user data again.
        clickAddDelegate.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null) {
                clickAddDelegateListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"clickAddDelegateListener");
            }
        });
    }


    public void initViews() {

        pBar = findViewById(R.id.pBar);
        name = findViewById(R.id.name);
        country = findViewById(R.id.country);
        city = findViewById(R.id.city);
        phoneNumber = findViewById(R.id.phoneNumber);
        address = findViewById(R.id.address);
        code = findViewById(R.id.code);
        delegationPrice = findViewById(R.id.delegationPrice);
        clickAddDelegate = findViewById(R.id.clickAddDelegate);
    }

    public void initVar() {
        // The price must be a decimal integer string, because clickAddDelegateListener parses it
        // with Long.parseLong.
        delegationPrice.setText(getIntent().getStringExtra("delegatePrice"));
    }

    /**
     * Disables the button first so repeated taps don't send twice. It is enabled again only when a
     * field is empty or the request fails.
     */
    public void clickAddDelegateListener() {
        clickAddDelegate.setEnabled(false);
        // Compares the balance with the price as longs. For example, a balance of "500" against
        // "300" continues, while "200" shows the insufficient-balance toast and returns to
        // AcceuilActivity.
        if (Long.parseLong(utils.getCurrentUser().getUserMontantPoint()) >= Long.parseLong(delegationPrice.getText().toString())) {

            // TextUtils.isEmpty rejects only empty text, so whitespace-only input passes.
            if (!TextUtils.isEmpty(name.getText().toString()) && !TextUtils.isEmpty(country.getText().toString())
                    && !TextUtils.isEmpty(city.getText().toString()) && !TextUtils.isEmpty(phoneNumber.getText().toString())
                    && !TextUtils.isEmpty(address.getText().toString())) {

                pBar.setVisibility(View.VISIBLE);
                    sendRequestDelegation(name.getText().toString(),country.getText().toString(),city.getText().toString()
                            ,phoneNumber.getText().toString(),address.getText().toString());
            } else {
                clickAddDelegate.setEnabled(true);
                Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();
            }
        } else {
            Toasty.error(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG, true).show();
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
            finish();
        }
    }
    /**
     * Unregisters the receiver before this screen leaves, so a late RESULT_CURRENT_USER can't act
     * on a finishing activity.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registration comes before the "init" request, so the reply that fills the code label is
        // received. This repeats on every resume.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(this.receiver, filter);
        utils.getCurrentUserNotif(getApplicationContext(),"init");

    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onPostResume.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(this.receiver);
        super.onPause();
    }

    /**
     * Sends the form fields plus the user's referral code and login date.
     */
    public void sendRequestDelegation(String myName , String myCountry , String myCity , String myPhoneNumber ,String myAddress) {
        try {

            String url = utils.baseURL + "VERYOZIUXF77G0F3DE1F470F";

            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("PM14V25D6D665D65", myName);
            jsonBody.put("AE81SD568SD536SD",myCountry);
            jsonBody.put("MP5DS654QD45Z2SD", myCity);
            jsonBody.put("NBVC87EDF85EDC85D",myPhoneNumber);
            jsonBody.put("NBGFD854ZED5VFDZ3", myAddress);
            jsonBody.put("ZEDSFCVCGF652ERDF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("AEZDS8965EZD658EZ5DF", utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                try {

                    // Reply keys are checked in order: isBlock, then isOpen, then success. The
                    // first one present decides the outcome.
                    if (response.has("isBlock")) {
                        // The block length is stored in utils before BloquageActivity opens.
                        utils.numberDayBlock = response.getInt("isBlock");
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        finish();
                    } else if (response.has("isOpen")) {
                        // On isOpen, the progress display is reset and the stored phone
                        // preferences are cleared with a synchronous commit, but only if they hold
                        // "userId". The user is then signed out of chat and sent to LoginActivity.
                        if (utils.progressBar != null) {
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            editor.commit();
                        }
                        signOut();
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    } else {

                        // A reply carrying a "success" key is handled as a refusal: it shows the
                        // insufficient-balance toast and returns to AcceuilActivity.
                        if (response.has("success")){
                            pBar.setVisibility(View.GONE);
                            Toasty.error(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG, true).show();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            finish();
                        }else {
                            pBar.setVisibility(View.GONE);
                            Toasty.success(getApplicationContext(), "تم إرسال الطلب", Toast.LENGTH_LONG, true).show();
                            // Both amounts are required. A missing key throws JSONException, and
                            // the catch below hides the bar and re-enables the button without
                            // navigating.
                            utilsFunction.updateUserPointAndDiamond(response.getString("diamondAmount"),response.getString("pointAmount"));
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    pBar.setVisibility(View.GONE);
                    clickAddDelegate.setEnabled(true);
                }
            }, error -> {
                // On a network error or timeout, the form becomes usable again for another try.
                clickAddDelegate.setEnabled(true);
                pBar.setVisibility(View.GONE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // 10000 ms timeout with one retry. With DEFAULT_BACKOFF_MULT of 1, the second attempt
            // waits 10000 + 10000 × 1 = 20000 ms, so up to 30 s can pass before the error listener
            // runs.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);

        } catch (JSONException e) {

        }
    }


    /**
     * Logs out of CometChat only when chat is enabled. The result is ignored, and the caller
     * navigates without waiting for it.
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


    @Override
    public void onBackPressed() {
        // Back returns to AcceuilActivity as a new start and finishes this screen, with the
        // receiver unregistered first.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }
}
