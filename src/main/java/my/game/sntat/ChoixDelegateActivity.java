/*
 * Offers the list of delegates and registration as a delegate, depending on whether the server
 * knows this user as one. checkIsDelegate posts the device ANDROID_ID with the user id in the
 * path. A reply without "success" marks the user as a delegate and fills the fields that the list
 * screen receives. A reply with "success" other than "true" reveals and enables the add button
 * with the price from the server, and it may also carry a value passed to the native extractor and
 * stored as a secret. The receiver is registered in onPostResume and unregistered in onPause, and
 * it re-runs checkIsDelegate once the current user has been fetched.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoixDelegateActivity extends AppCompatActivity {

    ImageButton addDelegate, listDelegate, addDelegateDisabled;
    /**
     * These defaults are passed on if the reply has not arrived yet: "No" delegate and price "0".
     * remarque stays "" when the server's remark is null.
     */
    String isMeDelegate = "No", delegatePrice = "0", remarque = "", codeparrainage, name, country, city, address, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_delegate);

        initViews();

        initVar();

        checkIsDelegate();

        // The delegate's own details are passed as extras only when checkIsDelegate marked the
        // user as a delegate.
        listDelegate.setOnClickListener(v -> {
            beforeFinish();
            Intent goList = new Intent(ChoixDelegateActivity.this.getApplicationContext(), ListDelegateActivity.class);
            goList.putExtra("isMeDelegate", isMeDelegate);
            if (isMeDelegate.equals("Yes")) {
                goList.putExtra("codeparrainage", codeparrainage);
                goList.putExtra("name", name);
                goList.putExtra("country", country);
                goList.putExtra("city", city);
                goList.putExtra("address", address);
                goList.putExtra("phoneNumber", phoneNumber);
                goList.putExtra("remarque", remarque);
            }
            startActivity(goList);
            finish();

        });

        addDelegate.setOnClickListener(v -> {
            beforeFinish();

            // delegatePrice is passed as the text taken from prix_delegate, or "0" if that branch
            // never ran.
            Intent trad = new Intent(ChoixDelegateActivity.this.getApplicationContext(), AddDelegateActivity.class);
            trad.putExtra("delegatePrice", delegatePrice);
            startActivity(trad);
            finish();

        });

    }

    public void initViews() {
        addDelegateDisabled = (ImageButton) findViewById(R.id.addDelegateDisabled);
        addDelegate = (ImageButton) findViewById(R.id.addDelegate);
        listDelegate = (ImageButton) findViewById(R.id.listDelegate);
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(ChoixDelegateActivity.this.getApplicationContext()).unregisterReceiver(receiver);
    }

    public void initVar() {
        // The add button stays disabled until a reply allows registration.
        addDelegate.setEnabled(false);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("checkIsDelegate")) {
                    checkIsDelegate();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(ChoixDelegateActivity.this.getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        // Unregistering on pause stops checkIsDelegate from being re-run while the screen is not
        // in the foreground. onPostResume registers the receiver again.
        utils.getLocalBroadcastManager(ChoixDelegateActivity.this.getApplicationContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    public void checkIsDelegate() {

        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {

            try {

                // The device ANDROID_ID is the only body field, and the user id goes in the URL
                // path.
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String url = utils.baseURL + "BC1VDS4FR4E2HY5TU0Q1Z4A5/" + utils.getCurrentUser().getUserId();
                final JSONObject jsonBody = new JSONObject();
                jsonBody.put("E254GT2SXZ0Z", android_id);

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // With "success" present, the user is not a delegate. A value of
                            // "true" keeps the button disabled, and any other value turns on the
                            // add button. Without "success", the reply is the user's delegate
                            // record.
                            if (response.has("success")) {
                                if (response.getString("success").equals("true")) {
                                    addDelegate.setEnabled(false);
                                }
                                else {
                                    delegatePrice = response.getString("prix_delegate");
                                    addDelegateDisabled.setVisibility(View.GONE);
                                    addDelegate.setVisibility(View.VISIBLE);
                                    addDelegate.setEnabled(true);
                                }
                                if (response.has("dfFRFVG5S78Tmdfkp8")) {
                                    utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
                                    // The native function's result is cut to its first 16
                                    // characters, kept in utils and saved under "extractSecret" in
                                    // the UserTel preferences. commit writes synchronously before
                                    // the callback continues.
                                    utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), ChoixDelegateActivity.this.getApplicationContext()).substring(0,16));
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), ChoixDelegateActivity.this.getApplicationContext()).substring(0,16));
                                    editor.commit();
                                }
                            }
                            else {
                                addDelegate.setEnabled(false);
                                isMeDelegate = "Yes";
                                codeparrainage = response.getString("codeparrainageSpecial");
                                name = response.getString("name");
                                country = response.getString("country");
                                city = response.getString("city");
                                address = response.getString("address");
                                phoneNumber = response.getString("phoneNumber");
                                // org.json returns the text "null" for a JSON null, so that value
                                // counts as no remark and the "" default is kept.
                                if (!response.getString("remark").equals("null")) {
                                    remarque = response.getString("remark");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(ChoixDelegateActivity.this.getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(request);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            utils.getCurrentUserNotif(ChoixDelegateActivity.this.getApplicationContext(), "checkIsDelegate");
        }

    }

    /**
     * Implemented in the CSecretManager library that the static block loads.
     */
    public native String extractRealSecretFromSecret(String data, Context context);

    static {
        // Loads when the class is initialized, before any native method of this class can be
        // called.
        System.loadLibrary("CSecretManager");
    }

    @Override
    public void onBackPressed() {
        // The base back handler is not called; the receiver is unregistered and the app goes to
        // AcceuilActivity instead.
        beforeFinish();
        Intent goHome = new Intent(ChoixDelegateActivity.this.getApplicationContext(), AcceuilActivity.class);
        startActivity(goHome);
        finish();
    }

}
