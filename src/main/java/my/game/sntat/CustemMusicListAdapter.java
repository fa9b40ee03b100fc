/*
 * Fills a list shown inside an AlertDialog with MusicStore tracks for one room. Each row shows the
 * track name cut to 25 characters, plus a play or a delete icon chosen from the item's flags.
 * Tapping play or delete sends a Volley POST to a fixed path under utils.baseURLMusic carrying the
 * current user's getUserCodeParrainage value, the room id given to the constructor and a track
 * key. Request headers are built from the serialized body. Either outcome of the request dismisses
 * the dialog. The adapter itself never changes its list.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustemMusicListAdapter extends ArrayAdapter<MusicStore> {

    Context context;
    int resource;
    /**
     * Kept by reference; getCount and getItem read it directly, so it is the single source for the
     * rows.
     */
    List<MusicStore> musicStoreList;
    Activity myAct ;
    /**
     * Dismissed by the response and error callbacks of both requests.
     */
    AlertDialog alertDialog;
    String roomId ;

    public CustemMusicListAdapter(Context context,  final AlertDialog alertDialog,Activity myAct, int resource, List<MusicStore> musicStoreList,String roomId) {
        super(context, resource,musicStoreList);

        this.context = context;
        this.resource = resource;
        this.musicStoreList = musicStoreList;
        this.myAct = myAct ;
        this.alertDialog = alertDialog;
        this.roomId = roomId ;


    }
    @Override
    public int getCount() {
        return musicStoreList.size();
    }


    @Override
    public MusicStore getItem(int position) {
        return musicStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list shifts.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so listener and visibility state never carry over
        // between positions.
        View view = LayoutInflater.from(myAct).inflate(resource, parent, false);
        MusicStore m = musicStoreList.get(position);
        TextView nameOfMusicTV = (TextView) view.findViewById(R.id.nameOfMusicTV);
        ImageView playThisMusic = (ImageView) view.findViewById(R.id.playThisMusic);
        ImageView deleteThisMusic = (ImageView)view.findViewById(R.id.deleteThisMusic);

        // Names over 25 characters show only their first 25, with no ellipsis; a 30-character name
        // loses its last 5.
        if (m.getNameMusic().length()>25){
            nameOfMusicTV.setText(m.getNameMusic().substring(0,25));
        } else {
            nameOfMusicTV.setText(m.getNameMusic());
        }

        // Three display states: isMusicListPlayed with pathMusic equal to "true" hides both icons
        // and bolds the name; isMusicListPlayed otherwise shows only play; not isMusicListPlayed
        // shows only delete.
        if (m.isMusicListPlayed){
            if (m.getPathMusic().equals("true")){
                deleteThisMusic.setVisibility(View.GONE);
                playThisMusic.setVisibility(View.GONE);
                nameOfMusicTV.setTypeface(null, Typeface.BOLD);
            } else {
                deleteThisMusic.setVisibility(View.GONE);
                playThisMusic.setVisibility(View.VISIBLE);
                nameOfMusicTV.setTypeface(null, Typeface.NORMAL);
            }
        } else {
            playThisMusic.setVisibility(View.GONE);
            deleteThisMusic.setVisibility(View.VISIBLE);
        }

        // Each listener captures this row's item m, so a tap acts on the track drawn here even if
        // the position is later reused.
        playThisMusic.setOnClickListener(
                v -> playCurrentMusic(m)
        );
        deleteThisMusic.setOnClickListener(
                v -> deleteMusicFromList(m)
        );

        return view;
    }


    public void playCurrentMusic(final MusicStore musicStore) {
        String urlStore = utils.baseURLMusic+"IYUVJCSNJKSQNJXHBRHRCF545";
        final JSONObject jsonBody = new JSONObject();
        try {
            // The user value is fetched through getCurrentUserNotif at send time rather than
            // cached in the adapter.
            jsonBody.put("OLJHBGFVCXE", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("FVDETVGRTB", roomId);
            // Play identifies the track by getId, while delete identifies it by getOrder.
            jsonBody.put("JXGBSHHGEC", musicStore.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is never read; success only closes the dialog.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST,
                urlStore, jsonBody,
                response ->{
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e){

                    }

                } ,
                error -> {
                    alertDialog.dismiss();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the same final jsonBody that is posted, so they always
                // match the payload sent.
                final Map<String, String> headers = utilsFunction.requestHeader(context,jsonBody.toString());
                return headers;
            }


        };

        // Queued on the shared application queue with Volley's default retry policy, since none is
        // set here.
        MyApplication.getRequestQueue().add(jsonObjectRequest);

    }

    public void deleteMusicFromList(final MusicStore musicStore) {
        String urlStore = utils.baseURLMusic+"WQSXRFJUIKUJHGF4KJZSLNHUJ";
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("YIRGDSCXSX", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
            jsonBody.put("VCNDJKNCKJR", roomId);
            // The order is sent as a string, e.g. order 3 becomes "3".
            jsonBody.put("HDBXDJBHEJE", String.valueOf(musicStore.getOrder()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST,
                urlStore, jsonBody,
                response ->{
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e){

                    }

                } ,
                error -> {
                    alertDialog.dismiss();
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

}
