/*
 * Shows each favourite room as a grid cell and runs the join flow when a cell is tapped. getView
 * fills in the name, online count, picture and microphone marker, and a tap shows a loading dialog
 * that cannot be cancelled. getThemeByUserRoom then posts the room id and the user's code to the
 * chat server, and its answer leads to one of four outcomes: a block message, the password prompt
 * (openPopupPassword, then confirmAndJoin with a second POST), a full-room refusal, or a CometChat
 * group join. A successful join, or the "already joined" error, saves tokens and admin data,
 * starts RoomChattingActivity in a cleared task and finishes the hosting activity. Most failure
 * paths close the open dialog and re-enable the tapped cell through the shared specificRoomLayout
 * field.
 */
package my.game.sntat;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Objects;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter whose count, items and cells all come from roomList. The join requests it starts report
 * back through the dialog and view fields below, which later binds and taps overwrite.
 */
public class CustomRoomAdapterFav extends ArrayAdapter<RoomData> {


    /**
     * Each tap builds a new loading dialog into alertDialogSpecificRoom, and each prompt builds a
     * new alertDialogPassword. getThemeByUserRoom and confirmAndJoin take their dialog as a
     * parameter and dismiss that one.
     */
    AlertDialog alertDialogSpecificRoom, alertDialogPassword;
    /**
     * Read directly by getCount, getItem and getView. Positions from the grid must lie in
     * 0..size-1, because List.get throws outside that range.
     */
    List<RoomData> roomList;
    /**
     * Hosts the loading and password dialogs and is finished once the room screen starts. The
     * plain context field is used for inflating cells, toasts, Glide and starting that screen.
     */
    Activity myAct;
    GridView grid_view;
    /**
     * Layout id inflated for every cell. It must contain the five ids looked up in getView:
     * findViewById returns null for an id it cannot find, and the next call on that null throws.
     */
    int resource;
    Context context;
    /**
     * Glide options shared by every image load. DiskCacheStrategy.RESOURCE keeps the decoded,
     * transformed image on disk, so a cached 300x300 centre-cropped thumbnail is reused instead of
     * decoding the source again.
     */
    RequestOptions requestOptions;
    /**
     * Used only for background writes after a join: admin rows through adminRoomDao, and each
     * room's admin flag through allRoomsDao.
     */
    AdminRoomDao adminRoomDao;
    AllRoomsDao allRoomsDao;
    AppDatabase db;
    /**
     * Shared by all cells. getView points it at the newest cell's layout, a tap points it at the
     * tapped layout, and each re-enable call in the request callbacks acts on whatever it holds
     * when that callback runs.
     */
    RelativeLayout specificRoomLayout;

    /**
     * Keeps the list, hosting activity and layout id, fetches the database access objects once,
     * and prepares the image options used by every cell.
     */
    public CustomRoomAdapterFav(Context context, int resource, List<RoomData> objects, Activity myAct, GridView grid_view) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.roomList = objects;
        this.myAct = myAct;
        this.grid_view = grid_view;
        // Side effect of building the adapter: the static utils.sharedPreferencesTelNew is rebound
        // to the private "UserTel" preferences file.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        // The database handle and both access objects are fetched once here and reused by every
        // join started from this adapter.
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        requestOptions = new RequestOptions();
        // Configured once here; getView applies these options to every load.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }

