package my.game.sntat;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a chat room with eight microphone slots. Each slot numbered n from 1 to 8 has three
 * views: image micron, label tvMicron and ripple contentMicron. The three declineMicro methods
 * post the same body to the same endpoint and differ only in what they do with the reply.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener {

    // Images des micros de la salle
    CircleImageView micro1,micro2,micro3,micro4,
            micro5,micro6,micro7,micro8;

    // Indique si l'utilisateur est dans un canal audio ("true" / "false")
    String thereisChannel;

    // Déclaration des widgets textuels pour les noms des micros
    TextView tvMicro1,tvMicro2,tvMicro3,tvMicro4,
            tvMicro5,tvMicro6,tvMicro7,tvMicro8;

    // Déclaration des animations de "ripple" pour visualiser l'activité audio
    RippleBackground contentMicro1,contentMicro2,contentMicro3,contentMicro4,
            contentMicro5,contentMicro6,contentMicro7,contentMicro8;

    // Options pour le chargement d'images via Glide
    RequestOptions requestOptions;

    // Nom de la salle de chat actuelle
    String currentRoomName;

    // Instance du service gérant le chat de la salle
    private RoomChattingService monServiceRoomChatting;



    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur, puis remet le micro
     * dans son état vide dans l'interface et quitte le canal audio.
     *
     * @param ordreMicro Le numéro du micro à libérer.
     * @param spin_kit   La vue de chargement qui sera masquée une fois le micro libéré.
     * @param alertDialog La boîte de dialogue qui sera fermée après le traitement.
     */
    public void declineMicroUpdateUI(String ordreMicro,
                                     SpinKitView spin_kit,AlertDialog alertDialog){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        // JSONObject.put throws only for a null name or a non-finite number, so with these literal
        // keys and string values the empty catch is not reached. A null value, such as an unset
        // currentRoomName, removes the key instead of sending it.
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // The reply keys are tested in a fixed order: "roomAttribute", then "success",
                    // then "codeparrainageInMicro". A reply carrying several of them takes only
                    // the first matching branch, and a reply with none of them changes nothing,
                    // leaving the spinner and dialog as they are. All 24 getString calls run
                    // before setMicroClass, so one missing slot key throws and keeps the previous
                    // MicroClass. The constructor takes the eight codes, then the eight names,
                    // then the eight images, and this argument order must match MicroClass. A
                    // network error only writes a log line and leaves the spinner and dialog
                    // untouched.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));

                            // Mettre à jour l'interface utilisateur et stopper l'animation du micro
                            utils.setUserMicroNumber("",getApplicationContext());
                            // Only "1" to "8" match a slot. Any other value skips the view reset,
                            // but the flag update and leaving the channel below still run. Each
                            // slot goes back to its empty state: ripple stopped, label set to its
                            // own number and the grmicecoupe drawable shown.
                            switch (ordreMicro){
                                case "1":
                                    contentMicro1.stopRippleAnimation();
                                    tvMicro1.setText("1");
                                    // Glide is bound to the application context, so the load is
                                    // not cancelled with this activity's lifecycle. The 200 by 200
                                    // override is the same for every slot image in this class.
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro1);
                                    break;
                                case "2":
                                    contentMicro2.stopRippleAnimation();
                                    tvMicro2.setText("2");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro2);

                                    break;
                                case "3":
                                    contentMicro3.stopRippleAnimation();
                                    tvMicro3.setText("3");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro3);

                                    break;
                                case "4":
                                    contentMicro4.stopRippleAnimation();
                                    tvMicro4.setText("4");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro4);

                                    break;
                                case "5":
                                    contentMicro5.stopRippleAnimation();
                                    tvMicro5.setText("5");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro5);
                                    break;

                                case "6":
                                    contentMicro6.stopRippleAnimation();
                                    tvMicro6.setText("6");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro6);
                                    break;

                                case "7":
                                    contentMicro7.stopRippleAnimation();
                                    tvMicro7.setText("7");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro7);
                                    break;
                                case "8":
                                    contentMicro8.stopRippleAnimation();
                                    tvMicro8.setText("8");
                                    Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe)
                                            .centerCrop().override(200, 200)
                                            .apply(requestOptions).into(micro8);
                                    break;

                            }

                            // The flag is set to "false" before leaving the voice channel,
                            // mirroring caseWhenCodeParrainageNotEquelsToMe, which sets "true"
                            // before joining.
                            thereisChannel="false";


                            monServiceRoomChatting.leaveChannelVoice();
                            spin_kit.setVisibility(View.GONE);
                            // The spinner is hidden only on this branch. The other branches close
                            // the dialog and leave the spinner's visibility as it is.
                            alertDialog.dismiss();

                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();

                        }else if (response.has("codeparrainageInMicro")){
                            // The dialog is closed before the occupant is compared. When the
                            // occupant's code equals the current user's code, nothing else happens
                            // on this path.
                            alertDialog.dismiss();
                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                // Shows the other occupant on the slot and joins the audio
                                // channel. A code shorter than four characters throws
                                // StringIndexOutOfBoundsException there, which this
                                // JSONException-only catch does not handle.
                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));
                            }

                        }

                    } catch (JSONException e) {
                        // Only JSON errors land here. The spinner and dialog stay as they were
                        // when the exception was thrown.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the JSON text of body. Any change to the body's keys or
                // values changes what requestHeader receives.
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the POST body as UTF-8 JSON, matching the text produced from body.
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur et met à jour
     * les informations des micros selon la réponse, puis masque le spinner
     * et ferme la boîte de dialogue.
     *
     * @param ordreMicro  L'ordre du micro à libérer.
     * @param spin_kit    Vue qui affiche le spinner de chargement, masqué après la réponse.
     * @param alertDialog Boîte de dialogue qui est fermée après que la requête est traitée.
     */
    public void declineMicro(String ordreMicro,SpinKitView spin_kit, AlertDialog alertDialog){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        // Same three fields as in declineMicroUpdateUI: room name, the current user's code and the
        // slot number.
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // This variant only replaces MicroClass. It neither resets the slot views nor
                    // clears the user's microphone number nor leaves the voice channel.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));


                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();

                        }else if (response.has("codeparrainageInMicro")){

                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));
                            }

                        }

                        // Reached after any branch, including a reply with none of the tested
                        // keys, so the spinner and dialog close in every case except an exception.
                        spin_kit.setVisibility(View.GONE);
                        alertDialog.dismiss();

                    } catch (Exception e) {
                        // Catches every Exception, including a StringIndexOutOfBoundsException
                        // from substring in caseWhenCodeParrainageNotEquelsToMe. In that case the
                        // dialog stays open and the spinner stays visible.
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }




    /**
     * Envoie au serveur la libération d'un micro par l'utilisateur, met à jour
     * les informations de la salle et ferme le PopupWindow.
     *
     * @param ordreMicro L'ordre du micro (en string) à libérer.
     * @param pw         Le PopupWindow fermé après le traitement.
     */
    public void declineMicro(String ordreMicro,PopupWindow pw){

        // Définir l'URL de la requête
        String url = utils.baseURLChatroom + "HYIHGFDSXWSZX454CD8RT";

        // Initialisation du corps de la requête avec les paramètres nécessaires
        JSONObject body  = new JSONObject();
        try {
            body.put("UYGFVCNJJDE", currentRoomName);  // Nom de la salle
            body.put("TGVCDEFGHYH", utils.getCurrentUser().getUserCodeParrainage()); // Code de parrainage de l'utilisateur
            body.put("UJYHTGFCDSA", ordreMicro);  // Numéro du micro

        } catch (JSONException e) {
            // Pas d'action en cas d'exception
        }

        // Créer une requête JSON POST
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    // Like the spinner variant, this one only replaces MicroClass. The popup is
                    // closed on each of the three tested keys and on any exception, but stays open
                    // when the reply has none of them.
                    try {

                        // Vérifier si la réponse contient une clé spécifique
                        if (response.has("roomAttribute")) {
                            // Si la réponse contient les informations de la salle
                            JSONObject jsonObject = response.getJSONObject("roomAttribute");

                            // Mettre à jour la structure MicroClass avec les résultats de la réponse
                            utils.setMicroClass(new MicroClass(
                                    (jsonObject.getString("micro1")),
                                    (jsonObject.getString("micro2")),
                                    (jsonObject.getString("micro3")),
                                    (jsonObject.getString("micro4")),
                                    (jsonObject.getString("micro5")),
                                    (jsonObject.getString("micro6")),
                                    (jsonObject.getString("micro7")),
                                    (jsonObject.getString("micro8")),
                                    (jsonObject.getString("micro1Nom")),
                                    (jsonObject.getString("micro2Nom")),
                                    (jsonObject.getString("micro3Nom")),
                                    (jsonObject.getString("micro4Nom")),
                                    (jsonObject.getString("micro5Nom")),
                                    (jsonObject.getString("micro6Nom")),
                                    (jsonObject.getString("micro7Nom")),
                                    (jsonObject.getString("micro8Nom")),
                                    (jsonObject.getString("micro1Image")),
                                    (jsonObject.getString("micro2Image")),
                                    (jsonObject.getString("micro3Image")),
                                    (jsonObject.getString("micro4Image")),
                                    (jsonObject.getString("micro5Image")),
                                    (jsonObject.getString("micro6Image")),
                                    (jsonObject.getString("micro7Image")),
                                    (jsonObject.getString("micro8Image"))));

                            pw.dismiss();

                        }else if(response.has("success")){

                            Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                            pw.dismiss();

                        }else if (response.has("codeparrainageInMicro")){
                            // The popup is closed before the occupant is compared, so it is
                            // already gone whether or not the slot is redrawn.
                            pw.dismiss();
                            if(!response.getString("codeparrainageInMicro").equals(utils.getCurrentUser().getUserCodeParrainage())) {

                                caseWhenCodeParrainageNotEquelsToMe(ordreMicro,
                                        response.getString("codeparrainageInMicro"),
                                        response.getString("nomprenomInMicro"),
                                        response.getString("imageInMicro"));

                            }

                        }

                    } catch (Exception e) {
                        // Reached for JSON errors and for runtime errors from
                        // caseWhenCodeParrainageNotEquelsToMe. PopupWindow.dismiss does nothing if
                        // the popup is already closed.
                        pw.dismiss();
                        Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    // Log en cas d'erreur de réseau
                    Log.e("VOLLEY***v",error.toString());
                }) {

            // Ajouter les en-têtes de la requête
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(),body.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };



        // Ajouter la requête à la file d'attente des requêtes
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }




    /**
     * Méthode appelée lorsque le code de parrainage occupant le micro n'est pas le mien.
     * Elle affiche l'autre utilisateur sur le micro et rejoint le canal audio.
     *
     * @param orderMicro   L'ordre du micro visé par l'utilisateur.
     * @param codeParrainage Code de parrainage de la personne qui a pris le micro.
     * @param nom         Le nom de l'utilisateur associé au micro.
     * @param image       L'URL de l'image associée à l'utilisateur.
     */
    public void caseWhenCodeParrainageNotEquelsToMe(String orderMicro, String codeParrainage, String nom, String image){

        // Only "1" to "8" do anything. Any other value leaves the channel, the flags and
        // MicroClass unchanged. For a valid slot, the steps run in order: clear the user's
        // microphone number, set thereisChannel to "true", join the audio channel, store the
        // occupant in MicroClass, then load the image and set the label. Cases 2 to 8 repeat the
        // same steps on their own slot.
        switch (orderMicro){
            case "1":
                // Réinitialiser le micro de l'utilisateur et rejoindre le canal audio
                utils.setUserMicroNumber("", getApplicationContext());
                // The flag is set before joinChannelAud, so it already reads "true" while the join
                // runs.
                thereisChannel = "true";
                monServiceRoomChatting.joinChannelAud();



                // The first four characters of the code are dropped before storing. For example, a
                // 10-character code keeps its last 6 characters, and a code of exactly four
                // characters stores "". A shorter code makes substring throw
                // StringIndexOutOfBoundsException before the image and name are stored, so the
                // slot is left half updated.
                utils.getMicroClass().setMicro1(codeParrainage.substring(4));
                utils.getMicroClass().setMicro1Image(image);
                utils.getMicroClass().setMicro1Nom(nom);
                // Charger l'image de l'utilisateur dans l'interface
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro1);
                // Affichage formaté du nom
                tvMicro1.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "2":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                // Rejoindre le canal audio
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro2(codeParrainage.substring(4));
                utils.getMicroClass().setMicro2Image(image);
                utils.getMicroClass().setMicro2Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro2);
                tvMicro2.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "3":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro3(codeParrainage.substring(4));
                utils.getMicroClass().setMicro3Image(image);
                utils.getMicroClass().setMicro3Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro3);
                tvMicro3.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "4":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro4(codeParrainage.substring(4));
                utils.getMicroClass().setMicro4Image(image);
                utils.getMicroClass().setMicro4Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro4);
                tvMicro4.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "5":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro5(codeParrainage.substring(4));
                utils.getMicroClass().setMicro5Image(image);
                utils.getMicroClass().setMicro5Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro5);
                tvMicro5.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "6":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro6(codeParrainage.substring(4));
                utils.getMicroClass().setMicro6Image(image);
                utils.getMicroClass().setMicro6Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro6);
                tvMicro6.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "7":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro7(codeParrainage.substring(4));
                utils.getMicroClass().setMicro7Image(image);
                utils.getMicroClass().setMicro7Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro7);
                tvMicro7.setText(utilsFunction.displayNameInMicro(nom));
                break;

            case "8":
                utils.setUserMicroNumber("",getApplicationContext());
                thereisChannel="true";
                monServiceRoomChatting.joinChannelAud();



                utils.getMicroClass().setMicro8(codeParrainage.substring(4));
                utils.getMicroClass().setMicro8Image(image);
                utils.getMicroClass().setMicro8Nom(nom);
                Glide.with(getApplicationContext()).load(image).centerCrop()
                        .override(200, 200).apply(requestOptions).into(micro8);
                tvMicro8.setText(utilsFunction.displayNameInMicro(nom));
                break;

        }

    }






}
