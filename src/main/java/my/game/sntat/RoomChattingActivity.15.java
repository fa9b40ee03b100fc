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
 * Receives TextureView surface callbacks and MediaPlayer video-size callbacks. Each
 * joinDeclineMicro method handles one of the three slots shown on screen.
 */
public class RoomChattingActivity extends AppCompatActivity implements
        TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener{

    RequestOptions requestOptions;
    /**
     * Each slot has one image, one label and one ripple container. Only slots 1 to 3 have views
     * here, though MicroClass holds 8 slots.
     */
    CircleImageView micro1, micro2, micro3;
    TextView tvMicro1, tvMicro2, tvMicro3;
    RippleBackground contentMicro1, contentMicro2, contentMicro3;
    /**
     * Every successful response branch calls into this service, so it must be set before any
     * joinDeclineMicro response arrives.
     */
    private RoomChattingService monServiceRoomChatting;

    String currentRoomName;
    String thereisChannel;

    // **********************************************
    //  MICRO ACTION

    public void joinDeclineMicro1(String micro1ID, String micro1Nom,
                                  String micro1Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        // Posts the room name, the current user's getUserCodeParrainage value and the given slot 1
        // id, Nom and Image, then applies the server's roomAttribute to slot 1 and to the voice
        // channel. currentRoomName, utils.getCurrentUser() and monServiceRoomChatting must be set
        // before this is called.
        String url = utils.baseURLChatroom + "QWUHBTPOZNJNXSF7E54RT";
        JSONObject jsonBody = new JSONObject();
        try{

            // org.json drops a key whose value is null, so a null argument is left out of the body
            // instead of being sent as JSON null.
            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro1ID);
            jsonBody.put("UJGFDCZSJKNE", micro1Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro1Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                // The response must hold a "roomAttribute" object. Without it getJSONObject
                // throws, the empty catch below takes it, and the spinner and dialog are left as
                // they are. meet_id and the micro fields are read from roomAttribute, while
                // "success" and "microOccupe" are read from the top level of the response.
                JSONObject jsMicro1 = s.getJSONObject("roomAttribute");

                // With isBroad, slot 1 is filled from the response and the user joins as
                // broadcaster. Otherwise slot 1 is reset on screen and the user joins as audience,
                // or leaves the voice channel when meet_id is "null".
                if (isBroad){
                    if (jsMicro1.has("meet_id")){

                                // The meeting id is stored before the 24 micro fields are read. If
                                // any of those keys is missing, getString throws after this call,
                                // so the meeting id is updated but the MicroClass, the views and
                                // the channel are not.
                                monServiceRoomChatting.setMeetingId(jsMicro1.getString("meet_id"));
                                // MicroClass takes slots 1 to 8 in a fixed order: the 8 ids, then
                                // the 8 Nom values, then the 8 Image values. Every one of the 24
                                // keys must be present or the handler stops here.
                                utils.setMicroClass(new MicroClass(jsMicro1.getString("micro1"),
                                        jsMicro1.getString("micro2"),
                                        jsMicro1.getString("micro3"),
                                        jsMicro1.getString("micro4"),
                                        jsMicro1.getString("micro5"),
                                        jsMicro1.getString("micro6"),
                                        jsMicro1.getString("micro7"),
                                        jsMicro1.getString("micro8"),
                                        jsMicro1.getString("micro1Nom"),
                                        jsMicro1.getString("micro2Nom"),
                                        jsMicro1.getString("micro3Nom"),
                                        jsMicro1.getString("micro4Nom"),
                                        jsMicro1.getString("micro5Nom"),
                                        jsMicro1.getString("micro6Nom"),
                                        jsMicro1.getString("micro7Nom"),
                                        jsMicro1.getString("micro8Nom"),
                                        jsMicro1.getString("micro1Image"),
                                        jsMicro1.getString("micro2Image"),
                                        jsMicro1.getString("micro3Image"),
                                        jsMicro1.getString("micro4Image"),
                                        jsMicro1.getString("micro5Image"),
                                        jsMicro1.getString("micro6Image"),
                                        jsMicro1.getString("micro7Image"),
                                        jsMicro1.getString("micro8Image")));

                                // apply(requestOptions) comes last, so any size or transform it
                                // sets replaces centerCrop and override(200, 200) above.
                                Glide.with(getApplicationContext())
                                        .load(jsMicro1.getString("micro1Image"))
                                        .centerCrop()
                                        .override(200, 200)
                                        .apply(requestOptions)
                                        .into(micro1);

                                tvMicro1.setText(utilsFunction.displayNameInMicro(jsMicro1.getString("micro1Nom")));

                                // thereisChannel holds the string "true", not a boolean. It is set
                                // on both join paths and left unchanged on the leave path.
                                thereisChannel = "true";

                                // Records the slot the user now holds. The non-broadcast branch
                                // clears it with "".
                                utils.setUserMicroNumber("1", getApplicationContext());

                                spin_kit.setVisibility(View.GONE);
                                alertDialog.dismiss();

                                // The channel is joined last, after the meeting id, the MicroClass
                                // and the slot number have been stored and the dialog has been
                                // closed.
                                monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro1.has("meet_id")){

                        // getString turns a JSON null into the text "null", so this string test is
                        // what sends a null meet_id to the else branch, where the voice channel is
                        // left instead of rejoined.
                        if (!jsMicro1.getString("meet_id").equals(null)
                                && !jsMicro1.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro1.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro1.getString("micro1"),
                                    jsMicro1.getString("micro2"),
                                    jsMicro1.getString("micro3"),
                                    jsMicro1.getString("micro4"),
                                    jsMicro1.getString("micro5"),
                                    jsMicro1.getString("micro6"),
                                    jsMicro1.getString("micro7"),
                                    jsMicro1.getString("micro8"),
                                    jsMicro1.getString("micro1Nom"),
                                    jsMicro1.getString("micro2Nom"),
                                    jsMicro1.getString("micro3Nom"),
                                    jsMicro1.getString("micro4Nom"),
                                    jsMicro1.getString("micro5Nom"),
                                    jsMicro1.getString("micro6Nom"),
                                    jsMicro1.getString("micro7Nom"),
                                    jsMicro1.getString("micro8Nom"),
                                    jsMicro1.getString("micro1Image"),
                                    jsMicro1.getString("micro2Image"),
                                    jsMicro1.getString("micro3Image"),
                                    jsMicro1.getString("micro4Image"),
                                    jsMicro1.getString("micro5Image"),
                                    jsMicro1.getString("micro6Image"),
                                    jsMicro1.getString("micro7Image"),
                                    jsMicro1.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());

                            // Puts slot 1 back to its idle look: ripple stopped, label back to the
                            // digit, placeholder image.
                            contentMicro1.stopRippleAnimation();
                            tvMicro1.setText("1");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro1);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            // The meeting id and MicroClass are not updated on this path. Only the
                            // spinner, the dialog and the voice channel change.
                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }

                    // Checked apart from meet_id, so it can run after either meet_id branch above
                    // as well as on its own.
                    if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                // Volley turns jsonBody into text once, when the request is built. These headers
                // serialise it again when the request is sent, so jsonBody must not change after
                // construction or the headers and the body would disagree.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // The error listener only logs, so on a network error the spinner and dialog stay visible.
        MyApplication.getRequestQueue().add(myrequest);
    }

    /**
     * Same flow as joinDeclineMicro1 for slot 2, against its own endpoint. One difference: without
     * isBroad, a response with no meet_id always shows the retry toast.
     */
    public void joinDeclineMicro2(String micro2ID, String micro2Nom,
                                  String micro2Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        String url = utils.baseURLChatroom + "HYDC458X4SFD45RENHHNX";
        JSONObject jsonBody = new JSONObject();
        try{

            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro2ID);
            jsonBody.put("UJGFDCZSJKNE", micro2Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro2Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                JSONObject jsMicro2 = s.getJSONObject("roomAttribute");

                if (isBroad){
                    if (jsMicro2.has("meet_id")){

                        monServiceRoomChatting.setMeetingId(jsMicro2.getString("meet_id"));
                        utils.setMicroClass(new MicroClass(jsMicro2.getString("micro1"),
                                jsMicro2.getString("micro2"),
                                jsMicro2.getString("micro3"),
                                jsMicro2.getString("micro4"),
                                jsMicro2.getString("micro5"),
                                jsMicro2.getString("micro6"),
                                jsMicro2.getString("micro7"),
                                jsMicro2.getString("micro8"),
                                jsMicro2.getString("micro1Nom"),
                                jsMicro2.getString("micro2Nom"),
                                jsMicro2.getString("micro3Nom"),
                                jsMicro2.getString("micro4Nom"),
                                jsMicro2.getString("micro5Nom"),
                                jsMicro2.getString("micro6Nom"),
                                jsMicro2.getString("micro7Nom"),
                                jsMicro2.getString("micro8Nom"),
                                jsMicro2.getString("micro1Image"),
                                jsMicro2.getString("micro2Image"),
                                jsMicro2.getString("micro3Image"),
                                jsMicro2.getString("micro4Image"),
                                jsMicro2.getString("micro5Image"),
                                jsMicro2.getString("micro6Image"),
                                jsMicro2.getString("micro7Image"),
                                jsMicro2.getString("micro8Image")));

                        Glide.with(getApplicationContext())
                                .load(jsMicro2.getString("micro2Image"))
                                .centerCrop()
                                .override(200, 200)
                                .apply(requestOptions)
                                .into(micro2);

                        tvMicro2.setText(utilsFunction.displayNameInMicro(jsMicro2.getString("micro2Nom")));

                        thereisChannel = "true";

                        utils.setUserMicroNumber("2", getApplicationContext());

                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro2.has("meet_id")){

                        if (!jsMicro2.getString("meet_id").equals(null)
                                && !jsMicro2.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro2.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro2.getString("micro1"),
                                    jsMicro2.getString("micro2"),
                                    jsMicro2.getString("micro3"),
                                    jsMicro2.getString("micro4"),
                                    jsMicro2.getString("micro5"),
                                    jsMicro2.getString("micro6"),
                                    jsMicro2.getString("micro7"),
                                    jsMicro2.getString("micro8"),
                                    jsMicro2.getString("micro1Nom"),
                                    jsMicro2.getString("micro2Nom"),
                                    jsMicro2.getString("micro3Nom"),
                                    jsMicro2.getString("micro4Nom"),
                                    jsMicro2.getString("micro5Nom"),
                                    jsMicro2.getString("micro6Nom"),
                                    jsMicro2.getString("micro7Nom"),
                                    jsMicro2.getString("micro8Nom"),
                                    jsMicro2.getString("micro1Image"),
                                    jsMicro2.getString("micro2Image"),
                                    jsMicro2.getString("micro3Image"),
                                    jsMicro2.getString("micro4Image"),
                                    jsMicro2.getString("micro5Image"),
                                    jsMicro2.getString("micro6Image"),
                                    jsMicro2.getString("micro7Image"),
                                    jsMicro2.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());

                            contentMicro2.stopRippleAnimation();
                            tvMicro2.setText("2");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro2);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }else {
                        // Unlike slot 1, this toast does not depend on a "success" key.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(myrequest);
    }

    /**
     * Same flow for slot 3, against its own endpoint. With isBroad, the slot shows the current
     * user's image and name from utils.getCurrentUser(), not micro3Image and micro3Nom from the
     * response.
     */
    public void joinDeclineMicro3(String micro3ID, String micro3Nom,
                                  String micro3Image, SpinKitView spin_kit,
                                  AlertDialog alertDialog, boolean isBroad){
        String url = utils.baseURLChatroom + "UHBDSFTR5G4B8GR56UJXS";
        JSONObject jsonBody = new JSONObject();
        try{

            jsonBody.put("NBVSDRGRTTE", currentRoomName);
            jsonBody.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("HEDBSHJEKHD", micro3ID);
            jsonBody.put("UJGFDCZSJKNE", micro3Nom);
            jsonBody.put("UTKJBRXSZSXZ", micro3Image);

        }catch (JSONException e){


        }

        JsonObjectRequest myrequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, s -> {
            try {
                JSONObject jsMicro3 = s.getJSONObject("roomAttribute");

                if (isBroad){
                    if (jsMicro3.has("meet_id")){

                        monServiceRoomChatting.setMeetingId(jsMicro3.getString("meet_id"));
                        utils.setMicroClass(new MicroClass(jsMicro3.getString("micro1"),
                                jsMicro3.getString("micro2"),
                                jsMicro3.getString("micro3"),
                                jsMicro3.getString("micro4"),
                                jsMicro3.getString("micro5"),
                                jsMicro3.getString("micro6"),
                                jsMicro3.getString("micro7"),
                                jsMicro3.getString("micro8"),
                                jsMicro3.getString("micro1Nom"),
                                jsMicro3.getString("micro2Nom"),
                                jsMicro3.getString("micro3Nom"),
                                jsMicro3.getString("micro4Nom"),
                                jsMicro3.getString("micro5Nom"),
                                jsMicro3.getString("micro6Nom"),
                                jsMicro3.getString("micro7Nom"),
                                jsMicro3.getString("micro8Nom"),
                                jsMicro3.getString("micro1Image"),
                                jsMicro3.getString("micro2Image"),
                                jsMicro3.getString("micro3Image"),
                                jsMicro3.getString("micro4Image"),
                                jsMicro3.getString("micro5Image"),
                                jsMicro3.getString("micro6Image"),
                                jsMicro3.getString("micro7Image"),
                                jsMicro3.getString("micro8Image")));

                        // Loads the current user's image, not the response's micro3Image.
                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop()
                                .override(200, 200)
                                .apply(requestOptions)
                                .into(micro3);

                        // Likewise the label uses getUserNom(), not micro3Nom.
                        tvMicro3.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));

                        thereisChannel = "true";

                        utils.setUserMicroNumber("3", getApplicationContext());

                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        monServiceRoomChatting.joinChannelBroad();

                    }else if (s.has("success")){
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }else if (s.has("microOccupe")){
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }else {
                    if (jsMicro3.has("meet_id")){

                        if (!jsMicro3.getString("meet_id").equals(null)
                                && !jsMicro3.getString("meet_id").equals("null")){

                            monServiceRoomChatting.setMeetingId(jsMicro3.getString("meet_id"));
                            utils.setMicroClass(new MicroClass(jsMicro3.getString("micro1"),
                                    jsMicro3.getString("micro2"),
                                    jsMicro3.getString("micro3"),
                                    jsMicro3.getString("micro4"),
                                    jsMicro3.getString("micro5"),
                                    jsMicro3.getString("micro6"),
                                    jsMicro3.getString("micro7"),
                                    jsMicro3.getString("micro8"),
                                    jsMicro3.getString("micro1Nom"),
                                    jsMicro3.getString("micro2Nom"),
                                    jsMicro3.getString("micro3Nom"),
                                    jsMicro3.getString("micro4Nom"),
                                    jsMicro3.getString("micro5Nom"),
                                    jsMicro3.getString("micro6Nom"),
                                    jsMicro3.getString("micro7Nom"),
                                    jsMicro3.getString("micro8Nom"),
                                    jsMicro3.getString("micro1Image"),
                                    jsMicro3.getString("micro2Image"),
                                    jsMicro3.getString("micro3Image"),
                                    jsMicro3.getString("micro4Image"),
                                    jsMicro3.getString("micro5Image"),
                                    jsMicro3.getString("micro6Image"),
                                    jsMicro3.getString("micro7Image"),
                                    jsMicro3.getString("micro8Image")));

                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro3.stopRippleAnimation();
                            tvMicro3.setText("3");

                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop()
                                    .override(200, 200)
                                    .apply(requestOptions)
                                    .into(micro3);

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }else {

                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();

                            monServiceRoomChatting.leaveChannelVoice();

                        }


                    }else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat,

                                Toast. LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }
        }, error -> Log.e("VOLLEY***v", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(myrequest);
    }

}
