/*
 * Runs a 24-hour earning counter screen: a button asks the server to start a run, and the reply's
 * remaining time and daily point and diamond totals drive a CountDownTimer that updates the
 * circular progress, the time left and the amounts accrued so far every second. The end time is
 * kept in the "prefs" file, so onStart can resume the countdown or, if the run ended meanwhile,
 * ask the server to stop it; onStop saves the state and cancels the timer. The screen also shows
 * balances converted with server currency rates, a horizontally auto-scrolling message list whose
 * view counts are posted back in onPause, and an image slider that advances every 3 seconds.
 * Starting a run sends a SHA-256 fingerprint of the signing certificate, and a successful reply
 * triggers a comparison of a server package list with names from a native method, sent as a report
 * together with battery and network readings. Server replies can also open a block screen or force
 * a logout.
 */
package my.game.sntat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import hiennguyen.me.circleseekbar.CircleSeekBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.Entity.Compteur;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AccueilCompteurActivity extends AppCompatActivity {
    LinearLayout layoutDisplayPoint , layoutDisplayDiamond ;
    /**
     * Set once in initVar from isValidPhone; false adds the JNCJNCFGUJ field to the report built
     * in sendBlockFromCheck.
     */
    private boolean validPhone = true ;
    private TextView mTextViewCountDown ;
    private ImageView imageViewStartStop ;
    /**
     * Length of one full run: 86,400,000 ms is 24 hours. onTick measures elapsed time against it
     * for both the progress value and the accrued amounts.
     */
    private static final long START_TIME_IN_MILLIS = 86400000 ;
    /**
     * True once startTimer has launched a countdown. It is restored from prefs in onStart and
     * cleared by stopCompteur or by an expired saved end time.
     */
    private boolean mTimerRunning ;
    private TextView countAmountPoint , soldDollar , soldPoint ;
    SharedPreferences prefs ;
    /**
     * Result of isCapacityValid taken in initVar; false adds the HGCGNVEDXE field to the report
     * built in sendBlockFromCheck.
     */
    private boolean validBattrie = true ;
    RequestOptions requestOptions ;
    RelativeLayout goToCountPage ;
    private GifImageView gifCercleRempl, gifCercle;
    private ImageView cercleInPause ;
    /**
     * Daily totals sent by the server in beginCompteur. They are kept as strings and parsed on
     * every tick; the literal "null" makes onTick call beginCompteur again instead of parsing.
     */
    private String diamondAmountCounter = "0";
    private String pointAmountCounter = "0";

    // Native library providing rehjfuiYTGHBNoin
    static {
        // If this library cannot be loaded, the error is raised when the class is initialized,
        // before any activity method runs.
        System.loadLibrary("CSecretManager");
    }

    /**
     * Binds views, prepares Glide options, the DAO and the message list, starts the message fetch,
     * and fills the balance texts from the cached user. The countdown itself is started only in
     * onStart or after a button press.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accueil_compteur);
        utils.currentPosition = 0;
        initViews() ;
        initVar() ;
        initPubMessage() ;
        // prefs must be assigned here, before onStart, which reads the saved timer values from it;
        // initViews and initVar above do not use it.
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Every navigation away calls beforeFinishActivity first, so the slider's interval
        // subscription is cleared before finish().
        goToCountPage.setOnClickListener(v -> {
            beforeFinishActivity();
            Intent in = new Intent(AccueilCompteurActivity.this, ListOffreActivity.class);
            startActivity(in);
            finish();
        });
        Glide.with(getApplicationContext())
                .load(R.drawable.counterbg)
                .fitCenter()
                .override(300, 300)
                .apply(requestOptions)
                .into(gifCercleRempl);
        // CHARGEMENT DU GIF (cercle)
        Glide.with(getApplicationContext())
                .load(R.drawable.circle2) // Ton GIF
                .fitCenter() // Ajustez le centrage selon vos besoins
                .override(300, 300)
                .apply(requestOptions)
                .into(gifCercle);
        // The Glide loads above only fill the animated circles. They stay hidden, with the static
        // pause circle showing, until startTimer swaps their visibility.
        gifCercleRempl.setVisibility(View.GONE);
        gifCercle.setVisibility(View.GONE);
        cercleInPause.setVisibility(View.VISIBLE);
        // utils.progressBar is the static CircleSeekBar set in initViews. Returning true from its
        // touch listener consumes every touch, so the user cannot drag it; only onTick and the
        // reset paths change its progress.
        utils.progressBar.setIsShowText(false);
        utils.progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The button is disabled before the request and re-enabled in both the response and error
        // callbacks of beginCompteur, so a second tap cannot send a parallel start request while
        // one is pending.
        imageViewStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    imageViewStartStop.setEnabled(false);
                    beginCompteur() ;
                } catch (Exception e){
                    // If beginCompteur throws synchronously, it is tried again only when there is
                    // no stored Compteur, when its end date has been reached (difference <= 0), or
                    // when that difference cannot be computed.
                    List<Compteur>        compteurList     = LiveVar.getCompteurList();
                    if(!compteurList.isEmpty()){
                        try {
                            if(utilsFunction.diffBetweenDatesInTime(compteurList.get(0).getDateFin())<=0){
                                beginCompteur() ;
                            }
                        }catch (Exception exx){
                            beginCompteur() ;
                        }
                    } else {
                        beginCompteur() ;
                    }
                }

            }
        });
        // mTimerRunning is still its default false here because onStart has not run yet, so the
        // bar is reset to 0 at creation; onStart restores a saved run.
        if(!mTimerRunning){
            utils.progressBar.setProgressDisplayAndInvalidate(0);
        }


        // The point and diamond panels act as one toggle: tapping the visible one hides it and
        // shows the other.
        layoutDisplayDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDisplayDiamond.setVisibility(View.GONE);
                layoutDisplayPoint.setVisibility(View.VISIBLE);
            }
        });
        layoutDisplayPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutDisplayDiamond.setVisibility(View.VISIBLE);
                layoutDisplayPoint.setVisibility(View.GONE);
            }
        });
        AddPup.setOnClickListener(v -> {
            beforeFinishActivity();
            Intent in = new Intent(AccueilCompteurActivity.this, AddPubliciteActivity.class);
            startActivity(in);
            finish();
        });

        // The dollar balance is the point count multiplied by the cached dollar rate; for example,
        // 250 points at rate 0.004 gives 1.00. Any parse failure or missing user value falls
        // through to GetCurrency, which fetches the rates and repeats this fill.
        try {
            double doll = Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) * Double.parseDouble(utils.getCurrentUser().getCurrencyDollar());
            // String.format uses the default locale, so the digits may come out in the Arabic
            // Unicode block; only then is the text passed through utils.stringNumberUnifier. The
            // first character decides for the whole string.
            if(
                    Character.UnicodeBlock.of(
                            String.format("%.2f", doll).charAt(0)
                    )== Character.UnicodeBlock.ARABIC
            ){
                soldDollar.setText(utils.stringNumberUnifier(String.format("%.2f", (double) doll)));
            } else {
                soldDollar.setText(String.format("%.2f", (double) doll));
            }

            soldPoint.setText(String.format(utils.getCurrentUser().getUserMontantPoint()));
            progress_text22.setText(utils.getCurrentUser().getUserMontant());
            if(utils.getCurrentUser().getUserStateCount().equals("false")){
                utils.progressBar.setProgressDisplayAndInvalidate(0);
            }
        } catch (Exception e){
            GetCurrency();

        }


    }
    CompteurDao compteurDao ;
    AppDatabase db ;

    /**
     * super.onBackPressed() finishes this activity first. The auto-scroll callback is then removed
     * and AcceuilActivity is started, so back always leads to that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        Intent in = new Intent(AccueilCompteurActivity.this, AcceuilActivity.class);
        startActivity(in);
        finish();
    }
    /**
     * Must run after initViews because it attaches the adapter to ListMsgPub. The battery and
     * network checks are read only once here, so their flags reflect the state at creation.
     */
    public void initVar(){
        db = AppDatabase.getInstance(getApplicationContext());
        compteurDao = db.compteurDao();
        requestOptions = new RequestOptions();
        // Caches the transformed GIF resources on disk; these options are reused for every Glide
        // load on this screen.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // UserTel holds the currency rates and user data shared through utils; onStart assigns it
        // again.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        MsgList = new ArrayList<MessagePub>();
        MsgPub = new AdapterMsgPub(MsgList);
        LinearLayoutManager layoutManagers;
        layoutManagers = new ContinuousScrollLayoutManager(getApplicationContext());
        ListMsgPub.setLayoutManager(layoutManagers);
        ListMsgPub.setAdapter(MsgPub);
        validBattrie = isCapacityValid(this) ;
        validPhone = isValidPhone();
    }

    /**
     * Fetches the three currency values and stores them in UserTel with commit, so they are
     * written before the balance texts are recomputed from them. Without a user token it only
     * calls utils.getCurrentUserNotif with the tag "GetCurrency" and sends nothing. Errors and
     * malformed responses are silently ignored.
     */
    public void GetCurrency() {
        if(utils.getCurrentUser().getUserToken()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"GetCurrency");
        } else {
            String url = utils.baseURL+"BYH4FD4Q54ZD8E54FR12Q57A";
            JSONObject bodyReq = new JSONObject();
            try {
                bodyReq.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {

            }
            JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.POST, url, bodyReq,
                    response -> {
                        try {
                            String currencyDollar = response.getString("montantparpoint");
                            String currencyMin = response.getString("maxmontant");
                            String pointToDiamond = response.getString("diamantparpoint");
                            SharedPreferences.Editor et = utils.sharedPreferencesTelNew.edit();
                            et.putString("currencyDollar" , currencyDollar) ;
                            et.putString("currencyMin" , currencyMin) ;
                            et.putString("pointToDiamond" , pointToDiamond) ;
                            et.commit();
                            // Uses the same conversion as onCreate, but with the rate just
                            // received rather than the cached one.
                            double doll = Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) * Double.parseDouble(currencyDollar);
                            if(
                                    Character.UnicodeBlock.of(
                                            String.format("%.2f", doll).charAt(0)
                                    )== Character.UnicodeBlock.ARABIC
                            ){
                                soldDollar.setText(utils.stringNumberUnifier(String.format("%.2f", (double) doll)));
                            } else {
                                soldDollar.setText(String.format("%.2f", (double) doll));
                            }

                            soldPoint.setText(String.format(utils.getCurrentUser().getUserMontantPoint()));
                            progress_text22.setText(utils.getCurrentUser().getUserMontant());
                            if(utils.getCurrentUser().getUserStateCount().equals("false")){
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                            }
                        } catch (Exception e) {

                        }
                    }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are derived from the same body string that the request sends.
                    return utilsFunction.requestHeader(getApplicationContext(), bodyReq.toString());
                }


            };
            MyApplication.getRequestQueue().add(jsonArrayRequest);
        }
    }



    @Override
    protected void onPostResume() {


        super.onPostResume();
    }
    /**
     * Wall-clock time (System.currentTimeMillis) at which the current run ends. It is saved to
     * prefs so onStart can recompute the remaining time after the activity was stopped.
     */
    private long mEndTime;
    private TextView progress_textDiamond , progress_text22 ;
    /**
     * Remaining milliseconds of the run. It is set from the server's diffTime, from prefs, or by
     * each tick, and it is zeroed when the run stops.
     */
    private long mTimeLeftInMillis ;
    /**
     * Starts or restarts the on-screen countdown from mTimeLeftInMillis: it swaps in the running
     * visuals, fixes mEndTime and replaces any previous timer. Callers must set mTimeLeftInMillis
     * first; beginCompteur does so from diffTime and onStart from the saved end time.
     */
    private void startTimer() {
        Glide.with(getApplicationContext())
                .load(R.drawable.papillon) // Ton GIF
                .fitCenter() // Ajustez le centrage selon vos besoins
                .override(100, 100)
                .apply(requestOptions)
                .into(imageViewStartStop);
        // CHARGEMENT DU GIF (cercle)
        Glide.with(getApplicationContext())
                .load(R.drawable.counterbg)
                .fitCenter()
                .override(300, 300)
                .apply(requestOptions)
                .into(gifCercleRempl);
        // CHARGEMENT DU GIF (cercle)
        Glide.with(getApplicationContext())
                .load(R.drawable.circle2) // Ton GIF
                .fitCenter() // Ajustez le centrage selon vos besoins
                .override(300, 300)
                .apply(requestOptions)
                .into(gifCercle);
        gifCercleRempl.setVisibility(View.VISIBLE);
        gifCercle.setVisibility(View.VISIBLE);
        cercleInPause.setVisibility(View.GONE);
        // Computed before the timer is created, so that mEndTime matches the duration the new
        // timer counts down.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;
        // Cancelling the old timer keeps a single countdown writing to the views and prefs;
        // otherwise two timers would overwrite each other's values.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A JSON null read with getString arrives as the string "null". Instead of parsing
                // it, each such tick asks the server to start the counter again, and beginCompteur
                // replaces both values.
                if(pointAmountCounter.equals("null") || diamondAmountCounter.equals("null")) {
                        beginCompteur() ;
                } else {
                    mTimeLeftInMillis = millisUntilFinished;
                    // Splits the remaining time into whole hours, minutes and seconds; for
                    // example, 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as
                    // 01:02:05.
                    int hours = (int) (millisUntilFinished / 1000) / 3600;
                    int minutes = (int) ((millisUntilFinished / 1000) % 3600) / 60;
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    String timeLeftFormatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    // Progress is the elapsed milliseconds of the 24-hour run; 86,400,000 fits in
                    // an int, so the casts keep the value intact.
                    utils.progressBar.setProgressDisplayAndInvalidate((int) (START_TIME_IN_MILLIS-(int) mTimeLeftInMillis));
                    // The accrued amount is the daily total divided by 86,400 seconds, times the
                    // whole elapsed seconds (integer division drops the remainder). With
                    // pointAmountCounter "864" and one hour elapsed, 864 / 86400 = 0.01 per
                    // second, times 3600 gives 36.000. The diamond line uses the same formula.
                    double poco = ((double)(Double.parseDouble(pointAmountCounter)/86400))*((int)(START_TIME_IN_MILLIS-(int)mTimeLeftInMillis)/1000);
                    double dicode = ((double)(Double.parseDouble(diamondAmountCounter)/86400))*((int)(START_TIME_IN_MILLIS-(int)mTimeLeftInMillis)/1000);
                    // Only the points string decides whether all three texts go through
                    // utils.stringNumberUnifier.
                    if(
                            Character.UnicodeBlock.of(
                                    String.format("%.3f", poco).charAt(0)
                            )== Character.UnicodeBlock.ARABIC
                    ){
                        mTextViewCountDown.setText(utils.stringNumberUnifier(timeLeftFormatted));
                        countAmountPoint.setText(utils.stringNumberUnifier(String.format("%.3f", poco)));
                        progress_textDiamond.setText(utils.stringNumberUnifier(String.format("%.3f", dicode)));
                    } else {
                        mTextViewCountDown.setText(timeLeftFormatted);
                        countAmountPoint.setText(String.format("%.3f", poco));
                        progress_textDiamond.setText(String.format("%.3f", dicode));
                    }



                    // Saving on every tick keeps endTime and the remaining time in prefs current
                    // even if the process dies without onStop; apply() writes asynchronously, so
                    // the tick does not wait on disk.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putLong("millisLeft", mTimeLeftInMillis);
                    ed.putBoolean("timerRunning", true);
                    ed.putLong("endTime", mEndTime);
                    ed.apply();
                }
            }

            // When the countdown reaches zero, the server is asked to stop the run only if the
            // stored Compteur's end is at most 2000 ms away according to
            // utilsFunction.diffBetweenDatesInTime. With no stored row, or on an exception,
            // nothing happens and the views keep their last values.
            @Override
            public void onFinish() {
                List<Compteur>        compteurList     = LiveVar.getCompteurList();
                if(!compteurList.isEmpty()){
                    try {
                        if(utilsFunction.diffBetweenDatesInTime(compteurList.get(0).getDateFin())<=2000){
                            stopCompteur();
                        }
                    }catch (Exception ex){

                    }
                }
            }
        }.start();

        // onStop saves this flag, so onStart resumes the countdown after the activity returns.
        mTimerRunning = true;

    }

    private CountDownTimer mCountDownTimer;

    /**
     * Returns the colon-separated uppercase hex SHA-256 digest of this package's signing
     * certificate, or null when the package lookup, certificate parsing or digest lookup throws
     * one of the caught exceptions. A 32-byte digest gives 95 characters: 64 hex digits and 31
     * colons.
     */
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm           = getApplicationContext().getPackageManager();
        String packageName          = getApplicationContext().getPackageName();
        PackageInfo packageInfo     = null;
        String hexFormatted         = null;
        CertificateFactory c        = null;
        try {
            c = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {

        }
        try {
            X509Certificate cert;
            packageInfo           = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures= packageInfo.signatures;
            // Only the first entry of the signature array is used.
            byte[] cert_bytes     = signatures[0].toByteArray();
            InputStream input     = new ByteArrayInputStream(cert_bytes);
            cert                  = (X509Certificate) c.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The digest covers the whole encoded certificate.
            byte[] publicKey = md.digest(cert.getEncoded());
            hexFormatted  = byte2HexFormatted(publicKey);
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {

        }
        return hexFormatted;
    }


    /**
     * Formats bytes as two-digit uppercase hex pairs joined by colons; {10, -1} becomes "0A:FF",
     * and an empty array gives an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder      str         = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff"; the check
            // below keeps only the last two digits, "ff".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            // Single digits such as "a" for 10 are padded to "0a".
            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase());
            // No colon is added after the last pair.
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

    /**
     * Restarts the message auto-scroll, reloads the slider images and restores the counter from
     * prefs. Every prefs read here relies on onCreate having assigned it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        utils.currentPosition = 0;
        // A new handler and runnable are created on each start; onPause and onStop remove the
        // callbacks of the current one.
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (ListMsgPub != null) {
                    // When the end of the list is visible, the list jumps back to position 0 and
                    // firstItem is reset, so view counting starts again from the first message.
                    if (isLastItemFullyVisible()) {
                        firstItem=-1;
                        ListMsgPub.scrollToPosition(0); // Scroll to the beginning of the list
                    } else {
                        // Moves the list horizontally by scrollStep (-15 px) per run; with
                        // scrollDelayMillis at 60, that is 250 px per second.
                        ListMsgPub.smoothScrollBy(scrollStep, 0);
                    }
                }
                // The runnable reposts itself, so it repeats until removeCallbacks stops it.
                handler.postDelayed(this, scrollDelayMillis);
            }
        };
        ListMsgPub.post(new Runnable() {
            @Override
            public void run() {
                handler.post(scrollRunnable);
            }
        });
        // Consuming every touch keeps the user from scrolling the list by hand, so only the
        // runnable moves it.
        ListMsgPub.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // Intercept touch events, preventing further propagation
            }
        });
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        getAllImagePublicite();
        // Without a saved run, millisLeft defaults to a full 24 hours and both amounts default to
        // "0".
        mTimeLeftInMillis = prefs.getLong("millisLeft", START_TIME_IN_MILLIS);
        diamondAmountCounter = prefs.getString("diamondAmountCounter", "0");
        pointAmountCounter = prefs.getString("pointAmountCounter", "0");
        mTimerRunning = prefs.getBoolean("timerRunning", false);
        if (mTimerRunning) {
            mEndTime = prefs.getLong("endTime", 0);
            // The remaining time is recomputed from the saved end time rather than millisLeft, so
            // time spent away is subtracted; an endTime 10 minutes ahead of now gives 600,000 ms.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            // A run that ended while the activity was stopped is cleared locally, and stopCompteur
            // reports it to the server; otherwise the countdown resumes with the recomputed time.
            if (mTimeLeftInMillis < 0) {
                mTimeLeftInMillis = 0;
                mTimerRunning = false;
                utils.progressBar.setProgressDisplayAndInvalidate(0);
                stopCompteur();
            } else {
                startTimer();
            }
        }

    }

    /**
     * Reports the accumulated view counts of "user" messages before pausing, as
     * {"publicities":[{"id":..,"vue":..}]}. If no message has type "user", no request is sent.
     */
    @Override
    protected void onPause() {
        int countNull = 0;
        for(int i =0; i< MsgList.size(); i++){
            if(MsgList.get(i).gettype().equals("user")){
                countNull ++ ;
            }
        }
        if(countNull != 0) {
            try {
                // jsonArray and VueObject are fields that are replaced here on each pause, so a
                // report never carries entries from an earlier one.
                jsonArray = new JSONArray();
                for (int i = 0; i < MsgList.size(); i++) {
                    if (MsgList.get(i).gettype().equals("user")) {
                        VueObject = new JSONObject();
                        VueObject.put("id", MsgList.get(i).getid());
                        VueObject.put("vue", MsgList.get(i).getVue());
                        jsonArray.put(VueObject) ;
                    }
                }
                JSONObject finalObject = new JSONObject();
                finalObject.put("publicities", jsonArray);
                SetVue(finalObject);
            } catch (JSONException e) {

            }
        }
        // Resets the last-visible marker. firstItem is not reset, so counting continues from where
        // it stopped after resume unless the list had reached its end.
        lastItemposition=-1;
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onPause();
    }

    /**
     * Loads the slider image URLs; without a user token it only calls utils.getCurrentUserNotif
     * with the tag "getAllImagePublicite". It is called from each onStart, so each start builds a
     * new adapter and a new auto-scroll subscription, which onStop clears.
     */
    public void getAllImagePublicite(){
        if(utils.getCurrentUser().getUserToken()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"getAllImagePublicite");
        } else {
            String url = utils.baseURL+"BUDGI4Q2VI1G21DF2I4FFI56";
            JSONObject bodyReq = new JSONObject();
            try {
                bodyReq.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {

            }
            // This endpoint takes a JSON array body holding a single object, and the headers are
            // computed from that array's string.
            JSONArray bodyArray = new JSONArray();
            bodyArray.put(bodyReq);
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, bodyArray,
                    response -> {
                        // Entries without an "img" string are skipped; the rest keep the server's
                        // order.
                        List<String> imageUrls = new ArrayList<>();
                        if(response.length()!=0){
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject imgurl = response.getJSONObject(i);
                                    imageUrls.add(imgurl.getString("img"));
                                } catch (JSONException e) {

                                }
                            }
                        }

                        viewPager.setAdapter(new ImagePagerAdapter(imageUrls));

                        // Lier le TabLayout au ViewPager2 (optionnel)
                        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                            // Optionnel : configure les titres des onglets si besoin
                        }).attach();

                        // Lancer le scroll automatique
                        startAutoScroll();
                        // The placeholder card is hidden and the slider shown only after a
                        // successful response; on error the placeholder remains.
                        firstPubImage.setVisibility(View.GONE);
                        layoutPubSlider.setVisibility(View.VISIBLE);
                    }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), bodyArray.toString());
                }


            };
            MyApplication.getRequestQueue().add(jsonArrayRequest);
        }
    }
    /**
     * Holds the slider's interval subscription; onStop and beforeFinishActivity clear it, which
     * stops the auto-advance.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private void startAutoScroll() {
        final int itemCount = viewPager.getAdapter().getItemCount();
        // Nothing to cycle through, and the modulo below needs a non-zero count
        if (itemCount == 0) {
            return;
        }
        disposables.add(
                Observable.interval(3, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            // Wraps to the first image after the last one; with 4 images, index 3
                            // advances to (3 + 1) % 4 = 0.
                            int nextItem = (viewPager.getCurrentItem() + 1) % itemCount;
                            viewPager.setCurrentItem(nextItem);
                        })
        );
    }
    /**
     * Saves the full timer state, including the amounts that only beginCompteur sets, and then
     * cancels the countdown. onStart rebuilds the timer from endTime, so nothing ticks while the
     * activity is stopped.
     */
    @Override
    public void onStop() {

        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("millisLeft", mTimeLeftInMillis);
        ed.putString("diamondAmountCounter", diamondAmountCounter);
        ed.putString("pointAmountCounter", pointAmountCounter);
        ed.putBoolean("timerRunning", mTimerRunning);
        ed.putLong("endTime", mEndTime);
        ed.apply();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        // clear() disposes the subscriptions but keeps the container usable, so the next onStart
        // can add a new one.
        disposables.clear();
        super.onStop();
    }

    /**
     * Asks the server to start the user's 24-hour counter, sending the login date, the certificate
     * fingerprint and a fixed "7.4" string. The response selects one of three exclusive outcomes,
     * tested in order: a block, a forced logout, or the user data that starts the local countdown.
     * A response with none of these keys, a parse error or a network error only re-enables the
     * start button.
     */
    public void beginCompteur(){
        // If the user id, token or login date is missing, no request is sent;
        // utils.getCurrentUserNotif is called with the tag "begincompteur" instead.
        if( utils.getCurrentUser().getUserId() == null || utils.getCurrentUser().getUserToken()==null || utils.getCurrentUser().getUserDateLogin()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"begincompteur");
        } else {
            // Holds the SHA-256 certificate fingerprint returned by getCertificateSHA1Fingerprint,
            // which may be null.
            String macadresse = getCertificateSHA1Fingerprint();
            String url = utils.baseURLUserManagement+"DSF5VFR4RTFGRHY5JUK54IKI/"+utils.getCurrentUser().getUserId();
            JSONObject bodyReq = new JSONObject();
            try {
                bodyReq.put("KIJUYHHTGF241R5", utils.getCurrentUser().getUserDateLogin());
                bodyReq.put("ZS534SVF5RGT10", macadresse);
                bodyReq.put("XSWBV4H62GT0", "7.4");
            } catch (JSONException e) {

            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyReq,
                    response -> {
                        imageViewStartStop.setEnabled(true);
                        try {
                            if(response.has("isBlock")){
                                // The isBlock integer is stored in the shared utils.numberDayBlock
                                // before the block screen opens.
                                utils.numberDayBlock = response.getInt("isBlock");
                                beforeFinishActivity();
                                Intent in = new Intent(AccueilCompteurActivity.this, BloquageActivity.class);
                                startActivity(in);
                                finish();
                            } else if(response.has("isOpen")){
                                if(utils.progressBar!=null){
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if(utils.sharedPreferencesTelNew.contains("userId")){
                                    SharedPreferences.Editor et = utils.sharedPreferencesTelNew.edit();
                                    et.clear() ;
                                    et.commit() ;
                                }


                                signOut();
                                beforeFinishActivity();
                                Intent in = new Intent(AccueilCompteurActivity.this, LoginActivity.class);
                                startActivity(in);
                                finish();
                            } else if(response.has("user")){
                                JSONObject currency = response.getJSONObject("currency") ;
                                JSONObject user = response.getJSONObject("user") ;
                                String stateCount = response.getString("stateCount");
                                // Both amounts are stored before the timer starts, because onTick
                                // parses them on every tick.
                                diamondAmountCounter = response.getString("diamondAmountCounter");
                                pointAmountCounter = response.getString("pointAmountCounter");
                                long task1 = DisposableTaskInfo.getNewId();
                                // The stored Compteur rows are replaced by one row with the
                                // server's start and end dates: the delete and the insert run one
                                // after the other on one thread (on the pool the delete could come
                                // second and take the new row). Each task is registered with
                                // LiveVar and removed from it on success or failure.
                                LiveVar.addDisposableTaskInfo(
                                compteurDao.deleteAll().subscribeOn(Schedulers.single())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                            LiveVar.diposeTask(task1);
                                        }, throwable -> {
                                            LiveVar.diposeTask(task1);
                                        }),task1
                                );
                                String startDate = response.getString("startDate");
                                String endDate = response.getString("endDate");
                                long task2 = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(
                                compteurDao.insert(
                                        new Compteur(startDate,endDate)
                                )
                                        .subscribeOn(Schedulers.single())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                    LiveVar.diposeTask(task2);
                                }, throwable -> {
                                    LiveVar.diposeTask(task2);
                                })
                                ,task2);

                                // The server's "packages" array is compared with the native list
                                // in checkCheck, which may send a report. This runs before the
                                // preferences update and the timer start, so a JSONException here
                                // skips both.
                                checkCheck(utilsFunction.toStringArray(response.getJSONArray("packages")));
                                utilsFunction.updateSharedPref(currency,user,stateCount);
                                // diffTime is the remaining run length as a decimal string, which
                                // startTimer counts down in milliseconds.
                                mTimeLeftInMillis = Long.parseLong(response.getString("diffTime"));
                                startTimer();
                            }
                        } catch (Exception e){

                        }
                    }, error -> {
                imageViewStartStop.setEnabled(true);

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), bodyReq.toString());
                }
            };
            // A 10-second timeout with zero retries, so a slow server yields a single error
            // callback rather than repeated start requests.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }
    /**
     * Implemented in the CSecretManager library loaded above; checkCheck uses its result only as a
     * list of names.
     */
    public native String[] rehjfuiYTGHBNoin(Context context);

    // Reports installed packages found in the suspect list, or else other installed variants of this app
    public void checkCheck(String[] appInstalls){
        // If the native call throws an Exception, the list stays empty, no name can match, and no
        // report is sent.
        String[] appNames = new String[0];
        try {
            appNames = rehjfuiYTGHBNoin(
                    getApplicationContext()
            );
        }catch (Exception e){
        }

        String appFromInstallList = "";
        JSONArray appList = new JSONArray();
        // First pass: each server-listed package that also appears in the native list is
        // collected, and the source flag becomes "true".
        for (String appInstall : appInstalls) {
            if(Arrays.asList(appNames).contains(appInstall)){
                appList.put(appInstall);
                appFromInstallList="true";
            }
        }
        // The second pass runs only when the first found nothing. It collects native names
        // containing "y.game.snt", other than this app's exact package name, and sets the flag to
        // "false".
        if(appFromInstallList.isEmpty()){
            List<String> appNameList = new ArrayList<>();
            for (String app : appNames){
                if(app.contains("y.game.snt")){
                    appNameList.add(app);
                }
            }
            // List.remove(Object) drops one occurrence per call, so the loop runs once per exact
            // "my.game.sntat" entry; names such as "my.game.sntat2" still match the substring and
            // are kept.
            long countApp = appNameList.stream().filter(s -> s.equals("my.game.sntat")).count();
            for(int i=0; i < countApp; i++){
                appNameList.remove("my.game.sntat");
            }

            for (String app : appNameList){
                appList.put(app);
                appFromInstallList="false";
            }
        }
        // An empty flag means neither pass found a name, so nothing is sent.
        if(!appFromInstallList.isEmpty()){

            sendBlockFromCheck(appList,appFromInstallList);

        }

    }



    /**
     * Posts the found names (HY102Q4CFRF) and which pass found them (DF5VG4TY58F0) for the current
     * user id. The network and battery fields are added only when those checks failed in initVar.
     * The response and errors are ignored.
     */
    public void sendBlockFromCheck(JSONArray thisP , String from){
        String url = utils.baseURL+"NHJIUYTRXS2DX6E54F2WQASE/"+utils.getCurrentUser().getUserId();
        JSONObject bodyReq = new JSONObject();
        try {
            bodyReq.put("HY102Q4CFRF" , thisP);
            bodyReq.put("DF5VG4TY58F0" ,from);
            if(!validPhone){
                bodyReq.put("JNCJNCFGUJ" ,"eth");
            }
            if(!validBattrie){
                bodyReq.put("HGCGNVEDXE" ,1000);
            }
        } catch (JSONException e) {

        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyReq,
                response -> {

                }, error -> {


        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), bodyReq.toString());
            }


        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * The CometChat logout is attempted unless utils.chatPrive is exactly "false". Both outcomes
     * are ignored, and callers navigate away without waiting for it.
     */
    public void signOut() {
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



    /**
     * Tells the server the run has ended, sending the login date. Like beginCompteur, it handles
     * block and logout responses. "isFake" makes it restart with beginCompteur, and "user" clears
     * the stored Compteur and resets the screen to the idle 24:00:00 state; other responses and
     * errors change nothing.
     */
    public void stopCompteur(){
        if( utils.getCurrentUser().getUserId() == null || utils.getCurrentUser().getUserToken()==null || utils.getCurrentUser().getUserDateLogin()==null){
            utils.getCurrentUserNotif(getApplicationContext(),"stopcompteur");
        } else {
            String url = utils.baseURLUserManagement+"WQSQ24Z452J2HUJU05I4LOTV/"+utils.getCurrentUser().getUserId();
            JSONObject bodyReq = new JSONObject();
            try {
                bodyReq.put("MPGB41CF24DZ", utils.getCurrentUser().getUserDateLogin());
            } catch (JSONException e) {

            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyReq,
                    response -> {
                        try {
                            if(response.has("isBlock")){
                                utils.numberDayBlock = response.getInt("isBlock");
                                beforeFinishActivity();
                                Intent in = new Intent(AccueilCompteurActivity.this, BloquageActivity.class);
                                startActivity(in);
                                finish();
                            } else if(response.has("isOpen")){
                                if(utils.progressBar!=null){
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                if(utils.sharedPreferencesTelNew.contains("userId")){
                                    SharedPreferences.Editor et = utils.sharedPreferencesTelNew.edit();
                                    et.clear() ;
                                    et.commit() ;
                                }

                                signOut();
                                beforeFinishActivity();
                                Intent in = new Intent(AccueilCompteurActivity.this, LoginActivity.class);
                                startActivity(in);
                                finish();
                            } else if(response.has("isFake")){
                                beginCompteur();
                            } else if(response.has("user")){
                                JSONObject currency = response.getJSONObject("currency") ;
                                JSONObject user = response.getJSONObject("user") ;
                                // The delete runs on the shared pool; unlike beginCompteur, no
                                // insert follows, so its order does not matter.
                                long task = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(
                                        compteurDao.deleteAll().subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                            LiveVar.diposeTask(task);
                                        }, throwable -> {
                                            LiveVar.diposeTask(task);
                                        })
                                ,task);
                                // The state count is passed here as an empty string, while
                                // beginCompteur passes the server's stateCount.
                                utilsFunction.updateSharedPref(currency,user,"");

                                gifCercleRempl.setVisibility(View.GONE);
                                gifCercle.setVisibility(View.GONE);
                                cercleInPause.setVisibility(View.VISIBLE);
                                utils.progressBar.setProgressDisplayAndInvalidate(0);
                                mTextViewCountDown.setText("24:00:00");
                                countAmountPoint.setText("0");
                                imageViewStartStop.setImageResource(R.drawable.onoff);
                                mTimeLeftInMillis = 0 ;
                                pointAmountCounter = "0" ;
                                diamondAmountCounter = "0";
                                countAmountPoint.setText("0");
                                progress_textDiamond.setText("0");
                                // With mTimerRunning false and mTimeLeftInMillis at 0, the next
                                // onStop saves an idle state, and onStart will not resume a
                                // countdown.
                                mTimerRunning = false;


                            }
                        } catch (Exception e){

                        }
                    }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), bodyReq.toString());
                }
            };
            // A 7-second timeout with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1));
            MyApplication.getRequestQueue().add(jsonObjectRequest);
        }
    }

    /**
     * Called before every finish() that leaves for another screen. It stops the slider
     * subscription and calls stopNestedScroll on the shared progress bar, ignoring any exception
     * from it.
     */
    public void beforeFinishActivity() {
        disposables.clear(); 
        try {
            utils.progressBar.stopNestedScroll();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        // Empties Glide's in-memory cache, which is shared across the app rather than limited to
        // this screen's images.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }


    /**
     * Delay in milliseconds between auto-scroll steps of the message list.
     */
    final int scrollDelayMillis = 60;
    Handler handler;
    LinearLayout layoutPubSlider ;
    CardView firstPubImage ;
    final int scrollStep = -15;
    private AdapterMsgPub MsgPub;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Messages shown in ListMsgPub. isLastItemFullyVisible raises their view counts, and onPause
     * reports them.
     */
    private ArrayList<MessagePub> MsgList = new ArrayList<>();
    ProgressBar progPub ;
    RecyclerView ListMsgPub ;
    ImageView AddPup ;
    JSONObject VueObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    /**
     * Last visible position found by isLastItemFullyVisible; it is -1 before the first check.
     */
    int lastItemposition = -1 ;
    /**
     * Index of the next message whose view count will be raised; it is -1 before the list starts
     * and after it wraps back to the start.
     */
    int firstItem = -1 ;


    Runnable scrollRunnable;

    /**
     * Shows the spinner and hides the list until GetListMsgPubNotif decides what to display.
     */
    public void initPubMessage(){
        progPub.setVisibility(View.VISIBLE);
        ListMsgPub.setVisibility(View.GONE);
        lastItemposition=-1;
        GetListMsgPub();
    }
    /**
     * Requests the message list with a 10-second timeout and no retries. The response goes to
     * GetListMsgPubNotif, and errors are ignored, which leaves the spinner visible.
     */
    public void GetListMsgPub() {
        String url = utils.baseURL+"G8B752DQX102SDC5S8475GFR";
        JSONObject bodyReq = new JSONObject();
        try {
            bodyReq.put("GVGdxdszFDCZs", "kjgkg56erfefr");
        } catch (JSONException e) {

        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, bodyReq,
                response -> GetListMsgPubNotif(response), error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), bodyReq.toString());
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Appends each server message to MsgList with a view count of 0. A response without
     * userPublicities changes nothing, and an empty array hides both the spinner and the list.
     */
    public void GetListMsgPubNotif(JSONObject jsonObj) {
        try {
            if(jsonObj.has("userPublicities")){
                JSONArray array = jsonObj.getJSONArray("userPublicities");
                if(array.length()==0){
                    progPub.setVisibility(View.GONE);
                    ListMsgPub.setVisibility(View.GONE);
                } else {
                    int lastId = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject posts = array.getJSONObject(i);
                        String text = posts.getString("text").toString();
                        String id = posts.getString("id").toString();
                        String type = posts.getString("type").toString();
                        if (MsgList == null) {
                            MsgList= new ArrayList<MessagePub>();
                        }
                        MsgList.add(new MessagePub(text, id, 0, type));
                        // lastId keeps the id of the last entry, not the largest. Ids must parse
                        // as integers; otherwise the exception ends the loop in the catch and the
                        // adapter is not notified.
                        lastId = Integer.parseInt(id);
                    }
                    // Two blank "admin" entries follow the real messages, with ids lastId+1 and
                    // lastId+2; a last id of 41 gives 42 and 43. They add two positions at the
                    // end, so the end-of-list check in the scroll runnable fires only after them,
                    // and onPause does not report them because they are not "user" entries.
                    MsgList.add(new MessagePub(" ", String.valueOf(lastId+1), 0, "admin"));
                    MsgList.add(new MessagePub(" ", String.valueOf(lastId+2), 0, "admin"));
                    MsgPub.notifyDataSetChanged();
                    progPub.setVisibility(View.GONE);
                    ListMsgPub.setVisibility(View.VISIBLE);
                }



            }


        } catch (Exception e) {

        }
    }
    /**
     * Called on each scroll step. Whenever firstItem trails the last visible position, it credits
     * one view to the message at firstItem and advances firstItem by one. Trace: with positions 0
     * to 2 visible, the first call moves firstItem from -1 to 0 without counting, and the next
     * credits message 0 and moves to 1. Returns true when the adapter's final position is visible
     * at all, since findLastVisibleItemPosition includes partly visible items.
     */
    private boolean isLastItemFullyVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) ListMsgPub.getLayoutManager();
        lastItemposition = layoutManager.findLastVisibleItemPosition();
        int itemCount = ListMsgPub.getAdapter().getItemCount();

        if(firstItem < lastItemposition){
            if(firstItem >= 0 && firstItem < MsgList.size()){
                MsgList.get(firstItem).setVue(MsgList.get(firstItem).getVue()+1);
                MsgPub.notifyItemChanged(firstItem);
                MsgPub.notifyDataSetChanged();
            }
            firstItem++;
        }

        return lastItemposition == itemCount - 1;
    }

    /**
     * Posts the view-count report built in onPause, with a 10-second timeout and no retries; the
     * response and errors are ignored.
     */
    public void SetVue(JSONObject finalObject) {
        String url = utils.baseURL+"XUIBE21F14GNUT545DF0ZE4E";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, finalObject,
                response -> {

                }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), finalObject.toString());
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }



    /**
     * Reads the battery capacity through reflection on the internal PowerProfile class. Returns
     * false only when the value is exactly 1000; if reflection fails, the capacity stays 0 and the
     * result is true.
     */
    private boolean isCapacityValid(Context context) {
        double batteryCapacity = 0;
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(context);

            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity!=1000;
    }

    /**
     * Returns false as soon as an up, non-loopback interface has a name containing "eth". Returns
     * true when none does, when there are no such interfaces, or when listing them throws
     * SocketException.
     */
    private boolean isValidPhone(){
        boolean isEthernet = true;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                boolean isLoopback = networkInterface.isLoopback();
                boolean isUp = networkInterface.isUp();
                if (!isLoopback && isUp) {
                    String name = networkInterface.getName();
                    if (name.contains("eth")) {
                        isEthernet = false;
                        break;
                    }
                    isEthernet = true;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return isEthernet;
    }



    /**
     * Must run before initVar and the listeners in onCreate, which all use these references. It
     * also sets the static utils.progressBar, which this activity reads through utils.
     */
    public void initViews(){
        progPub = (ProgressBar) findViewById(R.id.progPub);
        firstPubImage = (CardView) findViewById(R.id.firstPubImage);
        layoutDisplayPoint = (LinearLayout) findViewById(R.id.layoutDisplayPoint);
        layoutDisplayDiamond = (LinearLayout) findViewById(R.id.layoutDisplayDiamond);
        mTextViewCountDown = findViewById(R.id.text_view_countdown);
        imageViewStartStop = findViewById(R.id.imageViewStartStop);
        countAmountPoint= findViewById(R.id.progress_text2);
        progress_textDiamond= findViewById(R.id.progress_textDiamond);
        progress_text22= findViewById(R.id.progress_text22);
        soldDollar= findViewById(R.id.soldDollar);
        soldPoint= findViewById(R.id.soldPoint);
        AddPup = (ImageView) findViewById(R.id.AddPup);
        utils.progressBar = (CircleSeekBar) findViewById(R.id.circular);
        cercleInPause = (ImageView) findViewById(R.id.cercleInPause);
        goToCountPage = findViewById(R.id.goToCountPage);
        gifCercleRempl = findViewById(R.id.gifCercleRempl);
        gifCercle = findViewById(R.id.gifCercle);
        AddPup = (ImageView) findViewById(R.id.AddPup);
        ListMsgPub = (RecyclerView) findViewById(R.id.messageRecycle);
        progPub = (ProgressBar) findViewById(R.id.progPub);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        layoutPubSlider = findViewById(R.id.layoutPubSlider);
    }
}
