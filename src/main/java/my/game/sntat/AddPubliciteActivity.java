/*
 * Sends the trimmed text in one Volley POST with the user's id in the URL. If the current user's
 * login date, token or id is not loaded, the send waits for a RESULT_CURRENT_USER broadcast tagged
 * "sendPublicite". That receiver is registered in onPostResume and removed by beforeFinish before
 * each navigation and in onDestroy. The reply leads to the ban screen, a sign-out to login, a
 * return to the counter screen, or a toast with the send button enabled again.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user write a publicity message for the strip of the counter screen and send it.
 */
public class AddPubliciteActivity extends AppCompatActivity {

    EditText textPub;
    Button sendPub;
    ImageView goToMain;
    ProgressBar pBar;

    /**
     * Acts only on RESULT_CURRENT_USER with fromWhere "sendPublicite", the answer to the
     * getCurrentUserNotif request made on click. It resends the text as the field holds it at that
     * moment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Assumes the broadcast always carries extras with a fromWhere string.
                if (intent.getExtras().getString("fromWhere").equals("sendPublicite")) {
                    sendPublicite(textPub.getText().toString().trim());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_publicite);

        textPub = findViewById(R.id.textPub);
        sendPub = findViewById(R.id.sendPub);
        goToMain = findViewById(R.id.goToMain);
        pBar = findViewById(R.id.pBar);

        sendPub.setOnClickListener(v -> {
            String text = textPub.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getApplicationContext(), R.string.plzAllData, Toast.LENGTH_LONG).show();
                return;
            }
            // Disabled so that a second tap cannot send it twice; enabled again when it fails.
            sendPub.setEnabled(false);
            pBar.setVisibility(View.VISIBLE);
            // All three of login date, token and id must be non-null to send at once; otherwise
            // the user is loaded first and the receiver does the send.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                sendPublicite(text);
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "sendPublicite");
            }
        });

        goToMain.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // Removed before it is added, so that resuming again does not register the receiver twice.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        beforeFinish();
        super.onDestroy();
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void sendPublicite(String text) {
        try {
            String url = utils.baseURL + "ZYAX5QKZE1AA188N1LGP39AB/" + utils.getCurrentUser().getUserId();
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("99IBRKX1F730", text);
            jsonBody.put("UJPU26ANY5", utils.getCurrentUser().getUserDateLogin());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                pBar.setVisibility(View.GONE);
                try {
                    // The checks run in order: isBlock, then isOpen, then success.
                    if (response.has("isBlock")) {
                        utils.numberDayBlock = response.getInt("isBlock");
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                        finish();
                    } else if (response.has("isOpen")) {
                        if (utils.progressBar != null) {
                            // Resets the shared progress display to 0, if one exists, before the
                            // session is dropped.
                            utils.progressBar.setProgressDisplayAndInvalidate(0);
                        }
                        // Stored preferences are wiped only when a userId is present.
                        if (utils.sharedPreferencesTelNew.contains("userId")) {
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.clear();
                            editor.commit();
                        }
                        // The CometChat logout is skipped when chatPrive is "false"; navigation
                        // does not wait for it either way.
                        signOut();
                        beforeFinish();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    } else if (response.getString("success").equals("true")) {
                        Toast.makeText(getApplicationContext(), R.string.publiciteEnvoyee, Toast.LENGTH_LONG).show();
                        // On success the button stays disabled, because the screen closes.
                        onBackPressed();
                    } else {
                        sendPub.setEnabled(true);
                        // optString gives "" when there is no message, so the toast can be empty.
                        Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // The progress bar is already hidden above, so only the button needs
                    // restoring.
                    sendPub.setEnabled(true);
                }
            }, error -> {
                pBar.setVisibility(View.GONE);
                // On a network error the user gets no toast, only the button back.
                sendPub.setEnabled(true);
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
            // No retry, so that a slow reply never sends the message twice.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void signOut() {
        // Any value other than "false" counts as chat enabled here.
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
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AccueilCompteurActivity.class));
        finish();
    }
}
