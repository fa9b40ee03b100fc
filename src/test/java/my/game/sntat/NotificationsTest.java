/*
 * Tests the notifications that the friend (user "2") causes on the signed-in user's post and
 * comments. asFriend posts their comment and reply over HTTP with the friend's own token before
 * the user signs in, so the home badge already counts them. The tests then open the list, follow
 * each notification to its detail screen, and check edits, gifts and reports against
 * phone.backend.posts and users. The second test injects its notification straight into the user's
 * record instead of calling an endpoint.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The notifications of what the friend (the data file's second user, from their own session on the
 * stand-in) does to the user's post and comments: counted at home, listed, opened, read.
 */
@RunWith(PhoneTestRunner.class)
public class NotificationsTest {

    @Test
    public void theFriendsCommentAndReplyAreCountedListedOpenedAndRead() throws Exception {
        Phone phone = new Phone(null);
        // An empty comment id makes this a comment on post6; the next call replies to comment62 of
        // the same post.
        asFriend(phone, "NPEVFJ3FUPB9F6H1LEOOUAF5", "post6", "", "منشور جميل");
        asFriend(phone, "SK19PPSCTB92NNIF40PMBE15", "post6", "comment62", "أنا قادم");
        phone.signIn("555000111", "sntat1234");
        // with the seeded reaction to the first post: three unread
        Phone.await(() -> phone.badges(R.id.notificationIV).equals(List.of("3")));
        phone.tap(R.id.notificationIV);
        assertTrue(phone.follow(3000) instanceof notificationActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("صديق رد على تعليقك", "صديق علق على منشورك", "صديق تفاعل مع ردك")));
        JSONArray notifications = phone.backend.users.get("1").getJSONArray("notifications");
        // Opening the list marks every notification as read on the backend, not just on screen.
        for (int i = 0; i < notifications.length(); i++) {
            assertTrue(notifications.getJSONObject(i).getBoolean("read"));
        }

        // the reply: the user's comment with it
        phone.tapInList(R.id.listNotification, 0, View.NO_ID);
        assertTrue(phone.follow(3000) instanceof DetailsCommentActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("من يريد الانضمام إلى غرفتي؟", "أنا قادم")));
        phone.back();
        // the reaction to the user's reply: who reacted, and the reply edited from there
        phone.tapInList(R.id.listNotification, 4, View.NO_ID);
        assertTrue(phone.follow(3000) instanceof DetailsCommentActivity);
        Phone.await(() -> phone.texts().contains("شكرا صديقي"));
        // the avatar of a comment that this screen does not hold: nothing opens, nothing breaks
        phone.tap(R.id.userimage);
        phone.tap(R.id.likeLayout);
        assertTrue(phone.follow(3000) instanceof UsersLikeActivity);
        Phone.await(() -> phone.texts().contains("صديق"));
        phone.back();
        phone.tap(R.id.settingPub);
        phone.inPopup(R.id.layout1);
        // The popup's first entry opens the editor for the reply.
        assertTrue(phone.follow(3000) instanceof UpdateCommentActivity);
        phone.type(R.id.comment, "شكرا جزيلا");
        // Confirming saves the edit and returns to the detail screen.
        phone.tap(R.id.confirmDelete);
        assertTrue(phone.follow(3000) instanceof DetailsCommentActivity);
        Phone.await(() -> phone.texts().contains("شكرا جزيلا"));
        // The edit lands in the first reply of the first post's first comment, under type.text.
        assertEquals("شكرا جزيلا", phone.backend.posts.get(0).getJSONArray("comments").getJSONObject(0).getJSONArray("replies")
                .getJSONObject(0).getJSONObject("type").getString("text"));

        phone.back();
        // the comment: the post with it, and back home, where nothing is unread
        phone.tapInList(R.id.listNotification, 1, View.NO_ID);
        assertTrue(phone.follow(3000) instanceof DtailsPublicationFromNotifActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("مرحبا بالجميع في سنطات", "منشور جميل")));
        // Back from the post opened by a notification returns straight to home, not to the list.
        assertTrue(phone.back() instanceof AcceuilActivity);
        // With everything read, home shows no badge.
        Phone.await(() -> phone.badges(R.id.notificationIV).isEmpty());
    }

    @Test
    public void anotherUsersReplyOpenedFromANotificationTakesAGiftAndAReport() throws Exception {
        Phone phone = new Phone(null);
        // An unread reaction to reply311 of post3 is added to the user's record before sign-in, so
        // it is the only unread row and sits at index 0.
        phone.backend.users.get("1").getJSONArray("notifications").put(new JSONObject().put("type", "reactReply")
                .put("message", "صديق تفاعل مع رد").put("etat", "").put("accepte", false).put("comment_id", "reply311").put("post_id", "post3").put("read", false));
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.notificationIV);
        phone.follow(3000);
        Phone.await(() -> phone.texts().contains("صديق تفاعل مع رد"));
        phone.tapInList(R.id.listNotification, 0, View.NO_ID);
        assertTrue(phone.follow(3000) instanceof DetailsCommentActivity);
        Phone.await(() -> phone.texts().contains("صباح الورد"));
        // the cheap catalogue's first gift (10 points), once
        phone.tap(R.id.giftButton);
        View popup = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        RecyclerView gifts = popup.findViewById(R.id.myGift);
        Phone.await(() -> gifts.getChildCount() > 0);
        // The first gift of the list is picked and its quantity set to "1" before sending.
        gifts.getChildAt(0).findViewById(R.id.giftLayout).performClick();
        ((EditText) popup.findViewById(R.id.giftNumber)).setText("1");
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        JSONObject comment = phone.backend.posts.get(3).getJSONArray("comments").getJSONObject(0);
        // The gift is stored as a new third reply on the comment; comment is the backend's own
        // object, so polling sees it appear.
        Phone.await(() -> comment.optJSONArray("replies").length() == 3);
        JSONObject gift = comment.getJSONArray("replies").getJSONObject(2);
        // The gift reply refers back to reply311 and carries the gift text.
        assertEquals("reply311 تم إرسال هدية إلى صديق", gift.getString("refReply") + " " + gift.getJSONObject("type").getJSONObject("gift").getString("text"));
        // the report
        phone.tap(R.id.signalButton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmSignal).performClick();
        JSONObject reply = comment.getJSONArray("replies").getJSONObject(0);
        // Reporting adds the user's code SNTA1001 to the first reply's signals.
        Phone.await(() -> reply.optJSONArray("signals").toString().equals("[\"SNTA1001\"]"));
    }

    /** The friend comments on a post (comment "") or answers a comment, from another phone: a call to the stand-in in their session. */
    private static void asFriend(Phone phone, String endpoint, String post, String comment, String text) throws Exception {
        // The friend's token is set so that the Bearer header matches their record.
        phone.backend.users.get("2").put("userToken", "friend-session");
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("idPublication", post);
        // A reply names the comment it answers and sends an empty idReply; a comment on the post
        // sends neither.
        if (!comment.isEmpty()) {
            body.addFormDataPart("idComment", comment).addFormDataPart("idReply", "");
        }
        Request request = new Request.Builder().url(utils.baseURLActuality + endpoint).header("Authorization", "Bearer friend-session")
                .post(body.addFormDataPart("text", text).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Each call must answer exactly this success body, or the test stops before sign-in.
            assertEquals("{\"success\":\"true\"}", response.body().string());
        }
    }
}
