/*
 * Lists room background themes, each with a 700×700 center-cropped preview and its price. Tapping
 * choiceBackRoom checks the user's getUserMontant balance against the price and, if it is high
 * enough, calls buyThemeRoom for the room given to the constructor. buyThemeRoom posts the user's
 * id, getUserCodeParrainage value, login date, the room id and the theme id to
 * utils.baseURLChatroom. An isBlock response opens BloquageActivity. An isOpen response clears
 * stored preferences, logs out of CometChat and opens LoginActivity. Any other response stores the
 * new theme in utils, updates the balances and relaunches the activity with a fromAdapter extra.
 */
package my.game.sntat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRoomThemeAdapter extends ArrayAdapter<RoomTheme> {

    Context context;
    int resource;
    List<RoomTheme> roomThemeList;
    Activity myAct ;
    RequestOptions requestOptions  ;
    /**
     * The room whose background is bought; it is sent as the room id in buyThemeRoom.
     */
    String currentRoomId ;
    /**
     * Compared with the current user's getUserCodeParrainage to decide whether the bought theme is
     * also stored as the user's own room theme.
     */
    String currentRoomUserId  ;
    public CustomRoomThemeAdapter(Context context, String currentRoomId, Activity myAct, int resource, List<RoomTheme> roomThemeList,String currentRoomUserId ) {
        super(context, resource,roomThemeList);

        this.context = context;
        this.resource = resource;
        this.roomThemeList = roomThemeList;
        this.myAct = myAct ;
        this.currentRoomId = currentRoomId;
        requestOptions =new RequestOptions() ;
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.currentRoomUserId = currentRoomUserId;

    }
    @Override
    public int getCount() {
        return roomThemeList.size();
    }


    @Override
    public RoomTheme getItem(int position) {
        return roomThemeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row per call, so each choiceBackRoom listener captures only its own RoomTheme.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        RoomTheme r = roomThemeList.get(position);

        // Theme Image
        ImageView roomThemeImageIV = (ImageView) view.findViewById(R.id.roomThemeImageIV);
        Glide.with(context).load(r.getThemeImage())
                .centerCrop()
                .override(700, 700)
                .apply(requestOptions)
                .into(roomThemeImageIV);

        //Price
        TextView roomThemePrixTV = (TextView) view.findViewById(R.id.roomThemePrixTV);
        // The price string is shown unchanged and parsed as a float only on tap.
        roomThemePrixTV.setText(r.getThemeprix());

        TextView choiceBackRoom = (TextView) view.findViewById(R.id.choiceBackRoom);
        choiceBackRoom.setOnClickListener(
                v -> {
                    // Example: balance "50" against price "75" shows the fixed toast, while "75"
                    // against "75" buys, since equality passes.
                    if (Float.parseFloat(utils.getCurrentUserNotif(context,"adapter").getUserMontant()) >=  Float.parseFloat(r.getThemeprix())){
                        buyThemeRoom(r.getThemeId(),currentRoomId);
                    } else {
                        Toast.makeText(context,"رصيدك من المجوهرات غير كافي", Toast.LENGTH_LONG).show();
                    }
                }
        );



        return view;
    }

    public void buyThemeRoom(String theme_id ,String room_id) {
        String urlStore = utils.baseURLChatroom+"IKOLJPHLGJXNZ548SZDS0E";
        final JSONObject jsonBody = new JSONObject();
        try {
            // getCurrentUserNotif is called again for each field rather than once.
            jsonBody.put("UTIOGJVCJEDGT", utils.getCurrentUserNotif(context,"adapter").getUserId());
            jsonBody.put("CVEJHBZURGHYJU", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("GBQAZSXMLDEFR", room_id);
            jsonBody.put("RUI0XD52EZZD", theme_id);
            jsonBody.put("GVGdxdszFDCZs", utils.getCurrentUserNotif(context,"adapter").getUserDateLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST,
                urlStore, jsonBody,
                response ->{
                    try {
                        // The whole handler shares one catch, so a failed getInt on isBlock skips
                        // the navigation as well.
                        if (response.has("isBlock")){
                            utils.numberDayBlock = response.getInt("isBlock");
                            Intent i = new Intent(context, BloquageActivity.class);
                            context.startActivity(i);
                            myAct.finish();

                        } else {
                            if (response.has("isOpen")){

                                if ( utils.progressBar != null){
                                    utils.progressBar.setProgressDisplayAndInvalidate(0);
                                }

                                if (utils.sharedPreferencesTelNew.contains("userId")){
                                    final SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                    editor.clear();
                                    editor.commit();
                                }
                                // signOut only starts an asynchronous logout whose callbacks do
                                // nothing, so the LoginActivity launch does not wait for it.
                                signOut();
                                Intent i = new Intent(context, LoginActivity.class);
                                context.startActivity(i);
                                myAct.finish();
                            } else {
                                // Both amounts are read before anything changes, and "theme" is
                                // read before each setter runs, so a missing key throws before
                                // utils is modified.
                                String diamondAmount = response.getString("diamondAmount");
                                String pointAmount = response.getString("pointAmount");
                                // The user's own theme is updated only when the room belongs to
                                // them; the current room background is set in every case.
                                if (currentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())){
                                    utils.setMyThemeRoom(response.getString("theme"));
                                }
                                utils.setCurrentRoomBackground(response.getString("theme"));
                                utilsFunction.updateUserPointAndDiamond( diamondAmount,pointAmount);
                                Toast.makeText(context,"تم تغيير الخلفية", Toast.LENGTH_LONG).show();
                                myAct.finish();
                                // The extra is added to the intent of the activity just finished,
                                // then that same intent relaunches it, marked fromAdapter=yes.
                                myAct.getIntent().putExtra("fromAdapter","yes");
                                myAct.startActivity(myAct.getIntent());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } ,
                error -> {

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = utilsFunction.requestHeader(context,jsonBody.toString());
                return headers;
            }


        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Fire-and-forget logout; both success and error are ignored.
     */
    public void signOut() {
        CometChat.logout(new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {

            }

            @Override
            public void onError(CometChatException e) {

            }
        });
    }



}
