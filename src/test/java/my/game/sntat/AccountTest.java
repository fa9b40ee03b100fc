/*
 * Runs account flows through a simulated Phone against its fake backend. Each test taps views and
 * follows screen changes as a user would, then checks both what the screen shows and the backend's
 * user record. Most tests start from ProfileTest.profile("false"), while the sign-in test launches
 * from scratch. follow waits and returns the current screen. Phone.await polls until a condition
 * holds, for replies that arrive later.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The account's jobs that ran from the start already, tried as a user would: the sign-in's wrong and
 * forgotten password, the profile with its referrals and history, the icon store, the messages to
 * the admins, the phone and the e-mail. The sign-out is in ProfileTest's Facebook sign-in.
 */
@RunWith(PhoneTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class AccountTest {

    /**
     * Reads the text of a TextView on the current screen.
     */
    private static String text(Phone phone, int id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    @Test
    public void aWrongPasswordIsRefusedAndAForgottenOneIsReplacedWithTheCode() throws Exception {
        Phone phone = new Phone(null);
        phone.launch();
        // A long wait lets the start-up screens pass before the sign-in choice is tapped.
        phone.follow(15000);
        phone.tap(phone.app.getString(R.string.loginPhone));
        phone.follow(5000);
        phone.type(R.id.numTelLogin, "555000111");
        phone.type(R.id.passwordLogin, "sntat0000");
        phone.tap(R.id.loginBtn);
        // The wrong password is refused with the Arabic toast saying the number or password is
        // incorrect.
        Phone.await(() -> "رقم الهاتف أو كلمة المرور غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));

        phone.tap(phone.app.getString(R.string.forgotPassword));
        assertTrue(phone.follow(5000) instanceof UpdatePwdFPActivity);
        // The reset code is read from user 1's backend record, standing in for the SMS.
        phone.type(R.id.codeFromSms, phone.backend.users.get("1").getString("resetCode"));
        phone.type(R.id.newPwd, "jadid2024");
        phone.type(R.id.newPwdConfirm, "jadid2024");
        phone.tap(R.id.createBtn);
        // After the reset the app returns to sign-in, and the new password must lead to the home
        // screen.
        assertTrue(phone.follow(5000) instanceof LoginActivity);
        phone.type(R.id.numTelLogin, "555000111");
        phone.type(R.id.passwordLogin, "jadid2024");
        phone.tap(R.id.loginBtn);
        assertTrue(phone.follow(10000) instanceof AcceuilActivity);
    }

    @Test
    public void theProfileShowsTheUserItsReferralsAndItsHistory() throws Exception {
        Phone phone = ProfileTest.profile("false");
        // The profile shows the name, the number 1001 and the phone number with its 91 prefix.
        assertTrue(phone.texts().containsAll(List.of("سنطات", "1001", "91555000111")));
        phone.tap(R.id.groub);
        assertTrue(phone.follow(5000) instanceof listFilsActivity);
        // Children appear in the "name (code)" form that listFilsActivity builds.
        Phone.await(() -> phone.texts().containsAll(List.of("صديق (1002)", "محظور (1007)")));
        // Back here reopens the profile screen, so the history link can be tapped next.
        phone.current.onBackPressed();
        phone.follow(5000);
        phone.tap(R.id.historyLayout);
        assertTrue(phone.follow(5000) instanceof ListHistoriqueActivity);
        ListView historiques = phone.current.findViewById(R.id.listHistorique);
        // Two history entries are expected; the first is a receipt of 50 from the referral child.
        Phone.await(() -> historiques.getCount() == 2);
        assertTrue(historiques.getItemAtPosition(0).toString().startsWith("استلام من صديق (1002) : 50"));
    }

    @Test
    public void theIconStoreSellsFromTheBalanceAndRefusesTooSmallABalance() throws Exception {
        Phone phone = ProfileTest.profile("false");
        JSONObject user = phone.backend.users.get("1");
        phone.tap(R.id.retourProfileLL);
        assertTrue(phone.follow(5000) instanceof userStoreActivity);
        GridView icons = phone.current.findViewById(R.id.gridAllStore);
        // The test waits until both icons are laid out and the first image has loaded before
        // tapping.
        Phone.await(() -> icons.getChildCount() == 2 && ((ImageView) icons.getChildAt(0).findViewById(R.id.iconStoreIV)).getDrawable() != null);
        // The second icon costs more than the balance, so it is refused with a toast and the
        // screen does not change.
        icons.getChildAt(1).findViewById(R.id.layoutClick).performClick();
        phone.tap(R.id.confirmBuyIcon);
        assertEquals(phone.app.getString(R.string.soldInsufissant), ShadowToast.getTextOfLatestToast());
        icons.getChildAt(0).findViewById(R.id.layoutClick).performClick();
        phone.tap(R.id.confirmBuyIcon);
        // Buying the first icon restarts the store, and the balance of 400 must match on screen
        // and in the backend.
        assertTrue(phone.follow(5000) instanceof userStoreActivity);
        assertEquals("400", text(phone, R.id.pointUser));
        assertEquals("400", user.getString("userMontantPoint"));

        RecyclerView codes = phone.current.findViewById(R.id.recycleCodes);
        Phone.await(() -> codes.getChildCount() == 2);
        // Buying a code reruns getcodeParrainageProduct. It shows 200, sets the special code 7777
        // on the user and removes one code from the list.
        codes.getChildAt(0).findViewById(R.id.layoutCodeParrainage).performClick();
        phone.tap(R.id.confirmCodeBuy);
        Phone.await(() -> text(phone, R.id.pointUser).equals("200"));
        assertEquals("7777", user.getString("userCodeParrainageSpecial"));
        Phone.await(() -> codes.getChildCount() == 1);
    }

    @Test
    public void theAdminsGetTheMessageAndAnEmptyOneIsRefused() throws Exception {
        Phone phone = ProfileTest.profile("false");
        phone.tap(R.id.contactAdminIV);
        assertTrue(phone.follow(5000) instanceof ContactAdminActivity);
        ListView messages = phone.current.findViewById(R.id.listMessages);
        Phone.await(() -> messages.getCount() == 2);
        // An empty message is refused before any request is sent.
        phone.tap(R.id.sendMessage);
        assertEquals(phone.app.getString(R.string.fillElement), ShadowToast.getTextOfLatestToast());
        phone.type(R.id.messageEdit, "متى يفتح العداد؟");
        phone.tap(R.id.sendMessage);
        Phone.await(() -> messages.getCount() == 3);
        // The new message is the third entry in the backend's contacts array, at index 2.
        assertEquals("متى يفتح العداد؟", phone.backend.users.get("1").getJSONArray("contacts").getJSONObject(2).getString("message"));
    }

    @Test
    public void theNumberIsChangedAndAnEmailAddedWithTheirCodes() throws Exception {
        Phone phone = ProfileTest.profile("false");
        JSONObject user = phone.backend.users.get("1");
        // An extra follow gives the profile screen time before the edit link is tapped.
        phone.follow(2000);
        phone.tap(R.id.clickToEditPhoneNum);
        assertTrue(phone.follow(5000) instanceof ChangePhoneActivity);
        phone.type(R.id.newNumTelEdit, "555000999");
        phone.type(R.id.myPassword, "sntat1234");
        phone.tap(R.id.saveEditPhoneNum);
        // The backend stores the code once it is sent; the test types it as the SMS would carry
        // it.
        Phone.await(() -> user.has("phoneCode"));
        phone.type(R.id.myCodeS, user.getString("phoneCode"));
        phone.tap(R.id.confirmAndsaveCode);
        assertTrue(phone.follow(5000) instanceof profilActivity);
        // The saved number carries the 91 prefix, both on screen and in the record.
        assertEquals("91555000999", text(phone, R.id.phoneNumberUser));
        assertEquals("91555000999", user.getString("userMobile"));

        phone.follow(2000);
        phone.tap(R.id.clickToEditGmail);
        phone.type(R.id.gmailEdit, "sntat@mail.example");
        phone.tap(R.id.gmailButton);
        Phone.await(() -> user.has("emailCode"));
        // The e-mail code goes into six boxes, one character each.
        int[] digits = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < 6; i++) {
            phone.type(digits[i], user.getString("emailCode").substring(i, i + 1));
        }
        phone.tap(R.id.codeButton);
        Phone.await(() -> text(phone, R.id.gmailUser).equals("sntat@mail.example"));
        assertEquals("sntat@mail.example", user.getString("userEmail"));
    }

    @Test
    public void aFacebookUserAddsAnEmailWithAPassword() throws Exception {
        Phone phone = new Phone(null);
        // A backend setting is switched on before launch. User 8 is the record that the Facebook
        // sign-in below resolves to.
        phone.backend.settings.getJSONObject("RQS52D4SEF4758R7FRTYGHR").put("FTVGZJSZJUZ", "true");
        JSONObject user = phone.backend.users.get("8");
        phone.launch();
        phone.follow(15000);
        phone.tap(R.id.facebookLogin);
        phone.facebook(phone.backend.settings.getJSONArray("facebook").getJSONObject(0));
        phone.follow(10000);
        phone.tap(R.id.imageViewGoProfil);
        phone.follow(5000);
        // Two follows are needed to reach the profile before the edit link is tapped.
        phone.follow(2000);
        phone.tap(R.id.clickToEditGmail);
        assertTrue(phone.follow(5000) instanceof AddEmailActivity);
        phone.type(R.id.gmailEdit, "sami@mail.example");
        phone.type(R.id.passwordEdit, "sami2024");
        phone.tap(R.id.sendCodeBtn);
        Phone.await(() -> user.has("emailCode"));
        phone.type(R.id.codeEdit, user.getString("emailCode"));
        phone.tap(R.id.confirmBtn);
        assertTrue(phone.follow(5000) instanceof profilActivity);
        assertEquals("sami@mail.example", text(phone, R.id.gmailUser));
        // The password typed with the e-mail is stored on the user record.
        assertEquals("sami2024", user.getString("password"));
    }
}
