package standin.backend;

import static standin.backend.AccountEndpoints.amounts;
import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the delegates' screens (see Backend): the list of delegates, "am I a delegate" with
 * the price of applying, and the application, paid with points. The delegates are the data file's
 * "delegates" (a delegate's "userId" names the user who is one) and those who applied here; the
 * price is the data file's "delegatePrice".
 */
final class DelegateEndpoints {

    private DelegateEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // ListDelegateActivity.getAllDelegate
        endpoints.put("PNA1PQWNDQ01EWF51AMMCTOO", (call, state) -> new JSONObject().put("delegates", state.settings.getJSONArray("delegates")));
        // ChoixDelegateActivity.checkIsDelegate: the device id; a delegate gets their own record,
        // anyone else "success" "false" and the price of applying
        endpoints.put("BC1VDS4FR4E2HY5TU0Q1Z4A5", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject delegate = delegateOf(state, user);
            return delegate != null ? delegate : success("false").put("prix_delegate", state.settings.getString("delegatePrice"));
        });
        // AddDelegateActivity.sendRequestDelegation: name, country, city, phone, address, referral
        // code, login date; paid with points, the user is a delegate at once
        endpoints.put("VERYOZIUXF77G0F3DE1F470F", (call, state) -> {
            JSONObject user = userWith(state, "userCodeParrainage", call.body.optString("ZEDSFCVCGF652ERDF"));
            JSONObject ended = ended(call, user, "AEZDS8965EZD658EZ5DF");
            if (ended != null) {
                return ended;
            }
            if (delegateOf(state, user) != null || !pay(user, state.settings.getLong("delegatePrice"))) {
                return success("false");
            }
            state.settings.getJSONArray("delegates").put(new JSONObject().put("userId", user.getString("userId"))
                    .put("codeparrainageSpecial", user.getString("userCodeParrainageSpecial")).put("name", call.body.optString("PM14V25D6D665D65"))
                    .put("country", call.body.optString("AE81SD568SD536SD")).put("city", call.body.optString("MP5DS654QD45Z2SD"))
                    .put("phoneNumber", call.body.optString("NBVC87EDF85EDC85D")).put("address", call.body.optString("NBGFD854ZED5VFDZ3"))
                    .put("remark", JSONObject.NULL));
            return amounts(user);
        });
    }

    private static JSONObject delegateOf(State state, JSONObject user) throws JSONException {
        JSONArray delegates = state.settings.getJSONArray("delegates");
        for (int i = 0; i < delegates.length(); i++) {
            if (delegates.getJSONObject(i).optString("userId").equals(user.getString("userId"))) {
                return delegates.getJSONObject(i);
            }
        }
        return null;
    }
}
