/*
 * Collects a payment choice for the amount handed in by the launching intent and submits it to the
 * server. The first radio option takes a card number and holder name and posts them as JSON. The
 * second takes a phone number, a picked image, or both; an image is uploaded first through a
 * Retrofit multipart call, and the string that call returns is then posted along with the number.
 * Before submitting, the confirm click checks the cached current user; if its login date, token or
 * id is null, it asks utils to reload the user and replays the click when the
 * "RESULT_CURRENT_USER" local broadcast arrives. The server's reply leads to a block screen, a
 * sign-out to login, or storing the reply and returning home, and the confirm button stays
 * disabled while a request is in flight.
 */
package my.game.sntat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfoCarteActivity extends AppCompatActivity {
    LinearLayout layoutconfirm,declineSendCarte;
    EditText  carteNumberET,nameInCarteET;
    LinearLayout layoutOfZainCash;
    RadioButton r1,r3;
    /**
     * Taken from the "wantedMontantConvert" intent extra and sent unchanged by both post methods;
     * null if the extra is absent.
     */
    String montant;
    RequestOptions requestOptions ;
    /**
     * Set by the confirm path just before postCarteInfo, from the untrimmed field text.
     */
    String numCarte,typeCarte,nomSurCarte;
    EditText zainCashNumET;
    ImageView clickUploadPicZain ;
    /**
     * Uri of the copy made by utilsFunction.getImageUri from the picked bitmap; null until a pick
     * succeeds, and being non-null is what routes the second option through uploadFile.
     */
    Uri downloadUrl;
    /**
     * Replays the confirm click after the current user has been reloaded; broadcasts with any
     * other fromWhere value are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                    if (intent.getExtras().getString("fromWhere").equals("layoutconfirmClickListener")) {
                        layoutconfirmClickListener();
                    }
                }
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_carte);



    // The views must be bound before the listeners below use them, and initVar sets
    // utils.sharedPreferencesTelNew, which the response handlers clear on sign-out.
    initViews();
    initVar();
        layoutconfirm.setOnClickListener(view -> {
            // If any of the three user fields is null the check is deferred: the user is fetched
            // asynchronously and receiver calls layoutconfirmClickListener once the result
            // broadcast comes back.
            if (utils.getCurrentUser().getUserDateLogin()==null  || utils.getCurrentUser().getUserToken()==null || utils.getCurrentUser().getUserId()==null ) {
                utils.getCurrentUserNotif(getApplicationContext(),"layoutconfirmClickListener");
            }else {
                layoutconfirmClickListener();
            }


        });
        // Declining unregisters the receiver and goes to the home screen rather than back in the
        // stack.
        declineSendCarte.setOnClickListener(view -> {
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
            finish();
        });
        clickUploadPicZain.setOnClickListener(view -> {
            // API 33 and up need READ_MEDIA_IMAGES; older versions ask for write and then read
            // storage, one permission per tap, and the picker opens only once nothing is denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                        PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1 );
                }else{
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    // Request code 1 is the value onActivityResult checks for.
                    startActivityForResult(i, 1);
                }
            }else {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                }else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1 );
                }else{
                    // All permissions are granted
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    startActivityForResult(i, 1);
                }
            }

        });

    }
    public void initViews(){
        layoutconfirm = findViewById(R.id.layoutconfirm);
        declineSendCarte=findViewById(R.id.declineSendCarte);
        layoutOfZainCash = findViewById(R.id.layoutOfZainCash);
        clickUploadPicZain = findViewById(R.id.clickUploadPicZain);
        r1= findViewById(R.id.radio1);
        r3= findViewById(R.id.radio3);
        montant=getIntent().getStringExtra("wantedMontantConvert");
        carteNumberET=findViewById(R.id.carteNumberET);
        nameInCarteET=findViewById(R.id.nameInCarteET);
        zainCashNumET=findViewById(R.id.zainCashNumET);
    }
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext())
                .unregisterReceiver(receiver);
    }
    public void initVar() {
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        // RESOURCE makes Glide cache the transformed result on disk, here the 700 by 700 centre
        // crop of the preview.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri ;
        // when the request is success
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                // A successful pick shows the second option's layout and hides the card fields,
                // without changing which radio button is checked.
                layoutOfZainCash.setVisibility(View.VISIBLE);
                carteNumberET.setVisibility(View.GONE);
                nameInCarteET.setVisibility(View.GONE);

                // On IOException downloadUrl keeps its earlier value, null or the previous pick,
                // and the preview is left showing that earlier pick.
                uri = data.getData();
                try {
                    // The bitmap is decoded and saved again through utilsFunction.getImageUri;
                    // downloadUrl points at that copy, while the preview below loads the original
                    // uri.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    downloadUrl = utilsFunction.getImageUri(getApplicationContext(), bitmap);
                } catch (IOException e) {
                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();
                    return;
                }

                Glide.with(getApplicationContext())
                        .load(uri)
                        .centerCrop()
                        .override(700,700)
                        .apply(requestOptions)
                        .into(clickUploadPicZain);
            }
        }

    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered on each resume, replacing any earlier registration, and removed in
        // beforeFinish or onDestroy.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext())
                .unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext())
                .registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        beforeFinish();
        super.onDestroy();
    }

    /**
     * Validates the fields of whichever option is selected and starts the matching request,
     * disabling the confirm button first so a second tap can't send it twice.
     */
    public void layoutconfirmClickListener(){

        if (r1.isChecked()) {
            typeCarte="Master Card";
            String strRechargeControle = carteNumberET.getText().toString().trim();
            if (!carteNumberET.getText().toString().equals("")  && !nameInCarteET.getText().toString().equals("")) {
                // The emptiness test uses the raw text but the all-zeros test uses the trimmed
                // text: "0000" is rejected, "0012" passes, and "   " passes the first test but
                // trims to an empty string, so isZero stays true and it is rejected.
                boolean isZero = true;
                for (int i = 0; i < strRechargeControle.length(); i++) {
                    if (strRechargeControle.charAt(i) != '0') {
                        isZero = false;
                        break;
                    }
                }
                if (isZero) {

                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();

                } else {

                    numCarte=carteNumberET.getText().toString();
                    nomSurCarte=nameInCarteET.getText().toString();
                    layoutconfirm.setEnabled(false);
                    postCarteInfo(typeCarte,montant,numCarte,nomSurCarte);
                }
            }else {
                Toasty.error(getApplicationContext(), "الرجاء إدخال كافة المعلومات", Toast.LENGTH_LONG, true).show();

            }
        } else {
            // Any state other than the first radio being checked falls into this branch.
            typeCarte="Zain Cash";
            String strRechargeControle = zainCashNumET.getText().toString().trim();
            if (downloadUrl != null || !zainCashNumET.getText().toString().equals("")) {
                // with a picture chosen, an empty number is allowed
                boolean isZero = downloadUrl == null || !strRechargeControle.isEmpty();
                // Examples: image picked and number empty starts false and uploads with "empty";
                // image picked and "000" starts true, finds no other digit and is rejected; no
                // image and "5" starts true, is cleared at the first digit and posts without an
                // image.
                for (int i = 0; i < strRechargeControle.length(); i++) {
                    if (strRechargeControle.charAt(i) != '0') {
                        isZero = false;
                        break;
                    }
                }
                if (isZero) {

                    Toasty.error(getApplicationContext(), "يرجى إدخال بيانات صحيحة", Toast.LENGTH_LONG, true).show();

                } else {
                    layoutconfirm.setEnabled(false);
                    // With an image the upload runs first and its reply becomes the image value;
                    // without one the number is posted directly and the image key is left out.
                    if (downloadUrl != null && !zainCashNumET.getText().toString().equals("") ) {
                        uploadFile(downloadUrl,typeCarte,montant, zainCashNumET.getText().toString());
                    }else if (downloadUrl != null ) {
                        uploadFile(downloadUrl,typeCarte,montant, "empty");
                    }else {
                        postCarteInfoZain(typeCarte,montant, zainCashNumET.getText().toString(),"empty");
                    }

                }
            }else {
                Toasty.error(getApplicationContext(), "يرجى إدخال البيانات", Toast.LENGTH_LONG, true).show();

            }
        }

     }

    /**
     * Resolves the uri to a file with FileUtils, takes its media type from the content resolver
     * and sends it as one multipart part carrying the file name; the call runs asynchronously
     * through enqueue.
     */
    private void uploadFile(Uri fileUri, String typeCarte, String montant, String carte ) {
        // create upload service client
        FileUploadService service =
                ServiceGenerator.createService(FileUploadService.class);

        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(this, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(getContentResolver().getType(fileUri)),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("AYTSYJGUKZED", file.getName(), requestFile);

        Call<String> call = service.uploadImageZain(body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response ) {


                if (response.isSuccessful()) {
                    // The upload reply body is passed on as the image value of the second request,
                    // which handles navigation; the button stays disabled in the meantime.
                    postCarteInfoZain(typeCarte,montant,carte, response.body());

                } else {
                    // A non-2xx reply or a transport failure re-enables confirm so the user can
                    // retry.
                    layoutconfirm.setEnabled(true);
                }

            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                layoutconfirm.setEnabled(true);

            }
        });
    }
    /**
     * Keeps the two radio buttons mutually exclusive by hand and swaps which input fields are
     * visible.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio1:
                if (checked)
                    r3.setChecked(false);
                // Only the setChecked call is guarded by checked; the visibility changes run on
                // every click of this button.
                layoutOfZainCash.setVisibility(View.GONE);
                carteNumberET.setVisibility(View.VISIBLE);
                nameInCarteET.setVisibility(View.VISIBLE);
                break;
            case R.id.radio3:

                if (checked)
                    r1.setChecked(false);
                layoutOfZainCash.setVisibility(View.VISIBLE);
                carteNumberET.setVisibility(View.GONE);
                nameInCarteET.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the card details to baseURL plus a fixed path and the user id; headers come from
     * utilsFunction.requestHeader, computed over the exact JSON body string being sent.
     */
    public void postCarteInfo(String typeCarte, String montant, String numCarte, String nomSurCarte){

        try {
            final String url = utils.baseURL+"JISQUNEZDF470D54D8E7H0G1/" + utils.getCurrentUser().getUserId();

            JSONObject jsonBody_string = new JSONObject();
            jsonBody_string.put("DKLFGJIEGJFEGFERGER", typeCarte);
            jsonBody_string.put("VY586KL557LKJKJ", montant);
            jsonBody_string.put("II65651GHJ5GH5J1", numCarte);
            jsonBody_string.put("FGH545FGH5FGH54FG", nomSurCarte);
            jsonBody_string.put("UJ55Z52S224F552RE", utils.getCurrentUser().getUserDateLogin());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                    jsonBody_string, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {

                    try {
                        // isBlock is tested before isOpen, so a reply carrying both goes to the
                        // block screen.
                        if (object.has("isBlock")){
                            utils.numberDayBlock= object.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();
                        }else if (object.has("isOpen")){
                            if (utils.progressBar!=null) {
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                            // The whole "UserTel" store is wiped, but only when it holds a userId;
                            // commit writes synchronously before the login screen opens.
                            if (utils.sharedPreferencesTelNew.contains("userId")) {
                                SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                editor.clear();
                                editor.commit();
                            }
                            signOut();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        }else {
                            // Any other reply counts as accepted: it is stored through
                            // updateSharedPref and the user is sent home with a success toast.
                            utilsFunction.updateSharedPref(object);
                            Toasty.success(getApplicationContext(), "يرجى إنتظار الموافقة", Toast.LENGTH_LONG, true).show();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    layoutconfirm.setEnabled(true);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction. requestHeader(getApplicationContext(),jsonBody_string.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            // A 7000 ms timeout with zero retries, so each POST goes out once and a timeout lands
            // in the error listener.
            request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Logs out of CometChat unless utils.chatPrive is exactly "false"; both callbacks do nothing,
     * so navigation never waits on the logout.
     */
    public void signOut(){
        if (!utils.chatPrive.equals("false")){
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
     * Same flow as postCarteInfo with different keys and path, except that number and image are
     * optional and a JSON error in the reply also re-enables confirm.
     */
    public void postCarteInfoZain(String typeCarte, String montant,String numTelCarte,String imageUrl){

        try {
            final String url = utils.baseURL+"NTY4ZQ2S0Q5454ZZD01XY8R0/" + utils.getCurrentUser().getUserId();

            JSONObject jsonBody_string = new JSONObject();
            jsonBody_string.put("D85D265D26565", typeCarte);
            jsonBody_string.put("U52Z52PP55ZE2D5", montant);
            jsonBody_string.put("B18S544N8SDRUSD", utils.getCurrentUser().getUserDateLogin());
            // "empty" is the marker the callers pass for a missing value, and it makes the
            // matching key absent from the body rather than present with that text.
            if (!numTelCarte.equals("empty")) {
                jsonBody_string.put("ERRF8T6Z55F2ED5RF", numTelCarte);

            }
            if (!imageUrl.equals("empty")) {
                jsonBody_string.put("AZ25SEF55Z36ZR8", imageUrl);
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                    jsonBody_string, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject object) {

                    try {
                        if (object.has("isBlock")){
                            utils.numberDayBlock= object.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();
                        }else if (object.has("isOpen")){
                            if (utils.progressBar!=null) {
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
                        }else {
                            utilsFunction.updateSharedPref(object);
                            Toasty.success(getApplicationContext(), "يرجى إنتظار الموافقة", Toast.LENGTH_LONG, true).show();
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        layoutconfirm.setEnabled(true);
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    layoutconfirm.setEnabled(true);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(),jsonBody_string.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };

            request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of the previous activity, after unregistering the
        // receiver.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), AcceuilActivity.class));
        finish();
    }

}
