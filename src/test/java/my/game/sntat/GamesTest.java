/*
 * Exercises the games reached from the home screen's games tab: each test signs a seeded user in
 * through hub, opens one game, and checks views and toasts against the user records in
 * phone.backend.users. The spin test pays diamonds and is credited points. The play-request test
 * is charged points and refunded when no game forms. The circle test seats four players and checks
 * that only one is paid, and the last follows the game button to the conditions screen and back.
 * shown and text read views of phone.current, so they must run after follow has reached the
 * expected screen.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The games, from the games hub (the home screen's games tab), against the backend stand-in. */
@RunWith(PhoneTestRunner.class)
public class GamesTest {

    /** Signs in as this seeded user and opens the games hub from the home screen. */
    private static Phone hub(String phoneNumber, String password) throws Exception {
        Phone phone = new Phone(null);
        phone.signIn(phoneNumber, password);
        phone.tap(R.id.navigation_notifications);
        // Checking the type here makes each test stop at once if the tab leads anywhere else.
        assertTrue(phone.follow(5000) instanceof ChoixChatGame);
        return phone;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden, and an id absent from the
     * current screen throws a NullPointerException.
     */
    private static boolean shown(Phone phone, int id) {
        return phone.current.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The id must name a TextView on the current screen, or the cast throws.
     */
    private static String text(Phone phone, int id) {
        return ((TextView) phone.current.findViewById(id)).getText().toString();
    }

    @Test
    public void aSpinIsPaidWithDiamondsAndCreditsItsSlotsPrizeThenTooSmallABalanceIsRefused() throws Exception {
        Phone phone = hub("555000111", "sntat1234");
        phone.tap(R.id.goToRoulette);
        assertTrue(phone.follow(5000) instanceof RouletteAcceuilActivity);
        Phone.await(() -> shown(phone, R.id.btnAccept1));
        assertTrue(phone.texts().contains("للدخول إلى عجلة الحظ يمكنك دفع 100 جوهرة"));
        phone.tap(R.id.btnAccept1);
        phone.tap(R.id.btnAccept2);
        assertTrue(phone.follow(5000) instanceof RouletteActivity);

        phone.tap(R.id.start);
        // The button goes disabled as soon as the spin starts, so no second spin can start while
        // the wheel turns.
        assertFalse(phone.current.findViewById(R.id.start).isEnabled());
        // the wheel turns to the slot that the server drew, then shows its prize and the balances
        Phone.await(() -> phone.current.findViewById(R.id.start).isEnabled() && !text(phone, R.id.priceWin).isEmpty());
        JSONObject user = phone.backend.users.get("1");
        // Balances are stored as strings: after paying the entry the diamond balance is "0".
        assertEquals("0", user.getString("userMontant"));
        // Points are the seeded 500 plus the prize shown on screen: a prize reading 50 gives "550"
        // in the record.
        assertEquals(String.valueOf(500 + Integer.parseInt(text(phone, R.id.priceWin))), user.getString("userMontantPoint"));
        assertEquals(user.getString("userMontantPoint"), text(phone, R.id.montantPoint));
        assertEquals("0", text(phone, R.id.montantDiamon));

        phone.tap(R.id.start);
        // With a zero balance the second spin is refused by a toast before anything is charged, as
        // the unchanged "0" shows.
        assertEquals(phone.app.getString(R.string.soldDiamondInsufissant), ShadowToast.getTextOfLatestToast());
        assertEquals("0", user.getString("userMontant"));
    }

    @Test
    public void aRequestToPlayIsPaidAndRefundedWhenNoGameStarts() throws Exception {
        Phone phone = hub("555000333", "sntat3333");
        // The wait is cut to one second before the tap, so the request reads it and the refund
        // arrives without the default delay.
        phone.backend.settings.getJSONObject("gameWithUs").put("waitSeconds", 1);
        phone.tap(R.id.goToGameWithUs);
        assertTrue(phone.follow(5000) instanceof GameWithUsActivity);
        assertTrue(phone.texts().get(0).startsWith("لعبة بين أربعة لاعبين"));
        phone.tap(R.id.sendDemande);
        Phone.await(() -> shown(phone, R.id.waitGameurs));
        // While waiting, the request has already been paid: user 3 holds "1000" points.
        assertEquals("1000", phone.backend.users.get("3").getString("userMontantPoint"));

        Phone.await(() -> shown(phone, R.id.startGame));
        assertEquals("لا يوجد لاعبين في الوقت الحالي", ShadowToast.getTextOfLatestToast());
        // The refund restores the full amount, "1000" → "2000", and removes the user's "game" key.
        assertEquals("2000", phone.backend.users.get("3").getString("userMontantPoint"));
        assertFalse(phone.backend.users.get("3").has("game"));
    }

    @Test
    public void fourPlayersPlayTheCircleUntilOneWinsThePrize() throws Exception {
        Phone phone = hub("555000333", "sntat3333");
        for (String other : new String[]{"4", "5", "6"}) {
            // Marking the other three users as waiting lets user 3's request complete a
            // four-player game at once.
            phone.backend.users.get(other).put("game", "waiting");
        }
        phone.tap(R.id.goToGameWithUs);
        phone.follow(5000);
        phone.tap(R.id.sendDemande);
        assertTrue(phone.follow(10000) instanceof CircleOutsideRoomActivity);
        assertTrue(phone.texts().containsAll(Arrays.asList("ليلى", "كريم", "سارة", "مشرفة")));
        // the hub reopens the game being played
        phone.current.onBackPressed();
        phone.follow(5000);
        phone.tap(R.id.goToGameWithUs);
        assertTrue(phone.follow(5000) instanceof CircleOutsideRoomActivity);

        Phone.await(() -> shown(phone, R.id.layoutWinner) || shown(phone, R.id.layoutLoser));
        // When the game ends, exactly three of the four player slots are visible.
        assertEquals(3, Arrays.asList(R.id.outUser1, R.id.outUser2, R.id.outUser3, R.id.outUser4).stream().filter(id -> shown(phone, id)).count());
        int winners = 0;
        for (String player : new String[]{"3", "4", "5", "6"}) {
            JSONObject user = phone.backend.users.get(player);
            assertFalse(user.has("game"));
            // User 3 is paid when their points reach "4600" and each other player when theirs
            // reach "5600"; counting these matches proves that only one player was paid, while the
            // loop also checks that no one keeps a "game" key.
            winners += user.getString("userMontantPoint").equals(player.equals("3") ? "4600" : "5600") ? 1 : 0;
        }
        assertEquals(1, winners);
        boolean won = phone.backend.users.get("3").getString("userMontantPoint").equals("4600");
        // The winner layout is shown exactly when user 3 was the one paid.
        assertEquals(won, shown(phone, R.id.layoutWinner));
        if (won) {
            Phone.await(() -> text(phone, R.id.montantPoint).equals("4600"));
        }
    }

    @Test
    public void theGameButtonOpensTheConditionsAsTheUserHasThem() throws Exception {
        Phone phone = hub("555000111", "sntat1234");
        // The tap waits until the app has loaded both codes SNTA1005 and SNTA1006 for this user,
        // so the button acts with them in place.
        Phone.await(() -> utils.getPrincipalCode(phone.app).equals(Arrays.asList("SNTA1005", "SNTA1006")));
        phone.tap(R.id.goToGame);
        assertTrue(phone.follow(5000) instanceof ConditionTwoActivity);
        assertTrue(phone.texts().contains("للمشاركة في اللعبة يجب الموافقة على شروط اللعبة أولا"));
        // The conditions screen's back button leads back to the games hub.
        phone.tap(R.id.backToGames);
        assertTrue(phone.follow(5000) instanceof ChoixChatGame);
    }
}
