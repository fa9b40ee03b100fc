/*
 * Sends one POST in each of two steps: sendCode sends the address, and confirmCode sends the
 * address, the code and the password to another base URL. Both replies go to send, which tells the
 * outcomes apart by which keys the reply has and by whether the code field is visible. When the
 * address is confirmed, it is stored in the in-memory user and in the "UserTel" preferences, and
 * the profile screen opens again.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an e-mail address for a user who has no password yet (users with one do it in the profile's
 * popup): the address and a password, then the code sent to the address. The server keeps the
 * password with the confirmed address.
 */
public class AddEmailActivity extends AppCompatActivity {
    EditText gmailEdit, passwordEdit, codeEdit;
    TextView sendCodeBtn, confirmBtn;
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email);
        gmailEdit = findViewById(R.id.gmailEdit);
        passwordEdit = findViewById(R.id.passwordEdit);
        codeEdit = findViewById(R.id.codeEdit);
        sendCodeBtn = findViewById(R.id.sendCodeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
        pBar = findViewById(R.id.pBar);
        // send writes the confirmed e-mail into this store, so it must be set in onCreate.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
    }

    public void sendCode(View view) {
        // Both the address and the password must be filled, although only the address goes out in
        // this step; the password waits in its field for confirmCode.
        if (TextUtils.isEmpty(gmailEdit.getText().toString().trim()) || TextUtils.isEmpty(passwordEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
            return;
        }
        sendCodeBtn.setEnabled(false);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("DFGJ5SD2155QSD6", gmailEdit.getText().toString().trim());
            jsonBody.put("DFGBHJHBGH58FDG4", utils.getCurrentUser().getUserDateLogin());
            // The user's id is appended as the last path segment of the URL.
            send(utils.baseURL + "YR24QS5D4E87SZD01X4A85Q4/" + utils.getCurrentUser().getUserId(), jsonBody);
        } catch (JSONException ignored) {
        }
    }

    public void confirmCode(View view) {
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.fillElement, Toast.LENGTH_LONG).show();
            return;
        }
        confirmBtn.setEnabled(false);
        try {
            JSONObject jsonBody = new JSONObject();
            // The address is read again from its field, which was locked after the code was sent,
            // so it matches the address that got the code.
            jsonBody.put("SDCCE8VF7G48R", gmailEdit.getText().toString().trim());
            jsonBody.put("XCSDS5FRGBV", codeEdit.getText().toString());
            jsonBody.put("IT9WPXQLOEXA", passwordEdit.getText().toString());
            send(utils.baseURLUserManagement + "HY63RRTFFG53RQ0SZ564EE6R/" + utils.getCurrentUser().getUserId(), jsonBody);
        } catch (JSONException ignored) {
        }
    }

    // Both steps answer here: "email" is the confirmed address; "success" "true" means the code was sent.
    private void send(String url, JSONObject jsonBody) {
        pBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            pBar.setVisibility(View.GONE);
            // Both buttons are enabled again on every reply, whichever step sent it.
            sendCodeBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            try {
                // If sessionEnded reports true, this reply is not looked at any further.
                if (LoginActivity.sessionEnded(this, response)) {
                    return;
                }
                // The order matters: "email", then "message", then the "success" values. Only the
                // last check tells a wrong code from an exhausted daily SMS limit.
                if (response.has("email")) {
                    utils.getCurrentUser().setUserEmail(response.getString("email"));
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("userEmail", response.getString("email"));
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "تم توثيق البريد الالكتروني", Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else if (response.has("message")) {
                    Toasty.error(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                } else if (response.getString("success").equals("true")) {
                    // Locking the address and password means the confirmation step sends the same
                    // values that got the code.
                    gmailEdit.setEnabled(false);
                    passwordEdit.setEnabled(false);
                    sendCodeBtn.setVisibility(View.GONE);
                    codeEdit.setVisibility(View.VISIBLE);
                    confirmBtn.setVisibility(View.VISIBLE);
                } else if (response.getString("success").equals("accountExist")) {
                    Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                } else if (codeEdit.getVisibility() == View.VISIBLE) {
                    Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply with none of the tested keys ends here with nothing shown.
                e.printStackTrace();
            }
        }, error -> {
            pBar.setVisibility(View.GONE);
            sendCodeBtn.setEnabled(true);
            confirmBtn.setEnabled(true);
            // Network errors are only logged, and the user sees no message.
            Log.e("VOLLEY", error.toString());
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
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the profile screen, after a success too.
        startActivity(new Intent(getApplicationContext(), profilActivity.class));
        finish();
    }
}
