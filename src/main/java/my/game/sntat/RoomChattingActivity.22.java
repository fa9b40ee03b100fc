package my.game.sntat;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.AllRooms;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class RoomChattingActivity extends AppCompatActivity implements  TextureView.SurfaceTextureListener,MediaPlayer.OnVideoSizeChangedListener
{
    String CurrentRoomUserId;
    RecycleListUserConnected adapterUserConnected;
    LinearLayout addToFav;
    AdminRoomDao adminRoomDao;
    ImageView clickOption;
    String currentRoomName;
    LinearLayout deleteFromFav;
    RecyclerView listOfNewUserRV;
    private ArrayList<PubNewUser> list_of_new_user;
    private RoomChattingService monServiceRoomChatting;
    LinearLayout msgroombadgetll;
    TextView numberConnectedUserTV;
    RecycleNewUserAdapter recycleNewUserAdapter;
    List<UserConnected> userConnectedList;
    /**
     * Holds the server's "messageFilter" string, with "false" as the default until a response
     * arrives.
     */
    String messageFilter = "false";
    String roleAdmin;


    private void getAllDetailsChatroomFromServiceUserExit(String responce,boolean userExit)
    {
        List<UserConnected> tmpUserListToAddServer=new ArrayList<>();
        try
        {
            JSONObject jsonRoot = new JSONObject(responce);
            // Any missing key throws into the catch below, which skips the whole update. The list,
            // adapter and counter then stay as they were.
            messageFilter=jsonRoot.getString("messageFilter");

            JSONArray jsonArray = jsonRoot.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = jsonArray.getJSONObject(i);

                if (object.has("member")){
                    String user_id = object.getString("member");
                    // The current user is never added, so the list and its count only cover other
                    // people in the room.
                    if(!utils.getCurrentUser().getUserCodeParrainage().equals(user_id)){
                        String user_nom = object.getString("nomprenom");
                        String user_image = object.getString("image");
                        String isAdminOfRoom = object.getString("ext");
                        String x_box= object.getString("badge");

                        // Starts as a member and becomes "b" only when "ext" is the exact string
                        // "true".
                        String[] role={"c"};
                        if(isAdminOfRoom.equals("true")){
                            role[0] ="b";
                        }
                        tmpUserListToAddServer.add(new UserConnected(user_id,user_image,user_nom, role[0] ,x_box));
                    }



                }else if (object.has("owner"))
                {
                    if(!utils.getCurrentUser().getUserCodeParrainage().equals(object.getString("owner"))){
                        String user_nom = object.getString("nomprenom");
                        String user_image = object.getString("image");
                        String user_id=object.getString("owner");
                        String x_box= object.getString("badge");
                        String[] role={"a"};
                        tmpUserListToAddServer.add(new UserConnected(user_id,user_image,user_nom, role[0] ,x_box));
                    }


                }


            }

            // Roles are one-letter strings, "a" for the owner, "b" for a room admin and "c" for a
            // member. Sorting by that string lists owner, admins, then members, so roles [c, a, b]
            // become [a, b, c].
            tmpUserListToAddServer.sort(Comparator.comparing(UserConnected::getRole));

            // When userExit is true, the shown list is replaced by the server's. Otherwise the
            // received users are merged into it.
            if(userExit){
                // clear the list before refilling it

                if(userConnectedList!= null ){
                    userConnectedList.clear();
                }else {
                    userConnectedList=new ArrayList<>();
                }

            }else {
                // keep the list and add the received users to it
                if(userConnectedList!= null ){

                    // Merge mode keeps the existing entries and compares the received ones with
                    // them by id.
                    for	( UserConnected tmp : userConnectedList ){

                        if(tmpUserListToAddServer.stream().anyMatch(p -> p.getId().equals(tmp.getId()))){
                            tmpUserListToAddServer.remove(tmp);
                        }

                    }


                }else {
                    userConnectedList=new ArrayList<>();
                }
            }


            // Both branches above leave userConnectedList non-null, so this always has a target.
            userConnectedList.addAll(tmpUserListToAddServer);

            adapterUserConnected.notifyDataSetChanged();

            // The counter is the list size after the refresh, which excludes the current user.
            numberConnectedUserTV.setText(String.valueOf(userConnectedList.size()));

        }catch (Exception e){
        }

    }


    /**
     * Accepts two JSON shapes, "nomprenom"/"image" or "userNom"/"userImage". "badge" and "topTen"
     * are optional and default to "". If neither shape parses, the method returns without changing
     * anything.
     */
    public void GetUserByParrainInPubNewUserFromService(String Userinfos, String UserParrain){
        String  user_image, user_nom ,user_badge="";
        String topTen="";
        try
        {
            JSONObject object = new JSONObject(Userinfos);
            user_nom = object.getString("nomprenom");
            user_image = object.getString("image");
            try {
                user_badge= object.getString("badge");
            }catch (Exception e){}

            try {
                topTen= object.getString("topTen");
            }catch (Exception e){}
        }catch (Exception ezrer){
            try {

                JSONObject object = new JSONObject(Userinfos);
                user_nom = object.getString("userNom");
                user_image = object.getString("userImage");
                user_badge="";
                try {
                    user_badge= object.getString("badge");
                }catch (Exception e){}


                try {
                    topTen= object.getString("topTen");
                }catch (Exception e){}
            }catch (Exception eerrrr){
                return;
            }

        }


        try
        {
            boolean stat=false;
            // If UserParrain is already listed, nothing below runs, so a repeated arrival is
            // ignored.
            for	(int i=0;i<userConnectedList.size();i++){
                if(userConnectedList.get(i).getId().equals(UserParrain)){
                    stat=true;
                }
            }
            String[] role={"c"};
            if	(!stat )
            {

                JSONObject jsonObjectTemp;
                jsonObjectTemp = new JSONObject();
                // An admin gets "b", but the room owner check after it overrides this with "a". An
                // owner who is also an admin therefore shows as "a" while "ext" stays "true".
                if(LiveVar.getAdminRoomByUserId(UserParrain,currentRoomName)!= null){
                    role[0] ="b";
                    jsonObjectTemp.put("ext","true");
                }else {
                    jsonObjectTemp.put("ext","false");
                }

                if(CurrentRoomUserId.equals(UserParrain)){
                    role[0] ="a";
                    jsonObjectTemp.put("owner",UserParrain);

                }else {
                    jsonObjectTemp.put("member",UserParrain);
                }
                // The service gets the same "owner"/"member" and "ext" keys that the server data
                // uses.
                monServiceRoomChatting.addToUserConnectedListTemp(jsonObjectTemp);


                userConnectedList.add(new UserConnected(UserParrain,user_image,user_nom,role[0],user_badge));

                // Re-sorting keeps owner, admins and members in order after the append.
                userConnectedList.sort(Comparator.comparing(UserConnected::getRole));

                adapterUserConnected.notifyDataSetChanged();

                numberConnectedUserTV.setText(String.valueOf(userConnectedList.size()));

                // notify the new user
                listOfNewUserRV.setVisibility(View.VISIBLE);
                // Only a first arrival adds an entry to the new-user banner.
                list_of_new_user.add(new PubNewUser(UserParrain,user_nom,user_image,user_badge,topTen));
                recycleNewUserAdapter.notifyDataSetChanged();
            }

        }catch (Exception err){

        }
    }


    public void GetUserData()
    {
        try
        {
            // "first" goes to the room owner or to a user whose code appears in the principal
            // code. The match uses contains, so a substring match counts. "second" goes to room
            // admins and "" to everyone else. The favourite buttons are hidden for "first".
            if(CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())){
                utils.setRoleAdmin("first");
                roleAdmin="first";
                clickOption.setVisibility(View.VISIBLE);
                addToFav.setVisibility(View.GONE);
                deleteFromFav.setVisibility(View.GONE);
            }else if ((!utils.getPrincipalCode(getApplicationContext()).isEmpty()) &&  utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage())) {
                utils.setRoleAdmin("first");
                roleAdmin="first";
                clickOption.setVisibility(View.VISIBLE);
                addToFav.setVisibility(View.GONE);
                deleteFromFav.setVisibility(View.GONE);
            }else {
                // If no room id matches currentRoomName, the favourite buttons and the role keep
                // their previous state.
                List<AllRooms>AllRoomsTmp= LiveVar.getAllRoomsList();
                for (int i=0;i<AllRoomsTmp.size();i++){
                    if(AllRoomsTmp.get(i).getIdRoom().equals(currentRoomName)){
                        if(AllRoomsTmp.get(i).getIsFav().equals("true")){
                            addToFav.setVisibility(View.GONE);
                            deleteFromFav.setVisibility(View.VISIBLE);
                        }else {
                            addToFav.setVisibility(View.VISIBLE);
                            deleteFromFav.setVisibility(View.GONE);
                        }

                        if(AllRoomsTmp.get(i).getIsAdmin().equals("true"))
                        {
                            utils.setRoleAdmin("second");
                            roleAdmin="second";
                            clickOption.setVisibility(View.VISIBLE);

                            // The local AdminRoom record is inserted only when none exists for
                            // this user.
                            if(LiveVar.getAdminRoomByUserId(utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage()) == null){

                                // The task is registered under disposeID and removed again on
                                // success or error, so finished inserts are not left in the
                                // tracking list.
                                long disposeID = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(currentRoomName,utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage()))
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(()-> {LiveVar.diposeTask(disposeID);
                                                },
                                                error -> {
                                                    LiveVar.diposeTask(disposeID);
                                                }),disposeID);

                            }


                        }
                        else
                        {
                            utils.setRoleAdmin("");
                            roleAdmin="";
                            clickOption.setVisibility(View.GONE);
                        }
                    }
                }

            }


        }catch (Exception err){
        }



    }


    /**
     * The room owner's role is never changed by this update.
     */
    public void updateMyInfoAdminFromService(String isAdmin){

        if(!CurrentRoomUserId.equals(utils.getCurrentUser().getUserCodeParrainage())){

            if(isAdmin.equals("true")){
                utils.setRoleAdmin("second");
                roleAdmin="second";
                clickOption.setVisibility(View.VISIBLE);

            }else {
                utils.setRoleAdmin("");
                roleAdmin="";
                clickOption.setVisibility(View.GONE);

            }



        }


    }

    private void getCountPrivateMessageFromService(String CountNewMsgPrivateStr){
        QBadgeView qBadgeView = new QBadgeView(getApplicationContext());
        // Integer.parseInt throws NumberFormatException on text that is not a decimal integer, and
        // nothing here catches it.
        qBadgeView.bindTarget(msgroombadgetll)
                .setBadgeNumber(Integer.parseInt(CountNewMsgPrivateStr))
                .setBadgeGravity(Gravity.TOP|Gravity.END);
    }



    int i=1;
    public void getUserByIdInPopup(TextView textMontantuser, TextView textPointUser){

        String URL = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD/" +utils.getCurrentUser().getUserId();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("faefaef", "kdfvkjkj855sdf");
        }  catch (JSONException e) {}
        JsonObjectRequest GetAccountBalance = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {

                        // The presence of "isBlock" means the account is blocked. Its value is
                        // stored as the day count, music is stopped and the screen is replaced by
                        // BloquageActivity.
                        if (response.has("isBlock")){

                            utils.numberDayBlock=response.getInt("isBlock");

                            displayMusicStream("stopMusic","false");
                            beforeFinish();

                            startActivity(new Intent(getApplicationContext(),BloquageActivity.class));
                            finish();

                        }else {
                            String montant= response.getString("diamondAmount");
                            String point= response.getString("pointAmount");
                            utils.getCurrentUser().setUserMontant(montant);
                            utils.getCurrentUser().setUserMontantPoint(point);
                            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                            editor.putString("userMontant", montant);
                            editor.putString("userMontantPoint", point);
                            // commit writes synchronously, so the stored balances are saved before
                            // the views show them.
                            editor.commit();
                            textMontantuser.setText(utils.getCurrentUser().getUserMontant());
                            textPointUser.setText(utils.getCurrentUser().getUserMontantPoint());
                        }

                    } catch (JSONException e) {
                    }
                }, error -> {
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Headers are built from the same body string that is sent with the request.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(GetAccountBalance);
    }



    public void SPEED_NETWORK(Intent intent) {
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the SurfaceTexture is not released by the framework; whoever owns
        // it must call release().
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }
}
