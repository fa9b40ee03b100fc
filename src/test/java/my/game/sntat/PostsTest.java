/*
 * Drives the signed-in app through its real screens and checks what they show and what the backend
 * then holds. Every test builds a new Phone with no picture folder and signs in as the same user.
 * Helpers read the home feed's adapter list directly and look up a post's JSON among the backend's
 * posts by its _id. The navigation helpers scroll to a post, open its details, go back, or open
 * its editor. Every wait on server replies or timers goes through Phone.await or Phone.follow,
 * which idle the main looper; without them those callbacks never run.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** The home screen, the post lists and one's own posts, from the sign-in, against the backend stand-in. */
@RunWith(PhoneTestRunner.class)
public class PostsTest {

    @Test
    public void theHomeScreenShowsTheFeedsFirstPageAndTheUnreadNotifications() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        // The feed fills from a server reply, so its adapter is still empty right after sign-in.
        Phone.await(() -> !posts(phone).isEmpty());
        assertEquals(List.of("post6", "post5", "post4", "post3", "post2"), ids(phone));
        // Index 2 of the expected ids is post4, whose data carries two media Uris.
        assertEquals(2, posts(phone).get(2).getMediaUri().size());
        assertTrue(phone.texts().containsAll(List.of("سنطات", "مرحبا بالجميع في سنطات", "Voir plus")));
        // badges reads the views drawn in the overlay of the notification icon's parent; exactly
        // one visible badge reading "1" is expected.
        Phone.await(() -> phone.badges(R.id.notificationIV).equals(List.of("1")));
        // a video post without text opens from its video
        RecyclerView feed = phone.view(R.id.ShowAllNews);
        // Scrolling lays out row 1 (post5); tapInList still waits for its view holder.
        feed.scrollToPosition(1);
        // its video played, then paused once its row is bound again (as when it scrolls back)
        phone.tapInList(R.id.ShowAllNews, 1, R.id.play);
        Player player = ((PlayerView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        // Rebinding row 1 is expected to pause the player that the tap started, as when the row
        // scrolls back into view.
        feed.getAdapter().notifyItemChanged(1);
        Phone.await(() -> !player.getPlayWhenReady());
        phone.tapInList(R.id.ShowAllNews, 1, R.id.video);
        assertTrue(phone.follow(3000) instanceof DtailsPublicationFromNotifActivity);
        // Row 1 of the feed is post5, so the details screen must have been started for that id.
        assertEquals("post5", phone.current.getIntent().getStringExtra("idPublication"));
    }

    @Test
    public void anAppSignedWithAnotherCertificateBansTheUser() throws Exception {
        Phone phone = new Phone(null);
        KeyStore other = KeyStore.getInstance("PKCS12");
        other.load(Backend.class.getResourceAsStream("server.p12"), "standin".toCharArray());
        // The installed package's certificate is replaced with the server's, so the app's
        // signature check sees a foreign signer.
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).signatures =
                new Signature[]{new Signature(other.getCertificate("backend").getEncoded())};
        utils.setSigCheck(false); // the check runs once in each run of the app
        phone.signIn("555000111", "sntat1234");
        // signIn already followed the home screen; this further follow must land on the ban
        // screen.
        assertTrue(phone.follow(10000) instanceof BloquageActivity);
        // The backend is expected to record a block value of 30 on user "1".
        assertEquals(30, phone.backend.users.get("1").getInt("block"));
    }

