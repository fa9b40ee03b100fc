package my.game.sntat;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Objects;

/**
 * Screen for a chat room with eight micro seats. Seat N is drawn through tvMicroN (label),
 * contentMicroN (ripple container) and microN (round image), and all eight are redrawn together by
 * updateMicroFromListenerUpdated.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener{
    TextView tvMicro1, tvMicro2, tvMicro3,tvMicro4,tvMicro5, tvMicro6, tvMicro7,tvMicro8;
    RippleBackground contentMicro1,contentMicro3, contentMicro4, contentMicro5, contentMicro6,contentMicro7,contentMicro8,contentMicro2;
    CircleImageView micro1, micro2, micro3, micro4,micro5, micro6, micro7,micro8;
    /**
     * Must be set before updateMicroFromListenerUpdated runs, since getMeetingId() is called on it
     * in every pass.
     */
    private RoomChattingService monServiceRoomChatting;
    RequestOptions requestOptions;
    /**
     * Holds the strings "true" or "false", not a boolean. Within one pass the last block that
     * writes it wins.
     */
    String thereisChannel;

    /**
     * Redraws all eight seats from utils.getMicroClass() and keeps the user's stored seat number
     * and the audio channel in step with them. Seats are handled in order 1 to 8, so a later seat
     * can undo what an earlier one set. It touches views and calls Glide into(), which must run on
     * the main thread.
     */
    private void updateMicroFromListenerUpdated() {

        // "_" and "a" mark a micro with nobody on it
        if(Objects.equals(utils.getMicroClass().getMicro1(), "_") || Objects.equals(utils.getMicroClass().getMicro1(), "a")){
            // The user's stored seat is this one, but it is now empty, so clear the stored number
            // so no seat matches it. Rejoin as audience only when a meeting id exists.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("1")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
            // Only seat 1's block ever leaves the voice channel. It depends on nothing but seat 1
            // being empty and the meeting id being "empty", so it fires even if other seats are
            // taken. Example: seat 1 empty, meeting id "empty", seat 5 the sole occupant. This
            // leaves and writes "false", then seat 5's block joins and writes "true", so the pass
            // ends with "true".
            if(monServiceRoomChatting.getMeetingId().equals("empty")){
                monServiceRoomChatting.leaveChannelVoice();
                thereisChannel = "false";
            }
            // The two empty markers get different placeholder drawables. Keep both branches if a
            // marker is added or renamed.
            if(Objects.equals(utils.getMicroClass().getMicro1(), "_")){
                // The load is bound to the application context, so Glide does not pause or clear
                // it with this activity's lifecycle. The image is decoded at 200x200 px and
                // center-cropped to fill the round view.
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            }
            // Empty seats show no ripple. This only stops one, so any ripple left from a previous
            // occupant is halted here.
            contentMicro1.stopRippleAnimation();
            // An empty seat shows its own number in place of a name.
            tvMicro1.setText("1");

        }
        else{
            // Occupied seat: picture and shortened name come from the seat's own image and name
            // fields.
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro1Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro1);
            tvMicro1.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro1Nom()));
            // Joins the audience channel only when this seat is the one occupied seat and its
            // occupant is not the current user. Since the test needs every other seat empty, at
            // most one of the eight blocks can pass it per pass. Example: seats 1 to 8 =
            // "x","_","a","_","_","a","_","_" with another user on seat 1 passes. Add a second
            // occupied seat and no block passes. The user is matched by display name, so two users
            // with the same name count as one. Unlike the Objects.equals tests, these .equals
            // calls need each seat value to be non-null.
            if((utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro1Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }

            // Someone else now holds the seat the user had stored. Drop the stored number but
            // leave the channel alone; any join comes only from the sole-occupant test above.
            if(!utils.getMicroClass().getMicro1Nom().equals(utils.getCurrentUser().getUserNom())
            && utils.getUserMicroNumber(getApplicationContext()).equals("1")){
                utils.setUserMicroNumber("",getApplicationContext());
            }
        }

        // Seats 2 to 8 follow seat 1's pattern without the leave-channel step. Here the ripple and
        // label are reset before the stored number is checked; the order does not change the
        // result.
        if(Objects.equals(utils.getMicroClass().getMicro2(), "_") || Objects.equals(utils.getMicroClass().getMicro2(), "a")){
            contentMicro2.stopRippleAnimation();
            tvMicro2.setText("2");
            if(Objects.equals(utils.getMicroClass().getMicro2(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            }
            // Same release as seat 1: clear the stored "2" and rejoin as audience only when a
            // meeting id exists.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("2")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro2Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro2);
            tvMicro2.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro2Nom()));
            // Sole-occupant test for seat 2: the seven other seats must be empty and the occupant
            // must not be the current user.
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro2Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            // Cleared only when the stored seat is 2 and its occupant's name differs from the
            // user's. If the user is still on seat 2, the number is kept.
            if(!utils.getMicroClass().getMicro2Nom().equals(utils.getCurrentUser().getUserNom())
                    && utils.getUserMicroNumber(getApplicationContext()).equals("2")){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }

        if(Objects.equals(utils.getMicroClass().getMicro3(), "_") || Objects.equals(utils.getMicroClass().getMicro3(), "a")){
            contentMicro3.stopRippleAnimation();
            tvMicro3.setText("3");
            if(Objects.equals(utils.getMicroClass().getMicro3(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("3")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro3Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro3);
            tvMicro3.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro3Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro3Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            // Operand order is reversed from seats 1 and 2; both sides are plain checks, so the
            // outcome is the same.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("3")
                    && !utils.getMicroClass().getMicro3Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro4(), "_") || Objects.equals(utils.getMicroClass().getMicro4(), "a")){
            contentMicro4.stopRippleAnimation();
            tvMicro4.setText("4");
            if(Objects.equals(utils.getMicroClass().getMicro4(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("4")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro4Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro4);
            tvMicro4.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro4Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro4Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("4")
                    && !utils.getMicroClass().getMicro4Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro5(), "_") || Objects.equals(utils.getMicroClass().getMicro5(), "a")){
            contentMicro5.stopRippleAnimation();
            tvMicro5.setText("5");
            if(Objects.equals(utils.getMicroClass().getMicro5(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("5")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro5Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro5);
            tvMicro5.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro5Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro5Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("5")
                    && !utils.getMicroClass().getMicro5Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro6(), "_") || Objects.equals(utils.getMicroClass().getMicro6(), "a")){
            contentMicro6.stopRippleAnimation();
            tvMicro6.setText("6");
            if(Objects.equals(utils.getMicroClass().getMicro6(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("6")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro6Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro6);
            tvMicro6.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro6Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro6Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("6")
                    && !utils.getMicroClass().getMicro6Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
        if(Objects.equals(utils.getMicroClass().getMicro7(), "_") || Objects.equals(utils.getMicroClass().getMicro7(), "a")){
            contentMicro7.stopRippleAnimation();
            tvMicro7.setText("7");
            if(Objects.equals(utils.getMicroClass().getMicro7(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("7")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro7Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro7);
            tvMicro7.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro7Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro8().equals("_") || utils.getMicroClass().getMicro8().equals("a")) &&
                    !utils.getMicroClass().getMicro7Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }
            if(utils.getUserMicroNumber(getApplicationContext()).equals("7")
                    && !utils.getMicroClass().getMicro7Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }

        // Last seat, so whatever this block writes to thereisChannel is the final value for the
        // pass.
        if(Objects.equals(utils.getMicroClass().getMicro8(), "_") || Objects.equals(utils.getMicroClass().getMicro8(), "a")){
            contentMicro8.stopRippleAnimation();
            tvMicro8.setText("8");
            if(Objects.equals(utils.getMicroClass().getMicro8(), "_")){
                Glide.with(getApplicationContext()).load(R.drawable.grmicecoupe).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            }
            else{
                Glide.with(getApplicationContext()).load(R.drawable.micegroup).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            }
            // joinChannelAud can run more than once in a pass, for example once here on releasing
            // the user's seat and once more from another seat's sole-occupant test.
            if(utils.getUserMicroNumber(getApplicationContext()).equals("8")){
                utils.setUserMicroNumber("",getApplicationContext());
                if (!monServiceRoomChatting.getMeetingId().equals("empty"))
                    monServiceRoomChatting.joinChannelAud();
            }
        }
        else{
            Glide.with(getApplicationContext()).load(utils.getMicroClass().getMicro8Image()).centerCrop().override(200, 200).apply(requestOptions).into(micro8);
            tvMicro8.setText(utilsFunction.displayNameInMicro(utils.getMicroClass().getMicro8Nom()));
            if((utils.getMicroClass().getMicro1().equals("_") || utils.getMicroClass().getMicro1().equals("a")) &&
                    (utils.getMicroClass().getMicro2().equals("_") || utils.getMicroClass().getMicro2().equals("a")) &&
                    (utils.getMicroClass().getMicro3().equals("_") || utils.getMicroClass().getMicro3().equals("a")) &&
                    (utils.getMicroClass().getMicro4().equals("_") || utils.getMicroClass().getMicro4().equals("a")) &&
                    (utils.getMicroClass().getMicro5().equals("_") || utils.getMicroClass().getMicro5().equals("a")) &&
                    (utils.getMicroClass().getMicro6().equals("_") || utils.getMicroClass().getMicro6().equals("a")) &&
                    (utils.getMicroClass().getMicro7().equals("_") || utils.getMicroClass().getMicro7().equals("a")) &&
                    !utils.getMicroClass().getMicro8Nom().equals(utils.getCurrentUser().getUserNom())
            ){
                // Reached only when seat 8 is the single occupied seat and not held by the current
                // user. This writes "true" even if seat 1's block wrote "false" earlier in the
                // same pass.
                thereisChannel ="true";
                monServiceRoomChatting.joinChannelAud();

            }

            if(utils.getUserMicroNumber(getApplicationContext()).equals("8")
                    && !utils.getMicroClass().getMicro8Nom().equals(utils.getCurrentUser().getUserNom())){
                utils.setUserMicroNumber("",getApplicationContext());
            }

        }
    }
}
