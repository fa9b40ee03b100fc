/*
 * Signs in as the owner of room 5002, enters it from the rooms list and drives its option popup to
 * the screens for members, admins, blocked users, background, password, picture and seat offers.
 * Each test checks both the toasts and the room's JSON record in phone.backend.chatRooms, whose
 * arrays the app edits through its requests. ownRoom clears AcceuilChatRoomService.started before
 * building the Phone. option opens the popup, clicks one entry and follows to the screen it
 * starts. inTheGroup puts another user into the room's CometChat group from a separate thread and
 * records whom that user's listener hears kicked.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.User;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * A room's administration, by its owner (the data file's ليلى, whose room 5002 has members, admins
 * and blocked users) from the room's option menu.
 */
@RunWith(PhoneTestRunner.class)
public class RoomAdminTest {

    /** Signs in as the owner and enters her room from the rooms screen. */
    private static Phone ownRoom() throws Exception {
        // started is static, so without this reset its value would carry over from an earlier test
        // in the same process.
        AcceuilChatRoomService.started = false;
        Phone phone = new Phone(null);
        phone.signIn("555000333", "sntat3333");
        phone.tap(R.id.navigation_notifications);
        phone.follow(5000);
        phone.tap(R.id.goToChatRoomLL);
        phone.follow(5000);
        // The rooms list loads asynchronously, so the room's name is awaited before it is tapped.
        Phone.await(() -> phone.texts().contains("ليالي الطرب"));
        phone.tap("ليالي الطرب");
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        return phone;
    }

    /** Opens the room's option menu and taps one of its entries; gives the screen it opens. */
    private static Activity option(Phone phone, int entry) throws InterruptedException {
        phone.tap(R.id.clickOption);
        // The entry lives in a popup window rather than in the activity, so it is found through
        // Robolectric's latest popup and clicked directly.
        shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return phone.follow(5000);
    }

    private static int count(Phone phone, int list) {
        // Counts the adapter's items rather than laid-out rows, so it follows the search filter
        // even for rows off screen.
        return ((RecyclerView) phone.current.findViewById(list)).getAdapter().getItemCount();
    }

    /** Taps the view with this id in a row of a ListView or GridView, once it shows the row. */
    private static void tapInRow(Phone phone, int list, int position, int id) throws InterruptedException {
        ViewGroup grid = phone.current.findViewById(list);
        // getChildAt indexes laid-out children, so the test waits until the list has built at
        // least position + 1 of them.
        Phone.await(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(id).performClick();
    }

    private static void toast(String text) throws InterruptedException {
        Phone.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The member's own phone, through CometChat's stand-in: in the room's group; gives whom it hears kicked. */
    private static AtomicReference<String> inTheGroup(String code, String name) throws InterruptedException {
        // The reference stays null until a kick is heard. The listener is registered under the
        // member's own code.
        AtomicReference<String> kicked = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            // The user is created and logged in before joining group 5002 as a public group with
            // an empty password; none of these calls has a listener.
            CometChat.createUser(new User(code, name), null, null);
            CometChat.login(code, null, null);
            CometChat.joinGroup("5002", "public", "", null);
            CometChat.addGroupListener(code, new CometChat.GroupListener() {
                @Override
                public void onGroupMemberKicked(Action action, User kickedUser, User kickedBy, Group kickedFrom) {
                    kicked.set(kickedUser.getUid());
                }
            });
        });
        thread.start();
        thread.join();
        return kicked;
    }

