/*
 * Fills a grid of chat rooms, one row per RoomData, and turns a tap on a row into a gated entry
 * into that room. A tap shows a loading dialog and checks the row's online count locally;
 * getThemeByUserRoom then posts to the chatroom server, which answers with block status, capacity,
 * a password flag, tokens and the room's admin list. A password-protected room opens
 * openPopupPassword, whose confirm button passes the typed password to confirmAndJoin for a second
 * POST answered in the same shape. Every accepted path stores the tokens, joins the CometChat
 * group, copies admin records into the local database and the shared utils.setAllRoom list, then
 * starts RoomChattingActivity and finishes the host activity. The tapped row stays disabled from
 * the tap until a rejection, an error or a dismissed password dialog enables it again.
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
import io.reactivex.rxjava3.disposables.Disposable;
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
 * ArrayAdapter over RoomData rows for a GridView. It overrides count, item and id lookups to read
 * roomList directly, builds each row itself in getView, and carries the whole room-entry request
 * chain in its public methods. It also keeps per-tap UI state in fields (the loading dialog, the
 * password dialog and the last built row layout), which the request callbacks read when they
 * answer.
 */
public class CustomRoomAdapter extends ArrayAdapter<RoomData> {
    /**
     * Layout resource id handed to the superclass and inflated again for every row in getView.
     */
    int resource;
    /**
     * The same list handed to the superclass; getCount and getItem index this field directly, so
     * the grid shows exactly this list's size and order.
     */
    List<RoomData> roomList;
    /**
     * DAO for per-room admin records; the join callbacks use it only to insert an AdminRoom for
     * each listed admin that LiveVar does not already know.
     */
    AdminRoomDao adminRoomDao;
    /**
     * DAO for stored rooms; the join callbacks use it only to persist a room's changed admin flag
     * through setRoomAdmin.
     */
    AllRoomsDao allRoomsDao;
    /**
     * Host activity: dialogs are inflated and built against it rather than against context, it is
     * checked with isFinishing before the password popup opens, and it is finished once
     * RoomChattingActivity has been started.
     */
    Activity myAct;
    AppDatabase db;
    /**
     * Context used to inflate rows, load images with Glide, read shared preferences, show toasts
     * and start the room activity.
     */
    Context context;
    /**
     * Reassigned by every getView call, so it holds the layout of the row built most recently; the
     * request callbacks enable it again next to the tapped view passed to them as pView.
     */
    RelativeLayout specificRoomLayout;
    GridView grid_view;
    /**
     * Loading dialog created by the latest row tap. getThemeByUserRoom and confirmAndJoin each
     * take a parameter with this same name, and inside those methods the parameter shadows this
     * field.
     */
    public AlertDialog alertDialog;
    /**
     * Password dialog from the latest openPopupPassword call. Its dismiss listener enables the
     * tapped row again, and confirmAndJoin receives it as its alertDialog parameter and dismisses
     * it on every outcome it reaches.
     */
    public AlertDialog alertDialogPassword;
    /**
     * Glide options shared by every row's image load, built once in the constructor.
     */
    RequestOptions requestOptions;

