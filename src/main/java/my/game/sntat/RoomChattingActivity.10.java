package my.game.sntat;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat room screen. It also hosts the gift popup, which checks the sender's diamond or point
 * balance before calling sendGiftToFriend.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    ExoPlayer player;

    List<UserConnected> userConnectedList;

    ViewGroup viewGroup1;

    ImageView sendGift;

    private BroadcastReceiver receiver;

    String CurrentRoomUserId;

    Handler handlerCherOR;
    Runnable runnable;

    int i = 1;
    long countMemberUser = 0L;

    /**
     * Builds and shows the gift popup for one friend. Gift selection state is reset first: id "00"
     * means no gift chosen, and the send button refuses that id. The type starts as "noncher", and
     * the type decides whether diamonds or points pay for the gift.
     */
    public void openPopToSendGiftNew(String nameFriendClicktxt, String friendIdCode){
        utils.sendGift = "not";

        utils.setIdSelectedGift("00");

        // inflate the layout of the popup window

        LayoutInflater inflater1 = (LayoutInflater) RoomChattingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater1.inflate(R.layout.popup_send_one_gift, viewGroup1);

        TextView userMontant = popupView.findViewById(R.id.montantUser);
        TextView textPointUser = popupView.findViewById(R.id.pointUser);
        LinearLayout diamond = popupView.findViewById(R.id.diamondAmountUser);
        LinearLayout point = popupView.findViewById(R.id.pointAmountUser);

        diamond.setOnClickListener(view -> {
            diamond.setVisibility(View.GONE);
            point.setVisibility(View.VISIBLE);
        });

        point.setOnClickListener(view -> {
            point.setVisibility(View.GONE);
            diamond.setVisibility(View.VISIBLE);
        });

        // Loads the balances asynchronously. Until the reply arrives, the diamond text stays empty
        // and the send button dismisses the popup without sending.
        getUserByIdToSendGift(userMontant, textPointUser);

        TextView faibleGift = popupView.findViewById(R.id.faibleGift);
        TextView moyenGift = popupView.findViewById(R.id.moyenGift);
        TextView cherGift = popupView.findViewById(R.id.cherGift);

        TextView sendGift =  popupView.findViewById(R.id.sendGiftToFriend);

        TextView totalMontant = popupView.findViewById(R.id.totalSoldToSend);

        EditText nbrGift = popupView.findViewById(R.id.giftNumber);

        // The count field gets an InputFilterText built with the bounds "1" and "999".
        InputFilterText inputFilterText = new InputFilterText("1","999");
        nbrGift.setFilters(new InputFilter[]{inputFilterText});

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        RecyclerView myGift = popupView.findViewById(R.id.myGift);
        myGift.setLayoutManager(layoutManager);
        myGift.setNestedScrollingEnabled(false);


        int activeColor = ContextCompat.getColor(getApplicationContext(), R.color.claunchgris);
        int inactiveColor = activeColor;
        myGift.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, activeColor, inactiveColor));


        // enable the snap effect on the recyclerview
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGift);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();

        // Opens on the low-price category. The price is reset to "0" just after, so the total
        // reads 0 until a gift is picked.
        displayFaibleGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // create the popup window
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        nbrGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Total = count × unit price, e.g. 3 gifts at 50 give 150. An empty field is
                // skipped, so the total keeps its last value.
                if (!charSequence.toString().isEmpty()) {
                    long parSend = Long.parseLong(nbrGift.getText().toString()) * Long.parseLong(utils.getMontantSelectedGift());
                    totalMontant.setText(String.valueOf(parSend));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Replaces a leading zero with "1". The replacement fires the watcher again, but
                // "1" passes the check, so this cannot loop.
                if(editable.toString().startsWith("0")){
                    nbrGift.setText("1");
                }
            }
        });

        // One-element arrays let the lambdas and listeners below update these flags.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};
        // The receiver id stays "none" unless the room owner is among the connected users or is
        // the current user's own code.
        final String[] receivedId = {"none"};

        countMemberUser = userConnectedList.size();
        for (int i = 0; i < countMemberUser; i++){
            if(userConnectedList.get(i).getId().equals(CurrentRoomUserId)){
                receivedId[0] = CurrentRoomUserId;
                break;
            }

        }

        if(utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId)){
            receivedId[0] = CurrentRoomUserId;
        }

        // pulling back past the start of the list twice, or stopping on a one-item list,
        // moves on to the next price category (noncher -> moyen -> cher)
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns -1 while no item is fully visible. That case is skipped, so a
                // half-scrolled page does not change the checked gift.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Only a leftward drag at the very start of the list arms the category change. Any
                // other scroll disarms both flags, so the two pulls must come back to back.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";
                } else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }
                if (lastVisibleItemPosition != -1) {
                    if(utils.getPagePositionGift() != lastVisibleItemPosition){

                        makeCheckViewInvisible(layoutManager, lastVisibleItemPosition);
                    }

                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scrolling has stopped

                    if(isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        }else {
                            if(utils.getTypeSelectedGift().equals("noncher")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
                                displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }else if(utils.getTypeSelectedGift().equals("moyen")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
                                displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }
                            // Disarms after switching, so the new list does not advance again at
                            // once.
                            isyet[0] = "false";
                        }
                    }else {

                        // With a single item the list cannot be scrolled, so any idle stop
                        // advances the category directly.
                        if(Objects.requireNonNull(myGift.getAdapter()).getItemCount() == 1) {

                            if(utils.getTypeSelectedGift().equals("noncher")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
                                displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }else if(utils.getTypeSelectedGift().equals("moyen")){

                                checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
                                displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

                            }
                            isyet[0] = "false";

                        }
                    }
                }
            }
        };

        myGift.addOnScrollListener(scrollListener);

        cherGift.setOnClickListener(view -> {

            // checkAnyGiftListDisplayed runs before the list is refilled. The tab buttons and the
            // scroll switch all use this same order.
            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "cher", totalMontant, list_of_gift);
            displayCherGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        moyenGift.setOnClickListener(view -> {

            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "moyen", totalMontant, list_of_gift);
            displayMoyenGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        faibleGift.setOnClickListener(view -> {

            checkAnyGiftListDisplayed(cherGift, moyenGift, faibleGift, "faible", totalMontant, list_of_gift);
            displayFaibleGiftsOne(list_of_gift, myGift, totalMontant, nbrGift);

        });

        sendGift.setOnClickListener(view -> {
            // Checks run in this order: automatic phone time, network, a non-empty count, balance
            // loaded, then balance and gift choice. Failing the network check closes the popup.
            // The other failures only show a message.
            if (utilsFunction.isTimeAutomatic(getApplicationContext())) {
                if(InternetConnection.checkConnection(RoomChattingActivity.this)) {
                    if (nbrGift.getText().toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u0636\u0627\u0641\u0629 \u0639\u062f\u062f \u0627\u0644\u0647\u062f\u0627\u064a\u0627", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(userMontant.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "\u0644\u0645 \u064a\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();
                    }  else if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {
                        if (Long.parseLong(userMontant.getText().toString()) < Long.parseLong(totalMontant.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "\u0631\u0635\u064a\u062f\u0643 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a", Toast.LENGTH_LONG).show();
                        }  else if (utils.getIdSelectedGift().equals("00")) {
                            Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        } else {
                            // Disabled before the request so a second tap cannot send the gift
                            // twice.
                            sendGift.setEnabled(false);

                            String friCnTxt;
                            // Names longer than 6 characters are cut to 5 characters plus "...".
                            // An 8-character name shows 5 characters and "...", while a
                            // 6-character name is kept whole. The right-to-left mark keeps the cut
                            // text in right-to-left order.
                            if(nameFriendClicktxt.length() > 6){
                                friCnTxt = "\u200f"+nameFriendClicktxt.substring(0,5)+"...";
                            }else {
                                friCnTxt = nameFriendClicktxt;
                            }
                            // The notification body always uses the full name, not the shortened
                            // one.
                            String bodyToSend = "\u200f"+"\u0623\u0631\u0633\u0644 "+utils.getCurrentUser().getUserNom()+" \u0647\u062f\u064a\u0629 \u0625\u0644\u0649 "+nameFriendClicktxt;

                            sendGiftToFriend(nbrGift.getText().toString(), receivedId[0], friendIdCode, friCnTxt, bodyToSend);

                            Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();

                            popupWindow.dismiss();
                        }
                    } else {

                        if (Long.parseLong(textPointUser.getText().toString()) < Long.parseLong(totalMontant.getText().toString())) {
                            Toast.makeText(getApplicationContext(), "\u0631\u0635\u064a\u062f\u0643 \u063a\u064a\u0631 \u0643\u0627\u0641\u064a", Toast.LENGTH_LONG).show();
                        }  else if (utils.getIdSelectedGift().equals("00")) {
                            Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0625\u062e\u062a\u064a\u0627\u0631 \u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();
                        } else {
                            sendGift.setEnabled(false);

                            String friCnTxt;
                            if(nameFriendClicktxt.length() > 6){
                                friCnTxt = "\u200f"+nameFriendClicktxt.substring(0,5)+"...";
                            }else {
                                friCnTxt = nameFriendClicktxt;
                            }
                            String bodyToSend = "\u200f"+"\u0623\u0631\u0633\u0644 "+utils.getCurrentUser().getUserNom()+" \u0647\u062f\u064a\u0629 \u0625\u0644\u0649 "+nameFriendClicktxt;

                            sendGiftToFriend(nbrGift.getText().toString(), receivedId[0], friendIdCode, friCnTxt, bodyToSend);

                            Toast.makeText(getApplicationContext(), "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0647\u062f\u064a\u0629", Toast.LENGTH_LONG).show();

                            popupWindow.dismiss();
                        }
                    }
                }else {
                    popupWindow.dismiss();
                    Toasty.error(getApplicationContext(), R.string.verifConnexion).show();
                }
            }else {
                Toast.makeText(getApplicationContext(), "\u064a\u0631\u062c\u0649 \u0636\u0628\u0637 \u0648\u0642\u062a \u0627\u0644\u0647\u0627\u062a\u0641 \u0639\u0644\u0649 \u0627\u0644\u0648\u0636\u0639 \u0627\u0644\u062a\u0644\u0642\u0627\u0626\u064a", Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Fills the shared list with low-price gifts. It uses the cached copy when there is one, and
     * otherwise fetches the gifts once and caches them.
     */
    private void displayFaibleGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        // Cleared so that gifts from a previously shown category do not stay in the list.
        list_of_gift.clear();

        // An empty cache triggers a fetch. If the fetch fails or returns no gifts, the cache stays
        // empty and the next call fetches again.
        if(utils.getGiftFaible().isEmpty()) {

            String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);


            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    // Caches the same list object that the popup keeps filling. This is the object
                    // the next clear() empties.
                    utils.setGiftFaible(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The headers are derived from the body string, so they must be built from the
                    // same jsonArray that is sent.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            // The adapter is attached before the reply arrives. The items appear when the response
            // handler calls notifyDataSetChanged.
            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftFaible());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Same flow as the low-price list, using the medium cache and endpoint.
     */
    private void displayMoyenGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        list_of_gift.clear();

        if(utils.getGiftMoyen().isEmpty()) {

            String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    utils.setGiftMoyen(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftMoyen());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Same flow as the low-price list, using the high-price cache and endpoint.
     */
    private void displayCherGiftsOne(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalMontant, EditText nbrGift) {
        CustemGiftRecycleAdapter adapter = new CustemGiftRecycleAdapter(getApplicationContext(), list_of_gift, totalMontant, Long.parseLong("0"), nbrGift, totalMontant, "YES");

        list_of_gift.clear();

        if(utils.getGiftCher().isEmpty()) {

            String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonBody);

            JsonArrayRequest stringRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray, response -> {

                try {
                    for (int i = 0 ; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(item.getString("image"), item.getString("prix"), item.getString("id"), "false"));

                    }
                    adapter.notifyDataSetChanged();

                    utils.setGiftCher(list_of_gift);

                } catch (JSONException e) {
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(stringRequest);

            myGift.setAdapter(adapter);

        }else {

            list_of_gift.addAll(utils.getGiftCher());
            adapter.notifyDataSetChanged();

            myGift.setAdapter(adapter);

        }

    }

    /**
     * Fetches the current user's diamond and point balances into the two popup fields.
     */
    public void getUserByIdToSendGift(TextView userMontant, TextView textPointUser){
        String url = utils.baseURLUserManagement+"MOL5KIJU42S45S2DQ0SXQZDD/"+utils.getCurrentUser().getUserId();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                response -> {
                    try {
                        // An "isBlock" key in the reply means the account is blocked. Music is
                        // stopped, the room's resources are released, and the blocking screen
                        // replaces this one.
                        if (response.has("isBlock")){

                            utils.numberDayBlock = response.getInt("isBlock");
                            displayMusicStream("stopMusic", "false");

                            beforeFinish();

                            startActivity(new Intent(getApplicationContext(), BloquageActivity.class));
                            finish();

                        }else {

                            // The diamond field being filled is what the send button uses to tell
                            // that the balance has loaded.
                            userMontant.setText(response.getString("diamondAmount"));
                            textPointUser.setText(response.getString("pointAmount"));

                        }


                    }catch (JSONException e){
                    }
                },
                error -> {
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(postRequest);
    }

    /**
     * Releases room resources before leaving. The player is set to null so a later call skips the
     * release.
     */
    public void beforeFinish(){
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Removes the pending runnable so it cannot run against a finished activity.
        handlerCherOR.removeCallbacks(runnable);

        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
    }

}
