package my.game.sntat;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Map;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen with the eight micro views micro1 to micro8 and the popups that act on one micro.
 * Micro states, names and images are kept in utils.getMicroClass() and replaced as a whole from
 * server replies.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Each holds the most recently created popup of its kind, and the click handlers read it at
     * click time.
     */
    AlertDialog alertDialogAdminMicroOpen,alertDialogAdminMicroClose;
    /**
     * This is sent as the room in every request here. If it is still null, the room field is left
     * out of the body, because JSONObject.put with a null value removes the key.
     */
    String currentRoomName;
    CircleImageView micro1, micro2, micro3, micro4, micro5, micro6, micro7, micro8;
    /**
     * Applied last to every micro icon loaded in openMicro.
     */
    RequestOptions requestOptions;

    /**
     * Shows the popup for a closed micro, numbered by orderMicro. The first button asks to take
     * that micro and the second calls declineMicro for it. orderMicro must be "1" to "8": any
     * other value makes both buttons do nothing, and a null one throws NullPointerException at the
     * switch when a button is clicked.
     */
    public void openPopupAdminMicroClose(String orderMicro) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View joinRoomPopupView = layoutInflater.inflate(R.layout.popup_admin_micro_close, null);
        LinearLayout getInMicro = joinRoomPopupView.findViewById(R.id.getInMicro);
        SpinKitView spin_kit = joinRoomPopupView.findViewById(R.id.spin_kit);
        LinearLayout getOutMicro = joinRoomPopupView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = joinRoomPopupView.findViewById(R.id.spin_kit_out);
        AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
        alertBuiler.setView(joinRoomPopupView);
        alertBuiler.setCancelable(true);
        joinRoomPopupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each call replaces the stored dialog. A previous dialog that is still showing is not
        // dismissed here.
        alertDialogAdminMicroClose = alertBuiler.create();
        // The transparent window background lets the popup layout's own background show without
        // the default dialog frame. It has to be set on the created dialog before show().
        Objects.requireNonNull(alertDialogAdminMicroClose.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogAdminMicroClose.show();

        // A closed micro can only be taken when its state is "a" and the user holds no micro yet
        getInMicro.setOnClickListener(view -> {
            // The dialog field is read when a button is clicked, not when the popup opens. If this
            // popup has been opened again since, the calls act on the newest dialog.
            switch (orderMicro) {
                case "1":
                    // If the user already holds a micro, only a toast is shown and the popup stays
                    // open. If the micro's state is not "a", the popup is closed as well.
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro1().equals("a")) {
                            // The button is disabled before the request goes out, so further taps
                            // can't start the same join again. Nothing in this method enables it
                            // again.
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro2().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro3().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro4().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro5().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro6().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro7().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        if (utils.getMicroClass().getMicro8().equals("a")) {
                            getInMicro.setEnabled(false);
                            spin_kit.setVisibility(View.VISIBLE);
                            joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroClose, true);
                        } else {
                            alertDialogAdminMicroClose.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

        // Only this button's spinner is handed to declineMicro; it is not made visible here.
        getOutMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    declineMicro("1", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "2":
                    declineMicro("2", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "3":
                    declineMicro("3", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "4":
                    declineMicro("4", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "5":
                    declineMicro("5", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "6":
                    declineMicro("6", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "7":
                    declineMicro("7", spin_kit_out, alertDialogAdminMicroClose);
                    break;
                case "8":
                    declineMicro("8", spin_kit_out, alertDialogAdminMicroClose);
                    break;
            }
        });
    }
    /**
     * Shows the popup for an open micro, numbered by orderMicro. The first button asks to take
     * that micro and the second calls openMicro for it. The same "1" to "8" rule applies as in
     * openPopupAdminMicroClose: other values do nothing and null throws on click.
     */
    public void openPopupAdminMicroOpen(String orderMicro) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View joinRoomPopupView = layoutInflater.inflate(R.layout.popup_admin_micro_open, null);
        LinearLayout getInMicro = joinRoomPopupView.findViewById(R.id.getInMicro);
        SpinKitView spin_kit = joinRoomPopupView.findViewById(R.id.spin_kit);
        LinearLayout getOutMicro = joinRoomPopupView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = joinRoomPopupView.findViewById(R.id.spin_kit_out);

        AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
        alertBuiler.setView(joinRoomPopupView);
        alertBuiler.setCancelable(true);
        joinRoomPopupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        alertDialogAdminMicroOpen = alertBuiler.create();
        Objects.requireNonNull(alertDialogAdminMicroOpen.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogAdminMicroOpen.show();

        // Unlike the closed-micro popup, the micro's state is not checked here. The only condition
        // is that the user holds no micro yet, and a user who does gets a toast with the popup
        // left open.
        getInMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro1(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "2":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro2(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "3":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro3(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "4":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro4(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "5":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro5(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "6":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro6(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "7":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro7(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "8":
                    if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                        getInMicro.setEnabled(false);
                        spin_kit.setVisibility(View.VISIBLE);
                        joinDeclineMicro8(utils.getCodeParrainageWithSubString(), utils.getCurrentUser().getUserNom(), utils.getCurrentUser().getUserImage(), spin_kit, alertDialogAdminMicroOpen, true);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        });

        // In this popup the second button calls openMicro, while the closed-micro popup calls
        // declineMicro.
        getOutMicro.setOnClickListener(view -> {
            switch (orderMicro) {
                case "1":
                    openMicro("1", spin_kit_out, alertDialogAdminMicroOpen);
                    break;
                case "2":
                    openMicro("2", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "3":
                    openMicro("3", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "4":
                    openMicro("4", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "5":
                    openMicro("5", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "6":
                    openMicro("6", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "7":
                    openMicro("7", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
                case "8":
                    openMicro("8", spin_kit_out,alertDialogAdminMicroOpen);
                    break;
            }
        });
    }

    /**
     * Posts currentRoomName, the user's code and ordreMicro to the chatroom server. The reply's
     * "roomAttribute" replaces the whole MicroClass, not just this micro. spin_kit and alertDialog
     * belong to the popup that started the call, and are hidden and dismissed once a reply is
     * handled.
     */
    public void openMicro(String ordreMicro, SpinKitView spin_kit, AlertDialog alertDialog) {
        String URL = utils.baseURLChatroom + "REFCNNQXKSZLKLEKCRFCP";
        JSONObject jsonBody = new JSONObject();
        // A JSONException here is ignored, so the request is still sent with whatever fields were
        // added before it.
        try {
            jsonBody.put("SWQZJNEKJCR", currentRoomName);
            // This sends the full code from getUserCodeParrainage, while the join calls pass
            // getCodeParrainageWithSubString.
            jsonBody.put("BGFBGCBJURZ", utils.getCurrentUser().getUserCodeParrainage());
            jsonBody.put("CSDVFGHYJUNB", ordreMicro);
        } catch (JSONException e) {
        }
        JsonObjectRequest jsonOblackPink = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, product -> {
                try {
                    if (product.has("roomAttribute")) {
                        JSONObject category = product.getJSONObject("roomAttribute");
                        // All 24 keys must be present. If one is missing, getString throws and the
                        // catch below runs, so the stored micro state is not replaced and the
                        // spinner and dialog are left as they are. The constructor takes the eight
                        // states first, then the eight names, then the eight images, each in micro
                        // order 1 to 8.
                        utils.setMicroClass(new MicroClass(
                                        category.getString("micro1"), category.getString("micro2"), category.getString("micro3"), category.getString("micro4"),
                                        category.getString("micro5"), category.getString("micro6"), category.getString("micro7"), category.getString("micro8"),
                                        category.getString("micro1Nom"), category.getString("micro2Nom"), category.getString("micro3Nom"), category.getString("micro4Nom"),
                                        category.getString("micro5Nom"), category.getString("micro6Nom"), category.getString("micro7Nom"), category.getString("micro8Nom"),
                                        category.getString("micro1Image"), category.getString("micro2Image"), category.getString("micro3Image"), category.getString("micro4Image"),
                                        category.getString("micro5Image"), category.getString("micro6Image"), category.getString("micro7Image"), category.getString("micro8Image")
                                )
                        );
                        // The reopened micro shows the default micro icon again
                        switch (ordreMicro) {
                            case "1":
                                // centerCrop and the 100 by 100 size are set first. requestOptions
                                // is applied after them, so any size or transform it carries takes
                                // precedence. An ordreMicro outside "1" to "8" still updates
                                // MicroClass but redraws no micro.
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro1);
                                break;
                            case "2":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro2);
                                break;
                            case "3":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro3);
                                break;
                            case "4":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro4);
                                break;
                            case "5":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro5);
                                break;
                            case "6":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro6);
                                break;
                            case "7":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro7);
                                break;
                            case "8":
                                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(100, 100).apply(requestOptions)
                                        .into(micro8);
                                break;
                        }


                    } else {
                        // Without "roomAttribute" the stored micro state is left unchanged, but
                        // the popup is still closed below.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                    // This is reached after a successful update and when "roomAttribute" is
                    // absent. It is not reached after an exception or a network error, which only
                    // logs. In those cases the spinner keeps turning and the dialog stays open.
                    spin_kit.setVisibility(View.GONE);
                    alertDialog.dismiss();
                } catch (final Exception e) {
                    // An exception thrown after setMicroClass also lands here. In that case the
                    // stored state is already updated when this toast shows.
                    Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }
        }, error -> Log.e("VOLLEY***v", error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The header value is computed from the same JSON text that is sent as the body.
                // JsonObjectRequest turns jsonBody into its body text when the request is built,
                // so jsonBody must not be changed after that or the header and body would differ.
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(jsonOblackPink);
    }

    /**
     * Posts the current room and the user's code to the chatroom server. It needs both the code
     * and the token. If either is null, no request is made and utils.getCurrentUserNotif is called
     * with this method's name instead.
     */
    public void checkUserInOtherRoom() {
        if (utils.getCurrentUser().getUserCodeParrainage() != null && utils.getCurrentUser().getUserToken() != null) {
            String URL = utils.baseURLChatroom + "OKJHGVFCWXFRR3R35CFE6GHY";
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("IGVFTR24HY54JUI", currentRoomName);
                jsonBody.put("UJC01Q4ZDD52F", utils.getCurrentUser().getUserCodeParrainage());
            } catch (JSONException e) {
            }

            // The response is not used
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, jsonBody, product -> {
            }, error -> Log.e("VOLLEY***v", error.toString())
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Same rule as in openMicro: the header is derived from the exact JSON text of
                    // the body.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyApplication.getRequestQueue().add(request);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "checkUserInOtherRoom");
        }
    }

}
