package my.game.sntat;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen with eight microphone slots. Taking or giving up a slot goes through a POST to the
 * chatroom server, and the reply's roomAttribute snapshot replaces the cached slot state.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    CircleImageView micro7, micro8;
    TextView tvMicro7, tvMicro8;
    AlertDialog alertDialogJoinMicro1;

    RippleBackground contentMicro7, contentMicro8;

    /**
     * Applied to every Glide load of the slot images after the 200 by 200 resize and centre crop.
     */
    RequestOptions requestOptions;

    String currentRoomName;

    /**
     * Holds the text "true" once a channel has been joined, whether as broadcaster or as audience.
     */
    String thereisChannel;

    private RoomChattingService monServiceRoomChatting;


    /**
     * Sends a POST to the chatroom server about slot 7. The body carries the room name, the
     * current user's code and the given id, name and image. With isBroad true the user takes the
     * slot and joins as broadcaster; with isBroad false the slot is reset and the user joins as
     * audience. Any roomAttribute reply with meet_id replaces the cached MicroClass for all eight
     * slots.
     */
    public void joinDeclineMicro7(String micro7ID, String micro7Nom, String micro7Image,
                                 SpinKitView spin_kit, AlertDialog alertDialog, boolean isBroad){
        String UPDATE_HEADER = utils.baseURLChatroom + "QERCDFTGJUIKMPR5CS458";
        JSONObject parametreAdd = new JSONObject();
        try {
            parametreAdd.put("NBVSDRGRTTE", currentRoomName);
            parametreAdd.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            parametreAdd.put("HEDBSHJEKHD", micro7ID);
            parametreAdd.put("UJGFDCZSJKNE", micro7Nom);
            parametreAdd.put("UTKJBRXSZSXZ", micro7Image);

        } catch (JSONException ignored) {
        }

        // The body is serialized once here and handed to getHeaders below. Volley also fixes the
        // sent body from parametreAdd when the request is built, so both see the same text. Any
        // key added after this line would reach neither the body nor the header computation.
        final String requestBody = parametreAdd.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UPDATE_HEADER,
                parametreAdd, response -> {

            try {
                // getJSONObject throws when roomAttribute is absent. In that case, no branch below
                // runs, and the spinner and dialog stay as they are.
                JSONObject jsonObject = response.getJSONObject("roomAttribute");
                if (isBroad) {
                    if (jsonObject.has("meet_id")) {
                        //le microphpne est disponible et il l'a reservé
                        monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                        // All 24 keys must be present. A single missing key throws into the catch
                        // below after setMeetingId has already run, so the service holds the new
                        // meeting id while MicroClass, the slot UI and the dialog stay unchanged.
                        utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                jsonObject.getString("micro2"),
                                jsonObject.getString("micro3"),
                                jsonObject.getString("micro4"),
                                jsonObject.getString("micro5"),
                                jsonObject.getString("micro6"),
                                jsonObject.getString("micro7"),
                                jsonObject.getString("micro8"),
                                jsonObject.getString("micro1Nom"),
                                jsonObject.getString("micro2Nom"),
                                jsonObject.getString("micro3Nom"),
                                jsonObject.getString("micro4Nom"),
                                jsonObject.getString("micro5Nom"),
                                jsonObject.getString("micro6Nom"),
                                jsonObject.getString("micro7Nom"),
                                jsonObject.getString("micro8Nom"),
                                jsonObject.getString("micro1Image"),
                                jsonObject.getString("micro2Image"),
                                jsonObject.getString("micro3Image"),
                                jsonObject.getString("micro4Image"),
                                jsonObject.getString("micro5Image"),
                                jsonObject.getString("micro6Image"),
                                jsonObject.getString("micro7Image"),
                                jsonObject.getString("micro8Image")));


                        // The image is decoded at 200 by 200 pixels and centre-cropped, so the
                        // circular view gets a filled square.
                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop().override(200,200).apply(requestOptions)
                                .into(micro7);
                        tvMicro7.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));
                        thereisChannel = "true";
                        // The slot number is stored as a string, "7" here. It is cleared to ""
                        // when the slot is given up.
                        utils.setUserMicroNumber("7", getApplicationContext());
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        // The meeting id is stored on the service and the slot state is saved
                        // before the broadcast join. The join runs last, after the dialog is gone.
                        monServiceRoomChatting.joinChannelBroad();


                    } else if (response.has("success")) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    } else if (response.has("microOccupe")) {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }


                } else {
                    if (jsonObject.has("meet_id")) {
                        // org.json returns the text "null" from getString when meet_id is a JSON
                        // null. For example, {"meet_id": null} takes this branch and leaves the
                        // voice channel, without touching the slot UI or the cached MicroClass.
                        if (jsonObject.getString("meet_id").equals(null) || jsonObject.getString("meet_id").equals("null")) {
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            monServiceRoomChatting.leaveChannelVoice();

                        } else {
                            monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                            utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                    jsonObject.getString("micro2"),
                                    jsonObject.getString("micro3"),
                                    jsonObject.getString("micro4"),
                                    jsonObject.getString("micro5"),
                                    jsonObject.getString("micro6"),
                                    jsonObject.getString("micro7"),
                                    jsonObject.getString("micro8"),
                                    jsonObject.getString("micro1Nom"),
                                    jsonObject.getString("micro2Nom"),
                                    jsonObject.getString("micro3Nom"),
                                    jsonObject.getString("micro4Nom"),
                                    jsonObject.getString("micro5Nom"),
                                    jsonObject.getString("micro6Nom"),
                                    jsonObject.getString("micro7Nom"),
                                    jsonObject.getString("micro8Nom"),
                                    jsonObject.getString("micro1Image"),
                                    jsonObject.getString("micro2Image"),
                                    jsonObject.getString("micro3Image"),
                                    jsonObject.getString("micro4Image"),
                                    jsonObject.getString("micro5Image"),
                                    jsonObject.getString("micro6Image"),
                                    jsonObject.getString("micro7Image"),
                                    jsonObject.getString("micro8Image")));

                            // The user number is cleared and slot 7 is reset to its label and
                            // placeholder image before joining as audience.
                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro7.stopRippleAnimation();
                            tvMicro7.setText("7");
                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop().override(200,200).apply(requestOptions)
                                    .into(micro7);
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }

        }, error -> {
            // Network and HTTP errors are only logged. The spinner stays visible and the dialog
            // stays open until the user cancels it.
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley delivers the response on the main thread, so the handler above can update views
        // directly.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Same flow as joinDeclineMicro7, but for slot 8 and posted to its own path. The two methods
     * must be changed together, since their response handling is identical apart from the slot
     * views and number.
     */
    public void joinDeclineMicro8(String micro8ID, String micro8Nom, String micro8Image,
                                  SpinKitView spin_kit, AlertDialog alertDialog, boolean isBroad){
        String REQUEST_KEY_HEADER = utils.baseURLChatroom + "JKIJHGFDS54Z878ECRFTG";
        JSONObject parametreAdd = new JSONObject();
        try {
            parametreAdd.put("NBVSDRGRTTE", currentRoomName);
            parametreAdd.put("OIUJTYHGDVF", utils.getCurrentUser().getUserCodeParrainage());
            parametreAdd.put("HEDBSHJEKHD", micro8ID);
            parametreAdd.put("UJGFDCZSJKNE", micro8Nom);
            parametreAdd.put("UTKJBRXSZSXZ", micro8Image);

        } catch (JSONException ignored) {
        }

        // The body is serialized once here and handed to getHeaders below. Volley also fixes the
        // sent body from parametreAdd when the request is built, so both see the same text. Any
        // key added after this line would reach neither the body nor the header computation.
        final String requestBody = parametreAdd.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, REQUEST_KEY_HEADER,
                parametreAdd, response -> {

            try {
                // getJSONObject throws when roomAttribute is absent. In that case, no branch below
                // runs, and the spinner and dialog stay as they are.
                JSONObject jsonObject = response.getJSONObject("roomAttribute");
                if (isBroad) {
                    if (jsonObject.has("meet_id")) {
                        //le microphpne est disponible et il l'a reservé
                        monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                        // All 24 keys must be present. A single missing key throws into the catch
                        // below after setMeetingId has already run, so the service holds the new
                        // meeting id while MicroClass, the slot UI and the dialog stay unchanged.
                        utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                jsonObject.getString("micro2"),
                                jsonObject.getString("micro3"),
                                jsonObject.getString("micro4"),
                                jsonObject.getString("micro5"),
                                jsonObject.getString("micro6"),
                                jsonObject.getString("micro7"),
                                jsonObject.getString("micro8"),
                                jsonObject.getString("micro1Nom"),
                                jsonObject.getString("micro2Nom"),
                                jsonObject.getString("micro3Nom"),
                                jsonObject.getString("micro4Nom"),
                                jsonObject.getString("micro5Nom"),
                                jsonObject.getString("micro6Nom"),
                                jsonObject.getString("micro7Nom"),
                                jsonObject.getString("micro8Nom"),
                                jsonObject.getString("micro1Image"),
                                jsonObject.getString("micro2Image"),
                                jsonObject.getString("micro3Image"),
                                jsonObject.getString("micro4Image"),
                                jsonObject.getString("micro5Image"),
                                jsonObject.getString("micro6Image"),
                                jsonObject.getString("micro7Image"),
                                jsonObject.getString("micro8Image")));


                        Glide.with(getApplicationContext())
                                .load(utils.getCurrentUser().getUserImage())
                                .centerCrop().override(200,200).apply(requestOptions)
                                .into(micro8);
                        tvMicro8.setText(utilsFunction.displayNameInMicro(utils.getCurrentUser().getUserNom()));
                        thereisChannel = "true";
                        // The slot number is stored as a string, "8" here. It is cleared to ""
                        // when the slot is given up.
                        utils.setUserMicroNumber("8", getApplicationContext());
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                        // The meeting id is stored on the service and the slot state is saved
                        // before the broadcast join. The join runs last, after the dialog is gone.
                        monServiceRoomChatting.joinChannelBroad();


                    } else if (response.has("success")==true) {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    } else if (response.has("microOccupe")) {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }


                } else {
                    if (jsonObject.has("meet_id")) {
                        // org.json returns the text "null" from getString when meet_id is a JSON
                        // null. For example, {"meet_id": null} takes this branch and leaves the
                        // voice channel, without touching the slot UI or the cached MicroClass.
                        if (jsonObject.getString("meet_id").equals(null) || jsonObject.getString("meet_id").equals("null")) {
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            monServiceRoomChatting.leaveChannelVoice();

                        } else {
                            monServiceRoomChatting.setMeetingId(jsonObject.getString("meet_id"));

                            utils.setMicroClass(new MicroClass(jsonObject.getString("micro1"),
                                    jsonObject.getString("micro2"),
                                    jsonObject.getString("micro3"),
                                    jsonObject.getString("micro4"),
                                    jsonObject.getString("micro5"),
                                    jsonObject.getString("micro6"),
                                    jsonObject.getString("micro7"),
                                    jsonObject.getString("micro8"),
                                    jsonObject.getString("micro1Nom"),
                                    jsonObject.getString("micro2Nom"),
                                    jsonObject.getString("micro3Nom"),
                                    jsonObject.getString("micro4Nom"),
                                    jsonObject.getString("micro5Nom"),
                                    jsonObject.getString("micro6Nom"),
                                    jsonObject.getString("micro7Nom"),
                                    jsonObject.getString("micro8Nom"),
                                    jsonObject.getString("micro1Image"),
                                    jsonObject.getString("micro2Image"),
                                    jsonObject.getString("micro3Image"),
                                    jsonObject.getString("micro4Image"),
                                    jsonObject.getString("micro5Image"),
                                    jsonObject.getString("micro6Image"),
                                    jsonObject.getString("micro7Image"),
                                    jsonObject.getString("micro8Image")));
                            // The user number is cleared and slot 8 is reset to its label and
                            // placeholder image before joining as audience.
                            utils.setUserMicroNumber("", getApplicationContext());
                            contentMicro8.stopRippleAnimation();
                            tvMicro8.setText("8");
                            Glide.with(getApplicationContext())
                                    .load(R.drawable.grmicecoupe)
                                    .centerCrop().override(200,200).apply(requestOptions)
                                    .into(micro8);
                            spin_kit.setVisibility(View.GONE);
                            alertDialog.dismiss();
                            thereisChannel = "true";

                            monServiceRoomChatting.joinChannelAud();

                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    }
                }

            } catch (JSONException e) {
            }

        }, error -> {
            // Network and HTTP errors are only logged. The spinner stays visible and the dialog
            // stays open until the user cancels it.
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), requestBody);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shows the join popup for slot orderMicro, "1" to "8". A tap sends the join request for that
     * slot with isBroad true, passing the current user's id, name and image.
     */
    public void openPopupJoinMicro(String orderMicro) {
        // With a null root the layout's own root parameters are dropped, which is why they are set
        // explicitly below.
        View viewJoinMicro = LayoutInflater.from(this).inflate(R.layout.popup_join_micro, null);
        LinearLayout getInMicro = viewJoinMicro.findViewById(R.id.getInMicro);
        SpinKitView spinKitView_join_microII = viewJoinMicro.findViewById(R.id.spin_kit);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(viewJoinMicro);
        alertDialogBuilder.setCancelable(true);
        viewJoinMicro.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The field is overwritten on each open. Callbacks receive this instance as a parameter,
        // so a reply still dismisses the dialog it was sent from.
        alertDialogJoinMicro1 = alertDialogBuilder.create();
        // getWindow is only read after create(). The transparent background lets the popup
        // layout's own shape show instead of the default dialog frame.
        Objects.requireNonNull(alertDialogJoinMicro1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogJoinMicro1.show();

        getInMicro.setOnClickListener(view -> {
            // Only "1" to "8" are handled. Any other value makes the tap do nothing and leaves the
            // dialog open.
            switch (orderMicro) {
                case "1":
                    // This checks the locally cached slot value, which can be stale. The server
                    // still decides, and it answers with microOccupe when another user got the
                    // slot first.
                    if (utils.getMicroClass().getMicro1().equals("a")) {
                        // Disabling the button stops a second tap from sending a second request
                        // while the first is in flight. Each call inflates a fresh view, so the
                        // next popup starts enabled again.
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        // The micro id comes from getCodeParrainageWithSubString, while the body
                        // also sends the full getUserCodeParrainage value under its own key.
                        joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getMicroClass().getMicro2().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getMicroClass().getMicro3().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);
                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getMicroClass().getMicro4().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getMicroClass().getMicro5().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getMicroClass().getMicro6().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getMicroClass().getMicro7().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getMicroClass().getMicro8().equals("a")) {
                        getInMicro.setEnabled(false);
                        spinKitView_join_microII.setVisibility(View.VISIBLE);
                        joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(),
                                spinKitView_join_microII,
                                alertDialogJoinMicro1, true);

                    } else {
                        alertDialogJoinMicro1.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

    }


}
