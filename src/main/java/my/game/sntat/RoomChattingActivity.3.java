package my.game.sntat;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Chat room screen. It listens to its own TextureView surface and to video size changes of a
     * MediaPlayer.
     */
    public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    AlertDialog alertDialogListMusicOne;
    String currentRoomName;
    ViewGroup viewGroup1;
    ImageView sendDemandeToPlay;
    int i = 1;
    ImageView showGame;
    String thisDateGmt;
    /**
     * Kept as the strings "true"/"false" because they are forwarded as string extras.
     */
    String isMuted = "false";
    String isMeMuted = "false";
    ArrayList<MusicStore> musicStoreList = new ArrayList<>();
    String roleAdmin;
    String priceGame;

    /**
     * Builds a 70%-opaque TextureView that reports surface events to this activity.
     */
    private TextureView getTextureView() {
        TextureView item = new TextureView(getApplicationContext());
        item.setAlpha(0.7F);
        item.setSurfaceTextureListener(this);
        item.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Shows the playlist dialog and wires its controls. The list is loaded from the server only
     * after the dialog is visible.
     */
    public void displayPopupListMusic() {
        View liste = LayoutInflater.from(RoomChattingActivity.this).inflate(R.layout.activity_list_music, null, false);
        AlertDialog.Builder alertDialogBuilderListMusicOne = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilderListMusicOne.setView(liste);
        alertDialogBuilderListMusicOne.setCancelable(true);
        liste.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView lv = liste.findViewById(R.id.listViewMusic);
        ImageView uploadMusic = liste.findViewById(R.id.uploadSong);
        ImageView playMusic = liste.findViewById(R.id.playMusicList);
        ImageView stopMusic = liste.findViewById(R.id.stopMusicList);
        Button pauseMusic = liste.findViewById(R.id.pauseMusicList);

        alertDialogListMusicOne = alertDialogBuilderListMusicOne.create();
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(alertDialogListMusicOne.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (alertDialogListMusicOne != null) {
            if (alertDialogListMusicOne.isShowing()) {
                alertDialogListMusicOne.dismiss();
            }
        }
        alertDialogListMusicOne.show();
        CustemMusicListAdapter adapter = new CustemMusicListAdapter(
                getApplicationContext(), alertDialogListMusicOne, RoomChattingActivity.this, R.layout.custem_list_music_adapter, musicStoreList, currentRoomName);
        // The adapter was handed this same list, so clearing it empties the dialog until
        // getListMusic refills the list and calls notifyDataSetChanged on this adapter.
        musicStoreList.clear();
        adapter.notifyDataSetChanged();
        //attach the adapter to a ListView
        lv.setAdapter(adapter);
        uploadMusic.setOnClickListener((view) -> {
            // Disabled at once so a double tap cannot open a second picker. The chosen file comes
            // back through onActivityResult with request code 1, so that handler must check the
            // same code.
            uploadMusic.setEnabled(false);
            alertDialogListMusicOne.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1);
        });

        playMusic.setOnClickListener((view) -> {
            // Disabled so repeated taps send only one play request. The dialog is dismissed when
            // the server answers or fails.
            playMusic.setEnabled(false);
            beginPlayMusicList(alertDialogListMusicOne);
        });

        stopMusic.setOnClickListener((view) -> {
            // Disabled so repeated taps send only one stop request. The dialog is dismissed when
            // the server answers or fails.
            stopMusic.setEnabled(false);
            stopPlayMusicList(alertDialogListMusicOne);
        });
        // pause while pressed, resume on release
        pauseMusic.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pauseCurrentMusicList();
                    break;
                case MotionEvent.ACTION_UP:
                    replayCurrentMusicList();
                    break;
            }
            // Returning false leaves the touch unconsumed, so the button still shows its normal
            // pressed state and click handling.
            return false;

        });
        getListMusic(adapter, musicStoreList, uploadMusic, playMusic, stopMusic, pauseMusic);
    }

    /**
     * Sends the resume request. The response and errors are ignored.
     */
    public void replayCurrentMusicList() {
        final String url = utils.baseURLMusic + "GTIFVNKLNDCKLJNEKNDHRUTGB";
        JSONObject js = new JSONObject();
        try {
            js.put("OUKIJHGECDE", utils.getCurrentUser().getUserCodeParrainage());
            js.put("YUJHGDFSEDC", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                }, (Response.ErrorListener) error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley takes the request body from js when the request is built, but the headers
                // are computed from js.toString() when it is sent. js must not change after
                // construction, or the headers would no longer match the body.
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Sends the pause request. The response and errors are ignored.
     */
    public void pauseCurrentMusicList() {
        final String url = utils.baseURLMusic + "SXUJLOMPYHGGFVFXERTFDRSI5";
        JSONObject js = new JSONObject();
        try {
            js.put("OUKIJHGECDE", utils.getCurrentUser().getUserCodeParrainage());
            js.put("YUJHGDFSEDC", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                }, (Response.ErrorListener) error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    public void stopPlayMusicList(AlertDialog alertDialogListMusicOne) {
        final String url = utils.baseURLMusic + "SZSXSZCFRGYHJYGY52KI4I8VR";
        JSONObject js = new JSONObject();
        try {
            js.put("IKUJHYGFVCD", utils.getCurrentUser().getUserCodeParrainage());
            js.put("GFVCDNXSDEFR", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    // dismiss() is wrapped because the response can arrive after the dialog's
                    // window is gone.
                    try {
                        alertDialogListMusicOne.dismiss();
                    } catch (Exception ignored) {
                    }
                }, (Response.ErrorListener) error -> {
            alertDialogListMusicOne.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    public void beginPlayMusicList(AlertDialog alertDialogListMusicOne) {
        final String url = utils.baseURLMusic + "UJHGFBDVFSCSEFVVV1C3E5AWZ";
        JSONObject js = new JSONObject();
        try {
            js.put("YIRGDSCXSX", utils.getCurrentUser().getUserCodeParrainage());
            js.put("HNXBSHBXSE", currentRoomName);
        } catch (JSONException e) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    try {
                        alertDialogListMusicOne.dismiss();
                    } catch (Exception ignored) {
                    }
                }, (Response.ErrorListener) error -> {
            alertDialogListMusicOne.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Rebuilds musicStoreList from the server playlist and sets which controls are visible.
     */
    public void getListMusic(CustemMusicListAdapter customMusicListAdapter, ArrayList<MusicStore> musicStoreList, ImageView uploadSong, ImageView playMusicList, ImageView stopMusicList, Button pauseMusicList) {
        final String url = utils.baseURLMusic + "GTUKDJHNKJSHKJHBXSKJUEUHR";
        JSONObject js = new JSONObject();
        try {
            js.put("YIRGDSCXSX", utils.getCurrentUser().getUserCodeParrainage());
            js.put("HNXBSHBXSE", currentRoomName);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js, response -> {
            try {
                musicStoreList.clear();
                // A "success" key means the room has no playlist. Only the upload button is shown.
                if (response.has("success")) {
                    playMusicList.setVisibility(View.GONE);
                    stopMusicList.setVisibility(View.GONE);
                    pauseMusicList.setVisibility(View.GONE);
                    uploadSong.setVisibility(View.VISIBLE);
                } else {
                    JSONArray playList = response.getJSONArray("playList");
                    // When nothing is playing, entries carry playing=false and id "none". When
                    // something is playing, they carry playing=true and the server id. A "current"
                    // key marks the active track in both cases.
                    if (response.getString("played").equals("false")) {
                        if (playList.length() > 0) {
                            playMusicList.setVisibility(View.VISIBLE);
                        } else {
                            playMusicList.setVisibility(View.GONE);
                        }
                        stopMusicList.setVisibility(View.GONE);
                        pauseMusicList.setVisibility(View.GONE);
                        for (int i = 0; i < playList.length(); i++) {
                            JSONObject newMusicItem = playList.getJSONObject(i);
                            // Names containing "spacesntat" are treated as URLs and reduced to the
                            // file name. Other names are kept as sent.
                            String name1 = newMusicItem.getString("name").contains("spacesntat") ? utilsFunction.extractFileNameFromUrl(newMusicItem.getString("name")) : newMusicItem.getString("name");
                            if (newMusicItem.has("current")) {
                                // Positions are 1-based: the first array element becomes 1.
                                musicStoreList.add(new MusicStore(name1, "true", false, i + 1, "none"));
                            } else {
                                musicStoreList.add(new MusicStore(name1, "false", false, i + 1, "none"));
                            }
                        }
                    } else {
                        playMusicList.setVisibility(View.GONE);
                        stopMusicList.setVisibility(View.VISIBLE);
                        pauseMusicList.setVisibility(View.VISIBLE);
                        for (int i = 0; i < playList.length(); i++) {
                            JSONObject newMusicItem = playList.getJSONObject(i);
                            String name1 = newMusicItem.getString("name").contains("spacesntat") ? utilsFunction.extractFileNameFromUrl(newMusicItem.getString("name")) : newMusicItem.getString("name");
                            if (newMusicItem.has("current")) {
                                musicStoreList.add(new MusicStore(name1, "true", true, i + 1, newMusicItem.getString("id")));
                            } else {
                                musicStoreList.add(new MusicStore(name1, "false", true, i + 1, newMusicItem.getString("id")));
                            }
                        }
                    }

                    // An empty playlist hides every playback control, whatever "played" says.
                    if (playList.length() <= 0) {
                        playMusicList.setVisibility(View.GONE);
                        stopMusicList.setVisibility(View.GONE);
                        pauseMusicList.setVisibility(View.GONE);
                    }
                }
                // Uploading is offered only below 15 entries. With 14 the button shows, and with
                // 15 it is hidden.
                if (musicStoreList.size() < 15) {
                    uploadSong.setVisibility(View.VISIBLE);
                } else {
                    uploadSong.setVisibility(View.GONE);
                }
                customMusicListAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Opens the room options menu, trimmed according to the user's role.
     */
    public void clickToOption() {
        // The label is chosen by utils.getRoomMessage(): the first text when it is "false", the
        // second otherwise.
        String openOrClose = utils.getRoomMessage().equals("false") ? "فتح الدردشة" : "غلق الدردشة";
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_room_option, viewGroup1);
        TextView openCloseChat = popupView.findViewById(R.id.openCloseChat);
        openCloseChat.setText(openOrClose);
        LinearLayout backgroundPop = popupView.findViewById(R.id.layou1);
        LinearLayout gotoAdmin = popupView.findViewById(R.id.layout2);
        LinearLayout gotoBlockUser = popupView.findViewById(R.id.layout3);
        LinearLayout gotoListBlockUser = popupView.findViewById(R.id.layout4);
        LinearLayout gotoUpdatePassword = popupView.findViewById(R.id.layout5);
        LinearLayout openCloseChatLayout = popupView.findViewById(R.id.layout6);
        LinearLayout gotoListMicroOffer = popupView.findViewById(R.id.layout7);
        LinearLayout gotoGamePrice = popupView.findViewById(R.id.layout8);
        LinearLayout backForMenu = popupView.findViewById(R.id.backForMenu);
        // The menu is trimmed only when the current user's code is not contained in the principal
        // code and roleAdmin is "second". Every other case gets the full menu. contains() is a
        // substring test, not an equality test.
        if (!utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
            if (roleAdmin.equals("second")) {
                // A super admin loses only the admin, micro-offer and game-price entries.
                if (utils.getIsSuperAdmin(getApplicationContext()).equals("true")) {
                    gotoAdmin.setVisibility(View.GONE);
                    gotoListMicroOffer.setVisibility(View.GONE);
                    gotoGamePrice.setVisibility(View.GONE);
                } else {
                    // Any other "second" admin keeps only the block-user and blocked-list entries,
                    // on a smaller background.
                    backForMenu.setBackgroundResource(R.drawable.popupminni);
                    backgroundPop.setVisibility(View.GONE);
                    gotoUpdatePassword.setVisibility(View.GONE);
                    gotoAdmin.setVisibility(View.GONE);
                    openCloseChatLayout.setVisibility(View.GONE);
                    gotoListMicroOffer.setVisibility(View.GONE);
                    gotoGamePrice.setVisibility(View.GONE);
                }
            }
        }
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With NO_GRAVITY the offset (50, 50) is measured from the window's top-left corner.
        popup.showAtLocation(popupView, Gravity.NO_GRAVITY, 50, 50);

        // Each handler dismisses the popup before navigating, because goFromClickOption finishes
        // this activity.
        backgroundPop.setOnClickListener((View) -> {
            popup.dismiss();
            goFromClickOption(RoomBackgroundActivity.class);
        });

        gotoAdmin.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(RoomAdminActivity.class);
        });

        openCloseChatLayout.setOnClickListener((view) -> {
            popup.dismiss();
            // The room state is read again at click time rather than taken from the label, so the
            // action follows the current state.
            if (utils.getRoomMessage().equals("false")) {
                sendOpenMessage();
            } else {
                sendCloseMessage();
            }
        });

        gotoBlockUser.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(BlockUserRoomActivity.class);
        });

        gotoListBlockUser.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(ListBlockUserActivity.class);
        });

        gotoUpdatePassword.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(UpdatePasswordActivity.class);
        });

        gotoListMicroOffer.setOnClickListener((view) -> {
            popup.dismiss();
            goFromClickOption(ListOfferMicroActivity.class);
        });

        gotoGamePrice.setOnClickListener((view) -> {
            popup.dismiss();
            openPopupGamePrice();
        });
    }

    /**
     * Shows the roulette popup with a fixed wheel of eight segments.
     */
    public void openPopupGamePrice() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupViewGame = inflater.inflate(R.layout.popup_roulette_in_room, viewGroup1);
        PopupWindow popupGame = new PopupWindow(popupViewGame, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupGame.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupGame.showAtLocation(popupViewGame, Gravity.CENTER_HORIZONTAL, 0, 220);

        ImageView startGame = popupViewGame.findViewById(R.id.startGame);
        ImageView stopGame = popupViewGame.findViewById(R.id.stopGame);
        RouletteWheelView rouletteWheelView = popupViewGame.findViewById(R.id.rouletteWheel);

        // There are eight segments, which alternate between two colours. The second colour carries
        // a face image and the first a transparent drawable.
        List<RouletteItem> namesList = new ArrayList<>();
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face2));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face3));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face4));
        namesList.add(new RouletteItem("", Color.parseColor("#ecbf42"), R.drawable.transparent));
        namesList.add(new RouletteItem("", Color.parseColor("#a90405"), R.drawable.face1));

        rouletteWheelView.setItems(namesList);

        startGame.setOnClickListener((view) -> {
            rouletteWheelView.startSpin();
            rouletteWheelView.setItems(namesList);
        });
        stopGame.setOnClickListener((view) -> {
            rouletteWheelView.stopSpin(45.0F, 315.0F);
            // i counts the stops on this wheel. It starts at 1 and is never reset here.
            i++;
        });
    }

    /**
     * Saves priceGame for this room, then opens the game for players.
     */
    public void savePriceClick() {
        // No request is sent while the user code is null. utils.getCurrentUserNotif is called
        // instead, with this method's name.
        if (utils.getCurrentUser().getUserCodeParrainage() == null) {
            utils.getCurrentUserNotif(getApplicationContext(), "savePriceClick");
        } else {
            final String url = utils.baseURLChatroom + "QJUGTFVEDSZAOHFBTGV2Z";
            JSONObject js = new JSONObject();
            try {
                js.put("PMHCDFZSD", currentRoomName);
                js.put("SXVR4F5G58HY", utils.getCurrentUser().getUserCodeParrainage());
                // If getPriceClick has not yet set priceGame, org.json drops the key, because put
                // with a null value removes it.
                js.put("CDHFDEFETPZO", priceGame);
            } catch (JSONException ignored) {
            }

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                    (Response.Listener<JSONObject>) response -> {
                        // On success the game button is swapped for the request-to-play button,
                        // which is re-enabled.
                        utils.setGameInRoomState("opened");
                        showGame.setVisibility(View.GONE);
                        sendDemandeToPlay.setVisibility(View.VISIBLE);
                        sendDemandeToPlay.setEnabled(true);
                    }, (Response.ErrorListener) error -> {

            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), js.toString());
                }
            };
            MyApplication.getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Loads the room's game price into priceGame, which savePriceClick sends later.
     */
    public void getPriceClick() {
        final String url = utils.baseURLChatroom + "JYHTGRFEDSOJXDJDFCKED";
        JSONObject js = new JSONObject();
        try {
            js.put("PMHCDFZSD", currentRoomName);
        } catch (JSONException ignored) {
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, js,
                (Response.Listener<JSONObject>) response -> {
                    try {
                        // A missing "gamePrice" key leaves the previous priceGame in place.
                        priceGame = response.getString("gamePrice");
                    } catch (Exception ignored) {
                    }

                }, (Response.ErrorListener) error -> {

        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), js.toString());
            }
        };
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Leaves the room for redirectTo and forwards the room state as extras.
     */
    public void goFromClickOption(Class<?> redirectTo) {
        // The music stream is stopped and beforeFinish runs before the next screen starts, because
        // this activity is finished below.
        displayMusicStream("stopMusic", "false");
        beforeFinish();
        Intent roomBack = new Intent(getApplicationContext(), redirectTo);
        // currentRoomName travels as "roomId". The "roomName" extra is forwarded unchanged from
        // the incoming intent.
        roomBack.putExtra("roomId", currentRoomName);
        roomBack.putExtra("thisDateGmt", thisDateGmt);
        roomBack.putExtra("isMuted", isMuted);
        roomBack.putExtra("isMeMuted", isMeMuted);
        // The activity must have been started with extras, or getExtras() returns null and this
        // throws.
        roomBack.putExtra("roomName", getIntent().getExtras().getString("roomName"));
        roomBack.putExtra("roomNameName", getIntent().getExtras().getString("roomNameName"));
        roomBack.putExtra("roomUserId", getIntent().getExtras().getString("roomUserId"));
        roomBack.putExtra("roomImage", getIntent().getExtras().getString("roomImage"));
        roomBack.putExtra("roomBackground", getIntent().getExtras().getString("roomBackground"));
        startActivity(roomBack);
        // Finished so that going back does not return to this room instance.
        finish();
    }
}
