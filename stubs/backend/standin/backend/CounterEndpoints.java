package standin.backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the daily counter, its offers and publicity, the wallet and the cash-out (see
 * Backend), and the integrity report that the counter, the wallet and the games send. The counter
 * of a user: "counterPoint" and "counterDiamond", what it earns in a day (the offers bought raise
 * them), and "counterStart", when it was started (milliseconds); it ends 24 h later, and only then
 * are the day's gains credited. The offers, the slider images, the publicity messages and the
 * suspect packages are the data file's ("offers", "publicityImages", "publicities", "packages").
 * Kept on the user: "reports" (integrity reports), "cashOuts" (cash-out requests) and the points
 * history "historiques" that AccountEndpoints gives.
 */
final class CounterEndpoints {
    private static final long DAY = 86400000L;

    private CounterEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // AccueilCompteurActivity.beginCompteur: login date, certificate hash, client version. A
        // running counter goes on (its dates and the time left); else one starts now.
        endpoints.put("DSF5VFR4RTFGRHY5JUK54IKI", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "KIJUYHHTGF241R5");
            if (ended != null) {
                return ended;
            }
            if (!state.versionPasses(call.body.optString("XSWBV4H62GT0"))) {
                return state.refusal();
            }
            if (!user.has("counterStart")) {
                user.put("counterStart", System.currentTimeMillis()).put("stateCount", "true");
            }
            long start = user.getLong("counterStart");
            return counter(user, session(state, user)).put("stateCount", "true").put("packages", state.settings.getJSONArray("packages"))
                    .put("startDate", AccountEndpoints.date(start)).put("endDate", AccountEndpoints.date(start + DAY))
                    .put("diffTime", String.valueOf(Math.max(0, start + DAY - System.currentTimeMillis())));
        });
        // AccueilCompteurActivity.stopCompteur: login date. Before the 24 h are over the phone's
        // clock is not believed ("isFake"); after them the day's gains are credited.
        endpoints.put("WQSQ24Z452J2HUJU05I4LOTV", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "MPGB41CF24DZ");
            if (ended != null) {
                return ended;
            }
            if (user.has("counterStart")) {
                if (System.currentTimeMillis() - user.getLong("counterStart") < DAY) {
                    return new JSONObject().put("isFake", "true");
                }
                AccountEndpoints.pay(user, "userMontantPoint", -Double.parseDouble(user.optString("counterPoint", "0")));
                AccountEndpoints.pay(user, "userMontant", -Double.parseDouble(user.optString("counterDiamond", "0")));
                user.remove("counterStart");
                user.put("stateCount", "false");
            }
            return session(state, user);
        });
        // the integrity report (checkCheck of the counter, the wallet and ChoixChatGame): package
        // names, "true" (a suspect package) or "false" (another copy of the app), emulator hints
        endpoints.put("NHJIUYTRXS2DX6E54F2WQASE", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            if (user != null) {
                AccountEndpoints.list(user, "reports").put(new JSONObject().put("packages", call.body.optJSONArray("HY102Q4CFRF"))
                        .put("suspect", call.body.optString("DF5VG4TY58F0")).put("eth", call.body.has("JNCJNCFGUJ"))
                        .put("battery", call.body.has("HGCGNVEDXE")).put("created_at", AccountEndpoints.now()));
            }
            return AccountEndpoints.success("true");
        });
        // the counter screen's slider
        endpoints.put("BUDGI4Q2VI1G21DF2I4FFI56", (call, state) -> state.settings.getJSONArray("publicityImages"));
        // the scrolling publicity messages (the counter screen, AcceuilService)
        endpoints.put("G8B752DQX102SDC5S8475GFR", (call, state) ->
                new JSONObject().put("userPublicities", state.settings.getJSONArray("publicities")));
        // AccueilCompteurActivity.SetVue: {publicities: [{id, vue}]}, the views counted on the screen
        endpoints.put("XUIBE21F14GNUT545DF0ZE4E", (call, state) -> {
            JSONArray seen = call.body.optJSONArray("publicities");
            for (int i = 0; seen != null && i < seen.length(); i++) {
                JSONObject publicity = AccountEndpoints.item(state.settings.getJSONArray("publicities"), seen.getJSONObject(i).optString("id"));
                if (publicity != null) {
                    publicity.put("vue", publicity.optInt("vue") + seen.getJSONObject(i).optInt("vue"));
                }
            }
            return AccountEndpoints.success("true");
        });
        // AddPubliciteActivity.sendPublicite: text, login date
        endpoints.put("ZYAX5QKZE1AA188N1LGP39AB", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "UJPU26ANY5");
            if (ended != null) {
                return ended;
            }
            String text = call.body.optString("99IBRKX1F730").trim();
            if (text.isEmpty()) {
                return AccountEndpoints.success("false").put("message", "الإعلان فارغ");
            }
            JSONArray publicities = state.settings.getJSONArray("publicities");
            int id = 0;
            for (int i = 0; i < publicities.length(); i++) {
                id = Math.max(id, publicities.getJSONObject(i).getInt("id"));
            }
            publicities.put(new JSONObject().put("id", String.valueOf(id + 1)).put("text", text).put("type", "user")
                    .put("userId", user.getString("userId")).put("vue", 0));
            return AccountEndpoints.success("true");
        });
        // ListOffreActivity.getListOffre
        endpoints.put("HYIKOLDQ54X0SZ45S8ZZS4XZ", (call, state) -> new JSONObject().put("offers", state.settings.getJSONArray("offers")));
        // ListOffreActivity.getCurrentOffre: what the user's counter earns in a day
        endpoints.put("PMLOKIJUHYGTFRDES534EDED", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, null);
            return ended != null ? ended : counter(user, new JSONObject());
        });
        // CustomOffreAdapter.buyOffre: offer id, login date. Paid with diamonds; the counter earns
        // the offer's "point" more a day, in points or diamonds as its "type" says.
        endpoints.put("FNMX13FPILI95A0V790L4HMG", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "0XV658QTQC");
            if (ended != null) {
                return ended;
            }
            JSONObject offer = AccountEndpoints.item(state.settings.getJSONArray("offers"), call.body.optString("L1VOPOKNN3ZW"));
            if (offer == null || !AccountEndpoints.pay(user, "userMontant", offer.getDouble("price"))) {
                return AccountEndpoints.success("false");
            }
            String key = offer.getString("type").equals("diamond") ? "counterDiamond" : "counterPoint";
            user.put(key, AccountEndpoints.amount(Double.parseDouble(user.optString(key, "0")) + offer.getDouble("point")));
            return counter(user, AccountEndpoints.amounts(user));
        });
        // ListOffreActivity.sendRequestToConvertCounter: part of what the counter earns a day goes
        // to the friend's counter (amount, user id, the friend's codes and the names)
        endpoints.put("IKUTJYRHTEZF4EQCX8548CZD", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("JHVHBKJGBKU"));
            JSONObject ended = AccountEndpoints.ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject friend = AccountEndpoints.userWith(state, "userCodeParrainage", call.body.optString("HVDHBGCDEF"));
            double amount = Double.parseDouble(call.body.optString("CDHEDXSJNBBFF", "0"));
            double counter = Double.parseDouble(user.optString("counterPoint", "0"));
            if (friend == null || friend == user || amount <= 0 || amount > counter) {
                return AccountEndpoints.success("false");
            }
            user.put("counterPoint", AccountEndpoints.amount(counter - amount));
            friend.put("counterPoint", AccountEndpoints.amount(Double.parseDouble(friend.optString("counterPoint", "0")) + amount));
            return AccountEndpoints.success("true");
        });
        // ListOffreActivity and the wallet: a user found by the referral code or the special code
        endpoints.put("SFVSDR5GV4BGTD3FGF6TBVGT", (call, state) -> {
            JSONObject user = FriendEndpoints.withCode(state, call.body.optString("SDC54XEFRBGVF").trim());
            return user == null ? AccountEndpoints.success("false") : FriendEndpoints.profile(user);
        });
        // acticitefriendslist.sendRequestToConvert: points, login date; diamonds at the rate of
        // the data file, and the suspect packages for the integrity check that follows
        endpoints.put("SQW5V44HT01YJ5OLU01GRRZD", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "AQ482D2D52S696D5");
            if (ended != null) {
                return ended;
            }
            long points = Long.parseLong(call.body.optString("MP785EZERZERFDF", "0"));
            if (points <= 0 || !AccountEndpoints.pay(user, "userMontantPoint", points)) {
                return AccountEndpoints.success("false");
            }
            double rate = Double.parseDouble(state.settings.getJSONObject("currency").getString("pointToDiamond"));
            AccountEndpoints.pay(user, "userMontant", -points * rate);
            return AccountEndpoints.amounts(user).put("packages", state.settings.getJSONArray("packages"));
        });
        // acticitefriendslist.postHistorique: user id, the friend's referral code, points, login
        // date, device id; the transfer goes on both users' history
        endpoints.put("VRF87KI5421W5S4ZD54FRGHY", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("GF52H4FC2F85ERFV87RF"));
            JSONObject ended = AccountEndpoints.ended(call, user, "UJDF57SESDCECD");
            if (ended != null) {
                return ended;
            }
            JSONObject friend = AccountEndpoints.userWith(state, "userCodeParrainage", call.body.optString("GDF4SE5DFZQE0SD1E4CF"));
            if (friend == null || friend == user) {
                return new JSONObject().put("message", "لا يوجد مستخدم بهذا الرمز");
            }
            double points = Double.parseDouble(call.body.optString("UDG4FSDC5875D2S01E8", "0"));
            if (points <= 0 || !AccountEndpoints.pay(user, "userMontantPoint", points)) {
                return new JSONObject().put("message", "رصيدك غير كافي");
            }
            AccountEndpoints.pay(friend, "userMontantPoint", -points);
            history(user, "send", friend, points);
            history(friend, "receive", user, points);
            return AccountEndpoints.amounts(user);
        });
        // InfoCarteActivity.postCarteInfo: card type, amount, number, name on the card, login date
        endpoints.put("JISQUNEZDF470D54D8E7H0G1", (call, state) -> cashOut(call, state, new JSONObject()
                .put("type", call.body.optString("DKLFGJIEGJFEGFERGER")).put("montant", call.body.optString("VY586KL557LKJKJ"))
                .put("number", call.body.optString("II65651GHJ5GH5J1")).put("name", call.body.optString("FGH545FGH5FGH54FG")), "UJ55Z52S224F552RE"));
        // InfoCarteActivity.postCarteInfoZain: type, amount, login date, the number and/or the
        // receipt's URL (uploadImageZain)
        endpoints.put("NTY4ZQ2S0Q5454ZZD01XY8R0", (call, state) -> cashOut(call, state, new JSONObject()
                .put("type", call.body.optString("D85D265D26565")).put("montant", call.body.optString("U52Z52PP55ZE2D5"))
                .put("number", call.body.optString("ERRF8T6Z55F2ED5RF")).put("image", call.body.optString("AZ25SEF55Z36ZR8")), "B18S544N8SDRUSD"));
        // InfoCarteActivity.uploadFile (Retrofit uploadImageZain): the receipt; the reply is its URL
        endpoints.put("IBDYAFU4MIJYB0HNKTBTTP80", (call, state) -> JSONObject.quote(call.keep("AYTSYJGUKZED", state)));
    }

    /** The user and the rates, which the counter screen stores as a sign-in does. */
    private static JSONObject session(State state, JSONObject user) throws JSONException {
        return new JSONObject().put("user", AccountEndpoints.userTel(user)).put("currency", state.settings.getJSONObject("currency"));
    }

    /** Adds what the user's counter earns in a day, as the counter screen and the offers read it. */
    private static JSONObject counter(JSONObject user, JSONObject reply) throws JSONException {
        return reply.put("pointAmountCounter", user.optString("counterPoint", "0")).put("diamondAmountCounter", user.optString("counterDiamond", "0"));
    }

    /** Puts a transfer first on the user's points history. */
    private static void history(JSONObject user, String type, JSONObject other, double points) throws JSONException {
        JSONArray entries = new JSONArray().put(new JSONObject().put("type", type).put("nomprenom", other.getString("userNom"))
                .put("codeparrainageSpecial", other.getString("userCodeParrainageSpecial"))
                .put("montant", AccountEndpoints.amount(points)).put("created_at", AccountEndpoints.now()));
        JSONArray old = AccountEndpoints.list(user, "historiques");
        for (int i = 0; i < old.length(); i++) {
            entries.put(old.get(i));
        }
        user.put("historiques", entries);
    }

    /**
     * A cash-out request: at least the data file's minimum, paid with points; it is kept on the
     * user ("cashOuts") to be paid out by hand.
     */
    private static JSONObject cashOut(Call call, State state, JSONObject request, String dateKey) throws JSONException {
        JSONObject user = state.users.get(call.param);
        JSONObject ended = AccountEndpoints.ended(call, user, dateKey);
        if (ended != null) {
            return ended;
        }
        double points = Double.parseDouble(request.optString("montant", "0"));
        double minimum = Double.parseDouble(state.settings.getJSONObject("currency").getString("currencyMin"));
        if (points < minimum || !AccountEndpoints.pay(user, "userMontantPoint", points)) {
            return AccountEndpoints.success("false");
        }
        AccountEndpoints.list(user, "cashOuts").put(request.put("created_at", AccountEndpoints.now()).put("state", "pending"));
        return AccountEndpoints.amounts(user);
    }
}
