package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments of the user's first post (its details, opened from the home feed): the friend's
 * comment (with the user's reply) and the user's own, against the backend stand-in.
 */
@RunWith(PhoneTestRunner.class)
public class CommentsTest {

    @Test
    public void commentsAndRepliesWithTextAndPicturesAreListedAndCounted() throws Exception {
        Phone phone = post();
        phone.tap(R.id.addcomment);
        assertEquals("يرجى كتابة تعليق", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.commenttext, "تعليق مع صورة");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        phone.tap(R.id.addImage);
        phone.pickPicture();
        send(phone);
        Phone.await(() -> phone.texts().containsAll(List.of("تعليق مع صورة", "4")));
        // a reply to the friend's comment, then one to the user's own reply to it
        phone.tapInList(R.id.ListComment, 0, R.id.commentButton);
        phone.type(R.id.commenttext, "رد على صديق");
        send(phone);
        phone.tap("أهلا بك");
        Phone.await(() -> phone.texts().containsAll(List.of("شكرا صديقي", "رد على صديق")));
        phone.tapInList(R.id.ListReponde, 0, R.id.commentButton);
        phone.type(R.id.commenttext, "رد على الرد");
        send(phone);
        Phone.await(() -> ((TextView) phone.current.findViewById(R.id.nbrComment)).getText().toString().equals("6"));

        JSONObject post = phone.backend.posts.get(0);
        assertEquals(6, post.getInt("commentCount"));
        JSONObject type = post.getJSONArray("comments").getJSONObject(2).getJSONObject("type");
        assertEquals("تعليق مع صورة", type.getString("text"));
        assertTrue(type.getString("image").startsWith("https://storage.backend.example/uploads/"));
        JSONArray replies = post.getJSONArray("comments").getJSONObject(0).getJSONArray("replies");
        assertEquals("رد على صديق", replies.getJSONObject(1).getJSONObject("type").getString("text"));
        assertEquals("reply611", replies.getJSONObject(2).getString("refReply"));
        assertEquals("سنطات", replies.getJSONObject(2).getString("userReply"));
        // the friend hears of the reply to their comment
        assertEquals("replyComment", phone.backend.users.get("2").getJSONArray("notifications").getJSONObject(0).getString("type"));
    }

    @Test
    public void reactionsAndWhoReactedAndOnesOwnCommentEditedAndReplyDeleted() throws Exception {
        Phone phone = post();
        JSONObject post = phone.backend.posts.get(0), friends = post.getJSONArray("comments").getJSONObject(0);
        phone.tapInList(R.id.ListComment, 0, R.id.likeButton);
        phone.inPopup(R.id.likeblue);
        Phone.await(() -> "like".equals(friends.optJSONObject("reactions").optString("SNTA1001")));
        // a first reaction to the user's comment counts, also once its row is bound again (as when it scrolls back)
        phone.tapInList(R.id.ListComment, 1, R.id.likeButton);
        phone.inPopup(R.id.likeblue);
        RecyclerView comments = phone.view(R.id.ListComment);
        comments.getAdapter().notifyItemChanged(1);
        Phone.await(() -> !comments.hasPendingAdapterUpdates() && !comments.isAnimating());
        assertEquals("3", ((TextView) comments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nbrLike)).getText().toString());
        // who reacted to the user's comment: ليلى's like, the friend's smile
        RecyclerView.Adapter<?> before = comments.getAdapter();
        phone.tapInList(R.id.ListComment, 1, R.id.likeLayout);
        assertTrue(phone.follow(3000) instanceof UsersLikeActivity);
        Phone.await(() -> phone.texts().contains("ليلى"));
        phone.tap(R.id.eyesmile);
        Phone.await(() -> phone.texts().contains("صديق"));
        // back on the details, which load their comments again on each return
        phone.back();
        Phone.await(() -> comments.getAdapter() != before);

        RecyclerView.Adapter<?> shown = comments.getAdapter();
        phone.tapInList(R.id.ListComment, 1, R.id.settingPub);
        phone.inPopup(R.id.layout1);
        assertTrue(phone.follow(3000) instanceof UpdateCommentActivity);
        phone.type(R.id.comment, "غرفتي مفتوحة للجميع");
        phone.tap(R.id.confirmDelete);
        phone.follow(3000);
        Phone.await(() -> comments.getAdapter() != shown && phone.texts().contains("غرفتي مفتوحة للجميع"));
        assertEquals("غرفتي مفتوحة للجميع", post.getJSONArray("comments").getJSONObject(1).getJSONObject("type").getString("text"));

        // the user's reply: a reaction, then deleted
        phone.tap("أهلا بك");
        Phone.await(() -> phone.texts().contains("شكرا صديقي"));
        phone.tapInList(R.id.ListReponde, 0, R.id.likeButton);
        phone.inPopup(R.id.heartsmile);
        Phone.await(() -> "heart".equals(friends.optJSONArray("replies").optJSONObject(0).optJSONObject("reactions").optString("SNTA1001")));
        // who reacted to it: the friend's like and one's own heart
        Phone.await(() -> phone.texts().contains("2"));
        RecyclerView.Adapter<?> listed = comments.getAdapter();
        phone.tapInList(R.id.ListReponde, 0, R.id.likeLayout);
        assertTrue(phone.follow(3000) instanceof UsersLikeActivity);
        Phone.await(() -> phone.texts().contains("صديق"));
        phone.tap(R.id.heartsmile);
        Phone.await(() -> phone.texts().contains("سنطات"));
        phone.back();
        Phone.await(() -> comments.getAdapter() != listed);
        phone.tap("أهلا بك");
        Phone.await(() -> phone.texts().contains("شكرا صديقي"));
        phone.tapInList(R.id.ListReponde, 0, R.id.settingPub);
        phone.inPopup(R.id.layout2);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDelete).performClick();
        Phone.await(() -> !phone.texts().contains("شكرا صديقي"));
        Phone.await(() -> friends.optJSONArray("replies").length() == 0);
        assertEquals(2, post.getInt("commentCount"));
    }

    @Test
    public void aGiftOnTheFriendsCommentIsPaidFromThePointsAndTooSmallABalanceIsRefused() throws Exception {
        Phone phone = post();
        // two of the medium catalogue's first gift (100 points each; the cheap one shows first)
        View popup = gift(phone, R.id.moyenGift, "100", "2");
        assertEquals("500", ((TextView) popup.findViewById(R.id.pointUser)).getText().toString());
        phone.follow(5000);
        JSONObject user = phone.backend.users.get("1");
        Phone.await(() -> "300".equals(utils.getCurrentUser().getUserMontantPoint()));
        assertEquals("300", user.getString("userMontantPoint"));
        JSONObject gift = phone.backend.posts.get(0).getJSONArray("comments").getJSONObject(0).getJSONArray("replies")
                .getJSONObject(1).getJSONObject("type").getJSONObject("gift");
        assertEquals("https://storage.backend.example/actualite/gift103.png 2 تم إرسال هدية إلى صديق",
                gift.getString("image") + " " + gift.getString("giftCount") + " " + gift.getString("text"));
        Phone.await(() -> phone.texts().contains("أهلا بك"));
        phone.tap("أهلا بك");
        Phone.await(() -> phone.texts().contains("تم إرسال هدية إلى صديق"));

        // a dear gift (1000 points) is more than the balance
        gift(phone, R.id.cherGift, "1000", "1");
        assertEquals("رصيدك غير كافي", ShadowToast.getTextOfLatestToast());
        assertEquals("300", user.getString("userMontantPoint"));
    }

    @Test
    public void theFriendIsReportedFromTheirCommentsPopup() throws Exception {
        Phone phone = post();
        View popup = userPopup(phone);
        popup.findViewById(R.id.signalFriend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmSendSignal).performClick();
        Phone.await(() -> phone.app.getString(R.string.sendSignalToAdmin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"SNTA1002\"]", phone.backend.users.get("1").getJSONArray("signals").toString());
        // the popup no longer offers it
        View again = userPopup(phone);
        Phone.await(() -> ((TextView) again.findViewById(R.id.friendCodeParrainage)).getText().toString().equals("1002"));
        assertEquals(View.GONE, again.findViewById(R.id.signalFriend).getVisibility());
    }

    /** Signs in and opens the user's first post from the home feed: its details, with its comments. */
    private static Phone post() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        phone.tapInList(R.id.ShowAllNews, 0, R.id.comment);
        assertTrue(phone.follow(3000) instanceof DtailsPublicationFromNotifActivity);
        Phone.await(() -> phone.texts().containsAll(List.of("أهلا بك", "من يريد الانضمام إلى غرفتي؟")));
        return phone;
    }

    /** Sends what the composer holds; the details show again with the post's comments. */
    private static void send(Phone phone) throws InterruptedException {
        phone.tap(R.id.addcomment);
        assertTrue(phone.follow(5000) instanceof DtailsPublicationFromNotifActivity);
        Phone.await(() -> phone.texts().contains("أهلا بك"));
    }

    /** The gift popup of the friend's comment: this catalogue's first gift (at this price), this many, sent. Gives the popup. */
    private static View gift(Phone phone, int catalogue, String price, String count) throws InterruptedException {
        phone.tapInList(R.id.ListComment, 0, R.id.giftButton);
        View popup = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        RecyclerView gifts = popup.findViewById(R.id.myGift);
        Phone.await(() -> price(gifts).equals("10"));
        popup.findViewById(catalogue).performClick();
        Phone.await(() -> price(gifts).equals(price));
        gifts.getChildAt(0).findViewById(R.id.giftLayout).performClick();
        ((EditText) popup.findViewById(R.id.giftNumber)).setText(count);
        popup.findViewById(R.id.sendGiftToFriend).performClick();
        return popup;
    }

    /** The price of the first gift that the gift popup shows; "" before its catalogue comes. */
    private static String price(RecyclerView gifts) {
        return gifts.getChildCount() == 0 ? "" : ((TextView) gifts.getChildAt(0).findViewById(R.id.giftPrix)).getText().toString();
    }

    /** The popup of the friend's picture on their comment, once it offers the report. */
    private static View userPopup(Phone phone) throws InterruptedException {
        phone.tapInList(R.id.ListComment, 0, R.id.userimage);
        View popup = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        Phone.await(() -> ((TextView) popup.findViewById(R.id.friendCodeParrainage)).getText().length() > 0);
        return popup;
    }
}
