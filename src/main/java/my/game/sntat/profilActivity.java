/*
 * Shows and edits the signed-in user's profile: name, picture, referral codes, and whether the
 * phone, the email and a Facebook link are verified. onCreate binds the views, asks the server
 * whether the user has a password and for the parent referral code, wires the click handlers and
 * paints the verification rows from utils.getCurrentUser(). onPostResume registers a local
 * receiver for RESULT_CURRENT_USER and asks for a fresh user under the tag "init". Actions that
 * need the login date, token and id run at once when those are present; otherwise they pass their
 * own tag to utils.getCurrentUserNotif, and the receiver re-runs them when a broadcast with that
 * fromWhere arrives. Server calls use Volley with headers from utilsFunction.requestHeader, plus
 * one Retrofit multipart upload for the picture, and each switch that finishes this screen calls
 * beforeFinish first to unregister the receiver.
 */
package my.game.sntat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.imageview.ShapeableImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import my.game.sntat.ui.SecretManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class profilActivity extends AppCompatActivity {

    LinearLayout retourProfileLL;
    TextView deconnection, FBUserName,textFacebook,codeParrainageUser;
    TextView phoneNumberUser, gmailUser, textmobile, textGmail, codeParrainagePere;
    LinearLayout gmailLayout, historyLayout, termOfUseLayout, layoutVerifGmail, layoutVerifMobile, fbLayout, mobileLayout;
    /**
     * Dialogs are kept in fields so onDestroy can dismiss whichever one is still showing when the
     * activity goes away.
     */
    AlertDialog alertDialogEditName, alertDialogLoad, alertDialogAddgmail, alertDialogImage;
    SwipeRefreshLayout refreshLayout;
    AppDatabase db;
    ImageView clickToDeleteFacebook,clickToEditGmail, clickToEditFacebook, confirmVerifFacebook, clickToEditName, clickToEditPhoneNum, groub, updateImageUser,contactAdminIV;
    ImageView progress_text1,badgetView;
    /**
     * Receives Facebook login results. onActivityResult forwards every result that is not a
     * successful picker result to it, and facebookLogin replaces it with the manager its callback
     * is actually registered on.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    RequestOptions requestOptions;
    /**
     * Text of the server's "success" answer, copied by userHavePassword. It stays "false" until
     * that answer arrives, so the phone and email buttons take the add-first path in the meantime.
     */
    String hasPassword = "false";
    /**
     * Uri of the last image chosen for upload. The send button in the preview dialog reads it only
     * when tapped, so a newer pick or crop replaces an older one.
     */
    Uri imageGetter;
    /**
     * Parent referral code from userHavePassword, passed on to listFilsActivity. It stays empty
     * when the server answers "none" or has not answered yet.
     */
    String codeParrinagePere = "";
    /**
     * Number of missing contacts (phone and email) counted by verifAccountUI, so it ranges from 0
     * to 2. It decides whether the Facebook unlink button is shown.
     */
    int nbrStateAccount = 0;
    /**
     * Created on the first successful count answer and bound to contactAdminIV, then reused, so
     * later answers only change the number shown.
     */
    QBadgeView badgeContact;

    /**
     * Order matters here: the views are bound and the UserTel preferences are loaded before any
     * request, click handler or verifAccountUI reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        //init View
        initViews();

        //init Var
        initVar();
        // Started early because its answer fills hasPassword and the parent code asynchronously,
        // and the phone, email and referral-list buttons read those values.
        userHavePassword();
        // The SDK is initialised before the callback manager is created and before facebookLogin
        // registers its callback.
        FacebookSdk.sdkInitialize(profilActivity.this);
        callbackManager = CallbackManager.Factory.create();
        facebookLogin();

        // Asks for the email, public profile and birthday read permissions. The result comes back
        // through onActivityResult to callbackManager and then to the callback set in
        // facebookLogin. loginManager is set only after facebookLogin has found the user fields
        // present.
        clickToEditFacebook.setOnClickListener(view -> loginManager.logInWithReadPermissions(profilActivity.this, Arrays.asList("email", "public_profile", "user_birthday")));
        clickToEditGmail.setOnClickListener(view -> {
            // Login date, token and id must all be non-null. Otherwise the tag goes to
            // utils.getCurrentUserNotif, and the receiver calls clickToEditGmailClickListener when
            // a RESULT_CURRENT_USER broadcast carrying that fromWhere arrives.
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                clickToEditGmailClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "clickToEditGmailClickListener");
            }
        });

        // Same guard as the email button, deferred under the tag
        // clickToDeleteFacebookClickListener.
        clickToDeleteFacebook.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                clickToDeleteFacebookClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "clickToDeleteFacebookClickListener");
            }
        });

        // Same guard. Sign-out is deferred under the tag deconnectionClickListener until the user
        // fields are available.
        deconnection.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                deconnectionClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "deconnectionClickListener");
            }
        });

        // Same guard. The rename popup opens only once the login date, token and id are present.
        clickToEditName.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                clickToEditNameClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "clickToEditNameClickListener");
            }
        });

        clickToEditPhoneNum.setOnClickListener(view -> {

            // hasPassword "true" leads to ChangePhoneActivity. Any other value, including the
            // default "false" before userHavePassword answers, leads to AddPhoneActivity.
            if (hasPassword.equals("true")) {
                beforeFinish();
                startActivity(new Intent(getApplicationContext(), ChangePhoneActivity.class));
                finish();
            } else {

                beforeFinish();
                startActivity(new Intent(getApplicationContext(), AddPhoneActivity.class));
                finish();
            }

        });

        // Refreshing restarts this activity with its own intent, so every request and
        // verifAccountUI run again from the start. The spinner is stopped first so it is not left
        // spinning on the old instance.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            beforeFinish();
            startActivity(getIntent());
            finish();

        });


        // Same guard. The permission check and the image picker start only when the user fields
        // are present.
        updateImageUser.setOnClickListener(view -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {
                changePicture();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "changePicture");
            }
        });

        // Runs once per creation, from the cached user only. Pull-to-refresh is what repaints it,
        // because it restarts the activity.
        verifAccountUI();

        // Opens the referral list for codeParrinagePere, which is still empty if userHavePassword
        // has not answered yet.
        groub.setOnClickListener(view -> {
            beforeFinish();
            Intent intent = new Intent(profilActivity.this, listFilsActivity.class);
            intent.putExtra("codeParrinagePere", codeParrinagePere);
            startActivity(intent);
            finish();
        });
        // This row leads to userStoreActivity, while the system back button and goToMain lead to
        // AcceuilActivity.
        retourProfileLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeFinish();
                Intent intent = new Intent(getApplicationContext(), userStoreActivity.class);
                startActivity(intent);
                finish();
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                beforeFinish();
                Intent intent = new Intent(profilActivity.this, ListHistoriqueActivity.class);
                startActivity(intent);
                finish();


            }
        });
        termOfUseLayout.setOnClickListener(v -> {
            beforeFinish();
            Intent intent = new Intent(profilActivity.this, TermOfUseActivity.class);
            intent.putExtra("from", "profil");
            startActivity(intent);
            finish();
        });
    }

    public void clickToDeleteFacebookClickListener() {
        // Unlink request keyed by the user id in the URL. The body is a fixed pair that does not
        // depend on the user, so the user is identified only through the URL and the headers.
        String url = utils.baseURLUserManagement + "RZKCJBSKJCHNJKHNDJCNFJKR/" + utils.getCurrentUser().getUserId();


        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                    try {


                        // The row is reset whatever the answer holds: if utils.FTVGZJSZJUZ equals
                        // "true" the link button comes back and the check and unlink buttons hide,
                        // otherwise the whole Facebook row is hidden.
                        if (utils.FTVGZJSZJUZ.equals("true")) {
                            textFacebook.setText("توثيق حساب الفيسبوك");
                            clickToEditFacebook.setVisibility(View.VISIBLE);
                            confirmVerifFacebook.setVisibility(View.GONE);
                            clickToDeleteFacebook.setVisibility(View.GONE);

                        } else {
                            fbLayout.setVisibility(View.GONE);
                        }


                        // The Facebook id is cleared both in memory and in UserTel under
                        // userIdFacebook, so the next verifAccountUI run treats the account as
                        // unlinked.
                        utils.getCurrentUser().setUserIdfacebook("");
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.putString("userIdFacebook", "");
                        editor.commit();


                    } catch (Exception ex) {
                    }


                }, error -> {
                    // error
                    Log.e("VOLLEY", error.toString());
                }

                ) {
                    @Override
                    public Map<String, String> getHeaders() {

                        // Headers are derived from the JSON text of the same body that is sent, so
                        // the body is not changed after the request is built.
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }
                };


        // Added to the application-wide Volley queue. Volley delivers responses on the main
        // thread, which is why the callbacks can touch views directly.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible. Each successful answer updates the badge on
        // contactAdminIV.
        getCountNotifNonLu();
    }

    /**
     * Unregisters the receiver that onPostResume registered, so RESULT_CURRENT_USER broadcasts
     * stop reaching this activity once it starts leaving. Every navigation that finishes this
     * screen calls it before finish().
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Binds every view field. It must run right after setContentView and before any handler,
     * request callback or verifAccountUI touches those fields.
     */
    public void initViews() {
        updateImageUser = (ImageView) findViewById(R.id.updateImageUser);
        fbLayout = (LinearLayout) findViewById(R.id.fbLayout);
        retourProfileLL = (LinearLayout) findViewById(R.id.retourProfileLL);
        clickToEditFacebook = (ImageView) findViewById(R.id.clickToEditFacebook);
        clickToDeleteFacebook = (ImageView) findViewById(R.id.clickToDeleteFacebook);
        textFacebook = (TextView) findViewById(R.id.textFacebook);
        confirmVerifFacebook = (ImageView) findViewById(R.id.confirmVerifFacebook);
        FBUserName = findViewById(R.id.FBUserName);
        codeParrainageUser = findViewById(R.id.codeParrainageUser);
        phoneNumberUser = findViewById(R.id.phoneNumberUser);
        progress_text1 = findViewById(R.id.progress_text1);
        gmailUser = findViewById(R.id.gmailUser);
        mobileLayout = findViewById(R.id.mobileLayout);
        gmailLayout = findViewById(R.id.gmailLayout);
        textmobile = findViewById(R.id.textmobile);
        layoutVerifMobile = findViewById(R.id.layoutVerifMobile);
        textGmail = findViewById(R.id.textGmail);
        layoutVerifGmail = findViewById(R.id.layoutVerifGmail);
        clickToEditGmail = (ImageView) findViewById(R.id.clickToEditGmail);
        deconnection = findViewById(R.id.dex);
        contactAdminIV = findViewById(R.id.contactAdminIV);
        clickToEditName = (ImageView) findViewById(R.id.clickToEditName);
        clickToEditPhoneNum = (ImageView) findViewById(R.id.clickToEditPhoneNum);
        refreshLayout = findViewById(R.id.refreshLayout);
        groub = (ImageView) findViewById(R.id.groub);
        badgetView = (ImageView) findViewById(R.id.badgetView);
        historyLayout = findViewById(R.id.historyLayout);
        codeParrainagePere = findViewById(R.id.codeParrainagePere);
        termOfUseLayout = (LinearLayout) findViewById(R.id.termOfUseLayout);


    }

    public void initVar() {
        // Glide options shared by the profile photo loads: the decoded resource is cached on disk.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Puts the UserTel preferences into the shared utils field that the rest of this class
        // reads and writes. It must run before any editor below is opened.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
    }


    //deconnection click
    public void deconnectionClickListener() {
        // Disabled at once so a second tap cannot start a second sign-out while the request is in
        // flight.
        deconnection.setEnabled(false);
        // Resets the shared cursor to "0" and starts the chat logout before any stored data is
        // touched.
        utils.setCursorString("0");
        signOut();
        // The shared progress bar, when one exists, is set back to zero.
        if (utils.progressBar != null)
            utils.progressBar.setProgressDisplayAndInvalidate(0);

        // Only a stored user id leads to the server-side logout. With no id stored nothing more
        // happens, and the button stays disabled.
        if (utils.sharedPreferencesTelNew.contains("userId")) {

            // The "prefs" file is wiped entirely, separately from UserTel.
            SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            // The id and token are read before UserTel is cleared just below. updateStateUser's
            // answer is what moves the user to LoginActivity.
            updateStateUser(utils.getCurrentUser().getUserId(), utils.getCurrentUser().getUserToken());

            // UserTel is cleared right after the request is queued, without waiting for its
            // answer.
            editor = utils.sharedPreferencesTelNew.edit();
            editor.clear();
            editor.commit();

        }

    }

    public void clickToEditNameClickListener() {
        // The popup is inflated without a parent, so wrap_content layout params are set by hand
        // for the dialog.
        View view = LayoutInflater.from(profilActivity.this).inflate(
                R.layout.popup_update_name, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(profilActivity.this);
        builder.setView(view);
        builder.setCancelable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        ImageView saveEditName = view.findViewById(R.id.saveEditName);
        saveEditName.setEnabled(true);
        EditText newNameEdit = view.findViewById(R.id.newNameEdit);
        newNameEdit.setSingleLine(true);
        newNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);


        alertDialogEditName = builder.create();
        // A transparent window background lets the popup layout draw its own shape.
        alertDialogEditName.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogEditName.show();
        // Empty input only shows a toast and keeps the dialog open. Otherwise the button is
        // disabled against repeats, the dialog closes and saveNewName gets the text untrimmed, so
        // a name made only of spaces is accepted here.
        saveEditName.setOnClickListener(v -> {

            if (TextUtils.isEmpty(newNameEdit.getText().toString())) {
                Toast.makeText(getApplicationContext(), "\u06cc\u0631\u062c\u0649 \u0645\u0644\u0621 \u0627\u0644\u0628\u06cc\u0627\u0646\u0627\u062a", Toast.LENGTH_LONG).show();

            } else {
                saveEditName.setEnabled(false);
                alertDialogEditName.dismiss();

                saveNewName(newNameEdit.getText().toString());

            }

        });
    }


    public void clickToEditGmailClickListener() {
        // With a password, the email is added and verified in the in-place popup. Without one, the
        // user leaves for AddEmailActivity.
        if (hasPassword.equals("true")) {
            openPopupToAddGmail();
        } else {
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), AddEmailActivity.class));
            finish();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-registered on every resume, replacing any earlier registration, then a fresh user
        // fetch tagged "init" is requested. Its broadcast fills the name, code and photo below.
        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
        utils.getCurrentUserNotif(getApplicationContext(), "init");
    }

    /**
     * Single receiver for RESULT_CURRENT_USER. Each fromWhere tag names a method that deferred
     * itself through utils.getCurrentUserNotif, and that method runs again once the user data has
     * been refreshed. The tag "init" only repaints the header.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Tags are compared one by one. A tag that matches none of them is ignored.
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("clickToDeleteFacebookClickListener")) {
                    clickToDeleteFacebookClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("facebookLoginProfil")) {
                    facebookLogin();
                }
                if (intent.getExtras().getString("fromWhere").equals("clickToEditGmailClickListener")) {
                    clickToEditGmailClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("getCountNotifNonLuProfil")) {
                    getCountNotifNonLu();
                }


                if (intent.getExtras().getString("fromWhere").equals("userHavePassword")) {
                    userHavePassword();

                }

                if (intent.getExtras().getString("fromWhere").equals("clickToEditNameClickListener")) {
                    clickToEditNameClickListener();

                }

                if (intent.getExtras().getString("fromWhere").equals("changePicture")) {
                    changePicture();

                }
                if (intent.getExtras().getString("fromWhere").equals("deconnectionClickListener")) {
                    deconnectionClickListener();

                }
                // The "init" answer asked for in onPostResume fills the name, the special referral
                // code and the photo. The photo is center-cropped to 500 by 500 with the shared
                // disk-cache options.
                if (intent.getExtras().getString("fromWhere").equals("init")) {
                    FBUserName.setText(utils.getCurrentUser().getUserNom());
                    codeParrainageUser.setText(utils.getCurrentUser().getUserCodeParrainageSpecial());

                    Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()).centerCrop().override(500, 500).apply(requestOptions).into(progress_text1);
                }


            }
        }
    };

    public void updateDateName(String dateUpdate, String fromWhere) {

    }

    @Override
    protected void onDestroy() {
        // Any dialog still showing is dismissed before the window is destroyed, so Android does
        // not report a leaked window.
        if (alertDialogEditName != null && alertDialogEditName.isShowing()) {
            alertDialogEditName.dismiss();
        }
        if (alertDialogLoad != null && alertDialogLoad.isShowing()) {
            alertDialogLoad.dismiss();
        }
        if (alertDialogAddgmail != null && alertDialogAddgmail.isShowing()) {
            alertDialogAddgmail.dismiss();
        }
        if (alertDialogImage != null && alertDialogImage.isShowing()) {
            alertDialogImage.dismiss();
        }

        super.onDestroy();
    }


    public void facebookLogin() {

        // Without the user fields, registration is deferred under facebookLoginProfil until the
        // user broadcast arrives.
        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {

            // A fresh CallbackManager replaces the one created in onCreate. onActivityResult
            // forwards to whichever manager is current, and this is the one the callback is
            // registered on.
            loginManager = LoginManager.getInstance();
            callbackManager = CallbackManager.Factory.create();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // After a successful login, the Graph "me" request fetches the profile fields,
                    // but only its id is used to link the account.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            (object, response) -> {
                                try {
                                    if (object != null) {
                                        // Skipped while the activity is finishing, because a
                                        // dialog cannot be shown on a finishing activity.
                                        if (!isFinishing()) {
                                            displayPopupLoad(object.getString("id"));

                                        }
                                    }
                                } catch (JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id, name, email, gender, birthday,picture.type(large)");
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                    // Cancel and error are only logged, and the Facebook row stays as it was.
                    Log.v("LoginScreen", "---onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.v("LoginScreen", "----onError: " + error.getMessage());
                }
            });
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "facebookLoginProfil");
        }
    }

    public void displayPopupLoad(String idToSend) {


        View view = LayoutInflater.from(profilActivity.this).inflate(
                R.layout.popup_load, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(profilActivity.this);
        builder.setView(view);
        // Not cancelable, so the dialog stays up until sendRequestToUpdateFacebook dismisses it on
        // an answer or an error.
        builder.setCancelable(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        alertDialogLoad = builder.create();
        alertDialogLoad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogLoad.show();
        // The dialog is passed along so both request callbacks can dismiss it.
        sendRequestToUpdateFacebook(idToSend, alertDialogLoad);
    }

    public void sendRequestToUpdateFacebook(final String idFacebook, final AlertDialog alertDialogLoad) {

        // Linking request keyed by the user id in the URL. The body carries the Facebook id and
        // the login date.
        String url = utils.baseURLUserManagement + "VTJUMPJUFRDSZ50XQ1XSZDFR/" + utils.getCurrentUser().getUserId();


        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("DC54FVGTRFEDDZ", idFacebook);
            jsonBody.put("DD0S21CF45RF", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    // Dismissed before the answer is read, so a parse failure still closes the
                    // loading dialog.
                    alertDialogLoad.dismiss();

                    try {

                        // Keys are checked in a fixed order and the first one present wins:
                        // isBlock, isOpen, IDfacebook, success.
                        if (response.has("isBlock")) {

                            // isBlock holds a number of days, stored in utils.numberDayBlock
                            // before BloquageActivity opens.
                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();

                        } else if (response.has("isOpen")) {
                            // isOpen resets the progress bar, wipes UserTel when it holds a user
                            // id, and sends the user to LoginActivity.
                            if (utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);

                            if (utils.sharedPreferencesTelNew.contains("userId")) {

                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        } else if (response.has("IDfacebook")) {

                            // Linked: the link button hides and the check and unlink buttons show.
                            // The id from the answer is kept in memory and in UserTel under
                            // userIdFacebook.
                            textFacebook.setText("حساب الفيسبوك موثق");
                            clickToEditFacebook.setVisibility(View.GONE);
                            confirmVerifFacebook.setVisibility(View.VISIBLE);
                            clickToDeleteFacebook.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "تم توثيق حساب الفيسبوك", Toast.LENGTH_LONG).show();

                            utils.getCurrentUser().setUserIdfacebook(response.getString("IDfacebook"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userIdFacebook", response.getString("IDfacebook"));
                            editor.commit();


                        } else if (response.has("success")) {
                            // A bare success key only shows an error toast. Nothing is stored and
                            // the row is left unchanged.
                            Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    // error
                    alertDialogLoad.dismiss();
                    Log.e("VOLLEY***v", error.toString());
                }

                ) {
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

    public void openPopupToAddGmail() {


        // The popup has two stages, the email entry in layoutGmail and the six-box code entry in
        // layoutCode, plus a countdown area that gives way to a resend link.
        View view1 = LayoutInflater.from(profilActivity.this).inflate(
                R.layout.popup_add_email, null);
        EditText gmailEdit = view1.findViewById(R.id.gmailEdit);
        TextView gmailButton = view1.findViewById(R.id.gmailButton);
        EditText code6 = view1.findViewById(R.id.code6);
        EditText code5 = view1.findViewById(R.id.code5);
        EditText code4 = view1.findViewById(R.id.code4);
        EditText code3 = view1.findViewById(R.id.code3);
        EditText code2 = view1.findViewById(R.id.code2);
        EditText code1 = view1.findViewById(R.id.code1);
        TextView codeButton = view1.findViewById(R.id.codeButton);
        LinearLayout layoutGmail = view1.findViewById(R.id.layoutGmail);
        LinearLayout layoutCode = view1.findViewById(R.id.layoutCode);
        ProgressBar pBar = view1.findViewById(R.id.pBar);
        ImageView closePopup = view1.findViewById(R.id.closePopup);
        LinearLayout layoutCount = view1.findViewById(R.id.layoutCount);
        LinearLayout layoutResend = view1.findViewById(R.id.layoutResend);
        TextView countState = view1.findViewById(R.id.countState);
        TextView clickResend = view1.findViewById(R.id.clickResend);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(profilActivity.this);
        builder1.setView(view1);
        // Not cancelable. It closes through closePopup or through sendRequestToUpdateGmail's
        // callbacks after a code is submitted.
        builder1.setCancelable(false);
        view1.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        alertDialogAddgmail = builder1.create();
        alertDialogAddgmail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddgmail.show();


        // Twenty-second countdown with one-second ticks. countState shows the whole seconds left,
        // so 12500 ms left reads 12, and onFinish swaps the count for the resend link. It starts
        // when the popup opens, not when a code is sent.
        CountDownTimer countDown = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
                countState.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {

                layoutCount.setVisibility(View.GONE);
                layoutResend.setVisibility(View.VISIBLE);
            }
        };

        countDown.start();

        // Resend uses whatever is in the email field now. The link disables itself after one tap,
        // and the progress bar shows until the answer arrives.
        clickResend.setOnClickListener(v -> {

            String emailToSend = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(emailToSend)) {
                pBar.setVisibility(View.VISIBLE);
                clickResend.setEnabled(false);
                sendCodeToGmail(emailToSend, pBar);
            }
        });

        // moves the focus to the next code digit once one is typed
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only when a box holds exactly one character. The focused box decides
                // where focus moves, and code6 has no successor, so focus stays on it.
                if (editable.length() == 1) {
                    if (code1.isFocused()) {

                        code2.requestFocus();
                    } else if (code2.isFocused()) {

                        code3.requestFocus();

                    } else if (code3.isFocused()) {

                        code4.requestFocus();

                    } else if (code4.isFocused()) {

                        code5.requestFocus();

                    } else if (code5.isFocused()) {

                        code6.requestFocus();

                    }

                }
            }
        };
        code1.addTextChangedListener(textWatcher);
        code2.addTextChangedListener(textWatcher);
        code3.addTextChangedListener(textWatcher);
        code4.addTextChangedListener(textWatcher);
        code5.addTextChangedListener(textWatcher);
        code6.addTextChangedListener(textWatcher);
        // Live check that puts an error on the field while the text fails isValidEmail. The send
        // buttons test only that the text is not empty.
        gmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email = editable.toString().trim();
                if (isValidEmail(email)) {
                    gmailEdit.setError(null);
                } else {
                    gmailEdit.setError("ايميل خاطئ");
                }
            }
        });
        // Switches to the code stage as soon as the request is sent, before the server answers.
        gmailButton.setOnClickListener(v -> {

            String emailToSend = gmailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(emailToSend)) {
                pBar.setVisibility(View.VISIBLE);
                layoutGmail.setVisibility(View.GONE);
                layoutCode.setVisibility(View.VISIBLE);

                sendCodeToGmail(emailToSend, pBar);
            }
        });
        codeButton.setOnClickListener(v -> {


            String code1Str = code1.getText().toString();
            String code2Str = code2.getText().toString();
            String code3Str = code3.getText().toString();
            String code4Str = code4.getText().toString();
            String code5Str = code5.getText().toString();
            String code6Str = code6.getText().toString();

            // All six boxes must be non-empty, and they are joined in order, so 4, 0, 7, 1, 9, 2
            // gives "407192". The countdown is cancelled so it cannot switch to the resend view
            // while the code is being checked.
            if (!TextUtils.isEmpty(code1Str) && !TextUtils.isEmpty(code2Str) && !TextUtils.isEmpty(code3Str) && !TextUtils.isEmpty(code4Str) && !TextUtils.isEmpty(code5Str) && !TextUtils.isEmpty(code6Str)) {
                String codeGmailTapped = code1Str + code2Str + code3Str + code4Str + code5Str + code6Str;
                String gmailTapped = gmailEdit.getText().toString().trim();
                pBar.setVisibility(View.VISIBLE);
                countDown.cancel();
                sendRequestToUpdateGmail(gmailTapped, codeGmailTapped, alertDialogAddgmail);

            }
        });
        // Cancelling the countdown stops its ticks and onFinish from updating views in a dialog
        // that is already gone.
        closePopup.setOnClickListener(v -> {
            countDown.cancel();
            alertDialogAddgmail.dismiss();
        });
    }

    public void sendRequestToUpdateGmail(final String GmailAdress, final String codeGmail, final AlertDialog alertDialogGmail) {

        // The body pairs the email address with the joined code from the popup.
        String url = utils.baseURLUserManagement + "HY63RRTFFG53RQ0SZ564EE6R/" + utils.getCurrentUser().getUserId();


        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("SDCCE8VF7G48R", GmailAdress);
            jsonBody.put("XCSDS5FRGBV", codeGmail);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    // The popup closes on any answer, so after a wrong code the user has to open
                    // it again to retry.
                    alertDialogGmail.dismiss();
                    try {

                        // An email key confirms verification: the row shows the returned address,
                        // which is saved in memory and in UserTel under userEmail. A success key
                        // instead means the code was rejected.
                        if (response.has("email")) {
                            gmailUser.setText(response.getString("email"));
                            textGmail.setText("بريد الكتروني موثق");
                            layoutVerifGmail.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(), "تم توثيق البريد الالكتروني", Toast.LENGTH_LONG).show();
                            utils.getCurrentUser().setUserEmail(response.getString("email"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userEmail", response.getString("email"));
                            editor.commit();

                        } else if (response.has("success")) {
                            Toasty.error(getApplicationContext(), R.string.codeIncorrect, Toast.LENGTH_LONG, true).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    // error
                    alertDialogGmail.dismiss();
                    Log.e("VOLLEY***v", error.toString());
                }

                ) {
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

    private boolean isValidEmail(String email) {
        return email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+");
    }

    public void sendCodeToGmail(final String GmailAdress, final ProgressBar pBar) {


        // Uses utils.baseURL, unlike the user-management requests around it.
        final String url = utils.baseURL + "YR24QS5D4E87SZD01X4A85Q4/" + utils.getCurrentUser().getUserId();


        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("DFGJ5SD2155QSD6", GmailAdress);
            // The body sends the address and the login date. Any failure while filling it is
            // ignored and the request goes out anyway.
            jsonBody.put("DFGBHJHBGH58FDG4", utils.getCurrentUser().getUserDateLogin());
        } catch (Exception ex) {

        }


        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
                    try {

                        // The progress bar hides first on any answer, and the error listener hides
                        // it as well.
                        pBar.setVisibility(View.GONE);
                        // The same first-key-wins order applies: isBlock, isOpen, success,
                        // message.
                        if (response.has("isBlock")) {

                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();

                        } else if (response.has("isOpen")) {
                            if (utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);

                            if (utils.sharedPreferencesTelNew.contains("userId")) {

                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        } else if (response.has("success")) {
                            // success "false" shows the daily-limit message and "accountExist"
                            // shows an error toast. Any other value shows nothing.
                            if (response.getString("success").equals("false")) {
                                Toast.makeText(getApplicationContext(), R.string.haveLimitOfSmsToday, Toast.LENGTH_LONG).show();

                            } else if (response.getString("success").equals("accountExist")) {

                                Toasty.error(getApplicationContext(), "حساب موجود", Toast.LENGTH_LONG, true).show();
                            }
                        } else if (response.has("message")) {
                            // message shows the server's own text as it is.
                            Toasty.error(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG, true).show();
                        }

                    } catch (Exception ex) {

                    }

                }, error -> pBar.setVisibility(View.GONE)

                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());

                    }


                };


        // Ten-second timeout, one retry, multiplier 1.0. Volley grows the timeout by itself times
        // the multiplier, so the retry waits 20 s, and about 30 s can pass before the error
        // listener hides the bar.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f
                ));

        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public void verifAccountUI() {

        // Badge image of the cached user.
        Glide.with(getApplicationContext()).load(utils.getCurrentUser().getBadge()).into(badgetView);
        // The phone counts as verified only if it is non-null and not the literal text "null".
        // Either missing case adds one to nbrStateAccount and makes the check mark INVISIBLE, so
        // its space is kept.
        if (utils.getCurrentUser().getUserMobile() != null) {
            if (!utils.getCurrentUser().getUserMobile().equals("null")) {
                phoneNumberUser.setText(utils.getCurrentUser().getUserMobile());
                textmobile.setText("رقم الهاتف موثق");
                layoutVerifMobile.setVisibility(View.VISIBLE);


            } else {
                nbrStateAccount++;
                textmobile.setText("توثيق رقم الهاتف");
                layoutVerifMobile.setVisibility(View.INVISIBLE);

            }

        } else {
            nbrStateAccount++;
            textmobile.setText("توثيق رقم الهاتف");
            layoutVerifMobile.setVisibility(View.INVISIBLE);

        }

        // The email follows the same rule. For example, a verified phone with the email stored as
        // "null" leaves nbrStateAccount at 1.
        if (utils.getCurrentUser().getUserEmail() != null) {
            if (!utils.getCurrentUser().getUserEmail().equals("null")) {
                gmailUser.setText(utils.getCurrentUser().getUserEmail());
                textGmail.setText("بريد الكتروني موثق");
                layoutVerifGmail.setVisibility(View.VISIBLE);


            } else {
                nbrStateAccount++;
                textGmail.setText("توثيق البريد الالكتروني");
                layoutVerifGmail.setVisibility(View.INVISIBLE);

            }

        } else {
            nbrStateAccount++;
            textGmail.setText("توثيق البريد الالكتروني");
            layoutVerifGmail.setVisibility(View.INVISIBLE);

        }
        if (utils.getCurrentUser().getUserIdfacebook() != null) {

            // A non-empty id means linked. With one of phone or email missing the count is 1, so
            // unlink shows; with both missing it is 2, and unlink hides.
            if (!utils.getCurrentUser().getUserIdfacebook().equals("")) {
                textFacebook.setText("حساب الفيسبوك موثق");
                clickToEditFacebook.setVisibility(View.GONE);
                confirmVerifFacebook.setVisibility(View.VISIBLE);
                // unlinking Facebook is only offered while another verified contact remains
                if (nbrStateAccount < 2) {
                    clickToDeleteFacebook.setVisibility(View.VISIBLE);
                } else {
                    clickToDeleteFacebook.setVisibility(View.GONE);
                }


            } else {
                // Unlinked, whether the id is empty or null: utils.FTVGZJSZJUZ equal to "true"
                // shows the link button, and any other value hides the whole Facebook row.
                if (utils.FTVGZJSZJUZ.equals("true")) {
                    textFacebook.setText("توثيق حساب الفيسبوك");
                    clickToEditFacebook.setVisibility(View.VISIBLE);
                    confirmVerifFacebook.setVisibility(View.GONE);
                    clickToDeleteFacebook.setVisibility(View.GONE);

                } else {
                    fbLayout.setVisibility(View.GONE);
                }


            }
        } else {
            if (utils.FTVGZJSZJUZ.equals("true")) {
                textFacebook.setText("توثيق حساب الفيسبوك");
                clickToEditFacebook.setVisibility(View.VISIBLE);
                confirmVerifFacebook.setVisibility(View.GONE);
                clickToDeleteFacebook.setVisibility(View.GONE);

            } else {
                fbLayout.setVisibility(View.GONE);
            }

        }
    }

    public void signOut() {
        // The CometChat logout runs unless utils.chatPrive is exactly "false". Both callbacks are
        // empty, and deconnectionClickListener does not wait for them.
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

    }

    public void getCountNotifNonLu() {
        // Needs only the token and id, not the login date. Otherwise it defers under
        // getCountNotifNonLuProfil.
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {

            String url = utils.baseURL + "NMPY1Q545SZ2Z1S1ED01W5A4/" + utils.getCurrentUser().getUserId();


            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                        try {

                            // nbrcontact arrives as text and is parsed to an int. A missing key or
                            // a value that is not a number ends in the empty catch and leaves the
                            // badge unchanged.
                            int numNotif = Integer.parseInt(response.getString("nbrcontact"));
                            if (badgeContact == null) {
                                badgeContact = new QBadgeView(getApplicationContext());
                                badgeContact.bindTarget(contactAdminIV);
                            }
                            badgeContact.setBadgeNumber(numNotif);


                        } catch (Exception ex) {
                        }


                    }, error -> {
                        // error
                        Log.e("VOLLEY", error.toString());
                    }

                    ) {
                        @Override
                        public Map<String, String> getHeaders() {

                            return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                        }
                    };


            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getCountNotifNonLuProfil");
        }
    }

    public void userHavePassword() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserId() != null) {


            // Asks the server, for this user id, for the password flag and the parent referral
            // code. The body is the same fixed pair used by the other id-only requests.
            String url = utils.baseURLUserManagement + "GTUFVCDESQSZX58S7DFRFDRR/" + utils.getCurrentUser().getUserId();


            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {

                        try {

                            // Kept as text because the phone and email handlers compare it to
                            // "true".
                            hasPassword = response.getString("success");
                            // codePere "none" means no parent, and then both the label and
                            // codeParrinagePere stay as they were.
                            if (!response.getString("codePere").equals("none")) {

                                codeParrinagePere = response.getString("codePere").toString();
                                codeParrainagePere.setText(response.getString("codePere"));
                            }


                        } catch (Exception ex) {
                        }


                    }, error -> {
                        // error
                        Log.e("VOLLEY", error.toString());
                    }

                    ) {
                        @Override
                        public Map<String, String> getHeaders() {

                            return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                        }
                    };


            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "userHavePassword");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It leaves for ContactAdminActivity.
     */
    public void GoToContact(View view) {

        beforeFinish();
        startActivity(new Intent(getApplicationContext(), ContactAdminActivity.class));
        finish();

    }

    public void saveNewName(final String Name) {

        // PUT to the rename request for this user id, carrying the new name, the login date and
        // the app token from utils.getAppTokenCreated.
        String url = utils.baseURLUserManagement + "E5F45DE4FR5GTRG4T5H4MPHYA/" + utils.getCurrentUser().getUserId();


        JSONObject jsonBody = new JSONObject();


        try {
            jsonBody.put("MP43RF3XSQFE", Name);

            jsonBody.put("QOG54R20QS5Z", utils.getCurrentUser().getUserDateLogin());

            jsonBody.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(getApplicationContext()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.PUT, url, jsonBody, response -> {
                    try {

                        // First key present wins, checked in this order: isBlock, isOpen,
                        // nomprenom, date.
                        if (response.has("isBlock")) {

                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();

                        } else if (response.has("isOpen")) {
                            if (utils.progressBar != null)
                                utils.progressBar.setProgressDisplayAndInvalidate(0);

                            if (utils.sharedPreferencesTelNew.contains("userId")) {

                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        } else if (response.has("nomprenom")) {


                            // The name returned by the server, not the typed text, goes to the
                            // header, to memory and to UserTel under userNom.
                            FBUserName.setText(response.getString("nomprenom"));
                            Toast.makeText(getApplicationContext(), "تم تغيير الإسم", Toast.LENGTH_LONG).show();
                            utils.getCurrentUser().setUserNom(response.getString("nomprenom"));
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userNom", response.getString("nomprenom"));
                            editor.commit();

                        } else if (response.has("date")) {
                            try {

                                // date means renaming is not allowed yet.
                                // utilsFunction.diffBetweenDatesInDays turns it into a day count
                                // for the toast, and any failure there is silent.
                                long diffAsDays = utilsFunction.diffBetweenDatesInDays(response.getString("date"));
                                Toast.makeText(getApplicationContext(), " يمكن تغيير الإسم بعد " + diffAsDays + "يوم", Toast.LENGTH_LONG).show();
                            } catch (Exception ex) {
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e("VOLLEY***v", error.toString())) {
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

    public void goToMain(View v) {
        retourProfileLL.setEnabled(false);
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }

    public void updateStateUser(String userId, String userToken) {


        // PUT keyed by the given id. Any answer, whatever it holds, opens LoginActivity; an error
        // only logs and leaves the user here with the logout button disabled.
        String url = utils.baseURLUserManagement + "SGFH87T54QA0QAWA54ZDEFQAA/" + userId;


        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.PUT, url, jsonBody, response -> {
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();


                }, error -> {
                    // error
                    Log.e("VOLLEY", error.toString());
                }

                ) {
                    @Override
                    public Map<String, String> getHeaders() {

                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }
                };


        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    public void changePicture() {

        // From Android 13 the picker needs READ_MEDIA_IMAGES; earlier versions need write and then
        // read external storage, asked one per tap. When a permission is missing it is requested,
        // and the picker does not open on that tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (this.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED
            ) {

                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else {
                // Generic content picker limited to images. Its result comes back under request
                // code 1.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        } else {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
            ) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        // Only a successful picker result with data is handled here. Every other result goes to
        // callbackManager for the Facebook login, and the crop check below runs independently of
        // this branch.
        if (requestCode == 1 && resultCode == RESULT_OK && imageReturnedIntent != null) {

            Uri resultUri = imageReturnedIntent.getData();
            ContentResolver cR = getContentResolver();
            // The MIME type reported by the content resolver for the picked uri decides which path
            // is taken.
            String type = cR.getType(resultUri);


            // GIFs are uploaded as they are, other images go through the cropper
            if (type.contains("gif")) {

                // GIF path: the original uri is previewed in a dialog pinned to the bottom with no
                // dimming, and it is uploaded unchanged when sendMultFile is tapped.
                View view2 = LayoutInflater.from(profilActivity.this).inflate(
                        R.layout.popup_image_profil, null);
                ShapeableImageView imageprofilShape = view2.findViewById(R.id.imageprofilShape);
                Glide.with(getApplicationContext()).load(resultUri).into(imageprofilShape);
                imageGetter = resultUri;

                LinearLayout sendMultFile = view2.findViewById(R.id.sendMultFile);


                AlertDialog.Builder builder2 = new AlertDialog.Builder(profilActivity.this);
                builder2.setView(view2);
                builder2.setCancelable(true);
                view2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));


                alertDialogImage = builder2.create();
                alertDialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = alertDialogImage.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                alertDialogImage.show();


                // The button disables itself so a second tap cannot upload twice, and the dialog
                // closes while the upload runs.
                sendMultFile.setOnClickListener(v -> {
                    sendMultFile.setEnabled(false);
                    uploadFile(imageGetter);
                    alertDialogImage.cancel();
                });


            } else {
                // Other types open the cropper with guidelines and a fixed 1:1 ratio. Its result
                // comes back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(imageReturnedIntent.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .start(this);

            }


        } else
            callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        // result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);


            // Only a successful crop continues. A cancelled crop changes nothing.
            if (resultCode == RESULT_OK) {


                Uri imageUri = result.getUri();
                imageGetter = result.getUri();
                //getting bitmap object from uri
                Bitmap bitmap = null;
                try {
                    // The cropped square is decoded and then scaled to 250 by 250, so a 1080 by
                    // 1080 crop shrinks to 250 by 250. The 1:1 crop ratio keeps that scaling from
                    // stretching the image.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    View view3 = LayoutInflater.from(profilActivity.this).inflate(R.layout.popup_image_profil, null);
                    ShapeableImageView imageprofilShape = view3.findViewById(R.id.imageprofilShape);


                    Bitmap croppedBitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
                    imageprofilShape.setImageBitmap(croppedBitmap);
                    // imageGetter is replaced by a uri for the scaled bitmap from
                    // utilsFunction.getImageUri, so the upload sends the 250 by 250 image, not the
                    // full crop set just above.
                    imageGetter = utilsFunction.getImageUri(getApplicationContext(), croppedBitmap);


                    LinearLayout sendMultFile = view3.findViewById(R.id.sendMultFile);


                    AlertDialog.Builder builder2 = new AlertDialog.Builder(profilActivity.this);
                    builder2.setView(view3);
                    builder2.setCancelable(true);
                    view3.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    alertDialogImage = builder2.create();
                    alertDialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Window window = alertDialogImage.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.BOTTOM;
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    alertDialogImage.show();


                    sendMultFile.setOnClickListener(v -> {
                        sendMultFile.setEnabled(false);
                        uploadFile(imageGetter);
                        alertDialogImage.cancel();
                    });


                } catch (IOException e) {
                    // A decode failure only prints a stack trace, and no preview dialog appears.
                    e.printStackTrace();
                }


            }
        }


    }

    private void uploadFile(Uri fileUri) {

        // Retrofit service built for the user-management base.
        FileUploadService service =
                ServiceGenerator.createServiceUserManagemnt(FileUploadService.class);

        File file = FileUtils.getFile(profilActivity.this, fileUri);
        // The media type comes from the content resolver for the uri, and the file becomes the
        // multipart part named image.
        RequestBody requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        String UID = utils.getCurrentUser().getUserId();
        // The user id goes as a separate form field next to the image part.
        RequestBody userId = RequestBody.create(MultipartBody.FORM, UID);

        String useToken = utils.getCurrentUser().getUserToken();


        // Signature computed by SecretManager.get_SHA_512 from the user id and
        // utils.getRealSecret. It is sent along with the bearer token and the Android id.
        String signature = SecretManager.get_SHA_512(UID, utils.getRealSecret(getApplicationContext()));

        Call<ImageProfilPay> call = service.uploadImageProfil(
                "Bearer " + useToken,
                signature,
                MyApplication.getAndroidId(),
                userId,
                fileToUpload);

        call.enqueue(new Callback<ImageProfilPay>() {
            @Override
            public void onResponse(Call<ImageProfilPay> call, Response<ImageProfilPay> response) {
                // Unsuccessful responses and onFailure show an error toast.
                if (response.isSuccessful()) {

                    ImageProfilPay imageProfilPay = response.body();
                    // On success, the returned image url replaces the header photo and is saved in
                    // memory and in UserTel under userImage.
                    Glide.with(getApplicationContext()).load(imageProfilPay.getImage()).centerCrop().override(500, 500).apply(requestOptions).into(progress_text1);
                    utils.getCurrentUser().setUserImage(imageProfilPay.getImage());
                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                    editor.putString("userImage", imageProfilPay.getImage());
                    editor.commit();

                    try {

                        // The returned date, turned into a day count, shows a waiting notice only
                        // when the count is above zero: 3 shows a three-day notice, and 0 shows
                        // nothing.
                        long diffAsDays = utilsFunction.diffBetweenDatesInDays(imageProfilPay.getDate());
                        if (diffAsDays > 0) {
                            Toast.makeText(getApplicationContext(), "يمكن تغيير الصورة بعد " + diffAsDays + " يوم", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                    }

                } else {
                    Toasty.error(getApplicationContext(), "تعذر تغيير الصورة", Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onFailure(Call<ImageProfilPay> call, Throwable t) {
                Toasty.error(getApplicationContext(), "تعذر تغيير الصورة", Toast.LENGTH_LONG, true).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back goes to AcceuilActivity instead of the previous screen, after unregistering
        // the receiver like every other exit.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }


}
