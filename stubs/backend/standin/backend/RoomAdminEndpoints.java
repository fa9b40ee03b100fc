package standin.backend;

import static standin.backend.AccountEndpoints.amounts;
import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.item;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;
import static standin.backend.FriendEndpoints.profile;
import static standin.backend.FriendEndpoints.remove;
import static standin.backend.RoomEndpoints.has;

import com.cometchat.chat.core.CometChat;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of a room's administration, from the room's option menu (see Backend): its admins and
 * super-admins, blocking and unblocking, taking a member out of the room (a kick, or the member's
 * own leaving), the background themes (the data file's "roomThemes", paid with diamonds), the
 * password, the picture, and the micro offers (the data file's "microOffers", paid with points).
 * They change the room's keys of State.chatRooms. Rights come from the room: its owner may do all;
 * its "superAdmins" may also change the background and the password, its "admins" block, unblock and
 * take out members who are not admins; anyone else is refused ("success" "false").
 */
final class RoomAdminEndpoints {

    private RoomAdminEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // RoomAdminActivity.getListAdminRoom: the room's id, the user's code
        endpoints.put("EYGSNO0FRNZRVCMA0DY5IBP1", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("MNXIFV2YN8VEB"));
            JSONObject refused = refused(call, state, room, call.body.optString("181GDWO0QX2XE"), "admins");
            if (refused != null) {
                return refused;
            }
            JSONArray data = new JSONArray(), admins = list(room, "admins");
            for (int i = 0; i < admins.length(); i++) {
                data.put(profile(userWith(state, "userCodeParrainage", admins.getString(i))).put("superAdmin", has(room, "superAdmins", admins.getString(i)) ? "true" : "false"));
            }
            return new JSONObject().put("data", data);
        });
        // RecycleListMemberRoomAdapter.addadmintoroom: the member, the room's id, the owner's code
        endpoints.put("TRBCJDOMDHHRCVSQ5Z7X58ED", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("RHJBCSKCJXDNUI"));
            String member = call.body.optString("IMLBDVSZQDSXE");
            JSONObject refused = refused(call, state, room, call.body.optString("AQSKJNDHKHER"), null);
            if (refused != null || !has(room, "members", member) || member.equals(room.getString("owner")) || has(room, "admins", member)) {
                return refused != null ? refused : success("false");
            }
            list(room, "admins").put(member);
            return success("true");
        });
        // the admins' and members' adapters, deleteadmintoroom: the owner's code, the admin, the room's id
        endpoints.put("THKFVNHRHEJNHVUHJTLCJSER", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("DFRELVRGMLOGY"));
            String admin = call.body.optString("VFSKLJIOEDRF");
            JSONObject refused = refused(call, state, room, call.body.optString("ETYBFDSJHEZ"), null);
            if (refused != null || !remove(list(room, "admins"), admin)) {
                return refused != null ? refused : success("false");
            }
            remove(list(room, "superAdmins"), admin);
            return success("true");
        });
        // RecycleListAdminRoomAdapter.setSuperAdminToRoom: the owner's code, an admin, the room's id
        endpoints.put("RGVFKSDCWJNKNSCKLDSNCLEF", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("RHJBCSKCJXDNUI"));
            String admin = call.body.optString("IMLBDVSZQDSXE");
            JSONObject refused = refused(call, state, room, call.body.optString("AQSKJNDHKHER"), null);
            if (refused != null || !has(room, "admins", admin) || has(room, "superAdmins", admin)) {
                return refused != null ? refused : success("false");
            }
            list(room, "superAdmins").put(admin);
            return success("true");
        });
        // RecycleListAdminRoomAdapter.removeSuperAdminToRoom: the owner's code, the super-admin, the room's id
        endpoints.put("UJHOBKGMDOJSDVKNHFERZSF4", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("DFRELVRGMLOGY"));
            JSONObject refused = refused(call, state, room, call.body.optString("ETYBFDSJHEZ"), null);
            return refused != null ? refused : success(remove(list(room, "superAdmins"), call.body.optString("VFSKLJIOEDRF")) ? "true" : "false");
        });
        // RecycleListMemberRoomAdapter.blockUser, RoomChattingActivity.blockUser: the admin's code,
        // the member, the room's id. The member is taken out and refused entry from then on.
        endpoints.put("TSQ01SAA547D58F786HYRAZS", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("OIJUBVNKEXq"));
            String member = call.body.optString("THJKDFJNHKSG");
            JSONObject refused = refused(call, state, room, call.body.optString("EDJKFNHRKNH"), "admins");
            if (refused != null || !mayTakeOut(room, call.body.optString("EDJKFNHRKNH"), member) || has(room, "blocked", member)) {
                return refused != null ? refused : success("false");
            }
            takeOut(room, member);
            kick(room, member);
            list(room, "blocked").put(member);
            return success("true");
        });
        // ListBlockUserActivity.getListBlockUser: the room's id, the user's code
        endpoints.put("OGZ6X9XISKQBDLQKHJADD2NY", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("KFWQP47L7A8VO"));
            JSONObject refused = refused(call, state, room, call.body.optString("06LEHU15BT1FY"), "admins");
            if (refused != null) {
                return refused;
            }
            JSONArray data = new JSONArray(), blocked = list(room, "blocked");
            for (int i = 0; i < blocked.length(); i++) {
                data.put(profile(userWith(state, "userCodeParrainage", blocked.getString(i))));
            }
            return new JSONObject().put("data", data);
        });
        // ListBlockUserActivity.unblockUser: the admin's code, the blocked user, the room's id
        endpoints.put("SAWSJ49RIF9SHE02J9YKR5WG", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("CZIS04LG657QQ"));
            JSONObject refused = refused(call, state, room, call.body.optString("LBDMVSIVTZCEZ"), "admins");
            return refused != null ? refused : success(remove(list(room, "blocked"), call.body.optString("P33CULJM7Y6JY")) ? "true" : "false");
        });
        // a member out of the room (RecycleListMemberRoomAdapter and RoomChattingActivity's
        // deleteMemberByAdmin: a kick; RoomChattingService.deleteMemberByAdminWithAlert: the user
        // leaves, and is both codes): the room's id, the member, the user's code
        endpoints.put("BNH0DC5FEASWIYYG0XFDG12R", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("TGCDS012SF4RG"));
            String member = call.body.optString("JZDNKLCDEJLIJTG"), by = call.body.optString("RFCGBDJGJDHRY");
            JSONObject refused = refused(call, state, room, by, member.equals(by) ? "members" : "admins");
            if (refused != null || !member.equals(by) && !mayTakeOut(room, by, member)) {
                return refused != null ? refused : success("false");
            }
            takeOut(room, member);
            if (!member.equals(by)) {
                kick(room, member);
            }
            return success("true");
        });
        // RoomBackgroundActivity.getListTheme: the themes of the data file, as {id, image, prix}
        endpoints.put("HAHMMVAFI8B6F58M0EZMFJLC", (call, state) -> state.settings.getJSONArray("roomThemes"));
        // CustomRoomThemeAdapter.buyThemeRoom: the user's id and code, the room's id, the theme's id,
        // login date; paid with diamonds, the theme becomes the room's background
        endpoints.put("IKOLJPHLGJXNZ548SZDS0E", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("UTIOGJVCJEDGT"));
            JSONObject ended = ended(call, user, "GVGdxdszFDCZs");
            if (ended != null) {
                return ended;
            }
            JSONObject room = state.chatRooms.get(call.body.optString("GBQAZSXMLDEFR"));
            JSONObject theme = item(state.settings.getJSONArray("roomThemes"), call.body.optString("RUI0XD52EZZD"));
            if (theme == null || refused(call, state, room, user.getString("userCodeParrainage"), "superAdmins") != null
                    || !pay(user, "userMontant", theme.getDouble("prix"))) {
                return success("false");
            }
            room.put("background", theme.getString("image"));
            return amounts(user).put("theme", theme.getString("image"));
        });
        // UpdatePasswordActivity.updatePassword: the user's code, the room's id, the password ("": none)
        endpoints.put("VA1HNO2RUFTSG7DBY915WPE1", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("G3IVN8I1N6M1A"));
            JSONObject refused = refused(call, state, room, call.body.optString("4OLVJWD8RWBL8"), "superAdmins");
            if (refused != null) {
                return refused;
            }
            room.put("password", call.body.optString("9DW5XDXZ31M9G"));
            return success("true");
        });
        // UpdateImageRoomActivity.uploadFile (Retrofit uploadImageRoom): roomId, codeParrainage, the picture
        endpoints.put("DR9JRCHZPK6CX7FWHX2NZMBY", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.fields.getOrDefault("roomId", ""));
            JSONObject refused = refused(call, state, room, call.fields.getOrDefault("codeParrainage", ""), null);
            String image = refused == null ? call.keep("Y6I6WWRMUYLLK", state) : null;
            if (image == null) {
                return refused != null ? refused : success("false");
            }
            room.put("image", image);
            return new JSONObject().put("image", image);
        });
        // ListOfferMicroActivity.getOfferData: the room's id, the user's code; the offers' prices and
        // the room's seats ("micro") when it has an offer
        endpoints.put("OLKIJUHGFCQSDC54D5FIJ", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("TEKFDJNCKLJR"));
            JSONObject prices = state.settings.getJSONObject("microOffers");
            JSONObject offers = new JSONObject().put("priceOfferFor", prices.getString("4")).put("priceOfferEight", prices.getString("8"));
            return room == null || !room.has("offer") ? offers : offers.put("micro", room.getString("offer"));
        });
        // ListOfferMicroActivity.confirmBuyMicroOffer: login date, "4" or "8", the room's id, the
        // user's id; the owner buys more seats than the room has, paid with points
        endpoints.put("POIUYTRXSQ3564EFF5DRT", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("FCSDSFVGTBH"));
            JSONObject ended = ended(call, user, "EE2R1FCSE5R45T");
            if (ended != null) {
                return ended;
            }
            JSONObject room = state.chatRooms.get(call.body.optString("HDBXJHBDJER"));
            String offer = call.body.optString("BDHCBEDBHBR");
            JSONObject prices = state.settings.getJSONObject("microOffers");
            if (!prices.has(offer) || refused(call, state, room, user.getString("userCodeParrainage"), null) != null
                    || Integer.parseInt(offer) <= Integer.parseInt(room.optString("offer", "0")) || !pay(user, prices.getLong(offer))) {
                return success("false");
            }
            room.put("offer", offer);
            return amounts(user);
        });
    }

    /**
     * The answer that refuses a call of this user on this room, or null when it may go on: the
     * session's or ban's (AccountEndpoints.ended), else "success" "false" when the room is not
     * there or the user is not its owner nor among its list under rank (null: the owner only).
     */
    private static JSONObject refused(Call call, State state, JSONObject room, String code, String rank) throws JSONException {
        JSONObject ended = ended(call, userWith(state, "userCodeParrainage", code), null);
        if (ended != null) {
            return ended;
        }
        boolean allowed = room != null && (room.getString("owner").equals(code) || rank != null && has(room, rank, code));
        return allowed ? null : success("false");
    }

    /** Whether this owner or admin may take this member out: never the owner, an admin only by the owner. */
    private static boolean mayTakeOut(JSONObject room, String by, String member) throws JSONException {
        return has(room, "members", member) && !member.equals(room.getString("owner"))
                && (by.equals(room.getString("owner")) || !has(room, "admins", member));
    }

    /** Takes the member out of the room's admins, members and seats (the members hear of a seat left). */
    private static void takeOut(JSONObject room, String member) throws JSONException {
        remove(list(room, "admins"), member);
        remove(list(room, "superAdmins"), member);
        InRoomEndpoints.leave(room, member);
    }

    /**
     * Kicks the member out of the room's CometChat group as the real server does: from a thread of
     * its own, as the owner (the group's admin). The group tells its members and the one kicked,
     * whom RoomChattingService sends out of the room. One who is not in the group stays out.
     */
    private static void kick(JSONObject room, String member) throws JSONException {
        String owner = room.getString("owner"), group = room.getString("id");
        Thread thread = new Thread(() -> {
            CometChat.login(owner, null, null);
            CometChat.kickGroupMember(member, group, null);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
