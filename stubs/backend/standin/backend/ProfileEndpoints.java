package standin.backend;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the profile's own jobs (see Backend): the display name and the photo, the Facebook
 * link, the terms of use and the account deletion, the ban's reason; and Facebook's Graph "me"
 * (graph.facebook.com, mapped to the stand-in like the app's hosts), which answers for the
 * Facebook accounts of the data file's "facebook" ({id, name, accessToken}): the phone plays the
 * Facebook app, which hands the app one of those tokens. They answer from State.users.
 */
final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // profilActivity.saveNewName: the name, login date
        endpoints.put("E5F45DE4FR5GTRG4T5H4MPHYA", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "QOG54R20QS5Z");
            if (ended != null) {
                return ended;
            }
            user.put("userNom", call.body.getString("MP43RF3XSQFE"));
            return new JSONObject().put("nomprenom", user.getString("userNom"));
        });
        // profilActivity.uploadFile (Retrofit multipart): the user id (signed) and the picture
        endpoints.put("9J7CT34LXZOELKGFUL3OOLC2", (call, state) -> {
            JSONObject user = state.users.get(call.fields.get("userId"));
            JSONObject ended = AccountEndpoints.ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            String image = call.keep("image", state);
            if (image == null) {
                return AccountEndpoints.success("false");
            }
            user.put("userImage", image);
            return new JSONObject().put("image", image);
        });
        // profilActivity.sendRequestToUpdateFacebook: the Facebook id, login date; an id that
        // another account holds is refused
        endpoints.put("VTJUMPJUFRDSZ50XQ1XSZDFR", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, "DD0S21CF45RF");
            if (ended != null) {
                return ended;
            }
            JSONObject holder = AccountEndpoints.userWith(state, "userIdFacebook", call.body.getString("DC54FVGTRFEDDZ"));
            if (holder != null && holder != user) {
                return AccountEndpoints.success("false");
            }
            user.put("userIdFacebook", call.body.getString("DC54FVGTRFEDDZ"));
            return new JSONObject().put("IDfacebook", user.getString("userIdFacebook"));
        });
        // profilActivity.clickToDeleteFacebookClickListener
        endpoints.put("RZKCJBSKJCHNJKHNDJCNFJKR", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            user.put("userIdFacebook", "");
            return AccountEndpoints.success("true");
        });
        // TermOfUseActivity.putConditionUserById: the terms version accepted
        endpoints.put("QHJK4K540Z17ZS24FGYHJKIUY", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = AccountEndpoints.ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            user.put("userConfirmCondition", call.body.getString("GVSXHVDCHDCBR"));
            return new JSONObject().put("confirmCondition", user.getString("userConfirmCondition"));
        });
        // TermOfUseActivity.sendContactRequest: referral code, name; the request is kept on the
        // user ("deletionRequested", its date) for the admins
        endpoints.put("EDKFJCDJRFCHCFF2578EDCZS", PostEndpoints.byCode("FBDDGVHNBF", (call, state, user, code) -> {
            user.put("deletionRequested", AccountEndpoints.now());
            return AccountEndpoints.success("true");
        }));
        // BloquageActivity.getRaisonBlock: referral code; the reason kept with the ban ("blockReason")
        endpoints.put("HTGRFEDZSCDVFRGTHYGBLIK", (call, state) -> {
            JSONObject user = AccountEndpoints.userWith(state, "userCodeParrainage", call.body.optString("HBHBGJHVGFCT"));
            return new JSONObject().put("block_data", user == null || user.optInt("block") <= 0 ? "" : user.optString("blockReason"));
        });
        // Graph's settings of the Facebook app, which the SDK asks for at its start ("app", and
        // "app/mobile_sdk_gk"): the data file's "facebookApp"
        endpoints.put("app", (call, state) ->
                state.settings.getJSONObject("facebookApp").getJSONObject(call.param.isEmpty() ? "settings" : call.param));
        // Graph's "me" (GraphRequest.newMeRequest): the account of the access token
        endpoints.put("me", (call, state) -> {
            JSONObject account = AccountEndpoints.item(state.settings.getJSONArray("facebook"), "accessToken",
                    String.valueOf(call.request.getRequestUrl().queryParameter("access_token")));
            if (account == null) {
                return new MockResponse().setResponseCode(400).setHeader("Content-Type", "application/json")
                        .setBody(new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                                .put("type", "OAuthException").put("code", 190)).toString());
            }
            return new JSONObject().put("id", account.getString("id")).put("name", account.getString("name"));
        });
    }
}
