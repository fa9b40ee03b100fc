/*
 * Shows the screen for a blocked account: the number of blocked days, and on tap a bottom sheet
 * with the block reason and the special referral code. onCreate takes the referral codes from the
 * "UserTel" preferences when stored there, or else from utils fields, then requests the reason
 * from the user-management service and clears those preferences if they hold "userId". The reason
 * arrives asynchronously into blockData, so the sheet shows whatever value is present at tap time,
 * which is "" before the response. Back sends the user to the home screen instead of closing this
 * screen.
 */
package my.game.sntat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Map;

import org.json.JSONObject;

public class BloquageActivity extends AppCompatActivity {
    TextView dayNumber, raisonBlock;
    /**
     * blockData stays "" until the reason request succeeds and is read each time the sheet opens.
     */
    String codeParrinage = "", blockData = "", codeparrainageSpecial = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloquage);

        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);


        if (utils.sharedPreferencesTelNew.getString("userCodeParrainage", null) != null) {
            codeParrinage = utils.sharedPreferencesTelNew.getString("userCodeParrainage", null);
            codeparrainageSpecial = utils.sharedPreferencesTelNew.getString("userCodeParrainageSpecial", null);
        } else {
            codeParrinage = utils.codeParrinageBlock;
            codeparrainageSpecial = utils.codeparrainageSpecial;
        }

        // The request is started after the codes are copied into fields, so the preference
        // clearing that follows cannot affect the code it sends.
        getRaisonBlock();

        if (utils.sharedPreferencesTelNew.contains("userId")) {
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            // clear() removes every key in "UserTel", not only "userId", and commit() writes
            // synchronously before the screen continues.
            editor.clear();
            editor.commit();
        }

        if (utils.progressBar != null) {
            utils.progressBar.setProgressDisplayAndInvalidate(0);
        }


        dayNumber = findViewById(R.id.dayNumber);
        raisonBlock = findViewById(R.id.raisonBlock);

        // The day count comes from utils.numberDayBlock, followed by a fixed label.
        dayNumber.setText(utils.numberDayBlock + " يوم");
        raisonBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new bottom sheet is inflated on every tap, so it always reflects the current
                // blockData.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(BloquageActivity.this);


                //  BottomSheetLayout
                View bottomsheetLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bottom_sheet_layout, null);
                bottomSheetDialog.setContentView(bottomsheetLayout);
                TextView raisonBlock = (TextView) bottomsheetLayout.findViewById(R.id.raisonBlock);
                TextView closeButton = (TextView) bottomsheetLayout.findViewById(R.id.closeButton);

                TextView codeParrinageTV = (TextView) bottomsheetLayout.findViewById(R.id.codeParrinageTV);
                codeParrinageTV.setText(" رمز الإحالة : " + codeparrainageSpecial);
                raisonBlock.setText(blockData);
                closeButton.setOnClickListener(view1 -> {
                    bottomSheetDialog.dismiss();
                });
                //  SHOW
                bottomSheetDialog.show();
            }
        });

    }


    public void getRaisonBlock() {
        try {

            String url = utils.baseURLUserManagement + "HTGRFEDZSCDVFRGTHYGBLIK";
            JSONObject body = new JSONObject();

            body.put("HBHBGJHVGFCT", codeParrinage);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
                try {

                    // A missing "block_data" key throws and is ignored, leaving blockData at its
                    // previous value.
                    blockData = response.getString("block_data");
                } catch (Exception ignored) {
                }
            }, error -> {
                Log.e("VOLLEY***", error.toString());
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), body.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A single 10-second attempt; a failure is only logged, and the sheet keeps showing
            // "".
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(stringRequest);

        } catch (Exception e) {
        }
    }

    public void signOut() {

        // Logs out of CometChat unless utils.chatPrive is exactly "false"; both callbacks ignore
        // the result.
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

    public void blockclick(View view) {
        // Opens ChoixLoginActivity without finishing this screen.
        Intent i = new Intent(getApplicationContext(), ChoixLoginActivity.class);
        startActivity(i);
    }


    @Override
    public void onBackPressed() {
        // Repeats the preference clearing from onCreate in case "userId" was written again since.
        if (utils.sharedPreferencesTelNew.contains("userId")) {
            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.clear();
            editor.commit();
        }

        // Sends the app to the background through the home screen; super is not called, so this
        // activity stays in the task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
