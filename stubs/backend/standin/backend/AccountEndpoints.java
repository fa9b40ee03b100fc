package standin.backend;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the sign-in and of the profile's screens (see Backend): sign-in by phone and password
 * or by Facebook, the forgotten password, adding or changing the phone and the e-mail with a code,
 * sign-out, the messages to the admins, the points history, the referral family, the badge store
 * and the special referral codes. They answer from the users of State.users. A code that the app
 * would send by SMS or e-mail is kept on the user ("resetCode", "phoneCode", "emailCode").
 */
final class AccountEndpoints {
    /** The keys of a user that the app keeps in its "UserTel" preferences (the reply of a sign-in). */
    private static final String[] USER_TEL = {"userToken", "userId", "userMontant", "userDateLogin", "userNom", "userMobile",
            "userCodeParrainage", "userCodeParrainageSpecial", "userConfirmCondition", "userImage", "userEmail",
            "userIdFacebook", "userMontantPoint", "badge", "filsContent"};
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // the balance (diamonds and points) of a user: the room's gift popup, the games' popups
        endpoints.put("MOL5KIJU42S45S2DQ0SXQZDD", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            return ended != null ? ended : amounts(user);
        });
        // the rates of the home screen, the counter and the wallet, as the sign-in gives them
        endpoints.put("BYH4FD4Q54ZD8E54FR12Q57A", (call, state) -> {
            JSONObject currency = state.settings.getJSONObject("currency");
            return new JSONObject().put("montantparpoint", currency.getString("currencyDollar"))
                    .put("maxmontant", currency.getString("currencyMin")).put("diamantparpoint", currency.getString("pointToDiamond"));
        });
        // LoginActivity.login: phone (country code and number), password
        endpoints.put("OXYIMCFIP6NZB353Y5MZF5OB", (call, state) -> {
            JSONObject user = userWith(state, "userMobile", call.body.optString("QV98Y4BKJ2AUS"));
            if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(call.body.optString("XOTIEN6T9LVL"))) {
                return new JSONObject().put("message", "رقم الهاتف أو كلمة المرور غير صحيحة");
            }
            return signIn(state, user);
        });
        // ChoixLoginActivity.signInFacebook: Facebook id, name; an unknown id makes a new account
        endpoints.put("R704YHQGEYYGDVPF57NJE8C5", (call, state) -> {
            JSONObject user = userWith(state, "userIdFacebook", call.body.optString("M2P2B91WSWR"));
            if (user == null) {
                user = newUser(state, call.body.optString("SGKD1TRLO3GO")).put("userIdFacebook", call.body.optString("M2P2B91WSWR"));
            }
            return signIn(state, user);
        });
        // LoginActivity.forgotPassword: "phone" or "email", the number or the address
        endpoints.put("MJ32S9W1IKG8UW56MTJW7S6E", (call, state) -> {
            JSONObject user = byPhoneOrEmail(state, call.body.optString("GLTYCBZ8LI"), call.body.optString("DYPCWAOX30TG0"));
            if (user == null) {
                return new JSONObject().put("success", "false").put("message", "لا يوجد حساب بهذه البيانات");
            }
            user.put("resetCode", code());
            return success("true");
        });
        // UpdatePwdFPActivity.putPassword: the code, the new password, "phone" or "email", the number or the address
        endpoints.put("ZQ21S4ZSE0DXE24D5ES3AQ3A6", (call, state) -> {
            JSONObject user = byPhoneOrEmail(state, call.body.optString("TR543ZXDSZCFLO"), call.body.optString("ZPLRDMVFG10S"));
            if (user == null || !user.has("resetCode") || !user.getString("resetCode").equals(call.body.optString("SDC0524SVGTFR"))) {
                return success("false");
            }
            user.remove("resetCode");
            user.put("password", call.body.optString("SZD54ZE58V40"));
            return success("true");
        });
        // profilActivity.userHavePassword
        endpoints.put("GTUFVCDESQSZX58S7DFRFDRR", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            return success(user != null && !user.optString("password").isEmpty() ? "true" : "false")
                    .put("codePere", user == null ? "none" : user.optString("codePere", "none"));
        });
        // profilActivity.updateStateUser: sign-out, the session ends
        endpoints.put("SGFH87T54QA0QAWA54ZDEFQAA", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            if (user != null) {
                user.remove("userToken");
                user.remove("userDateLogin");
            }
            return success("true");
        });
        // ChangePhoneActivity / AddPhoneActivity, step 1: country code, number, password, login date.
        // Without a password yet, the one given becomes the account's with the confirmed number.
        endpoints.put("ERSZXCHNLOHY5R41DS54QS52", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "WZS452RGTH");
            if (ended != null) {
                return ended;
            }
            String phone = call.body.optString("DQ524FR5H4T") + call.body.optString("SW0524QDEF");
            String password = call.body.optString("MW56SZS05RV");
            if (userWith(state, "userMobile", phone) != null) {
                return success("numTelExiste");
            }
            if (!user.optString("password").isEmpty() && !user.getString("password").equals(password)) {
                return success("passwordIncorrect");
            }
            user.put("pendingMobile", phone).put("phoneCode", code());
            if (user.optString("password").isEmpty()) {
                user.put("pendingPassword", password);
            }
            return success("true");
        });
        // ChangePhoneActivity / AddPhoneActivity, step 2: number, code, login date
        endpoints.put("SD24552H4GJNQSXEFBGFDJL14", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "Z54DE5FR5IKLMP");
            if (ended != null) {
                return ended;
            }
            if (!call.body.optString("F4S545G4TFR5GSZ").equals(user.optString("pendingMobile"))
                    || !call.body.optString("Q54T5YHYJUJU101D").equals(user.optString("phoneCode", null))) {
                return success("false");
            }
            if (userWith(state, "userMobile", user.getString("pendingMobile")) != null) {
                return success("numTelExiste");
            }
            user.put("userMobile", user.remove("pendingMobile"));
            user.remove("phoneCode");
            if (user.has("pendingPassword")) {
                user.put("password", user.remove("pendingPassword"));
            }
            return success(user.getString("userMobile"));
        });
        // profilActivity.sendCodeToGmail / AddEmailActivity.sendCode: address, login date
        endpoints.put("YR24QS5D4E87SZD01X4A85Q4", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "DFGBHJHBGH58FDG4");
            if (ended != null) {
                return ended;
            }
            String email = call.body.optString("DFGJ5SD2155QSD6");
            if (userWith(state, "userEmail", email) != null) {
                return success("accountExist");
            }
            user.put("pendingEmail", email).put("emailCode", code());
            return success("true");
        });
        // profilActivity.sendRequestToUpdateGmail / AddEmailActivity.confirmCode: address, code, and
        // from AddEmailActivity the password of an account that has none
        endpoints.put("HY63RRTFFG53RQ0SZ564EE6R", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            if (!call.body.optString("SDCCE8VF7G48R").equals(user.optString("pendingEmail"))
                    || !call.body.optString("XCSDS5FRGBV").equals(user.optString("emailCode", null))) {
                return success("false");
            }
            user.put("userEmail", user.remove("pendingEmail"));
            user.remove("emailCode");
            if (user.optString("password").isEmpty() && !call.body.optString("IT9WPXQLOEXA").isEmpty()) {
                user.put("password", call.body.getString("IT9WPXQLOEXA"));
            }
            return new JSONObject().put("email", user.getString("userEmail"));
        });
        // profilActivity.getCountNotifNonLu: the admins' answers not read yet
        endpoints.put("NMPY1Q545SZ2Z1S1ED01W5A4", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            int count = 0;
            JSONArray contacts = user == null ? new JSONArray() : user.optJSONArray("contacts");
            for (int i = 0; contacts != null && i < contacts.length(); i++) {
                if (contacts.getJSONObject(i).getString("admin").equals("true") && !contacts.getJSONObject(i).optBoolean("read")) {
                    count++;
                }
            }
            return new JSONObject().put("nbrcontact", String.valueOf(count));
        });
        // ContactAdminActivity: the conversation (the admins' answers become read), login date
        endpoints.put("HAYVK1OI0200FESGCFG77XJ6", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "W1MGB74MWS");
            if (ended != null) {
                return ended;
            }
            JSONArray contacts = list(user, "contacts");
            for (int i = 0; i < contacts.length(); i++) {
                contacts.getJSONObject(i).put("read", true);
            }
            return new JSONObject().put("messages", contacts);
        });
        // ContactAdminActivity.sendMessage: message, login date
        endpoints.put("M576FRKE5R0HRSR6RR0PXPP6", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "SC7CKEPQDT6NK2K");
            if (ended != null) {
                return ended;
            }
            list(user, "contacts").put(new JSONObject().put("message", call.body.optString("SB46Y6VMRZQ18J"))
                    .put("admin", "false").put("created_at", now()));
            return new JSONObject().put("messages", user.getJSONArray("contacts"));
        });
        // ListHistoriqueActivity: login date. The entries kept on the user ({type "send" | "receive",
        // nomprenom, codeparrainageSpecial, montant, created_at}, newest first) are added by CounterEndpoints.
        endpoints.put("IWEUCFIXEOCUOSWUE7HW1KKQ", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "XPZTXNOOVW");
            return ended != null ? ended : new JSONObject().put("historiques", list(user, "historiques"));
        });
        // listFilsActivity: login date; the users whose "codePere" is this user's special code
        endpoints.put("FMO54JYHG2I26F4ZX3ODMD2H", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "YGTYT5F1HEJXNQ");
            if (ended != null) {
                return ended;
            }
            JSONArray fils = new JSONArray();
            for (JSONObject other : state.users.values()) {
                if (other.optString("codePere").equals(user.getString("userCodeParrainageSpecial"))) {
                    fils.put(new JSONObject().put("nomprenom", other.getString("userNom"))
                            .put("codeparrainageSpecial", other.getString("userCodeParrainageSpecial")));
                }
            }
            return new JSONObject().put("fils", fils);
        });
        // userStoreActivity.getIconStore: login date; the icons of the data file, owned or for sale
        endpoints.put("GNABX17F6M6OU7Y7MASSFUZO", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "Q3IMC0P24GTL5C");
            if (ended != null) {
                return ended;
            }
            JSONArray icons = new JSONArray(), myIcons = new JSONArray(), all = state.settings.getJSONArray("icons");
            for (int i = 0; i < all.length(); i++) {
                (owns(user, all.getJSONObject(i).getString("id")) ? myIcons : icons).put(all.getJSONObject(i));
            }
            return new JSONObject().put("icons", icons).put("myIcons", myIcons);
        });
        // CustomListAllStoreAdapter.buyIconFromStore: icon id, login date; paid with points
        endpoints.put("TYZQ478RUJIAQSZEYUPUHJ", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, "SAZ53S4FR80");
            if (ended != null) {
                return ended;
            }
            JSONObject icon = item(state.settings.getJSONArray("icons"), call.body.optString("OCD5869SSQX"));
            if (icon == null || owns(user, icon.getString("id")) || !pay(user, icon.getLong("iconPrice"))) {
                return success("false");
            }
            list(user, "icons").put(icon.getString("id"));
            return amounts(user);
        });
        // RecycleListMyStoreAdapter.checkIconFromStore: an owned icon becomes the badge
        endpoints.put("AQD8E4F778GVTYHY878HY7", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject icon = item(state.settings.getJSONArray("icons"), call.body.optString("SSFR5G478TRGGV"));
            if (icon == null || !owns(user, icon.getString("id"))) {
                return success("false");
            }
            user.put("badge", icon.getString("iconUrl"));
            return new JSONObject().put("urliconchecked", icon.getString("iconUrl"));
        });
        // userStoreActivity.getcodeParrainageProduct: the special codes of the data file not sold yet
        endpoints.put("SF90XU7TWSGM5XYTNSZY7WX1", (call, state) -> {
            JSONArray codes = new JSONArray(), all = state.settings.getJSONArray("codes");
            for (int i = 0; i < all.length(); i++) {
                if (!all.getJSONObject(i).has("owner")) {
                    codes.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("codes", codes);
        });
        // RecycleListProductAdapter.sendRequestBuyCode: code id, user id, referral code, login date;
        // paid with points, the code becomes the user's special code
        endpoints.put("SDHBGECBGHJGFRRBCFJHRGE", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("ADjhXxh22G"));
            JSONObject ended = ended(call, user, "GVGdxdszFDCZs");
            if (ended != null) {
                return ended;
            }
            JSONObject code = item(state.settings.getJSONArray("codes"), call.body.optString("sajhnsajkzsz"));
            if (code == null || code.has("owner") || !pay(user, code.getLong("prix"))) {
                return success("false");
            }
            code.put("owner", user.getString("userId"));
            user.put("userCodeParrainageSpecial", code.getString("name"));
            return amounts(user);
        });
    }

    /** A new session: a new token and login date, and the user, the rates and the counter's state. */
    private static JSONObject signIn(State state, JSONObject user) throws JSONException {
        if (user.optInt("block") > 0) {
            return new JSONObject().put("isBlock", user.getInt("block")).put("codeparrainage", user.getString("userCodeParrainage"))
                    .put("codeparrainageSpecial", user.getString("userCodeParrainageSpecial"));
        }
        user.put("userToken", UUID.randomUUID().toString());
        user.put("userDateLogin", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.ENGLISH)));
        return new JSONObject().put("user", userTel(user)).put("currency", state.settings.getJSONObject("currency"))
                .put("stateCount", user.optString("stateCount", "false")).put("chatAuthKey", state.settings.getString("chatAuthKey"));
    }

    /** The user under the app's "UserTel" keys, as a sign-in gives it (the counter's replies too). */
    static JSONObject userTel(JSONObject user) throws JSONException {
        JSONObject userTel = new JSONObject();
        for (String key : USER_TEL) {
            userTel.put(key, user.optString(key, "null"));
        }
        return userTel;
    }

    /**
     * The answer that ends the call when the user is banned ("isBlock", days) or the session is not
     * this user's latest (no such user, another token, or another login date under dateKey): "isOpen".
     * Null when the call may go on.
     */
    static JSONObject ended(Call call, JSONObject user, String dateKey) throws JSONException {
        if (user != null && user.optInt("block") > 0) {
            return new JSONObject().put("isBlock", user.getInt("block"));
        }
        if (user == null || !user.has("userToken") || !("Bearer " + user.getString("userToken")).equals(call.request.getHeader("Authorization"))
                || dateKey != null && !user.getString("userDateLogin").equals(call.body.optString(dateKey))) {
            return new JSONObject().put("isOpen", "true");
        }
        return null;
    }

    static JSONObject userWith(State state, String key, String value) {
        for (JSONObject user : state.users.values()) {
            if (!value.isEmpty() && value.equals(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject byPhoneOrEmail(State state, String type, String value) {
        return userWith(state, type.equals("email") ? "userEmail" : "userMobile", value);
    }

    private static JSONObject newUser(State state, String name) throws JSONException {
        int id = 1;
        for (String userId : state.users.keySet()) {
            id = Math.max(id, Integer.parseInt(userId) + 1);
        }
        JSONObject user = new JSONObject().put("userId", String.valueOf(id)).put("userNom", name).put("password", "")
                .put("userCodeParrainage", "SNTA" + (1000 + id)).put("userCodeParrainageSpecial", String.valueOf(1000 + id))
                .put("userMontant", "0").put("userMontantPoint", "0").put("userMobile", "null").put("userEmail", "null")
                .put("userImage", "").put("badge", "").put("userConfirmCondition", "0").put("codePere", "none");
        state.users.put(user.getString("userId"), user);
        return user;
    }

    static JSONArray list(JSONObject user, String key) throws JSONException {
        if (!user.has(key)) {
            user.put(key, new JSONArray());
        }
        return user.getJSONArray(key);
    }

    static JSONObject item(JSONArray items, String id) throws JSONException {
        return item(items, "id", id);
    }

    /** The first item whose value under key is this value; null when none. */
    static JSONObject item(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean owns(JSONObject user, String iconId) throws JSONException {
        JSONArray icons = list(user, "icons");
        for (int i = 0; i < icons.length(); i++) {
            if (icons.getString(i).equals(iconId)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the price from the user's points; false, and nothing taken, when they don't cover it. */
    static boolean pay(JSONObject user, long price) throws JSONException {
        return pay(user, "userMontantPoint", price);
    }

    /**
     * Takes the price from one balance of the user ("userMontantPoint", points, or "userMontant",
     * diamonds); false, and nothing taken, when it doesn't cover it. A negative price credits it.
     */
    static boolean pay(JSONObject user, String balance, double price) throws JSONException {
        double amount = Double.parseDouble(user.getString(balance));
        if (amount < price) {
            return false;
        }
        user.put(balance, amount(amount - price));
        return true;
    }

    /** An amount as the app shows it: without ".0" when whole. */
    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    static JSONObject amounts(JSONObject user) throws JSONException {
        return new JSONObject().put("diamondAmount", user.getString("userMontant")).put("pointAmount", user.getString("userMontantPoint"));
    }

    static JSONObject success(String value) throws JSONException {
        return new JSONObject().put("success", value);
    }

    private static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    // a date as the server sends them (utilsFunction.SERVER_DATE)
    static String now() {
        return date(System.currentTimeMillis());
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.ENGLISH).format(new Date(millis));
    }
}
