/*
 * Tests SecretGetter.fetchSecret against the test backend: the reply fills the utils flags, the
 * secret and the terms version, and the ready state is set. Any thread waiting on isReadyObject is
 * woken. setUp resets the backend and the static flags, because they outlive a test. A reply that
 * lacks one key stores the keys before it and leaves the state "false".
 */
package my.game.sntat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import my.game.sntat.Phone;
import my.game.sntat.PhoneTestRunner;
import my.game.sntat.utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import standin.backend.State;

/** The secret and the flags that the start fetches: SecretGetter against the backend stand-in. */
@RunWith(PhoneTestRunner.class)
public class SecretGetterTest {
    /**
     * The key under which the backend's settings hold the values that this fetch returns.
     */
    private static final String SECRET = "IYYJQYR12B14Y0XJ19H2R2F";
    private final Application app = RuntimeEnvironment.getApplication();
    private State backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.reset();
        // static, and never set back by the app: an earlier test in this class loader may have set them
        SecretGetter.ready = "false";
        utils.goToRoom = null;
        utils.chatPrive = null;
        utils.setVersionTermOfUse("", app);
    }

    @Test
    public void fetchSecretFillsTheFlagsFromTheServerAndWakesItsWaiters() throws Exception {
        JSONObject data = backend.values(SECRET);
        // An array, so the waiter's lambda can record that it was woken.
        boolean[] woken = new boolean[1];
        Thread waiter = new Thread(() -> {
            // The waiter holds isReadyObject's monitor and rechecks the flag after each wake; if
            // fetchSecret sets "true" without notifying on that object, the waiter is still
            // waiting when join times out, and woken stays false.
            synchronized (SecretGetter.isReadyObject()) {
                try {
                    while (!SecretGetter.isReady().equals("true")) {
                        SecretGetter.isReadyObject().wait();
                    }
                    woken[0] = true;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        waiter.start();

        SecretGetter.fetchSecret("device-1", app);
        // fetchSecret returns before the reply has arrived, so the test polls for the ready state.
        Phone.await(() -> SecretGetter.isReady().equals("true"));
        waiter.join(5000);

        assertTrue(woken[0]);
        assertEquals(data.getString("chatroomNew"), utils.goToRoom);
        assertEquals(data.getString("chatpriveNew"), utils.chatPrive);
        assertEquals(data.getString("versionTermOfUse"), utils.getVersionTermOfUse(app));
        assertEquals(data.getString("dfFRFVG5S78Tmdfkp8"), SecretGetter.getSecret());
    }

    @Test
    public void aReplyWithoutAKeyLeavesItNotReady() throws Exception {
        // Removes one key from the settings, so the reply lacks it.
        backend.settings.getJSONObject(SECRET).remove("versionTermOfUse");

        SecretGetter.fetchSecret("device-1", app);
        // the keys before the missing one are stored all the same
        Phone.await(() -> utils.chatPrive != null);

        assertEquals(backend.values(SECRET).getString("chatroomNew"), utils.goToRoom);
        assertEquals("false", SecretGetter.isReady());
    }
}
