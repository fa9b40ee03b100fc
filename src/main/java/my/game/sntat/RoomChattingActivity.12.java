package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @noinspection deprecation
 */
public class RoomChattingActivity extends AppCompatActivity implements
        TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener{

    /**
     * Expensive gifts sent in other rooms, as collected by
     * DisplayMessageOtherRoomGiftCherFromService.
     */
    List<PubGift> pubGiftCherOtherRoomList;
    /**
     * Expensive gifts sent in this room, waiting to be played by the runnable on handlerCherOR.
     */
    List<PubGift> videoListPub;
    //set stream
    MediaPlayer mediaPlayer;
    String roomImage;
    private BroadcastReceiver receiver;

    private RoomChattingService monServiceRoomChatting;
    private final ServiceConnection serviceConnection;
    RecyclerView listOfMoyenFaibleGiftRV;
    /**
     * Backing list for recycleMoyenFaibleGiftAdapter. It only grows in this class.
     */
    private ArrayList<PubGift> list_of_moyenfaible_gift;
    RecycleMoyenFaibleGiftAdapter recycleMoyenFaibleGiftAdapter;

    FadingEdgeLayout fading_edge_layout;
    Handler handlerCherOR;
    Runnable runnable;
    int i = 1;

    AlertDialog alertDialogLoad, alertDialogSendPassword;
    AllRoomsDao allRoomsDao;
    AdminRoomDao adminRoomDao;
    /**
     * Passed to disjoinRoomFromPubCher when leaving, so it must hold the room this instance is
     * showing.
     */
    String currentRoomName;
    public void DisplayMessageMyRoomGiftNotCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift,String senderBagde) {
        // Every cheaper gift is appended and the whole list is refreshed. The list view is made
        // visible on the first gift and kept visible after that.
        list_of_moyenfaible_gift.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,"",senderBagde));
        recycleMoyenFaibleGiftAdapter.notifyDataSetChanged();
        listOfMoyenFaibleGiftRV.setVisibility(View.VISIBLE);
    }
    public void DisplayMessageMyRoomGiftCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift, String roomName,String senderBagde) {
        // Expensive gifts from this room are queued here and shown in turn by the runnable. They
        // are not drawn immediately.
        videoListPub.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,roomName,senderBagde));

        // Playback is (re)started only when the fading layout is hidden. The removeCallbacks
        // before post keeps at most one copy of the runnable queued, so a burst of gifts cannot
        // start it several times.
        if (fading_edge_layout.getVisibility() != View.VISIBLE) {
            handlerCherOR.removeCallbacks(runnable);
            handlerCherOR.post(runnable);
        }
    }
    /**
     * Expensive gifts from other rooms are only collected here. Nothing is shown and no display is
     * triggered.
     */
    public void DisplayMessageOtherRoomGiftCherFromService(String dateTime,String senderId,String senderName, String message, String typePubGift,String pic,String nbrGift, String roomName,String senderBagde) {
        pubGiftCherOtherRoomList.add(new PubGift(dateTime,senderId,senderName,
                message,typePubGift,pic,nbrGift,roomName,senderBagde));
    }
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // The texture can become available before the player exists. In that case the surface
            // is not attached here.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(new Surface(surface));
            }
        } catch (Exception ignored){}
    }

    /**
     * The manager message list is reset first, and the room is then entered through the same path
     * used from a gift banner.
     */
    public void getThemeByUserRoom(String roomId){
        LiveVar.initListManagersmessageRmList();
        goToRoomFromPub(roomId);
    }

    /**
     * Asks the server whether the current user may enter roomId. If so, it joins the CometChat
     * group and restarts this activity for that room.
     */
    public void goToRoomFromPub(String roomId) {
        String url = utils.baseURLChatroom+"X1SQDF57H5GY7H5NJ8U7JHGY";
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("RTDEVGTBGYU", roomId);
            jsonBodyObj.put("FSZO7R41EYH", utils.getCurrentUser().getUserCodeParrainage());
        }catch (JSONException ignored){
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj, v -> {
            try {
                // The loading dialog is closed first whatever the server answered. It is wrapped
                // in a try because it may be null or already gone.
                alertDialogLoad.dismiss();
            }catch (Exception ignored) {}
            try {
                // The server sends its flags as strings, so only the exact text "true" counts as
                // set.
                if (v.getString("block").equals("true")) {
                    Toast.makeText(getApplicationContext(), R.string.blockedFromRoom, Toast.LENGTH_LONG).show();
                } else {
                    // The comparison is strict, so a room whose affiliation_count equals
                    // maxAffiliations counts as full. For example, 10 of 10 is full and sends the
                    // user to the principal-code branch below.
                    if (v.getInt("affiliation_count") < v.getInt("maxAffiliations")) {
                        String roomBackground = v.getString("background");
                        String roomImage = v.getString("image");
                        String roomName = v.getString("name");
                        String roomUserId = v.getString("owner");
                        // Password rooms never reach joinGroup from this method. The popup
                        // collects the password and hands it to confirmAndJoin.
                        if (v.getString("isPassword").equals("true")) {
                            // The popup is shown only while the activity is not finishing, because
                            // a dialog cannot be attached to a window that is going away.
                            if (!isFinishing()) {
                                openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground);
                            }
                        } else {
                            // Both tokens are stored before the join starts, so they are in place
                            // when the relaunched activity opens the room.
                            utils.setTokenMicro(v.getString("token_uid"),getApplicationContext());
                            utils.setTokenRoom(v.getString("token_room"),getApplicationContext());
                            LiveVar.initListManagersmessageRmList();
                            // Before the new room is joined, this instance leaves the
                            // expensive-gift channel of the room it is showing now.
                            monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                            if (receiver != null) {
                                // The local receiver is unregistered before the join, so
                                // broadcasts for the current room stop reaching this instance
                                // before it is replaced.
                                utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
                            }

                            CometChat.CallbackListener<Group> listener;
                            // The group is joined as "public" with an empty password. That is
                            // valid here because password rooms took the branch above.
                            CometChat.joinGroup(roomId, "public", "", listener = new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group successfulGroup) {
                                    try{
                                        // The voice channel is left while the service is still
                                        // bound. The unbind comes after it because the call needs
                                        // the service.
                                        monServiceRoomChatting.leaveChannelVoice();
                                        try {
                                            unbindService(serviceConnection);
                                        }catch (Exception ignored){}
                                        try{
                                            JSONArray jsonArray = v.getJSONArray("listAdmin");
                                            utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                            // The admin flag is kept as the string "true" or
                                            // "false". It becomes "true" only if the current
                                            // user's code is in listAdmin, and an empty list
                                            // leaves it "false".
                                            String test ="false";
                                            for (int i =0; i < jsonArray.length();i++){
                                                String u = jsonArray.getString(i);
                                                if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                    test = "true";
                                                }
                                                // Only admins not already known to LiveVar are
                                                // inserted. Each insert runs on the live-data pool
                                                // thread and gets its own id, so its disposable is
                                                // released on both completion and error.
                                                AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                if (admin == null) {
                                                    // The id is taken before the task is created, so
                                                    // both the completion callback and the error
                                                    // callback can dispose exactly this task.
                                                    long localeId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                            ,localeId);
                                                }
                                            }
                                            // Only entries in utils.setAllRoom whose id matches
                                            // roomId are touched.
                                            for(RoomData data: utils.setAllRoom){
                                                // The room record is written to the database and to
                                                // memory only when its stored admin flag differs
                                                // from the computed one. When they match, no write
                                                // happens.
                                                if(data.getId().equals(roomId)&&!data.getIsAdmin().equals(test)){
                                                    long localeId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,test)
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                            ,localeId);
                                                    data.setIsAdmin(test);
                                                }
                                            }
                                        }catch(JSONException ignored){
                                        }
                                        // Music is stopped before this instance is torn down, so
                                        // the stream does not keep playing while the new room
                                        // starts.
                                        displayMusicStream("stopMusic", "false");
                                        utils.setRoomMessage(v.getString("statusMessage"));
                                        utils.setGameInRoomState(v.getString("statusGame"));
                                        beforeFinish();
                                        Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                        i.putExtra("roomBackground",roomBackground);
                                        // The extra "roomName" carries the room id, and
                                        // "roomNameName" carries the display name. The receiving
                                        // activity reads them under these keys.
                                        i.putExtra("roomName",roomId);
                                        i.putExtra("roomNameName",roomName);
                                        i.putExtra("roomUserId",roomUserId);
                                        i.putExtra("roomImage",roomImage);
                                        // NEW_TASK together with CLEAR_TASK starts the room screen
                                        // in a fresh task and removes this instance and everything
                                        // under it. The finish() that follows ends this instance
                                        // as well.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);
                                        finish();
                                    }catch (Exception ignored){}
                                }
                                @Override
                                public void onError(CometChatException e) {
                                    if(e.getMessage()!= null){
                                        // An "already joined" error from CometChat is handled like
                                        // a successful join and relaunches into the room. It is
                                        // recognised only by this text in the message, so any
                                        // other error does nothing here.
                                        if(e.getMessage().contains("has already joined the group")) {
                                            try{
                                                try{
                                                    JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                    String test ="false";
                                                    for (int i =0; i < jsonArray.length();i++){
                                                        String u = jsonArray.getString(i);
                                                        if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                            test = "true";
                                                        }
                                                        AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                        if (admin == null) {
                                                            long localeId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                    ,localeId);
                                                        }
                                                    }
                                                    for(RoomData data: utils.setAllRoom){
                                                        if(data.getId().equals(roomId) && !data.getIsAdmin().equals(test)){
                                                            long localeId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,test)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                    ,localeId);
                                                            data.setIsAdmin(test);
                                                        }
                                                    }
                                                }catch(JSONException ignored){
                                                }

                                                // Unlike the success path, this path does not unbind
                                                // the service before relaunching.
                                                monServiceRoomChatting.leaveChannelVoice();
                                                utils.setRoomMessage(v.getString("statusMessage"));
                                                displayMusicStream("stopMusic", "false");
                                                beforeFinish();
                                                Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                i.putExtra("roomBackground",roomBackground);
                                                i.putExtra("roomName",roomId);
                                                i.putExtra("roomNameName",roomName);
                                                i.putExtra("roomUserId",roomUserId);
                                                i.putExtra("roomImage",roomImage);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(i);
                                                finish();
                                            }catch (Exception ignored){}

                                        }
                                    }
                                }
                            });
                        }
                    }else{
                        // A full room can still be entered, but only when the principal code
                        // contains the current user's code. Everyone else gets the roomNotEmpty
                        // toast and stays where they are.
                        if(utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            String roomBackground = v.getString("background");
                            String roomImage = v.getString("image");
                            String roomName = v.getString("name");
                            String roomUserId = v.getString("owner");
                            if (v.getString("isPassword").equals("true")) {
                                if (!isFinishing()) {
                                    openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground);
                                }
                            } else {
                                utils.setTokenMicro(v.getString("token_uid"),getApplicationContext());
                                utils.setTokenRoom(v.getString("token_room"),getApplicationContext());
                                LiveVar.initListManagersmessageRmList();
                                monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                                if (receiver != null) {
                                    utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
                                }
                                CometChat.CallbackListener<Group> listener;
                                CometChat.joinGroup(roomId, "public", "", listener = new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group successfulGroup) {
                                        try{
                                            try{
                                                JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                String test = "false";
                                                for (int i =0; i < jsonArray.length();i++){
                                                    String u = jsonArray.getString(i);
                                                    if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                        test = "true";
                                                    }
                                                    AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                    if (admin == null) {
                                                        long localeId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                ,localeId);
                                                    }
                                                }
                                                for(RoomData data: utils.setAllRoom){
                                                    if(data.getId().equals(roomId) && !data.getIsAdmin().equals(test)){
                                                        long localeId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,test)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                ,localeId);
                                                        data.setIsAdmin(test);
                                                    }
                                                }
                                            }catch(JSONException ignored){
                                            }
                                            // Within this principal-code branch, the success and
                                            // "already joined" paths do the same work in the same
                                            // order.
                                            monServiceRoomChatting.leaveChannelVoice();
                                            utils.setRoomMessage(v.getString("statusMessage"));
                                            displayMusicStream("stopMusic", "false");
                                            beforeFinish();
                                            Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            i.putExtra("roomBackground",roomBackground);
                                            i.putExtra("roomName",roomId);
                                            i.putExtra("roomNameName",roomName);
                                            i.putExtra("roomUserId",roomUserId);
                                            i.putExtra("roomImage",roomImage);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            finish();
                                        }catch (Exception ignored){}
                                    }
                                    @Override
                                    public void onError(CometChatException e) {
                                        if(e.getMessage()!= null){
                                            if(e.getMessage().contains("has already joined the group")) {
                                                try{
                                                    try{
                                                        JSONArray jsonArray = v.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(v.getString("superAdmin"),getApplicationContext());
                                                        String test ="false";
                                                        for (int i =0; i < jsonArray.length();i++){
                                                            String u = jsonArray.getString(i);
                                                            if(utils.getCurrentUser().getUserCodeParrainage().equals(u)){
                                                                test = "true";
                                                            }
                                                            AdminRoom admin = LiveVar.getAdminRoomByUserId(u);
                                                            if (admin == null) {
                                                                long localeId = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, u))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                        ,localeId);
                                                            }
                                                        }
                                                        for(RoomData data: utils.setAllRoom){
                                                            if(data.getId().equals(roomId) && !data.getIsAdmin().equals(test)){
                                                                long localeId = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId,test)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {LiveVar.diposeTask(localeId);}, throwable -> {LiveVar.diposeTask(localeId);})
                                                                        ,localeId);
                                                                data.setIsAdmin(test);
                                                            }
                                                        }
                                                    }catch(JSONException ignored){
                                                    }
                                                    monServiceRoomChatting.leaveChannelVoice();
                                                    utils.setRoomMessage(v.getString("statusMessage"));
                                                    displayMusicStream("stopMusic", "false");
                                                    beforeFinish();
                                                    Intent i = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                    i.putExtra("roomBackground",roomBackground);
                                                    i.putExtra("roomName",roomId);
                                                    i.putExtra("roomNameName",roomName);
                                                    i.putExtra("roomUserId",roomUserId);
                                                    i.putExtra("roomImage",roomImage);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();
                                                }catch (Exception ignored){}

                                            }
                                        }
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),R.string.roomNotEmpty,Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException ignored) {}
        }, error -> Log.e("VOLLEY***v", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body. jsonBodyObj must not change
                // after this request is created, or the headers would describe a different body
                // from the one sent.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBodyObj.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley delivers the response and the error listener on the main thread, so the dialog,
        // Toast and startActivity calls above run there.
        MyApplication.getRequestQueue().add(getRequest);
    }

    /**
     * Builds a cancelable password dialog for the room. The room details are passed through
     * unchanged to confirmAndJoin.
     */
    public void openPopupPassword(String roomId,String roomName,String roomUserId,String roomImage,String roomBackground){
        View mView = LayoutInflater.from(RoomChattingActivity.this).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        mBuilder.setView(mView);
        mBuilder.setCancelable(true);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton cancelConfirm = mView.findViewById(R.id.confirmSend);
        EditText passwordToSend = mView.findViewById(R.id.passwordToSend);
        TextView showHidePW = mView.findViewById(R.id.showHidePW);
        showHidePW.setOnClickListener(view -> {
            // The identity check works because getInstance returns one shared instance, so a
            // password field shows masked text exactly when this instance is set.
            if(passwordToSend.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordToSend.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordToSend.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor to the start, so it is put back
            // after the last character.
            passwordToSend.setSelection(passwordToSend.getText().length());
        });
        // The dialog is stored in a field so that confirmAndJoin receives the same dialog and can
        // close it. Opening the popup again replaces the field.
        alertDialogSendPassword = mBuilder.create();
        // The window background is made transparent so the popup layout's own background and shape
        // show through.
        Objects.requireNonNull(alertDialogSendPassword.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogSendPassword.show();
        // The button with id confirmSend submits the form. It reads the text at click time, not
        // when the dialog opens.
        cancelConfirm.setOnClickListener(view -> confirmAndJoin(passwordToSend.getText().toString(),roomId,alertDialogSendPassword,roomName,roomUserId,roomImage,roomBackground));
    }
}
