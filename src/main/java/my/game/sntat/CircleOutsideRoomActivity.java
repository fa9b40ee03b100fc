/*
 * Runs one round of a four-player elimination game on a roulette wheel and ends it with a win or
 * lose panel. onCreate builds an eight-segment wheel, fills the four player slots from the shared
 * utils.listGameurs, starts the spin and asks the server for the current user's diamond and point
 * balances. onPostResume registers a broadcast receiver, and the payloads it gets rebuild
 * utils.listGameurs and redraw the slots. On START_GAME, each player who is newly eliminated is
 * added to utils.listLoser, the wheel stops, and it spins its colours again 2000 ms later. On
 * END_GAME, a winner and a not-yet-shown loser are picked, the wheel stops, and 2000 ms later the
 * winner or loser panel appears depending on whether the winner's code is the current user's.
 * Every exit path unregisters the receiver before leaving for ChoixChatGame, or for
 * BloquageActivity when the server reports a block.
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
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleOutsideRoomActivity extends AppCompatActivity {
    /**
     * Slot views are numbered 1 to 4 and always show indices 0 to 3 of utils.listGameurs, so slot
     * N is the player at index N-1 of the last list stored.
     */
    private TextView nameGameur1,nameGameur2,nameGameur3,nameGameur4,codeParrinageGameur1,codeParrinageGameur2,codeParrinageGameur3,codeParrinageGameur4,quitGame,montantDiamon,montantPoint;
    private LinearLayout layoutUser1,layoutUser2,layoutUser3,layoutUser4;
    private RelativeLayout layoutWinner,layoutLoser;
    private ShapeableImageView userimage1,userimage2,userimage3,userimage4;
    private ImageView outUser1,outUser2,outUser3,outUser4;
    private RouletteWheelView rouletteWheel;
    /**
     * Replaced by a fresh list in onCreate. After that it holds the eight wheel segments handed to
     * rouletteWheel.setItems.
     */
    List<RouletteItem> items = new ArrayList<>();
    /**
     * Written only by serviceAcceuilConnection. It is null until onServiceConnected runs and again
     * after onServiceDisconnected.
     */
    private AcceuilService monServiceAcceuil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_outside_room);
        nameGameur1 = (TextView) findViewById(R.id.nameGameur1);
        nameGameur2 = (TextView) findViewById(R.id.nameGameur2);
        nameGameur3 = (TextView) findViewById(R.id.nameGameur3);
        nameGameur4 = (TextView) findViewById(R.id.nameGameur4);

        codeParrinageGameur1 = (TextView) findViewById(R.id.codeParrinageGameur1);
        codeParrinageGameur2 = (TextView) findViewById(R.id.codeParrinageGameur2);
        codeParrinageGameur3 = (TextView) findViewById(R.id.codeParrinageGameur3);
        codeParrinageGameur4 = (TextView) findViewById(R.id.codeParrinageGameur4);

        userimage1 = (ShapeableImageView) findViewById(R.id.userimage1);
        userimage2 = (ShapeableImageView) findViewById(R.id.userimage2);
        userimage3 = (ShapeableImageView) findViewById(R.id.userimage3);
        userimage4 = (ShapeableImageView) findViewById(R.id.userimage4);

        layoutUser1 = (LinearLayout) findViewById(R.id.layoutUser1);
        layoutUser2 = (LinearLayout) findViewById(R.id.layoutUser2);
        layoutUser3 = (LinearLayout) findViewById(R.id.layoutUser3);
        layoutUser4 = (LinearLayout) findViewById(R.id.layoutUser4);

        layoutWinner = (RelativeLayout) findViewById(R.id.layoutWinner);
        layoutLoser = (RelativeLayout) findViewById(R.id.layoutLoser);

        quitGame = (TextView) findViewById(R.id.quitGame);

        montantDiamon = (TextView) findViewById(R.id.montantDiamon);
        montantPoint = (TextView) findViewById(R.id.montantPoint);

        rouletteWheel = findViewById(R.id.rouletteWheel);

        outUser1 = (ImageView) findViewById(R.id.outUser1);
        outUser2 = (ImageView) findViewById(R.id.outUser2);
        outUser3 = (ImageView) findViewById(R.id.outUser3);
        outUser4 = (ImageView) findViewById(R.id.outUser4);

        // Eight segments alternate between two fill colours. The face images sit at indices 1, 3,
        // 5 and 7 and transparent images at the even indices, so each face is separated from the
        // next by one blank segment.
        int colorFill = android.graphics.Color.parseColor("#ecbf42");
        items = new ArrayList<>();
        items.add(new RouletteItem("", colorFill,R.drawable.transparent));
        colorFill = android.graphics.Color.parseColor("#a90405");
        items.add(new RouletteItem("", colorFill,R.drawable.face1));
        colorFill = android.graphics.Color.parseColor("#ecbf42");
        items.add(new RouletteItem("", colorFill,R.drawable.transparent ));
        colorFill = android.graphics.Color.parseColor("#a90405");
        items.add(new RouletteItem("", colorFill,R.drawable.face2));
        colorFill = android.graphics.Color.parseColor("#ecbf42");
        items.add(new RouletteItem("", colorFill,R.drawable.transparent ));
        colorFill = android.graphics.Color.parseColor("#a90405");
        items.add(new RouletteItem("", colorFill,R.drawable.face3));
        colorFill = android.graphics.Color.parseColor("#ecbf42");
        items.add(new RouletteItem("", colorFill,R.drawable.transparent ));
        colorFill = android.graphics.Color.parseColor("#a90405");
        items.add(new RouletteItem("", colorFill,R.drawable.face4));

        // The list is complete before it is passed, so the wheel receives all eight segments in
        // their final order.
        rouletteWheel.setItems(items);

        // The request is asynchronous, so the balance texts are filled in later by the response
        // callback, after the slots below are already drawn.
        getUserByIdInPopup(montantDiamon,montantPoint);

        //CASE USER1
        nameGameur1.setText(utils.listGameurs.get(0).getName());
        // Indices 0 to 3 are read directly, so utils.listGameurs must already hold at least four
        // players when this activity is created. With fewer, the get call throws
        // IndexOutOfBoundsException, and nothing in onCreate catches it.
        codeParrinageGameur1.setText(utils.listGameurs.get(0).getCodeparrainageSpecial());
        // Glide is given the application context, so this image load follows the application's
        // lifecycle rather than this activity's.
        Glide.with(getApplicationContext()).load(utils.listGameurs.get(0).getImage()).into(userimage1);
        // Only the exact string "eliminated" greys out the slot and shows the out marker. Any
        // other state, such as "playing", gives the waiting background. A null state would throw
        // here.
        if(utils.listGameurs.get(0).getState().equals("eliminated")){
            layoutUser1.setBackgroundResource(R.drawable.outusergray);
            outUser1.setVisibility(View.VISIBLE);
        }else{
            layoutUser1.setBackgroundResource(R.drawable.userwait);
            outUser1.setVisibility(View.GONE);
        }
        //CASE USER2
        nameGameur2.setText(utils.listGameurs.get(1).getName());
        codeParrinageGameur2.setText(utils.listGameurs.get(1).getCodeparrainageSpecial());
        Glide.with(getApplicationContext()).load(utils.listGameurs.get(1).getImage()).into(userimage2);
        if(utils.listGameurs.get(1).getState().equals("eliminated")){
            layoutUser2.setBackgroundResource(R.drawable.outusergray);
            outUser2.setVisibility(View.VISIBLE);
        }else{
            layoutUser2.setBackgroundResource(R.drawable.userwait);
            outUser2.setVisibility(View.GONE);
        }
        //CASE USER3
        nameGameur3.setText(utils.listGameurs.get(2).getName());
        codeParrinageGameur3.setText(utils.listGameurs.get(2).getCodeparrainageSpecial());
        Glide.with(getApplicationContext()).load(utils.listGameurs.get(2).getImage()).into(userimage3);
        if(utils.listGameurs.get(2).getState().equals("eliminated")){
            layoutUser3.setBackgroundResource(R.drawable.outusergray);
            outUser3.setVisibility(View.VISIBLE);
        }else{
            layoutUser3.setBackgroundResource(R.drawable.userwait);
            outUser3.setVisibility(View.GONE);
        }
        //CASE USER4
        nameGameur4.setText(utils.listGameurs.get(3).getName());
        codeParrinageGameur4.setText(utils.listGameurs.get(3).getCodeparrainageSpecial());
        Glide.with(getApplicationContext()).load(utils.listGameurs.get(3).getImage()).into(userimage4);
        if(utils.listGameurs.get(3).getState().equals("eliminated")){
            layoutUser4.setBackgroundResource(R.drawable.outusergray);
            outUser4.setVisibility(View.VISIBLE);
        }else{
            layoutUser4.setBackgroundResource(R.drawable.userwait);
            outUser4.setVisibility(View.GONE);
        }

        // Started after setItems so the wheel spins with its segments in place. It keeps spinning
        // until a stopSpin call from a START_GAME or END_GAME payload.
        rouletteWheel.startSpin();

        quitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unregistering first means no END_GAME or START_GAME broadcast can reach the
                // handlers while this activity is replaced by ChoixChatGame.
                beforeFinish();
                Intent intent = new Intent(getApplicationContext(), ChoixChatGame.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void endGameFromNotif(String listsGame){
        // The shared list is cleared before parsing. If parsing fails partway, it keeps only the
        // players read so far, and other screens reading utils.listGameurs see that partial list.
        utils.listGameurs = new ArrayList<>();
        String lMessageUserIsWinner = "";
        String lMessageUserIsLoser = "";
        try {
            JSONArray jsonArray = new JSONArray(listsGame);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                // Each player who is not eliminated overwrites this value, so the winner is the
                // last non-eliminated entry in array order. Example: states [eliminated, playing,
                // eliminated, eliminated] give the code of index 1.
                if (!jsonobject.getString("state").equals("eliminated")) {
                    lMessageUserIsWinner = jsonobject.getString("codeparrainage");
                }
                // The constructor takes codeparrainage, name, image, state and
                // codeparrainageSpecial in that order. A missing key throws JSONException, which
                // the catch at the end of this method swallows, leaving the slots as they were
                // drawn up to that point.
                utils.listGameurs.add(new UserCircelGameData(jsonobject.getString("codeparrainage"),jsonobject.getString("name"), jsonobject.getString("image"),jsonobject.getString("state"),jsonobject.getString("codeparrainageSpecial")));
            }
            //CASE USER1
            nameGameur1.setText(utils.listGameurs.get(0).getName());
            codeParrinageGameur1.setText(utils.listGameurs.get(0).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(0).getImage()).into(userimage1);
            if(utils.listGameurs.get(0).getState().equals("eliminated")){
                layoutUser1.setBackgroundResource(R.drawable.outusergray);
                outUser1.setVisibility(View.VISIBLE);
                // utils.listLoser is only read here, not extended. So when several eliminated
                // players are not yet in it, the highest-numbered slot wins and becomes the loser
                // shown. Example: listLoser holds the codes of slots 1 and 2, and slots 1, 2 and 4
                // are eliminated, giving "user4".
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(0).getCodeParrinage()));
                if(!result){
                    lMessageUserIsLoser = "user1";
                }
            }else{
                layoutUser1.setBackgroundResource(R.drawable.userwait);
                outUser1.setVisibility(View.GONE);
            }
            //CASE USER2
            nameGameur2.setText(utils.listGameurs.get(1).getName());
            codeParrinageGameur2.setText(utils.listGameurs.get(1).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(1).getImage()).into(userimage2);
            if(utils.listGameurs.get(1).getState().equals("eliminated")){
                layoutUser2.setBackgroundResource(R.drawable.outusergray);
                outUser2.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(1).getCodeParrinage()));
                if(!result){
                    lMessageUserIsLoser = "user2";
                }
            }else{
                layoutUser2.setBackgroundResource(R.drawable.userwait);
                outUser2.setVisibility(View.GONE);
            }
            //CASE USER3
            nameGameur3.setText(utils.listGameurs.get(2).getName());
            codeParrinageGameur3.setText(utils.listGameurs.get(2).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(2).getImage()).into(userimage3);
            if(utils.listGameurs.get(2).getState().equals("eliminated")){
                layoutUser3.setBackgroundResource(R.drawable.outusergray);
                outUser3.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(2).getCodeParrinage()));
                if(!result){
                    lMessageUserIsLoser = "user3";
                }
            }else{
                layoutUser3.setBackgroundResource(R.drawable.userwait);
                outUser3.setVisibility(View.GONE);
            }
            //CASE USER4
            nameGameur4.setText(utils.listGameurs.get(3).getName());
            codeParrinageGameur4.setText(utils.listGameurs.get(3).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(3).getImage()).into(userimage4);
            if(utils.listGameurs.get(3).getState().equals("eliminated")){
                layoutUser4.setBackgroundResource(R.drawable.outusergray);
                outUser4.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(3).getCodeParrinage()));
                if(!result){
                    lMessageUserIsLoser = "user4";
                }
            }else{
                layoutUser4.setBackgroundResource(R.drawable.userwait);
                outUser4.setVisibility(View.GONE);
            }
            // If every eliminated player is already in utils.listLoser, the loser string stays
            // empty. The switch in the three-argument showImageForDuration then matches no case,
            // so the wheel is not stopped and neither panel is shown.
            showImageForDuration(2000,lMessageUserIsWinner,lMessageUserIsLoser);
        } catch (Exception ex) { }
    }

    public void getUserByIdInPopup(TextView textMontantuser,TextView textPointUser){
        // The URL ends with the current user's id. The request body carries one fixed key and
        // value, and utilsFunction.requestHeader receives that body as a string.
        String urlGetUser = utils.baseURLUserManagement+"MOL5KIJU42S45S2DQ0SXQZDD/"+utils.getCurrentUser().getUserId();
        JSONObject body = new JSONObject();
        try {
            body.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException ex) {}
        // Volley delivers both callbacks on the main thread, which is why the response handler can
        // change views and start activities directly.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, urlGetUser, body,
                response -> {
                    try {
                        // A response with an isBlock field stores its integer in
                        // utils.numberDayBlock, drops the receiver, and replaces this screen with
                        // BloquageActivity, so the balance fields are not read at all in that
                        // case.
                        if (response.has("isBlock")) {
                            utils.numberDayBlock = response.getInt("isBlock");
                            beforeFinish();
                            Intent intent = new Intent(getApplicationContext(), BloquageActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Both amounts are read as strings. If either key is missing, a
                            // JSONException skips the rest of the branch, leaving the stored user,
                            // the preferences and both text views unchanged.
                            String montantCurrent = response.getString("diamondAmount");
                            String montantCurrentPoint = response.getString("pointAmount");
                            utils.getCurrentUser().setUserMontant(montantCurrent);
                            utils.getCurrentUser().setUserMontantPoint(montantCurrentPoint);
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMontant", montantCurrent);
                            editor.putString("userMontantPoint", montantCurrentPoint);
                            // commit writes the preferences synchronously before the texts are
                            // updated, so the saved amounts already match what is shown.
                            editor.commit();
                            // The texts are read back from the current-user object just updated,
                            // not from the local strings, so both always show what that object
                            // holds.
                            textMontantuser.setText(utils.getCurrentUser().getUserMontant());
                            textPointUser.setText(utils.getCurrentUser().getUserMontantPoint());
                        }
                    } catch (JSONException e) { }
                }, err -> {
            Log.e("VOLLEY***v",err.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are derived from the serialized body. Because they are computed when
                // Volley builds the request, the body must stay unchanged once the request is
                // queued.
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // The shared queue from MyApplication runs the request, and the text views passed in are
        // updated only if a successful, non-blocked response arrives.
        MyApplication.getRequestQueue().add(objectRequest);
    }

    public void startGameFromNotif(String listsGame){
        // The shared list is rebuilt from scratch each time, so the slots always reflect the
        // latest payload rather than a merge with earlier ones.
        utils.listGameurs = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(listsGame);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonobject = jsonArray.getJSONObject(i);
                utils.listGameurs.add(new UserCircelGameData(jsonobject.getString("codeparrainage"),jsonobject.getString("name"), jsonobject.getString("image"),jsonobject.getString("state"),jsonobject.getString("codeparrainageSpecial")));
            }
            //CASE USER1
            nameGameur1.setText(utils.listGameurs.get(0).getName());
            codeParrinageGameur1.setText(utils.listGameurs.get(0).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(0).getImage()).into(userimage1);
            if(utils.listGameurs.get(0).getState().equals("eliminated")){
                layoutUser1.setBackgroundResource(R.drawable.outusergray);
                outUser1.setVisibility(View.VISIBLE);
                // utils.listLoser serves as the record of eliminations already animated. A player
                // already listed is only greyed out, so the wheel stops once per player across
                // repeated START_GAME payloads.
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(0).getCodeParrinage()));
                if(!result){
                    utils.listLoser.add(utils.listGameurs.get(0).getCodeParrinage());
                    // Slots are checked from 1 to 4, so when one payload brings two new
                    // eliminations, two stops and two delayed restarts are issued in slot order,
                    // each 2000 ms after its own call.
                    showImageForDuration(2000,"user1");
                }
            }else{
                layoutUser1.setBackgroundResource(R.drawable.userwait);
                outUser1.setVisibility(View.GONE);
            }
            //CASE USER2
            nameGameur2.setText(utils.listGameurs.get(1).getName());
            codeParrinageGameur2.setText(utils.listGameurs.get(1).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(1).getImage()).into(userimage2);
            if(utils.listGameurs.get(1).getState().equals("eliminated")){
                layoutUser2.setBackgroundResource(R.drawable.outusergray);
                outUser2.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(1).getCodeParrinage()));
                if(!result){
                    utils.listLoser.add(utils.listGameurs.get(1).getCodeParrinage());
                    showImageForDuration(2000,"user2");
                }
            }else{
                layoutUser2.setBackgroundResource(R.drawable.userwait);
                outUser2.setVisibility(View.GONE);
            }
            //CASE USER3
            nameGameur3.setText(utils.listGameurs.get(2).getName());
            codeParrinageGameur3.setText(utils.listGameurs.get(2).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(2).getImage()).into(userimage3);
            if(utils.listGameurs.get(2).getState().equals("eliminated")){
                layoutUser3.setBackgroundResource(R.drawable.outusergray);
                outUser3.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(2).getCodeParrinage()));
                if(!result){
                    utils.listLoser.add(utils.listGameurs.get(2).getCodeParrinage());
                    showImageForDuration(2000,"user3");
                }
            }else{
                layoutUser3.setBackgroundResource(R.drawable.userwait);
                outUser3.setVisibility(View.GONE);
            }
            //CASE USER4
            nameGameur4.setText(utils.listGameurs.get(3).getName());
            codeParrinageGameur4.setText(utils.listGameurs.get(3).getCodeparrainageSpecial());
            Glide.with(getApplicationContext()).load(utils.listGameurs.get(3).getImage()).into(userimage4);
            if(utils.listGameurs.get(3).getState().equals("eliminated")){
                layoutUser4.setBackgroundResource(R.drawable.outusergray);
                outUser4.setVisibility(View.VISIBLE);
                boolean result = utils.listLoser.stream().anyMatch(s -> s.equals(utils.listGameurs.get(3).getCodeParrinage()));
                if(!result){
                    utils.listLoser.add(utils.listGameurs.get(3).getCodeParrinage());
                    showImageForDuration(2000,"user4");
                }
            }else{
                layoutUser4.setBackgroundResource(R.drawable.userwait);
                outUser4.setVisibility(View.GONE);
            }
            // The list keeps the drawn payload, so anything that reads it afterwards, such as
            // onCreate, finds the latest players until the next payload is stored.
        } catch (Exception ex) { }
    }

    //STOP THE WHEEL ON AN ELIMINATED PLAYER, THEN SPIN THE COLOURS AGAIN
    private void showImageForDuration(int duration, String postion) {
        // Each slot maps to a fixed pair passed to stopSpin, and an unrecognised name leaves both
        // at 0. Example: "user2" gives 225 and 45, and after the delay startSpinColor receives 45.
        float startY = 0;
        float finalY = 0;
        switch (postion) {
            case "user1":
                startY = 45;
                finalY = 135;
                break;
            case "user2":
                startY = 225;
                finalY = 45;
                break;
            case "user3":
                startY = 45;
                finalY = 315;
                break;
            case "user4":
                startY = 315;
                finalY = 135;
                break;
        }

        rouletteWheel.stopSpin(startY,finalY);
        // A copy is needed because finalY is reassigned in the switch, and the Runnable below can
        // only capture an effectively final local.
        float finalYfinal = finalY;

        // The no-argument Handler binds to the calling thread's looper. The calls come from the
        // broadcast receiver on the main thread, so the restart runs there after duration
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rouletteWheel.startSpinColor(finalYfinal);
            }
        }, duration);
    }

    /**
     * Uses the same slot-to-angle pairs as the two-argument version. It stops the wheel at once,
     * stops it again at the same pair after duration, and then decides which panel to show. An
     * empty or unknown position matches no case, and nothing happens.
     */
    private void showImageForDuration(int duration, String codeParinageWinner,String postion) {
        switch (postion) {
            case "user1":
                rouletteWheel.stopSpin(45,135);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rouletteWheel.stopSpin(45,135);
                        // Compares the winner's codeparrainage from the END_GAME payload with the
                        // current user's code. Only an exact match shows the winner panel, and any
                        // other value, including an empty one, shows the loser panel.
                        if(codeParinageWinner.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                            layoutWinner.setVisibility(View.VISIBLE);
                            layoutLoser.setVisibility(View.GONE);
                            // Refreshing the balances only on a win makes the popup amounts
                            // reflect whatever the server credited for this round.
                            getUserByIdInPopup(montantDiamon,montantPoint);
                        }else{
                            layoutWinner.setVisibility(View.GONE);
                            layoutLoser.setVisibility(View.VISIBLE);
                        }
                    }
                }, duration);
                break;
            case "user2":
                rouletteWheel.stopSpin(225,45);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rouletteWheel.stopSpin(225,45);
                        if(codeParinageWinner.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                            layoutWinner.setVisibility(View.VISIBLE);
                            layoutLoser.setVisibility(View.GONE);
                            getUserByIdInPopup(montantDiamon,montantPoint);
                        }else{
                            layoutWinner.setVisibility(View.GONE);
                            layoutLoser.setVisibility(View.VISIBLE);
                        }
                    }
                }, duration);
                break;
            case "user3":
                rouletteWheel.stopSpin(45,315);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rouletteWheel.stopSpin(45,315);
                        if(codeParinageWinner.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                            layoutWinner.setVisibility(View.VISIBLE);
                            layoutLoser.setVisibility(View.GONE);
                            getUserByIdInPopup(montantDiamon,montantPoint);
                        }else{
                            layoutWinner.setVisibility(View.GONE);
                            layoutLoser.setVisibility(View.VISIBLE);
                        }
                    }
                }, duration);
                break;
            case "user4":
                rouletteWheel.stopSpin(315,135);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rouletteWheel.stopSpin(315,135);
                        if(codeParinageWinner.equals(utils.getCurrentUser().getUserCodeParrainage())) {
                            layoutWinner.setVisibility(View.VISIBLE);
                            layoutLoser.setVisibility(View.GONE);
                            getUserByIdInPopup(montantDiamon,montantPoint);
                        }else{
                            layoutWinner.setVisibility(View.GONE);
                            layoutLoser.setVisibility(View.VISIBLE);
                        }
                    }
                }, duration);
                break;
        }
    }

    //SUBSCRIBE TO NOTIFICATIONS
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the player list as a JSON array string in the GAMES extra. Any
            // other action matches neither check, so nothing is done for it.
            if (intent.getAction().equals("END_GAME")) {
                Bundle data = intent.getExtras();
                String listsGame = data.getString("GAMES");
                endGameFromNotif(listsGame);
            }
            if (intent.getAction().equals("START_GAME")) {
                Bundle data = intent.getExtras();
                String listsGame = data.getString("GAMES");
                startGameFromNotif(listsGame);
            }
        }
    };

    /**
     * The cast requires the bound service to return its MonServiceBinder from onBind. Only the
     * service reference is kept, and no call is made on it here.
     */
    private final ServiceConnection serviceAcceuilConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AcceuilService.MonServiceBinder binder = (AcceuilService.MonServiceBinder) iBinder;
            monServiceAcceuil = binder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            monServiceAcceuil = null;
        }
    };

    /**
     * Used on every exit path that this activity starts itself, so no late broadcast can redraw
     * views or stop the wheel after another screen has been opened.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }
    @Override
    protected void onDestroy() {
        // Runs again even if beforeFinish already did. It covers activity destruction that does
        // not go through the quit button, the back key or the block redirect.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back leads to ChoixChatGame just as the quit button does, instead of returning to
        // whatever screen is below in the back stack.
        beforeFinish();
        Intent intent =new Intent(getApplicationContext(),ChoixChatGame.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Removing the receiver first means each resume starts from a fresh set of four filters
        // rather than adding to the registrations of an earlier resume.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        IntentFilter filterEndGame = new IntentFilter("END_GAME");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterEndGame);
        IntentFilter filterStartGame = new IntentFilter("START_GAME");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterStartGame);
        IntentFilter filterCurrentUser = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterCurrentUser);
        IntentFilter filterCancelGame = new IntentFilter("CANCEL_GAME");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filterCancelGame);
        // Runs only after all four filters are registered, on every resume, so the receiver is in
        // place before this request is made.
        utils.getCurrentUserNotif(getApplicationContext(),"init");
    }
}
