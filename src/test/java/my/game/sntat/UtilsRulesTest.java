/*
 * Checks the stored-user, request-header and server-date rules of utils and utilsFunction under
 * Robolectric, with no backend involved. Each test sets the static state it needs before using it:
 * the current user, the secret and the preferences field. The first test clears the in-memory user
 * before each read, so the values must come back from the preferences.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of utils and utilsFunction that the jobs rest on: the stored user, request headers, server dates. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theUserThatTheServerSendsIsStoredAndReloaded() throws Exception {
        JSONObject user = new JSONObject().put("userId", "42").put("userToken", "tok").put("userNom", "Sara")
                .put("userCodeParrainage", "ABCD1234").put("userMontant", "5").put("userMontantPoint", "700");
        JSONObject currency = new JSONObject().put("currencyDollar", "0.01").put("currencyMin", "10").put("pointToDiamond", "100");
        // The third argument becomes the user's count state, which is read back below as "false".
        utilsFunction.updateSharedPref(currency, user, "false");

        // a new process (no user in memory) finds the same user in the prefs
        utils.setCurrentUser(null);
        CurrentUser current = utils.getCurrentUserNotif(app, "test");
        assertEquals("42", current.getUserId());
        assertEquals("Sara", current.getUserNom());
        assertEquals("0.01", current.getCurrencyDollar());
        assertEquals("false", current.getUserStateCount());
        // The referral code "ABCD1234" is expected to come back as "1234".
        assertEquals("1234", utils.getCodeParrainageWithSubString());

        // a payment's reply leaves the balances it gives, in memory and stored
        utilsFunction.updateSharedPref(new JSONObject().put("success", "true").put("diamondAmount", "3").put("pointAmount", "650"));
        utils.setCurrentUser(null);
        assertEquals("3", utils.getCurrentUserNotif(app, "test").getUserMontant());
        // getCurrentUser returns the user that getCurrentUserNotif reloaded on the line above.
        assertEquals("650", utils.getCurrentUser().getUserMontantPoint());
    }

    @Test
    public void requestsAreSignedUnlessTheSecretCarriesADeviceMarker() {
        // The static preferences field is pointed at the "UserTel" store before any header is
        // built.
        utils.sharedPreferencesTelNew = app.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        utils.getCurrentUser().setUserToken("tok");
        utils.setRealSecret("0123456789abcdef");
        Map<String, String> headers = utilsFunction.requestHeader(app, "{\"a\": \"x y\"}");
        assertEquals("Bearer tok", headers.get("Authorization"));
        // The signing header holds 128 characters for this secret and body.
        assertEquals(128, headers.get("HyoQwnPMXNmslm845Id").length());
        // the signature covers the body without its spaces
        assertEquals(headers.get("HyoQwnPMXNmslm845Id"), utilsFunction.requestHeader(app, "{\"a\":\"xy\"}").get("HyoQwnPMXNmslm845Id"));
        assertTrue(utilsFunction.requestHeaderNoToken(app, "{}").get("Authorization") == null);

        // A secret that contains "Rooted APP" makes requestHeader return an empty map.
        utils.setRealSecret("Rooted APP 0123456789");
        assertTrue(utilsFunction.requestHeader(app, "{}").isEmpty());
    }

    @Test
    public void serverDatesGiveTheTimeLeft() throws Exception {
        SimpleDateFormat server = new SimpleDateFormat(utilsFunction.SERVER_DATE, Locale.ENGLISH);
        String inTwoHours = server.format(new Date(System.currentTimeMillis() + 7200000));
        String aDayAgo = server.format(new Date(System.currentTimeMillis() - 86400000));
        long left = utilsFunction.diffBetweenDatesInTime(inTwoHours);
        // 7200000 ms is two hours; the lower bound leaves 10 s for the time between formatting the
        // date and measuring it.
        assertTrue(left > 7190000 && left <= 7200000);
        assertTrue(utilsFunction.diffBetweenDatesInTime(aDayAgo) <= 0);
        // A date two hours ahead counts as 1 day.
        assertEquals(1, utilsFunction.diffBetweenDatesInDays(inTwoHours));
    }
}
