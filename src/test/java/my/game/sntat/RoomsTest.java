/*
 * Drives the rooms screens through Robolectric the way a signed-in user would. rooms() resets the
 * static room state, signs in and walks from home through the games hub to the room list, and
 * every test starts from the screen it returns. The tests then tap, type into dialogs through
 * answer, and read list sizes from adapters through count. They check both what the screen shows
 * and what phone.backend recorded, such as a new room's owner or a room's members. User 555000111
 * (code SNTA1001) is the member, and 555000222 is the user the room blocked.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rooms, from home through the games hub: the lists, making one's room, the searches, entering
 * a room (with its password; refused to a user it blocked).
 */
@RunWith(PhoneTestRunner.class)
public class RoomsTest {

    /** Signs in and goes from home through the games hub to the rooms screen. */
    static Phone rooms(String phoneNumber, String password) throws Exception {
        // a new phone runs a new app process, whose rooms' service has not started yet nor found the rooms or a room of the user's
        AcceuilChatRoomService.started = false;
        // The room lists live in static fields that can carry over between tests in the same JVM,
        // so they are emptied here; otherwise rooms loaded or made by an earlier test would change
        // this test's counts and the create button's visibility.
        utils.setMyRoom(null);
        utils.setAllRoom.clear();
        utils.setRoomFav.clear();
        LiveVar.setAllRoomsList(new ArrayList<>());
        Phone phone = new Phone(null);
        phone.signIn(phoneNumber, password);
        phone.tap(R.id.navigation_notifications);
        // Waits for the games hub to open before tapping its rooms entry; without the wait, the
        // tap would look for the entry on the home screen.
        phone.follow(5000);
        phone.tap(R.id.goToChatRoomLL);
        assertTrue(phone.follow(5000) instanceof AcceuilChatRoomActivity);
        // The list counts as loaded once this room's name shows; callers count items right after
        // returning, so returning earlier could read empty adapters.
        Phone.await(() -> phone.texts().contains("ليالي الطرب"));
        return phone;
    }

    /** Types into a field of the dialog on screen and taps one of its buttons. */
    private static void answer(int field, String text, int button) {
        // Works on the latest dialog shown, so it must be called after the tap that opens it; the
        // button is clicked directly, so any screen it opens is left for a later follow.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
    }

    /**
     * Counts a room list's items from its adapter rather than its children, so items not laid out
     * still count; the room grids are GridViews and the search lists RecyclerViews, and any other
     * view type fails the cast.
     */
    private static int count(Phone phone, int list) {
        View view = phone.current.findViewById(list);
        return view instanceof GridView ? ((GridView) view).getAdapter().getCount() : ((RecyclerView) view).getAdapter().getItemCount();
    }

