/*
 * Starts each profile feature from a fresh Phone and sign-in, then checks both the screens and the
 * user records in phone.backend.users, which the app changes through its requests. profile() and
 * newTerms() are shared starting points. The first sets a start-settings flag to offer or hide
 * Facebook and opens the profile screen; the second raises the terms version to "2" so that
 * sign-in ends on the terms screen. The tests cover editing the name and photo, Facebook sign-in
 * with a known and a new account, linking and unlinking Facebook, accepting or refusing the terms,
 * account deletion, and a blocked user's ban screen.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile's own jobs, each from the start (sign-in, home, the profile icon): the name and the
 * photo, Facebook, the terms of use and the account deletion, the ban screen.
 */
@RunWith(PhoneTestRunner.class)
public class ProfileTest {

    /** The first user's profile; Facebook offered when facebook is "true" (the start's flag). */
    static Phone profile(String facebook) throws Exception {
        Phone phone = new Phone(null);
        // The flag is stored as a string, "true" or "false", and written before sign-in so the app
        // picks it up when it loads its settings.
        phone.backend.settings.getJSONObject("RQS52D4SEF4758R7FRTYGHR").put("FTVGZJSZJUZ", facebook);
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.imageViewGoProfil);
        assertTrue(phone.follow(5000) instanceof profilActivity);
        return phone;
    }

    @Test
    public void theNewNameAndPhotoShowOnTheProfileAndHomeAndAnEmptyNameIsRefused() throws Exception {
        Phone phone = profile("false");
        JSONObject user = phone.backend.users.get("1");
        phone.tap(R.id.clickToEditName);
        // Saving with the field still empty must give the fill-in toast and leave the name
        // unchanged.
        phone.tap(R.id.saveEditName);
        assertEquals("یرجى ملء البیانات", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.newNameEdit, "سنطات الجديد");
        phone.tap(R.id.saveEditName);
        // The backend record is checked first, then the profile's own label, which changes once
        // the save has been answered.
        Phone.await(() -> "سنطات الجديد".equals(user.optString("userNom")));
        Phone.await(() -> ((TextView) phone.current.findViewById(R.id.FBUserName)).getText().toString().equals("سنطات الجديد"));

        // The read-media permission is granted up front so the picture picker opens without a
        // permission prompt.
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        phone.tap(R.id.updateImageUser);
        phone.pickPicture();
        phone.follow(3000);
        phone.tap(R.id.sendMultFile);
        // The uploaded photo's URL must land under the uploads path in the user record, then match
        // the cached current user in utils.
        Phone.await(() -> user.optString("userImage").startsWith("https://storage.backend.example/uploads/"));
        Phone.await(() -> user.optString("userImage").equals(utils.getCurrentUser().getUserImage()));
        phone.current.onBackPressed();
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        // Back on the home screen, the avatar view must end up with a drawable loaded for the new
        // photo.
        Phone.await(() -> ((ImageView) phone.current.findViewById(R.id.imageU)).getDrawable() != null);
    }

    @Test
    public void facebookSignsInAKnownAccountAndMakesOneForANewIdAndSignsOut() throws Exception {
        Phone phone = new Phone(null);
        phone.backend.settings.getJSONObject("RQS52D4SEF4758R7FRTYGHR").put("FTVGZJSZJUZ", "true");
        // The settings hold a list of Facebook accounts. Entry 0 belongs to the existing user 8,
        // and entry 1 has no account yet.
        JSONArray facebook = phone.backend.settings.getJSONArray("facebook");
        phone.launch();
        phone.follow(15000);
        phone.tap(R.id.facebookLogin);
        phone.facebook(facebook.getJSONObject(0));
        assertTrue(phone.follow(10000) instanceof AcceuilActivity);
        // Id "8" shows that the Facebook sign-in found the existing account rather than creating
        // one.
        assertEquals("8", utils.getCurrentUser().getUserId());

        phone.tap(R.id.imageViewGoProfil);
        phone.follow(5000);
        phone.tap(R.id.dex);
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        // Signing out from the profile must remove userToken from user 8's backend record.
        assertFalse(phone.backend.users.get("8").has("userToken"));
        phone.current.onBackPressed();
        phone.follow(3000);
        phone.tap(R.id.facebookLogin);
        phone.facebook(facebook.getJSONObject(1));
        assertTrue(phone.follow(10000) instanceof AcceuilActivity);
        // The new account's id is whatever the backend assigned, so its record is found through
        // the current user rather than through a fixed key.
        JSONObject made = phone.backend.users.get(utils.getCurrentUser().getUserId());
        assertEquals("Lina Facebook", made.getString("userNom"));
        assertEquals("100000000000002", made.getString("userIdFacebook"));
    }

    @Test
    public void facebookIsLinkedFromTheProfileAndUnlinked() throws Exception {
        Phone phone = profile("true");
        JSONObject user = phone.backend.users.get("1");
        TextView textFacebook = phone.current.findViewById(R.id.textFacebook);
        phone.tap(R.id.clickToEditFacebook);
        // Linking uses Facebook entry 1, whose id 100000000000002 must then be stored on user 1.
        phone.facebook(phone.backend.settings.getJSONArray("facebook").getJSONObject(1));
        Phone.await(() -> textFacebook.getText().toString().equals("حساب الفيسبوك موثق"));
        assertEquals("100000000000002", user.getString("userIdFacebook"));
        phone.tap(R.id.clickToDeleteFacebook);
        Phone.await(() -> textFacebook.getText().toString().equals("توثيق حساب الفيسبوك"));
        // Unlinking leaves userIdFacebook present as an empty string rather than removing the key.
        assertEquals("", user.getString("userIdFacebook"));
    }

    /** Signs in after the terms' version changed: the home screen opens the terms. */
    private static Phone newTerms() throws Exception {
        Phone phone = new Phone(null);
        // Raising the version to "2" makes the user's stored acceptance out of date, so the home
        // screen sends them on to the terms.
        phone.backend.settings.getJSONObject("IYTREAQ54S53Z4DE01F5R4F").put("versionTermOfUse", "2");
        phone.signIn("555000111", "sntat1234");
        assertTrue(phone.follow(5000) instanceof TermOfUseActivity);
        return phone;
    }

    @Test
    public void acceptedTermsAreKeptAndNotAskedAgain() throws Exception {
        Phone phone = newTerms();
        phone.tap(R.id.acceptTerm);
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        // Accepting stores the new version in userConfirmCondition. The relaunch below then lands
        // on home, and the null follow after it shows the terms do not open again.
        assertEquals("2", phone.backend.users.get("1").getString("userConfirmCondition"));
        // finishAffinity closes the whole task, so launch starts the app as if from cold.
        phone.current.finishAffinity();
        phone.launch();
        assertTrue(phone.follow(15000) instanceof AcceuilActivity);
        assertNull(phone.follow(3000));
    }

    @Test
    public void refusingTheTermsLeavesAndDeletingTheAccountSignsOut() throws Exception {
        Phone phone = newTerms();
        phone.tap(R.id.refusTerm);
        // Refusing only finishes the terms screen, so the relaunch below still finds the terms
        // unaccepted.
        assertTrue(phone.current.isFinishing());
        phone.launch();
        phone.follow(15000);
        // The first follow passes the start screen to home; the second must land on the terms
        // again, because the refusal stored no version.
        assertTrue(phone.follow(5000) instanceof TermOfUseActivity);
        phone.tap(R.id.noAcceptTerm);
        // Confirming deletion must flag deletionRequested on the backend and remove userId from
        // the UserTel preferences, which signs the user out.
        phone.tap(R.id.confirmDelete);
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        assertTrue(phone.backend.users.get("1").has("deletionRequested"));
        assertFalse(phone.app.getSharedPreferences("UserTel", 0).contains("userId"));
    }

    @Test
    public void aBlockedUserLandsOnTheBanScreenWithItsDaysAndReason() throws Exception {
        Phone phone = new Phone(null);
        // signIn returns the screen it ends on. This phone's user is blocked in the data, so the
        // ban screen shows the number of days, "7 يوم".
        assertTrue(phone.signIn("555000777", "sntat0000") instanceof BloquageActivity);
        assertEquals("7 يوم", ((TextView) phone.current.findViewById(R.id.dayNumber)).getText().toString());
        phone.follow(2000);
        // The reason text is read through phone.view after the tap on raisonBlock.
        phone.tap(R.id.raisonBlock);
        assertEquals("إرسال رسائل مسيئة إلى المستخدمين", ((TextView) phone.view(R.id.raisonBlock)).getText().toString());
    }
}
