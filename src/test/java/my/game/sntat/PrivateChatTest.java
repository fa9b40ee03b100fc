/*
 * Drives one signed-in phone through a private chat with a friend, SNTA1004, whose own actions run
 * on a separate thread logged into CometChat as that friend. It checks the unread count, the
 * friends list, the chat screen, sending, deleting a conversation, and a settings flag that turns
 * private chat off. asFriend runs each friend action on its own thread and joins it, so the test's
 * next step sees what it did. callback stores CometChat results in an AtomicReference that
 * Phone.await polls, and turns any CometChat error into an AssertionError. friendsUnread combines
 * the two to read, from the friend's side, the messages the signed-in user sent.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.MessagesRequest;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Private chat with a friend who writes from CometChat's stand-in: the data file's fourth user, made a
 * friend here, who has never signed in (the stand-in made his CometChat user, as the server does).
 */
@RunWith(PhoneTestRunner.class)
public class PrivateChatTest {

    @Test
    public void aFriendsMessageIsReadAnsweredAndTheConversationDeleted() throws Exception {
        Phone phone = new Phone(null);
        // The friendships are written into the backend's records before sign-in, so the app loads
        // them. User 1's list holds SNTA1004 and SNTA1003, and the fourth user's list holds
        // SNTA1001 back.
        phone.backend.users.get("1").put("friends", new JSONArray(List.of("SNTA1004", "SNTA1003")));
        phone.backend.users.get("4").put("friends", new JSONArray(List.of("SNTA1001")));
        phone.signIn("555000111", "sntat1234");
        // The message is addressed to SNTA1001, the user signed in on this phone, and its metadata
        // type is "msgPV".
        TextMessage hello = new TextMessage("SNTA1001", "مرحبا", "user");
        hello.setMetadata(new JSONObject().put("type", "msgPV"));
        asFriend(() -> CometChat.sendMessage(hello, null));
        // AcceuilService's listener, then the home's count
        Phone.await(() -> utils.totalUnreadMessageCount == 1);
        phone.tap(R.id.navigation_home);
        phone.follow(3000);
        // The home's messages label puts the unread count in parentheses, so "(1)" ties it to the
        // single message sent above.
        Phone.await(() -> phone.texts().contains("الرسائل (1)"));
        phone.tap(R.id.messagesClick);
        assertTrue(phone.follow(3000) instanceof ListChatFriendActivity);
        // The list shows the friend's row with its last message and its unread count "1", next to
        // the other friend's row, which shows the code 1003.
        Phone.await(() -> phone.texts().containsAll(List.of("كريم", "مرحبا", "1", "ليلى", "1003")));
        ((ListView) phone.current.findViewById(R.id.chatFriendLV)).getChildAt(0).performClick();
        assertTrue(phone.follow(3000) instanceof ChattingPrivateActivity);
        // Opening the conversation must mark its message read, bringing the global unread count
        // back from 1 to 0.
        Phone.await(() -> phone.texts().containsAll(List.of("كريم", "1004", "مرحبا")) && utils.totalUnreadMessageCount == 0);
        assertEquals(View.VISIBLE, phone.current.findViewById(R.id.sendmessagelayout).getVisibility());

        // an empty message is not sent (the friend then has one message more, not two)
        int before = friendsUnread();
        // This first tap is made with an empty field; had it sent something, the friend's count
        // would rise by two instead of one.
        phone.tap(R.id.sendMessage);
        phone.type(R.id.messageToSend, "أهلا");
        phone.tap(R.id.sendMessage);
        Phone.await(() -> phone.texts().contains("أهلا"));
        // friendsUnread counts the friend's unread messages keyed by SNTA1001, so a rise of
        // exactly one means only the typed text reached them.
        assertEquals(before + 1, friendsUnread());

        phone.current.onBackPressed();
        assertTrue(phone.follow(3000) instanceof ListChatFriendActivity);
        Phone.await(() -> phone.texts().contains("أهلا"));
        // After the delete action the row stays, with the friend's name and code, but without the
        // last message.
        phone.tap("حذف");
        Phone.await(() -> phone.texts().containsAll(List.of("كريم", "1004")) && !phone.texts().contains("أهلا"));
        AtomicReference<List<BaseMessage>> left = new AtomicReference<>();
        // Fetches the history with SNTA1004 as the signed-in user. After deletion no TextMessage
        // may remain, though other message kinds may.
        new MessagesRequest.MessagesRequestBuilder().setUID("SNTA1004").build().fetchPrevious(callback(left));
        Phone.await(() -> left.get() != null);
        assertTrue(left.get().stream().noneMatch(message -> message instanceof TextMessage));
    }

    @Test
    public void theStartsFlagTurnsPrivateChatOff() throws Exception {
        Phone phone = new Phone(null);
        // The flag is written as the string "false" into that settings object before sign-in, so
        // the app reads it at start.
        phone.backend.settings.getJSONObject("IYTREAQ54S53Z4DE01F5R4F").put("chatpriveNew", "false");
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.navigation_home);
        phone.follow(3000);
        phone.tap(R.id.friendsTab);
        Phone.await(() -> phone.texts().contains("رسالة"));
        phone.tap("رسالة");
        // A null follow means no new screen opened; the toast must carry the chatroomInPrepare
        // string instead.
        assertNull(phone.follow(1000));
        assertEquals(phone.app.getString(R.string.chatroomInPrepare), ShadowToast.getTextOfLatestToast());
    }

    /** The friend's unread messages from the signed-in user. */
    private static int friendsUnread() throws InterruptedException {
        // getUnreadMessageCountForAllUsers gives a map from sender uid to count. A sender with no
        // unread messages is absent from it, hence getOrDefault with 0.
        AtomicReference<HashMap<String, Integer>> unread = new AtomicReference<>();
        asFriend(() -> CometChat.getUnreadMessageCountForAllUsers(callback(unread)));
        Phone.await(() -> unread.get() != null);
        return unread.get().getOrDefault("SNTA1001", 0);
    }

    /** The friend acts from their own phone: a CometChat login on another thread. */
    private static void asFriend(Runnable action) throws InterruptedException {
        // login is given a null listener and the action runs right after it on the same thread.
        // join blocks the test thread until both return.
        Thread thread = new Thread(() -> {
            CometChat.login("SNTA1004", "standin-cometchat-auth", null);
            action.run();
        });
        thread.start();
        thread.join();
    }

    /**
     * onSuccess only stores the value. onError throws on whatever thread CometChat calls back on,
     * and the reference then stays unset.
     */
    private static <T> CometChat.CallbackListener<T> callback(AtomicReference<T> result) {
        return new CometChat.CallbackListener<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(CometChatException e) {
                throw new AssertionError(e.getMessage());
            }
        };
    }
}
