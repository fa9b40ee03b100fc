/*
 * Shows the entry screen for chat room, game, roulette and group game, and it checks admin codes
 * and installed packages against server data in the background. onCreate wires the click listeners
 * and calls checkSuperAdmin; its reply goes to setPrincipalCode and then to checkCheck, which
 * compares server package names with a list from a native method and reports matches through
 * sendBlockFromCheck. When the current user's login fields are missing, a method asks utils for
 * the user and passes its own name as the tag. The receiver registered in onPostResume re-runs the
 * method whose name arrives in the fromWhere extra of a RESULT_CURRENT_USER broadcast. Each
 * navigation away calls beforeFinish before finish, so the receiver is unregistered first.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoixChatGame extends AppCompatActivity {

    ImageView goToGame;
    ImageView goToChatRoomLL, goToRoulette, goToGameWithUs;
    /**
     * Visible only during the three-second chat room delay; SendUserToChatRoomActivity hides it
     * again.
     */
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choix_chat_game);

        initViews();

        initVar();

        checkSuperAdmin();


        // Any goToRoom value other than "false" opens the chat room. The button is disabled here
        // so that repeated taps during the delay cannot start several timers, each of which would
        // launch the activity.
        goToChatRoomLL.setOnClickListener(v -> {
            if (!utils.goToRoom.equals("false")) {
                pBar.setVisibility(View.VISIBLE);
                goToChatRoomLL.setEnabled(false);
                // onTick does nothing, so this is a fixed three-second wait with the progress bar
                // showing, after which onFinish navigates.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        SendUserToChatRoomActivity();
                    }

                }.start();
            }
            else {
                Toast.makeText(ChoixChatGame.this.getApplicationContext(), R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            }
        });
        // Entering the game needs the login date, token and id to be non-null. Otherwise the user
        // is requested with the tag goToGameClickListener, and the receiver later calls
        // goToGameClickListener directly.
        goToGame.setOnClickListener(v -> {
            if (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null &&
                    utils.getCurrentUser().getUserId() != null){
                goToGameClickListener();
            } else {
                utils.getCurrentUserNotif(ChoixChatGame.this.getApplicationContext(), "goToGameClickListener");
            }

        });
        goToRoulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeFinish();
                Intent intent = new Intent(ChoixChatGame.this.getApplicationContext(), RouletteAcceuilActivity.class);
                startActivity(intent);
                finish();
            }
        });

        goToGameWithUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the state request runs; the error listener and the JSONException
                // handler inside getEtatGame turn it back on.
                goToGameWithUs.setEnabled(false);
                getEtatGame();
            }
        });
    }

    public void initViews() {
        goToGame = (ImageView) findViewById(R.id.goToGame);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        goToChatRoomLL = (ImageView) findViewById(R.id.goToChatRoomLL);
        goToRoulette = (ImageView) findViewById(R.id.goToRoulette);
        goToGameWithUs = (ImageView) findViewById(R.id.goToGameWithUs);
    }

    public void initVar() {
        // listLoser starts empty each time this screen is created; getEtatGame fills it again from
        // the server reply.
        utils.listLoser = new ArrayList<>();
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
    }

    /**
     * The receiver calls methods of this activity, so it is unregistered before the activity
     * finishes and cannot run them afterwards.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(ChoixChatGame.this.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Dispatches on the fromWhere extra. Each tag equals the name of the method to re-run once the
     * current user has been fetched, so the tag a caller passes must match one of these branches.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                if (intent.getExtras().getString("fromWhere").equals("checkAppId")) {
                    checkAppId();
                }
                if (intent.getExtras().getString("fromWhere").equals("checkSuperAdmin")) {
                    checkSuperAdmin();
                }
                if (intent.getExtras().getString("fromWhere").equals("goToGameClickListener")) {
                    goToGameClickListener();
                }
                if (intent.getExtras().getString("fromWhere").equals("getEtatGame")) {
                    getEtatGame();
                }
            }
        }
    };

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Unregistering before registering keeps a single registration when the activity resumes
        // more than once, so one broadcast never runs a method twice.
        IntentFilter filter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(ChoixChatGame.this.getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(ChoixChatGame.this.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * A confirm-condition value of exactly "true" goes to ConditionFiveActivity. Any other value,
     * "false" included, goes to ConditionTwoActivity.
     */
    public void goToGameClickListener() {
        if (utils.getCurrentUser().getUserConfirmCondition().equals("true")) {
            beforeFinish();
            startActivity(new Intent(ChoixChatGame.this.getApplicationContext(), ConditionFiveActivity.class));
            finish();
        } else  {
            beforeFinish();
            startActivity(new Intent(ChoixChatGame.this.getApplicationContext(), ConditionTwoActivity.class));
            finish();
        }
    }

    private void SendUserToChatRoomActivity() {
        pBar.setVisibility(View.GONE);
        beforeFinish();

        Intent goHome = new Intent(ChoixChatGame.this.getApplicationContext(), AcceuilChatRoomActivity.class);
        startActivity(goHome);
        finish();
    }

    /**
     * The reply's "game" field chooses the next screen. "false" opens GameWithUsActivity with etat
     * casNormal, and "inProgress" opens it with etat waitGameurs. Any other value is read as an
     * object whose "games" array lists the players, and CircleOutsideRoomActivity opens next. A
     * missing code parrainage first triggers a user fetch tagged getEtatGame.
     */
    private void getEtatGame() {

        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(ChoixChatGame.this.getApplicationContext(), "getEtatGame");
        }
        else {

            try {

                String url = utils.baseURLChatroom + "KUJHGEFDZQSXFAS418VFL";
                final JSONObject jsonBody = new JSONObject();
                // The body carries only the user's code parrainage, which identifies whose game
                // state is asked for.
                jsonBody.put("XBSJDESXZPO", utils.getCurrentUser().getUserCodeParrainage());

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response.has("game")){
                                if (response.getString("game").equals("false")) {
                                    beforeFinish();
                                    Intent runGame = new Intent(ChoixChatGame.this.getApplicationContext(), GameWithUsActivity.class);
                                    runGame.putExtra("etat", "casNormal");
                                    startActivity(runGame);
                                    finish();
                                }
                                else if (response.getString("game").equals("inProgress")){
                                    beforeFinish();
                                    Intent runGame = new Intent(ChoixChatGame.this.getApplicationContext(), GameWithUsActivity.class);
                                    runGame.putExtra("etat", "waitGameurs");
                                    startActivity(runGame);
                                    finish();
                                }
                                else {
                                    // Both shared lists are replaced before they are filled, so
                                    // the next activity sees only the players from this reply.
                                    utils.listLoser = new ArrayList<>();
                                    utils.listGameurs = new ArrayList<>();
                                    // If an entry fails to parse, the entries already added stay
                                    // and navigation still happens. For example, if the third
                                    // entry lacks "image", listGameurs holds the first two.
                                    try {
                                        JSONArray jsonArray = response.getJSONObject("game").getJSONArray("games");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            utils.listGameurs.add(new UserCircelGameData(object.getString("codeparrainage"),
                                                    object.getString("name"), object.getString("image"),
                                                    object.getString("state"), object.getString("codeparrainageSpecial")));
                                            // An eliminated player is added to listGameurs like
                                            // everyone else and also to listLoser by code
                                            // parrainage.
                                            if (object.getString("state").equals("eliminated")) {
                                                utils.listLoser.add(object.getString("codeparrainage"));
                                            }
                                        }
                                    }
                                    catch (Exception e){}
                                    beforeFinish();
                                    Intent trueGame = new Intent(ChoixChatGame.this.getApplicationContext(), CircleOutsideRoomActivity.class);
                                    startActivity(trueGame);
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply leaves the user on this screen, so the button is
                            // enabled again for another try.
                            goToGameWithUs.setEnabled(true);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        goToGameWithUs.setEnabled(true);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // The header helper receives the exact serialized body, the same string
                        // Volley sends.
                        return utilsFunction.requestHeader(ChoixChatGame.this.getApplicationContext(), jsonBody.toString());
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the JSON body as UTF-8.
                        return "application/json; charset=utf-8";
                    }
                };
                MyApplication.getRequestQueue().add(request);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Runs only with the login date, token and id present. Otherwise it requests the user tagged
     * checkSuperAdmin and is re-run by the receiver.
     */
    public void checkSuperAdmin() {
        if ( (utils.getCurrentUser().getUserDateLogin() != null && utils.getCurrentUser().getUserToken() != null &&
                utils.getCurrentUser().getUserId() != null)){
            String url = utils.baseURLChatroom + "ZRLCCFKRFCOKRVCKQSXEKCKL";
            final JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("kjsdfhvYUGtyfe", "jgrjrgffhdfg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The superUsers entries are turned into strings and handed to
                        // setPrincipalCode. Both steps share one try block, so if superUsers is
                        // missing or malformed, the package check below is skipped as well.
                        ArrayList<String> superAdmin = new ArrayList<>();
                        for (int i = 0; i < response.getJSONArray("superUsers").length(); i++){
                            superAdmin.add(response.getJSONArray("superUsers").get(i).toString());
                        }
                        utils.setPrincipalCode(superAdmin, ChoixChatGame.this.getApplicationContext());

                        // The server's "packages" array becomes the list that checkCheck matches
                        // against the native result.
                        checkCheck(utilsFunction.toStringArray(response.getJSONArray("packages")));
                    } catch (Exception e) {}
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(ChoixChatGame.this.getApplicationContext(),  jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        } else {
            utils.getCurrentUserNotif(ChoixChatGame.this.getApplicationContext(), "checkSuperAdmin");
        }
    }

    /**
     * Native method whose string array checkCheck compares with the server's package list and also
     * scans for names containing "y.game.snt".
     */
    public native String[] rehjfuiYTGHBNoin(Context context);

    /**
     * block ends as "true" if any server package also appears in the native list. It ends as
     * "false" if there is no such match but the native list holds names containing "y.game.snt"
     * other than "my.game.sntat". Otherwise it stays "" and nothing is sent. Example: server
     * ["a.b"] and native ["a.b","c.d"] send ["a.b"] with "true". Native
     * ["my.game.sntat","my.game.sntat2"] with no match sends ["my.game.sntat2"] with "false".
     */
    public void checkCheck(String[] thisPackage) {

        // Starts as an empty array, so if the native call throws an Exception, no name can match
        // and no report is sent.
        String[] myListFromC = new String[0];
        try
        {
            myListFromC = rehjfuiYTGHBNoin(ChoixChatGame.this.getApplicationContext());
        }
        catch (Exception e){}
        JSONArray packageSuspect = new JSONArray();
        String block = "";
        for (String havePack : thisPackage) {
            if (Arrays.asList(myListFromC).contains(havePack)) {
                packageSuspect.put(havePack);
                block = "true";
            }
        }

        if (block.equals("")) {
            List<String> list = new ArrayList<String>();
            for(String s : myListFromC) {
                if(s.contains("y.game.snt")) list.add(s);
            }
            // drop this app's own package, keep the other look-alike packages
            long toDelete = list.stream().filter(str -> str.equals("my.game.sntat")).count();
            // List.remove(Object) removes only the first occurrence, so it repeats once for each
            // counted copy.
            for (int i = 0; i < toDelete; i++) {
                list.remove("my.game.sntat");
            }
            for (String sntPackage : list) {
                packageSuspect.put(sntPackage);
                block = "false";
            }

        }

        // Sends only when one of the two cases above set block.
        if (!block.equals("")) {
            sendBlockFromCheck(packageSuspect, block);
        }

    }

    /**
     * Posts the suspect packages and the block value, with the user id in the path. The reply and
     * any error are ignored. It is reached through checkSuperAdmin, which has already checked that
     * the user id is non-null.
     */
    public void sendBlockFromCheck(JSONArray thisPackage, String from) {
        String url = utils.baseURL + "NHJIUYTRXS2DX6E54F2WQASE/" + utils.getCurrentUser().getUserId();
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("HY102Q4CFRF", thisPackage);
            jsonBody.put("DF5VG4TY58F0", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(ChoixChatGame.this.getApplicationContext(), jsonBody.toString());
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Needs only the token. Any successful reply, whatever it contains, opens the chat room, and a
     * failure shows the pleaseRepeat toast so the user can try again.
     */
    public void checkAppId() {

        if (utils.getCurrentUser().getUserToken() == null) {
            utils.getCurrentUserNotif(ChoixChatGame.this.getApplicationContext(), "checkAppId");
        } else {
            String url = utils.baseURL + "edhjGFTRYsd5442DFRFRG852KJH";//URL de connexion au server. Cette URL est present dans la Globales Variable
            final JSONObject jsonBody = new JSONObject();
            try {
                // The body is a fixed key and value that do not depend on the user.
                jsonBody.put("faefaef", "kdfvkjkj855sdf");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {//la requette
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        SendUserToChatRoomActivity();
                    } catch (Exception e) {}
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChoixChatGame.this.getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(ChoixChatGame.this.getApplicationContext(), jsonBody.toString());
                }
            };
            MyApplication.getRequestQueue().add(request);
        }

    }

    /**
     * Logs out of CometChat unless chatPrive is exactly "false". Both callbacks are empty, so the
     * result is ignored.
     */
    public void signOut() {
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

    @Override
    public void onBackPressed() {
        // The base handler runs first, then an explicit return to AcceuilActivity.
        super.onBackPressed();
        beforeFinish();
        Intent goHome = new Intent(ChoixChatGame.this.getApplicationContext(), AcceuilActivity.class);
        startActivity(goHome);
        finish();
    }
}
