/*
 * Launch screen that plays a bundled video, restores any saved phone-login session into utils, and
 * after a four-second delay checks connectivity and automatic time before posting a version check
 * to the backend. The backend reply drives the rest: the natively extracted secret is cached, six
 * server values are copied into utils, the chat app id is saved and CometChat is initialised, and
 * the user is routed to the home screen or the login chooser. Routing reads whoIsConnected and
 * sntatVersion, both filled during onCreate before the delayed check is posted.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import my.game.sntat.ui.SecretGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class Splachscreen extends AppCompatActivity {
    /**
     * Crashlytics is used here only to tag crash reports with the package name.
     */
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    TextView tgone,textToMaj ;
    AppDatabase db ;
    /**
     * whoIsConnected stays "none" unless UserTel preferences hold a userId, in which case onCreate
     * sets it to "tel"; testmaj1 uses it to pick the next screen.
     */
    String whoIsConnected="none" ; String userDateLogin ;
    /**
     * Read from preferences with a "0.0" default only when a saved session exists, and compared in
     * testmaj1 only in that same case, so it is never null where it is read.
     */
    String sntatVersion;
    VideoView videoView ;
    static {
        System.loadLibrary("CSecretManager");
    }
    /**
     * Implemented in the native library; testmaj1 keeps only the first 16 characters, so a shorter
     * result would make substring throw.
     */
    public native String extractRealSecretFromSecret(String secretStr, Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splachscreen);
        videoView = (VideoView) findViewById(R.id.videoView);
        // Builds an android.resource URI from the package name and raw resource id so the
        // VideoView can play the bundled clip.
        Uri video = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.sntat73);
        videoView.setVideoURI(video);
        videoView.start();
        crashlytics.setCustomKey("sntatPackage", getApplicationContext().getPackageName());
        getSignatureApp();
        // Resets the shared response held in utils to null at each launch of this screen.
        utils.setResponseOfMsgPub(null);
        // Lowers Glide's memory budget for the whole process.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        // *********************** manager init **************************************
        LiveVar.listManagersmessageRmList = new ArrayList<>();
        // The three manager lists in LiveVar are replaced with new empty lists on every launch of
        // this screen.
        LiveVar.listManagersallRoomsList = new ArrayList<>();
        LiveVar.listManagersadminRoomList = new ArrayList<>();
        db = AppDatabase.getInstance(getApplicationContext());
        // Passes the device ANDROID_ID to SecretGetter; testmaj1 later reads
        // SecretGetter.getSecret() when the backend answers.
        getFID() ;
        tgone = findViewById(R.id.tgone);
        textToMaj = findViewById(R.id.textToMaj);
        // ======================================= utilisateur connecter ========================
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        // A stored userId is the only test for a saved session; missing keys fall back to null,
        // except the amount and point counters ("0"), pointToDiamond ("1") and
        // userCodeParrainageSpecial ("").
        if(utils.sharedPreferencesTelNew.contains("userId")){
            whoIsConnected = "tel" ;
            String userToken = utils.sharedPreferencesTelNew.getString("userToken",null) ;
            String userId = utils.sharedPreferencesTelNew.getString("userId",null) ;
            String userMontant = utils.sharedPreferencesTelNew.getString("userMontant","0");
            userDateLogin = utils.sharedPreferencesTelNew.getString("userDateLogin",null);
            String userNom = utils.sharedPreferencesTelNew.getString("userNom",null);
            String userMobile = utils.sharedPreferencesTelNew.getString("userMobile",null);
            String userCodeParrainage = utils.sharedPreferencesTelNew.getString("userCodeParrainage",null);
            String userCodeParrainageSpecial = utils.sharedPreferencesTelNew.getString("userCodeParrainageSpecial","");
            String userStateCount = utils.sharedPreferencesTelNew.getString("userStateCount",null);
            String userConfirmCondition = utils.sharedPreferencesTelNew.getString("userConfirmCondition",null);
            String userImage = utils.sharedPreferencesTelNew.getString("userImage",null);
            String userEmail = utils.sharedPreferencesTelNew.getString("userEmail",null);
            String userIdFacebook = utils.sharedPreferencesTelNew.getString("userIdFacebook",null);
            String userMontantPoint = utils.sharedPreferencesTelNew.getString("userMontantPoint","0");
            String badge = utils.sharedPreferencesTelNew.getString("badge",null);
            sntatVersion = utils.sharedPreferencesTelNew.getString("sntatLogguedVersion","0.0");
            String currencyDollar  = utils.sharedPreferencesTelNew.getString("currencyDollar",null);
            String currencyMin = utils.sharedPreferencesTelNew.getString("currencyMin",null);
            String pointToDiamond  = utils.sharedPreferencesTelNew.getString("pointToDiamond","1");
            String filsContent  = utils.sharedPreferencesTelNew.getString("filsContent",null);
            // The constructor's argument order differs from the order the values are read above,
            // so match arguments by position when editing.
            utils.setCurrentUser(new CurrentUser(userToken,userId,userMontant,userDateLogin,userNom,userMobile,
                    userCodeParrainage,userStateCount,userConfirmCondition,userImage,
                    currencyDollar,currencyMin,filsContent,userEmail,userIdFacebook,userMontantPoint,pointToDiamond,badge,
                    userCodeParrainageSpecial));
        }
        //----------------------------------------------------------------------------------
        new Handler().postDelayed(() -> {
            // Runs four seconds after onCreate on the main thread; with no connection it only
            // reveals tgone and sends nothing, and with manual phone time it shows a long toast
            // instead of calling testmaj1.
            if (InternetConnection.checkConnection(Splachscreen.this)) {
                if (utilsFunction.isTimeAutomatic(getApplicationContext())) {
                    testmaj1();
                } else {
                    Toast.makeText(getApplicationContext(), "يرجى ضبط وقت الهاتف على الوضع التلقائي", Toast.LENGTH_LONG).show();
                }
            } else {
                tgone.setVisibility(View.VISIBLE);
            }
        }, 4000);
    }

    /**
     * Initialises CometChat with the given app id, the "eu" region, presence for all users and
     * automatic socket connection; both callbacks are empty, so success or failure has no visible
     * effect here.
     */
    public void initComet(String KAJQBHDKJEZBKJCE){
        String appID = KAJQBHDKJEZBKJCE;
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers().setRegion("eu").autoEstablishSocketConnection(true).build();
        CometChat.init(this, appID, appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {
            }
            @Override
            public void onError(CometChatException e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity after super closes every activity in this task's affinity, so backing out
        // of the splash exits the app.
        finishAffinity();
    }

    /**
     * Posts the app version to the backend; on a network error the failure is only logged and the
     * splash stays on screen with no further action.
     */
    public void testmaj1() {
        String getResponseUrl = utils.baseURL+"RQS52D4SEF4758R7FRTYGHR" ;
        JSONObject jsonBody = new JSONObject();
        try {
            // Any exception while building the body is swallowed, which would leave an empty JSON
            // object to be sent.
            jsonBody.put("FR4CE5R0QZ","7.4");
        } catch (Exception e){}
        JsonObjectRequest jsonArrayRequest00 = new JsonObjectRequest(Request.Method.POST, getResponseUrl,jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreferences.Editor editor7 = utils.sharedPreferencesTelNew.edit();
                // The secret is cached in UserTel preferences and in utils before success is
                // checked, so it is saved even when the backend refuses the version; extraction
                // runs once for each store.
                editor7.putString("extractSecret", extractRealSecretFromSecret(SecretGetter.getSecret(),getApplicationContext()).substring(0,16));
                editor7.commit();
                utils.setRealSecret(extractRealSecretFromSecret(SecretGetter.getSecret(),getApplicationContext()).substring(0,16));
                try {
                    // Every getString below throws JSONException when its key is missing; the
                    // catch only prints it, so neither navigation nor a message follows.
                    if(response.getString("success").equals("true")){
                        utils.TSDDVGSDSD  = response.getString("TSDDVGSDSD") ;
                        utils.UVSQXGNHZD  = response.getString("UVSQXGNHZD") ;
                        utils.FTVGZJSZJUZ  = response.getString("FTVGZJSZJUZ") ;
                        utils.FUQSZSDSFESF  = response.getString("FUQSZSDSFESF") ;
                        utils.FHDGZHGEDGJD  = response.getString("FHDGZHGEDGJD") ;
                        utils.LSJSJSLQXSQV  = response.getString("LSJSJSLQXSQV") ;
                        // The chat app id is persisted in the AppId preferences file before
                        // CometChat is initialised with the same value.
                        utils.sharedPreferencesAppId = getSharedPreferences("AppId", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = utils.sharedPreferencesAppId.edit();
                        editor.putString("KAJQBHDKJEZBKJCE",response.getString("KAJQBHDKJEZBKJCECMT"));
                        editor.commit();
                        initComet(response.getString("KAJQBHDKJEZBKJCECMT")) ;
                        // Example: no saved session goes to ChoixLoginActivity; a session whose
                        // stored version is "7.3" goes to AcceuilActivity; a session with the
                        // default "0.0" or with "6.5" is sent back to ChoixLoginActivity.
                        if(whoIsConnected.equals("none")){
                            // activity get login information
                            Intent i =  new Intent(getApplicationContext(), ChoixLoginActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                             if (sntatVersion.equals("7.4")||sntatVersion.equals("7.3")||sntatVersion.equals("7.2")
                                    || sntatVersion.equals("6.7")
                                    || sntatVersion.equals("6.6")
                                    || sntatVersion.equals("6.4")
                                    || sntatVersion.equals("6.3")
                                    || sntatVersion.equals("6.2")
                                    || sntatVersion.equals("6.1")){
                                Intent intent = new Intent(getApplicationContext(),AcceuilActivity.class);
                                 startActivity(intent);
                                 finish();
                            } else {
                                // activity get login information
                                 Intent i =  new Intent(getApplicationContext(), ChoixLoginActivity.class);
                                 startActivity(i);
                                 finish();
                            }
                        }
                    } else {
                        // When success is not "true" the backend's message is shown and the user
                        // stays on this screen.
                        textToMaj.setText(response.getString("message"));
                        textToMaj.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {Log.e("VOLLEY", error.toString());}
        }) {
            @Override
            public String getBodyContentType() {return "application/json; charset=utf-8";}
        };
        // 10 000 ms initial timeout and up to two retries, with Volley's default backoff
        // multiplier growing the timeout between attempts.
        jsonArrayRequest00.setRetryPolicy(new DefaultRetryPolicy(10000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonArrayRequest00);
    }

    public void getFID() {
        String fidAndroid = Settings.Secure.getString(Splachscreen.this.getContentResolver(),Settings.Secure.ANDROID_ID);
        SecretGetter.fetchSecret(fidAndroid,this) ;
    }

    public void getSignatureApp(){
        try {
            String packageName = "my.game.sntat";
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            packageInfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