    /**
     * The id is the position, so it names a slot in the list rather than a room, and it shifts
     * when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {

        // Reads roomList at each call, so the grid's count follows the list's current size.
        return roomList.size();
    }

    @Override
    public RoomData getItem(int position) {
        // Position-based lookup that matches getItemId.
        return roomList.get(position);
    }

    /**
     * Builds one cell. It binds the room's name, online count, picture and microphone marker, then
     * installs the tap handler that starts the join through getThemeByUserRoom. convertView is not
     * reused, so every call inflates a fresh view with its own listener and animation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the grid attaches the
        // returned view itself.
        View view = LayoutInflater.from(context).inflate(resource,parent,false);
        RoomData data = roomList.get(position);
        TextView roomNameTV = view.findViewById(R.id.roomNameTV);
        TextView numberUserTV = view.findViewById(R.id.numberUser);
        // The online count is kept as a String. The value "-" means the count is not known yet,
        // and the tap handler checks for it before sending anything.
        numberUserTV.setText(data.getNumberOnline());
        ImageView roomImageIV = view.findViewById(R.id.roomImageIV);
        GifImageView microIV = view.findViewById(R.id.microExistRoomIV);
        // Overwritten on every bind, so after scrolling the shared field points at the most
        // recently built cell until a tap reassigns it.
        specificRoomLayout = view.findViewById(R.id.specificRoomLayout);

        // Loads the room picture centre-cropped into a 300x300 target, with the adapter's
        // disk-cache options applied on top.
        Glide.with(context)
                .load(data.getImage())
                .centerCrop()
                .override(300, 300)
                .apply(requestOptions)
                .into(roomImageIV);
        // The name is always set. Only its animation depends on its length.
        roomNameTV.setText(data.getName());

        // Names longer than 10 characters get an endlessly repeating title animation. For example,
        // an 11-character name moves while a 10-character one stays still.
        if (data.getName().length() > 10) {
            Animation animTitle = AnimationUtils.loadAnimation(context, R.anim.anim_title_room);
            animTitle.setRepeatCount(Animation.INFINITE);
            roomNameTV.startAnimation(animTitle);
        }
        // Exact string comparison: only "true" shows the microphone GIF. Any other value, such as
        // "false" or "TRUE", hides it, and GONE also frees its space in the layout.
        if (data.getMicro().equals("true")) {

            microIV.setVisibility(View.VISIBLE);

        } else {
            microIV.setVisibility(View.GONE);

        }


        // The handler captures this cell's data and numberUserTV, so a later full-room answer
        // writes the server's count into this cell's text.
        specificRoomLayout.setOnClickListener(v -> {
            // Points the shared field at the tapped layout so the callbacks that re-enable
            // specificRoomLayout reach this cell, unless a later bind or tap reassigns it before
            // the response arrives.
            specificRoomLayout = (RelativeLayout) v;
            // The loading dialog cannot be cancelled, so it stays up until some callback dismisses
            // it; each exit path below has to close it.
            View alertLayout = LayoutInflater.from(myAct).inflate(R.layout.display_load, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
            builder.setView(alertLayout);
            builder.setCancelable(false);
            alertLayout.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            alertDialogSpecificRoom = builder.create();
            alertDialogSpecificRoom.setCancelable(false);
            // requireNonNull fails at once if the dialog has no window. The transparent background
            // leaves only the loading layout visible.
            Objects.requireNonNull(alertDialogSpecificRoom.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSpecificRoom.show();
            // A "-" count stops the tap here: the dialog is dismissed right after being shown, a
            // toast appears, no request is sent and the cell stays enabled.
            if (data.getNumberOnline().equals("-")) {

                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
                alertDialogSpecificRoom.dismiss();
            } else {

                // When the principal code contains the current user's code, the local capacity
                // check is skipped and the request goes out whatever the cached count is.
                if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {

                    // The cell stays disabled until a callback re-enables it, which blocks a
                    // second tap from sending a duplicate request while the first is pending.
                    v.setEnabled(false);
                    specificRoomLayout.setEnabled(false);
                    getThemeByUserRoom(data.getId(), data.getName(), data.getOwnerId(), data.getImage(),
                            data.getBackground(), v, alertDialogSpecificRoom, numberUserTV);

                } else {
                    // Local capacity check on the cached count. For example, "12" with maxUser 12
                    // is refused with a toast and no request, while "11" sends the request. The
                    // server then checks again with fresh numbers.
                    if (Integer.parseInt(data.getNumberOnline()) >= data.getMaxUser()) {
                        Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        alertDialogSpecificRoom.dismiss();

                    } else {
                        v.setEnabled(false);
                        specificRoomLayout.setEnabled(false);
                        getThemeByUserRoom(data.getId(), data.getName(), data.getOwnerId(), data.getImage(),
                                data.getBackground(), v, alertDialogSpecificRoom, numberUserTV);

                    }
                }


            }

        });

        // The listener and animation are already attached, so the grid gets a fully bound cell.
        return view;
    }

    /**
     * Asks the chat server whether the user may enter roomId, then routes the answer to a block
     * message, the password prompt, a full-room refusal, or a CometChat join that opens the room.
     * Volley delivers both callbacks on the main thread. viewInfo and numberUser are the tapped
     * cell's layout and count text, and alertDial is the loading dialog shown by the caller.
     */
    public void getThemeByUserRoom(String roomId, String roomName, String roomUserId, String roomImage
            , String roomBackground, View viewInfo, AlertDialog alertDial, TextView numberUser) {

        // A fixed path appended to the chatroom base URL; confirmAndJoin uses the same base with
        // another path.
        String url = utils.baseURLChatroom + "HBJ7T5F58E58SA08A9DESRFG";
        JSONObject jsonBody = new JSONObject();


        // The body carries the room id and the current user's code. A JSONException is swallowed,
        // and the request still goes out with whatever fields were set.
        try {
            jsonBody.put("RTDEVGTBGYU", roomId);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }


        // POST with the JSON body. The response handler reads string and int fields by name, and a
        // missing or wrongly typed field throws into the JSONException catch at the end of the
        // handler.
        final JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // display response
                    try {
                        // A server-side block is checked before capacity or password. The cell is
                        // re-enabled so the user can pick another room.
                        if (response.getString("block").equals("true")) {

                            specificRoomLayout.setEnabled(true);
                            viewInfo.setEnabled(true);
                            alertDial.dismiss();
                            Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();

                        } else {
                            // Capacity check on the server's fresh numbers. For example,
                            // affiliation_count 49 with maxAffiliations 50 continues, while 50
                            // with 50 takes the else branch further down.
                            if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {


                                // Password rooms go to the prompt after the loading dialog closes.
                                // The cell stays disabled while the prompt is open, and the
                                // isFinishing check avoids showing a dialog for an activity that
                                // is closing.
                                if (response.getString("isPassword").equals("true")) {
                                    alertDial.dismiss();
                                    if (!myAct.isFinishing()) {
                                        openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground, viewInfo, numberUser);
                                    }
                                } else {

                                    // Both tokens are saved before the join, so they stay stored
                                    // even if the join then fails.
                                    utils.setTokenMicro(response.getString("token_uid"), context);
                                    utils.setTokenRoom(response.getString("token_room"), context);
                                    // Joins as a public group with an empty password. The room's
                                    // own password, where there is one, is checked by the server
                                    // in confirmAndJoin, not by this call.
                                    CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {
                                            // The inner try guards only the admin data: if
                                            // listAdmin or superAdmin is missing, the admin update
                                            // is skipped but the room still opens. The outer catch
                                            // takes anything else, such as a missing
                                            // statusMessage, and only closes the dialog, leaving
                                            // the cell disabled. This block is one of eight
                                            // identical copies in the class, so any change must be
                                            // repeated in all of them.
                                            try {
                                                try {
                                                    // Kept as the strings "true" and "false" because it
                                                    // is compared with RoomData.getIsAdmin and written
                                                    // through setRoomAdmin in that form.
                                                    String isAdmin = "false";
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    // Read after listAdmin, so a missing listAdmin skips
                                                    // this and the loop. A missing superAdmin skips the
                                                    // loop.
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    // For each admin id, isAdmin becomes "true" when the
                                                    // id equals the current user's code. An insert is
                                                    // also queued when LiveVar holds no admin record for
                                                    // that id. For example, ["a","b"] with the current
                                                    // user "b" gives "true" and queues an insert for
                                                    // each id not already recorded.
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String roomAdminId = jsonArray.getString(i);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                            isAdmin = "true";

                                                        }
                                                        if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                            // Each write gets a fresh task id registered in
                                                            // LiveVar with its disposable. Both the completion
                                                            // and the error handler dispose that id, so the
                                                            // entry is cleared either way, and a failed insert
                                                            // is otherwise dropped.
                                                            long newTask = DisposableTaskInfo.getNewId();
                                                            // The insert runs on the application's LiveData pool
                                                            // thread and reports back on the main thread, which
                                                            // keeps database work off the UI thread.
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(
                                                                            () -> {
                                                                                LiveVar.diposeTask(newTask);
                                                                            },
                                                                            e -> {
                                                                                LiveVar.diposeTask(newTask);

                                                                            }), newTask);
                                                        }

                                                    }
                                                    // Syncs the cached room list. For the entry with
                                                    // this id, when its stored flag differs from the new
                                                    // one, both the database row and the in-memory
                                                    // RoomData are updated; the in-memory change is
                                                    // immediate and the database one asynchronous.
                                                    for (RoomData roomData : utils.setAllRoom) {

                                                        if (roomData.getId().equals(roomId)) {

                                                            if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                // Same task-id bookkeeping as the admin inserts: the
                                                                // id is disposed on completion and on error alike.
                                                                long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);
                                                                                },
                                                                                e -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);

                                                                                }), taskAdminGetRoom);
                                                                roomData.setIsAdmin(isAdmin);
                                                            }

                                                        }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                // Closed before switching screens so the dialog does
                                                // not outlive its activity.
                                                alertDial.dismiss();
                                                // statusMessage and statusGame go into utils statics
                                                // for the room screen. If either is missing, the
                                                // code throws into the outer catch and the room does
                                                // not open, even though the join succeeded.
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));


                                                // The extra "roomName" carries the room id, and
                                                // "roomNameName" carries the display name.
                                                Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                myIntent.putExtra("roomBackground", roomBackground);
                                                myIntent.putExtra("roomName", roomId);
                                                myIntent.putExtra("roomNameName", roomName);
                                                myIntent.putExtra("roomUserId", roomUserId);
                                                myIntent.putExtra("roomImage", roomImage);
                                                // NEW_TASK with CLEAR_TASK empties the current task,
                                                // so Back from the room does not return to this
                                                // list. finish() also closes the hosting activity
                                                // directly.
                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(myIntent);
                                                myAct.finish();

                                            } catch (Exception e) {
                                                alertDial.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(CometChatException e) {
                                            // already a member of the group: enter the room anyway
                                            if (e.getMessage() != null && e.getMessage().contains("has already joined the group")) {
                                                // The match is on the SDK's error text, so a
                                                // reworded message sends this case to the else
                                                // branch and the user stays on the list. The body
                                                // repeats onSuccess.
                                                try {
                                                    // Same admin and launch steps as onSuccess, run when
                                                    // the SDK reports the user as already a member.
                                                    try {
                                                        String isAdmin = "false";
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String roomAdminId = jsonArray.getString(i);
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                                isAdmin = "true";

                                                            }
                                                            if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                                long newTask = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(newTask);
                                                                                },
                                                                                ignored1 -> {
                                                                                    LiveVar.diposeTask(newTask);

                                                                                }), newTask);
                                                            }

                                                        }
                                                        for (RoomData roomData : utils.setAllRoom) {

                                                            if (roomData.getId().equals(roomId)) {

                                                                if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                    long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(
                                                                                    () -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);
                                                                                    },
                                                                                    ignored2 -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);

                                                                                    }), taskAdminGetRoom);
                                                                    roomData.setIsAdmin(isAdmin);
                                                                }

                                                            }
                                                        }
                                                    } catch (JSONException ignored3) {
                                                    }
                                                    alertDial.dismiss();
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    utils.setGameInRoomState(response.getString("statusGame"));

                                                    Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                    myIntent.putExtra("roomBackground", roomBackground);
                                                    myIntent.putExtra("roomName", roomId);
                                                    myIntent.putExtra("roomNameName", roomName);
                                                    myIntent.putExtra("roomUserId", roomUserId);
                                                    myIntent.putExtra("roomImage", roomImage);
                                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(myIntent);
                                                    myAct.finish();
                                                } catch (Exception e1) {
                                                    alertDial.dismiss();
                                                }

                                            } else {
                                                // Any other join error re-enables the cell and
                                                // closes the dialog without a message, and the
                                                // tokens saved above remain.
                                                specificRoomLayout.setEnabled(true);
                                                viewInfo.setEnabled(true);
                                                alertDial.dismiss();
                                            }
                                        }
                                    });
                                }

                            } else {
                                // The server says the room is full. Users whose code is contained
                                // in the principal code still enter through the same password or
                                // join steps; everyone else is refused in the else branch below.
                                if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                    // The password check is repeated here because this branch is
                                    // reached only through the capacity else, which bypasses the
                                    // check above.
                                    if (response.getString("isPassword").equals("true")) {
                                        alertDial.dismiss();
                                        if (!myAct.isFinishing()) {
                                            openPopupPassword(roomId, roomName, roomUserId, roomImage, roomBackground, viewInfo, numberUser);
                                        }
                                    } else {

                                        // Tokens are saved before joining, as in the branch above.
                                        utils.setTokenMicro(response.getString("token_uid"), context);
                                        utils.setTokenRoom(response.getString("token_room"), context);
                                        // Second join call, with the same group type, empty
                                        // password and callback steps as the first.
                                        CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                            @Override
                                            public void onSuccess(Group group) {
                                                // Copy of the join success steps: the inner try
                                                // tolerates missing admin data, and the outer catch
                                                // only closes the dialog.
                                                try {
                                                    try {
                                                        String isAdmin = "false";
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String roomAdminId = jsonArray.getString(i);
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                                isAdmin = "true";

                                                            }
                                                            if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                                long newTask = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(newTask);
                                                                                },
                                                                                ignored1 -> {
                                                                                    LiveVar.diposeTask(newTask);

                                                                                }), newTask);
                                                            }

                                                        }
                                                        for (RoomData roomData : utils.setAllRoom) {

                                                            if (roomData.getId().equals(roomId)) {

                                                                if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                    long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(
                                                                                    () -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);
                                                                                    },
                                                                                    ignored2 -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);

                                                                                    }), taskAdminGetRoom);
                                                                    roomData.setIsAdmin(isAdmin);
                                                                }

                                                            }
                                                        }
                                                    } catch (JSONException ignored3) {
                                                    }
                                                    alertDial.dismiss();
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    utils.setGameInRoomState(response.getString("statusGame"));


                                                    Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                    myIntent.putExtra("roomBackground", roomBackground);
                                                    myIntent.putExtra("roomName", roomId);
                                                    myIntent.putExtra("roomNameName", roomName);
                                                    myIntent.putExtra("roomUserId", roomUserId);
                                                    myIntent.putExtra("roomImage", roomImage);
                                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(myIntent);
                                                    myAct.finish();
                                                } catch (Exception ignored4) {
                                                    alertDial.dismiss();
                                                }

                                            }

                                            // Mirrors the error handling of the first join.
                                            @Override
                                            public void onError(CometChatException e) {
                                                // The "already joined" error is treated as a
                                                // successful join.
                                                if (e.getMessage() != null && e.getMessage().contains("has already joined the group")) {
                                                    // Copy of the success steps for a user the SDK
                                                    // reports as already joined.
                                                    try {
                                                        try {
                                                            String isAdmin = "false";
                                                            JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                            utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                String roomAdminId = jsonArray.getString(i);
                                                                if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                                    isAdmin = "true";

                                                                }
                                                                if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                                    long newTask = DisposableTaskInfo.getNewId();
                                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(
                                                                                    () -> {
                                                                                        LiveVar.diposeTask(newTask);
                                                                                    },
                                                                                    ignored1 -> {
                                                                                        LiveVar.diposeTask(newTask);

                                                                                    }), newTask);
                                                                }

                                                            }
                                                            for (RoomData roomData : utils.setAllRoom) {

                                                                if (roomData.getId().equals(roomId)) {

                                                                    if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                        long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(
                                                                                        () -> {
                                                                                            LiveVar.diposeTask(taskAdminGetRoom);
                                                                                        },
                                                                                        ignored2 -> {
                                                                                            LiveVar.diposeTask(taskAdminGetRoom);

                                                                                        }), taskAdminGetRoom);
                                                                        roomData.setIsAdmin(isAdmin);
                                                                    }

                                                                }
                                                            }
                                                        } catch (JSONException ignored3) {
                                                        }
                                                        alertDial.dismiss();
                                                        utils.setRoomMessage(response.getString("statusMessage"));
                                                        utils.setGameInRoomState(response.getString("statusGame"));

                                                        Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                        myIntent.putExtra("roomBackground", roomBackground);
                                                        myIntent.putExtra("roomName", roomId);
                                                        myIntent.putExtra("roomNameName", roomName);
                                                        myIntent.putExtra("roomUserId", roomUserId);
                                                        myIntent.putExtra("roomImage", roomImage);
                                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        context.startActivity(myIntent);
                                                        myAct.finish();
                                                    } catch (Exception e1) {
                                                        alertDial.dismiss();
                                                    }

                                                } else {
                                                    // Any other join error re-enables the cell and
                                                    // closes the dialog silently.
                                                    specificRoomLayout.setEnabled(true);
                                                    viewInfo.setEnabled(true);
                                                    alertDial.dismiss();
                                                }

                                            }
                                        });
                                    }

                                } else {
                                    // Refused because the room is full. The cell is re-enabled,
                                    // and the server's affiliation_count replaces the cached text,
                                    // so a stale "48" becomes "50" before the toast.
                                    specificRoomLayout.setEnabled(true);
                                    viewInfo.setEnabled(true);
                                    alertDial.dismiss();
                                    numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                                }
                            }
                        }


                    } catch (JSONException ignored) {
                        // A missing or wrongly typed field before the join re-enables the cell and
                        // closes the dialog. Exceptions raised inside the CometChat callbacks are
                        // caught there instead.
                        specificRoomLayout.setEnabled(true);
                        viewInfo.setEnabled(true);
                        alertDial.dismiss();
                    }
                },
                error -> {
                    // error
                    specificRoomLayout.setEnabled(true);
                    // A network or HTTP error gets the same recovery, without a message.
                    viewInfo.setEnabled(true);
                    alertDial.dismiss();
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                // Headers are built from the serialized body, so they match the exact text being
                // sent.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON in UTF-8.
                return "application/json; charset=utf-8";
            }
        };

        // Queued on the application-wide Volley queue. The call returns at once, and the result
        // arrives through the callbacks above.
        MyApplication.getRequestQueue().add(jsonOblect);
    }


    /**
     * Shows a cancelable password prompt for a protected room, and confirming sends the typed text
     * to confirmAndJoin. Cancelling the prompt re-enables the row views.
     */
    public void openPopupPassword(String roomId, String roomName, String roomUserId, String roomImage
            , String roomBackground, View viewInfo, TextView numberUser) {

        // Inflated with no parent, so the layout params are set by hand below.
        View alertLayout = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(alertLayout);
        // Back or an outside tap cancels the prompt, which fires the cancel listener set below.
        builder.setCancelable(true);
        alertLayout.setLayoutParams(new ViewGroup.LayoutParams(WRAP_CONTENT,
                WRAP_CONTENT));

        ImageButton confirmBtn = alertLayout.findViewById(R.id.confirmSend);
        EditText passwordToSendET = alertLayout.findViewById(R.id.passwordToSend);

        TextView showHidePW = alertLayout.findViewById(R.id.showHidePW);

        // Switches the field between masked and plain text, and swaps the icon to match.
        showHidePW.setOnClickListener(v -> {

            // Identity check against the shared singleton. Any other transformation, including
            // none, takes the else branch and masks the text.
            if (passwordToSendET.getTransformationMethod() == PasswordTransformationMethod.getInstance()) { // password hidden

                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordToSendET.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // show it
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordToSendET.setTransformationMethod(PasswordTransformationMethod.getInstance());  // hide it
            }
            // Moves the caret to the end after the switch; for a six-character entry it sits after
            // the sixth character.
            passwordToSendET.setSelection(passwordToSendET.getText().length());
        });


        alertDialogPassword = builder.create();
        // Only cancelling re-enables here. confirmAndJoin's own dismiss calls do not fire this
        // listener, so each of its paths re-enables the cell itself.
        alertDialogPassword.setOnCancelListener(d -> {
            specificRoomLayout.setEnabled(true);
            viewInfo.setEnabled(true);
        });
        // A transparent window background shows only the prompt layout's own shapes.
        Objects.requireNonNull(alertDialogPassword.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogPassword.show();


        // The button is disabled on tap, so each prompt sends a single request.
        confirmBtn.setOnClickListener(v -> {
            v.setEnabled(false);
            // The text is sent exactly as typed, an empty field included, along with the room data
            // passed on from the first request.
            confirmAndJoin(passwordToSendET.getText().toString(), roomId, alertDialogPassword,
                    roomName, roomUserId, roomImage, roomBackground, viewInfo, numberUser);
        });
    }

    /**
     * Sends the typed password with the room id and user code. When accepted, it joins the
     * CometChat group and opens the room with the same steps as getThemeByUserRoom. The parameter
     * alertDialogPassword shadows the field of the same name, so each dismiss here closes the
     * prompt passed in. Unlike the first request, the answer is not checked for block or
     * isPassword, and any Exception during parsing ends with a retry toast.
     */
    public void confirmAndJoin(String password, String roomId, AlertDialog alertDialogPassword,
                               String roomName, String roomUserId, String roomImage
            , String roomBackground, View viewInfo, TextView numberUser) {
        // Separate endpoint path on the same chatroom base URL as the first request.
        String url = utils.baseURLChatroom + "YF0Z1E587D87ER5THUJZWAZD";

        JSONObject jsonBody = new JSONObject();
        // A failed put is swallowed and the request is sent with whatever fields were set.
        try {
            jsonBody.put("SEHDJKHEDNBC", password);
            jsonBody.put("RTDEVGTBGYU", roomId);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }


        // A network error here is logged. On a network error or any parse failure the prompt
        // closes, the row views are re-enabled and the user is asked to retry.
        final JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // The closing catch takes every Exception, not only JSONException, so any
                    // parse failure restores the cell and asks the user to retry.
                    try {
                        // a "password" key in the response means the password was rejected
                        if (!response.has("password")) {

                            // Capacity is decided again from this response. For example, 29 of 30
                            // joins, while 30 of 30 goes to the else branch. The tokens saved next
                            // also come from this response, because the password path of the first
                            // request saved none.
                            if (response.getInt("affiliation_count")< response.getInt("maxAffiliations")) {
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Joins with an empty password because the password has already
                                // been accepted by the server.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        // Copy of the join success steps. On the way out the
                                        // prompt is closed rather than the loading dialog, which
                                        // was dismissed before the prompt opened.
                                        try {
                                            try {
                                                String isAdmin = "false";
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String roomAdminId = jsonArray.getString(i);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                        isAdmin = "true";

                                                    }
                                                    if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                        long newTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(
                                                                        () -> {
                                                                            LiveVar.diposeTask(newTask);
                                                                        },
                                                                        ignored1 -> {
                                                                            LiveVar.diposeTask(newTask);

                                                                        }), newTask);
                                                    }

                                                }
                                                for (RoomData roomData : utils.setAllRoom) {

                                                    if (roomData.getId().equals(roomId)) {

                                                        if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                            long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(
                                                                            () -> {
                                                                                LiveVar.diposeTask(taskAdminGetRoom);
                                                                            },
                                                                            ignored2 -> {
                                                                                LiveVar.diposeTask(taskAdminGetRoom);

                                                                            }), taskAdminGetRoom);
                                                            roomData.setIsAdmin(isAdmin);
                                                        }

                                                    }
                                                }
                                            } catch (JSONException ignored3) {
                                            }
                                            // The prompt is closed before the screen switch.
                                            alertDialogPassword.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            // Every path that opens the room refreshes
                                            // statusGame.
                                            utils.setGameInRoomState(response.getString("statusGame"));

                                            Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                            myIntent.putExtra("roomBackground", roomBackground);
                                            myIntent.putExtra("roomName", roomId);
                                            myIntent.putExtra("roomNameName", roomName);
                                            myIntent.putExtra("roomUserId", roomUserId);
                                            myIntent.putExtra("roomImage", roomImage);
                                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(myIntent);
                                            myAct.finish();
                                        } catch (Exception e) {
                                            // A failure after the join only closes the prompt,
                                            // leaving the cell and the confirm button disabled.
                                            alertDialogPassword.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // The already-member error is handled the same way as a
                                        // successful join.
                                        if (e.getMessage() != null && e.getMessage().contains("has already joined the group")) {
                                            // Copy of the success steps for the already-joined
                                            // case.
                                            try {
                                                try {
                                                    String isAdmin = "false";
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String roomAdminId = jsonArray.getString(i);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                            isAdmin = "true";

                                                        }
                                                        if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                            long newTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(
                                                                            () -> {
                                                                                LiveVar.diposeTask(newTask);
                                                                            },
                                                                            ignored1 -> {
                                                                                LiveVar.diposeTask(newTask);

                                                                            }), newTask);
                                                        }

                                                    }
                                                    for (RoomData roomData : utils.setAllRoom) {

                                                        if (roomData.getId().equals(roomId)) {

                                                            if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);
                                                                                },
                                                                                ignored2 -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);

                                                                                }), taskAdminGetRoom);
                                                                roomData.setIsAdmin(isAdmin);
                                                            }

                                                        }
                                                    }
                                                } catch (JSONException ignored3) {
                                                }
                                                alertDialogPassword.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));

                                                Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                myIntent.putExtra("roomBackground", roomBackground);
                                                myIntent.putExtra("roomName", roomId);
                                                myIntent.putExtra("roomNameName", roomName);
                                                myIntent.putExtra("roomUserId", roomUserId);
                                                myIntent.putExtra("roomImage", roomImage);
                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(myIntent);
                                                myAct.finish();
                                            } catch (Exception e1) {
                                                alertDialogPassword.dismiss();
                                            }

                                        } else {
                                            // Any other join error re-enables the cell and closes
                                            // the prompt without a message.
                                            specificRoomLayout.setEnabled(true);
                                            viewInfo.setEnabled(true);
                                            alertDialogPassword.dismiss();
                                        }
                                    }
                                });
                            } else {
                                // Full room: users whose code is in the principal code join
                                // directly, with no second password step because this password was
                                // just accepted.
                                if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                    utils.setTokenMicro(response.getString("token_uid"), context);
                                    utils.setTokenRoom(response.getString("token_room"), context);
                                    // Same join call and callback steps as the branch above.
                                    CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {
                                            // Copy of the join success steps.
                                            try {
                                                try {
                                                    String isAdmin = "false";
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String roomAdminId = jsonArray.getString(i);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                            isAdmin = "true";

                                                        }
                                                        if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                            long newTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(
                                                                            () -> {
                                                                                LiveVar.diposeTask(newTask);
                                                                            },
                                                                            ignored1 -> {
                                                                                LiveVar.diposeTask(newTask);

                                                                            }), newTask);
                                                        }

                                                    }
                                                    for (RoomData roomData : utils.setAllRoom) {

                                                        if (roomData.getId().equals(roomId)) {

                                                            if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);
                                                                                },
                                                                                ignored2 -> {
                                                                                    LiveVar.diposeTask(taskAdminGetRoom);

                                                                                }), taskAdminGetRoom);
                                                                roomData.setIsAdmin(isAdmin);
                                                            }

                                                        }
                                                    }
                                                } catch (JSONException ignored3) {
                                                }
                                                alertDialogPassword.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));

                                                Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                myIntent.putExtra("roomBackground", roomBackground);
                                                myIntent.putExtra("roomName", roomId);
                                                myIntent.putExtra("roomNameName", roomName);
                                                myIntent.putExtra("roomUserId", roomUserId);
                                                myIntent.putExtra("roomImage", roomImage);
                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(myIntent);
                                                myAct.finish();
                                            } catch (Exception e) {
                                                alertDialogPassword.dismiss();
                                            }

                                        }

                                        @Override
                                        public void onError(CometChatException e) {
                                            // Again an already-member error counts as joined.
                                            if (e.getMessage() != null && e.getMessage().contains("has already joined the group")) {
                                                // Copy of the success steps.
                                                try {
                                                    try {
                                                        String isAdmin = "false";
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String roomAdminId = jsonArray.getString(i);
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(roomAdminId)) {
                                                                isAdmin = "true";

                                                            }
                                                            if (LiveVar.getAdminRoomByUserId(roomAdminId) == null) {
                                                                long newTask = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomId, roomAdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(
                                                                                () -> {
                                                                                    LiveVar.diposeTask(newTask);
                                                                                },
                                                                                ignored1 -> {
                                                                                    LiveVar.diposeTask(newTask);

                                                                                }), newTask);
                                                            }

                                                        }
                                                        for (RoomData roomData : utils.setAllRoom) {

                                                            if (roomData.getId().equals(roomId)) {

                                                                if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                    long taskAdminGetRoom = DisposableTaskInfo.getNewId();
                                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(
                                                                                    () -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);
                                                                                    },
                                                                                    ignored2 -> {
                                                                                        LiveVar.diposeTask(taskAdminGetRoom);

                                                                                    }), taskAdminGetRoom);
                                                                    roomData.setIsAdmin(isAdmin);
                                                                }

                                                            }
                                                        }
                                                    } catch (JSONException ignored3) {
                                                    }
                                                    alertDialogPassword.dismiss();
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    utils.setGameInRoomState(response.getString("statusGame"));

                                                    Intent myIntent = new Intent(context, RoomChattingActivity.class);
                                                    myIntent.putExtra("roomBackground", roomBackground);
                                                    myIntent.putExtra("roomName", roomId);
                                                    myIntent.putExtra("roomNameName", roomName);
                                                    myIntent.putExtra("roomUserId", roomUserId);
                                                    myIntent.putExtra("roomImage", roomImage);
                                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(myIntent);
                                                    myAct.finish();
                                                } catch (Exception e1) {
                                                    alertDialogPassword.dismiss();
                                                }

                                            } else {
                                                // Other join errors restore the cell and close the
                                                // prompt.
                                                specificRoomLayout.setEnabled(true);
                                                viewInfo.setEnabled(true);
                                                alertDialogPassword.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // Refused because the room is full. The cell is restored and
                                    // the prompt closed.
                                    specificRoomLayout.setEnabled(true);
                                    viewInfo.setEnabled(true);
                                    alertDialogPassword.dismiss();
                                    // The server's count replaces the cell's cached text before
                                    // the toast, as in getThemeByUserRoom.
                                    numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            // A wrong password closes the prompt, shows the message and
                            // re-enables the row views.
                            specificRoomLayout.setEnabled(true);
                            viewInfo.setEnabled(true);
                            alertDialogPassword.dismiss();
                            // The cell is enabled again, so a fresh tap starts over with a new
                            // first request and a new prompt.
                            Toast.makeText(context, R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception ignored) {
                        // Any parse failure restores the cell, closes the prompt and shows the
                        // retry message.
                        specificRoomLayout.setEnabled(true);
                        viewInfo.setEnabled(true);
                        alertDialogPassword.dismiss();
                        Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },
                error -> {
                    // The Volley error text is logged under a fixed tag before the same recovery
                    // as a parse failure.
                    Log.e("VOLLEY***v", error.toString());
                    specificRoomLayout.setEnabled(true);
                    viewInfo.setEnabled(true);
                    alertDialogPassword.dismiss();
                    Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                // Headers are built from the serialized body, as in the first request, so they
                // match the text sent.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON in UTF-8.
                return "application/json; charset=utf-8";
            }
        };

        // Queued on the shared Volley queue; the prompt's confirm button stays disabled until the
        // prompt closes.
        MyApplication.getRequestQueue().add(jsonOblect);
    }
}
