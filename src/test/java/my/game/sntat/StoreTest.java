/*
 * Tests the store screens reached from the home screen's market item; store() signs in and returns
 * the ProductActivity that opens. The tests browse categories and product details, build a cart
 * and check its lines, totals and badge, place an order paid in parts, and make a recharge and a
 * loan. Each result is compared with what phone.backend stored for user "1": the cart, the orders
 * and the points balance.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The store, from the home screen's market item: browsing, the cart, orders, mobile recharge and
 * loans, paid with the points that the stand-in keeps (on a tall phone, the lists whole).
 */
@RunWith(PhoneTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StoreTest {

    /**
     * Expects a fresh Phone; the cast fails if the market item opens any other screen.
     */
    private static ProductActivity store(Phone phone) throws InterruptedException {
        phone.signIn("555000111", "sntat1234");
        phone.tap(R.id.navigation_recharge);
        phone.tap(R.id.goToProduct);
        return (ProductActivity) phone.follow(5000);
    }

    /** The number on the cart's badge ("" when none shows). */
    private static String badge(ProductActivity store) {
        // The badge is a view added to the overlay of the cart button's parent. The overlay's
        // inner group is a hidden field reached by reflection, and its first child is taken as the
        // badge. No child and a hidden badge both read as empty.
        ViewGroup overlay = ReflectionHelpers.getField(((ViewGroup) store.showMyCart.getParent()).getOverlay(), "mOverlayViewGroup");
        View badge = overlay.getChildCount() == 0 ? null : overlay.getChildAt(0);
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : ((TextView) badge).getText().toString();
    }

    @Test
    public void browsingShowsTheEventsTheCategoriesTheirProductsAndAProductsPicturesColoursAndSizes() throws Exception {
        Phone phone = new Phone(null);
        ProductActivity store = store(phone);
        // The categories have loaded and the opening promotion layout has gone, so taps can reach
        // the list.
        Phone.await(() -> phone.texts().contains("إلكترونيات") && store.pubInitLayout.getVisibility() == View.GONE);
        assertTrue(phone.texts().contains("ملابس"));

        phone.tapInList(R.id.recyclerViewCategory, 0, R.id.layoutCategory);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("قبعة"));
        assertTrue(phone.texts().contains("قميص رياضي"));
        phone.tapInList(R.id.recyclerView, 0, R.id.imageProduct);
        ShowProductDetailsActivity details = (ShowProductDetailsActivity) phone.follow(5000);
        assertTrue(phone.texts().containsAll(List.of("قميص رياضي", "100 نقطة", "قطن خفيف")));
        // For this product the third picture slot shows and the fourth stays hidden.
        assertEquals(View.VISIBLE, details.imageProduct3.getVisibility());
        assertEquals(View.GONE, details.imageProduct4.getVisibility());
        phone.tap(R.id.choisProductTV);
        phone.tap(R.id.tailleUnique);
        // The size and colour sheets both list their choices in recyclerViewColor, so the same id
        // is tapped in either; here index 1 picks a size.
        Phone.await(() -> phone.texts().containsAll(List.of("M", "L", "XL")));
        phone.tapInList(R.id.recyclerViewColor, 1, View.NO_ID);
        phone.tap(R.id.closeButton);
        phone.tap(R.id.colorUnique);
        Phone.await(() -> phone.texts().containsAll(List.of("أحمر", "أزرق")));
        // the colour sheet closed without a pick: no colour, which adding to the cart asks for
        phone.tap(R.id.closeButton);
        phone.tap(R.id.saveProductToCart);
        assertEquals("يرجى إختيار لون و مقاس المنتج", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCartTakesAColourAndSizeItsQuantitiesChangeAndALineGoes() throws Exception {
        Phone phone = new Phone(null);
        store(phone);
        phone.tapInList(R.id.recyclerViewCategory, 0, R.id.layoutCategory);
        phone.follow(5000);
        phone.tapInList(R.id.recyclerView, 0, R.id.addToCart);
        phone.follow(5000);
        phone.tap(R.id.choisProductTV);
        // Each pair is a colour index then a size index, so two cart lines are added, each with a
        // quantity of one.
        for (int[] choice : new int[][]{{0, 2}, {1, 0}}) {
            phone.tap(R.id.colorUnique);
            phone.tapInList(R.id.recyclerViewColor, choice[0], View.NO_ID);
            phone.tap(R.id.closeButton);
            phone.tap(R.id.tailleUnique);
            phone.tapInList(R.id.recyclerViewColor, choice[1], View.NO_ID);
            phone.tap(R.id.closeButton);
            phone.tap(R.id.saveProductToCart);
            Phone.await(() -> "تم إضافة المنتج".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting makes the next add's toast be awaited afresh instead of matching this one.
            ShadowToast.reset();
        }
        phone.tap(R.id.showMyCart);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("200"));
        assertTrue(phone.texts().containsAll(List.of("أحمر", "XL", "أزرق", "M")));
        phone.tapInList(R.id.listProductRV, 0, R.id.addQuantity);
        // Adding one to the first line raises the total from 200 to 300, so each item costs 100.
        assertTrue(phone.texts().contains("300"));
        // a double tap on the last line's delete: that line goes, once
        View delete = ((RecyclerView) phone.view(R.id.listProductRV)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteProduct);
        delete.performClick();
        delete.performClick();
        // With the second line gone, the total is the first line's 2 × 100 = 200.
        assertTrue(phone.texts().contains("200"));

        ProductActivity store = (ProductActivity) phone.back();
        // The badge counts cart lines, not items: one line of quantity 2 reads 1.
        Phone.await(() -> badge(store).equals("1"));
        JSONArray cart = phone.backend.users.get("1").getJSONArray("cart");
        assertEquals(1, cart.length());
        // The backend keeps the remaining line with its colour, size and raised quantity.
        assertEquals("أحمر XL 2", cart.getJSONObject(0).getString("color") + " " + cart.getJSONObject(0).getString("size")
                + " " + cart.getJSONObject(0).getString("quantity"));
    }

    @Test
    public void anOrderInPartsPaysItsFirstPartEmptiesTheCartAndShowsInTheOrdersButTooSmallABalanceForOneGoIsRefused() throws Exception {
        Phone phone = new Phone(null);
        JSONObject user = phone.backend.users.get("1");
        // Seeds the cart with two of product 3 and no colour or size, giving a one-payment total
        // of 600.
        user.put("cart", new JSONArray().put(new JSONObject().put("id", "1").put("product", "3").put("quantity", "2").put("color", "").put("size", "")));
        store(phone);
        phone.tap(R.id.showMyCart);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("600"));
        phone.tap(R.id.saveProductToCart);
        phone.tap(R.id.confirmBuy);
        // Paying 600 at once is refused; the balance is 500, as the later 260 payment leaving 240
        // shows.
        assertEquals(phone.app.getString(R.string.soldInsufissant), ShadowToast.getTextOfLatestToast());

        phone.tap(R.id.saveProductToCart);
        phone.tap(R.id.idSwitch);
        ((Spinner) phone.view(R.id.spinnerId)).setSelection(1);
        Phone.await(() -> phone.texts().contains("780"));
        phone.tap(R.id.confirmBuy);
        phone.type(R.id.userName, "سنطات");
        phone.type(R.id.numberPhone, "9647700000111");
        phone.type(R.id.userAdresse, "بغداد");
        phone.type(R.id.userAdresse1, "شارع الرشيد 20");
        phone.tap(R.id.sendButton);
        assertTrue(phone.follow(5000) instanceof ProductActivity);
        Phone.await(() -> "تم إرسال الطلب".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.getJSONArray("cart").length());
        // Only the first part of 260 is taken, and the user held in utils matches the backend's
        // 240.
        assertEquals("240", user.getString("userMontantPoint"));
        assertEquals("240", utils.getCurrentUser().getUserMontantPoint());

        phone.tap(R.id.showMyOrder);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("SN10001"));
        assertTrue(phone.texts().contains("780 نقطة"));
        phone.tapInList(R.id.listCommandeRV, 0, View.NO_ID);
        phone.follow(5000);
        Phone.await(() -> phone.texts().contains("سماعات"));
        phone.tap(R.id.showParts);
        Phone.await(() -> phone.texts().contains("تم الدفع"));
        // One part reads paid and two pending, and each of the three parts shows 260.
        assertEquals(2, Collections.frequency(phone.texts(), "قيد الدفع"));
        assertEquals(3, Collections.frequency(phone.texts(), "260"));
    }

    @Test
    public void aMobileRechargeIsPaidFromThePointsAndALoanIsTakenForMonthsThatTheCounterAllows() throws Exception {
        Phone phone = new Phone(null);
        JSONObject user = phone.backend.users.get("1");
        store(phone);
        phone.tap(R.id.mobileProduct);
        Phone.await(() -> phone.texts().contains("رصيد 10$"));
        phone.tapInList(R.id.recyclerView, 0, R.id.showProduct);
        phone.type(R.id.phoneUser, "7700000111");
        phone.tap(R.id.sendButton);
        Phone.await(() -> "تم إرسال طلب الشحن".equals(ShadowToast.getTextOfLatestToast()));
        // The recharge leaves 400 points, and its order's number ends with the phone number typed.
        assertEquals("400", user.getString("userMontantPoint"));
        assertTrue(user.getJSONArray("orders").getJSONObject(0).getString("number").endsWith("7700000111"));

        phone.tap(R.id.pretProduct);
        Phone.await(() -> phone.texts().contains("قرض 500 نقطة"));
        phone.tapInList(R.id.recyclerView, 0, R.id.layoutPret);
        ((Spinner) phone.view(R.id.spinnerId)).setSelection(2);
        Phone.await(() -> phone.texts().containsAll(List.of("280", "70")));
        phone.tap(R.id.confirmBuy);
        Phone.await(() -> "تم إرسال الطلب ".equals(ShadowToast.getTextOfLatestToast()));
        // After the loan request the balance reads 600, which is 200 over the 400 left by the
        // recharge.
        assertEquals("600", user.getString("userMontantPoint"));
        JSONObject loan = user.getJSONArray("orders").getJSONObject(1);
        assertEquals("pret 280 4", loan.getString("type") + " " + loan.getString("price") + " " + loan.getJSONArray("orderDetails").length());
    }
}
