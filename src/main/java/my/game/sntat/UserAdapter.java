/*
 * Shows a RecyclerView list of UserData rows, each with a name, a badge, a user image and a like
 * icon. Tapping a row closes the bottom sheet passed in, if any, and opens a bottom popup for that
 * user. The popup asks the server about the relation through checkRelation, and the response
 * decides which actions appear: report, delete, invite, private chat or open profile. Each action
 * closes the popup and either sends a request through MyApplication's shared Volley queue or
 * starts another activity. The item helpers at the end change the backing list and send the
 * matching notify call, so the view stays in step with the list.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import my.game.sntat.ui.SecretGetter;
import my.game.sntat.ui.SecretManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    /**
     * The caller's list is stored by reference, so addItem and the remove methods change that same
     * list.
     */
    private List<UserData> itemList; // Property to hold the list of items
    Activity myAct;
    private Context context;
    private int selectedPosition = 0;
    private BottomSheetDialog dialog;

    /**
     * Can be null. The row click handler checks for null before it dismisses the sheet.
     */
    BottomSheetDialog dialogBottom;
    @SuppressLint("NotifyDataSetChanged")
    public UserAdapter(Context context,Activity act, List<UserData> list,BottomSheetDialog mdialog) {
        this.itemList = list; // Assign the list to the property
        this.myAct=act;
        this.context=context;
        this.dialogBottom=mdialog;
    }

    /**
     * Looks up the four row views once per holder, so binding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameUser;
        ImageView like,userImage,badgetView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameUser = itemView.findViewById(R.id.nameUser);
            userImage = itemView.findViewById(R.id.userimage);
            like=itemView.findViewById(R.id.like);
            badgetView=itemView.findViewById(R.id.badgetView);
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_view, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Each bind installs a fresh click listener, so the popup always uses the item at the position
     * bound last.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserData item = itemList.get(position); // Get data from the list
        holder.nameUser.setText(item.getUserName());
        // The badge loads through the adapter's context and the row image through the item view's
        // context. Both are loaded asynchronously into the holder's views.
        Glide.with(context)
                .load(item.getBadge())
                .into(holder.badgetView);
        Glide.with(holder.itemView.getContext())
                .load(item.getUserImage())
                .into(holder.userImage);
        // getLike supplies a drawable resource id, not a URL, so it is set directly without Glide.
        holder.like.setImageResource(item.getLike());
        holder.itemView.setOnClickListener(view->{
            if(this.dialogBottom!=null){
                if(this.dialogBottom.isShowing()){
                    this.dialogBottom.dismiss();
                }
            }
            LayoutInflater inflater = (LayoutInflater) myAct
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_invitation, null);
            TextView nameFriendClick=popupView.findViewById(R.id.nameFriendClick);
            nameFriendClick.setText(item.getUserName());
            TextView addFriendView=popupView.findViewById(R.id.clickFAddAmi);
            TextView sendMsgView=popupView.findViewById(R.id.clickFSendMsg);
            TextView waitResponseView=popupView.findViewById(R.id.waitReponse);
            TextView goProfileView=popupView.findViewById(R.id.clickFGoProfil);
            ImageView badgeView=popupView.findViewById(R.id.badgetView);
            TextView deleteFriendView = popupView.findViewById(R.id.deleteFriend);
            ImageView signalFriendView = popupView.findViewById(R.id.signalFriend);
            Glide.with(context)
                    .load(item.getBadge())
                    .into(badgeView);
            TextView friendCodeView = popupView.findViewById(R.id.friendCodeParrainage);
            ShapeableImageView mImage=popupView.findViewById(R.id.picOfFriend);
            // Reuses whatever drawable the row already shows. If Glide has not finished loading,
            // the popup gets the placeholder or an empty image.
            mImage.setImageDrawable(holder.userImage.getDrawable());
            // The relation request goes out before the popup is shown. Action visibility and the
            // friend code text change only when the response arrives. Until then, report, delete
            // and profile read the code text the layout starts with.
            GetUserDataToVerifRelation(item.getCodeParrainage(),addFriendView,sendMsgView,waitResponseView,goProfileView,friendCodeView,deleteFriendView, signalFriendView);
            // The popup is focusable and has a background drawable, so it takes key input and
            // closes on a touch outside it.
            PopupWindow pw = new PopupWindow(popupView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, true);

            pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
            //signal friend by alert
            signalFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled so a second tap cannot open another dialog. Only cancel enables it
                    // again, because confirm closes the whole popup.
                    signalFriendView.setEnabled(false);
                    View dialogView = LayoutInflater.from(myAct).inflate(R.layout.popup_confirm_signal, null);
                    AlertDialog.Builder builderSignal = new AlertDialog.Builder(myAct);
                    builderSignal.setView(dialogView);
                    builderSignal.setCancelable(false);
                    dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView cancelSignal = dialogView.findViewById(R.id.cancelSendSignal);
                    TextView confirmSignal = dialogView.findViewById(R.id.confirmSendSignal);
                    TextView nameFriend = dialogView.findViewById(R.id.nameOfUser);
                    nameFriend.setText(nameFriendClick.getText().toString());
                    AlertDialog alertDialogConfirmSignal = builderSignal.create();
                    Objects.requireNonNull(alertDialogConfirmSignal.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialogConfirmSignal.show();
                    cancelSignal.setOnClickListener(viewCanSignal->{
                        signalFriendView.setEnabled(true);
                        alertDialogConfirmSignal.dismiss();
                    });
                    confirmSignal.setOnClickListener(viewSignal->{
                        alertDialogConfirmSignal.dismiss();
                        pw.dismiss();
                        // Reports with the code the server returned in friendCodeView, not with
                        // item.getCodeParrainage.
                        signaleruser(friendCodeView.getText().toString());
                    });
                }
            });

            //click to delete friend
            deleteFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                    DeleteFriendFromList(friendCodeView.getText().toString());
                }
            });
            //click to send inviation
            addFriendView.setOnClickListener(addfriendClick -> {
                // The toast appears at once, without waiting for the server, because
                // sendInvitation ignores its response.
                addFriendView.setEnabled(false);
                GetUserDataToSendInvit(item.getCodeParrainage());
                pw.dismiss();
                Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
            });
            //click to go chat privat
            sendMsgView.setOnClickListener(sendMsgClick->{
                pw.dismiss();
                // Private chat opens only when utils.chatPrive holds something other than "false".
                // Otherwise a message says the chat room is still being prepared.
                if(!utils.chatPrive.equals("false")){
                    Intent intent = new Intent(sendMsgClick.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the current task before
                    // ChattingPrivateActivity starts, and myAct is also finished explicitly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("accueil","yes");
                    intent.putExtra("visited_user_id",item.getCodeParrainage());
                    sendMsgClick.getContext().startActivity(intent);
                    myAct.finish();
                }else{
                    Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
                }
            });
            //click to go profile user
            goProfileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                    Intent intent = new Intent(view.getContext().getApplicationContext(), ProfilActualityActivity.class);
                    intent.putExtra("codeParrinage",item.getCodeParrainage());
                    // The profile screen gets the row's code and also the server-returned code
                    // from the popup.
                    intent.putExtra("codeParrinageSpecial",friendCodeView.getText().toString());
                    intent.putExtra("nameUser",item.getUserName());
                    intent.putExtra("badge",item.getBadge());
                    intent.putExtra("userImage",item.getUserImage());
                    view.getContext().startActivity(intent);
                    myAct.finish();
                }
            });
        });
    }
    /**
     * Sends a POST with the current user's id and the reported user's code. A toast appears only
     * on success. Network errors and JSON errors while building the body are dropped silently.
     */
    private void signaleruser(String userToSignlId) {
        //report the user to the admin
        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";
        JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("UTY54FQDX8ZSD0",utils.getCurrentUser().getUserId());
            jsonBody.put("D21EDF5F4R0TG",userToSignlId);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                    response -> {
                        //send signal
                        Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show();
                    },
                    Error -> {
                        // code to execute in case of error
                    }) {
                @Override
                public Map<String, String> getHeaders()  {
                    return utilsFunction.requestHeader(context,jsonBody.toString());
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 7000 ms timeout with 0 retries means one attempt and no resend.
            stringRequest.setRetryPolicy((new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
            // Add the request to the RequestQueue.
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (JSONException exception) {
            //do nothing
        }
    }

    /**
     * Asks the server to remove the friendship. The body holds the friend's code, the current
     * user's id from getCurrentUserNotif and the app token. If one of the puts throws, the
     * exception is printed and the request is still sent with the fields added so far.
     */
    public void DeleteFriendFromList(String idUserSend) {
        String URL = utils.baseURLUserManagement+"Q5Q4XDEZ5FC4RTHJOLIUYTEV";
        JSONObject jsonBody=new JSONObject();
        try {
            jsonBody.put("CDX4SDFRGVRTG",idUserSend);
            jsonBody.put("SXD5SE4FRGTH",utils.getCurrentUserNotif(context,"adapter").getUserId());
            jsonBody.put("FTjnhdGFTh5H8jf",utils.getAppTokenCreated(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL,jsonBody,
                response -> {
                    Toast.makeText(context, "تم حذف الصداقة", Toast.LENGTH_LONG).show();
                },
                error -> Log.e("VOLLEY***v", error.toString())
        ){
            @Override
            public Map<String, String> getHeaders()  {
                return utilsFunction.requestHeader(context,jsonBody.toString());
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // This request keeps Volley's default retry policy, unlike the other requests in this
        // adapter.
        MyApplication.getRequestQueue().add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // The count always comes from the live list, so direct changes to the list must be
        // followed by a notify call.
        return itemList.size(); // Return the size of the list
    }
    @SuppressLint("NotifyDataSetChanged")
    String currentUserId;
    //send invitation from the current user
    private void GetUserDataToSendInvit(String idFriend){
        // The current user is always the sender and the tapped row's code is the receiver.
        sendInvitation(idFriend,utils.getCurrentUser().getUserId());
    }
    AlertDialog alertDialogConfirmSignal;
    /**
     * Decides which popup actions to show from the server's answer. Nothing changes unless "block"
     * is "false". The report icon appears only when "signal" is "false". A key named "En cours"
     * means a pending request: only the waiting label shows. Otherwise "ami" equal to "false"
     * shows invite and hides message, delete, waiting and profile. "ami" equal to "true" shows
     * message, delete and profile and hides invite and waiting. Any other "ami" value hides all
     * five. Views never set here keep their layout visibility.
     */
    @SuppressLint("SetTextI18n")
    private void checkRelation(String idFriend, String idUser, TextView buttonSendInvit, TextView buttonSendMsg, TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend) {
        // Uses MyApplication's shared RequestQueue.
        RequestQueue queue = MyApplication.getRequestQueue();
        String postUrl = utils.baseURLUserManagement+"GDGF4B52HR4Y2J52UWJ52UAZ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", idUser);
            jsonBody.put("SGH51K42G0RD", idFriend);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl,jsonBody,
                    response -> {
                        try {
                            // The code is copied before the block check, so report, delete and
                            // profile can use it even when the other views stay unchanged.
                            friendCodeParrainage.setText(response.getString("codeparrainageSpecial"));
                            if(response.getString("block").equals("false")){
                                //allow to send signaler friend
                                if(response.getString("signal").equals("false")){
                                    signalFriend.setVisibility(View.VISIBLE);
                                }
                                if(!response.has("En cours")){
                                    if(response.getString("ami").equals("false")){
                                        //send inviation friend
                                        buttonSendInvit.setVisibility(View.VISIBLE);
                                    }else{
                                        buttonSendInvit.setVisibility(View.GONE);
                                        waitReponse.setVisibility(View.GONE);
                                    }
                                    if(response.getString("ami").equals("true")){
                                        //send message
                                        buttonSendMsg.setVisibility(View.VISIBLE);
                                        //delete friend
                                        deleteFriend.setVisibility(View.VISIBLE);
                                        clickFGoProfil.setVisibility(View.VISIBLE);
                                    }else{
                                        buttonSendMsg.setVisibility(View.GONE);
                                        deleteFriend.setVisibility(View.GONE);
                                        waitReponse.setVisibility(View.GONE);
                                        clickFGoProfil.setVisibility(View.GONE);
                                    }
                                }else{
                                    buttonSendMsg.setVisibility(View.GONE);
                                    deleteFriend.setVisibility(View.GONE);
                                    buttonSendInvit.setVisibility(View.GONE);
                                    waitReponse.setVisibility(View.VISIBLE);
                                    clickFGoProfil.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String>  params = new HashMap<String, String>();
                    String tk=utils.getRealSecret(context);
                    // Volley calls getHeaders on a network thread, so the toast is posted to the
                    // main looper. When the secret contains one of the four markers, no headers
                    // are added and the request goes out with an empty map.
                    if(tk.contains("Cloned APP") || tk.contains("Emulated APP") || tk.contains("Rooted APP") || tk.contains("Costum OS!")){
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show());
                    }
                    else{
                        // The hash covers the body text with every space and newline removed,
                        // including those inside values. For example, {"a":"b c"} is hashed as
                        // {"a":"bc"}. The secret tk is the second argument.
                        params.put("HyoJpvGMPTxabe519Dt", SecretManager.get_SHA_512(jsonBody.toString().replaceAll(" ", "").replaceAll("\n", ""), tk));
                        params.put("GTgcw33KnkR2M6HhXTJ01", SecretGetter.getAndroidID());
                        params.put("Authorization", "Bearer " + utils.getCurrentUser().getUserToken());
                        params.put("Accept", "application/json");
                    }
                    return params;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 20000 ms timeout with 1 retry allows up to two attempts, each waiting longer than
            // the 7000 ms used for the other requests.
            postRequest.setRetryPolicy((new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
            queue.add(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current user id in currentUserId and passes the same id as the asking user in
     * checkRelation.
     */
    private void GetUserDataToVerifRelation(String idFriend,TextView buttonSendInvit, TextView buttonSendMsg, TextView waitReponse,TextView clickFGoProfil,TextView friendCodeParrainage,TextView deleteFriend,ImageView signalFriend){
        currentUserId=utils.getCurrentUser().getUserId();
        checkRelation(idFriend,utils.getCurrentUser().getUserId(),buttonSendInvit,buttonSendMsg,waitReponse,clickFGoProfil,friendCodeParrainage,deleteFriend,signalFriend);
    }

    /**
     * Sends the invitation with the same header scheme as checkRelation. The response is ignored,
     * and a failure is only logged. A 7000 ms timeout with 0 retries means a single attempt.
     */
    private void sendInvitation(String idFriend,String idUser) {
        RequestQueue queue = MyApplication.getRequestQueue();
        String postUrl = utils.baseURLUserManagement+"POILJI9J546J56NJ8NJHJNHJ";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("C5FDE4RG5T", idUser);
            jsonBody.put("WXSCE5FTHGT", idFriend);
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, postUrl,jsonBody,
                    response -> {
                        //nothing to do
                    }, error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    Map<String, String>  params = new HashMap<String, String>();
                    String tk=utils.getRealSecret(context);
                    if(tk.contains("Cloned APP") || tk.contains("Emulated APP") || tk.contains("Rooted APP") || tk.contains("Costum OS!")){
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show());
                    }
                    else{
                        params.put("HyoJpvGMPTxabe519Dt", SecretManager.get_SHA_512(jsonBody.toString().replaceAll(" ", "").replaceAll("\n", ""), tk));
                        params.put("GTgcw33KnkR2M6HhXTJ01", SecretGetter.getAndroidID());
                        params.put("Authorization", "Bearer " + utils.getCurrentUser().getUserToken());
                        params.put("Accept", "application/json");
                    }
                    return params;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            postRequest.setRetryPolicy((new DefaultRetryPolicy(7000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)));
            queue.add(postRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than throwing for any index outside 0 to size minus 1.
     */
    public UserData getItem(int position) {
        // Check if the position is within bounds and return the item
        if (position >= 0 && position < itemList.size()) {
            return itemList.get(position);
        }
        return null; // Return null if the position is invalid
    }
    /**
     * Does nothing on an empty list. On a list of 3 items it removes index 2 and notifies that
     * position.
     */
    public void removeLastItem() {
        if (!itemList.isEmpty()) {
            int lastIndex = itemList.size() - 1;
            itemList.remove(lastIndex); // Remove the last item from the list
            notifyItemRemoved(lastIndex); // Notify the adapter about the removal
        }
    }

    /**
     * Appends at the old size, so a list of 4 receives the new item at index 4, and that index is
     * notified.
     */
    public  void addItem(UserData data){
        int idx=itemList.size();
        itemList.add(idx,data);
        notifyItemInserted(idx);
    }

    /**
     * Index is size minus 2. With 5 items that is index 3, and with fewer than 2 items getItem's
     * bounds check returns null.
     */
    public UserData secondToLastItem(){
        return this.getItem(itemList.size()-2);
    }

    // Method to remove an item from the list and notify the adapter
    public void removeItem(int  position) {
        // Only an empty list is guarded against, so the caller must pass a position between 0 and
        // size minus 1.
        if (!itemList.isEmpty() ) {
            itemList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
