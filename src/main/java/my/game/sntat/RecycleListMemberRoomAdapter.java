/*
 * Shows a room's member list in a RecyclerView and lets the viewing user block, kick, promote or
 * demote members through POST requests to the chatroom server. Each row's controls depend on three
 * checks: whether the member is the room creator (code equal to currentRoomUserId) or in the
 * principal code list, whether the viewer is either of those, and, for other viewers, whether the
 * member appears in the room's local admin rows read as LiveData from AdminRoomDao. Click handlers
 * repeat these checks at tap time, then call blockUser, addadmintoroom, deleteadmintoroom or
 * deleteMemberByAdmin. On a success response the adapter updates the local AdminRoom table through
 * RxJava tasks tracked by LiveVar, and for block and kick removes the member's row by code from
 * the shared list.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListMemberRoomAdapter extends RecyclerView.Adapter<RecycleListMemberRoomAdapter.MyViewHolder> {

    /**
     * The caller's own list, assigned rather than copied, so removals done by removeMemberRow are
     * visible to its owner; changes made elsewhere must be followed by the matching notify call on
     * this adapter.
     */
    private final List<ListFriend> members;
    private final Context context;
    /**
     * Used as the LifecycleOwner for every LiveData observation and as the context for dialogs, so
     * it must be an Activity that implements LifecycleOwner, or the casts throw
     * ClassCastException.
     */
    Activity myAct;
    /**
     * Sent in every request body and used as the room key of the local AdminRoom rows that are
     * read, inserted and deleted.
     */
    String currentRoomId;
    /**
     * Member code treated as the room creator's: a row whose member has this code shows no
     * controls, and a viewer with this code gets the controls without any admin lookup.
     */
    String currentRoomUserId;
    /**
     * Reassigned on every bind rather than in the constructor; click handlers and network
     * callbacks read adminRoomDao, which is set by the time any shown row can be tapped.
     */
    AppDatabase db;
    AdminRoomDao adminRoomDao;
    /**
     * One field per block path; each holds the last dialog built on that path so its no button and
     * blockUser's callbacks can dismiss it.
     */
    AlertDialog alertDialogConfirmBlock;
    AlertDialog alertDialogConfirmBlockTwo;
    AlertDialog alertDialogToBlock;
    /**
     * Built once and applied to every image load; RESOURCE caches the transformed 43x43 result on
     * disk, so rebinding a row reuses the resized image instead of decoding the original again.
     */
    RequestOptions requestOptions;

    public RecycleListMemberRoomAdapter(Context context, String currentRoomId, Activity act, List<ListFriend> members, String currentRoomUserId) {
        this.context = context;
        this.members = members;
        this.myAct = act;
        this.currentRoomId = currentRoomId;
        this.currentRoomUserId = currentRoomUserId;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it identifies a slot in the list, not a particular
        // member.
        return position;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @NonNull
    @Override
    public RecycleListMemberRoomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get the layout and pass it to view holder
        View invitationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_member_adapter, parent, false);
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's params resolve against it.
        return new RecycleListMemberRoomAdapter.MyViewHolder(invitationView);
    }

    /**
     * Looks up the row's views once per holder so each bind reuses them instead of searching the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameU;
        public ImageView iconToBlock;
        public ImageView iconToSetAdmin;
        public LinearLayout thisUserLayout;
        public ShapeableImageView imageU;
        public ImageView iconToCancelSetAdmin;
        public ImageView removeMember;
        public ImageView badgetView;
        /**
         * Remover returned by observeAdmins for this holder's long-lived admin observer, or null
         * when the last bind needed none. The next bind runs it so a recycled holder stops
         * reacting to the previous member's admin state.
         */
        public Runnable removeAdminObserver;

        public MyViewHolder(View view) {
            super(view);

            nameU = view.findViewById(R.id.nameU);
            iconToBlock = view.findViewById(R.id.iconToBlock);
            iconToSetAdmin = view.findViewById(R.id.iconToSetAdmin);
            thisUserLayout = view.findViewById(R.id.thisUserLayout);
            imageU = view.findViewById(R.id.imageU);
            iconToCancelSetAdmin = view.findViewById(R.id.iconToCancelSetAdmin);
            removeMember = view.findViewById(R.id.removeMember);
            badgetView = view.findViewById(R.id.badgetView);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecycleListMemberRoomAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // position is captured by the click lambdas below and passed on to blockUser and
        // deleteMemberByAdmin, while the row itself is later removed by member code, not by this
        // number.
        final ListFriend friend = members.get(position);
        holder.nameU.setText(friend.getNom());

        // Both avatar and badge are center-cropped and resized to 43x43 pixels before display.
        Glide.with(context).load(friend.getImage()).centerCrop().override(43, 43).apply(requestOptions).into(holder.imageU);

        // A recycled holder may still show the previous member's badge, so the view is cleared
        // when this member has none.
        if (friend.getBadge() != null) {
            Glide.with(context).load(friend.getBadge()).centerCrop().override(43, 43).apply(requestOptions).into(holder.badgetView);
        } else {
            Glide.with(context).clear(holder.badgetView);
        }

        // Ensure adminRoomDao is initialized

        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();
        if (holder.removeAdminObserver != null) {
            holder.removeAdminObserver.run();
            holder.removeAdminObserver = null;
        }
        // Taps on a recycled holder may have left these disabled; a kick response never re-enables
        // removeMember, so every bind starts both enabled again.
        holder.iconToBlock.setEnabled(true);
        holder.removeMember.setEnabled(true);

        // Check if friend is the creator of the room or a principal user
        if (friend.getCodeParrainage().equals(currentRoomUserId) || utils.getPrincipalCode(context).contains(friend.getCodeParrainage())) {
            // Creator and principal members get no controls at all, whoever is viewing.
            holder.iconToSetAdmin.setVisibility(View.GONE);
            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
            holder.iconToBlock.setVisibility(View.GONE);
            holder.removeMember.setVisibility(View.GONE);
        } else {
            // Only show admin options if the current user is the room creator or an admin
            if (!currentRoomUserId.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()) && !utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                // If the current user is neither the creator nor a principal admin, check if the friend is an admin
                holder.removeAdminObserver = observeAdmins(adminRoomDao.loadAdminByIdRoom(currentRoomId), adminRoom -> {
                    // The observer stays registered, so this runs on every change to the room's
                    // admin rows until the holder is rebound. Example: admin rows for users A and
                    // B; a row for B hides all four icons, while a row for C shows kick and block
                    // plus one admin toggle.
                    boolean isAdmin = adminRoom.stream().anyMatch(s -> s.getIdUser().equals(friend.getCodeParrainage()));
                    if (isAdmin) {
                        try {
                            // Hide options for admins
                            holder.iconToSetAdmin.setVisibility(View.GONE);
                            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                            holder.removeMember.setVisibility(View.GONE);
                            holder.iconToBlock.setVisibility(View.GONE);
                        } catch (Throwable ignored) {}
                    } else {
                        // Show appropriate options for non-admins
                        holder.removeMember.setVisibility(View.VISIBLE);
                        holder.iconToBlock.setVisibility(View.VISIBLE);
                        // getExtContent() is compared with the string "true": that shows the
                        // cancel icon, any other value shows the set icon, and a null value would
                        // throw NullPointerException.
                        if (friend.getExtContent().equals("true")) {
                            holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                            holder.iconToSetAdmin.setVisibility(View.GONE);
                        } else {
                            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                            holder.iconToSetAdmin.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // If the current user is the creator or a principal admin, show options for non-admins
                holder.removeMember.setVisibility(View.VISIBLE);
                holder.iconToBlock.setVisibility(View.VISIBLE);

                if (friend.getExtContent().equals("true")) {
                    holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                    holder.iconToSetAdmin.setVisibility(View.GONE);
                } else {
                    holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                    holder.iconToSetAdmin.setVisibility(View.VISIBLE);
                }
            }
        }

        // Handle block icon click
        holder.iconToBlock.setOnClickListener(view -> {
            // The checks run again at tap time. Principal members are ignored; the creator can be
            // blocked only by a principal viewer; a viewer who is neither creator nor principal
            // must first learn from the admin rows that the member is not an admin; creator and
            // principal viewers go straight to the dialog.
            if (!utils.getPrincipalCode(context).contains(friend.getCodeParrainage())) {
                if (currentRoomUserId.equals(friend.getCodeParrainage())) {
                    if (utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                        // The icon stays disabled while the dialog is open so a second tap cannot
                        // open another one. Closing the dialog re-enables it.
                        holder.iconToBlock.setEnabled(false);

                        LayoutInflater inflater = LayoutInflater.from(myAct);
                        View alertLayout = inflater.inflate(R.layout.confirm_block_member, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                        builder.setView(alertLayout);
                        builder.setCancelable(true);
                        TextView okBlock = alertLayout.findViewById(R.id.okBlock);
                        TextView noBlock = alertLayout.findViewById(R.id.noBlock);

                        alertLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        alertDialogToBlock = builder.create();
                        // This overrides the builder's setCancelable(true), so back presses and
                        // outside taps do not close the dialog; only the no button or blockUser's
                        // callbacks dismiss it.
                        alertDialogToBlock.setCancelable(false);
                        // Every dismissal, whether from the no button or from blockUser,
                        // re-enables the icon.
                        alertDialogToBlock.setOnDismissListener(dialog -> holder.iconToBlock.setEnabled(true));
                        // A transparent window background so only the inflated layout's own
                        // background is drawn.
                        Objects.requireNonNull(alertDialogToBlock.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialogToBlock.show();

                        noBlock.setOnClickListener(view1 -> {
                            holder.iconToBlock.setEnabled(true);
                            alertDialogToBlock.dismiss();
                        });
                        okBlock.setOnClickListener(view12 -> {
                            // Disabled so further taps during the request cannot queue more block
                            // requests; the dialog stays open until blockUser's callback dismisses
                            // it.
                            okBlock.setEnabled(false);
                            blockUser(friend.getCodeParrainage(), currentRoomId, alertDialogToBlock, position);
                        });
                    } else {
                        Toast.makeText(context, "لا يمكن حظر الأدمن", Toast.LENGTH_LONG).show();
                    }
                } else if (!currentRoomUserId.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()) && !utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                    // A one-element array so the lambda can change it. The observer stays
                    // registered on the activity, and the flag lets only its first delivery open a
                    // dialog or toast; later admin-row changes are ignored.
                    final boolean[] isLiveDataHandled = {false};
                    adminRoomDao.loadAdminByIdRoom(currentRoomId).observe((LifecycleOwner)myAct, adminRoom -> {
                        if (!isLiveDataHandled[0]) {
                            isLiveDataHandled[0] = true;
                            boolean isAdmin = adminRoom.stream().anyMatch(s -> s.getIdUser().equals(friend.getCodeParrainage()));
                            try {
                                if (isAdmin) {
                                    // LiveData calls observers on the main thread, so
                                    // runOnUiThread runs this at once.
                                    myAct.runOnUiThread(() -> Toast.makeText(context, "لا يمكن حظر المشرف", Toast.LENGTH_LONG).show());
                                } else {
                                    myAct.runOnUiThread(() -> {
                                        // No dialog is built once the activity is finishing, since
                                        // showing a window for a finishing activity can throw.
                                        if (!myAct.isFinishing()) {
                                            holder.iconToBlock.setEnabled(false);

                                            LayoutInflater inflater = LayoutInflater.from(myAct);
                                            View alertLayout = inflater.inflate(R.layout.confirm_block_member, null);
                                            AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                                            builder.setView(alertLayout);
                                            builder.setCancelable(true);
                                            TextView okBlock = alertLayout.findViewById(R.id.okBlock);
                                            TextView noBlock = alertLayout.findViewById(R.id.noBlock);

                                            alertLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            alertDialogConfirmBlockTwo = builder.create();
                                            alertDialogConfirmBlockTwo.setCancelable(false);
                                            alertDialogConfirmBlockTwo.setOnDismissListener(dialog -> holder.iconToBlock.setEnabled(true));
                                            Objects.requireNonNull(alertDialogConfirmBlockTwo.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            alertDialogConfirmBlockTwo.show();

                                            noBlock.setOnClickListener(view1 -> {
                                                holder.iconToBlock.setEnabled(true);
                                                alertDialogConfirmBlockTwo.dismiss();
                                            });
                                            okBlock.setOnClickListener(view13 -> {
                                                okBlock.setEnabled(false);
                                                blockUser(friend.getCodeParrainage(), currentRoomId, alertDialogConfirmBlockTwo, position);
                                            });
                                        }
                                    });
                                }
                            } catch (Throwable ignored) {}
                        }
                    });
                } else {
                    // The viewer is the creator or a principal and the member is neither, so no
                    // admin lookup is needed before the dialog.
                    holder.iconToBlock.setEnabled(false);

                    LayoutInflater inflater = LayoutInflater.from(myAct);
                    View alertLayout = inflater.inflate(R.layout.confirm_block_member, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                    builder.setView(alertLayout);
                    builder.setCancelable(true);
                    TextView okBlock = alertLayout.findViewById(R.id.okBlock);
                    TextView noBlock = alertLayout.findViewById(R.id.noBlock);

                    alertLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    alertDialogConfirmBlock = builder.create();
                    alertDialogConfirmBlock.setCancelable(false);
                    alertDialogConfirmBlock.setOnDismissListener(dialog -> holder.iconToBlock.setEnabled(true));
                    Objects.requireNonNull(alertDialogConfirmBlock.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogConfirmBlock.show();

                    noBlock.setOnClickListener(view1 -> {
                        holder.iconToBlock.setEnabled(true);
                        alertDialogConfirmBlock.dismiss();
                    });
                    okBlock.setOnClickListener(view14 -> {
                        okBlock.setEnabled(false);
                        blockUser(friend.getCodeParrainage(), currentRoomId, alertDialogConfirmBlock, position);
                    });
                }
            }
        });

        // Handle set admin icon click
        holder.iconToSetAdmin.setOnClickListener(view -> {
            if (!utils.getPrincipalCode(context).contains(friend.getCodeParrainage())) {
                // A role of "second" refuses promotion with a toast, whoever is viewing.
                if (utils.getRoleAdmin().equals("second")) {
                    Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                } else {
                    // Only the creator or a principal viewer reaches the request; any other
                    // viewer's tap does nothing.
                    if (utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage().equals(currentRoomUserId) || utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                        // The two icons are passed so the success callback can swap them on this
                        // holder.
                        addadmintoroom(friend.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                    }
                }
            }
        });

        // Handle cancel set admin icon click
        holder.iconToCancelSetAdmin.setOnClickListener(view -> {
            if (utils.getPrincipalCode(context).contains(friend.getCodeParrainage())) {
                return;
            }
        
            // Same order as the block handler: a creator member needs a principal viewer; other
            // members need a creator or principal viewer, or else a one-time admin lookup that
            // refuses when the member is an admin.
            boolean isCreator = currentRoomUserId.equals(friend.getCodeParrainage());
            boolean isPrincipal = utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        
            if (isCreator) {
                if (isPrincipal) {
                    deleteadmintoroom(friend.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                } else {
                    Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                }
            } else {
                boolean isCurrentUser = currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
                boolean isCurrentPrincipal = utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        
                if (isCurrentUser || isCurrentPrincipal) {
                    deleteadmintoroom(friend.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                } else {
                    // The admin list is read once per tap, so a later change to the room's
                    // admin rows does not send another cancel request.
                    observeAdminsOnce(adminRoomDao.loadAdminByIdRoom(currentRoomId), adminRoom -> {
                        // Example: admin rows list A and B; tapping cancel on B finds B and shows
                        // only a toast, while on C it finds nothing and sends the cancel request.
                        boolean isFriendAdmin = adminRoom.stream().anyMatch(s -> s.getIdUser().equals(friend.getCodeParrainage()));
                        if (isFriendAdmin) {
                            try {
                                myAct.runOnUiThread(() -> Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show());
                            } catch (Throwable ignored) {}
                        } else {
                            deleteadmintoroom(friend.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                        }
                    });
                }
            }
        });

        // Handle remove member icon click
        holder.removeMember.setOnClickListener(view -> {
            // Mirrors the cancel-admin checks, but each path that sends a kick disables the icon
            // first.
            if (utils.getPrincipalCode(context).contains(friend.getCodeParrainage())) {
                return;
            }
        
            boolean isCreator = currentRoomUserId.equals(friend.getCodeParrainage());
            boolean isCurrentPrincipal = utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        
            if (isCreator) {
                if (isCurrentPrincipal) {
                    // Disabled before the request so a second tap cannot send a second kick; the
                    // next bind re-enables it.
                    holder.removeMember.setEnabled(false);
                    try {
                        // deleteMemberByAdmin declares JSONException but catches its own
                        // body-building errors, so these catches only satisfy the
                        // checked-exception declaration.
                        deleteMemberByAdmin(friend.getCodeParrainage(), position);
                    } catch (JSONException ignored) {
                    }
                } else {
                    Toast.makeText(context, "لا يمكن طرد الأدمن", Toast.LENGTH_LONG).show();
                }
            } else {
                boolean isCurrentUser = currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
                
                if (isCurrentUser || isCurrentPrincipal) {
                    holder.removeMember.setEnabled(false);
                    try {
                        deleteMemberByAdmin(friend.getCodeParrainage(), position);
                    } catch (JSONException ignored) {
                    }
                } else {
                    // Read once through observeAdminsOnce, so a later change to the admin rows
                    // cannot trigger a second kick.
                    observeAdminsOnce(adminRoomDao.loadAdminByIdRoom(currentRoomId), adminRoom -> {
                        boolean isAdmin = adminRoom.stream().anyMatch(s -> s.getIdUser().equals(friend.getCodeParrainage()));
                        try {
                            if (isAdmin) {
                                myAct.runOnUiThread(() -> Toast.makeText(context, "لا يمكن طرد المشرف", Toast.LENGTH_LONG).show());
                            } else {
                                myAct.runOnUiThread(() -> {
                                    if (!myAct.isFinishing()) {
                                        // Checked again inside the callback because the activity
                                        // may have started finishing before the admin rows
                                        // arrived.
                                        holder.removeMember.setEnabled(false);
                                        try {
                                            deleteMemberByAdmin(friend.getCodeParrainage(), position);
                                        } catch (JSONException ignored) {}
                                    }
                                });
                            }
                        } catch (Throwable ignored) {}
                    });
                }
            }
        });
    }

    /**
     * Registers the observer with the activity's lifecycle, so it receives nothing while the
     * activity is stopped and is removed when it is destroyed; it gets every emission until then,
     * or until the returned Runnable removes it.
     */
    private <T> Runnable observeAdmins(LiveData<T> liveData, Observer<T> observer) {
        liveData.observe((LifecycleOwner) myAct, observer);
        return () -> liveData.removeObserver(observer);
    }

    /**
     * Wraps the observer so it detaches itself before the first value is forwarded; removing first
     * means an emission caused inside the callback never reaches it again. A value already held by
     * the LiveData arrives as soon as the activity is started.
     */
    private <T> void observeAdminsOnce(LiveData<T> liveData, Observer<T> observer) {
        liveData.observe((LifecycleOwner) myAct, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                liveData.removeObserver(this);
                observer.onChanged(value);
            }
        });
    }

    /**
     * Finds the member by code, not by row position, and removes only the first match; an absent
     * code changes nothing. Example: list A, B, C, D; removing C at index 2 leaves A, B, D, D
     * moves to index 2, and rows from index 2 onward are notified as changed.
     */
    private void removeMemberRow(String codeUserParrain) {
        for (int i = 0; i < members.size(); i++) {
            if (codeUserParrain.equals(members.get(i).getCodeParrainage())) {
                members.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, members.size());
                return;
            }
        }
    }

    /**
     * POSTs the viewer's code, the blocked member's code and the room id. A "success" value of
     * "true" removes the member's row, closes the dialog and deletes the local admin row for that
     * member in this room; any other value, a missing key or a network error closes the dialog and
     * shows the pleaseRepeat toast.
     */
    public void blockUser(String codeUserParrain, String currentRoomId, AlertDialog alertDial, int position) {
        String URL = utils.baseURLChatroom + "TSQ01SAA547D58F786HYRAZS";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("EDJKFNHRKNH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("THJKDFJNHKSG", codeUserParrain);
            jsonBody.put("OIJUBVNKEXq", currentRoomId);
        } catch (JSONException ignored) {
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {
                        // Android's getString converts a non-string value to text, so a boolean
                        // true also matches "true".
                        if (response.getString("success").equals("true")) {
                            removeMemberRow(codeUserParrain);
                            alertDial.dismiss();
                            try {
                                long cDis = DisposableTaskInfo.getNewId();
                                // Runs the Room delete on the LiveData pool thread and observes on
                                // the main thread; the Disposable is stored in LiveVar under cDis,
                                // and both completion and error call diposeTask with that id. The
                                // delete changes the room's admin rows, so rows observing them
                                // through observeAdmins refresh.
                                LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(currentRoomId, codeUserParrain)).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(cDis),
                                        throwable -> LiveVar.diposeTask(cDis)), cDis);
                            } catch (Exception ignore) {
                            }
                        } else {
                            alertDial.dismiss();
                            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ignored) {
                        alertDial.dismiss();
                        Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                }, error -> {
            alertDial.dismiss();
            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the body's string form, so jsonBody must stay unchanged
                // once the request is queued.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // 7 second timeout and zero retries, so Volley never sends this block POST a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * POSTs the member's code, the room id and the viewer's code to make the member a room admin.
     * On a "true" success it toasts, hides the set icon, shows the cancel icon and inserts a local
     * AdminRoom row; any other value toasts, an unreadable response is ignored and a network error
     * is only logged.
     */
    private void addadmintoroom(String codeParrain, ImageView iconToSetAdmin, ImageView iconToCancelSetAdmin) {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("IMLBDVSZQDSXE", codeParrain);
            jsonBody.put("RHJBCSKCJXDNUI", currentRoomId);
            jsonBody.put("AQSKJNDHKHER", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = utils.baseURLChatroom + "TRBCJDOMDHHRCVSQ5Z7X58ED";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            try {
                if (response.getString("success").equals("true")) {
                    Toast.makeText(context, "تم إضافة المسؤول", Toast.LENGTH_LONG).show();
                    iconToSetAdmin.setVisibility(View.GONE);
                    iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                    try {
                        // The local insert happens only when LiveVar has no admin entry for this
                        // user, keeping a second row out.
                        if (LiveVar.getAdminRoomByUserId(codeParrain) == null) {
                            long cDis = DisposableTaskInfo.getNewId();
                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(currentRoomId, codeParrain)).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(cDis),
                                    throwable -> LiveVar.diposeTask(cDis)), cDis);
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    Toast.makeText(context, "يرجى الاعادة", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // 10 second timeout and zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Reverse of addadmintoroom, with its own body keys and endpoint: success shows the set icon
     * again and deletes the local AdminRoom row without consulting LiveVar. Other responses,
     * unreadable responses and network errors are handled as in addadmintoroom.
     */
    private void deleteadmintoroom(String codeParrain, ImageView iconToSetAdmin, ImageView iconToCancelSetAdmin) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ETYBFDSJHEZ", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("VFSKLJIOEDRF", codeParrain);
            jsonBody.put("DFRELVRGMLOGY", currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String URL = utils.baseURLChatroom + "THKFVNHRHEJNHVUHJTLCJSER";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            try {
                if (response.getString("success").equals("true")) {
                    Toast.makeText(context, "تم إلغاء المسؤول", Toast.LENGTH_LONG).show();
                    iconToSetAdmin.setVisibility(View.VISIBLE);
                    iconToCancelSetAdmin.setVisibility(View.GONE);
                    try {
                        long cDis = DisposableTaskInfo.getNewId();
                        // Same background-delete pattern as blockUser, tracked and released in
                        // LiveVar under cDis.
                        LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(currentRoomId, codeParrain)).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> LiveVar.diposeTask(cDis),
                                throwable -> LiveVar.diposeTask(cDis)), cDis);
                    } catch (Exception ignore) {
                    }
                } else {
                    Toast.makeText(context, "يرجى الاعادة", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Kicks a member by POSTing the room id, the member's code and the viewer's code. Only a
     * "true" success has a visible effect, a toast and the row's removal; other values are ignored
     * and network errors only logged, so the caller's disabled removeMember icon stays disabled
     * until that row is bound again.
     */
    public void deleteMemberByAdmin(String codeUserParrain, int pos) throws JSONException {
        String URL = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("TGCDS012SF4RG", currentRoomId);
            jsonBody.put("JZDNKLCDEJLIJTG", codeUserParrain);
            jsonBody.put("RFCGBDJGJDHRY", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, response -> {
            try {
                if (response.getString("success").equals("true")) {
                    Toast.makeText(context, "تم طرد المستخدم", Toast.LENGTH_LONG).show();
                    // Same removal rule as the block path: the list shrinks first, then the rows
                    // from the member's current index onward rebind so their captured positions stay valid.
                    removeMemberRow(codeUserParrain);
                }
            } catch (JSONException ignored) {
            }
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // No retry policy is set here, so Volley's default policy applies, unlike the zero-retry
        // policies of the other three requests.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

}
