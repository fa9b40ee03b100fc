package my.game.sntat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat-room screen. One instance shows one room, named by the "roomName" extra. Joining another
 * room starts a fresh instance and finishes this one.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    //----------------------------------------Class Init----------------------------------------------------------------------
    AdminRoomDao adminRoomDao;
    /**
     * Identifies the room this instance shows. It is sent with gifts and used to leave the room
     * when switching.
     */
    String currentRoomName;
    String currentRoomNameName;
    private RoomChattingService monServiceRoomChatting;
    int i = 1;
    /**
     * This formatter uses the device's default time zone and is shared by the first
     * sendGiftToFriend overload.
     */
    SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    private BroadcastReceiver receiver;
    //--------------------------------------------------------------------------------------------------------------

    public void confirmAndJoin(String texteSaisit, String codeP, AlertDialog alert, String nomRoom, String nom, String image, String arrierePlan){
        // Checks the entered password and room capacity with the server. On acceptance, it joins
        // the CometChat group codeP and restarts this activity for that room.
        String urlConfirm = "YF0Z1E587D87ER5THUJZWAZDP";
        String url = utils.baseURLChatroom + urlConfirm;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SEHDJKHEDNBC", texteSaisit);
            jsonBody.put("RTDEVGTBGYU", codeP);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUser().getUserCodeParrainage());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try{
                // A response without a "password" key means the entered password was accepted.
                // When the key is present, the dialog closes and the incorrect-password message is
                // shown instead.
                if(!response.has("password")){ // pas de mot de passe
                    // The room has space while affiliation_count is below maxAffiliations. For
                    // example, 19 of 20 joins directly, but 20 of 20 falls through to the
                    // principal-code check below.
                    if(response.getInt("affiliation_count") < response.getInt("maxAffiliations")){
                        utils.setTokenMicro(response.getString("token_uid"),getApplicationContext());
                        utils.setTokenRoom(response.getString("token_room"),getApplicationContext());
                        LiveVar.initListManagersmessageRmList();
                        // The current room is left and its receiver unregistered before
                        // CometChat.joinGroup runs. Because of this order, any join error other
                        // than "already joined" leaves the user out of the old room with the
                        // dialog still open.
                        monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                        if(receiver != null){ utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver); }
                        CometChat.joinGroup(codeP, "public", "", new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    try{
                                        try{
                                            // This inner catch means a missing "listAdmin" or
                                            // "superAdmin" does not stop the room switch. If
                                            // "listAdmin" is missing, the super-admin flag is not
                                            // updated either.
                                            JSONArray jsonArray = response.getJSONArray("listAdmin");
                                            utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                            for(int i = 0; i < jsonArray.length(); i++){
                                                // An admin is inserted only if it is not already
                                                // cached, so repeated joins do not add duplicate
                                                // rows.
                                                if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                    // The insert runs on the live-data pool and is
                                                    // registered under idTask. That entry is removed
                                                    // whether the insert completes or fails.
                                                    long idTask = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                }
                                            }
                                        }catch (JSONException j){}
                                        monServiceRoomChatting.leaveChannelVoice();
                                        alert.dismiss();
                                        utils.setRoomMessage(response.getString("statusMessage")); // statut de la salle
                                        utils.setGameInRoomState(response.getString("statusGame")); // statut du jeu
                                        // Music is stopped and beforeFinish runs before the new
                                        // instance starts, so the old room's playback does not
                                        // overlap the new one.
                                        displayMusicStream("stopMusic","false"); // music
                                        beforeFinish();
                                        Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", arrierePlan);
                                        intent.putExtra("roomName", codeP);
                                        intent.putExtra("roomNameName", nomRoom);
                                        intent.putExtra("roomUserId", nom);
                                        intent.putExtra("roomImage", image);
                                        // NEW_TASK with CLEAR_TASK replaces the whole task with
                                        // the new room instance, so Back cannot return to the
                                        // previous room. finish() closes this one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }catch(Exception e){
                                        alert.dismiss();
                                    }
                                }
                                @Override
                                public void onError(CometChatException e) {
                                    // Already being a member of the group counts as a successful
                                    // join and runs the same room switch. Unlike onSuccess, this
                                    // path does not update the game state from "statusGame".
                                    if(e.getMessage()!=null && e.getMessage().contains("has already joined the group")){
                                        try{
                                            try{
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                for(int i = 0; i < jsonArray.length(); i++){
                                                    if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                    }
                                                }
                                            }catch (JSONException j){}
                                            monServiceRoomChatting.leaveChannelVoice();
                                            alert.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            displayMusicStream("stopMusic","false");
                                            beforeFinish();
                                            Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", arrierePlan);
                                            intent.putExtra("roomName", codeP);
                                            intent.putExtra("roomNameName", nomRoom);
                                            intent.putExtra("roomUserId", nom);
                                            intent.putExtra("roomImage", image);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }catch( Exception e1){
                                            alert.dismiss();
                                        }
                                    }
                                }
                        });
                    }else{
                        // The micro and room tokens are stored before the principal-code check, so
                        // they are saved even when entry to the full room is refused.
                        utils.setTokenMicro(response.getString("token_uid"),getApplicationContext());
                        utils.setTokenRoom(response.getString("token_room"),getApplicationContext());
                        String listManangerId = utils.getPrincipalCode(getApplicationContext());
                        // This is a substring test on the stored principal code. When a room is
                        // full, only a user whose code appears in it gets in.
                        if(listManangerId.contains(utils.getCurrentUser().getUserCodeParrainage())){
                            LiveVar.initListManagersmessageRmList();
                            monServiceRoomChatting.disjoinRoomFromPubCher(currentRoomName);
                            if(receiver != null){ utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver); }
                            CometChat.joinGroup(codeP, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try{
                                            try{
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                for(int i = 0; i < jsonArray.length(); i++){
                                                    if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                    }
                                                }
                                            }catch (JSONException j){}
                                            monServiceRoomChatting.leaveChannelVoice();
                                            alert.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            displayMusicStream("stopMusic","false");
                                            beforeFinish();
                                            Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", arrierePlan);
                                            intent.putExtra("roomName", codeP);
                                            intent.putExtra("roomNameName", nomRoom);
                                            intent.putExtra("roomUserId", nom);
                                            intent.putExtra("roomImage", image);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }catch(Exception e){
                                            alert.dismiss();
                                        }
                                    }
                                    @Override
                                    public void onError(CometChatException e) {
                                        if(e.getMessage()!=null && e.getMessage().contains("has already joined the group")){
                                            try{
                                                try{
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), getApplicationContext());
                                                    for(int i = 0; i < jsonArray.length(); i++){
                                                        if(LiveVar.getAdminRoomByUserId(jsonArray.getString(i)) == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(codeP, jsonArray.getString(i)))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(idTask), throwable -> {LiveVar.diposeTask(idTask);}), idTask);
                                                        }
                                                    }
                                                }catch (JSONException j){}
                                                monServiceRoomChatting.leaveChannelVoice();
                                                alert.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                displayMusicStream("stopMusic","false");
                                                beforeFinish();
                                                Intent intent = new Intent(getApplicationContext(), RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", arrierePlan);
                                                intent.putExtra("roomName", codeP);
                                                intent.putExtra("roomNameName", nomRoom);
                                                intent.putExtra("roomUserId", nom);
                                                intent.putExtra("roomImage", image);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                finish();
                                            }catch( Exception e1){
                                                alert.dismiss();
                                            }
                                        }
                                    }
                            });
                        }else{
                            alert.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.roomNotEmpty, Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    alert.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){}
            }, error -> {
                // Network errors are only logged. The dialog is not dismissed.
                Log.e("VOLLEY***v", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body, so the body must not change
                // after this request is created.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Add request to request queue
        MyApplication.getRequestQueue().add(request);
    }
    /**
     * Sends the selected gift to the user held in utils.connectedCodeP, from inside the current
     * room.
     */
    public void sendGiftToFriend(String number, String bodyToSend, String txt, String messageForFriend){
        String fromName = utils.getCurrentUser().getUserNom();
        // Names longer than 10 characters are cut to 9 plus "..." and prefixed with U+200F, the
        // right-to-left mark. For example, a 12-character name becomes the mark plus its first 9
        // characters plus "...", which is 13 characters. A name of exactly 10 characters is kept
        // whole.
        if(fromName.length() > 10){
            fromName = "\u200F"+fromName.substring(0,9)+"...";
        }
        String urlToSend = "UYGDFSCX2Z57Q87A7A8Q7Z/";
        String url = utils.baseURLChatroom + urlToSend + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id_cadeaux", utils.getIdSelectedGift());
            // The recipient comes from shared state here, not from a parameter.
            jsonBody.put("id_friend", utils.connectedCodeP);
            jsonBody.put("multi_gift", number);
            jsonBody.put("ELXLV5FRLGKTVG", currentRoomName);
            jsonBody.put("bodyToSend", bodyToSend);
            jsonBody.put("name_room", currentRoomNameName);
            // This uses the field formatter, which formats in the device's default time zone. The
            // other overload formats in GMT, so the same moment can give different "fromDate"
            // strings.
            jsonBody.put("fromDate", sdf.format(new Date()));
            jsonBody.put("fromName", fromName);
            // The badge is sent only when the user has one. Otherwise the key is absent from the
            // body.
            if(utils.getCurrentUser().getBadge() != null)jsonBody.put("fromBadge", utils.getCurrentUser().getBadge());
            jsonBody.put("BDJSENFHJFR", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
            jsonBody.put("JNFSJNJRNT", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
            jsonBody.put("HDBSJEHBFRRGFT", messageForFriend);
            jsonBody.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
        }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // A 7000 ms timeout with 0 retries means Volley sends the gift request at most once, so a
        // slow reply never causes a second gift.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Execute request
        MyApplication.getRequestQueue().add(request);

    }
    /**
     * Sends the selected gift to the explicit friendCodeP. The body is otherwise the same as the
     * other overload.
     */
    public void sendGiftToFriend(String number, String adminRoomCodeP, String friendCodeP, String bodyToSend, String messageForFriend){
        // This is a local formatter set to GMT, so it does not affect the field formatter used by
        // the other overload. The pattern yyyyMMdd_HHmmss gives 8 digits, an underscore, then 6
        // digits.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String fromName = utils.getCurrentUser().getUserNom();
        if(fromName.length() > 10){
            fromName = "\u200F"+fromName.substring(0,9)+"...";
        }
        String urlToSend = "UYGDFSCX2Z57Q87A7A8Q7Z/";
        String url = utils.baseURLChatroom + urlToSend + utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id_cadeaux", utils.getIdSelectedGift());
            // The recipient is the caller-supplied code, not utils.connectedCodeP.
            jsonBody.put("id_friend", friendCodeP);
            jsonBody.put("multi_gift", number);
            jsonBody.put("ELXLV5FRLGKTVG", currentRoomName);
            jsonBody.put("bodyToSend", bodyToSend);
            jsonBody.put("name_room", currentRoomNameName);
            jsonBody.put("fromDate", sdf.format(new Date()));
            jsonBody.put("fromName", fromName);
            if(utils.getCurrentUser().getBadge() != null)jsonBody.put("fromBadge", utils.getCurrentUser().getBadge());
            jsonBody.put("BDJSENFHJFR", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
            jsonBody.put("JNFSJNJRNT", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserImage());
            jsonBody.put("HDBSJEHBFRRGFT", messageForFriend);
            jsonBody.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserNom());
        }catch (JSONException j){}
        // Create Request
        JsonObjectRequest request =new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
        }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // As in the other overload, zero retries keep the gift POST from being sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Execute request
        MyApplication.getRequestQueue().add(request);

    }
}
