/*
 * Puts a user into room 5001 with the InRoomTest helpers, which also act as other members on their
 * own phones through CometChat. It checks gifts, their banners across rooms, the owner's playlist,
 * favourites and the top-users list. catalogue opens the gift popup only when none is showing,
 * switches to a price tab and reads the two prices on its first page. send then picks that page's
 * first gift and sends it to all. The Config qualifier fixes the screen size for every test.
 * playing reads the URI of the media item given to the room's player, so tests can compare it with
 * playlist URLs.
 */
package my.game.sntat;

import static my.game.sntat.InRoomTest.as;
import static my.game.sntat.InRoomTest.heard;
import static my.game.sntat.InRoomTest.inTheRoom;
import static my.game.sntat.InRoomTest.popup;
import static my.game.sntat.InRoomTest.text;
import static my.game.sntat.InRoomTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;

import java.io.InputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * In a room (سهرة الأصدقاء): gifts and their banners, the owner's music, favourites and the top
 * users. The other members are on their own phones (InRoomTest).
 */
@RunWith(PhoneTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomGiftsAndMusicTest {

    /** Opens the gift popup and shows a catalogue (its tab): the prices of its first page. */
    private static List<String> catalogue(Phone phone, int tab) throws InterruptedException {
        PopupWindow shown = shadowOf(phone.app).getLatestPopupWindow();
        // When the popup is already showing, it is left open, so successive catalogue calls switch
        // tabs inside the same popup.
        if (shown == null || !shown.isShowing()) {
            phone.tap(R.id.sendGift);
        }
        phone.inPopup(tab);
        RecyclerView gifts = (RecyclerView) popup(phone, R.id.myGift);
        // The first page's view holder exists only after layout, so it is awaited before its two
        // price views are read.
        Phone.await(() -> gifts.findViewHolderForAdapterPosition(0) != null);
        View page = gifts.findViewHolderForAdapterPosition(0).itemView;
        return List.of(((TextView) page.findViewById(R.id.giftPrix)).getText().toString(), ((TextView) page.findViewById(R.id.giftPrix1)).getText().toString());
    }

    /** Picks the first gift of the catalogue on show and sends it, once the popup shows the balances. */
    private static void send(Phone phone) throws InterruptedException {
        // montantUser stays empty until the balances have arrived, and only then is the gift
        // picked.
        Phone.await(() -> !((TextView) popup(phone, R.id.montantUser)).getText().toString().isEmpty());
        ((RecyclerView) popup(phone, R.id.myGift)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.giftLayout).performClick();
        phone.inPopup(R.id.sendGiftToAll);
    }

    @Test
    public void aDearGiftToOneMemberShowsInEveryRoomACheapOneGoesToAllAndTooSmallABalanceIsRefused() throws Exception {
        Phone phone = inTheRoom("555000444", "sntat4444");
        // heard collects the messages that SNTA1003's phone receives; that user is in another
        // room.
        List<BaseMessage> otherRoom = heard(phone, "SNTA1003");
        // the members come with an answer of their own, before the gift popup is opened
        Phone.await(() -> text(phone, R.id.numberConnectedUserTV).equals("1"));
        // the three catalogues; the only other member is the one the gift goes to
        assertEquals(List.of("10", "20"), catalogue(phone, R.id.faibleGift));
        assertEquals(List.of("100", "200"), catalogue(phone, R.id.moyenGift));
        assertEquals(List.of("1000", "2000"), catalogue(phone, R.id.cherGift));
        assertEquals("صديق", ((TextView) popup(phone, R.id.friendName)).getText().toString());
        // The dear catalogue is on show, so the first gift, priced 1000, goes to the single other
        // member.
        send(phone);
        assertEquals("تم إرسال الهدية", ShadowToast.getTextOfLatestToast());
        JSONObject user = phone.backend.users.get("4");
        // the room's chat tells it, and its banner plays: to صديق, in this room
        Phone.await(() -> phone.texts().contains("\u200fأرسل كريم هدية إلى صديق") && text(phone, R.id.messagePub2V).equals("صديق"));
        assertEquals("سهرة الأصدقاء", text(phone, R.id.roomReferenceV));
        assertEquals("1000", user.getString("userMontantPoint"));
        // the banner of a dear gift reaches the members of the other rooms
        Phone.await(() -> otherRoom.stream().anyMatch(message -> message instanceof CustomMessage
                && ((CustomMessage) message).getCustomData().optString("id_room").equals("5001") && message.getReceiverUid().equals("5002")));

        // another member comes in, and a middle gift goes to both, paid in diamonds
        phone.backend.chatRooms.get("5001").getJSONArray("members").put("SNTA1003");
        as(phone, "SNTA1003", () -> {
            CometChat.leaveGroup("5001", null);
            CometChat.joinGroup("5001", "public", "", null);
        });
        Phone.await(() -> text(phone, R.id.numberConnectedUserTV).equals("2"));
        catalogue(phone, R.id.moyenGift);
        send(phone);
        Phone.await(() -> phone.current.findViewById(R.id.listOfMoyenFaibleGiftRV).getVisibility() == View.VISIBLE);
        // The middle gift is paid in diamonds, so userMontant changes while the points stay at
        // 1000.
        assertEquals("100", user.getString("userMontant"));

        catalogue(phone, R.id.cherGift);
        send(phone);
        // With two members now, a dear gift at 1000 each would cost 2000 against the 1000 points
        // left, so it is refused.
        assertEquals("رصيدك غير كافي", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", user.getString("userMontantPoint"));
        // 1200 matches 1000 for the first dear gift plus 100 to each of the two members for the
        // middle gift; the refused gift adds nothing.
        assertEquals(1200, user.getLong("gifts"));
    }

    @Test
    public void aDearGiftInAnotherRoomShowsItsBannerHereWhichLeadsThere() throws Exception {
        Phone phone = inTheRoom("555000111", "sntat1234");
        // in ليالي الطرب, its owner gives كريم a dear gift, on their phones
        JSONObject given = InRoomTest.asMember("91555000333", "sntat3333", utils.baseURLChatroom + "UYGDFSCX2Z57Q87A7A8Q7Z/3", new JSONObject()
                .put("id_cadeaux", "5").put("id_friend", "SNTA1004").put("multi_gift", "1").put("ELXLV5FRLGKTVG", "5002")
                .put("bodyToSend", "كريم").put("fromName", "ليلى").put("fromDate", "20261217_120000").put("HDBSJEHBFRRGFT", "أرسلت ليلى هدية إلى كريم"));
        assertEquals("true", given.getString("success"));
        // relativeCherOR is the banner for a dear gift given in another room, and roomReference
        // names that room.
        Phone.await(() -> phone.current.findViewById(R.id.relativeCherOR).getVisibility() == View.VISIBLE);
        assertEquals("ليالي الطرب", text(phone, R.id.roomReference));
        phone.tap(R.id.relativeCherOR);
        phone.tap(R.id.goToRoom);
        Phone.await(() -> phone.view(R.id.passwordToSend) != null);
        // Entering the other room asks for its password, 2468.
        phone.type(R.id.passwordToSend, "2468");
        phone.tap(R.id.confirmSend);
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        // The room screen's roomName extra carries the room id, here 5002.
        assertEquals("5002", phone.current.getIntent().getStringExtra("roomName"));
        // the room that it came from is left behind
        Phone.await(() -> !phone.backend.chatRooms.get("5001").optJSONArray("members").toString().contains("SNTA1001"));
        assertTrue(phone.backend.chatRooms.get("5002").getJSONArray("members").toString().contains("SNTA1001"));
    }

    @Test
    public void theOwnersPlaylistLosesATrackGetsOneAndPlaysForTheRoom() throws Exception {
        Phone phone = inTheRoom("555000222", "sntat5678");
        RoomChattingActivity room = (RoomChattingActivity) phone.current;
        List<BaseMessage> member = heard(phone, "SNTA1001");
        // A member joins group 5001, so the owner's music announcements reach them; told checks
        // for one marked "music".
        as(phone, "SNTA1001", () -> CometChat.joinGroup("5001", "public", "", null));
        phone.tap(R.id.addMusic);
        ListView tracks = phone.view(R.id.listViewMusic);
        Phone.await(() -> phone.texts().containsAll(List.of("سهرة.mp3", "طرب.mp3")));
        // Deleting row 1 leaves one track in the room's backend playlist.
        tracks.getChildAt(1).findViewById(R.id.deleteThisMusic).performClick();
        JSONArray playlist = phone.backend.chatRooms.get("5001").getJSONArray("playlist");
        Phone.await(() -> playlist.length() == 1);

        phone.tap(R.id.addMusic);
        phone.tap(R.id.uploadSong);
        try (InputStream song = Backend.class.getResourceAsStream("placeholder.mp3")) {
            // The bytes of the placeholder.mp3 resource are handed to the picker under the name
            // layla.mp3.
            phone.pick("layla.mp3", "audio/mpeg", song.readAllBytes());
        }
        Phone.await(() -> "تم التحميل".equals(ShadowToast.getTextOfLatestToast()));
        // The upload is appended after the remaining track, at index 1.
        assertEquals("layla.mp3", playlist.getJSONObject(1).getString("name"));

        phone.tap(R.id.addMusic);
        Phone.await(() -> phone.texts().contains("layla.mp3"));
        phone.tap(R.id.playMusicList);
        // Playing the list starts its first track, sahra.mp3, and the member's phone must be told
        // about it.
        Phone.await(() -> playing(room).equals("https://storage.backend.example/music/sahra.mp3") && told(member, "music"));
        phone.tap(R.id.addMusic);
        View pause = phone.view(R.id.pauseMusicList);
        Phone.await(() -> pause.getVisibility() == View.VISIBLE);
        // The pause control reacts to raw touches. ACTION_DOWN must leave the player idle and mark
        // the room paused, and ACTION_UP must clear the mark.
        pause.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Phone.await(() -> room.player.getPlaybackState() == Player.STATE_IDLE && phone.backend.chatRooms.get("5001").has("paused"));
        pause.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Phone.await(() -> !phone.backend.chatRooms.get("5001").has("paused"));

        // one track of the list, whose stream the stand-in serves
        ((ListView) phone.view(R.id.listViewMusic)).getChildAt(1).findViewById(R.id.playThisMusic).performClick();
        Phone.await(() -> playing(room).equals(playlist.optJSONObject(1).optString("url")));
        // Fetching the track's URL over HTTP checks that it is served with the audio/mpeg content
        // type.
        try (Response stream = new OkHttpClient().newCall(new Request.Builder().url(playing(room)).build()).execute()) {
            assertEquals("audio/mpeg", stream.header("Content-Type"));
        }
        phone.tap(R.id.addMusic);
        Phone.await(() -> phone.view(R.id.stopMusicList).getVisibility() == View.VISIBLE);
        phone.tap(R.id.stopMusicList);
        // Stop must remove "playing" from the room's record and leave the player idle.
        Phone.await(() -> !phone.backend.chatRooms.get("5001").has("playing") && room.player.getPlaybackState() == Player.STATE_IDLE);
    }

    /** The stream that the room's player is given. */
    private static String playing(RoomChattingActivity room) {
        // Gives an empty string when no item is loaded, so the await comparisons above never call
        // equals on null.
        return room.player.getCurrentMediaItem() == null ? "" : room.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void aMemberFavouritesTheRoomAndSeesTheTopUsers() throws Exception {
        Phone phone = inTheRoom("555000444", "sntat4444");
        phone.tap(R.id.addToFav);
        // Adding to favourites needs confirmation; the button then switches to deleteFromFav and
        // the room's favourites list gains SNTA1004.
        phone.tap(R.id.confirmAddFav);
        Phone.await(() -> phone.current.findViewById(R.id.deleteFromFav).getVisibility() == View.VISIBLE);
        assertTrue(phone.backend.chatRooms.get("5001").getJSONArray("favourites").toString().contains("SNTA1004"));

        phone.tap(R.id.showTopList);
        assertTrue(phone.follow(5000) instanceof ListTopUsersActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("ليلى", "سارة")));
        assertEquals("ليلى", text(phone, R.id.nameTopWeek));
        // The order of the screen's texts shows the first user ranked above the second.
        assertTrue(phone.texts().indexOf("ليلى") < phone.texts().indexOf("سارة"));
        phone.current.onBackPressed();
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
    }
}