    @Test
    public void theListsShowTrendVideoOwnAndMorePosts() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        Phone.await(() -> !posts(phone).isEmpty());
        int[] links = {R.id.trend, R.id.video, R.id.edit, R.id.displayPlus};
        // Parallel to links: entry i lists the ids expected after tapping links[i].
        List<List<String>> lists = List.of(List.of("post5", "post2", "post6", "post3", "post4"), List.of("post5", "post2"),
                List.of("post6", "post4", "post2"), List.of("post6", "post5", "post4", "post3", "post2", "post1"));
        for (int i = 0; i < links.length; i++) {
            phone.tap(links[i]);
            phone.follow(3000);
            // The list's progress bar turning GONE marks its load as finished.
            Phone.await(() -> phone.current.findViewById(R.id.actualityProg).getVisibility() == View.GONE);
            if (links[i] == R.id.displayPlus) {
                phone.tap(R.id.displayPlus); // "more" in the news list: its next page
                // Tapping the same id again on the news list loads its next page, taking five
                // posts to six.
                Phone.await(() -> posts(phone).size() == 6);
            }
            assertEquals(lists.get(i), ids(phone));
            // Back returns to the home screen, whose feed must be refilled before the next link is
            // tapped.
            phone.current.onBackPressed();
            phone.follow(3000);
            Phone.await(() -> !posts(phone).isEmpty());
        }
    }

    @Test
    public void oneReactsToEditsAndDeletesOwnPosts() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");

        // the text post, from the feed: a reaction, an empty text (refused), a new text
        open(phone, "مرحبا بالجميع في سنطات");
        phone.tap(R.id.likeButton);
        // The like button opens a PopupWindow menu of reactions; likeblue is chosen there.
        phone.inPopup(R.id.likeblue);
        Phone.await(() -> ((TextView) phone.current.findViewById(R.id.nbrLike)).getText().toString().equals("2"));
        JSONObject post = post(phone, "post6");
        // post is the backend's own object, so the server's update shows on it; the reaction is
        // stored under the key SNTA1001.
        Phone.await(() -> "like".equals(post.optJSONObject("reactions").optString("SNTA1001")));
        edit(phone);
        // A text of one space is refused with a toast and the editor stays open.
        phone.type(R.id.textPublication, " ");
        phone.tap(R.id.valide);
        assertEquals("يرجى كتابة نص أو إضافة صورة", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.textPublication, "نص معدل");
        phone.tap(R.id.valide);
        assertTrue(phone.follow(5000) instanceof DtailsPublicationFromNotifActivity);
        Phone.await(() -> phone.texts().contains("نص معدل"));
        // The reaction count is expected to survive the text edit.
        assertEquals("2", ((TextView) phone.current.findViewById(R.id.nbrLike)).getText().toString());
        assertEquals("نص معدل", post.getString("text"));

        // the pictures post: its first picture taken out, a new one picked
        back(phone);
        open(phone, "صور من رحلتي");
        edit(phone);
        // Tapping the first picture opens a screen listing the pictures; its delete button removes
        // the first one, then Back returns to the editor.
        phone.current.findViewById(R.id.listImages).findViewById(R.id.pubImageView).performClick();
        phone.follow(3000);
        phone.current.findViewById(R.id.ImageList).findViewById(R.id.deletePhotoIV).performClick();
        phone.current.onBackPressed();
        phone.follow(3000);
        phone.tap(R.id.addImage);
        File picked = new File(phone.app.getCacheDir(), "picked.png");
        Files.copy(Backend.class.getResourceAsStream("placeholder.png"), picked.toPath());
        ShadowActivity screen = shadowOf(phone.current);
        // The picker's result is given directly as a file Uri, bypassing Phone.pick's content
        // provider.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        phone.tap(R.id.valide);
        assertTrue(phone.follow(5000) instanceof DtailsPublicationFromNotifActivity);
        JSONArray images = post(phone, "post4").getJSONArray("images");
        assertEquals(2, images.length());
        // After one removed and one added, two remain, and the newly uploaded file's address is
        // expected first.
        assertEquals("https://storage.backend.example/actualite/post4-2.png", images.getString(0));

        // the video post: its text
        back(phone);
        open(phone, "فيديو من الحفلة");
        edit(phone);
        // The video post's editor takes its text in R.id.comment, not in textPublication.
        phone.type(R.id.comment, "فيديو جديد");
        phone.tap(R.id.valide);
        assertTrue(phone.follow(5000) instanceof DtailsPublicationFromNotifActivity);
        assertEquals("فيديو جديد", post(phone, "post2").getString("text"));

        // the text post deleted: gone from the feed
        back(phone);
        // The post is found by its edited text, which replaced the original.
        open(phone, "نص معدل");
        phone.tap(R.id.settingPub);
        // layout2 in the post's menu asks for deletion, which the alert dialog's confirm button
        // carries out.
        phone.inPopup(R.id.layout2);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDelete).performClick();
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        Phone.await(() -> !posts(phone).isEmpty());
        assertFalse(ids(phone).contains("post6"));
        // JSONObject does not override equals, so contains checks that this very object is gone
        // from the backend's list.
        assertFalse(phone.backend.posts.contains(post));
    }

    @Test
    public void theBottomBarSaysWhatItsItemsOpen() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        assertTrue(phone.texts().containsAll(List.of("الأصدقاء", "المحفظة", "العداد", "الألعاب", "السوق")));
        phone.tap(R.id.navigation_notifications);
        // The notifications item of the bottom bar is expected to open the ChoixChatGame screen.
        assertTrue(phone.follow(3000) instanceof ChoixChatGame);
    }

    private static List<PubAccData> posts(Phone phone) {
        RecyclerView list = phone.current.findViewById(R.id.ShowAllNews);
        // Gives an empty list when the screen has no feed or no adapter yet, so awaits can poll it
        // on any screen; otherwise the adapter's live item list.
        return list == null || list.getAdapter() == null ? new ArrayList<>() : ((RecyclePubAccAdapter) list.getAdapter()).itemList;
    }

    private static JSONObject post(Phone phone, String id) {
        // Null when no backend post has that _id.
        return phone.backend.posts.stream().filter(post -> post.optString("_id").equals(id)).findFirst().orElse(null);
    }

    private static List<String> ids(Phone phone) {
        return posts(phone).stream().map(PubAccData::getId).collect(Collectors.toList());
    }

    /** Opens the details of the post of the list that shows this text. */
    private static void open(Phone phone, String text) throws InterruptedException {
        // Waiting first guarantees the text is in the list, so indexOf below never gives -1.
        Phone.await(() -> posts(phone).stream().map(PubAccData::getTextPub).anyMatch(text::equals));
        ((RecyclerView) phone.current.findViewById(R.id.ShowAllNews))
                .scrollToPosition(posts(phone).stream().map(PubAccData::getTextPub).collect(Collectors.toList()).indexOf(text));
        // tap(String) searches laid-out views, so the row must be scrolled into view and drawn
        // before it can be found.
        Phone.await(() -> phone.texts().contains(text));
        phone.tap(text);
        phone.follow(3000);
        // The post's menu icon turning visible marks the details as loaded.
        Phone.await(() -> phone.current.findViewById(R.id.settingPub).getVisibility() == View.VISIBLE);
    }

    /** Back from the details to the home screen. */
    private static void back(Phone phone) throws InterruptedException {
        phone.current.onBackPressed();
        // Unlike Phone.back, this presses Back and follows without returning the screen.
        phone.follow(3000);
    }

    /** The post's menu in its details: its editor. */
    private static void edit(Phone phone) throws InterruptedException {
        phone.tap(R.id.settingPub);
        // layout1 in the post's menu opens its editor.
        phone.inPopup(R.id.layout1);
        phone.follow(3000);
    }
}
