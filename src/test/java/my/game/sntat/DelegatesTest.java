/*
 * Checks the delegate screens reached from the home screen's market item, against the backend's
 * JSON. One test signs in as a user the backend already counts as a delegate. The other applies
 * with points and is then listed as a delegate. The tall screen qualifier lets each delegate list
 * show all its entries, so texts() can find them without scrolling.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Delegates, from the home screen's market item: the list, "am I a delegate", applying (on a tall phone, the list whole). */
@RunWith(PhoneTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DelegatesTest {

    /**
     * Taps the market item and then the delegate entry; the cast fails the test if any other
     * screen opens.
     */
    private static ChoixDelegateActivity delegates(Phone phone) throws InterruptedException {
        phone.tap(R.id.navigation_recharge);
        phone.tap(R.id.goToDelege);
        return (ChoixDelegateActivity) phone.follow(5000);
    }

    @Test
    public void aDelegateSeesTheirOwnDetailsAndTheDelegatesOfTheList() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000222", "sntat5678");
        ChoixDelegateActivity choice = delegates(phone);
        // This account is already a delegate, so applying again stays disabled once the answer
        // arrives.
        Phone.await(() -> choice.isMeDelegate.equals("Yes"));
        assertFalse(choice.addDelegate.isEnabled());

        phone.tap(R.id.listDelegate);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("وكيل البصرة"));
        assertTrue(phone.texts().contains("العراق - البصرة - شارع الكورنيش 4"));
        assertTrue(phone.texts().contains("9647800000505"));
        // One entry's lines joined with newlines: name, code, country and city, address, phone.
        assertTrue(phone.texts().contains("صديق\n1002\nالعراق - بغداد\nشارع الرشيد 12\n9647700000222"));
        assertTrue(phone.texts().contains("متاح من 9 إلى 17"));
    }

    @Test
    public void applyingIsPaidWithPointsAndAnEmptyFieldIsRefused() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        ChoixDelegateActivity choice = delegates(phone);
        Phone.await(() -> choice.addDelegate.isEnabled());
        phone.tap(R.id.addDelegate);
        phone.follow(5000);
        // The price of applying, shown on the form.
        assertTrue(phone.texts().contains("300"));
        phone.type(R.id.name, "مندوب جديد");
        phone.type(R.id.country, "العراق");
        phone.type(R.id.city, "أربيل");
        phone.type(R.id.phoneNumber, "9647500000111");
        phone.tap(R.id.clickAddDelegate);
        // With the address still empty the form refuses and stays open, so the next tap still
        // finds clickAddDelegate.
        assertEquals(phone.app.getString(R.string.plzAllData), ShadowToast.getTextOfLatestToast());

        phone.type(R.id.address, "شارع 60");
        phone.tap(R.id.clickAddDelegate);
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        assertEquals("تم إرسال الطلب", ShadowToast.getTextOfLatestToast());
        // The 300 is taken from both the backend record and the cached current user, leaving 200.
        assertEquals("200", phone.backend.users.get("1").getString("userMontantPoint"));
        assertEquals("200", utils.getCurrentUser().getUserMontantPoint());

        // On returning, the new application makes this user a delegate as well, listed under their
        // code 1001.
        ChoixDelegateActivity again = delegates(phone);
        Phone.await(() -> again.isMeDelegate.equals("Yes"));
        phone.tap(R.id.listDelegate);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("العراق - أربيل - شارع 60"));
        assertTrue(phone.texts().contains("مندوب جديد\n1001\nالعراق - أربيل\nشارع 60\n9647500000111"));
    }
}
