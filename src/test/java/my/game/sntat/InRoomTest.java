package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;
import com.skyfishjy.library.RippleBackground;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.videosdk.rtc.android.Singleton;

import my.game.sntat.Entity.MessageRm;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.protoojs.droid.Message;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * In a room (سهرة الأصدقاء, whose owner صديق sits on its first seat): the text chat, the seats and
 * the voice, what its owner does there, and leaving it. The other members are on their own phones:
 * a login on the CometChat stand-in, the video-call SDK stand-in's server, and their session with
 * the backend stand-in.
 */
@RunWith(PhoneTestRunner.class)
// a phone's screen, where the room's chat shows under its eight seats (Robolectric's default is smaller)
@Config(qualifiers = "w411dp-h891dp")
public class InRoomTest {

    /** Signs in, goes from home to the rooms screen and into the room, and waits for its seats. */
    static Phone inTheRoom(String phoneNumber, String password) throws Exception {
        Phone phone = RoomsTest.rooms(phoneNumber, password);
        phone.tap("سهرة الأصدقاء");
        assertTrue(phone.follow(5000) instanceof RoomChattingActivity);
        Phone.await(() -> text(phone, R.id.tvMicro1).equals("صديق"));
        return phone;
    }

    static String text(Phone phone, int id) {
        return ((TextView) phone.current.findViewById(id)).getText().toString();
    }

