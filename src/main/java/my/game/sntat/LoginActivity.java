package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;
import com.hbb20.CountryCodePicker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by phone number and password. The server's user is stored in the "UserTel" preferences
 * (utilsFunction.updateSharedPref), then the home screen opens. "Forgot password" asks the server
 * for a code and opens UpdatePwdFPActivity.
 */
public class LoginActivity extends AppCompatActivity {
    CountryCodePicker ccpLogin;
    EditText numTelLogin, passwordLogin;
    TextView loginBtn, showHidePW;
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ccpLogin = findViewById(R.id.ccpLogin);
        numTelLogin = findViewById(R.id.numTelLogin);
        passwordLogin = findViewById(R.id.passwordLogin);
        loginBtn = findViewById(R.id.loginBtn);
        showHidePW = findViewById(R.id.showHidePW);
        pBar = findViewById(R.id.pBar);
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);

        showHidePW.setOnClickListener(view -> {
            if (passwordLogin.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordLogin.setSelection(passwordLogin.getText().length());
        });
    }

    public void login(View view) {
        if (TextUtils.isEmpty(numTelLogin.getText().toString()) || TextUtils.isEmpty(passwordLogin.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
            return;
        }
        loginBtn.setEnabled(false);
        pBar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonBody = new JSONObject();
            // the country code and the number in one field, as the server keeps the mobile
            jsonBody.put("QV98Y4BKJ2AUS", ccpLogin.getSelectedCountryCode() + numTelLogin.getText().toString());
            jsonBody.put("XOTIEN6T9LVL", passwordLogin.getText().toString());
            sendSignIn(this, utils.baseURLUserManagement + "OXYIMCFIP6NZB353Y5MZF5OB", jsonBody, loginBtn, pBar);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Sends a sign-in (phone here, Facebook in ChoixLoginActivity) and handles its reply: a ban, the
     * user to keep, or the server's message. The button comes back on any answer that stays here.
     */
    static void sendSignIn(Activity activity, String url, JSONObject jsonBody, View button, ProgressBar pBar) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            pBar.setVisibility(View.GONE);
            button.setEnabled(true);
            try {
                if (response.has("isBlock")) {
                    // nothing is stored yet: BloquageActivity takes the codes from utils
                    utils.codeParrinageBlock = response.getString("codeparrainage");
                    utils.codeparrainageSpecial = response.getString("codeparrainageSpecial");
                    sessionEnded(activity, response);
                } else if (response.has("user")) {
                    utilsFunction.updateSharedPref(response.getJSONObject("currency"), response.getJSONObject("user"), response.getString("stateCount"));
                    // Splachscreen reuses this sign-in only for the versions it lists
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("sntatLogguedVersion", BuildConfig.VERSION_NAME);
                    editor.commit();
                    loginComet(utils.getCurrentUser().getUserCodeParrainage(), utils.getCurrentUser().getUserNom(), response.getString("chatAuthKey"));
                    activity.startActivity(new Intent(activity, AcceuilActivity.class));
                    activity.finish();
                } else {
                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            pBar.setVisibility(View.GONE);
            button.setEnabled(true);
            Toast.makeText(activity, R.string.verifConnexion, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeaderNoToken(activity, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The chat user is the referral code (private messages are addressed to it). It is made on the
     * first sign-in. Nothing is done when private chat is off, as the sign-outs skip it then too.
     */
    static void loginComet(String uid, String name, String authKey) {
        if (utils.chatPrive.equals("false")) {
            return;
        }
        CometChat.login(uid, authKey, new CometChat.CallbackListener<User>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(CometChatException e) {
                if ("ERR_UID_NOT_FOUND".equals(e.getCode())) {
                    // the picture and the badge that the chats show beside this user's messages
                    User chatUser = new User(uid, name);
                    chatUser.setAvatar(utils.getCurrentUser().getUserImage());
                    chatUser.setLink(utils.getCurrentUser().getBadge());
                    CometChat.createUser(chatUser, authKey, new CometChat.CallbackListener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            loginComet(uid, name, authKey);
                        }

                        @Override
                        public void onError(CometChatException e) {
                            Log.e("CometChat", e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * The replies that end a session, handled as everywhere in the app: "isBlock" opens
     * BloquageActivity, "isOpen" (session opened elsewhere) clears the stored user and opens this
     * screen. True when the reply was one of them; the activity is then finished.
     */
    public static boolean sessionEnded(Activity activity, JSONObject response) throws JSONException {
        if (response.has("isBlock")) {
            utils.numberDayBlock = response.getInt("isBlock");
            activity.startActivity(new Intent(activity, BloquageActivity.class));
        } else if (response.has("isOpen")) {
            if (utils.progressBar != null) {
                utils.progressBar.setProgressDisplayAndInvalidate(0);
            }
            if (utils.sharedPreferencesTelNew.contains("userId")) {
                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                editor.clear();
                editor.commit();
            }
            if (!utils.chatPrive.equals("false")) {
                CometChat.logout(new CometChat.CallbackListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(CometChatException e) {
                    }
                });
            }
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            return false;
        }
        activity.finish();
        return true;
    }

    /**
     * Asks for a code to set a new password, sent to the phone number typed above, or to the
     * address when an e-mail is typed there instead. The password typed (the one that failed) may
     * not be chosen again.
     */
    public void forgotPassword(View view) {
        String ident = numTelLogin.getText().toString().trim();
        if (TextUtils.isEmpty(ident)) {
            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
            return;
        }
        boolean byEmail = ident.contains("@");
        if (!byEmail) {
            ident = ccpLogin.getSelectedCountryCode() + ident;
        }
        String identToSend = ident;
        pBar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("GLTYCBZ8LI", byEmail ? "email" : "phone");
            jsonBody.put("DYPCWAOX30TG0", identToSend);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    utils.baseURLUserManagement + "MJ32S9W1IKG8UW56MTJW7S6E", jsonBody, response -> {
                pBar.setVisibility(View.GONE);
                try {
                    if (response.getString("success").equals("true")) {
                        utils.phoneNumber = identToSend;
                        utils.userPwdFP = passwordLogin.getText().toString();
                        Intent intent = new Intent(getApplicationContext(), UpdatePwdFPActivity.class);
                        if (byEmail) {
                            intent.putExtra("fromEmail", identToSend);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                pBar.setVisibility(View.GONE);
                Log.e("VOLLEY", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeaderNoToken(getApplicationContext(), jsonBody.toString());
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

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ChoixLoginActivity.class));
        finish();
    }
}
