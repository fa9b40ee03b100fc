package my.game.sntat;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import java.util.Objects;

/**
 * Chat room screen with eight numbered microphone slots. Slot state comes from
 * utils.getMicroClass(). The user's current slot comes from utils.getUserMicroNumber(), where an
 * empty string means the user holds no slot.
 */
public class RoomChattingActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnVideoSizeChangedListener{

    /**
     * CurrentRoomUserId is compared with the current user's getUserCodeParrainage() to detect the
     * room owner. roleAdmin is read only when the owner and principal tests both fail. It must
     * then be non-null, because equals is called on it.
     */
    String CurrentRoomUserId,roleAdmin;
    /**
     * These are fields because the click listeners in the popup methods read them when a button is
     * pressed. Each call to the matching popup method replaces the previous reference.
     */
    AlertDialog alertDialogMicroOpen, alertDialogMicroClose;

    /**
     * Picks the popup to show when slot microOrder ("1" to "8") is tapped. A user manages slots if
     * their code equals CurrentRoomUserId, if it occurs anywhere inside the principal code
     * (contains is a substring test), or if roleAdmin is "second". For a "_" slot, privileged
     * users get an open-and-enter popup when they hold no slot and an open-only popup when they
     * hold one; others get a toast. For an "a" slot, privileged users get AdminMicroClose when
     * they hold no slot and CloseMicroOnly when they hold one; others may join only while they
     * hold no slot. For an occupied slot, the user gets the decline popup for their own slot and
     * the friend popup for anyone else's.
     */
    public void joinDeclineMicro(String microOrder) {
        // Values outside "1" to "8" match no case, so the tap is ignored with no message.
        switch (microOrder) {

            case "1":  // micro 1

                // This runs before any getMicroClass() call, so no branch below reaches the slot
                // getters once this check reports null.
                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                // "_" marks a slot that has not been opened yet. It is tested before "a", and both
                // strings act as reserved markers. A user code equal to either would be read as a
                // slot state, not as an occupant.
                if (utils.getMicroClass().getMicro1().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        //vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("1");
                        } else {
                            // A privileged user who already holds another slot opens this one
                            // without moving onto it.
                            openPopupOpenMicroOnly("1");
                        }

                    } else {
                        // Only privileged users may open a slot. Everyone else gets the same "not
                        // available" toast as when slot state is null.
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    // "a" marks a slot that is open and free.
                    if (utils.getMicroClass().getMicro1().equals("a")) {
                        //vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("1");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("1");
                            }

                        } else {
                            // A regular user can join a free slot only while holding no other
                            // slot.
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("1");
                            } else {
                                // A user holds at most one slot. A regular user who is already
                                // seated cannot switch by tapping another free slot.
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        // Any slot value other than "_" or "a" is taken as the occupant's code. It
                        // is compared with getCodeParrainageWithSubString(), not with
                        // getUserCodeParrainage() as in the rights check. The stored value must
                        // match the form that method returns, otherwise users get the friend popup
                        // for their own slot.
                        if (utils.getMicroClass().getMicro1().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("1");
                        } else {
                            // The slot is held by someone else, so the occupant's code, image and
                            // name are passed along with the slot number.
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro1(), utils.getMicroClass().getMicro1Image(), utils.getMicroClass().getMicro1Nom(),"1");
                        }

                    }

                }

                break;

            // Cases "2" to "8" repeat case "1", changing only the getters and the slot number. Any
            // change to these rules has to be made in all eight cases.
            case "2":  // micro 2
                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro2().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("2");
                        } else {
                            openPopupOpenMicroOnly("2");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro2().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("2");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("2");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("2");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro2().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("2");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro2(), utils.getMicroClass().getMicro2Image(), utils.getMicroClass().getMicro2Nom(),"2");
                        }

                    }

                }

                break;

            case "3":  // micro 3

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro3().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("3");
                        } else {
                            openPopupOpenMicroOnly("3");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro3().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("3");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("3");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("3");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro3().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("3");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro3(), utils.getMicroClass().getMicro3Image(), utils.getMicroClass().getMicro3Nom(),"3");
                        }

                    }

                }

                break;

            case "4":  // micro 4

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro4().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("4");
                        } else {
                            openPopupOpenMicroOnly("4");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro4().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("4");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("4");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("4");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro4().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("4");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro4(), utils.getMicroClass().getMicro4Image(), utils.getMicroClass().getMicro4Nom(),"4");
                        }

                    }

                }

                break;

            case "5":  // micro 5

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro5().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("5");
                        } else {
                            openPopupOpenMicroOnly("5");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro5().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("5");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("5");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("5");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro5().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("5");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro5(), utils.getMicroClass().getMicro5Image(), utils.getMicroClass().getMicro5Nom(),"5");
                        }

                    }

                }

                break;

            case "6":  // micro 6

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro6().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("6");
                        } else {
                            openPopupOpenMicroOnly("6");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro6().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("6");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("6");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("6");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro6().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("6");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro6(), utils.getMicroClass().getMicro6Image(), utils.getMicroClass().getMicro6Nom(),"6");
                        }

                    }

                }

                break;

            case "7":  // micro 7

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro7().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("7");
                        } else {
                            openPopupOpenMicroOnly("7");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro7().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("7");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("7");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("7");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro7().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("7");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro7(), utils.getMicroClass().getMicro7Image(), utils.getMicroClass().getMicro7Nom(),"7");
                        }

                    }

                }

                break;

            case "8":  // micro 8

                if (utils.isMicroClassNull()) {
                    Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    return;
                }

                if (utils.getMicroClass().getMicro8().equals("_")) { // pas encore ouvert
                    // vérifie si admin ou second
                    if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                        // vérifie si le user n'est sur un micro
                        if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                            //entrez en micro
                            openPopupAdminMicroOpen("8");
                        } else {
                            openPopupOpenMicroOnly("8");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                    }

                } else  { // micro ouvert

                    if (utils.getMicroClass().getMicro8().equals("a")) {
                        // vérifie si admin ou second
                        if (utils.getCurrentUser().getUserCodeParrainage().equals(CurrentRoomUserId) || utils.getPrincipalCode(getApplicationContext()).contains(utils.getCurrentUser().getUserCodeParrainage()) || roleAdmin.equals("second")) {
                            // vérifie si le user n'est sur un micro
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupAdminMicroClose("8");
                            } else {
                                //Quitter de micro
                                openPopupCloseMicroOnly("8");
                            }

                        } else {
                            if (utils.getUserMicroNumber(getApplicationContext()).isEmpty()) {
                                //entrez en micro
                                openPopupJoinMicro("8");
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.microNonDisponible, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        if (utils.getMicroClass().getMicro8().equals(utils.getCodeParrainageWithSubString())) { // Sur le micro

                            openPopupDeclineMicro("8");
                        } else {
                            openPopupClickFriendMicro(utils.getMicroClass().getMicro8(), utils.getMicroClass().getMicro8Image(), utils.getMicroClass().getMicro8Nom(),"8");
                        }

                    }

                }

                break;

        }

    }

    /**
     * Shown to a privileged user who already holds a slot when they tap a free one. The button
     * calls declineMicro for that slot.
     */
    public void openPopupCloseMicroOnly(String orderMicro) {

        // The view is inflated with no parent, so the root's layout attributes from the XML are
        // not applied. The wrap-content params set below take their place.
        View popUpView = LayoutInflater.from(this).inflate(R.layout.popup_micro_close, null);

        //Get views
        LinearLayout getOutMicro = popUpView.findViewById(R.id.getOutMicro);
        // The spinner and the dialog are both handed to declineMicro when the button is pressed.
        SpinKitView spin_kit_out = popUpView.findViewById(R.id.spin_kit_out);

        //Declare AlertDialog Builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilder.setView(popUpView);
        // A back press or an outside tap closes the dialog without calling declineMicro.
        alertDialogBuilder.setCancelable(true);

        popUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Create and show AlertDialog
        alertDialogMicroClose = alertDialogBuilder.create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame. requireNonNull throws at once if the dialog has no window.
        Objects.requireNonNull(alertDialogMicroClose.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMicroClose.show();

        // The lambda reads the alertDialogMicroClose field at click time, not the dialog created
        // just above. If this method has run again since, the newer dialog is the one handed to
        // declineMicro.
        getOutMicro.setOnClickListener(view -> {

            // The switch only forwards the same string. For values outside "1" to "8", the button
            // does nothing and the dialog stays open.
            switch (orderMicro) {
                case "1":
                    declineMicro("1", spin_kit_out,alertDialogMicroClose);
                    break;
                case "2":
                    declineMicro("2", spin_kit_out,alertDialogMicroClose);
                    break;
                case "3":
                    declineMicro("3", spin_kit_out,alertDialogMicroClose);
                    break;
                case "4":
                    declineMicro("4", spin_kit_out,alertDialogMicroClose);
                    break;
                case "5":
                    declineMicro("5", spin_kit_out,alertDialogMicroClose);
                    break;
                case "6":
                    declineMicro("6", spin_kit_out,alertDialogMicroClose);
                    break;
                case "7":
                    declineMicro("7", spin_kit_out,alertDialogMicroClose);
                    break;
                case "8":
                    declineMicro("8", spin_kit_out,alertDialogMicroClose);
                    break;
            }});

    }

    /**
     * Shown to a privileged user who already holds a slot when they tap one that is not yet
     * opened. The button calls openMicro for that slot.
     */
    public void openPopupOpenMicroOnly(String orderMicro) {

        // Both popups look up R.id.getOutMicro and R.id.spin_kit_out. So popup_micro_open must
        // define the same two ids as popup_micro_close. A missing id gives null from findViewById,
        // and the setOnClickListener call below then throws.
        View popUpView = LayoutInflater.from(this).inflate(R.layout.popup_micro_open, null);

        //Get views
        LinearLayout getOpenOutMicro = popUpView.findViewById(R.id.getOutMicro);
        SpinKitView spin_kit_out = popUpView.findViewById(R.id.spin_kit_out);

        //Declare AlertDialog Builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RoomChattingActivity.this);
        alertDialogBuilder.setView(popUpView);
        // A back press or an outside tap closes the dialog without calling openMicro.
        alertDialogBuilder.setCancelable(true);

        popUpView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Create and show AlertDialog
        alertDialogMicroOpen = alertDialogBuilder.create();
        // A transparent window background lets the layout's own background show. requireNonNull
        // throws at once if there is no window.
        Objects.requireNonNull(alertDialogMicroOpen.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogMicroOpen.show();

        // The lambda reads the alertDialogMicroOpen field when the button is pressed, not when the
        // listener is set. It therefore passes whichever dialog this method assigned most
        // recently.
        getOpenOutMicro.setOnClickListener(view -> {

            // For values outside "1" to "8", the button does nothing and the dialog stays open.
            switch (orderMicro) {
                case "1":
                    openMicro("1", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "2":
                    openMicro("2", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "3":
                    openMicro("3", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "4":
                    openMicro("4", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "5":
                    openMicro("5", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "6":
                    openMicro("6", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "7":
                    openMicro("7", spin_kit_out,alertDialogMicroOpen);
                    break;
                case "8":
                    openMicro("8", spin_kit_out,alertDialogMicroOpen);
                    break;
            }});

    }

}
