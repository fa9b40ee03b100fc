/*
 * Facebook sign-in runs in stages. The button starts the SDK login, the registered callback asks
 * the Graph API for id and name, and signInFacebook passes them to LoginActivity.sendSignIn. The
 * SDK's result comes back only through onActivityResult, which must forward it to the same
 * CallbackManager. The phone button leaves for LoginActivity, and back closes the task.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The way in when no sign-in is kept: by phone number (LoginActivity) or by Facebook. Facebook is
 * offered when the server allows it (utils.FTVGZJSZJUZ, as for linking it on the profile).
 */
public class ChoixLoginActivity extends AppCompatActivity {
    TextView facebookLogin;
    ProgressBar pBar;
    /**
     * The Facebook callback fires only if onActivityResult forwards results to this manager.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_login);
        facebookLogin = findViewById(R.id.facebookLogin);
        pBar = findViewById(R.id.pBar);
        // Any value other than "true" hides the Facebook button.
        if (!utils.FTVGZJSZJUZ.equals("true")) {
            facebookLogin.setVisibility(View.GONE);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Runs when the Graph reply comes back. With no user object, or if the screen is
                // closing, nothing is sent.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    if (object != null && !isFinishing()) {
                        signInFacebook(object.optString("id"), object.optString("name"));
                    }
                });
                Bundle parameters = new Bundle();
                // Only id and name are asked for, and those two are all that signInFacebook sends.
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                facebookLogin.setEnabled(true);
            }

            @Override
            public void onError(FacebookException error) {
                facebookLogin.setEnabled(true);
                Log.v("LoginScreen", "----onError: " + error.getMessage());
            }
        });
        facebookLogin.setOnClickListener(view -> {
            // Disabled until cancel or error enables it again; on success, sendSignIn gets the
            // button.
            facebookLogin.setEnabled(false);
            LoginManager.getInstance().logInWithReadPermissions(ChoixLoginActivity.this, Arrays.asList("email", "public_profile"));
        });
    }

    public void signInFacebook(String idFacebook, String name) {
        pBar.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("M2P2B91WSWR", idFacebook);
            jsonBody.put("SGKD1TRLO3GO", name);
            LoginActivity.sendSignIn(this, utils.baseURLUserManagement + "R704YHQGEYYGDVPF57NJE8C5", jsonBody, facebookLogin, pBar);
        } catch (JSONException ignored) {
        }
    }

    public void goToLoginPhone(View view) {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must be forwarded, or the LoginManager callback never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task, so back leaves the
        // app instead of going to an earlier screen.
        finishAffinity();
    }
}
