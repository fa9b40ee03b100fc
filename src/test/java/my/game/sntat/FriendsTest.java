/*
 * Drives the friends screens through the Phone helper, which signs in a seeded user, taps views
 * and waits on conditions, and checks both the screen's texts and the JSON user records in
 * phone.backend.users. The first test answers both waiting invitations and then removes a friend.
 * The second finds a user by search and invites them from their popup. The third opens another
 * user's profile from intent extras alone. Each test builds its own Phone.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Friends and invitations (the home bar's item), and another user's profile. */
@RunWith(PhoneTestRunner.class)
public class FriendsTest {

    @Test
    public void invitationsAreAnsweredAndAFriendIsRemoved() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        // the home screen counts the two invitations that wait (كريم's and سارة's)
        Phone.await(() -> utils.countInvitation == 2);
        phone.tap(R.id.navigation_home);
        // follow gives the activity that opens next, so the type check proves that the home bar
        // item leads to the invitations screen.
        assertTrue(phone.follow(3000) instanceof FriendInvitationRoom);
        Phone.await(() -> phone.texts().containsAll(List.of("الدعوات (2)", "كريم", "سارة")));
        // the friends come with an answer of their own, which must not follow the accepted invitation's
        Phone.await(() -> ((FriendInvitationRoom) phone.current).friendList.size() == 2);
        // There are two invitations, so the first accept and the first reject each hit a different
        // one: 2 → 1 → header "(0)". The awaited disappearance of the first inviter's name shows
        // which row the accept button hit.
        phone.tap("قبول");
        Phone.await(() -> !phone.texts().contains("كريم"));
        phone.tap("رفض");
        Phone.await(() -> phone.texts().contains("الدعوات (0)"));
        // me is the backend's own record object, read in place, so the same reference later shows
        // the deletion too.
        JSONObject me = phone.backend.users.get("1");
        assertEquals("[]", me.getJSONArray("invitations").toString());
        // Accepting appends the inviter's code to the user's friends after the two friends already
        // there.
        assertEquals("[\"SNTA1002\",\"SNTA1003\",\"SNTA1004\"]", me.getJSONArray("friends").toString());
        // Acceptance is written on both sides: the accepted inviter gains SNTA1001 as a friend.
        assertEquals("[\"SNTA1001\"]", phone.backend.users.get("4").getJSONArray("friends").toString());
        // The rejected inviter gets no friends array at all, so optJSONArray gives null rather
        // than an empty array.
        assertNull(phone.backend.users.get("5").optJSONArray("friends"));

        phone.tap(R.id.friendsTab);
        Phone.await(() -> phone.texts().containsAll(List.of("صديق", "ليلى", "كريم")));
        // The first delete button belongs to the first friend, SNTA1002, whose name must then
        // leave the list.
        phone.tap("حذف");
        Phone.await(() -> !phone.texts().contains("صديق"));
        assertEquals("[\"SNTA1003\",\"SNTA1004\"]", me.getJSONArray("friends").toString());
        // Removal is two-sided as well: the removed friend's own list is left empty.
        assertEquals("[]", phone.backend.users.get("2").getJSONArray("friends").toString());
        phone.current.onBackPressed();
        assertTrue(phone.follow(3000) instanceof AcceuilActivity);
    }

    @Test
    public void aUserFoundBySearchIsInvitedFromTheirPopup() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        phone.open(new Intent(phone.app, SearchFRActivity.class));
        phone.type(R.id.searchFriendET, "1006");
        phone.tap(R.id.searchClick);
        Phone.await(() -> phone.texts().contains("مشرفة"));
        phone.tap("مشرفة");
        View invite = shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.clickFAddAmi);
        Phone.await(() -> invite.getVisibility() == View.VISIBLE);
        invite.performClick();
        Phone.await(() -> String.valueOf(phone.backend.users.get("6").optJSONArray("invitations")).equals("[\"SNTA1001\"]"));
    }

    @Test
    public void anotherUsersProfileShowsTheirNamePictureBadgeAndCode() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        JSONObject friend = phone.backend.users.get("2");
        // a user popup's "profile": the user's code, name, picture and badge, the relation's special code
        phone.open(new Intent(phone.app, ProfilActualityActivity.class).putExtra("codeParrinage", "SNTA1002")
                .putExtra("codeParrinageSpecial", "1002").putExtra("nameUser", "صديق")
                .putExtra("badge", friend.getString("badge")).putExtra("userImage", friend.getString("userImage")));
        assertTrue(phone.texts().containsAll(List.of("صديق", "1002")));
        Phone.await(() -> ((ImageView) phone.current.findViewById(R.id.userimage)).getDrawable() != null
                && ((ImageView) phone.current.findViewById(R.id.badgetView)).getDrawable() != null);
    }
}