    @Test
    public void theRoomsTheFavouritesAndTheGiftsAreThere() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        // Two rooms in all and both among the favourites; the create button shows because this
        // user owns no room yet.
        assertEquals(2, count(phone, R.id.gridRoom));
        assertEquals(2, count(phone, R.id.gridRoomFav));
        assertEquals(View.VISIBLE, phone.current.findViewById(R.id.createRoomClick).getVisibility());
        // Room's AllRooms table, the gift catalogues and the gift videos that the rooms' service keeps
        Phone.await(() -> LiveVar.getAllRoomsById("5001") != null && LiveVar.getAllRoomsById("5002") != null
                && utils.getGiftCher().size() == 2 && new File(phone.app.getCacheDir(), "vid56.mp4").exists());
    }

    @Test
    public void oneMakesOnesRoomAndItIsMyRoom() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        phone.tap(R.id.createRoomClick);
        answer(R.id.roomNameToCreate, "غرفتي الجديدة", R.id.confirmCreateRoom);
        Phone.await(() -> "تم إنشاء الغرفة".equals(ShadowToast.getTextOfLatestToast()));
        // the name can show first in the list of all rooms; the own room's part then follows
        Phone.await(() -> phone.texts().contains("غرفتي الجديدة") && phone.current.findViewById(R.id.createRoomClick).getVisibility() == View.GONE);
        // The new room takes id 5003, after the seeded 5001 and 5002, and is owned by the
        // signed-in user's code.
        JSONObject room = phone.backend.chatRooms.get("5003");
        assertEquals("SNTA1001", room.getString("owner"));
        assertEquals("غرفتي الجديدة", room.getString("name"));
        // the owner enters it: its CometChat group is there, theirs
        phone.tap("غرفتي الجديدة");
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        // The options control shows for the room's owner.
        assertEquals(View.VISIBLE, phone.current.findViewById(R.id.clickOption).getVisibility());
    }

    @Test
    public void aRoomIsFoundByItsIdAndAUserByCode() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        phone.tap(R.id.searchRoomClick);
        assertTrue(phone.follow(3000) instanceof SearchRoomActivity);
        // Before any search the list shows both rooms; the id 5002 narrows it to one, and emptying
        // the field restores both at once, which is asserted without waiting.
        assertEquals(2, count(phone, R.id.searchRoomListRV));
        phone.type(R.id.searchFriendET, "5002");
        phone.tap(R.id.searchRoomClick);
        Phone.await(() -> count(phone, R.id.searchRoomListRV) == 1);
        assertTrue(phone.texts().contains("ليالي الطرب"));
        phone.type(R.id.searchFriendET, "");
        assertEquals(2, count(phone, R.id.searchRoomListRV));

        phone.tap(R.id.searchInFriend);
        assertTrue(phone.follow(3000) instanceof SearchFRActivity);
        // The user list holds every backend user except the one signed in, hence the size minus
        // one; code 1003 narrows it to a single user, and tapping that user opens a popup with
        // their name.
        Phone.await(() -> count(phone, R.id.searchFriendListRV) == phone.backend.users.size() - 1);
        phone.type(R.id.searchFriendET, "1003");
        phone.tap(R.id.searchClick);
        Phone.await(() -> count(phone, R.id.searchFriendListRV) == 1);
        phone.tap("ليلى");
        View popup = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        assertEquals("ليلى", ((TextView) popup.findViewById(R.id.nameFriendClick)).getText().toString());
    }

    @Test
    public void aRoomOpensWithItsNameSeatsAndMembers() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        phone.tap("سهرة الأصدقاء");
        Activity room = phone.follow(5000);
        assertTrue(room instanceof RoomChattingActivity);
        // The roomName extra carries the room's id, not its name; the shown name is read from the
        // userName view.
        assertEquals("5001", room.getIntent().getStringExtra("roomName"));
        // Seat 1 shows its occupant's name once the seats' answer has arrived, so the test waits
        // for it before reading the other views.
        Phone.await(() -> ((TextView) room.findViewById(R.id.tvMicro1)).getText().toString().equals("صديق"));
        assertEquals("سهرة الأصدقاء", ((TextView) room.findViewById(R.id.userName)).getText().toString());
        // a closed seat shows the closed seat's picture from the start, as after a change
        assertTrue(((BitmapDrawable) ((ImageView) room.findViewById(R.id.micro2)).getDrawable()).getBitmap().sameAs(((BitmapDrawable) room.getDrawable(R.drawable.grmicecoupe)).getBitmap()));
        // its default background: dark enough for its white texts
        Bitmap background = ((BitmapDrawable) room.findViewById(R.id.chattingBackLayout).getBackground()).getBitmap();
        // A ratio of 4.5 is the WCAG contrast minimum for normal text; only the background's
        // centre pixel is tested against the text colour.
        assertTrue(ColorUtils.calculateContrast(((TextView) room.findViewById(R.id.userName)).getCurrentTextColor(), background.getPixel(background.getWidth() / 2, background.getHeight() / 2)) >= 4.5);
        // the members come with an answer of their own, which may follow the seats'
        Phone.await(() -> ((TextView) room.findViewById(R.id.numberConnectedUserTV)).getText().toString().equals("1"));
        // Entering the room adds the user to its members on the backend.
        assertTrue(phone.backend.chatRooms.get("5001").getJSONArray("members").toString().contains("SNTA1001"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensTheRoom() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        phone.tap("ليالي الطرب");
        phone.follow(2000);
        answer(R.id.passwordToSend, "1111", R.id.confirmSend);
        // A wrong password opens no screen and shows the incorrect-password string; the second try
        // with 2468 opens room 5002 and passes its id.
        assertNull(phone.follow(2000));
        assertEquals(phone.app.getString(R.string.passwordIncorrect), ShadowToast.getTextOfLatestToast());

        phone.tap("ليالي الطرب");
        phone.follow(2000);
        answer(R.id.passwordToSend, "2468", R.id.confirmSend);
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        assertEquals("5002", phone.current.getIntent().getStringExtra("roomName"));
    }

    @Test
    public void aWrongPasswordFromTheFavouritesLeavesEachRoomOpenToATap() throws Exception {
        Phone phone = rooms("555000111", "sntat1234");
        GridView favourites = phone.view(R.id.gridRoomFav);
        // Waits for both favourite tiles to be laid out, because children, not adapter items, are
        // clicked and then checked.
        Phone.await(() -> favourites.getChildCount() == 2);
        for (int i = 0; i < favourites.getChildCount(); i++) {
            if (((TextView) favourites.getChildAt(i).findViewById(R.id.roomNameTV)).getText().toString().equals("ليالي الطرب")) {
                favourites.getChildAt(i).findViewById(R.id.specificRoomLayout).performClick();
            }
        }
        phone.follow(2000);
        answer(R.id.passwordToSend, "1111", R.id.confirmSend);
        assertNull(phone.follow(2000));
        assertEquals(phone.app.getString(R.string.passwordIncorrect), ShadowToast.getTextOfLatestToast());
        // After the refusal every tile must be enabled again; a tile left disabled could not be
        // tapped for another try.
        for (int i = 0; i < favourites.getChildCount(); i++) {
            assertTrue(favourites.getChildAt(i).findViewById(R.id.specificRoomLayout).isEnabled());
        }
    }

    @Test
    public void aUserThatTheRoomBlockedIsRefused() throws Exception {
        Phone phone = rooms("555000222", "sntat5678");
        phone.tap("ليالي الطرب");
        // The blocked user gets no screen, only the block message, and is not added to the room's
        // members.
        assertNull(phone.follow(2000));
        assertEquals("تم حظرك من الغرفة", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.backend.chatRooms.get("5002").getJSONArray("members").toString().contains("SNTA1002"));
    }
}
