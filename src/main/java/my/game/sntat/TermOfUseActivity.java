/*
 * Shows the terms of use in a WebView and lets the user accept them, leave, or delete their
 * account. Accepting sends the terms version with a PUT; if the current user's token, id or login
 * date is missing, utils is first asked to reload the user and a RESULT_CURRENT_USER broadcast
 * tagged putConditionUserById resumes the request, received only while the screen is resumed.
 * Deletion goes through a non-cancellable confirm dialog, a POST, a chat logout, wiping of local
 * preferences and a move to LoginActivity. With a "from" extra the buttons are hidden and back
 * returns to the profile screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermOfUseActivity extends AppCompatActivity {
    WebView webview ;
    TextView acceptTerm,refusTerm,noAcceptTerm ;
    /**
     * Set when the launching intent carries any "from" extra, whatever its value; then the page is
     * read-only and back opens profilActivity instead of closing the app.
     */
    boolean fromProfil = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_of_use);
        webview = findViewById(R.id.webview);
        acceptTerm = findViewById(R.id.acceptTerm);
        refusTerm = findViewById(R.id.refusTerm);
        noAcceptTerm = findViewById(R.id.noAcceptTerm);
        if(getIntent().hasExtra("from")){
            fromProfil = true;
            acceptTerm.setVisibility(View.GONE);
            refusTerm.setVisibility(View.GONE);
            noAcceptTerm.setVisibility(View.GONE);
        }

        // The request is sent directly only when token, id and login date are all non-null;
        // otherwise utils refreshes the user and the receiver below sends it on the matching
        // broadcast.
        acceptTerm.setOnClickListener(view -> {
            // action accept
            if(utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null
                    && utils.getCurrentUser().getUserDateLogin()!=null){
                putConditionUserById();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(),"putConditionUserById");
            }
        });
        refusTerm.setOnClickListener(view -> {
            onBackPressed();
        });
        noAcceptTerm.setOnClickListener(view -> {
            // action account delete
            openPopupConfirmDelete();
        });
        // JavaScript is enabled for the terms page; both client overrides only delegate to the
        // default behaviour.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        webview.loadUrl("https://app-host.example/guide/TermsofUse.html");
    }

    public void openPopupConfirmDelete() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_delete_account,null);
        // ================================= create popup ===================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(popupView);
        // Back and outside taps cannot close the dialog, so it closes only through its buttons or
        // the request callbacks.
        builder.setCancelable(false);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancelDelete = (TextView) popupView.findViewById(R.id.cancelDelete) ;
        TextView confirmDelete = (TextView) popupView.findViewById(R.id.confirmDelete) ;
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        cancelDelete.setOnClickListener(view -> {
            dialog.dismiss();
        });

        confirmDelete.setOnClickListener(view -> {
            try{
                // Both buttons are disabled before sending, so a second tap cannot queue another
                // delete request; any exception from building the request is swallowed.
                cancelDelete.setEnabled(false);
                confirmDelete.setEnabled(false);
                sendContactRequest(dialog);
            } catch (Exception e){}
        });
    }

    @Override
    public void onBackPressed() {
        // From the profile, back reopens profilActivity and finishes this screen; otherwise it
        // closes every activity in the task's affinity.
        if (fromProfil){
            startActivity(new Intent(getApplicationContext(),profilActivity.class));
            finish();
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on RESULT_CURRENT_USER intents whose extras hold fromWhere equal to
            // putConditionUserById; the intent is expected to carry extras with that key.
            if(intent.getAction().equals("RESULT_CURRENT_USER")
                    && intent.getExtras().getString("fromWhere").equals("putConditionUserById")){
                putConditionUserById();
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered in onPostResume and unregistered in onPause, so a refreshed-user result is
        // acted on only while this screen is in front.
        IntentFilter it = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver,it);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    public void putConditionUserById(){
        // The user id is appended to the path, and the body carries the terms version returned by
        // utils.getVersionTermOfUse.
        String URL = utils.baseURLUserManagement+ "QHJK4K540Z17ZS24FGYHJKIUY/"+utils.getCurrentUser().getUserId();
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("GVSXHVDCHDCBR",utils.getVersionTermOfUse(getApplicationContext()));
        } catch (JSONException e) {}
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, URL,jsonBody,
            response -> {
                try {
                    // The server's confirmCondition goes into both the in-memory user and UserTel
                    // preferences, so the next launch restores it; AcceuilActivity is then opened
                    // without finishing this screen, and parse or network errors are ignored.
                    String confirmCondition = response.getString("confirmCondition");
                    utils.getCurrentUser().setUserConfirmCondition(confirmCondition);
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("userConfirmCondition",confirmCondition);
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(),AcceuilActivity.class));
                } catch (JSONException e) {}
            }, error -> {}){@Override
            public Map<String, String> getHeaders() {
                // Headers are built from the serialized body, which is complete before the request
                // is queued.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());}};
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Sends the user's referral code and name; a JSONException from building the body propagates
     * to the caller, whose catch swallows it.
     */
    public void sendContactRequest(AlertDialog dialog) throws JSONException{
        String URL = utils.baseURL+ "EDKFJCDJRFCHCFF2578EDCZS";
        final JSONObject jsonBody = new JSONObject();
        jsonBody.put("FBDDGVHNBF",utils.getCurrentUser().getUserCodeParrainage());
        jsonBody.put("IUJHGCSDE54FR",utils.getCurrentUser().getUserNom());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL,jsonBody, response -> {
            try {
            // On success local state is torn down in order: cursor reset to "0", chat logout,
            // progress bar reset, preferences cleared, then LoginActivity opens and this screen
            // finishes.
            utils.setCursorString("0") ;
            signOut();
            if(utils.progressBar!=null) {
                utils.progressBar.setProgressDisplayAndInvalidate(0);
            }
            // Both the "prefs" file and UserTel are cleared only when a saved userId exists.
            if(utils.sharedPreferencesTelNew.contains("userId")){
                SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear().commit();
                SharedPreferences.Editor editor2 = utils.sharedPreferencesTelNew.edit();
                editor2.clear().commit();
            }
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();} catch (Exception e){}
        }, error -> dialog.dismiss()){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());}
            @Override
            public String getBodyContentType() {return "application/json; charset=utf-8";}
        };
        MyApplication.getRequestQueue().add(request);
    }
    public void signOut() {
        // Chat logout is skipped when utils.chatPrive equals "false", so chatPrive must be
        // non-null; the logout callbacks are empty.
        if(utils.chatPrive.equals("false")) {
            return;
        } else {
            CometChat.logout(new CometChat.CallbackListener<String>() {
                @Override
                public void onSuccess(String successMessage) {}
                @Override
                public void onError(CometChatException e) {}
            });
        }
    }
}
