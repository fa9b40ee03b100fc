/*
 * Shows the users of a search as rows and, on a tap, a popup whose action buttons depend on the
 * relation the server reports. onBindViewHolder fills a row through the static bindUser and
 * attaches a click that calls openPopupUser. That method shows the popup first and only then calls
 * checkRelation, so the buttons keep the layout's visibility until the answer arrives. The invite,
 * message and report actions each close the popup before sending or leaving. Every request goes
 * through sendRequest, which posts JSON with headers from utilsFunction.requestHeader and shows a
 * retry toast on any error.
 */
package my.game.sntat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users found by SearchFRActivity. A tap opens the user's popup: once the relation is known it
 * offers an invitation (not friends yet), a private message (friends) and a report (not reported
 * yet), as the room's user popup does.
 */
public class RecycleListUserRoomAdapter extends RecyclerView.Adapter<RecycleListUserRoomAdapter.UserHolder> {

    /**
     * context loads pictures and shows toasts; act is the search screen, which inflates the
     * popups, anchors them and starts or finishes activities.
     */
    private final Context context;
    private final SearchFRActivity act;
    private final List<ListFriend> userList;
    /**
     * Holds the latest report confirmation, so that its two button lambdas can dismiss it; each
     * tap on the report icon builds and replaces it.
     */
    AlertDialog alertDialogConfirmSignal;

    public RecycleListUserRoomAdapter(Context context, SearchFRActivity act, List<ListFriend> userList) {
        this.context = context;
        this.act = act;
        this.userList = userList;
    }