    /**
     * Wires the adapter to its list, host activity and grid, opens the database DAOs once, and
     * sets a static preference handle in utils as a side effect of construction.
     */
    public CustomRoomAdapter(Context context, int resource, List<RoomData> roomList, Activity myAct, GridView grid_view) {
        super(context, resource, roomList);
        this.context = context;
        this.resource = resource;
        this.roomList = roomList;
        this.myAct = myAct;
        this.grid_view = grid_view;
        // Replaces the static utils.sharedPreferencesTelNew with the private "UserTel" preferences
        // each time an adapter is constructed, so code reading that static sees the latest
        // adapter's context.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        // AppDatabase.getInstance is called with this adapter's context; both DAOs below come from
        // that single database object.
        db = AppDatabase.getInstance(this.context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        // RequestOptions calls return the options to use, so the result of diskCacheStrategy is
        // assigned back; without the reassignment the disk cache setting would not reach Glide.
        requestOptions = new RequestOptions();
        // RESOURCE caches the decoded and transformed image, so the 300 by 300 center-cropped
        // thumbnails are read back from disk instead of being decoded and cropped again on each
        // bind.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public int getCount() {
        // Count comes from roomList itself, matching getItem, so positions the grid asks for line
        // up with this list.
        return roomList.size();
    }

    @Override
    public RoomData getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside roomList, unlike getView, which
        // falls back to a placeholder row.
        return roomList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable when rows are inserted, removed or
        // reordered.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; attachToRoot is false so that the GridView,
        // not this call, attaches the returned view.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);

        RoomData roomItems;
        // An index outside roomList falls back to a placeholder room instead of throwing, so the
        // grid still gets a view for that position.
        try {
            roomItems = roomList.get(pos);
        } catch (Exception e) {
            // Placeholder with empty text fields and a maximum of 0 users. Traced through the code
            // below: the empty name is not longer than 10 characters so no animation starts, the
            // empty micro flag hides the gif, and a tap sees "" as the count, which is not "-" and
            // fails isCount, so a non-principal user gets the count-checking toast.
            roomItems = new RoomData("", "", "", "", "", "", "",
                    "", "", 0, "");
        }

        final TextView roomName = view.findViewById(R.id.roomNameTV);
        final TextView numberUser = view.findViewById(R.id.numberUser);
        // The online count is shown exactly as stored; the value "-" is treated by the click
        // handler as a count that has not been checked yet.
        numberUser.setText(roomItems.getNumberOnline());
        final ImageView roomImage = view.findViewById(R.id.roomImageIV);
        // Animated indicator whose visibility is set from the room's micro flag below.
        final GifImageView checkMicro = view.findViewById(R.id.microExistRoomIV);

        // The tappable area of the row; it is also stored in the shared field, and the click
        // listener below is attached to it.
        RelativeLayout rowLayout = view.findViewById(R.id.specificRoomLayout);
        specificRoomLayout = rowLayout;

        // Loads the room image by whatever getImage returns, center-crops it to a fixed 300 by 300
        // size and applies the shared disk cache options before showing it in the row's image
        // view.
        Glide.with(context)
                .load(roomItems.getImage())
                .centerCrop()
                .override(300, 300)
                .apply(requestOptions)
                .into(roomImage);
        roomName.setText(roomItems.getName());
        // Names longer than 10 characters get the looping title animation; for example an
        // 11-character name animates forever, while a 10-character name stays still.
        if (roomItems.getName().length() > 10) {
            Animation animationDepart = AnimationUtils.loadAnimation(context, R.anim.anim_title_room);
            animationDepart.setRepeatCount(Animation.INFINITE);
            roomName.startAnimation(animationDepart);
        }
        // Only the exact string "true" shows the indicator; any other value, including "True" or
        // an empty string, hides it with GONE so it takes no space.
        if (roomItems.getMicro().equals("true"))
            checkMicro.setVisibility(View.VISIBLE);
        else
            checkMicro.setVisibility(View.GONE);

        // Effectively final copy of the row data, needed because roomItems can be reassigned in
        // the catch above and so cannot be captured by the lambda.
        RoomData finalRoomItems = roomItems;
        // Tap handler: shows a loading dialog, then either rejects the tap locally or hands the
        // room to getThemeByUserRoom. The checks run in this order: count not yet known, principal
        // account, count that does not parse, local capacity.
        specificRoomLayout.setOnClickListener(view1 -> {
            // Builds the loading dialog from the display_load layout, inflated against the
            // activity so the dialog uses the activity's window and theme.
            View mView = LayoutInflater.from(myAct).inflate(R.layout.display_load, null);
            AlertDialog.Builder popupLoad = new AlertDialog.Builder(myAct);
            popupLoad.setView(mView);
            // The loading dialog cannot be cancelled by back or an outside touch; only code paths
            // that call dismiss close it.
            popupLoad.setCancelable(false);
            mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The new dialog is stored in the public field and is also passed on to
            // getThemeByUserRoom, which dismisses it on each outcome it handles.
            alertDialog = popupLoad.create();
            alertDialog.setCancelable(false);
            // A transparent window background makes only the inflated layout visible;
            // requireNonNull throws if the dialog has no window.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is shown before any check, so the rejecting branches below dismiss it
            // right away after their toast.
            alertDialog.show();

            // "-" means the member count has not been checked yet, so the tap is refused with the
            // count-checking toast; this test comes first, so it applies to principal accounts
            // too.
            if (finalRoomItems.getNumberOnline().equals("-")) {
                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
            } else {
                // principal accounts may enter a room regardless of its capacity
                if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                    // view1 is the row layout the listener is attached to, the same view as
                    // rowLayout, so both calls disable that one row against repeated taps while
                    // its request is pending.
                    view1.setEnabled(false);
                    rowLayout.setEnabled(false);
                    // Passes the row's id, name, owner id, image and background along with the
                    // tapped view, the loading dialog and the count label; the server reply
                    // decides the rest.
                    getThemeByUserRoom(finalRoomItems.getId(),
                            finalRoomItems.getName(),
                            finalRoomItems.getOwnerId(),
                            finalRoomItems.getImage(),
                            finalRoomItems.getBackground(), view1, alertDialog, numberUser);
                } else if (!isCount(finalRoomItems.getNumberOnline())) {
                    // Reached when the count is neither "-" nor a whole number, for example "" or
                    // "12a"; the tap is refused with the same count-checking toast and no request
                    // is sent.
                    Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                } else if (Integer.parseInt(finalRoomItems.getNumberOnline()) >= finalRoomItems.getMaxUser()){
                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                }else{
                    // Same hand-off as the principal branch: disable the row, then let
                    // getThemeByUserRoom decide from the server's reply.
                    view1.setEnabled(false);
                    rowLayout.setEnabled(false);
                    getThemeByUserRoom(finalRoomItems.getId(),
                            finalRoomItems.getName(),
                            finalRoomItems.getOwnerId(),
                            finalRoomItems.getImage(),
                            finalRoomItems.getBackground(), view1, alertDialog, numberUser);
                }
            }


        });

