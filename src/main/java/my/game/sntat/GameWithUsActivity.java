/*
 * Screen where a user asks to join a game round and then waits for other players. Tapping the
 * request button checks that the point balance is at least 1000, fetching the current user first
 * if it is unknown, then posts the user's profile to the chatroom server. The reply can open the
 * block screen, wipe the saved session and go to login, or switch to the waiting view and update
 * balances. Local broadcasts drive the rest: START_GAME fills the shared player lists and opens
 * the circle screen, CANCEL_GAME restores the start view, and RESULT_CURRENT_USER resumes the step
 * that was waiting on user data.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GameWithUsActivity extends AppCompatActivity {
    private TextView sendDemande, gameRules;
    private RelativeLayout startGame, waitGameurs;
    /**
     * Launch mode from the starting intent: "casNormal" shows the start view and any other value
     * shows the waiting view.
     */
    String etat;
    RequestOptions requestOptions;
    private GifImageView gifWaitGame;

    /**
     * Diamond and point amounts copied from the last successful join reply before being passed to
     * utilsFunction.updateUserPointAndDiamond.
     */
    String userMontant;
    String userMontantPoint;

    /**
     * One receiver serves every action registered in onPostResume, and the action string picks the
     * branch. For RESULT_CURRENT_USER the "fromWhere" extra is the tag given to
     * utils.getCurrentUserNotif, so only the step that asked for user data resumes; the "init" tag
     * matches neither branch.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("START_GAME")) {
                // GAMES carries the player list as a JSON array string, parsed in
                // startGameFromNotif.
                String games = intent.getExtras().getString("GAMES");
                startGameFromNotif(games);
            }

            if (intent.getAction().equals("CANCEL_GAME")) {
                cancelGameFromNotif();
            }

            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("startGameClickListener")) {
                    startGameClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("sendDemandeToStart")) {
                    sendDemandeToStart();
                }

            }
        }

    };

    /**
     * Holds the bound service after onServiceConnected and is reset to null when the connection
     * drops.
     */
    private AcceuilService monServiceAcceuil;
    private final ServiceConnection serviceAcceuilConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AcceuilService.MonServiceBinder binder = (AcceuilService.MonServiceBinder) service;
            monServiceAcceuil = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            monServiceAcceuil = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_with_us);

        sendDemande = findViewById(R.id.sendDemande);
        gameRules = findViewById(R.id.gameRules);
        startGame = findViewById(R.id.startGame);
        waitGameurs = findViewById(R.id.waitGameurs);
        gifWaitGame = findViewById(R.id.gifWaitGame);
        // CometChat is initialised at most once per process, using the app id stored in the
        // private "AppId" preferences file.
        if (!CometChat.isInitialized()) {
            utils.sharedPreferencesAppId = getSharedPreferences(
                    "AppId", Context.MODE_PRIVATE);
            String appId = utils.sharedPreferencesAppId.getString("KAJQBHDKJEZBKJCE", null);
            initComet(appId);
        }
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The button disables itself so repeated taps cannot send duplicate requests. It is
        // re-enabled on a low balance, a cancelled game, or a failed request.
        sendDemande.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendDemande.setEnabled(false);
                // An unknown point balance means the user was not loaded yet, so utils fetches it
                // and the RESULT_CURRENT_USER broadcast tagged "startGameClickListener" calls
                // startGameClickListener later.
                if (utils.getCurrentUser().getUserMontantPoint() == null) {
                    utils.getCurrentUserNotif(getApplicationContext(), "startGameClickListener");
                } else {
                    startGameClickListener();
                }

            }
        });
        etat = getIntent().getStringExtra("etat");
        if (etat.equals("casNormal")) {
            waitGameurs.setVisibility(View.GONE);
            startGame.setVisibility(View.VISIBLE);
        } else {
            waitGameurs.setVisibility(View.VISIBLE);
            startGame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //Local Broadcast----------------
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        IntentFilter f = new IntentFilter("LIST_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, f);

        f = new IntentFilter("NEW_MESSAGE");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, f);

        f = new IntentFilter("START_GAME");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, f);

        f = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, f);

        f = new IntentFilter("CANCEL_GAME");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, f);

        utils.getCurrentUserNotif(getApplicationContext(), "init");

    }

    /**
     * Builds settings for the "eu" region with presence for all users and automatic socket
     * connection. The init result is not acted on by either callback.
     */
    public void initComet(String appId) {
        String region = "eu";
        AppSettings appSettings = new AppSettings.AppSettingsBuilder()
                .subscribePresenceForAllUsers()
                .setRegion(region)
                .autoEstablishSocketConnection(true)
                .build();
        CometChat.init(this, appId, appSettings, new CometChat.CallbackListener<String>() {

            @Override
            public void onSuccess(String successMessage) {

            }

            @Override
            public void onError(CometChatException e) {

            }
        });

    }

    /**
     * Rebuilds utils.listGameurs and utils.listLoser from scratch, so entries from an earlier
     * round never carry over. Each element needs codeparrainage, name, image, state and
     * codeparrainageSpecial. For example, two entries with states "eliminated" and "active" give
     * two players and one loser. A parse error ends the loop, keeping the entries read so far, and
     * the screen still moves on with the raw string.
     */
    public void startGameFromNotif(String games) {

        utils.listGameurs = new ArrayList<>();
        utils.listLoser = new ArrayList<>();

        JSONArray jsonArrayHistorique = null;
        try {
            jsonArrayHistorique = new JSONArray(games);
            for (int i = 0; i < jsonArrayHistorique.length(); i++) {
                JSONObject json = jsonArrayHistorique.getJSONObject(i);
                String idUser = json.getString("codeparrainage");
                String userName = json.getString("name");
                String image = json.getString("image");
                String state = json.getString("state");
                String codeparrainageSpecial = json.getString("codeparrainageSpecial");
                utils.listGameurs.add(new UserCircelGameData(idUser, userName, image, state, codeparrainageSpecial));
                if (json.getString("state").equals("eliminated")) {
                    utils.listLoser.add(idUser);
                }
            }
        } catch (Exception ex) {

        }

        // The receiver is dropped before leaving so this finishing screen handles no further game
        // broadcasts.
        beforeFinish();
        Intent chatActivity = new Intent(getApplicationContext(), CircleOutsideRoomActivity.class);
        chatActivity.putExtra("games", games.toString());
        startActivity(chatActivity);
        finish();

    }

    /**
     * Called when no round could be formed. It re-reads balances from the server, returns to the
     * start view, shows a long toast and lets the user try again.
     */
    public void cancelGameFromNotif() {
        getUserByIdInPopup();
        waitGameurs.setVisibility(View.GONE);
        startGame.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), "لا يوجد لاعبين في الوقت الحالي", Toast.LENGTH_LONG).show();
        sendDemande.setEnabled(true);
    }

    /**
     * POSTs to the user-management endpoint for the current user id. An "isBlock" reply stores the
     * block day count and opens the block screen. Otherwise both amounts update the in-memory user
     * and the phone preferences. Network errors are only logged.
     */
    public void getUserByIdInPopup() {
        String url = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD" + "/" + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");

        } catch (
                JSONException e) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();
                        } else {
                            String diamondAmount = response.getString("diamondAmount");
                            String pointAmount = response.getString("pointAmount");
                            utils.getCurrentUser().setUserMontant(diamondAmount);
                            utils.getCurrentUser().setUserMontantPoint(pointAmount);
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMontant", diamondAmount);
                            editor.putString("userMontantPoint", pointAmount);
                            // commit writes synchronously, so the stored balances are on disk
                            // before the listener returns.
                            editor.commit();
                        }

                    } catch (JSONException e) {

                    }

                }, error -> Log.e("VOLLEY***v", error.toString())) {


            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the serialized body, so the body must not change after
                // the request is built.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Needs the login date, both codes, the name and the image on the current user. If any is
     * null, utils reloads the user and the RESULT_CURRENT_USER broadcast tagged
     * "sendDemandeToStart" re-enters this method.
     */
    private void sendDemandeToStart() {

        if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserCodeParrainage() != null &&
                utils.getCurrentUser().getUserNom() != null && utils.getCurrentUser().getUserCodeParrainageSpecial() != null && utils.getCurrentUser().getUserImage() != null) {
            try {
                String url = utils.baseURLChatroom + "RVMTHZ54V5F48T3S0AZ5D";
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("JHBDCJSNXLMED", utils.getCurrentUser().getUserCodeParrainage());
                jsonBody.put("TGRFUEDZJNXQJK", utils.getCurrentUser().getUserCodeParrainageSpecial());
                jsonBody.put("EE2R1FCSE5R45T", utils.getCurrentUser().getUserDateLogin());
                jsonBody.put("DHVFSD35CXDF", utils.getCurrentUser().getUserNom());
                jsonBody.put("O5BVCD136XDE", utils.getCurrentUser().getUserImage());

                JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                        response -> {
                            try {
                                if (response.has("isBlock")) {
                                    utils.numberDayBlock = response.getInt("isBlock");
                                    beforeFinish();
                                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                                    finish();

                                } else if (response.has("isOpen")) {

                                    //reset progressBar

                                    if (utils.progressBar != null) {
                                        utils.progressBar.setProgressDisplayAndInvalidate(0);
                                    }

                                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                        editor.clear();
                                        editor.commit();
                                    }

                                    beforeFinish();
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                    finish();

                                } else {
                                    // Success leaves the button disabled while the screen waits
                                    // for a START_GAME or CANCEL_GAME broadcast, and it stores the
                                    // balances returned by the server.
                                    waitGameurs.setVisibility(View.VISIBLE);
                                    startGame.setVisibility(View.GONE);
                                    userMontant = response.getString("diamondAmount");
                                    userMontantPoint = response.getString("pointAmount");
                                    utilsFunction.updateUserPointAndDiamond(userMontant, userMontantPoint);

                                }
                            } catch (Exception e) {
                                // A malformed reply, like a network error in the error listener,
                                // re-enables the button so the user can retry.
                                sendDemande.setEnabled(true);
                            }
                        }, error -> sendDemande.setEnabled(true)) {


                    @Override
                    public Map<String, String> getHeaders() {
                        return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
                MyApplication.getRequestQueue().add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "sendDemandeToStart");
        }


    }

    /**
     * Shared by every exit path and onDestroy so the activity stops receiving local broadcasts
     * before it goes away.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * The balance must be a numeric string. The check is inclusive: "1000" sends the request,
     * while "999.5" shows the insufficient-balance toast and re-enables the button.
     */
    public void startGameClickListener() {

        double pointvirement = 1000;
        if (Double.parseDouble(utils.getCurrentUser().getUserMontantPoint()) >= pointvirement) {
            sendDemandeToStart();
        } else {
            Toast.makeText(getApplicationContext(), R.string.soldInsufissant, Toast.LENGTH_LONG).show();
            sendDemande.setEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        // Unregisters again in case the activity is destroyed without passing through one of the
        // exit paths.
        beforeFinish();
        super.onDestroy();
    }


}
