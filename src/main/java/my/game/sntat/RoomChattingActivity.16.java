package my.game.sntat;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a chat room. The methods below take seats 4, 5 and 6, or leave them, through a
 * server call, then update the seat views and the voice channel through the room service.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener{
    /**
     * Receives the meeting id, and joins or leaves the voice channel once a seat request succeeds.
     */
    private RoomChattingService monServiceRoomChatting;

    /**
     * Sent as the room key in every seat request.
     */
    String currentRoomName;
    /**
     * Applied to every seat image load, so all seat avatars share one style.
     */
    RequestOptions requestOptions;

    /**
     * Each seat has three views, numbered the same: a ripple container, an avatar and a label.
     */
    RippleBackground contentMicro4, contentMicro5, contentMicro6;
    CircleImageView micro4, micro5, micro6;
    TextView tvMicro4, tvMicro5, tvMicro6;

    /**
     * Holds the text "true" rather than a boolean. Every successful seat change sets it.
     */
    String thereisChannel;

    // ----JOIN OR DECLINE MICRO 4----
    public void joinDeclineMicro4(String micro4ID, String micro4Nom, String micro4Image, SpinKitView spin_kit, AlertDialog alertDialog,
                                  boolean isBroad){

        // Each seat method posts to its own path on the chat room base URL. The request body has
        // the same shape for all three.
        String url = utils.baseURLChatroom + "CRGVFRBLMPKJDXZASZZSR";

        // The body holds the room name, the value of getUserCodeParrainage, and the id, name and
        // image given for the seat.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro4ID);
            jsonBody.put("UJGFDCZSJKNE", micro4Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro4Image);

        } catch (JSONException e) {
        }

        // Without isBroad the call leaves the seat. With isBroad it takes the seat as a
        // broadcaster.
        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        // A response without "roomAttribute" throws here. The handler then ends
                        // with no change to the seat, spinner or dialog.
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            // Success is keyed on "meet_id" inside roomAttribute. "success" and
                            // "microOccupe" are read from the outer object. "success" is checked
                            // first, so a response carrying both shows the retry message. A
                            // response with none of the three changes nothing.
                            if(jsonObject.has("meet_id")){
                                // The meeting id and the seat map are stored before
                                // joinChannelBroad runs, so the join sees the new state.
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                // Takes 24 strings in a fixed order: ids for seats 1 to 8, then
                                // names for seats 1 to 8, then images for seats 1 to 8. If any one
                                // key is missing, getString throws and the map is not replaced.
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                // Loads the current user's own avatar into seat 4 at 200 by 200,
                                // center cropped.
                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro4);

                                tvMicro4.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "4". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("4", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                // Runs last, after the seat number is stored and the dialog is
                                // closed.
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                        else{

                            if(jsonObject.has("meet_id")){

                                // org.json getString returns a JSON null as the text "null", so
                                // that text means there is no meeting. In that case the user drops
                                // out of voice entirely, as the else branch does.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    // Clears the stored seat number before the seat is reset to
                                    // its empty look.
                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro4.stopRippleAnimation();
                                    // An empty seat shows only its number and the grmicecoupe
                                    // drawable.
                                    tvMicro4.setText("4");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro4);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving a seat, because the user rejoins
                                    // as audience through joinChannelAud.
                                    thereisChannel="true";

                                    monServiceRoomChatting.joinChannelAud();
                                }

                                else{
                                    // With no meeting, the user leaves the voice channel instead
                                    // of rejoining as audience.
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                // This branch does not check "microOccupe". Any response without
                                // "meet_id" gets the retry message.
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {}
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                // Matches the JSON body, with UTF-8 so that names and image values keep non-ASCII
                // characters.
                return "application/json; charset=utf-8";
            }
        };

        // The request runs asynchronously. The spinner and dialog stay as they are until the
        // response handler closes them.
        MyApplication.getRequestQueue().add(okrequest);
    }

    // ----JOIN OR DECLINE MICRO 5----
    public void joinDeclineMicro5(String micro5ID, String micro5Nom, String micro5Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){

        // The endpoint path for seat 5. The body keys match the other seat methods.
        String url = utils.baseURLChatroom + "MPF5D6CX59E5F9T5JFZE5";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro5ID);
            jsonBody.put("UJGFDCZSJKNE", micro5Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro5Image);

        } catch (JSONException e) {
        }

        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            if(jsonObject.has("meet_id")){
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro5);

                                tvMicro5.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "5". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("5", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                        else{

                            if(jsonObject.has("meet_id")){

                                // A meet_id of "null" means there is no meeting, so the user
                                // leaves voice instead of rejoining as audience.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro5.stopRippleAnimation();
                                    tvMicro5.setText("5");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro5);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving the seat, because joinChannelAud
                                    // rejoins as audience.
                                    thereisChannel="true";

                                    monServiceRoomChatting.joinChannelAud();
                                }

                                else{
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {}
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Must be computed from the same unchanged jsonBody that the request was built
                // with.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(okrequest);
    }

    // ----JOIN OR DECLINE MICRO 6
    public void joinDeclineMicro6(String micro6ID, String micro6Nom, String micro6Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){

        // The endpoint path for seat 6. The body keys match the other seat methods.
        String url = utils.baseURLChatroom + "VCVFBOLPMZS5S45S604GY";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF",utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro6ID);
            jsonBody.put("UJGFDCZSJKNE", micro6Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro6Image);

        } catch (JSONException e) {
        }

        JsonObjectRequest okrequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                object->{
                    try {
                        JSONObject jsonObject = object.getJSONObject("roomAttribute") ;

                        if(isBroad){
                            if(jsonObject.has("meet_id")){
                                monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));
                                utils.setMicroClass(new MicroClass(
                                        jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                        jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                        jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                        jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                        jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                        jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                ));

                                Glide.with(getApplicationContext()).load(utils.getCurrentUser().getUserImage()) .centerCrop().override(200, 200).apply(requestOptions)
                                        .into(micro6);

                                tvMicro6.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                                thereisChannel="true";
                                // Stores the seat as the text "6". The leave path clears it with
                                // "".
                                utils.setUserMicroNumber("6", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();
                                monServiceRoomChatting.joinChannelBroad();

                            }else if(object.has("success")){
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                            else if(object.has("microOccupe")){
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        } else{
                            if(jsonObject.has("meet_id")){
                                // A meet_id of "null" means there is no meeting, so the user
                                // leaves voice instead of rejoining as audience.
                                if(!jsonObject.getString("meet_id").equals(null) && !jsonObject.getString("meet_id").equals("null")){
                                    monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                                    utils.setMicroClass(new MicroClass(
                                            jsonObject.getString("micro1"),jsonObject.getString("micro2"),jsonObject.getString("micro3"),jsonObject.getString("micro4"),
                                            jsonObject.getString("micro5"),jsonObject.getString("micro6"), jsonObject.getString("micro7"),jsonObject.getString("micro8"),
                                            jsonObject.getString("micro1Nom"),jsonObject.getString("micro2Nom"),jsonObject.getString("micro3Nom"),jsonObject.getString("micro4Nom"),
                                            jsonObject.getString("micro5Nom"),jsonObject.getString("micro6Nom"), jsonObject.getString("micro7Nom"),jsonObject.getString("micro8Nom"),
                                            jsonObject.getString("micro1Image"),jsonObject.getString("micro2Image"),jsonObject.getString("micro3Image"),jsonObject.getString("micro4Image"),
                                            jsonObject.getString("micro5Image"),jsonObject.getString("micro6Image"), jsonObject.getString("micro7Image"),jsonObject.getString("micro8Image")
                                    ));

                                    utils.setUserMicroNumber("", getApplicationContext());
                                    contentMicro6.stopRippleAnimation();
                                    tvMicro6.setText("6");

                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe) .centerCrop().override(200, 200).apply(requestOptions)
                                            .into(micro6);

                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();

                                    // Stays "true" after leaving the seat, because joinChannelAud
                                    // rejoins as audience.
                                    thereisChannel="true";
                                    monServiceRoomChatting.joinChannelAud();
                                }
                                else{
                                    spin_kit.setVisibility(View.GONE);
                                    alertDialog.dismiss();
                                    monServiceRoomChatting.leaveChannelVoice();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,Toast.LENGTH_LONG).show();
                                alertDialog.dismiss();
                            }
                        }
                    } catch (JSONException e) {

                    }
                },
                error-> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Must be computed from the same unchanged jsonBody that the request was built
                // with.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        MyApplication.getRequestQueue().add(okrequest);
    }
}