    /**
     * Fills a friend_adapter row (picture, badge, name, shown code) with a user; the screens of
     * friends, invitations, private chats and blocked users show their users the same way.
     */
    static void bindUser(View row, ListFriend user) {
        // Takes the context from the row rather than from an adapter, so other adapters can call
        // this static method with their own rows.
        Context context = row.getContext();
        ((TextView) row.findViewById(R.id.nameU)).setText(user.getNom());
        ((TextView) row.findViewById(R.id.codeU)).setText(user.getCodeParrainageSpecial());
        // The picture is decoded at 88 by 88 and cropped to fill the view.
        Glide.with(context).load(user.getImage()).centerCrop().override(88, 88).into((ImageView) row.findViewById(R.id.imageU));
        // A null or empty badge clears the view, so a recycled row does not keep the badge of the
        // user it showed before.
        if (user.getBadge() != null && !user.getBadge().isEmpty()) {
            Glide.with(context).load(user.getBadge()).fitCenter().override(40, 40).into((ImageView) row.findViewById(R.id.badgetView));
        } else {
            Glide.with(context).clear((ImageView) row.findViewById(R.id.badgetView));
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        ListFriend user = userList.get(position);
        bindUser(holder.itemView, user);
        // The listener is set again on every bind, so a recycled holder opens the popup of the
        // user it now shows, not of an earlier one.
        holder.itemView.setOnClickListener(v -> openPopupUser(user));
    }

    private void openPopupUser(ListFriend user) {
        // The row shows getCodeParrainageSpecial, while the relation check, the requests and the
        // chat extra all use getCodeParrainage.
        View popupView = LayoutInflater.from(act).inflate(R.layout.popup_info_msgfriend, null);
        ((TextView) popupView.findViewById(R.id.nameFriendClick)).setText(user.getNom());
        TextView friendCodeParrainage = popupView.findViewById(R.id.friendCodeParrainage);
        friendCodeParrainage.setText(user.getCodeParrainageSpecial());
        TextView clickFAddAmi = popupView.findViewById(R.id.clickFAddAmi);
        TextView clickFSendMsg = popupView.findViewById(R.id.clickFSendMsg);
        ImageView signalUser = popupView.findViewById(R.id.blockUser);
        Glide.with(context).load(user.getImage()).centerCrop().override(200, 200).into((ImageView) popupView.findViewById(R.id.picOfFriend));

        // Full width, content height and focusable; with the transparent background set, a touch
        // outside or back closes it.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The relation check runs after the popup is shown; its response only changes visibility
        // when "block" is "false".
        checkRelation(user.getCodeParrainage(), clickFAddAmi, clickFSendMsg, signalUser);

        clickFAddAmi.setOnClickListener(v -> {
            popupWindow.dismiss();
            sendInvitation(user.getCodeParrainage());
        });
        clickFSendMsg.setOnClickListener(v -> {
            popupWindow.dismiss();
            // utils.chatPrive holds the string "false" while private chat is off; then only a
            // toast is shown.
            if (utils.chatPrive.equals("false")) {
                Toast.makeText(context, R.string.chatroomInPrepare, Toast.LENGTH_LONG).show();
            } else {
                // beforeFinish runs before the chat screen starts, and the search screen is
                // finished after starting it.
                act.beforeFinish();
                Intent intent = new Intent(context, ChattingPrivateActivity.class);
                intent.putExtra("accueil", "yes");
                intent.putExtra("visited_user_id", user.getCodeParrainage());
                act.startActivity(intent);
                act.finish();
            }
        });
        signalUser.setOnClickListener(v -> {
            View confirmView = LayoutInflater.from(act).inflate(R.layout.popup_confirm_signal, null);
            ((TextView) confirmView.findViewById(R.id.nameOfUser)).setText(user.getNom());
            // Not cancelable: only the cancel and confirm buttons close it.
            alertDialogConfirmSignal = new AlertDialog.Builder(act).setView(confirmView).setCancelable(false).create();
            // requireNonNull throws if the created dialog has no window.
            Objects.requireNonNull(alertDialogConfirmSignal.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogConfirmSignal.show();
            confirmView.findViewById(R.id.cancelSendSignal).setOnClickListener(view -> alertDialogConfirmSignal.dismiss());
            confirmView.findViewById(R.id.confirmSendSignal).setOnClickListener(view -> {
                // Confirming closes both the dialog and the user popup before the report is sent.
                alertDialogConfirmSignal.dismiss();
                popupWindow.dismiss();
                signalUser(user.getCodeParrainage());
            });
        });
    }

    /**
     * "ami" is "false" (may invite), "true" (friends) or another value while an invitation waits;
     * a blocked relation offers nothing.
     */
    private void checkRelation(String idFriend, TextView clickFAddAmi, TextView clickFSendMsg, ImageView signalUser) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("KIJHG5F4DS5QC", utils.getCurrentUser().getUserId());
            jsonBody.put("SGH51K42G0RD", idFriend);
        } catch (JSONException ignored) {
        }
        sendRequest(utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ", jsonBody, response -> {
            try {
                // Example: ami "false" shows invite and hides message; ami "true" does the
                // reverse; any other value hides both. A missing key throws, is caught, and leaves
                // the buttons as they were.
                if (response.getString("block").equals("false")) {
                    clickFAddAmi.setVisibility(response.getString("ami").equals("false") ? View.VISIBLE : View.GONE);
                    clickFSendMsg.setVisibility(response.getString("ami").equals("true") ? View.VISIBLE : View.GONE);
                    signalUser.setVisibility(response.getString("signal").equals("false") ? View.VISIBLE : View.GONE);
                }
            } catch (JSONException ignored) {
            }
        });
    }

    private void sendInvitation(String idFriend) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("C5FDE4RG5T", utils.getCurrentUser().getUserId());
            jsonBody.put("WXSCE5FTHGT", idFriend);
        } catch (JSONException ignored) {
        }
        // Any successful response shows the same confirmation toast; its content is not read.
        sendRequest(utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ", jsonBody,
                response -> Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show());
    }

    private void signalUser(String idFriend) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("UTY54FQDX8ZSD0", utils.getCurrentUser().getUserId());
            jsonBody.put("D21EDF5F4R0TG", idFriend);
        } catch (JSONException ignored) {
        }
        // The report goes to utils.baseURL, not to the user management base used by the other two
        // requests.
        sendRequest(utils.baseURL + "OF5SV4F8R70SD15Z78D54EF", jsonBody,
                response -> Toast.makeText(context, R.string.sendSignalToAdmin, Toast.LENGTH_LONG).show());
    }

    private void sendRequest(String url, JSONObject jsonBody, com.android.volley.Response.Listener<JSONObject> listener) {
        // POST with the JSON body; the error callback only shows a retry toast. Volley delivers
        // both callbacks on the main thread, so the listeners may touch views.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody, listener, error -> {
            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the exact body string that is sent.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Caches no views: bindUser looks each one up by id at every bind.
     */
    public static class UserHolder extends RecyclerView.ViewHolder {
        public UserHolder(View view) {
            super(view);
        }
    }
}
