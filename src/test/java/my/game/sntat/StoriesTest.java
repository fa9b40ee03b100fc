/*
 * Tests stories from the home strip: adding each kind through the add screen, viewing others'
 * stories and replying through CometChat, the author's viewer list and deletion, and the refusal
 * of a blank text. add() builds one story per call by picking files through the phone and then
 * returns home. The tests check both the stories under phone.backend's settings and the lists held
 * in utils that the home strip reads. The backend starts with three stories by the second user,
 * which the viewing and deleting tests work on.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** The stories of the home screen: adding, viewing, reacting and replying, deleting, the viewers. */
@RunWith(PhoneTestRunner.class)
public class StoriesTest {
    /**
     * These bytes are uploaded as each video; reading them back from a story's stored URL shows
     * that the upload kept the file.
     */
    private static final String VIDEO = "a video of the phone";

    @Test
    public void eachKindOfStoryIsKeptAndComesFirstOnTheHomeStrip() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The seven adds cover text alone, a picture, a picture with text, a video, a video with
        // text, and a picture with a song both with and without text.
        add(phone, "نص", null, false);
        add(phone, null, "photo.png", false);
        add(phone, "صورة", "photo.png", false);
        add(phone, null, "clip.mp4", false);
        add(phone, "فيديو", "clip.mp4", false);
        add(phone, null, "photo.png", true);
        add(phone, "موسيقى", "photo.png", true);

        List<JSONObject> mine = new ArrayList<>();
        JSONArray stories = phone.backend.settings.getJSONArray("stories");
        for (int i = 0; i < stories.length(); i++) {
            if (stories.getJSONObject(i).getString("codeparrainage").equals("SNTA1001")) {
                mine.add(stories.getJSONObject(i));
            }
        }
        List<String> types = new ArrayList<>();
        for (JSONObject story : mine) {
            types.add(story.getString("type"));
        }
        // Song stories are stored as image and imageText, with the song as an audio URL in their
        // content.
        assertEquals(List.of("text", "image", "imageText", "video", "videoText", "image", "imageText"), types);
        JSONObject text = mine.get(0).getJSONArray("content").getJSONObject(0);
        assertEquals("نص", text.getString("text"));
        // This is the third palette colour, which add taps for a text without media.
        assertEquals("#339f18", text.getString("backgroundColor"));
        assertEquals("موسيقى", mine.get(6).getJSONArray("content").getJSONObject(0).getString("text"));
        try (InputStream in = new URL(mine.get(4).getJSONArray("content").getJSONObject(0).getString("video")).openStream()) {
            assertEquals(VIDEO, new String(in.readAllBytes()));
        }
        assertTrue(mine.get(5).getJSONArray("content").getJSONObject(0).getString("audio").startsWith("https://storage.backend.example/uploads/"));

