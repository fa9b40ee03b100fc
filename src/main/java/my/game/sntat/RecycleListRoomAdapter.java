/*
 * Binds a list of RoomData to rows that show a room's name, id, online count, image and microphone
 * icon, and turns a tap on a row into a room entry that the server checks. A tap is first screened
 * on the device, then getThemeByUserRoom POSTs the room id and the user's code. The reply leads to
 * one of four outcomes: a block message, a full-room message, the password dialog, or joining the
 * CometChat group. openPopupPassword collects a password and hands it to confirmAndJoin, which
 * repeats the capacity and join logic against a second endpoint. Each successful join stores
 * tokens and room status in utils, records room admins through Room DAOs on a background scheduler
 * and starts RoomChattingActivity, while the tapped row stays disabled until a failure branch
 * re-enables it.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the host activity apart from context because dialogs are inflated and shown on the
 * activity, and several join paths finish that activity after starting the chat room screen.
 */
public class RecycleListRoomAdapter extends RecyclerView.Adapter<RecycleListRoomAdapter.MyViewHolder> {

    /**
     * Holds the most recently opened password dialog; each call to openPopupPassword replaces it,
     * and confirmAndJoin receives the instance as a parameter rather than reading this field.
     */
    AlertDialog alertDialogPassword;
    /**
     * Used for Glide, toasts, DAOs and starting RoomChattingActivity, so it may be a non-activity
     * context; the intents add FLAG_ACTIVITY_NEW_TASK for that reason.
     */
    private final Context context;
    RequestOptions requestOptions;
    /**
     * Owner of the password dialog window and the activity that gets finished once an
     * already-joined or password-confirmed entry succeeds.
     */
    Activity myAct;
    /**
     * Obtained from AppDatabase.getInstance, so every adapter shares the same database object and
     * the two DAOs below.
     */
    AppDatabase db;
    AdminRoomDao adminRoomDao;
    AllRoomsDao allRoomsDao;

    /**
     * The constructor stores the caller's list reference without copying it, so rows reflect
     * whatever the caller puts in that list, indexed by adapter position.
     */
    private final List<RoomData> rooms;

    // constructor

    public RecycleListRoomAdapter(Context context, List<RoomData> rooms, Activity myAct) {
        this.context = context;
        this.rooms = rooms;
        // Side effect of constructing the adapter: opens the private "UserTel" preferences and
        // assigns them to a static field on utils.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        this.myAct = myAct;
        // One options object is reused for every image load in onBindViewHolder.
        requestOptions = new RequestOptions();
        // RESOURCE caching stores the decoded and transformed image, which here is the 500x500
        // center-cropped bitmap, so scrolling back to a row reuses the cropped result.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * The id equals the adapter position, so it is not tied to a room and changes whenever the
     * list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Fills one row and installs its tap handler; the handler captures this position's RoomData,
     * so it acts on the room that was bound, not on whatever later sits at that index.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        RoomData item = rooms.get(position);

        holder.nameRoom.setText(item.getName());
        // The online count is kept as a String; the tap handler compares it with "-" and otherwise
        // parses it as an integer.
        holder.countAllUser.setText(item.getNumberOnline());
        holder.idRoom.setText(item.getId());
        // Loads the room image into the row, cropped to fill a 500x500 target before the shared
        // disk-cache options apply.
        Glide.with(context).load(item.getImage()).centerCrop().override(500, 500).apply(requestOptions).into(holder.roomImage);

        // The microphone flag is compared as the string "true"; any other value, including
        // "false", hides the icon and frees its space with GONE.
        if(item.getMicro().equals("true")){
            holder.microRoomexistIV.setVisibility(View.VISIBLE);
        }else{
            holder.microRoomexistIV.setVisibility(View.GONE);
        }
        // Screens the tap locally before any network call: the "-" count, principal-code users and
        // the room-full check are decided in that order.
        holder.selectedRoomLL.setOnClickListener(t -> {
            // While the count still reads "-" the tap only shows a toast and no request is sent,
            // so the row stays enabled.
            if(item.getNumberOnline().equals("-")){
                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
            }else{
                List<String> myPrinCode = utils.getPrincipalCode(context);
                // Users whose code is in the principal codes skip the client-side full-room check
                // entirely.
                if(myPrinCode.contains(utils.getCurrentUser().getUserCodeParrainage())){
                    // Disabling the row before the request stops repeated taps from sending
                    // parallel join requests; the request's failure branches turn it back on.
                    holder.selectedRoomLL.setEnabled(false);
                    getThemeByUserRoom(item.getId(), item.getName(), item.getOwnerId(), item.getImage(), holder.selectedRoomLL, item.getBackground(), holder.countAllUser);
                }else if(Integer.valueOf(item.getNumberOnline()) >= item.getMaxUser()){
                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                }else{
                    // Same entry path as the principal-code branch, reached only when the local
                    // count is below the limit.
                    holder.selectedRoomLL.setEnabled(false);
                    getThemeByUserRoom(item.getId(), item.getName(), item.getOwnerId(), item.getImage(), holder.selectedRoomLL, item.getBackground(), holder.countAllUser);
                }
            }
        });

    }

