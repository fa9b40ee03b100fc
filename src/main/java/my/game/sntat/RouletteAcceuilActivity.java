/*
 * Shows the two-step entry screen for the fortune wheel. On create it posts a price request, and
 * the reply either redirects to a block or login screen or fills both explanation texts with the
 * price. The first accept button swaps interface1 for interface2, and the second closes this
 * screen and opens RouletteActivity. The price is only displayed here and nothing on this screen
 * charges it.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteAcceuilActivity extends AppCompatActivity {
    RelativeLayout interface1, interface2;
    /**
     * Raw string from the fortuneWheelPrice field, inserted unchanged into both texts.
     */
    String prix;
    TextView btnAccept1,btnAccept2, tvRoulette1, tvRoulette2;
    ProgressBar progTv1, progTv2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette_acceuil);

        interface1 = findViewById(R.id.interface1);
        interface2 = findViewById(R.id.interface2);
        btnAccept1 = findViewById(R.id.btnAccept1);
        btnAccept2 = findViewById(R.id.btnAccept2);
        tvRoulette1 = findViewById(R.id.tvRoulette1);
        tvRoulette2 = findViewById(R.id.tvRoulette2);
        progTv1 = findViewById(R.id.progTv1);
        progTv2 = findViewById(R.id.progTv2);

        getRoulettePrice();
        btnAccept1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visibility changes between the two steps, and no request is made.
                interface1.setVisibility(View.GONE);
                interface2.setVisibility(View.VISIBLE);
            }
        });


        btnAccept2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished instead of being kept beneath RouletteActivity on the
                // back stack.
                finish();
                Intent intent = new Intent(getApplicationContext(), RouletteActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * getHeaders derives the request headers from jsonBody.toString(), so the body must be fully
     * built before the request is queued.
     */
    public void getRoulettePrice(){
        String url =  utils.baseURLGame + "OU2DF458EZ02QSXA4ZAZDEGT";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("dfjkgtfdjghryg", "kgjdfhgukfduig");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // A reply carrying isBlock takes precedence over isOpen, and only a reply with
                // neither is treated as price data.
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    startActivity(new Intent(getApplicationContext() , BloquageActivity.class));
                    finish();
                }else if (response.has("isOpen")){
                    // For isOpen, the shared progress bar is reset, stored preferences are wiped
                    // when a userId is saved, and LoginActivity replaces this screen.
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }
                    if(utils.sharedPreferencesTelNew.contains("userId")) {
                        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }else{
                    // Spinners are hidden and both buttons are shown before the price is read. A
                    // reply without fortuneWheelPrice therefore still reveals the buttons, and the
                    // exception leaves both texts unchanged.
                    progTv2.setVisibility(View.GONE);
                    progTv1.setVisibility(View.GONE);
                    btnAccept1.setVisibility(View.VISIBLE);
                    btnAccept2.setVisibility(View.VISIBLE);
                    prix = response.getString("fortuneWheelPrice");
                    tvRoulette1.setText("للدخول إلى عجلة الحظ يمكنك دفع "+ prix +" جوهرة");
                    tvRoulette2.setText("يتم إستقطاع "+ prix +" جوهرة على كل جولة");
                }
            }catch (Exception e) {}
        }, error -> {
            // On a network or server error, only the first text gets an error message. This
            // handler does not make the accept buttons visible.
            progTv2.setVisibility(View.GONE);
            progTv1.setVisibility(View.GONE);
            tvRoulette1.setText("تعذر تحميل سعر عجلة الحظ، حاول مرة أخرى");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(getRequest);
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this activity, and ChoixChatGame is then started
        // explicitly so it becomes the destination regardless of the back stack.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();
    }
}