    @Test
    public void membersAreFoundMadeAdminsSuperAdminsTakenBackAndKicked() throws Exception {
        Phone phone = ownRoom();
        JSONObject room = phone.backend.chatRooms.get("5002");
        // SNTA1008 joins before the members screen is opened, which is why that screen lists three
        // members.
        AtomicReference<String> kicked = inTheGroup("SNTA1008", "Sami Facebook");
        assertTrue(option(phone, R.id.layout3) instanceof BlockUserRoomActivity);
        Phone.await(() -> count(phone, R.id.userRoomListRecycle) == 3);
        phone.type(R.id.searchinlistuserroom, "كريم");
        // The search leaves a single row, so position 0 is the member named in the search.
        assertEquals(1, count(phone, R.id.userRoomListRecycle));
        phone.tapInList(R.id.userRoomListRecycle, 0, R.id.iconToSetAdmin);
        toast("تم إضافة المسؤول");
        // the owner kicks an admin: out of the room and of its chat group
        phone.type(R.id.searchinlistuserroom, "Sami");
        phone.tapInList(R.id.userRoomListRecycle, 0, R.id.removeMember);
        toast("تم طرد المستخدم");
        Phone.await(() -> "SNTA1008".equals(kicked.get()));
        // Arrays are compared as exact JSON text, so order matters. SNTA1004, made admin above,
        // follows SNTA1005 in admins, and SNTA1008 is gone from both arrays.
        assertEquals("[\"SNTA1003\",\"SNTA1004\",\"SNTA1005\"]", room.getJSONArray("members").toString());
        assertEquals("[\"SNTA1005\",\"SNTA1004\"]", room.getJSONArray("admins").toString());

        assertTrue(phone.back() instanceof RoomChattingActivity);
        assertTrue(option(phone, R.id.layout2) instanceof RoomAdminActivity);
        // Two admins remain: SNTA1005, and SNTA1004 made admin above.
        Phone.await(() -> count(phone, R.id.adminRoomListRecycle) == 2);
        assertTrue(phone.texts().containsAll(List.of("سارة", "كريم")));
        // Row 1 is the second admin, SNTA1004. Making them super admin appends them to
        // superAdmins, and cancelling the admin role on the same row then removes them from both
        // admins and superAdmins.
        phone.tapInList(R.id.adminRoomListRecycle, 1, R.id.setSuperAdmin);
        // toast() compares with equals, so the leading space in this text must match exactly.
        toast(" تم إضافة السوبر آدمن");
        assertEquals("[\"SNTA1005\",\"SNTA1004\"]", room.getJSONArray("superAdmins").toString());
        phone.tapInList(R.id.adminRoomListRecycle, 1, R.id.iconToCancelSetAdmin);
        toast("تم إلغاء المسؤول");
        assertEquals(1, count(phone, R.id.adminRoomListRecycle));
        assertEquals("[\"SNTA1005\"]", room.getJSONArray("admins").toString());
        assertEquals("[\"SNTA1005\"]", room.getJSONArray("superAdmins").toString());
    }