        // Own stories load asynchronously; the signed-in user's group comes first in utils.story
        // and holds all seven.
        Phone.await(() -> !utils.myStory.isEmpty());
        assertEquals("SNTA1001", utils.story.get(0).getCodeParrinage());
        assertEquals(7, utils.story.get(0).getListStory().size());
        ShapeableImageView me = phone.current.findViewById(R.id.imageU);
        // This ring colour appears on the user's own picture once they have stories.
        assertEquals(Color.parseColor("#187168"), me.getStrokeColor().getDefaultColor());
    }

    @Test
    public void othersStoriesAreSeenReactedToAndRepliedToTheirAuthor() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        // the second user's phone, where the reply is to arrive
        List<TextMessage> received = new ArrayList<>();
        // Logging in as the second user before adding the listener, then back as the first, lets
        // the test catch messages addressed to the second user while the app sends as the first.
        CometChat.createUser(new User("SNTA1002", "صديق"), "standin-cometchat-auth", null);
        CometChat.login("SNTA1002", "standin-cometchat-auth", null);
        CometChat.addMessageListener("second phone", new CometChat.MessageListener() {
            @Override
            public void onTextMessageReceived(TextMessage message) {
                received.add(message);
            }
        });
        CometChat.login("SNTA1001", "standin-cometchat-auth", null);

        RecyclerView strip = phone.current.findViewById(R.id.storyRecycle);
        // The strip holds a single entry, the author of the three seeded stories.
        Phone.await(() -> strip.getChildCount() == 1);
        strip.getChildAt(0).performClick();
        assertTrue(phone.follow(5000) instanceof OtherUserStoryActivity);
        assertTrue(phone.texts().containsAll(List.of("صديق", "البحر")));
        // the text stands where its author put it: 40:300 at 320 dpi, on this 160 dpi screen
        TextView text = phone.current.findViewById(R.id.storieText);
        Phone.await(text::isLaidOut);
        // The position 40:300 set at 320 dpi is scaled by 160/320, which gives 20 and 150.
        assertEquals(List.of(20f, 150f), List.of(text.getX(), text.getY()));
        phone.tap(R.id.heartsmile);
        phone.type(R.id.messageToSend, "جميل");
        phone.tap(R.id.sendMessage);
        Phone.await(() -> !received.isEmpty());
        assertEquals("تم إرسال الرسالة", ShadowToast.getTextOfLatestToast());
        assertEquals("جميل", received.get(0).getText());
        // The reply's metadata carries the story's type and picture URL as well as the text.
        assertEquals("imageText", received.get(0).getMetadata().getString("typeStory"));
        assertEquals("https://storage.backend.example/stories/sea.png", received.get(0).getMetadata().getString("imageStory"));
        phone.tap(R.id.nextStory);
        // the video plays to its end, then comes the story seen before
        Phone.await(() -> phone.texts().contains("صباح الخير"));
        phone.tap(R.id.nextStory);
        // Tapping next past the last story returns the viewer home.
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);

        // the first was seen before; the user reacted to the second
        JSONArray stories = phone.backend.settings.getJSONArray("stories");
        // each story seen is recorded once its request reaches the stand-in
        Phone.await(() -> IntStream.range(0, stories.length()).allMatch(i -> stories.optJSONObject(i).optJSONArray("views").length() > 0));
        // Each story has the first user as its first viewer; the heart is recorded on the first
        // two stories' records and on none for the third.
        for (int i = 0; i < stories.length(); i++) {
            JSONObject view = stories.getJSONObject(i).getJSONArray("views").getJSONObject(0);
            assertEquals("SNTA1001", view.getString("codeparrainage"));
            assertEquals(i < 2 ? "[\"heart\"]" : "[]", view.getJSONArray("reactions").toString());
        }
        RecyclerView home = phone.current.findViewById(R.id.storyRecycle);
        Phone.await(() -> home.getChildCount() == 1);
        // Once all of an author's stories are seen, their ring turns grey.
        assertEquals(Color.parseColor("#9E9E9E"), ((ShapeableImageView) home.getChildAt(0).findViewById(R.id.userimage)).getStrokeColor().getDefaultColor());
    }

    @Test
    public void theAuthorSeesWhoViewedAStoryAndDeletesIt() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000222", "sntat5678");
        // Own stories must be loaded before the picture is tapped to open them.
        Phone.await(() -> !utils.myStory.isEmpty());
        phone.tap(R.id.imageU);
        assertTrue(phone.follow(5000) instanceof OtherUserStoryActivity);
        // The first story shows a view count of 1, and the viewer list names that one viewer.
        assertTrue(phone.texts().containsAll(List.of("صباح الخير", "1")));
        phone.tap(R.id.nbrVue);
        assertTrue(phone.follow(5000) instanceof ListViewsActivity);
        Phone.await(() -> phone.texts().contains("سنطات"));
        assertEquals("1", ((TextView) phone.current.findViewById(R.id.nbrViews)).getText().toString());

        phone.current.onBackPressed();
        phone.follow(5000);
        // Back on the home screen, own stories reload before the picture is tapped again.
        Phone.await(() -> !utils.myStory.isEmpty());
        phone.tap(R.id.imageU);
        phone.follow(5000);
        phone.tap(R.id.deleteStory);
        // the answer of the stand-in brings the toast
        Phone.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("تم حذف الحالة", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.texts().contains("البحر"));
        JSONArray stories = phone.backend.settings.getJSONArray("stories");
        // Deleting one of the three stories leaves two, with story-2 now first, and the screen
        // moves on to the next story.
        assertEquals(2, stories.length());
        assertEquals("story-2", stories.getJSONObject(0).getString("_id"));
        phone.current.onBackPressed();
        phone.follow(5000);
        Phone.await(() -> !utils.myStory.isEmpty());
        // After returning home, the reloaded list holds the two stories left.
        assertEquals(2, utils.myStory.get(0).getListStory().size());
    }

    @Test
    public void aBlankTextStoryIsNotSent() throws Exception {
        Phone phone = new Phone(null);
        phone.open(new Intent(phone.app, AddStoryActivity.class));
        phone.tap(R.id.addText);
        phone.type(R.id.writeText, "   ");
        phone.tap(R.id.addStoryClick);
        // Whitespace-only text counts as blank: no screen opens, the send button stays enabled,
        // and the backend keeps only its three seeded stories.
        assertNull(phone.follow(2000));
        assertTrue(phone.current.findViewById(R.id.addStoryClick).isEnabled());
        assertEquals(3, phone.backend.settings.getJSONArray("stories").length());
    }

    /** From the home screen: a story with this text (or none), picture or video (or none), and a song. */
    private static void add(Phone phone, String text, String media, boolean song) throws Exception {
        phone.tap(R.id.addStory);
        phone.follow(5000);
        if (media != null) {
            phone.tap(R.id.addImage);
            boolean video = media.endsWith(".mp4");
            // A name ending in .mp4 is sent as a video with VIDEO's bytes; anything else is sent
            // as a PNG read from the backend's resources.
            phone.pick(media, video ? "video/mp4" : "image/png", video ? VIDEO.getBytes() : placeholderPng());
            // Waits for any screen that the pick opens before going on.
            phone.follow(2000);
        }
        if (song) {
            phone.tap(R.id.addMusic);
            phone.pick("song.mp3", "audio/mpeg", "a song".getBytes());
        }
        if (text != null) {
            phone.tap(R.id.addText);
            phone.type(R.id.writeText, text);
            // A text with no media needs a background, so the third palette colour is tapped,
            // which stores #339f18.
            if (media == null) {
                ((RecyclerView) phone.current.findViewById(R.id.listColors)).getChildAt(2).performClick();
            }
        }
        phone.tap(R.id.addStoryClick);
        // Each add must end on the home screen, where the next add starts.
        assertTrue(phone.follow(10000) instanceof AcceuilActivity);
    }

    private static byte[] placeholderPng() throws Exception {
        // The resource is looked up next to the Backend class.
        try (InputStream in = Backend.class.getResourceAsStream("placeholder.png")) {
            return in.readAllBytes();
        }
    }
}
