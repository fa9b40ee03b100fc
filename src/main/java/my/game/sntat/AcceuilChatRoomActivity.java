/*
 * Keeps three adapter-backed lists filled from state held in utils, and never replaces the list
 * objects, so each adapter only needs a notify after a refill. The receiver is registered in
 * onPostResume and removed through beforeFinish before each navigation and again in onDestroy.
 * Binding to the service gives no data directly: once connected, the activity asks for a refresh
 * and a ban check, and redraws only when the receiver fires. Room creation is one Volley POST
 * whose reply can redirect to the ban screen or the login screen, or update the dialog.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rooms screen: my room (RecycleListRoomAdapter), the favourite rooms (CustomRoomAdapterFav)
 * and all rooms, the fullest first (CustomRoomAdapter); a tap on a room joins it. The lists are
 * those that AcceuilChatRoomService keeps in utils, redrawn on its LIST_ROOM and MY_ROOM
 * broadcasts; bound to the service, the screen asks it for fresh lists and for the ban check
 * (IS_BLOCK). A user without a room may create one while the server allows it (utils.createRoom).
 */
public class AcceuilChatRoomActivity extends AppCompatActivity {

    TextView searchRoomClick, createRoomClick, myRoomTitle;
    RecyclerView myRoomRV;
    GridView gridRoom, gridRoomFav;
    /**
     * The adapters built in onCreate hold these exact objects, so the lists are only cleared and
     * refilled, never reassigned.
     */
    List<RoomData> listMyRoom = new ArrayList<>(), listRoom = new ArrayList<>(), listRoomFav = new ArrayList<>();
    RecycleListRoomAdapter adapterMyRoom;
    CustomRoomAdapter adapterRoom;
    CustomRoomAdapterFav adapterRoomFav;
    /**
     * Null until onServiceConnected and again after a disconnect; createRoom checks for null
     * before asking for a refresh.
     */
    AcceuilChatRoomService monServiceAcceuilChatRoom;
    /**
     * Holds the result of bindService, so onDestroy calls unbindService only for a connection that
     * really was bound.
     */
    boolean bound = false;
    /**
     * Kept in a field so a successful createRoom can close it and onDestroy can dismiss it if it
     * is still showing.
     */
    AlertDialog alertDialogCreateRoom;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The cast works only because the service's onBind hands back its own
            // MonServiceBinder.
            monServiceAcceuilChatRoom = ((AcceuilChatRoomService.MonServiceBinder) binder).getService();
            // Nothing is drawn from these calls here; the lists change on screen only when the
            // receiver gets the matching broadcast.
            monServiceAcceuilChatRoom.refreshListRoom();
            monServiceAcceuilChatRoom.getUserToCheckBlock();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            monServiceAcceuilChatRoom = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceuil_chat_room);
        // Must be set before createRoom runs, because its session-closed branch clears this store.
        utils.sharedPreferencesTelNew = getSharedPreferences("UserTel", MODE_PRIVATE);
        searchRoomClick = findViewById(R.id.searchRoomClick);
        createRoomClick = findViewById(R.id.createRoomClick);
        myRoomTitle = findViewById(R.id.myRoomTitle);
        myRoomRV = findViewById(R.id.myRoomRV);
        gridRoom = findViewById(R.id.gridRoom);
        gridRoomFav = findViewById(R.id.gridRoomFav);

        adapterMyRoom = new RecycleListRoomAdapter(this, listMyRoom, this);
        myRoomRV.setLayoutManager(new LinearLayoutManager(this));
        myRoomRV.setAdapter(adapterMyRoom);
        adapterRoom = new CustomRoomAdapter(this, R.layout.room_grid_adapter, listRoom, this, gridRoom);
        gridRoom.setAdapter(adapterRoom);
        adapterRoomFav = new CustomRoomAdapterFav(this, R.layout.room_grid_adapter, listRoomFav, this, gridRoomFav);
        gridRoomFav.setAdapter(adapterRoomFav);

        searchRoomClick.setOnClickListener(v -> {
            beforeFinish();
            startActivity(new Intent(getApplicationContext(), SearchRoomActivity.class));
            finish();
        });
        createRoomClick.setOnClickListener(v -> openPopupCreateRoom());

        // Draws whatever utils already holds, so the screen is filled before the service has
        // answered.
        displayRooms();
        displayMyRoom();
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        bound = bindService(new Intent(this, AcceuilChatRoomService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("LIST_ROOM");
        filter.addAction("MY_ROOM");
        filter.addAction("IS_BLOCK");
        // Removed before it is added, so that resuming again does not register the same receiver
        // twice.
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, filter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action throws here; actions outside the three cases are ignored.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "LIST_ROOM":
                    displayRooms();
                    break;
                case "MY_ROOM":
                    displayMyRoom();
                    break;
                case "IS_BLOCK":
                    // The count arrives as a string extra and must hold a plain integer, e.g. "3"
                    // sets numberDayBlock to 3 before the ban screen opens.
                    utils.numberDayBlock = Integer.parseInt(intent.getExtras().getString("numberDay"));
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                    finish();
                    break;
            }
        }
    };

    /**
     * All rooms, the most users first, and the favourites, as the service left them in utils.
     */
    public void displayRooms() {
        listRoom.clear();
        listRoom.addAll(utils.setAllRoom);
        // Sorts by online users, highest first. For rooms with 12, 40 and 5 users, the order is
        // 40, 12, 5. ArrayList sorting is stable, so rooms with equal counts keep the order they
        // had in utils.
        listRoom.sort(Comparator.comparing(RoomData::getNumericUserOnlineNumber).reversed());
        adapterRoom.notifyDataSetChanged();
        listRoomFav.clear();
        // Favourites are not sorted and keep the order in which utils.setRoomFav yields them.
        listRoomFav.addAll(utils.setRoomFav);
        adapterRoomFav.notifyDataSetChanged();
    }

    /**
     * The user's own room, from the service's "myRoom" object (name, id, image,
     * affiliations_count, owner, background, maxAffiliations, micro); without one, the user may
     * create a room.
     */
    public void displayMyRoom() {
        listMyRoom.clear();
        JSONObject myRoom = utils.getMyRoom();
        // Both the "true" flag and a non-null object are needed; if either fails, listMyRoom stays
        // empty.
        if (utils.getiHaveRoom().equals("true") && myRoom != null) {
            try {
                // Any missing key throws JSONException, which is swallowed, so the list stays
                // empty. The room section is then hidden, and the create button may appear.
                listMyRoom.add(new RoomData(myRoom.getString("name"), myRoom.getString("id"), myRoom.getString("image"),
                        String.valueOf(myRoom.getInt("affiliations_count")), myRoom.getString("owner"), "true", "false",
                        myRoom.getString("background"), "false", myRoom.getInt("maxAffiliations"), myRoom.getString("micro")));
            } catch (JSONException ignored) {
            }
        }
        adapterMyRoom.notifyDataSetChanged();
        myRoomTitle.setVisibility(listMyRoom.isEmpty() ? View.GONE : View.VISIBLE);
        myRoomRV.setVisibility(listMyRoom.isEmpty() ? View.GONE : View.VISIBLE);
        // The button shows only with no room of one's own and a createRoom value other than
        // "false"; for example, no room and "true" shows it.
        createRoomClick.setVisibility(listMyRoom.isEmpty() && !utils.createRoom.equals("false") ? View.VISIBLE : View.GONE);
    }

    public void openPopupCreateRoom() {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.popup_create_room, null);
        EditText roomNameToCreate = alertLayout.findViewById(R.id.roomNameToCreate);
        TextView confirmCreateRoom = alertLayout.findViewById(R.id.confirmCreateRoom);
        // Each call builds a new dialog and overwrites the field, so only the latest dialog can be
        // dismissed from here.
        alertDialogCreateRoom = new AlertDialog.Builder(this).setView(alertLayout).setCancelable(true).create();
        Objects.requireNonNull(alertDialogCreateRoom.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogCreateRoom.show();
        confirmCreateRoom.setOnClickListener(v -> {
            // A name of only spaces trims to empty and gets the toast; the button stays enabled.
            if (TextUtils.isEmpty(roomNameToCreate.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "يرجى إدخال اسم الغرفة", Toast.LENGTH_LONG).show();
            } else {
                // The button stays disabled until a reply comes, so a second tap cannot post
                // twice; each failure path below enables it again.
                confirmCreateRoom.setEnabled(false);
                createRoom(roomNameToCreate.getText().toString().trim(), confirmCreateRoom);
            }
        });
    }

    /**
     * On success the service reloads my room and the lists; "success" = "false" carries the
     * server's "message".
     */
    public void createRoom(String roomName, TextView confirmCreateRoom) {
        CurrentUser user = utils.getCurrentUserNotif(getApplicationContext(), "adapter");
        JSONObject body = new JSONObject();
        try {
            body.put("RITCLWZATGBU2", user.getUserCodeParrainage());
            body.put("P0U5WZ1NFRT33", roomName);
            body.put("32YLVZDUFKU8B", user.getUserDateLogin());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, utils.baseURLChatroom + "3XRILAV63FV9CYK21KKPDHI6", body, response -> {
            try {
                // The checks run in order: isBlock, then isOpen, then success. A reply that has
                // none of these keys throws in getString and ends in the catch, which enables the
                // button again.
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                    finish();
                } else if (response.has("isOpen")) {
                    // Clears every stored preference, but only when a userId is stored.
                    if (utils.sharedPreferencesTelNew.contains("userId")) {
                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                        editor.clear();
                        editor.commit();
                    }
                    // The logout result is not waited for; the login screen opens right away.
                    CometChat.logout(new CometChat.CallbackListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                        }

                        @Override
                        public void onError(CometChatException e) {
                        }
                    });
                    beforeFinish();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else if (response.getString("success").equals("true")) {
                    // After success the button stays disabled, because its dialog is closed.
                    alertDialogCreateRoom.dismiss();
                    Toast.makeText(getApplicationContext(), "تم إنشاء الغرفة", Toast.LENGTH_LONG).show();
                    if (monServiceAcceuilChatRoom != null) {
                        // With no bound service, the lists stay as they are until the next
                        // refresh.
                        monServiceAcceuilChatRoom.refreshListRoom();
                    }
                } else {
                    confirmCreateRoom.setEnabled(true);
                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                confirmCreateRoom.setEnabled(true);
            }
        }, error -> {
            confirmCreateRoom.setEnabled(true);
            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the body's JSON text each time Volley asks for them.
                return utilsFunction.requestHeader(getApplicationContext(), body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 10-second timeout and zero retries mean one attempt, after which the error callback
        // enables the button again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        beforeFinish();
        startActivity(new Intent(getApplicationContext(), ChoixChatGame.class));
        finish();
    }

    /**
     * The room adapters finish this screen themselves when they open a room, so the receiver and
     * the service are let go here as well, with the adapters' dialogs.
     */
    @Override
    protected void onDestroy() {
        beforeFinish();
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        // Some entries may be null, for example a popup that was never opened; each one is checked
        // before dismiss.
        for (AlertDialog dialog : new AlertDialog[]{alertDialogCreateRoom, adapterRoom.alertDialog, adapterRoom.alertDialogPassword,
                adapterRoomFav.alertDialogSpecificRoom, adapterRoomFav.alertDialogPassword, adapterMyRoom.alertDialogPassword}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
