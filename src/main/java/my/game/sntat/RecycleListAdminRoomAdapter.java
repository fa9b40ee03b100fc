/*
 * Handles a chat room's admin list. Each row shows an admin's name, avatar and optional badge, a
 * revoke-admin control, and a toggle between granting and revoking super-admin. Each of the three
 * actions posts a JSON body to its own chat-room endpoint through the app's Volley queue. The body
 * holds the current user's code, the target's code and the room id. Revoking is gated in the click
 * handler by the principal codes, the room creator's code and, for other callers, the locally
 * stored admins; the super-admin icons flip only when the server replies with success "true".
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a room's admins with controls to revoke an admin and to grant or revoke super-admin
 * status. shownAdmins is what is shown, and allAdmins is pruned alongside it.
 */
public class RecycleListAdminRoomAdapter extends RecyclerView.Adapter<RecycleListAdminRoomAdapter.MyViewHolder> {

    private final Context context;
    private final List<ListFriend> shownAdmins;
    Activity myAct;
    /**
     * currentRoomUserId is compared with an admin's code to tell whether the target created the
     * room, and with the current user's code to tell whether the caller did.
     */
    String currentRoomId,currentRoomUserId;
    /**
     * Resource-level disk caching, applied to both the badge and the avatar loads.
     */
    RequestOptions requestOptions;
    /**
     * A second list supplied by the caller; every revoke removes the same code from it as from
     * shownAdmins.
     */
    List<ListFriend> allAdmins;
    AdminRoomDao adminRoomDao;
    AppDatabase db;
    /**
     * These dialog fields are not used by any of the code shown.
     */
    AlertDialog alertDialogToBlock,alertDialogConfirmBlock,alertDialogConfirmBlockTwo;


    public RecycleListAdminRoomAdapter(Context context,String currentRoomId,Activity myAct,List<ListFriend> shownAdmins,List<ListFriend> allAdmins,String currentRoomUserId) {
        this.context = context;
        this.shownAdmins = shownAdmins;
        this.myAct = myAct;
        this.currentRoomId =currentRoomId;
        this.currentRoomUserId=currentRoomUserId;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.allAdmins=allAdmins;
    }

