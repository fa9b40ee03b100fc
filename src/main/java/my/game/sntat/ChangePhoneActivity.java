/*
 * Changes the signed-in user's phone number in two server steps: the number, country code and
 * password are posted first, and on a "true" reply the form switches to an SMS code entry that is
 * sent with a PUT. Each button first checks that the current user has a login date, token and id;
 * if any is missing it asks utils.getCurrentUserNotif to load the user, tagged with the handler's
 * name, and the receiver replays that handler when "RESULT_CURRENT_USER" arrives. Both replies are
 * read in the same order: "isBlock" opens BloquageActivity, "isOpen" clears the "UserTel"
 * preferences, signs out and opens LoginActivity, and otherwise the "success" string drives the
 * form. Every finish() is preceded by beforeFinish, so the receiver is unregistered before the
 * activity leaves.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.hbb20.CountryCodePicker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends AppCompatActivity {
    LinearLayout retourProfileLL;
    EditText newNumTelEdit,myPassword,myCodeS;
    CountryCodePicker ccpEditTel;
    ProgressBar pBar;
    TextView saveEditPhoneNum,confirmAndsaveCode,showHidePW;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        // Every listener below and both request callbacks read these view fields, so the views
        // must be bound before any listener is set.
        initViews();

        // The response handlers read and write the "UserTel" preferences through this utils field,
        // so it is assigned here, before any button can start a request.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);

        // The back control opens the profile screen explicitly and finishes, unregistering the
        // receiver first like every other exit.
        retourProfileLL.setOnClickListener(view -> {
            beforeFinish();

            startActivity(new Intent(getApplicationContext(),profilActivity.class));
            finish();
        });

        saveEditPhoneNum.setOnClickListener(view -> {
            // The request URLs use the user id and the bodies use the login date, so any of the
            // three being null defers the step. The tag passed here must match the string the
            // receiver compares against "fromWhere".
            if(utils.getCurrentUser().getUserDateLogin() == null || utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
                utils.getCurrentUserNotif(getApplicationContext(),"saveEditPhoneNumClickListener");
            }
            else{
                saveEditPhoneNumClickListener();
            }


        });

        confirmAndsaveCode.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin() == null || utils.getCurrentUser().getUserToken() == null || utils.getCurrentUser().getUserId() == null) {
                utils.getCurrentUserNotif(getApplicationContext(),"confirmAndsaveCodeClickListener");
            }
            else{
                confirmAndsaveCodeClickListener();
            }

        });

        // The check compares by identity with the PasswordTransformationMethod singleton, so any
        // other transformation counts as visible and the next tap hides the text again.
        showHidePW.setOnClickListener(view -> {
            //show or hide password
            if(myPassword.getTransformationMethod()==PasswordTransformationMethod.getInstance()){
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                //Show
                myPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            else{
                showHidePW.setBackgroundResource(R.drawable.showmp);
                //Hide
                myPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

            // Replacing the transformation method redraws the field, so the cursor is placed after
            // the last character again.
            myPassword.setSelection(myPassword.getText().length());
        });

    }

    public void initViews(){
        retourProfileLL = findViewById(R.id.retourProfileLL);
        newNumTelEdit = findViewById(R.id.newNumTelEdit);
        myPassword = findViewById(R.id.myPassword);
        myCodeS = findViewById(R.id.myCodeS);
        ccpEditTel = findViewById(R.id.ccpEditTel);
        pBar = findViewById(R.id.pBar);
        saveEditPhoneNum = findViewById(R.id.saveEditPhoneNum);
        confirmAndsaveCode = findViewById(R.id.confirmAndsaveCode);
        showHidePW = findViewById(R.id.showHidePW);
    }


    /**
     * The receiver is held by the app-wide local broadcast manager, and this call detaches it so a
     * finishing activity is not called back.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Only the code is checked here, because the number field is disabled and the country picker
     * hidden after the first step, so their values are the ones already accepted.
     */
    public void confirmAndsaveCodeClickListener() {
        if(TextUtils.isEmpty(myCodeS.getText().toString())) {
            Toast.makeText(getApplicationContext(),R.string.fillElement,Toast.LENGTH_LONG).show();
        }
        else {
            // The button stays hidden while the request is in flight, which blocks repeat taps.
            // Only the "numTelExiste" and "false" replies and a failed request bring it back.
            confirmAndsaveCode.setVisibility(View.GONE);
            pBar.setVisibility(View.VISIBLE);

            // The country code and number are joined with no separator, so code 44 and number
            // 7000000000 are sent as 447000000000.
            recieveCodeSms(ccpEditTel.getSelectedCountryCode(),newNumTelEdit.getText().toString(),myCodeS.getText().toString());

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Registration happens on every resume. onPause unregisters, and beforeFinish also does
        // before each finish().
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RESULT_CURRENT_USER");

        // Only "RESULT_CURRENT_USER" broadcasts reach the receiver.
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onPause() {
        // A user result broadcast while the activity is paused is not delivered, so the user has
        // to tap the button again.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Both the password and the new number are required; the country code always has a value from
     * the picker.
     */
    public void saveEditPhoneNumClickListener() {
        if(TextUtils.isEmpty(myPassword.getText().toString()) || TextUtils.isEmpty(newNumTelEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(),R.string.fillElement,Toast.LENGTH_LONG).show();
        }
        else{
            // The button is hidden while waiting for the reply. The "numTelExiste",
            // "passwordIncorrect" and "false" replies and a failed request restore it, and "true"
            // moves on to the code step instead.
            saveEditPhoneNum.setVisibility(View.GONE);
            pBar.setVisibility(View.VISIBLE);

            sendToConfirmNum(newNumTelEdit.getText().toString(),myPassword.getText().toString(),ccpEditTel.getSelectedCountryCode());
        }
    }

    /**
     * Replays the deferred handler named by the "fromWhere" extra. The replay calls the handler
     * directly, skipping the null check of the click listener. Each tag matches at most one of the
     * two branches.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("RESULT_CURRENT_USER")){

                if(intent.getExtras().getString("fromWhere").equals("confirmAndsaveCodeClickListener")) {
                    confirmAndsaveCodeClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("saveEditPhoneNumClickListener")) {
                    saveEditPhoneNumClickListener();
                }

            }
        }
    };


    /**
     * Posts the country code, number, password and login date as separate fields to a path ending
     * in the user id. The "isBlock" and "isOpen" keys are tested before "success" is read, so
     * those replies never depend on it.
     */
    public void sendToConfirmNum(String newNumTelEditS,String passwordToEditS,String codePaysS) {


        try{
            String url = utils.baseURL +"ERSZXCHNLOHY5R41DS54QS52"+"/"+ utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DQ524FR5H4T",codePaysS);
            jsonBody.put("SW0524QDEF",newNumTelEditS);
            jsonBody.put("MW56SZS05RV",passwordToEditS);
            jsonBody.put("WZS452RGTH",utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        try {

                            if(response.has("isBlock")){
                                // The block length from the reply is kept in utils.numberDayBlock;
                                // finishing here keeps Back from returning to this form.
                                utils.numberDayBlock = Integer.valueOf(response.getInt("isBlock"));

                                beforeFinish();

                                startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                                finish();
                            }
                            else if(response.has("isOpen")){

                                // The shared progress view may not exist, so it is reset only when
                                // present.
                                if(utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }

                                // commit writes synchronously, so the cleared preferences are on
                                // disk before LoginActivity starts.
                                if(utils.sharedPreferencesTelNew.contains("userId")) {
                                    final SharedPreferences.Editor edit = utils.sharedPreferencesTelNew.edit();
                                    edit.clear();
                                    edit.commit();
                                }

                                signOut();

                                beforeFinish();

                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                finish();
                            }
                            else if(response.getString("success").equals("numTelExiste")) {
                                // Each refusal hides the spinner and shows the first-step button
                                // again, leaving the fields editable for another attempt.
                                Toast.makeText(getApplicationContext(),R.string.phoneNotJoinable,Toast.LENGTH_LONG).show();

                                pBar.setVisibility(View.GONE);
                                saveEditPhoneNum.setVisibility(View.VISIBLE);
                            }
                            else if(response.getString("success").equals("passwordIncorrect")) {
                                Toast.makeText(getApplicationContext(),R.string.checkYourInfo,Toast.LENGTH_LONG).show();

                                pBar.setVisibility(View.GONE);
                                saveEditPhoneNum.setVisibility(View.VISIBLE);
                            }
                            else if(response.getString("success").equals("false")) {
                                Toast.makeText(getApplicationContext(),R.string.maxSmsByDay,Toast.LENGTH_LONG).show();

                                pBar.setVisibility(View.GONE);
                                saveEditPhoneNum.setVisibility(View.VISIBLE);
                            }
                            else if(response.getString("success").equals("true")) {
                                // Moves to the code step: the number and password are locked so
                                // they cannot change between the two requests, and
                                // saveEditPhoneNum stays hidden.
                                pBar.setVisibility(View.GONE);
                                myCodeS.setVisibility(View.VISIBLE);
                                newNumTelEdit.setEnabled(false);
                                myPassword.setEnabled(false);
                                ccpEditTel.setVisibility(View.GONE);

                                confirmAndsaveCode.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException ignored) {

                        }
                    },
                    error -> {
                        //Failure Callback
                        pBar.setVisibility(View.GONE);
                        // A network or server error brings the first-step button back so the
                        // request can be repeated.
                        saveEditPhoneNum.setVisibility(View.VISIBLE);
                    }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are built from the same serialized body that is sent, so the
                    // body must not change after the request is built.
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Volley delivers both callbacks on the main thread, which is why they can update
            // views directly.
            MyApplication.getRequestQueue().add(jsonObjectRequest);

        }catch(JSONException ignore){

        }

    }

    public void signOut() {
        // Chat logout runs only when utils.chatPrive is not "false". Both callbacks are empty, so
        // the caller navigates away without waiting for logout to end.
        if(!utils.chatPrive.equals("false")){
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
     * Sends the joined number, the SMS code and the login date with a PUT to the user-management
     * base URL, again ending in the user id.
     */
    public void recieveCodeSms(String codePaysToSend,String newNumTelEditToSend,String codeToSend) {
        try{
            String url = utils.baseURLUserManagement +"SD24552H4GJNQSXEFBGFDJL14"+"/"+ utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("F4S545G4TFR5GSZ",codePaysToSend+newNumTelEditToSend);
            jsonBody.put("Q54T5YHYJUJU101D",codeToSend);
            jsonBody.put("Z54DE5FR5IKLMP",utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonBody,
                    response -> {
                        try {

                            if(response.has("isBlock")){
                                utils.numberDayBlock = Integer.valueOf(response.getInt("isBlock"));

                                beforeFinish();

                                startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                                finish();
                            }
                            else if(response.has("isOpen")){

                                if(utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }

                                if(utils.sharedPreferencesTelNew.contains("userId")) {
                                    final SharedPreferences.Editor edit = utils.sharedPreferencesTelNew.edit();
                                    edit.clear();
                                    edit.commit();
                                }

                                signOut();

                                beforeFinish();

                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                finish();
                            }
                            else if(response.getString("success").equals("numTelExiste")) {
                                Toast.makeText(getApplicationContext(),R.string.phoneNotJoinable,Toast.LENGTH_LONG).show();

                                confirmAndsaveCode.setVisibility(View.VISIBLE);
                                pBar.setVisibility(View.GONE);
                            }
                            else if(response.getString("success").equals("false")) {
                                // A wrong code restores the confirm button and leaves the code
                                // field editable for a new attempt.
                                Toast.makeText(getApplicationContext(),R.string.codeIncorrect,Toast.LENGTH_LONG).show();

                                confirmAndsaveCode.setVisibility(View.VISIBLE);
                                pBar.setVisibility(View.GONE);
                            }
                            else {

                                // Any other "success" value is taken as the saved mobile number
                                // and is stored both on the in-memory user and under "userMobile"
                                // in "UserTel" before returning to the profile.
                                utils.getCurrentUser().setUserMobile(response.getString("success"));

                                final SharedPreferences.Editor edits = utils.sharedPreferencesTelNew.edit();
                                edits.putString("userMobile", response.getString("success"));
                                edits.commit();

                                beforeFinish();

                                startActivity(new Intent(getApplicationContext(),profilActivity.class));
                                finish();
                            }

                        } catch (JSONException ignored) {

                        }
                    },
                    error -> {
                        //Failure Callback
                        confirmAndsaveCode.setVisibility(View.VISIBLE);
                        // On a failed request the confirm button comes back and the spinner is
                        // hidden, so the same code can be sent again.
                        pBar.setVisibility(View.GONE);
                    }) {
                /** Passing some request headers* */
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    // Both requests declare a JSON body in UTF-8.
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(jsonObjectRequest);

        }catch(JSONException ignore){

        }
    }

}
