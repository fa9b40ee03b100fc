package standin.backend;

import static standin.backend.AccountEndpoints.amount;
import static standin.backend.AccountEndpoints.amounts;
import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.item;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the store's screens (see Backend): the banner events, the categories and their
 * products, mobile recharges and loans (the data file's "store"), the user's cart and orders. All is
 * paid with the user's points. An order in parts, or a loan, costs 10% of its price more per part,
 * must fit in what the user's counter allows (the user's "priceCounter" less the parts still owed)
 * and is paid one part a month; of an order, the first part at once. A loan credits its amount.
 * The cart ("cart": lines {id, product, quantity, color, size}) and the orders ("orders", the keys
 * the order screens read) are kept on the user.
 */
final class StoreEndpoints {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private StoreEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // ProductActivity.getAllPubProduct: the banner's pictures
        endpoints.put("SXXQ01SD580G5T4G5R454ZZD", (call, state) -> new JSONObject().put("events", store(state).getJSONArray("events")));
        // ProductActivity.getAllCategoryProduct
        endpoints.put("JKFVBJKRVBJRVKJGGBTGVFRT", (call, state) -> new JSONObject().put("categories", store(state).getJSONArray("categories")));
        // ShowProductByCategoryActivity.getSpecificProduct: the category's id
        endpoints.put("BFJYUGHG2F1S541Z4EFRGYFR", (call, state) -> {
            JSONArray products = new JSONArray(), all = store(state).getJSONArray("products");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("category").equals(call.body.optString("GTZYGIKMNXAWZ"))) {
                    products.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("recharges", products);
        });
        // ProductActivity.getMobileProduct
        endpoints.put("XDSQ245Z4DES54DF0521R4TG", (call, state) -> new JSONObject().put("recharges", store(state).getJSONArray("recharges")));
        // ProductActivity.getPretProduct: the user id; the loans and what the user's counter allows
        endpoints.put("RFCNDNHFBG5484RDFV258REF", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("HBCXEFCDE"));
            JSONObject ended = ended(call, user, null);
            return ended != null ? ended : new JSONObject().put("prets", store(state).getJSONArray("prets")).put("priceCounter", amount(counter(user)));
        });
        // ProductActivity.getCountCart: the cart's lines and the balances
        endpoints.put("AJZNSJZKNHUKJNFRJLNGTIBV", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            return ended != null ? ended : amounts(user).put("cartCount", list(user, "cart").length());
        });
        // ShowProductDetailsActivity.sendRequestAddToCart: product id, user id, the colour and size
        // picked (left out when the product has none); the same choice again adds one to its line
        endpoints.put("QSAKSMZJDEKNCFHKJRHNBCFR", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("nxdjqencxklj54f"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject product = item(store(state).getJSONArray("products"), call.body.optString("bvddheuiaz7d"));
            String color = call.body.optString("color"), size = call.body.optString("size");
            if (product == null || !offers(product, "colors", color) || !offers(product, "sizes", size)) {
                return success("false");
            }
            JSONArray cart = list(user, "cart");
            int id = 0;
            for (int i = 0; i < cart.length(); i++) {
                JSONObject line = cart.getJSONObject(i);
                if (line.getString("product").equals(product.getString("id")) && line.getString("color").equals(color) && line.getString("size").equals(size)) {
                    line.put("quantity", String.valueOf(line.getInt("quantity") + 1));
                    return success("true");
                }
                id = Math.max(id, line.getInt("id"));
            }
            cart.put(new JSONObject().put("id", String.valueOf(id + 1)).put("product", product.getString("id")).put("quantity", "1")
                    .put("color", color).put("size", size));
            return success("true");
        });
        // ShowCartActivity.getAllProductCart: the lines, their total and what the counter allows
        endpoints.put("QAJEFLKLRJNVFLZQJNSADJEF", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONArray carts = new JSONArray(), cart = list(user, "cart");
            long total = 0;
            for (int i = 0; i < cart.length(); i++) {
                JSONObject line = shown(state, cart.getJSONObject(i)).put("id", cart.getJSONObject(i).getString("id"));
                carts.put(line);
                total += line.getLong("price") * line.getLong("quantity");
            }
            return new JSONObject().put("carts", carts).put("totalPrice", String.valueOf(total)).put("priceCounter", amount(counter(user)));
        });
        // ShowCartActivity.saveQuantityProductInCart: the lines' ids and quantities, the user id
        endpoints.put("AQMGTRJLRKTNBGVKTRJYRSKD", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("DCHXBJHJXBER"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONArray lines = call.body.optJSONArray("nqabszhsded");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = item(list(user, "cart"), lines.getJSONObject(i).getString("id"));
                if (line != null && lines.getJSONObject(i).getInt("quantity") > 0) {
                    line.put("quantity", lines.getJSONObject(i).getString("quantity"));
                }
            }
            return success("true");
        });
        // RecycleListProductCartAdapter.deleteProductFromCart: the line's id (path), the user id
        endpoints.put("AMOSQKLJNZSLKDNEFNHERGVF", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("DCHXBJHJXBER"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONArray cart = list(user, "cart");
            for (int i = 0; i < cart.length(); i++) {
                if (cart.getJSONObject(i).getString("id").equals(call.param)) {
                    cart.remove(i);
                    break;
                }
            }
            return success("true");
        });
        // ShowCartActivity.sendCommandProductInCart: the lines' ids and quantities, user id, name,
        // two address lines, phone, a remark, the number of parts (left out when paid at once),
        // login date; the cart is ordered at the stand-in's prices and emptied
        endpoints.put("KJNDKJENDKJQZBFJERGFTRNG", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("nxdjqencxklj54f"));
            JSONObject ended = ended(call, user, "GVGdxdszFDCZs");
            if (ended != null) {
                return ended;
            }
            JSONArray lines = call.body.optJSONArray("nqabszhsded"), carts = new JSONArray();
            long total = 0;
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = item(list(user, "cart"), lines.getJSONObject(i).getString("id"));
                if (line != null && lines.getJSONObject(i).getInt("quantity") > 0) {
                    carts.put(shown(state, line).put("quantity", lines.getJSONObject(i).getString("quantity")));
                    total += carts.getJSONObject(carts.length() - 1).getLong("price") * lines.getJSONObject(i).getLong("quantity");
                }
            }
            JSONObject order = carts.length() == 0 ? null : order(state, user, "product", total, call.body.optInt("JNXHKQLKDJEL", 1), true);
            if (order == null) {
                return success("false");
            }
            order.put("carts", carts).put("delivery", new JSONObject().put("name", call.body.optString("sfcrqeg5241gtfr"))
                    .put("address", call.body.optString("dhrtdEDRFTG")).put("address1", call.body.optString("sgtrjkydxeed"))
                    .put("phone", call.body.optString("seerqaszxcf")).put("remark", call.body.optString("RDCSKNKDR")));
            user.put("cart", new JSONArray());
            return amounts(user);
        });
        // ListCommandeActivity.getAllCommande: the user id
        endpoints.put("VGZWFBEPSF0EVQGCJJRE9VV4", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("HNBXSHBXHD"));
            JSONObject ended = ended(call, user, null);
            return ended != null ? ended : new JSONObject().put("orders", list(user, "orders"));
        });
        // DetailsCommandeActivity.getCommandeDetails: user id, order id; its products ("carts",
        // none for a loan) and its parts ("orderDetails", when paid in parts)
        endpoints.put("CSDKLVRVR4G5TG2BH5Y4HYJU", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("HNBXSHBXHD"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject order = item(list(user, "orders"), call.body.optString("GDVXBEDJDUE"));
            return order != null ? order : success("false");
        });
        // RecycleListProductAdapter.sendRequestRecharge: phone number, user id, name, recharge id,
        // login date; paid at once
        endpoints.put("GHFSDFR024ZQSD54ERFR544G", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("IG75JUDES021EZ"));
            JSONObject ended = ended(call, user, "KF5D4FR0S5ED");
            if (ended != null) {
                return ended;
            }
            JSONObject recharge = item(store(state).getJSONArray("recharges"), call.body.optString("OLJHUY2GTF1D36"));
            JSONObject order = recharge == null || call.body.optString("Y147E047FREDE").isEmpty() ? null
                    : order(state, user, "recharge", recharge.getLong("prix"), 1, true);
            if (order == null) {
                return success("false");
            }
            order.put("number", call.body.getString("Y147E047FREDE")).put("carts", new JSONArray().put(new JSONObject()
                    .put("product_id", recharge.getString("id")).put("name", recharge.getString("name")).put("price", recharge.getString("prix"))
                    .put("image", recharge.getString("img")).put("quantity", "1").put("color", "").put("size", "")));
            return amounts(user);
        });
        // RecycleListProductAdapter.sendRequestBuyPret: loan id, user id, number of months
        endpoints.put("EFZJBDCBJEFJKDNCNJCFFRF", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("nxdjqencxklj54f"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject pret = item(store(state).getJSONArray("prets"), call.body.optString("HVSHXBEJF"));
            int months = call.body.optInt("JNXHKQLKDJEL");
            if (pret == null || months < 2 || order(state, user, "pret", pret.getLong("amount"), months, false) == null) {
                return success("false");
            }
            pay(user, "userMontantPoint", -pret.getLong("amount"));
            return amounts(user);
        });
    }

    private static JSONObject store(State state) throws JSONException {
        return state.settings.getJSONObject("store");
    }

    /** Whether the product comes in this colour or size ("" for none: when it comes in none). */
    private static boolean offers(JSONObject product, String key, String value) throws JSONException {
        JSONArray values = product.optJSONArray(key) == null ? new JSONArray() : product.getJSONArray(key);
        return FriendEndpoints.has(values, value) || value.isEmpty() && values.length() == 0;
    }

    /** A cart line as the cart and the order screens show it. */
    private static JSONObject shown(State state, JSONObject line) throws JSONException {
        JSONObject product = item(store(state).getJSONArray("products"), line.getString("product"));
        return new JSONObject().put("product_id", product.getString("id")).put("name", product.getString("name"))
                .put("price", product.getString("prix")).put("image", product.getString("img")).put("quantity", line.getString("quantity"))
                .put("color", line.getString("color")).put("size", line.getString("size"));
    }

    /** What the user's counter allows still: its "priceCounter" less the parts owed. */
    private static double counter(JSONObject user) throws JSONException {
        double owed = 0;
        JSONArray orders = list(user, "orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONArray parts = orders.getJSONObject(i).optJSONArray("orderDetails");
            for (int p = 0; parts != null && p < parts.length(); p++) {
                owed += parts.getJSONObject(p).getString("state").equals("inProgress") ? parts.getJSONObject(p).getDouble("price") : 0;
            }
        }
        return user.optDouble("priceCounter", 0) - owed;
    }

    /**
     * A new order of the user, paid at once (parts 1) or in parts with 10% more per part, the first
     * part now when firstNow; null, and nothing paid, when the points or the counter don't allow it.
     */
    private static JSONObject order(State state, JSONObject user, String type, long price, int parts, boolean firstNow) throws JSONException {
        long total = parts < 2 ? price : (long) Math.floor(price + parts * 10 / 100.0 * price);
        if (parts < 1 || parts > 12 || parts > 1 && total > counter(user) || !pay(user, "userMontantPoint", firstNow ? total / parts : 0)) {
            return null;
        }
        int count = 0;
        for (JSONObject other : state.users.values()) {
            count += list(other, "orders").length();
        }
        LocalDateTime now = LocalDateTime.now();
        JSONObject order = new JSONObject().put("id", String.valueOf(count + 1)).put("orderRef", "SN" + (10001 + count))
                .put("price", String.valueOf(total)).put("state", "inProgress").put("createdAt", now.format(DATE)).put("type", type);
        if (parts > 1) {
            JSONArray details = new JSONArray();
            for (int p = 0; p < parts; p++) {
                boolean paid = firstNow && p == 0;
                details.put(new JSONObject().put("id", String.valueOf(p + 1)).put("orderRef", order.getString("orderRef"))
                        .put("price", String.valueOf(total / parts)).put("state", paid ? "done" : "inProgress")
                        .put("paymentDate", now.plusMonths(firstNow ? p : p + 1).format(DATE)).put("type", type));
            }
            order.put("orderDetails", details);
        }
        list(user, "orders").put(order);
        return order;
    }
}
