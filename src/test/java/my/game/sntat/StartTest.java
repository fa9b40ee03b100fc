/*
 * Checks the app's start against phone.backend. A fresh launch reaches the sign-in choice. Signing
 * in by phone number leads home, and a second launch goes straight home on the saved sign-in. A
 * version left out of the server's allowed list stays on the launch screen with the server's
 * message. An empty password is refused without leaving the login form.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The start: the version gate, the sign-in and the saved sign-in, against the backend stand-in. */
@RunWith(PhoneTestRunner.class)
public class StartTest {

    @Test
    public void aNewPhoneGoesToTheSignInChoice() throws Exception {
        Phone phone = new Phone(null);
        phone.launch();
        assertTrue(phone.follow(15000) instanceof ChoixLoginActivity);
    }

    @Test
    public void signingInLeadsHomeAndTheNextStartGoesStraightThere() throws Exception {
        Phone phone = new Phone(null);
        phone.launch();
        // Lets the launch screen reach the sign-in choice before the login form is opened directly
        // over it.
        phone.follow(15000);
        phone.open(new Intent(phone.app, LoginActivity.class));
        phone.type(R.id.numTelLogin, "555000111");
        phone.type(R.id.passwordLogin, "sntat1234");
        phone.tap(R.id.loginBtn);
        assertTrue(phone.follow(10000) instanceof AcceuilActivity);
        assertEquals("SNTA1001", utils.getCurrentUser().getUserCodeParrainage());

        // Closes every screen of the task and launches again; the saved sign-in must then skip the
        // sign-in choice.
        phone.current.finishAffinity();
        phone.launch();
        assertTrue(phone.follow(15000) instanceof AcceuilActivity);
    }

    @Test
    public void aVersionThatTheServerRefusesStaysOnTheSplashWithItsMessage() throws Exception {
        Phone phone = new Phone(null);
        // The allowed versions are narrowed to one entry, and the launch screen then refuses to go
        // on.
        phone.backend.settings.put("versions", new JSONArray().put("7.5"));
        phone.launch();
        assertNull(phone.follow(15000));
        TextView textToMaj = phone.current.findViewById(R.id.textToMaj);
        assertEquals(View.VISIBLE, textToMaj.getVisibility());
        assertEquals(phone.backend.settings.getString("message"), textToMaj.getText().toString());
    }

    @Test
    public void anEmptyPasswordIsRefused() throws Exception {
        Phone phone = new Phone(null);
        phone.open(new Intent(phone.app, LoginActivity.class));
        phone.type(R.id.numTelLogin, "555000111");
        phone.tap(R.id.loginBtn);
        // No screen opens, and the fill-in message shows instead.
        assertNull(phone.follow(3000));
        assertEquals(phone.app.getString(R.string.fillElement), ShadowToast.getTextOfLatestToast());
    }
}