        return view;
    }

    /**
     * True only when the whole string parses as a Java int. For example "12" and "-3" pass, while
     * "", "1.5", " 7" and "99999999999" (beyond int range) throw NumberFormatException and return
     * false, so the later parseInt in the tap handler never throws on a value this accepted.
     */
    private static boolean isCount(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the chatroom server whether the current user may enter the room, then branches on the
     * reply. Blocked users get a toast; users under capacity, or principal accounts at any count,
     * either go to the password popup or join directly; everyone else sees the room-full toast
     * with the server's count. Every outcome dismisses the passed loading dialog.
     */
    public void getThemeByUserRoom(String roomId, String roomNameName, String userId,
                                   String roomImage, String roomBackground, View pView, AlertDialog alertDialog, TextView numberUser) {
        // Request body: the room id and the current user's code from getCurrentUserNotif. A
        // JSONException while building it is swallowed, so the request is still sent with whatever
        // fields were put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("RTDEVGTBGYU", roomId);
            jsonObject.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }
        // Endpoint is the shared chatroom base URL with a fixed path suffix appended.
        String URL = utils.baseURLChatroom + "HBJ7T5F58E58SA08A9DESRFG";
        // Volley POST whose response and error listeners run on the main thread, so they can touch
        // views and dialogs directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                response -> {

                    try {
                        // A reply without a "block" field throws here and goes to the catch at the
                        // end of this listener, which enables the row again and dismisses the
                        // dialog.
                        String blocked = response.getString("block");
                        if (blocked.equals("true")) {
                            // A blocked user gets the row back enabled, the dialog dismissed and
                            // the banned toast; the return skips every capacity and join step
                            // below.
                            specificRoomLayout.setEnabled(true);
                            pView.setEnabled(true);
                            alertDialog.dismiss();
                            Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Server-side capacity check: with affiliation_count 4 and maxAffiliations
                        // 5 the user may enter; at 5 and 5 the reply falls through to the
                        // principal-account branch or the room-full branch.
                        int affiliation_count = response.getInt("affiliation_count");
                        int maxAffiliations = response.getInt("maxAffiliations");
                        if (affiliation_count < maxAffiliations) {
                            // Password rooms drop the loading dialog and hand over to the password
                            // popup; the tapped view stays disabled until that popup is dismissed,
                            // because its dismiss listener enables it again.
                            if (response.getString("isPassword").equals("true")) {
                                alertDialog.dismiss();
                                specificRoomLayout.setEnabled(true);
                                // The popup is built on myAct, so it is only opened while the
                                // activity is not finishing.
                                if (!myAct.isFinishing())
                                    openPopupPassword(roomId, roomNameName, userId,
                                            roomImage, roomBackground, pView, numberUser);
                            } else {
                                // Both tokens from the reply are stored in utils before the group
                                // join; a missing token field throws and lands in the catch at the
                                // end of this listener.
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Joins the CometChat group with id roomId as a public group with
                                // an empty password; the reply's data is used inside the callbacks
                                // only after the join answers.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                // Admin sync: walks listAdmin, marks isAdmin "true"
                                                // when the current user's code is in it, and inserts
                                                // an AdminRoom for each listed user that LiveVar has
                                                // no record for. A JSONException anywhere in this
                                                // block is swallowed, so entry into the room goes
                                                // ahead even when the admin data is missing.
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                // Stores the reply's superAdmin value through utils;
                                                // it comes after getJSONArray, so a reply without
                                                // listAdmin skips this call too.
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                String isAdmin = "false";
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String Admin = jsonArray.getString(i);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Inserts only when LiveVar has no admin record for
                                                    // this user id; the lookup is by user id alone, so a
                                                    // user already known there is not inserted again
                                                    // under this room.
                                                    if (LiveVar.getAdminRoomByUserId(Admin) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        // The insert runs on the app's LiveData pool thread
                                                        // and reports on the main thread; both completion
                                                        // and error release the task registered under
                                                        // idTask.
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        },
                                                                        err -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        });
                                                        // Registers the disposable under the freshly
                                                        // allocated id so LiveVar can track and later
                                                        // dispose it through diposeTask.
                                                        LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                    }
                                                }
                                                // Updates every cached room with this id whose
                                                // stored admin flag differs from the computed one,
                                                // persisting the flag through allRoomsDao and then
                                                // setting it on the in-memory RoomData too.
                                                for (RoomData rooms : utils.setAllRoom) {
                                                    if (rooms.getId().equals(roomId))
                                                        if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                            // Sets the cached object right away, without waiting
                                                            // for the database write, so other readers of
                                                            // utils.setAllRoom see the new flag at once.
                                                            rooms.setIsAdmin(isAdmin);
                                                        }
                                                }
                                            } catch (JSONException ignored) {
                                            }
                                            // The loading dialog is dismissed before navigation;
                                            // it runs whether or not the admin sync above finished
                                            // without an exception.
                                            alertDialog.dismiss();
                                            // Room status message and game state from the reply
                                            // are stored in utils for the room screen to read; a
                                            // missing field throws into the outer catch, which
                                            // only dismisses the dialog and leaves the current
                                            // screen in place.
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            // The "roomName" extra carries the room id, while the
                                            // display name travels as "roomNameName" and the owner
                                            // id as "roomUserId".
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomBackground);
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomNameName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            // NEW_TASK with CLEAR_TASK replaces the whole task,
                                            // making the room screen the only activity in it;
                                            // NEW_TASK is also required here because the start may
                                            // go through a non-activity context.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                            // The host activity is finished as well, after the
                                            // start request has been made.
                                            myAct.finish();
                                        } catch (Exception ignored) {
                                            // Any other failure after the join, such as a missing
                                            // status field, only dismisses the dialog; no toast is
                                            // shown.
                                            alertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // CometChat reports a user who is already a member as an
                                        // error; a message containing that text is handled as a
                                        // successful join and runs the same sync and navigation as
                                        // onSuccess.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    // Same admin sync as in onSuccess: mark the current
                                                    // user, insert unknown admins, then align the cached
                                                    // room's admin flag.
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    String isAdmin = "false";
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String Admin = jsonArray.getString(i);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (LiveVar.getAdminRoomByUserId(Admin) == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                        }
                                                    }
                                                    for (RoomData rooms : utils.setAllRoom) {
                                                        if (rooms.getId().equals(roomId))
                                                            if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                                long idTask = DisposableTaskInfo.getNewId();
                                                                Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                },
                                                                                err -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                });
                                                                LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                                rooms.setIsAdmin(isAdmin);
                                                            }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                // From here the steps mirror onSuccess: dismiss,
                                                // store the room status, start the room screen and
                                                // finish the host.
                                                alertDialog.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomBackground);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomNameName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            } catch (Exception ignored) {
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Any other join error gives the row back and
                                            // dismisses the dialog without a toast, so the user
                                            // can tap again.
                                            specificRoomLayout.setEnabled(true);
                                            pView.setEnabled(true);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            // Principal accounts reach this branch even when the server count is
                            // at or above the maximum; from here on it runs the same
                            // password-or-join steps as the under-capacity branch.
                            if (response.getString("isPassword").equals("true")) {
                                alertDialog.dismiss();
                                specificRoomLayout.setEnabled(true);
                                if (!myAct.isFinishing())
                                    openPopupPassword(roomId, roomNameName, userId,
                                            roomImage, roomBackground, pView, numberUser);
                            } else {
                                // Same token storage as the under-capacity branch, done before the
                                // group join.
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Same public, passwordless group join as above, with the same
                                // success and already-joined handling.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                // Same admin sync as above; the current user becomes
                                                // admin only if their code is in listAdmin.
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                String isAdmin = "false";
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String Admin = jsonArray.getString(i);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                        isAdmin = "true";
                                                    }
                                                    if (LiveVar.getAdminRoomByUserId(Admin) == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        },
                                                                        err -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        });
                                                        LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                    }
                                                }
                                                for (RoomData rooms : utils.setAllRoom) {
                                                    if (rooms.getId().equals(roomId))
                                                        if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                            rooms.setIsAdmin(isAdmin);
                                                        }
                                                }
                                            } catch (JSONException ignored) {
                                            }
                                            alertDialog.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomBackground);
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomNameName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                            myAct.finish();
                                        } catch (Exception ignored) {
                                            alertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // An already-joined error is again treated as success,
                                        // repeating the sync and navigation of this join's
                                        // onSuccess.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    String isAdmin = "false";
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String Admin = jsonArray.getString(i);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (LiveVar.getAdminRoomByUserId(Admin) == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                        }
                                                    }
                                                    for (RoomData rooms : utils.setAllRoom) {
                                                        if (rooms.getId().equals(roomId))
                                                            if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                                long idTask = DisposableTaskInfo.getNewId();
                                                                Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                },
                                                                                err -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                });
                                                                LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                                rooms.setIsAdmin(isAdmin);
                                                            }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                alertDialog.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomBackground);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomNameName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            } catch (Exception ignored) {
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Other join errors leave the user on the grid with
                                            // the row enabled again.
                                            specificRoomLayout.setEnabled(true);
                                            pView.setEnabled(true);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Non-principal user at or above server capacity: the row comes back,
                            // the dialog closes and the room-full toast appears.
                            specificRoomLayout.setEnabled(true);
                            pView.setEnabled(true);
                            alertDialog.dismiss();
                            // The count label on the row is overwritten with the server's
                            // affiliation_count, replacing the stale local value that let this tap
                            // through the local check.
                            numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                            Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException ignored) {
                        // Any missing or mistyped field in the reply lands here: the row is
                        // enabled again and the dialog dismissed, with no toast.
                        specificRoomLayout.setEnabled(true);
                        pView.setEnabled(true);
                        alertDialog.dismiss();
                    }
                }, error -> {
            // Network or HTTP failure: the views are enabled first, and dismiss is wrapped so that
            // a failure while dismissing cannot escape this listener.
            specificRoomLayout.setEnabled(true);
            pView.setEnabled(true);
            try {
                alertDialog.dismiss();
            } catch (Exception ignored) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built by utilsFunction from the context and the exact body string,
                // so they are derived from the same JSON that is sent.
                return utilsFunction.requestHeader(context, jsonObject.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON body as UTF-8 JSON explicitly.
                return "application/json; charset=utf-8";
            }
        };
        // Queued on the app-wide request queue; this method returns at once and every outcome is
        // handled in the listeners above.
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Opens a password dialog for the tapped room; the confirm button sends the typed text to
     * confirmAndJoin, and dismissing the dialog by any route enables the tapped view again.
     */
    public void openPopupPassword(String roomId, String roomNameName, String userId,
                                  String roomImage, String roomBackground, View pView, TextView numberUser) {
        View mView = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder popupLoad = new AlertDialog.Builder(myAct);
        popupLoad.setView(mView);
        // Unlike the loading dialog this one can be cancelled, and a cancel also triggers the
        // dismiss listener that gives the row back.
        popupLoad.setCancelable(true);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton confirmSend = mView.findViewById(R.id.confirmSend);
        EditText passwordToSend = mView.findViewById(R.id.passwordToSend);
        TextView showHidePW = mView.findViewById(R.id.showHidePW);

        // Toggles between masked and plain text by comparing against the shared
        // PasswordTransformationMethod instance and swaps the eye icon to match.
        showHidePW.setOnClickListener(view -> {
            // Whether the first tap reveals or masks depends on the transformation the layout
            // gives the field at start: only the shared password instance counts as masked.
            if (passwordToSend.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                passwordToSend.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                passwordToSend.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation resets the cursor, so it is put back at the end of the
            // typed text.
            passwordToSend.setSelection(passwordToSend.getText().length());
        });

        // Stored in the public field; the confirm handler below captures this field, not a local,
        // when it calls confirmAndJoin.
        alertDialogPassword = popupLoad.create();
        // Transparent background so only the inflated layout shows; requireNonNull throws if the
        // dialog has no window.
        Objects.requireNonNull(alertDialogPassword.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogPassword.show();

        confirmSend.setOnClickListener(view -> {
            // The confirm button disables itself so that repeated taps cannot send repeated
            // requests while one is pending.
            view.setEnabled(false);
            confirmAndJoin(passwordToSend.getText().toString(), roomId,
                    alertDialogPassword, roomNameName, userId, roomImage, roomBackground, pView, numberUser);
        });

        // Every dismissal, whether by cancel or by confirmAndJoin, enables the tapped view again;
        // pView is not enabled directly in the confirmAndJoin paths that end with a dismiss.
        alertDialogPassword.setOnDismissListener(dialogInterface ->
                pView.setEnabled(true));

    }

    /**
     * Sends the typed password with the room id and user code; an accepted password runs the same
     * capacity, principal, token, join and admin-sync steps as getThemeByUserRoom. The alertDialog
     * here is the password dialog, so each dismiss also fires its listener.
     */
    public void confirmAndJoin(String password, String roomId, AlertDialog alertDialog,
                               String roomNameName, String userId, String roomImage,
                               String roomBackground, View pView, TextView numberUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty password is sent as an empty string; no check is made before the request.
            jsonObject.put("SEHDJKHEDNBC", password);
            jsonObject.put("RTDEVGTBGYU", roomId);
            jsonObject.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException ignored) {
        }

        // Password endpoint: the same base URL with a different fixed path suffix.
        String URL = utils.baseURLChatroom + "YF0Z1E587D87ER5THUJZWAZD";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                response -> {
                    try {
                        // a "password" field in the response means the password was rejected
                        if (!response.has("password")) {
                            // Reached only when the reply has no "password" field; the counts are
                            // compared the same way as in getThemeByUserRoom.
                            int affiliation_count = response.getInt("affiliation_count");
                            int maxAffiliations = response.getInt("maxAffiliations");
                            // For example 4 members of 5 lets the user in, while 5 of 5 falls to
                            // the principal check and then to room full.
                            if (affiliation_count < maxAffiliations) {
                                // Tokens are stored before the join, as in getThemeByUserRoom; a
                                // missing token throws into the outer catch here, which shows the
                                // error toast.
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Public group join with an empty password; the password checked
                                // above is the server's own room password, and it is not passed to
                                // CometChat.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                String isAdmin = "false";
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String Admin = jsonArray.getString(i);
                                                    // Here the LiveVar lookup runs before the admin
                                                    // comparison; the outcome is the same as the other
                                                    // sync loops.
                                                    AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(Admin);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                        isAdmin = "true";
                                                    }
                                                    if (adminRoom == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        },
                                                                        err -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        });
                                                        LiveVar.addDisposableTaskInfo(disposable, idTask);

                                                    }
                                                }
                                                for (RoomData rooms : utils.setAllRoom) {
                                                    if (rooms.getId().equals(roomId))
                                                        if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                            rooms.setIsAdmin(isAdmin);
                                                        }
                                                }
                                            } catch (JSONException ignored) {
                                            }
                                            // Dismissing the password dialog fires its listener,
                                            // then the room status is stored and the room screen
                                            // replaces the task.
                                            alertDialog.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomBackground);
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomNameName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                            myAct.finish();
                                        } catch (Exception ignored) {
                                            // Fails quietly: only the password dialog is
                                            // dismissed, which still enables the tapped row
                                            // through its listener.
                                            alertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // Already a member counts as success here too, with the
                                        // same sync and navigation.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    // isAdmin starts as "false" and becomes "true" only
                                                    // when the current user's code appears in listAdmin.
                                                    String isAdmin = "false";
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String Admin = jsonArray.getString(i);
                                                        AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(Admin);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (adminRoom == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                        }
                                                    }
                                                    for (RoomData rooms : utils.setAllRoom) {
                                                        if (rooms.getId().equals(roomId))
                                                            if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                                long idTask = DisposableTaskInfo.getNewId();
                                                                Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                },
                                                                                err -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                });
                                                                LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                                rooms.setIsAdmin(isAdmin);
                                                            }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                // Same exit as onSuccess: dismiss, store status,
                                                // start the room screen, finish the host.
                                                alertDialog.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomBackground);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomNameName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            } catch (Exception ignored) {
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Other join errors enable both views again and
                                            // dismiss the password dialog.
                                            specificRoomLayout.setEnabled(true);
                                            pView.setEnabled(true);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            } else if (utils.getPrincipalCode(context).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                // Principal accounts with the right password enter even at or
                                // above capacity, through the same token, join and sync steps.
                                utils.setTokenMicro(response.getString("token_uid"), context);
                                utils.setTokenRoom(response.getString("token_room"), context);
                                // Same group join and already-joined handling as the
                                // under-capacity branch.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                // Same admin sync as the other join callbacks.
                                                String isAdmin = "false";
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String Admin = jsonArray.getString(i);
                                                    AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(Admin);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                        isAdmin = "true";
                                                    }
                                                    if (adminRoom == null) {
                                                        long idTask = DisposableTaskInfo.getNewId();
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        },
                                                                        err -> {
                                                                            LiveVar.diposeTask(idTask);
                                                                        });
                                                        LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                    }
                                                }
                                                for (RoomData rooms : utils.setAllRoom) {
                                                    if (rooms.getId().equals(roomId))
                                                        if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                            rooms.setIsAdmin(isAdmin);
                                                        }
                                                }
                                            } catch (JSONException ignored) {
                                            }
                                            alertDialog.dismiss();
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            utils.setGameInRoomState(response.getString("statusGame"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomBackground);
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomNameName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                            myAct.finish();
                                        } catch (Exception ignored) {
                                            alertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // Already-joined errors are treated as success for
                                        // principal accounts as well.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    String isAdmin = "false";
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    utils.setIsSuperAdmin(response.getString("superAdmin"), context);
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String Admin = jsonArray.getString(i);
                                                        AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(Admin);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(Admin)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (adminRoom == null) {
                                                            long idTask = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, Admin))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            },
                                                                            err -> {
                                                                                LiveVar.diposeTask(idTask);
                                                                            });
                                                            LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                        }
                                                    }
                                                    for (RoomData rooms : utils.setAllRoom) {
                                                        if (rooms.getId().equals(roomId))
                                                            if (!rooms.getIsAdmin().equals(isAdmin)) {
                                                                long idTask = DisposableTaskInfo.getNewId();
                                                                Disposable disposable = allRoomsDao.setRoomAdmin(roomId, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                },
                                                                                err -> {
                                                                                    LiveVar.diposeTask(idTask);
                                                                                });
                                                                LiveVar.addDisposableTaskInfo(disposable, idTask);
                                                                rooms.setIsAdmin(isAdmin);
                                                            }
                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                alertDialog.dismiss();
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                utils.setGameInRoomState(response.getString("statusGame"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomBackground);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomNameName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                                myAct.finish();
                                            } catch (Exception ignored) {
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Other errors leave the user on the grid with the row
                                            // usable again.
                                            specificRoomLayout.setEnabled(true);
                                            pView.setEnabled(true);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                // Correct password but the room is full for a non-principal user:
                                // views enabled, dialog dismissed, room-full toast.
                                specificRoomLayout.setEnabled(true);
                                pView.setEnabled(true);
                                alertDialog.dismiss();
                                // The row's label is updated to the server's count so the grid
                                // reflects why entry was refused.
                                numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Rejected password: dismissing the dialog fires its listener, which
                            // enables the tapped row; the toast uses the passwordIncorrect string
                            // resource.
                            alertDialog.dismiss();
                            Toast.makeText(context, R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {
                        // Any exception while handling the reply enables the tapped view,
                        // dismisses the dialog and shows the retry toast.
                        pView.setEnabled(true);
                        alertDialog.dismiss();
                        Toast.makeText(context, "حدث خطأ، حاول مرة أخرى", Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            // Network or HTTP failure: the view is enabled first, dismiss is guarded so it cannot
            // throw out of the listener, and the retry toast is shown.
            pView.setEnabled(true);
            try {
                alertDialog.dismiss();
            } catch (Exception ignored) {
            }
            Toast.makeText(context, "حدث خطأ، حاول مرة أخرى", Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Same header construction as in getThemeByUserRoom, computed from this body,
                // which includes the password.
                return utilsFunction.requestHeader(context, jsonObject.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Queued on the shared request queue; the confirm button stays disabled, and the dialog
        // holding it is dismissed on every handled outcome.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


}
