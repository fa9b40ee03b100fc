/*
 * Runs the daily counter and its offers against the backend's in-memory JSON, driving the screens
 * through Phone and checking both what is shown and what the backend stored. The first test reads
 * and sends publicity messages, starts the counter, and then moves the phone's clock and the
 * backend's counter start separately to see which of the two decides that a day has passed. The
 * second test buys an offer and sends counter points to a friend who is looked up by code.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The daily counter with its publicity, and its offers, from the home screen's bar. */
@RunWith(PhoneTestRunner.class)
public class CounterTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void theCounterRunsADayAndCreditsItsGainsBesideThePublicity() throws Exception {
        Phone phone = new Phone(null);
        // A package installed before sign-in, so that starting the counter reports it; the check
        // is at the report's packages further down.
        PackageInfo suspect = new PackageInfo();
        suspect.packageName = "com.lexa.fakegps";
        shadowOf(phone.app.getPackageManager()).installPackage(suspect);
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.navigation_compteur);
        assertTrue(phone.follow(5000) instanceof AccueilCompteurActivity);
        JSONArray publicities = phone.backend.settings.getJSONArray("publicities");
        // the strip's messages and the pictures come with two answers of the stand-in
        Phone.await(() -> ((RecyclerView) phone.current.findViewById(R.id.messageRecycle)).getChildCount() > 0
                && ((ViewPager2) phone.current.findViewById(R.id.viewPager)).getAdapter() != null);
        // The text of the second backend publicity must be on screen, which proves the strip was
        // filled from the backend list.
        assertTrue(phone.texts().contains(publicities.getJSONObject(1).getString("text")));
        assertEquals(2, ((ViewPager2) phone.current.findViewById(R.id.viewPager)).getAdapter().getItemCount());

        // Opening the publicity form takes the counter screen away, and the strip reports its
        // counted views as it leaves.
        phone.tap(R.id.AddPup);
        phone.follow(3000);
        // the strip reported the views that it counted when the screen went away
        Phone.await(() -> publicities.optJSONObject(1).optInt("vue") > 0);
        assertTrue(publicities.getJSONObject(1).getInt("vue") > 0);
        phone.type(R.id.textPub, "مسابقة الليلة في غرفتي");
        phone.tap(R.id.sendPub);
        assertTrue(phone.follow(5000) instanceof AccueilCompteurActivity);
        phone.follow(2000);
        // the strip (it shows the messages as they scroll by) holds the new one after the others
        List<MessagePub> strip = ((AdapterMsgPub) ((RecyclerView) phone.current.findViewById(R.id.messageRecycle)).getAdapter()).msgList;
        // Sending appends the message to the backend list, so that list's last index is where the
        // new message sits in the strip.
        assertEquals("مسابقة الليلة في غرفتي", strip.get(publicities.length() - 1).getText());

        phone.tap(R.id.imageViewStartStop);
        phone.follow(2000);
        JSONObject user = phone.backend.users.get("1");
        // The backend's start time is the reference, and the counter's start and end dates must
        // match it to the millisecond.
        long start = user.getLong("counterStart");
        Phone.await(() -> !LiveVar.getCompteurList().isEmpty());
        SimpleDateFormat serverDate = new SimpleDateFormat(utilsFunction.SERVER_DATE, Locale.ENGLISH);
        assertEquals(start, serverDate.parse(LiveVar.getCompteurList().get(0).getStartDate()).getTime());
        assertEquals(start + DAY, serverDate.parse(LiveVar.getCompteurList().get(0).getDateFin()).getTime());
        // Just started, so less than a full day remains and the countdown reads 23 hours and some
        // minutes.
        assertTrue(((TextView) phone.current.findViewById(R.id.text_view_countdown)).getText().toString().startsWith("23:"));
        assertTrue(Double.parseDouble(((TextView) phone.current.findViewById(R.id.progress_text2)).getText().toString()) > 0);
        JSONObject report = user.getJSONArray("reports").getJSONObject(0);
        assertEquals("com.lexa.fakegps", report.getJSONArray("packages").getString(0));

        // the phone's clock alone goes a day on: the backend does not believe it, the counter goes on
        phone.current.onBackPressed();
        phone.follow(2000);
        // Only the device clock moves; the backend's counterStart stays as it was, so the
        // countdown stays under a day and the balance stays at 500.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        phone.tap(R.id.navigation_compteur);
        phone.follow(2000);
        TextView countdown = phone.current.findViewById(R.id.text_view_countdown);
        Phone.await(() -> countdown.getText().toString().startsWith("23:"));
        assertEquals("500", user.getString("userMontantPoint"));

        // a day goes by, on the phone and at the backend, and the counter is opened again
        phone.current.onBackPressed();
        phone.follow(2000);
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // Moving the stored start back by DAY makes the backend count a full day as elapsed,
        // matching the device clock moved at the line before.
        user.put("counterStart", start - DAY);
        phone.tap(R.id.navigation_compteur);
        phone.follow(2000);
        // The credit happens at the backend once the screen reopens, raising the balance from 500
        // to 1700; the countdown then restarts at a whole day.
        Phone.await(() -> user.optString("userMontantPoint").equals("1700"));
        assertEquals("112", user.getString("userMontant"));
        assertEquals("24:00:00", ((TextView) phone.current.findViewById(R.id.text_view_countdown)).getText().toString());
        phone.current.onBackPressed();
        phone.follow(2000);
        // Reopening the screen shows that the new balance is read back into the counter screen.
        phone.tap(R.id.navigation_compteur);
        phone.follow(3000);
        assertEquals("1700", ((TextView) phone.current.findViewById(R.id.soldPoint)).getText().toString());
    }

    @Test
    public void anOfferIsBoughtAndCounterPointsGoToAFriendFoundByCode() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.navigation_compteur);
        phone.follow(5000);
        phone.tap(R.id.goToCountPage);
        assertTrue(phone.follow(5000) instanceof ListOffreActivity);
        // the points of the counter and the offers come with two answers
        Phone.await(() -> ((TextView) phone.current.findViewById(R.id.gagnerPoint)).getText().toString().startsWith("(")
                && ((GridView) phone.current.findViewById(R.id.gridViewOffre)).getChildCount() > 0);
        assertTrue(phone.texts().containsAll(List.of("(1200)", "عرض النقاط", "العرض الذهبي")));

        ((GridView) phone.current.findViewById(R.id.gridViewOffre)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.confirmBuyOffer).performClick();
        phone.follow(2000);
        assertEquals("(1500)", ((TextView) phone.current.findViewById(R.id.gagnerPoint)).getText().toString());
        assertEquals("50", phone.backend.users.get("1").getString("userMontant"));

        phone.tap(R.id.sendCountToFriend);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.codeParrainageToSearch)).setText("SNTA9999");
        popup.findViewById(R.id.searchFriend).performClick();
        phone.follow(2000);
        // An unknown code only shows a toast, and the same popup stays open for the next search.
        assertEquals(phone.app.getString(R.string.noUserWithCode), ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.codeParrainageToSearch)).setText("SNTA1002");
        popup.findViewById(R.id.searchFriend).performClick();
        phone.follow(2000);
        assertEquals("صديق", ((TextView) popup.findViewById(R.id.friendName)).getText().toString());
        ((EditText) popup.findViewById(R.id.wantedmontantETFR)).setText("500");
        popup.findViewById(R.id.confirmSendCount).performClick();
        assertTrue(phone.follow(3000) instanceof AccueilCompteurActivity);
        // From (1500) shown before, the 500 typed leaves the sender at 1000, and the friend ends
        // at 800.
        assertEquals("1000", phone.backend.users.get("1").getString("counterPoint"));
        assertEquals("800", phone.backend.users.get("2").getString("counterPoint"));
    }
}