    @Override
    public int getItemCount() {
        return shownAdmins.size();
    }
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final MyViewHolder holder,  int position) {
        final ListFriend admin = shownAdmins.get(position);

        holder.nameU.setText(admin.getNom());

        // Clearing the badge on a reused holder drops an image left over from a row it showed
        // before, so an admin without a badge shows none.
        if (admin.getBadge() != null) {
            Glide.with(context).load(admin.getBadge()).centerCrop().override(43,43).apply(requestOptions).into(holder.badgetView);
        } else {
            Glide.with(context).clear(holder.badgetView);
        }
        // getExtContent() equal to "true" marks a super-admin, and exactly one of the two toggle
        // icons is visible per row; the value must not be null or equals throws.
        if (admin.getExtContent().equals("true")){
            holder.setSuperAdmin.setVisibility(View.GONE);
            holder.removeSuperAdmin.setVisibility(View.VISIBLE);
        }else{
            holder.setSuperAdmin.setVisibility(View.VISIBLE);
            holder.removeSuperAdmin.setVisibility(View.GONE);
        }


        Glide.with(context).load(admin.getImage()).centerCrop().override(43,43).apply(requestOptions).into(holder.imageU);

        // The layout is shared with the member list. On every bind the member controls are hidden
        // and only the revoke-admin control is shown, because holders are reused.
        holder.removeMember.setVisibility(View.GONE);
        holder.iconToBlock.setVisibility(View.GONE);
        holder.iconToSetAdmin.setVisibility(View.GONE);

        holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);

        // Set on every bind rather than in the constructor. deleteadmintoroom reads adminRoomDao,
        // which is already set because it only runs from the click handlers of bound rows.
        db = AppDatabase.getInstance(this.context);
        adminRoomDao = db.adminRoomDao();

        // Delete admin (ONE) in room { Cancel admin (ONE) }
        holder.iconToCancelSetAdmin.setOnClickListener(view->{

            // A target whose code is among the principal codes cannot be revoked, and the tap is
            // ignored with no feedback.
            if(utils.getPrincipalCode(context).contains(admin.getCodeParrainage())){
                return;
            }

            // Si l'Admin à supprimer est le CREATEUR de la CHAT ROOM
            if( this.currentRoomUserId.equals(admin.getCodeParrainage()) ){
                // Seul un utilisateur principal peut le supprimer
                if(utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())){
                    deleteadmintoroom(admin.getCodeParrainage(), holder.iconToCancelSetAdmin);
                    // Both lists are pruned at once, without waiting for the server's reply; the
                    // reply only affects the icon and the local table.
                    this.shownAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                    this.allAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                    notifyDataSetChanged();
                    return;
                }else{
                    Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The room's creator or any principal user may revoke any admin who is not the
            // creator; the caller's code comes from utils.getCurrentUserNotif.
            if( this.currentRoomUserId.equals(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage()) || utils.getPrincipalCode(context).contains(utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage())) {
                deleteadmintoroom(admin.getCodeParrainage(), holder.iconToCancelSetAdmin);
                this.shownAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                this.allAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                notifyDataSetChanged();
                return;
            }

            // Other callers are checked against the room's locally stored admins, and the action
            // is refused if the target is listed there. myAct must be a LifecycleOwner or this
            // cast throws. The observer removes itself after its first result, so it runs once
            // per tap.
            var liveAdmins = adminRoomDao.loadAdminByIdRoom(this.currentRoomId);
            liveAdmins.observe( (LifecycleOwner) this.myAct, new Observer<List<AdminRoom>>() {
              @Override
              public void onChanged(List<AdminRoom> admins) {
                liveAdmins.removeObserver(this);

                // Matches each stored AdminRoom's user id against the target's code. For example,
                // with stored admins A and B and target B, only the refusal toast shows and no
                // request is sent.
                if( admins.stream().anyMatch(item->item.getIdUser().equals(admin.getCodeParrainage())) ){
                    try{
                        // The toast is posted through runOnUiThread, and any throwable raised
                        // while doing so is swallowed.
                        myAct.runOnUiThread(()->{
                            Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                        });
                    }catch (Throwable tr){
                    }
                }else{
                    deleteadmintoroom(admin.getCodeParrainage(), holder.iconToCancelSetAdmin);
                    shownAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                    allAdmins.removeIf(item-> item.getCodeParrainage().equals(admin.getCodeParrainage()));
                    notifyDataSetChanged();
                }

              }
            });

        });

        // Add SuperAdmin (to Room)
        holder.setSuperAdmin.setOnClickListener(view-> this.setSuperAdminToRoom(admin.getCodeParrainage(), holder.setSuperAdmin, holder.removeSuperAdmin) );
        // Remove SuperAdmin (to Room)
        holder.removeSuperAdmin.setOnClickListener(view-> this.removeSuperAdminToRoom(admin.getCodeParrainage(),  holder.setSuperAdmin, holder.removeSuperAdmin) );

    }



    /**
     * Asks the server to make AdminToMember a super-admin of currentRoomId. If success is "true",
     * it swaps the icons and shows a confirmation toast. Any other value shows the limit-reached
     * toast and leaves the icons unchanged. A reply without "success" or a network error changes
     * nothing, and the error is only logged.
     */
    private void setSuperAdminToRoom(String AdminToMember, ImageView iconToSetSuperAdmin, ImageView iconToRemoveSuperAdmin) {

        JSONObject jsonBody = new JSONObject();
        try {
            // If a put fails, the exception is printed and the request still goes out with
            // whatever keys were already added.
            jsonBody.put("AQSKJNDHKHER",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("IMLBDVSZQDSXE",AdminToMember);
            jsonBody.put("RHJBCSKCJXDNUI", currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String REGISTER_URL = utils.baseURLChatroom + "RGVFKSDCWJNKNSCKLDSNCLEF";

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, REGISTER_URL, jsonBody,
                response -> {
                    String success ;
                    try {
                        success = response.getString("success");
                        if (success.equals("true")){
                            iconToSetSuperAdmin.setVisibility(View.GONE);
                            iconToRemoveSuperAdmin.setVisibility(View.VISIBLE);
                            Toast.makeText(this.context, " تم إضافة السوبر آدمن", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(this.context, "وصلت الحد الأقصى للسوبر آدمن", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {

                    }

                }, error -> {
            Log.e("VOLLEY post user", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the serialized body, so they cover exactly the three
                // fields that are posted.
                return utilsFunction.requestHeader(RecycleListAdminRoomAdapter.this.context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Ten-second timeout with zero retries, so Volley does not resend a POST that times out.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * Mirrors setSuperAdminToRoom with its own body keys and endpoint. If success is "true", it
     * shows the grant icon again and hides the revoke icon. Any other reply leaves the icons as
     * they are and shows no toast.
     */
    private void removeSuperAdminToRoom(String AdminToMember, ImageView iconToSetSuperAdmin, ImageView iconToRemoveSuperAdmin) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ETYBFDSJHEZ",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("VFSKLJIOEDRF",AdminToMember);
            jsonBody.put("DFRELVRGMLOGY", currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String REGISTER_URL = utils.baseURLChatroom + "UJHOBKGMDOJSDVKNHFERZSF4";

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, REGISTER_URL, jsonBody,
                response -> {
                    String success ;
                    try {
                        success = response.getString("success");
                        if (success.equals("true")){
                            iconToSetSuperAdmin.setVisibility(View.VISIBLE);
                            iconToRemoveSuperAdmin.setVisibility(View.GONE);
                            Toast.makeText(this.context, " تم إلغاء السوبر آدمن", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {

                    }

                }, error -> {
            Log.e("VOLLEY post user", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(RecycleListAdminRoomAdapter.this.context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     *  Delete Admin (One) to Room
     */
    private void deleteadmintoroom(String AdminToMember,ImageView iconToCancelSetAdmin) {

        // Uses the same body keys as removeSuperAdminToRoom but a different endpoint. The caller
        // has already removed the row from both lists, so this only hides the icon and cleans the
        // local table.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ETYBFDSJHEZ",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("VFSKLJIOEDRF",AdminToMember);

            jsonBody.put("DFRELVRGMLOGY", currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String REGISTER_URL = utils.baseURLChatroom + "THKFVNHRHEJNHVUHJTLCJSER";

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, REGISTER_URL, jsonBody,
                response -> {
                    String success ;
                    try {
                        success = response.getString("success");
                        if (success.equals("true")){

                            Toast.makeText(this.context, "تم إلغاء المسؤول", Toast.LENGTH_LONG).show();
                            iconToCancelSetAdmin.setVisibility(View.GONE);

                            // Clean from local database
                            try {
                                // Deletes the (room, user) AdminRoom row on the app's LiveData
                                // pool thread. The Disposable is registered under a fresh id and
                                // disposed through that id when the delete completes or fails, and
                                // any exception during setup is ignored.
                                var taskId = DisposableTaskInfo.getNewId();
                                var task = this.adminRoomDao.delete( new AdminRoom(this.currentRoomId, AdminToMember) )
                                    .subscribeOn( Schedulers.from(MyApplication.getLiveDataPoolThread()) )
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            ()-> LiveVar.diposeTask(taskId),
                                            ex-> LiveVar.diposeTask(taskId));

                                LiveVar.addDisposableTaskInfo(task, taskId);
                            }catch (Exception exi){
                            }

                        }
                    } catch (JSONException e) {

                    }

                }, error -> {
            Log.e("VOLLEY post user", error.toString());
        }){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(RecycleListAdminRoomAdapter.this.context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    @NonNull
    @Override
    public RecycleListAdminRoomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_member_adapter, parent, false);

        return new RecycleListAdminRoomAdapter.MyViewHolder(view);
    }

    /**
     * Ids equal positions, so after a revoke, every later row's id shifts down by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds every control of room_member_adapter, including those this adapter only ever
         * hides.
         */
        public ImageView iconToBlock,iconToSetAdmin,iconToCancelSetAdmin,removeMember,badgetView,setSuperAdmin , removeSuperAdmin;
        public TextView nameU;
        public LinearLayout thisUserLayout;
        public ShapeableImageView imageU;

        public MyViewHolder(View view) {
            super(view);
            nameU = (TextView) view.findViewById(R.id.nameU);
            iconToBlock = (ImageView) view.findViewById(R.id.iconToBlock);
            iconToSetAdmin = (ImageView) view.findViewById(R.id.iconToSetAdmin);
            thisUserLayout = (LinearLayout) view.findViewById(R.id.thisUserLayout);
            imageU = (ShapeableImageView) view.findViewById(R.id.imageU);
            iconToCancelSetAdmin = (ImageView) view.findViewById(R.id.iconToCancelSetAdmin);
            removeMember       = (ImageView) view.findViewById(R.id.removeMember);
            badgetView         = (ImageView) view.findViewById(R.id.badgetView);
            setSuperAdmin      = (ImageView) view.findViewById(R.id.setSuperAdmin);
            removeSuperAdmin   = (ImageView) view.findViewById(R.id.removeSuperAdmin);
        }
    }
}