    /**
     * Asks the server whether the user may enter idRoom and acts on the JSON reply; the row and
     * count views are passed in so each branch can re-enable the row or correct the displayed
     * count.
     */
    public void getThemeByUserRoom(String idRoom, String nameRoom, String ownerRoom, String imageRoom,
                                   LinearLayout selectedRoomLL,
                                   String backgroundRoom, TextView countAllUser){
        // Fixed endpoint path appended to utils.baseURLChatroom; the body carries the room id and
        // the current user's code under the keys below.
        String postUrl = utils.baseURLChatroom + "HBJ7T5F58E58SA08A9DESRFG";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("RTDEVGTBGYU", idRoom);
            // The user's code is read with utils.getCurrentUserNotif, while the later checks in
            // this method compare against utils.getCurrentUser.
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers this listener on the main thread, which is why it can touch views, show
        // toasts and start activities directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, jsonBody,
            response -> {

                try {
                    // The block flag is checked before capacity or password, so a blocked user
                    // sees the block toast even when the room is full or password protected.
                    if(response.getString("block").equals("true")){
                        selectedRoomLL.setEnabled(true);
                        Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();
                    }else if(response.getInt("affiliation_count") < response.getInt("maxAffiliations")){
                        if(response.getString("isPassword").equals("true")){
                            // When the host activity is finishing no dialog is shown, because the
                            // dialog needs a live activity window.
                            if(!myAct.isFinishing()){
                                openPopupPassword(idRoom, nameRoom, ownerRoom, imageRoom, backgroundRoom, selectedRoomLL, countAllUser);
                            }
                        }else{
                            // Both tokens from the reply are stored through utils before the
                            // CometChat join starts, so they are already saved when either join
                            // callback runs.
                            utils.setTokenMicro(response.getString("token_uid"), context);
                            utils.setTokenRoom(response.getString("token_room"), context);
                            // Joins the CometChat group named by the room id as a public group
                            // with an empty password; navigation happens only inside these
                            // callbacks.
                            CometChat.joinGroup(idRoom, "public", "", new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group group) {

                                    try {
                                        try{
                                            // Kept as the strings "true" or "false" so it can be
                                            // compared directly with RoomData.getIsAdmin.
                                            String amIAdmin = "false";
                                            // A missing listAdmin throws into the inner catch,
                                            // which skips the whole admin sync but still lets the
                                            // code below open the room.
                                            JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                            utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                            for(int i = 0; i < moderatorsArr.length(); i++){
                                                String currentIdUser = moderatorsArr.getString(i).toString();
                                                // The cache lookup takes only the user id, so any
                                                // cached AdminRoom for that user, whatever room it
                                                // names, causes the insert below to be skipped.
                                                AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(currentIdUser);
                                                // Sets amIAdmin when the current user's code appears
                                                // among the listed admins; for example, with
                                                // listAdmin ["A1","B2"] and a current code of "B2"
                                                // it ends as "true".
                                                if(utils.getCurrentUser().getUserCodeParrainage().equals(currentIdUser)){
                                                    amIAdmin = "true";
                                                }
                                                if(resultRoom == null){
                                                    // Each Rx insert is registered in LiveVar under a
                                                    // fresh task id and removed by that id on completion
                                                    // or error, so finished subscriptions do not stay
                                                    // tracked.
                                                    long newTaskId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(
                                                            adminRoomDao.add(new AdminRoom(idRoom, currentIdUser))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                            newTaskId
                                                    );
                                                }

                                            }

                                            // Only the in-memory rooms with this id whose admin
                                            // flag differs are written, so an unchanged flag
                                            // causes no database write.
                                            for (RoomData item : utils.setAllRoom) {
                                                if(item.getId().equals(idRoom) && !item.getIsAdmin().equals(amIAdmin)){
                                                    long newTaskId = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(
                                                            allRoomsDao.setRoomAdmin(idRoom, amIAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                            newTaskId
                                                    );
                                                    // The in-memory RoomData flag is updated right away,
                                                    // without waiting for the database write that was
                                                    // just scheduled.
                                                    item.setIsAdmin(amIAdmin);
                                                }
                                            }
                                        } catch (JSONException err) {

                                        }
                                        // Room status is stored before the activity starts; if
                                        // either key is missing, the JSONException reaches the
                                        // outer catch and the room screen is not opened.
                                        utils.setRoomMessage(response.getString("statusMessage"));
                                        utils.setGameInRoomState(response.getString("statusGame"));
                                        Intent intent = new Intent(context, RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", backgroundRoom);
                                        // The "roomName" extra carries the room id, while the
                                        // display name travels as "roomNameName".
                                        intent.putExtra("roomName", idRoom);
                                        intent.putExtra("roomNameName", nameRoom);
                                        intent.putExtra("roomUserId", ownerRoom);
                                        intent.putExtra("roomImage", imageRoom);
                                        // NEW_TASK permits starting the activity from a
                                        // non-activity context, and CLEAR_TOP removes activities
                                        // above an existing RoomChattingActivity in its task.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }catch (Exception ex){

                                    }

                                }

                                @Override
                                public void onError(CometChatException e) {

                                    // An "already joined" error is handled like a successful join,
                                    // running the same admin sync and navigation, because the user
                                    // is already a member of the group.
                                    if(e.getMessage().contains("has already joined the group")){

                                        try {
                                            try{
                                                String amIAdmin = "false";
                                                JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                for(int i = 0; i < moderatorsArr.length(); i++){
                                                    String currentIdUser = moderatorsArr.getString(i).toString();
                                                    AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(currentIdUser);
                                                    if(utils.getCurrentUser().getUserCodeParrainage().equals(currentIdUser)){
                                                        amIAdmin = "true";
                                                    }
                                                    if(resultRoom == null){
                                                        long newTaskId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(
                                                                adminRoomDao.add(new AdminRoom(idRoom, currentIdUser))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                newTaskId
                                                        );
                                                    }

                                                }

                                                for (RoomData item : utils.setAllRoom) {
                                                    if(item.getId().equals(idRoom) && !item.getIsAdmin().equals(amIAdmin)){
                                                        long newTaskId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(
                                                                allRoomsDao.setRoomAdmin(idRoom, amIAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                newTaskId
                                                        );
                                                        item.setIsAdmin(amIAdmin);
                                                    }
                                                }
                                            } catch (JSONException err) {

                                            }
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", backgroundRoom);
                                            intent.putExtra("roomName", idRoom);
                                            intent.putExtra("roomNameName", nameRoom);
                                            intent.putExtra("roomUserId", ownerRoom);
                                            intent.putExtra("roomImage", imageRoom);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            // On the already-joined path the hosting activity is
                                            // also finished after the room screen starts.
                                            myAct.finish();
                                        }catch (Exception err){

                                        }

                                    }else{
                                        // Any other CometChat error only re-enables the row, so
                                        // the user can tap again.
                                        selectedRoomLL.setEnabled(true);
                                    }

                                }
                            });
                        }
                    }else{
                        // Capacity is exceeded on the server side; principal-code users still go
                        // through the password or join flow, others get the full-room message.
                        List<String> myPrinCode = utils.getPrincipalCode(context);
                        if(myPrinCode.contains(utils.getCurrentUser().getUserCodeParrainage())){

                            // Principal-code users still face the password dialog when the room
                            // has one; only the capacity limit is waived for them.
                            if(response.getString("isPassword").equals("true")){
                                if(!myAct.isFinishing()){
                                    openPopupPassword(idRoom, nameRoom, ownerRoom, imageRoom, backgroundRoom, selectedRoomLL, countAllUser);
                                }
                            }else{
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Same join handling as the capacity-allowed path above, reached
                                // only for principal-code users in a full room.
                                CometChat.joinGroup(idRoom, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {

                                        // Mirrors the earlier success handler: admin sync, then
                                        // status storage and navigation, without finishing the
                                        // host activity.
                                        try {
                                            try{
                                                String amIAdmin = "false";
                                                JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                for(int i = 0; i < moderatorsArr.length(); i++){
                                                    String currentIdUser = moderatorsArr.getString(i).toString();
                                                    AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(currentIdUser);
                                                    if(utils.getCurrentUser().getUserCodeParrainage().equals(currentIdUser)){
                                                        amIAdmin = "true";
                                                    }
                                                    if(resultRoom == null){
                                                        long newTaskId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(
                                                                adminRoomDao.add(new AdminRoom(idRoom, currentIdUser))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                newTaskId
                                                        );
                                                    }

                                                }

                                                for (RoomData item : utils.setAllRoom) {
                                                    if(item.getId().equals(idRoom) && !item.getIsAdmin().equals(amIAdmin)){
                                                        long newTaskId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(
                                                                allRoomsDao.setRoomAdmin(idRoom, amIAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                newTaskId
                                                        );
                                                        item.setIsAdmin(amIAdmin);
                                                    }
                                                }
                                            } catch (JSONException err) {

                                            }
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", backgroundRoom);
                                            intent.putExtra("roomName", idRoom);
                                            intent.putExtra("roomNameName", nameRoom);
                                            intent.putExtra("roomUserId", ownerRoom);
                                            intent.putExtra("roomImage", imageRoom);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }catch (Exception ex){

                                        }

                                    }

                                    @Override
                                    public void onError(CometChatException e) {

                                        // The already-joined case again reuses the success steps
                                        // and finishes the host activity after starting the room
                                        // screen.
                                        if(e.getMessage().contains("has already joined the group")){

                                            try {
                                                try{
                                                    String amIAdmin = "false";
                                                    JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for(int i = 0; i < moderatorsArr.length(); i++){
                                                        String currentIdUser = moderatorsArr.getString(i).toString();
                                                        AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(currentIdUser);
                                                        if(utils.getCurrentUser().getUserCodeParrainage().equals(currentIdUser)){
                                                            amIAdmin = "true";
                                                        }
                                                        if(resultRoom == null){
                                                            long newTaskId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(
                                                                    adminRoomDao.add(new AdminRoom(idRoom, currentIdUser))
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                    newTaskId
                                                            );
                                                        }

                                                    }

                                                    for (RoomData item : utils.setAllRoom) {
                                                        if(item.getId().equals(idRoom) && !item.getIsAdmin().equals(amIAdmin)){
                                                            long newTaskId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(
                                                                    allRoomsDao.setRoomAdmin(idRoom, amIAdmin)
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                    newTaskId
                                                            );
                                                            item.setIsAdmin(amIAdmin);
                                                        }
                                                    }
                                                } catch (JSONException err) {

                                                }
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", backgroundRoom);
                                                intent.putExtra("roomName", idRoom);
                                                intent.putExtra("roomNameName", nameRoom);
                                                intent.putExtra("roomUserId", ownerRoom);
                                                intent.putExtra("roomImage", imageRoom);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            }catch (Exception err){

                                            }

                                        }else{
                                            // Re-enables the row for any CometChat error other
                                            // than "already joined".
                                            selectedRoomLL.setEnabled(true);
                                        }

                                    }
                                });
                            }
                        }else{
                            // A full room for a normal user re-enables the row and replaces the
                            // displayed count with the server's affiliation_count, so the list
                            // shows the newer figure.
                            selectedRoomLL.setEnabled(true);
                            countAllUser.setText(String.valueOf(response.getInt("affiliation_count")));
                            Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {

                }
            },
            error -> { Log.e("VOLLEY***v", error.toString());
                // A network or HTTP failure only logs and re-enables the row so the tap can be
                // retried.
                selectedRoomLL.setEnabled(true);
            }
        ){
            // Headers are built from the serialized body, so jsonBody must hold all fields before
            // the request is queued; changing it afterwards would make the headers differ from the
            // body Volley sends.
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Queues the request on the app-wide Volley queue and returns at once; all outcomes arrive
        // through the listeners above.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shows a password dialog for a protected room; confirming hands the typed text to
     * confirmAndJoin, and cancelling re-enables the tapped row.
     */
    public void openPopupPassword(String idRoom, String nameRoom, String owner, String imageRoom,
                                  String backgroundRoom, View vSelected, TextView tvCount){
        // Inflated from the activity rather than context so the dialog view picks up the
        // activity's theme; null parent means the dialog supplies the layout container.
        final View dialogView = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAct);
        alertDialog.setView(dialogView);
        // Cancelable lets back or an outside tap close the dialog, which fires the cancel listener
        // registered at the end of this method.
        alertDialog.setCancelable(true);

        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton confirmSend = (ImageButton) dialogView.findViewById(R.id.confirmSend);
        EditText passwordToSend = (EditText) dialogView.findViewById(R.id.passwordToSend);
        TextView showHidePW = (TextView) dialogView.findViewById(R.id.showHidePW);
        showHidePW.setOnClickListener(t -> {
            // Compares by identity with the shared PasswordTransformationMethod instance: when
            // text is masked it switches to plain display and the "ofmp" background, otherwise
            // back to masked with "showmp".
            if (passwordToSend.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordToSend.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordToSend.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // of the typed text.
            passwordToSend.setSelection(passwordToSend.getText().length());
        });


        alertDialogPassword = alertDialog.create();
        // The window background is made transparent so only the inflated layout's own background
        // is drawn around the dialog.
        alertDialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogPassword.show();


        // Each press sends a new check; the dialog stays open until a reply branch dismisses it.
        confirmSend.setOnClickListener(r -> {
            confirmAndJoin(passwordToSend.getText().toString(), idRoom, alertDialogPassword, nameRoom, owner, imageRoom, backgroundRoom, vSelected, tvCount);
        });

        // Only cancellation re-enables the row; dismiss() does not fire this listener, so
        // confirmAndJoin re-enables the view itself on the branches that keep the user on this
        // screen.
        alertDialogPassword.setOnCancelListener(dialog -> { vSelected.setEnabled(true); });
    }

    /**
     * Sends the typed password with the room id and user code, then on acceptance performs the
     * same capacity check and group join as getThemeByUserRoom, but without updating the in-memory
     * admin flag and always finishing the host activity after navigation.
     */
    public void confirmAndJoin(String passwordRoom, String idRoom, AlertDialog alertDialog, String nameRoom, String userId,
                               String imageRoom, String backgroundRoom, View view, TextView tvCount){
        // A second fixed endpoint path; unlike the first request, this body also carries the
        // password.
        String postUrl = utils.baseURLChatroom + "YF0Z1E587D87ER5THUJZWAZD";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("SEHDJKHEDNBC", passwordRoom);
            jsonBody.put("RTDEVGTBGYU", idRoom);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, postUrl, jsonBody,
                response -> {

                    try{
                        // A reply without a "password" key means the password was accepted; a
                        // reply that contains it leads to the incorrect-password branch near the
                        // end.
                        if(!response.has("password")){

                            // Capacity is checked again on this reply, since the room may have
                            // filled while the dialog was open.
                            if(response.getInt("affiliation_count") < response.getInt("maxAffiliations")){

                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);

                                // Group join as in getThemeByUserRoom; both callbacks below end by
                                // dismissing the dialog.
                                CometChat.joinGroup(idRoom, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {

                                        try {
                                            try{
                                                // Only AdminRoom rows are recorded on this path; no
                                                // amIAdmin flag is computed and utils.setAllRoom is
                                                // not touched.
                                                JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                for(int i = 0; i < moderatorsArr.length(); i++){
                                                    AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(moderatorsArr.getString(i).toString());
                                                    if(resultRoom == null){
                                                        long newTaskId = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(
                                                                adminRoomDao.add(new AdminRoom(idRoom, moderatorsArr.getString(i).toString()))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                newTaskId
                                                        );
                                                    }

                                                }
                                            } catch (JSONException err) {

                                            }
                                            // The dialog is dismissed before navigation; the row
                                            // stays disabled because the host activity is finished
                                            // right after.
                                            alertDialog.dismiss();

                                            // Plain copy of the parameter used for the intent
                                            // extra; it holds the same value.
                                            String finalBackgroundRoom = backgroundRoom;
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", finalBackgroundRoom);
                                            intent.putExtra("roomName", idRoom);
                                            intent.putExtra("roomNameName", nameRoom);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", imageRoom);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            // Unlike the non-password success path, a
                                            // password-confirmed entry always finishes the host
                                            // activity.
                                            myAct.finish();
                                        }catch (Exception ex){
                                            // If status keys are missing or navigation fails, the
                                            // dialog is closed but the row remains disabled.
                                            alertDialog.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onError(CometChatException e) {

                                        // An "already joined" error again counts as success: admin
                                        // rows, dismissal, navigation and finish run as in
                                        // onSuccess.
                                        if(e.getMessage().contains("has already joined the group")){

                                            try {
                                                try{
                                                    JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for(int i = 0; i < moderatorsArr.length(); i++){
                                                        AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(moderatorsArr.getString(i).toString());
                                                        if(resultRoom == null){
                                                            long newTaskId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(
                                                                    adminRoomDao.add(new AdminRoom(idRoom, moderatorsArr.getString(i).toString()))
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                    newTaskId
                                                            );
                                                        }

                                                    }
                                                } catch (JSONException err) {

                                                }
                                                alertDialog.dismiss();

                                                String finalBackgroundRoom = backgroundRoom;
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", finalBackgroundRoom);
                                                intent.putExtra("roomName", idRoom);
                                                intent.putExtra("roomNameName", nameRoom);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", imageRoom);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            }catch (Exception err){
                                                alertDialog.dismiss();
                                            }

                                        }else{
                                            // Other CometChat errors re-enable the row and close
                                            // the dialog so the user can try again.
                                            view.setEnabled(true);
                                            alertDialog.dismiss();
                                        }

                                    }
                                });

                            }else{
                                // Room full after the password step: principal-code users still
                                // join, others get the full-room branch below.
                                List<String> myPrinCode = utils.getPrincipalCode(context);
                                // The same principal-code rule lets these users past a full room
                                // after the password step.
                                if(myPrinCode.contains(utils.getCurrentUser().getUserCodeParrainage())){

                                    utils.setTokenMicro(response.getString("token_uid"), context);
                                    utils.setTokenRoom(response.getString("token_room"), context);
                                    // Same join callbacks as the capacity-allowed path in this
                                    // method, used only for principal-code users.
                                    CometChat.joinGroup(idRoom, "public", "", new CometChat.CallbackListener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {

                                            try {
                                                try{
                                                    JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for(int i = 0; i < moderatorsArr.length(); i++){
                                                        AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(moderatorsArr.getString(i).toString());
                                                        if(resultRoom == null){
                                                            long newTaskId = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(
                                                                    adminRoomDao.add(new AdminRoom(idRoom, moderatorsArr.getString(i).toString()))
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                    newTaskId
                                                            );
                                                        }

                                                    }
                                                } catch (JSONException err) {

                                                }
                                                alertDialog.dismiss();

                                                String finalBackgroundRoom = backgroundRoom;
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", finalBackgroundRoom);
                                                intent.putExtra("roomName", idRoom);
                                                intent.putExtra("roomNameName", nameRoom);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", imageRoom);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            }catch (Exception ex){
                                                alertDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onError(CometChatException e) {

                                            if(e.getMessage().contains("has already joined the group")){

                                                try {
                                                    try{
                                                        JSONArray moderatorsArr= response.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                        for(int i = 0; i < moderatorsArr.length(); i++){
                                                            AdminRoom resultRoom = LiveVar.getAdminRoomByUserId(moderatorsArr.getString(i).toString());
                                                            if(resultRoom == null){
                                                                long newTaskId = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(
                                                                        adminRoomDao.add(new AdminRoom(idRoom, moderatorsArr.getString(i).toString()))
                                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(() -> { LiveVar.diposeTask(newTaskId); }, throwable -> { LiveVar.diposeTask(newTaskId); }),
                                                                        newTaskId
                                                                );
                                                            }

                                                        }
                                                    } catch (JSONException err) {

                                                    }
                                                    alertDialog.dismiss();

                                                    String finalBackgroundRoom = backgroundRoom;
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    utils.setGameInRoomState(response.getString("statusGame"));
                                                    Intent intent = new Intent(context, RoomChattingActivity.class);
                                                    intent.putExtra("roomBackground", finalBackgroundRoom);
                                                    intent.putExtra("roomName", idRoom);
                                                    intent.putExtra("roomNameName", nameRoom);
                                                    intent.putExtra("roomUserId", userId);
                                                    intent.putExtra("roomImage", imageRoom);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    context.startActivity(intent);
                                                    myAct.finish();
                                                }catch (Exception err){
                                                    alertDialog.dismiss();
                                                }

                                            }else{
                                                view.setEnabled(true);
                                                alertDialog.dismiss();
                                            }

                                        }
                                    });

                                }else{
                                    // Normal users in a full room get the row re-enabled, the
                                    // dialog closed, the count updated to the server's figure and
                                    // a full-room toast.
                                    view.setEnabled(true);
                                    alertDialog.dismiss();
                                    tvCount.setText(String.valueOf(response.getInt("affiliation_count")));
                                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                                }
                            }

                        }else{
                            // Incorrect password: the row is re-enabled and the dialog closed, so
                            // a new attempt starts from a fresh tap.
                            view.setEnabled(true);
                            alertDialog.dismiss();
                            Toast.makeText(context, R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){

                    }

                },
                error -> { Log.e("VOLLEY***v", error.toString()); }
        ){
            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the same serialized body, as in getThemeByUserRoom.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Queued on the shared request queue; the reply handlers above run later on the main
        // thread.
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }


    /**
     * Inflates one row with attachToRoot false, since RecyclerView adds the view to the parent
     * itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_list_search_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Looks up each row's child views once when the holder is created, so onBindViewHolder only
     * sets values and the click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameRoom, idRoom;
        public ImageView roomImage, microRoomexistIV;
        public LinearLayout selectedRoomLL;
        public TextView countAllUser;

        public MyViewHolder(View view) {
            super(view);
            nameRoom = view.findViewById(R.id.roomName);
            idRoom = view.findViewById(R.id.roomId);
            roomImage = view.findViewById(R.id.roomImage);
            selectedRoomLL = view.findViewById(R.id.selectedRoomLL);
            countAllUser = view.findViewById(R.id.countAllUser);
            microRoomexistIV = view.findViewById(R.id.microRoomexistIV);
        }

    }
}