    @Test
    public void aBlockedMemberIsListedThenUnblocked() throws Exception {
        Phone phone = ownRoom();
        JSONObject room = phone.backend.chatRooms.get("5002");
        option(phone, R.id.layout3);
        Phone.await(() -> count(phone, R.id.userRoomListRecycle) == 3);
        // Blocking needs the confirm dialog's okBlock, and the list then drops from three rows to
        // two.
        phone.tapInList(R.id.userRoomListRecycle, 0, R.id.iconToBlock);
        phone.tap(R.id.okBlock);
        Phone.await(() -> count(phone, R.id.userRoomListRecycle) == 2);
        // out of the room, and refused entry from now on (the rooms' check)
        assertEquals("[\"SNTA1002\",\"SNTA1007\",\"SNTA1004\"]", room.getJSONArray("blocked").toString());
        assertFalse(room.getJSONArray("members").toString().contains("SNTA1004"));

        // back() returns to the room, so the next option opens from the room's popup.
        phone.back();
        assertTrue(option(phone, R.id.layout4) instanceof ListBlockUserActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("صديق", "محظور", "كريم")));
        // Row 2 is the third entry of the blocked list, the member blocked above, and actionOne
        // unblocks it.
        tapInRow(phone, R.id.blockUserLV, 2, R.id.actionOne);
        toast("تم إلغاء الحظر");
        assertFalse(phone.texts().contains("كريم"));
        assertEquals("[\"SNTA1002\",\"SNTA1007\"]", room.getJSONArray("blocked").toString());
    }

    @Test
    public void theRoomsBackgroundPasswordAndPictureChangeAndItShowsThem() throws Exception {
        Phone phone = ownRoom();
        JSONObject room = phone.backend.chatRooms.get("5002");
        assertTrue(option(phone, R.id.layou1) instanceof RoomBackgroundActivity);
        // 100 diamonds: too few for the third theme, enough for the second
        tapInRow(phone, R.id.themeGridView, 2, R.id.choiceBackRoom);
        assertEquals("رصيدك من المجوهرات غير كافي", ShadowToast.getTextOfLatestToast());
        tapInRow(phone, R.id.themeGridView, 1, R.id.choiceBackRoom);
        toast("تم تغيير الخلفية");
        phone.follow(3000);
        // The second theme leaves 50 of the 100 diamonds, so it costs 50.
        assertEquals("50", phone.backend.users.get("3").getString("userMontant"));
        assertEquals("https://storage.backend.example/chatroom/theme3.png", room.getString("background"));
        // The room screen receives the new background as its roomBackground extra, which back()
        // exposes for the comparison.
        assertEquals(room.getString("background"), phone.back().getIntent().getStringExtra("roomBackground"));

        // an empty password is refused by the screen
        option(phone, R.id.layout5);
        phone.tap(R.id.saveRoomPassword);
        assertEquals("يرجى إدخال كلمة السر", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.roomPasswordET, "1357");
        phone.tap(R.id.saveRoomPassword);
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        // The password is stored as plain text "1357" once the screen returns to the room.
        assertEquals("1357", room.getString("password"));

        phone.tap(R.id.roomPhoto);
        assertTrue(phone.follow(5000) instanceof UpdateImageRoomActivity);
        phone.tap(R.id.chooseRoomImage);
        phone.pickPicture();
        phone.tap(R.id.saveRoomImage);
        toast("تم تغيير صورة الغرفة");
        assertTrue(room.getString("image").startsWith("https://storage.backend.example/uploads/"));
        // The new picture's URL, under the uploads path, is passed back to the room screen as its
        // roomImage extra.
        assertEquals(room.getString("image"), phone.back().getIntent().getStringExtra("roomImage"));
    }

    @Test
    public void aBiggerMicroOfferIsBoughtWithPointsAndTheRoomShowsItsSeats() throws Exception {
        Phone phone = ownRoom();
        // the room's answer, a four-seat offer, moves its chat up under one row of seats
        View discussion = phone.current.findViewById(R.id.layoutOfDiscussion);
        // topMargin must equal 200 dp converted to pixels through the display density, the layout
        // for a single row of four seats; the second row, listMicro5678, stays gone.
        Phone.await(() -> ((ViewGroup.MarginLayoutParams) discussion.getLayoutParams()).topMargin == (int) (200 * phone.app.getResources().getDisplayMetrics().density));
        assertEquals(View.GONE, phone.current.findViewById(R.id.listMicro5678).getVisibility());
        assertTrue(option(phone, R.id.layout7) instanceof ListOfferMicroActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("1000", "1500")));
        // the room has four seats: only the eight-seat offer is open
        phone.tap(R.id.buyOffer4);
        // The four-seat offer is refused, because the room already has four seats.
        assertEquals("عرض ليس متاح حاليا", ShadowToast.getTextOfLatestToast());
        // The current MicroClass instance is kept, so that a reference comparison below can tell
        // when utils replaces it with a fresh one.
        MicroClass seats = utils.getMicroClass();
        phone.tap(R.id.buyOffer8);
        phone.tap(R.id.confirmBuyOffer);
        Activity back = phone.follow(5000);
        assertTrue(back instanceof RoomChattingActivity);
        assertEquals("تم شراء العرض", ShadowToast.getTextOfLatestToast());
        // Buying the eight-seat offer leaves 500 points, and the room's offer becomes "8".
        assertEquals("500", phone.backend.users.get("3").getString("userMontantPoint"));
        assertEquals("8", phone.backend.chatRooms.get("5002").getString("offer"));
        // the room's seats as the stand-in gives them now
        Phone.await(() -> utils.getMicroClass() != seats);
        // With eight seats, the second row of seats becomes visible on the room screen that was
        // returned to.
        assertEquals(View.VISIBLE, back.findViewById(R.id.listMicro5678).getVisibility());
    }
}
