/*
 * Runs the paid fortune-wheel spin screen. A start click checks that the cached diamond balance is
 * loaded (fetching the user first if not) and at least 100, then starts turning the wheel and
 * posts a spin request. The reply stores the result in interval and value and turns the wheel to
 * its target. When the wheel stops, the reach-target callback reads those fields to show a win, a
 * zero result or the sad circle, and only then shows the new balances. A local broadcast receiver,
 * registered on resume and removed before leaving, lets a delayed user load resume the spin.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteActivity extends AppCompatActivity {
    private LuckyWheel lw;
    private ImageView start, moneyIcon, centerCercle, sadcercle;
    private RelativeLayout layoutWinner;
    private LinearLayout priceLayout;
    private ShapeableImageView userimage;
    private TextView priceWin, point, montantDiamon, montantPoint;
    List<WheelItem> wheelItems;
    /**
     * interval and value hold the server's spin result, and -1 in both means no result is pending.
     * putSoldBeginGame writes them, and the reach-target callback reads and resets them.
     */
    int interval = -1;
    int value = -1;
    /**
     * Cleared at each spin start and set as soon as any success reply arrives, before the reply is
     * parsed. The error handler leaves it false.
     */
    boolean  isReturned = false;
    /**
     * Balances from the latest spin reply, held back until the wheel stops so the displayed
     * amounts change only then.
     */
    String userMontant,userMontantPoint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);
        generateWheelItems();
        userimage = findViewById(R.id.userimage);
        montantPoint = findViewById(R.id.montantPoint);
        montantDiamon = findViewById(R.id.montantDiamon);
        priceLayout = findViewById(R.id.priceLayout);
        moneyIcon = findViewById(R.id.moneyIcon);
        start = findViewById(R.id.start);
        layoutWinner = findViewById(R.id.layoutWinner);
        priceWin = findViewById(R.id.priceWin);
        centerCercle = findViewById(R.id.centerCercle);
        sadcercle = findViewById(R.id.sadcercle);
        point = findViewById(R.id.point);
        lw = findViewById(R.id.lwv);
        lw.addWheelItems(wheelItems);
        // The wheel view is disabled, and every rotation in this screen comes from rotateWheelTo
        // calls in code.
        lw.setEnabled(false);


        // The initial display uses the cached current user. A null balance at this point is
        // handled on the start click, not here.
        Glide.with(this).load(utils.getCurrentUser().getUserImage()).into(userimage);
        montantDiamon.setText(utils.getCurrentUser().getUserMontant());
        montantPoint.setText(utils.getCurrentUser().getUserMontantPoint());

        // Three outcomes. Both values 0 is a zero-point result, which copies in the new balances
        // (the spin was paid). Both positive is a win, which shows the animation, copies in the
        // new balances and resets both values to -1. Anything
        // else while no response has returned means the wheel stopped before the server answered,
        // so start is re-enabled and the sad circle is shown.
        lw.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                if(value == 0 && interval == 0){
                    start.setEnabled(true);
                    centerCercle.setVisibility(View.GONE);
                    priceWin.setText(String.valueOf(value));
                    point.setText("نقاط");
                    montantDiamon.setText(userMontant);
                    montantPoint.setText(userMontantPoint);
                    value = -1;
                    interval = -1;
                }else if(value > 0 && interval > 0){
                    centerCercle.setVisibility(View.VISIBLE);
                    sadcercle.setVisibility(View.GONE);
                    layoutWinner.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(RouletteActivity.this, R.anim.anim_roulette_win);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutWinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layoutWinner.startAnimation(animation);
                    // A value above 1 picks one label and a value of exactly 1 picks the other,
                    // since this branch only runs for positive values.
                    if(value>1){
                        point.setText("نقاط");
                    }else{
                        point.setText("نقطة");
                    }
                    priceWin.setText(String.valueOf(value));
                    montantDiamon.setText(userMontant);
                    montantPoint.setText(userMontantPoint);
                    start.setEnabled(true);
                    value = -1;
                    interval = -1;

                }else if(!isReturned){
                    start.setEnabled(true);
                    centerCercle.setVisibility(View.VISIBLE);
                    sadcercle.setVisibility(View.VISIBLE);
                }
            }
        });


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null diamond amount means the user record is not loaded yet. The user is
                // requested with the tag "startRouletteClickListener", and the receiver resumes
                // the spin when the matching broadcast arrives.
                if (utils.getCurrentUser().getUserMontant() == null) {
                    utils.getCurrentUserNotif(getApplicationContext(), "startRouletteClickListener");
                } else {
                    startRouletteClickListener();
                }
            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here once and removed in beforeFinish, which onDestroy also calls.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        // Unregistering first keeps a single registration even though onPostResume runs on every
        // resume.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        beforeFinish();
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other RESULT_CURRENT_USER broadcasts are ignored unless their fromWhere extra names
            // this spin continuation.
            if (Objects.equals(intent.getAction(), "RESULT_CURRENT_USER") && Objects.equals(intent.getExtras().getString("fromWhere"),
                    "startRouletteClickListener")) {
                startRouletteClickListener();
            }
        }
    };

    public void beforeFinish(){
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Shared by the click handler and the broadcast continuation. It resets isReturned and the
     * result views before checking the balance.
     */
    public void startRouletteClickListener(){
        isReturned = false;
        sadcercle.setVisibility(View.GONE);
        centerCercle.setVisibility(View.VISIBLE);
        layoutWinner.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        // The balance is parsed as a double and must be at least 100 to spin: "150" spins, while
        // "99.5" shows the insufficient-balance toast. A non-numeric string makes parseDouble
        // throw here.
        if (Double.parseDouble(utils.getCurrentUser().getUserMontant()) >= 100) {
            start.setEnabled(false);
            // The wheel starts turning toward slot 4 before the request is sent, so it is already
            // moving while the server answers. If it stops before any reply, the reach-target
            // callback takes its last branch.
            lw.rotateWheelTo(4);
            putSoldBeginGame();
        } else {
            Toast.makeText(getApplicationContext(), R.string.soldDiamondInsufissant, Toast.LENGTH_LONG).show();
            start.setEnabled(true);
        }
    }

    /**
     * Eight slots with alternating colours, each with an icon and no text, passed to the wheel in
     * this order.
     */
    private void generateWheelItems() {
        wheelItems = new ArrayList<>();
        wheelItems.add(new WheelItem(Color.parseColor("#580043"), BitmapFactory.decodeResource(getResources(), R.drawable.sadicon), null));
        wheelItems.add(new WheelItem(Color.parseColor("#f16922"), BitmapFactory.decodeResource(getResources(), R.drawable.flaticon), null));
        wheelItems.add(new WheelItem(Color.parseColor("#580043"), BitmapFactory.decodeResource(getResources(), R.drawable.crowicon), null));
        wheelItems.add(new WheelItem(Color.parseColor("#f16922"), BitmapFactory.decodeResource(getResources(), R.drawable.gifticonp), null));
        wheelItems.add(new WheelItem(Color.parseColor("#580043"), BitmapFactory.decodeResource(getResources(), R.drawable.starsticon), null));
        wheelItems.add(new WheelItem(Color.parseColor("#f16922"), BitmapFactory.decodeResource(getResources(), R.drawable.gifticony), null));
        wheelItems.add(new WheelItem(Color.parseColor("#580043"), BitmapFactory.decodeResource(getResources(), R.drawable.moneyiconj), null));
        wheelItems.add(new WheelItem(Color.parseColor("#f16922"), BitmapFactory.decodeResource(getResources(), R.drawable.gifticonpink), null));
    }


    public void putSoldBeginGame(){
        // The user id is appended to the path and the login date is sent in the body. The headers
        // are again derived from the body string.
        String url =  utils.baseURLGame + "AKIHGF01WC4G57R7GZ2FE47J/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UYJD53VF4SRDEZ", utils.getCurrentUser().getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            // Set before parsing, so even a redirect reply or a parse failure counts as returned
            // for the reach-target callback.
            isReturned = true;
            try {
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    // The receiver is removed before leaving for the block screen.
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext() , BloquageActivity.class));
                    finish();
                }else if (response.has("isOpen")){
                    if (utils.progressBar != null) {
                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                    }
                    if(utils.sharedPreferencesTelNew.contains("userId")) {
                        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }else{
                    // interval + 1 is passed as the target, so an interval of 3 turns the wheel to
                    // slot 4. value and the two balances are stored for the reach-target callback.
                    // The global user balances are updated immediately, so the next balance check
                    // at spin start sees the new diamond amount.
                    interval = response.getInt("interval");
                    lw.rotateWheelTo(interval+1);
                    value = response.getInt("value");
                    userMontant = response.getString("diamondAmount");
                    userMontantPoint = response.getString("pointAmount");
                    utilsFunction.updateUserPointAndDiamond(userMontant,userMontantPoint);
                }
            }catch (Exception e) {}
        }, error -> {}) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
        };

        // Timeout is 10000 - 2000 = 8000 ms with 0 retries, so the spin request is sent at most
        // once.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(10000 - 2000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(getRequest);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It removes the receiver itself, opens ChoixChatGame explicitly and
        // finishes.
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();
    }
}
