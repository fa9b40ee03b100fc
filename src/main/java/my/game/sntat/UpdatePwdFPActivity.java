/*
 * Resets a forgotten password. The user types the code received by SMS and the new password twice.
 * updateUserPwd checks the fields and then calls putPassword, which sends a PUT request through
 * the shared Volley queue. A successful response opens LoginActivity and closes this screen. The
 * optional "fromEmail" intent extra decides whether the account is identified by utils.phoneNumber
 * or by that email string. The back button also goes to LoginActivity instead of the previous
 * screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdFPActivity extends AppCompatActivity {
    /**
     * The text "false" marks phone mode. Only an intent extra named "fromEmail" replaces it, and
     * any other value is sent as the account identifier with the type "email".
     */
    String fromEmail="false";
    EditText newPwdConfirm;
    EditText newPwd;
    Button createBtn;
    EditText codeFromSms;
    TextView showHidePW1,showHidePW2;
    /**
     * The views are looked up first because both show/hide listeners below use fields that stay
     * null until initViews has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_fp);
        initViews();

        //show/hide pswd
        showHidePW1.setOnClickListener(view->{
            // The test compares against the shared singleton instance. Any other transformation
            // method, including none at all, falls into the else branch and masks the field.
            if (newPwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the switch, so further typing is
            // appended.
            newPwd.setSelection(newPwd.getText().length());
        });
        //show/hide pswd
        showHidePW2.setOnClickListener(view->{
            if (newPwdConfirm.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                newPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                newPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdConfirm.setSelection(newPwdConfirm.getText().length());
        });
        // The extra is read only once, at creation, and later requests use that stored value.
        if(getIntent().hasExtra("fromEmail")){
            fromEmail=getIntent().getStringExtra("fromEmail");
        }
    }
    public void initViews(){
        newPwdConfirm=findViewById(R.id.newPwdConfirm);
        newPwd=findViewById(R.id.newPwd);
        createBtn=findViewById(R.id.createBtn);
        codeFromSms=findViewById(R.id.codeFromSms);
        showHidePW1=findViewById(R.id.showHidePW1);
        showHidePW2=findViewById(R.id.showHidePW2);
    }
    /**
     * Each path that rejects the input re-enables the button, so the user can try again. Only the
     * path that sends a request disables it, which blocks a second submit while one is in flight.
     */
    public void updateUserPwd(View view) {
        if (TextUtils.isEmpty(newPwd.getText().toString()) || TextUtils.isEmpty(newPwdConfirm.getText().toString()) || TextUtils.isEmpty(codeFromSms.getText().toString())) {
            createBtn.setEnabled(true);
            Toast.makeText(getApplicationContext(), "يرجى إدخال البيانات ", Toast.LENGTH_LONG).show();
        }
        else {
            if (newPwd.getText().toString().equals(newPwdConfirm.getText().toString())) {
                // A new password equal to utils.userPwdFP is refused even when both fields match.
                if(newPwd.getText().toString().equals(utils.userPwdFP)){
                    createBtn.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "كلمة المرور غير متاحة", Toast.LENGTH_LONG).show();
                }else{
                    createBtn.setEnabled(false);
                    // The phone number is passed in both modes. putPassword ignores it when
                    // fromEmail holds an email.
                    putPassword(newPwd.getText().toString(),utils.phoneNumber);
                }
            }
            else{
                createBtn.setEnabled(true);
                Toast.makeText(getApplicationContext(), "كلمة المرور غير متوافقة", Toast.LENGTH_LONG).show();
            }
        }
    }
    //send the new password with the received code
    public void putPassword(String newPass, String numTel) {
        // The SMS code is read from its field when the request is built, not when the button was
        // pressed.
        try {
            String URL = utils.baseURLUserManagement + "ZQ21S4ZSE0DXE24D5ES3AQ3A6";
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("SDC0524SVGTFR", codeFromSms.getText().toString());
            jsonBody.put("SZD54ZE58V40", newPass);
            // The same two keys carry either the pair ("phone", number) or the pair ("email",
            // address), depending on fromEmail.
            if (fromEmail.equals("false")){
                jsonBody.put("TR543ZXDSZCFLO", "phone");
                jsonBody.put("ZPLRDMVFG10S", numTel);
            }else{
                jsonBody.put("TR543ZXDSZCFLO", "email");
                jsonBody.put("ZPLRDMVFG10S", fromEmail);
            }
            JsonObjectRequest stringRequest = new JsonObjectRequest(
                    Request.Method.PUT, URL, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The value is compared as the string "true", so any other value
                                // counts as a wrong code and re-enables the button.
                                if (response.getString("success").equals("true")) {
                                    Toast.makeText(getApplicationContext(), "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                    finish();
                                } else{
                                    createBtn.setEnabled(true);
                                    Toast.makeText(getApplicationContext(), "رمز خاطئ", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The button is re-enabled on this path so the user can retry.
                    Log.e("VOLLEY", error.toString());
                    createBtn.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "حدث خطأ، يرجى المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
                }
            }) {
                //envoi Headers
                @Override
                public Map<String, String> getHeaders() {
                    // The headers receive the serialized body text, so the body must not change
                    // once the request is queued.
                    return utilsFunction.requestHeaderNoToken(getApplicationContext(),jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Volley delivers both listeners on the main thread, which lets them touch the button
            // and start activities directly.
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Back always leads to LoginActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }
}
