/*
 * Lets the user spend points on one of two microphone offers, "4" or "8", for the current chat
 * room. onCreate wires both buy buttons, reads the room id and calls getOfferData, which posts the
 * room id and the user's getUserCodeParrainage value; its response fills the two price labels and
 * sets the two availability flags the buttons check. Confirming in the dialog compares the point
 * balance with the shown price and calls confirmBuyMicroOffer, whose response leads to
 * BloquageActivity, to LoginActivity after a sign-out, or back to RoomChattingActivity with
 * updated balances. When user data is not loaded yet, both request methods ask utils for it under
 * the tag "getOfferData", and the receiver registered in onPostResume reruns getOfferData when
 * that result is broadcast.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOfferMicroActivity extends AppCompatActivity {

    /**
     * The two price labels hold server-sent text that the confirm handlers parse with
     * Float.parseFloat, so they must contain plain numbers by the time a purchase is confirmed.
     */
    TextView price4offer, price8offer, buyOffer8, buyOffer4;
    String currentRoomId;
    /**
     * Both flags start false, so a tap before getOfferData's response arrives only shows the "not
     * available" toast.
     */
    boolean isOffer4Available = false, isOffer8Available = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_offer_micro);
        price4offer = (TextView) findViewById(R.id.price4offer);
        price8offer = (TextView) findViewById(R.id.price8offer);
        buyOffer8 = (TextView) findViewById(R.id.buyOffer8);
        buyOffer4 = (TextView) findViewById(R.id.buyOffer4);// set proper textview

        // Each tap while the offer is available builds a fresh confirm dialog from the shared
        // confirm_buy_offer layout; the offer is bought only from its confirm button, never from
        // the tap itself.
        buyOffer4.setOnClickListener(view -> {
            if (isOffer4Available) { // user not have microphone, thie offer4 package choice
                View dialogView = LayoutInflater.from(ListOfferMicroActivity.this).inflate(R.layout.confirm_buy_offer, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ListOfferMicroActivity.this);
                dialog.setView(dialogView);
                dialog.setCancelable(true);
                dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView confirmBuyOffer = (ImageView) dialogView.findViewById(R.id.confirmBuyOffer);
                ImageView cancelBuyOffer = (ImageView) dialogView.findViewById(R.id.cancelBuyOffer);
                TextView typeOffer = (TextView) dialogView.findViewById(R.id.typeOffer);
                // The shared layout is told which offer it is confirming through this label; the
                // offer-8 handler writes "8" here instead.
                typeOffer.setText("4");
                final AlertDialog alertDialog = dialog.create();
                // The window background is made transparent so only the inflated layout's own
                // drawing shows, not the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                cancelBuyOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                confirmBuyOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The balance check runs on each confirm tap against the label's current
                        // text, e.g. a balance of "120.5" and a price of "100" gives 120.5 >= 100
                        // and proceeds; "80" against "100" dismisses the dialog and shows the
                        // insufficient-points toast.
                        if (Float.parseFloat(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserMontantPoint()) >= Float.parseFloat(price4offer.getText().toString())) {
                            // The dialog is passed on still open; confirmBuyMicroOffer dismisses
                            // it only when the server answers.
                            confirmBuyMicroOffer("4", alertDialog);
                        } else {
                            alertDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "رصيدك من النقاط غير كافي", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "عرض ليس متاح حاليا", Toast.LENGTH_LONG).show();
            }
        });
        // Mirrors the offer-4 handler, differing only in the "8" label, the price8offer comparison
        // and the offer type sent to the server.
        buyOffer8.setOnClickListener(view -> {
            if (isOffer8Available) { // user may buy the offer8 package
                View dialogView = LayoutInflater.from(ListOfferMicroActivity.this).inflate(R.layout.confirm_buy_offer, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(ListOfferMicroActivity.this);
                dialog.setView(dialogView);
                dialog.setCancelable(true);
                dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView confirmBuyOffer8 = (ImageView) dialogView.findViewById(R.id.confirmBuyOffer);
                ImageView cancelBuyOffer8 = (ImageView) dialogView.findViewById(R.id.cancelBuyOffer);
                TextView typeOffer = (TextView) dialogView.findViewById(R.id.typeOffer);
                typeOffer.setText("8");
                final AlertDialog alertDialog = dialog.create();
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                cancelBuyOffer8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                confirmBuyOffer8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Float.parseFloat(utils.getCurrentUserNotif(getApplicationContext(), "adapter").getUserMontantPoint()) >= Float.parseFloat(price8offer.getText().toString())) {
                            confirmBuyMicroOffer("8", alertDialog);
                        } else {
                            alertDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "رصيدك من النقاط غير كافي", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "عرض ليس متاح حاليا", Toast.LENGTH_LONG).show();
            }
        });
        // The room id must be stored before getOfferData runs, because that request and the later
        // purchase both send currentRoomId.
        currentRoomId = getIntent().getExtras().getString("roomId").toString(); // get current room id
        getOfferData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Registered here and removed in onPause, so user-data results are heard only while the
        // activity is in the foreground; the "init" request then asks for fresh user data on every
        // resume.
        IntentFilter iff = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, iff);
        utils.getCurrentUserNotif(getApplicationContext(), "init"); // get the current user data
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Unregisters the receiver ahead of each navigation away, so no result is handled while the
     * next activity starts.
     */
    public void beforeFinish() {
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Called from onCreate and again from the receiver; it sends the request only when the cached
     * user has both a token and a code parrainage value, and otherwise requests user data so the
     * receiver can call it back.
     */
    public void getOfferData() {
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserCodeParrainage() != null) {
            String url = utils.baseURLChatroom + "OLKIJUHGFCQSDC54D5FIJ";
            JSONObject params = new JSONObject();
            try {
                params.put("TEKFDJNCKLJR", currentRoomId); // current room id
                // The value comes from the "adapter" lookup, while the guard above checks
                // utils.getCurrentUser().
                params.put("SVHXBZDKJDEF", utils.getCurrentUserNotif(
                        getApplicationContext(), "adapter").getUserCodeParrainage()); // current user code parrainage

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Volley POST with the JSON body; the response handler runs on the main thread, so it
            // can set the labels and flags directly.
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    res -> {
                        try {
                            price4offer.setText(res.getString("priceOfferFor"));
                            price8offer.setText(res.getString("priceOfferEight"));
                            // Availability rules: no "micro" key enables both offers; "micro"
                            // equal to "4" leaves only offer 8 open; any other value, e.g. "8",
                            // disables both.
                            if (res.has("micro")) { // the user already has a micro offer
                                if (res.getString("micro").equals("4")) {
                                    isOffer4Available = false;
                                    isOffer8Available = true;
                                } else {
                                    isOffer4Available = false;
                                    isOffer8Available = false;
                                }
                            } else { // show offer for micro
                                isOffer4Available = true;
                                isOffer8Available = true;
                            }
                        } catch (JSONException e) {
                        }
                    },
                    error -> Log.e("VOLLEY post user", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // The header map is built from the serialized body, so it must be computed
                    // from the same params that are sent.
                    return utilsFunction.requestHeader(getApplicationContext(), params.toString()); // custom header
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(postRequest); // add to request queue
        } else { // fail to load user data
            // request the current user data
            utils.getCurrentUserNotif(getApplicationContext(), "getOfferData");
        }
    }

    /**
     * Sends the purchase and acts on the reply; it relies on the dialog still being open and on
     * currentRoomId being set in onCreate.
     */
    public void confirmBuyMicroOffer(String offerType, AlertDialog alertDialog) { // confirm the buying of the micro offer
        if (utils.getCurrentUser().getUserToken() != null && utils.getCurrentUser().getUserCodeParrainage() != null) {
            String url = utils.baseURLChatroom + "POIUYTRXSQ3564EFF5DRT";
            JSONObject params = new JSONObject();
            try {
                params.put("EE2R1FCSE5R45T", utils.getCurrentUserNotif(
                        getApplicationContext(), "adapter").getUserDateLogin()); // userdatelogin
                params.put("BDHCBEDBHBR", offerType); // offer type
                params.put("HDBXJHBDJER", currentRoomId); // current room id
                params.put("FCSDSFVGTBH", utils.getCurrentUserNotif(getApplicationContext(),
                        "adapter").getUserId()); // current user id

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    res -> {
                        try {
                            // Every parsed response closes the dialog before choosing one of the
                            // three outcomes below.
                            alertDialog.dismiss();
                            // Outcomes are checked in order: "isBlock" wins over "isOpen", and
                            // only a reply with neither is treated as a completed purchase.
                            if (res.has("isBlock")) {
                                // The integer from the response is kept in the shared utils field
                                // before BloquageActivity starts.
                                utils.numberDayBlock = res.getInt("isBlock"); // user are blocked now
                                beforeFinish();
                                startActivity(new Intent(getApplicationContext(), BloquageActivity.class)); // show bloquer activity
                                finish();
                            } else if (res.has("isOpen")) {
                                // here going to disconnect the user from tchat
                                if (utils.progressBar != null) {
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }
                                // Every entry of sharedPreferencesTelNew is removed, but only when
                                // it holds a "userId" key; commit writes synchronously before the
                                // sign-out and navigation.
                                if (utils.sharedPreferencesTelNew.contains("userId")) {
                                    SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                // The logout callbacks do nothing, so navigation to LoginActivity
                                // goes ahead without waiting for the outcome.
                                signOut();
                                beforeFinish();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // Both balances are taken as strings from the response and passed
                                // on together, diamonds first, then points.
                                utilsFunction.updateUserPointAndDiamond(res.getString("diamondAmount"), res.getString("pointAmount"));
                                Toast.makeText(getApplicationContext(), "تم شراء العرض", Toast.LENGTH_LONG)
                                        .show();
                                beforeFinish();
                                Intent intent = new Intent(ListOfferMicroActivity.this, RoomChattingActivity.class);
                                // The room screen is rebuilt from this activity's own launch
                                // extras, so the extras read here must have been passed in when
                                // this activity was opened.
                                intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
                                intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
                                intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
                                intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
                                intent.putExtra("roomName", currentRoomId);
                                intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName").toString());
                                intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId").toString());
                                intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage").toString());
                                // NEW_TASK with CLEAR_TASK leaves the new RoomChattingActivity as
                                // the only activity in its task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                        }
                    },
                    error -> Log.e("VOLLEY post user", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), params.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(postRequest);
        } else { // unable to download the current user
            // The same "getOfferData" tag is used here, so once user data arrives the receiver
            // reloads offers rather than repeating the purchase; the user has to confirm again.
            utils.getCurrentUserNotif(getApplicationContext(), "getOfferData");
        }
    }

    /**
     * Listens only while registered between onPostResume and onPause or beforeFinish.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() { // notified when the current user data is loaded
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("RESULT_CURRENT_USER")) {
                // Results requested under other tags, such as the "init" request from
                // onPostResume, are ignored; only "getOfferData" triggers a reload.
                if (intent.getExtras().getString("fromWhere").equals("getOfferData")) {
                    getOfferData();
                }
            }
        }
    };

    public void signOut() {

        // Ends the CometChat session; success and error are both ignored.
        CometChat.logout(new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(CometChatException e) {

            }
        });

    }

    /**
     * Back goes to the room screen instead of plain finishing, building the same intent from this
     * activity's launch extras as the purchase success path and clearing the task in the same way.
     */
    @Override
    public void onBackPressed() {
        beforeFinish();
        Intent intent = new Intent(ListOfferMicroActivity.this, RoomChattingActivity.class);
        intent.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        intent.putExtra("thisDateGmt", getIntent().getExtras().getString("thisDateGmt"));
        intent.putExtra("isMuted", getIntent().getExtras().getString("isMuted"));
        intent.putExtra("isMeMuted", getIntent().getExtras().getString("isMeMuted"));
        intent.putExtra("roomName", currentRoomId);
        intent.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName").toString());
        intent.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId").toString());
        intent.putExtra("roomImage", getIntent().getExtras().getString("roomImage").toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