    /** The view with this id on the popup window shown over the room. */
    static View popup(Phone phone, int id) {
        return shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A member acts on their own phone: logged in on the CometChat stand-in (a thread's login holds for it). */
    static void as(Phone phone, String code, Runnable action) throws Exception {
        JSONObject user = phone.backend.users.values().stream().filter(one -> one.optString("userCodeParrainage").equals(code)).findFirst().get();
        Thread thread = new Thread(() -> {
            CometChat.createUser(new User(code, user.optString("userNom")), null, null);
            CometChat.login(code, null, null);
            action.run();
        });
        thread.start();
        thread.join();
    }

    /** What reaches a member's phone over CometChat. */
    static List<BaseMessage> heard(Phone phone, String code) throws Exception {
        List<BaseMessage> heard = new CopyOnWriteArrayList<>();
        as(phone, code, () -> CometChat.addMessageListener("phone of " + code, new CometChat.MessageListener() {
            @Override
            public void onTextMessageReceived(TextMessage message) {
                heard.add(message);
            }

            @Override
            public void onCustomMessageReceived(CustomMessage message) {
                heard.add(message);
            }
        }));
        return heard;
    }

    /** Whether a member heard a custom message of the server with this msgType. */
    static boolean told(List<BaseMessage> heard, String msgType) {
        return heard.stream().anyMatch(message -> message instanceof CustomMessage && ((CustomMessage) message).getCustomData().optString("msgType").equals(msgType));
    }

    private static JSONArray seats(Phone phone) {
        return phone.backend.chatRooms.get("5001").optJSONArray("seats");
    }

    private static boolean micOn() {
        return Singleton.roomClient != null && ReflectionHelpers.getField(Singleton.roomClient, "micProducer") != null;
    }

    @Test
    public void aMessageReachesTheOtherMemberAndTheirsShowsButAnEmptyOneIsNotSent() throws Exception {
        Phone phone = inTheRoom("555000111", "sntat1234");
        List<BaseMessage> owner = heard(phone, "SNTA1002");
        phone.tap(R.id.sendMessage);
        assertEquals("أكتب شئ ...", ((EditText) phone.current.findViewById(R.id.messageToSend)).getHint().toString());
        phone.type(R.id.messageToSend, "مساء الخير");
        phone.tap(R.id.sendMessage);
        Phone.await(() -> phone.texts().contains("مساء الخير"));
        Phone.await(() -> owner.stream().anyMatch(message -> message instanceof TextMessage && ((TextMessage) message).getText().equals("مساء الخير")));
        assertEquals(1, owner.stream().filter(message -> message instanceof TextMessage && !((TextMessage) message).getText().equals("checkUserMember")).count());

        TextMessage answer = new TextMessage("5001", "أهلا بك", "group");
        answer.setMetadata(new JSONObject().put("msgType", "texto").put("fromDate", "20261217_120000"));
        as(phone, "SNTA1002", () -> CometChat.sendMessage(answer, null));
        Phone.await(() -> phone.texts().containsAll(List.of("صديق", "أهلا بك")));
        List<String> kept = LiveVar.getMessageRoomByIdRoom("5001").stream().map(MessageRm::getBody).collect(java.util.stream.Collectors.toList());
        assertTrue(kept.containsAll(List.of("مساء الخير", "أهلا بك")));
    }

    @Test
    public void aPhoneWhoseClockIsNotAutomaticIsBannedAfterFiftyMessagesOfTheRoom() throws Exception {
        Phone phone = inTheRoom("555000111", "sntat1234");
        Settings.Global.putInt(phone.app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        JSONObject metadata = new JSONObject().put("msgType", "texto").put("fromDate", "20261217_120000");
        as(phone, "SNTA1002", () -> {
            for (int i = 1; i <= 50; i++) {
                TextMessage message = new TextMessage("5001", "رسالة " + i, "group");
                message.setMetadata(metadata);
                CometChat.sendMessage(message, null);
            }
        });
        assertTrue(phone.follow(10000) instanceof BloquageActivity);
        assertEquals(3, phone.backend.users.get("1").getInt("block"));
    }

    @Test
    public void aMemberTakesTheOpenSeatSpeaksMutesLeavesItAndTheClosedSeatIsRefused() throws Exception {
        Phone phone = inTheRoom("555000111", "sntat1234");
        List<BaseMessage> owner = heard(phone, "SNTA1002");
        phone.tap(R.id.micro5);
        phone.tap(R.id.getInMicro);
        Phone.await(() -> text(phone, R.id.tvMicro5).equals("سنطات"));
        assertEquals("SNTA1001", seats(phone).optString(4));
        // the phone joins the voice channel once the seat is its own
        Phone.await(InRoomTest::micOn);
        // the owner's phone hears that the seats changed, and reads them again
        Phone.await(() -> told(owner, "micro"));

        // the voice server says who speaks: the owner, on the first seat
        Singleton.roomClient.onNotification(new Message.Notification("activeSpeaker", new JSONObject().put("peerId", "SNTA1002")));
        Phone.await(() -> ((RippleBackground) phone.current.findViewById(R.id.contentMicro1)).isRippleAnimationRunning());

        phone.tap(R.id.volumeSetting);
        phone.inPopup(R.id.muteMyMicro);
        assertFalse(micOn());
        phone.tap(R.id.volumeSetting);
        phone.inPopup(R.id.playMyMicro);
        assertTrue(micOn());

        phone.tap(R.id.micro5);
        phone.tap(R.id.getOutMicro);
        Phone.await(() -> text(phone, R.id.tvMicro5).equals("5"));
        assertEquals("_", seats(phone).optString(4));
        // a member does not open a closed seat
        phone.tap(R.id.micro5);
        assertEquals(phone.app.getString(R.string.microNonDisponible), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerOpensASeatTakesAMemberOffItAndTurnsTheChatOffAndOn() throws Exception {
        Phone phone = inTheRoom("555000222", "sntat5678");
        phone.backend.chatRooms.get("5001").getJSONArray("members").put("SNTA1001");
        List<BaseMessage> member = heard(phone, "SNTA1001");
        as(phone, "SNTA1001", () -> CometChat.joinGroup("5001", "public", "", null));
        phone.tap(R.id.micro2);
        phone.tap(R.id.getOutMicro);
        Phone.await(() -> "a".equals(seats(phone).optString(1)));

        // the member takes it on their phone, and the owner's screen follows
        JSONObject taken = asMember("91555000111", "sntat1234", utils.baseURLChatroom + "HYDC458X4SFD45RENHHNX", new JSONObject()
                .put("NBVSDRGRTTE", "5001").put("OIUJTYHGDVF", "SNTA1001").put("HEDBSHJEKHD", "1001"));
        assertEquals("1001", taken.getJSONObject("roomAttribute").getString("micro2"));
        Phone.await(() -> text(phone, R.id.tvMicro2).equals("سنطات"));
        phone.tap(R.id.micro2);
        Phone.await(() -> popup(phone, R.id.userDecline).getVisibility() == View.VISIBLE);
        phone.inPopup(R.id.userDecline);
        Phone.await(() -> text(phone, R.id.tvMicro2).equals("2"));
        assertEquals("_", seats(phone).optString(1));

        phone.tap(R.id.clickOption);
        phone.inPopup(R.id.layout6);
        Phone.await(() -> phone.backend.chatRooms.get("5001").optString("message").equals("false") && told(member, "stateMessage"));
        phone.tap(R.id.clickOption);
        assertEquals("فتح الدردشة", ((TextView) popup(phone, R.id.openCloseChat)).getText().toString());
        phone.inPopup(R.id.layout6);
        Phone.await(() -> phone.backend.chatRooms.get("5001").optString("message").equals("true"));
    }

    @Test
    public void aMemberTakesTheRoomOutOfTheirFavouritesLeavesItAndItsSeatForTheRoomsScreen() throws Exception {
        Phone phone = inTheRoom("555000111", "sntat1234");
        phone.tap(R.id.deleteFromFav);
        phone.tap(R.id.cancelDeleteFav);
        Phone.await(() -> phone.current.findViewById(R.id.addToFav).getVisibility() == View.VISIBLE);
        phone.tap(R.id.micro5);
        phone.tap(R.id.getInMicro);
        Phone.await(() -> "SNTA1001".equals(seats(phone).optString(4)));
        phone.current.onBackPressed();
        phone.tap(R.id.confirmExit);
        assertTrue(phone.follow(5000) instanceof AcceuilChatRoomActivity);
        assertEquals(1, ((GridView) phone.current.findViewById(R.id.gridRoomFav)).getAdapter().getCount());
        JSONObject room = phone.backend.chatRooms.get("5001");
        assertEquals("[]", room.getJSONArray("favourites").toString());
        assertEquals("[\"SNTA1002\"]", room.getJSONArray("members").toString());
        assertEquals("_", seats(phone).optString(4));
        assertEquals(RoomChattingService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Another member acts on their own phone: signs in to the backend stand-in and calls one of its
     * endpoints with that session. Gives the answer.
     */
    static JSONObject asMember(String phoneNumber, String password, String url, JSONObject body) throws Exception {
        JSONObject signedIn = post(utils.baseURLUserManagement + "OXYIMCFIP6NZB353Y5MZF5OB",
                new JSONObject().put("QV98Y4BKJ2AUS", phoneNumber).put("XOTIEN6T9LVL", password), "");
        return post(url, body, "Bearer " + signedIn.getJSONObject("user").getString("userToken"));
    }

    private static JSONObject post(String url, JSONObject body, String authorization) throws Exception {
        Request request = new Request.Builder().url(url).header("Authorization", authorization)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
