package standin.backend;

import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;

import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.core.CometChat;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the friends and of the private chat (see Backend): the relation with another user
 * (the users' popups, a room's too), sending, answering and counting invitations, the lists of
 * friends and of invitations, removing a friend, the chat partner's profile and reading a private
 * chat. Friends and invitations are kept on the users of State ("friends", "invitations"). The
 * private messages go through CometChat (stubs/lib/com/cometchat), where reading a chat marks it
 * read for its reader, as the server does there on the reader's behalf.
 */
final class FriendEndpoints {

    private FriendEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // the relation with a user (by code): the chat screen and the users' popups; a room's popup
        endpoints.put("GDGF4B52HR4Y2J52UWJ52UAZ", (call, state) -> relation(call, state, "KIJHG5F4DS5QC", "SGH51K42G0RD"));
        endpoints.put("AQWQA524XS4ZDCE55I4LMO5R", (call, state) -> relation(call, state, "QDS5F4ZE53RG", "Q5C45FDEFRV"));
        // a popup's invitation: user id, the invited user's code
        endpoints.put("POILJI9J546J56NJ8NJHJNHJ", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("C5FDE4RG5T"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject other = userWith(state, "userCodeParrainage", call.body.optString("WXSCE5FTHGT"));
            if (other == null || other == user || !ami(user, other).equals("false")) {
                return success("false");
            }
            list(other, "invitations").put(code(user));
            return success("true");
        });
        // FriendInvitationRoom.answerInvitation: user id, the inviter's code, "true" (accept) or "false"
        endpoints.put("X5PCFD00EFMCLFEBW4984BEV", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("9K9BINFDNBQ2W"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject other = userWith(state, "userCodeParrainage", call.body.optString("W9EG01LDPJ60X"));
            if (other == null || !remove(list(user, "invitations"), code(other))) {
                return success("false");
            }
            if (call.body.optString("MW670CK8UR3SS").equals("true")) {
                list(user, "friends").put(code(other));
                list(other, "friends").put(code(user));
            }
            return success("true");
        });
        // removing a friend (a popup, FriendInvitationRoom): the friend's special code, user id, app token
        endpoints.put("Q5Q4XDEZ5FC4RTHJOLIUYTEV", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("SXD5SE4FRGTH"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject other = userWith(state, "userCodeParrainageSpecial", call.body.optString("CDX4SDFRGVRTG"));
            if (other == null || !remove(list(user, "friends"), code(other))) {
                return success("false");
            }
            remove(list(other, "friends"), code(user));
            return success("true");
        });
        // FriendInvitationRoom.getListUsers: the friends, and the users whose invitation waits
        endpoints.put("DR7ILFKOAML4398YFL94Q8EB", (call, state) -> users(call, state, "friends"));
        endpoints.put("18T778E8TEOIGG53D5DBXP3O", (call, state) -> users(call, state, "invitations"));
        // AcceuilActivity.getCountInvit: the invitations waiting, the badge, the special code
        endpoints.put("QDFVD542TBH0QZD5ZSASTONJ", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            return ended != null ? ended : new JSONObject().put("countInv", list(user, "invitations").length())
                    .put("badge", user.getString("badge")).put("codeparrainageSpecial", user.getString("userCodeParrainageSpecial"));
        });
        // ChattingPrivateActivity.getUserById: the partner's code; for the user of the session
        endpoints.put("GJN52UYJ4HBFT7U5621F5E1D", PostEndpoints.signedIn((call, state, user, code) -> {
            JSONObject other = userWith(state, "userCodeParrainage", call.body.optString("ZDSCDES21FGTB"));
            return other == null ? success("false") : profile(other);
        }));
        // ChattingPrivateActivity.markeMessageCommeLue: the partner's code, the reader's code
        endpoints.put("FRVEZFR1HY5R2QSZE78ZER", PostEndpoints.byCode("JNHBGVFCQ6S5R", (call, state, user, code) -> {
            // on the reader's behalf: a login on this thread holds for this thread only
            CometChat.login(code, state.settings.getString("chatAuthKey"), null);
            CometChat.markConversationAsRead(call.body.optString("ERJKCNXSKLJIFR"), CometChatConstants.RECEIVER_TYPE_USER, null);
            return success("true");
        }));
    }

    /**
     * "ami": "true" (friends), "En cours" (an invitation waits, either way) or "false"; "block": the
     * other's account is banned; "signal": the user has reported the other ("signals").
     */
    private static JSONObject relation(Call call, State state, String userKey, String otherKey) throws JSONException {
        JSONObject user = state.users.get(call.body.optString(userKey));
        JSONObject ended = ended(call, user, null);
        if (ended != null) {
            return ended;
        }
        JSONObject other = userWith(state, "userCodeParrainage", call.body.optString(otherKey));
        // a room's seat names its user by the code without its first 4 characters
        other = other != null ? other : CommentEndpoints.withShortCode(state, call.body.optString(otherKey));
        if (other == null) {
            return success("false");
        }
        return new JSONObject().put("ami", ami(user, other)).put("block", other.optInt("block") > 0 ? "true" : "false")
                .put("signal", has(list(user, "signals"), code(other)) ? "true" : "false")
                .put("codeparrainage", code(other)).put("codeparrainageSpecial", other.getString("userCodeParrainageSpecial"));
    }

    private static String ami(JSONObject user, JSONObject other) throws JSONException {
        if (has(list(user, "friends"), code(other))) {
            return "true";
        }
        return has(list(other, "invitations"), code(user)) || has(list(user, "invitations"), code(other)) ? "En cours" : "false";
    }

    /** The users whose codes the user of the path holds under key: {data: [profile...]}. */
    private static JSONObject users(Call call, State state, String key) throws JSONException {
        JSONObject user = state.users.get(call.param);
        JSONObject ended = ended(call, user, null);
        if (ended != null) {
            return ended;
        }
        JSONArray data = new JSONArray(), codes = list(user, key);
        for (int i = 0; i < codes.length(); i++) {
            data.put(profile(userWith(state, "userCodeParrainage", codes.getString(i))));
        }
        return new JSONObject().put("data", data);
    }

    /** A user as the lists of friends and invitations, the chat partner's profile, the users' search and a room's admins and blocked users show them. */
    static JSONObject profile(JSONObject user) throws JSONException {
        return new JSONObject().put("nomprenom", user.getString("userNom")).put("image", user.getString("userImage"))
                .put("codeparrainage", code(user)).put("badge", user.getString("badge"))
                .put("codeparrainageSpecial", user.getString("userCodeParrainageSpecial"));
    }

    /** The user with this referral code, plain or special; null when none. */
    static JSONObject withCode(State state, String code) {
        JSONObject user = userWith(state, "userCodeParrainage", code);
        return user != null ? user : userWith(state, "userCodeParrainageSpecial", code);
    }

    static String code(JSONObject user) throws JSONException {
        return user.getString("userCodeParrainage");
    }

    static boolean has(JSONArray codes, String code) throws JSONException {
        return indexOf(codes, code) >= 0;
    }

    /** Takes the code out of the list; false when it was not there. */
    static boolean remove(JSONArray codes, String code) throws JSONException {
        int index = indexOf(codes, code);
        return index >= 0 && codes.remove(index) != null;
    }

    private static int indexOf(JSONArray codes, String code) throws JSONException {
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getString(i).equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
