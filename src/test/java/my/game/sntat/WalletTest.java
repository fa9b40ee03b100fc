/*
 * Drives the wallet screens of a signed-in phone against the test backend and checks the balances
 * that the backend keeps. The first test converts points to diamonds, sends points to a friend,
 * finds that transfer in the history and is then refused a cash-out. The second test makes two
 * cash-outs in a row, by card and then by Zain Cash with a picked receipt. Each step reaches the
 * wallet again through openWallet, and the steps run in order because every one starts from the
 * balance the step before left.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** The wallet (the home screen bar's dashboard): points to diamonds, points to a friend, cash-out. */
@RunWith(PhoneTestRunner.class)
public class WalletTest {

    @Test
    public void pointsBecomeDiamondsAndGoToAFriendAsTheHistoryShows() throws Exception {
        Phone phone = new Phone(null);
        phone.signIn("555000111", "sntat1234");
        openWallet(phone);
        phone.tap(R.id.enDiamond);
        phone.type(R.id.numberPoint, "100");
        phone.tap(R.id.convertPointToDiamond);
        // follow returns the activity that the phone reaches within the given milliseconds; after
        // converting, the app goes back to the home screen.
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        JSONObject user = phone.backend.users.get("1");
        // The 100 converted points leave 400, which is where the transfer below starts from.
        assertEquals("400", user.getString("userMontantPoint"));
        assertEquals("1100", user.getString("userMontant"));

        openWallet(phone);
        phone.tap(R.id.enAmi);
        // User 2's referral code, "SNTA" followed by 1000 + its id.
        phone.type(R.id.uploadET, "SNTA1002");
        phone.tap("Chercher");
        phone.follow(2000);
        phone.type(R.id.wantedmontantETFR, "50");
        phone.tap(R.id.msg2);
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        assertEquals("100", phone.backend.users.get("2").getString("userMontantPoint"));
        // History entries are kept newest first, so index 0 is this transfer.
        assertEquals("receive", phone.backend.users.get("2").getJSONArray("historiques").getJSONObject(0).getString("type"));
        phone.tap(R.id.imageViewGoProfil);
        phone.follow(3000);
        phone.tap(R.id.historyLayout);
        phone.follow(3000);
        // the history comes with the stand-in's answer
        Phone.await(() -> ((ListView) phone.current.findViewById(R.id.listHistorique)).getAdapter() != null);
        // The row names the friend by the special code 1002 and shows the 50 points sent.
        assertTrue(phone.texts().stream().anyMatch(t -> t.startsWith("إرسال إلى صديق (1002) : 50")));

        // 350 points are too few for a cash-out of 1000
        phone.current.onBackPressed();
        phone.follow(2000);
        phone.current.onBackPressed();
        phone.follow(2000);
        openWallet(phone);
        phone.tap(R.id.enCash);
        phone.type(R.id.wantedmontantET, "1000");
        phone.tap(R.id.confirmTransfert);
        // The refusal is shown as a toast, and the app stays on the wallet.
        assertEquals(phone.app.getString(R.string.soldInsufissantForConvertGlobal), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCashOutByCardThenByZainCashWithAReceipt() throws Exception {
        Phone phone = new Phone(null);
        // put returns the backend's own user object, so the asserts below read the balances that
        // the cash-outs change.
        JSONObject user = phone.backend.users.get("1").put("userMontantPoint", "2500");
        phone.signIn("555000111", "sntat1234");
        cashOut(phone, "1000");
        phone.type(R.id.carteNumberET, "4111111111111111");
        phone.type(R.id.nameInCarteET, "SNTAT USER");
        phone.tap(R.id.layoutconfirm);
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        // 2500 − 1000 = 1500.
        assertEquals("1500", user.getString("userMontantPoint"));
        assertEquals("4111111111111111", user.getJSONArray("cashOuts").getJSONObject(0).getString("number"));

        cashOut(phone, "1200");
        // The third radio button selects Zain Cash, which asks for a number and a receipt picture.
        phone.tap(R.id.radio3);
        phone.type(R.id.zainCashNumET, "9647801234567");
        // With the permission already granted, the tap starts the picker.
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        phone.tap(R.id.clickUploadPicZain);
        // the gallery gives a picture
        File picture = new File(phone.app.getCacheDir(), "receipt.png");
        try (InputStream in = Backend.class.getResourceAsStream("placeholder.png")) {
            Files.copy(in, picture.toPath());
        }
        // The picker intent that the app started for a result is answered with the copied file's
        // Uri.
        Intent pick = shadowOf(phone.current).getNextStartedActivityForResult().intent;
        shadowOf(phone.current).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        phone.tap(R.id.layoutconfirm);
        assertTrue(phone.follow(5000) instanceof AcceuilActivity);
        // 1500 − 1200 = 300.
        assertEquals("300", user.getString("userMontantPoint"));
        JSONObject zain = user.getJSONArray("cashOuts").getJSONObject(1);
        assertEquals("9647801234567", zain.getString("number"));
        assertTrue(zain.getString("image").endsWith(".jpg"));
    }

    /**
     * Opens the wallet from the bottom bar and waits on it for another 2 s.
     */
    private static void openWallet(Phone phone) throws InterruptedException {
        phone.tap(R.id.navigation_dashboard);
        assertTrue(phone.follow(5000) instanceof acticitefriendslist);
        phone.follow(2000);
    }

    /** From the wallet's cash tab to the card screen, for this many points. */
    private static void cashOut(Phone phone, String points) throws Exception {
        openWallet(phone);
        // The balance shown on the wallet must match the backend's before the amount is typed.
        assertEquals(phone.backend.users.get("1").getString("userMontantPoint"), ((TextView) phone.current.findViewById(R.id.montant)).getText().toString());
        phone.tap(R.id.enCash);
        phone.type(R.id.wantedmontantET, points);
        phone.tap(R.id.confirmTransfert);
        assertTrue(phone.follow(3000) instanceof InfoCarteActivity);
    }
}
