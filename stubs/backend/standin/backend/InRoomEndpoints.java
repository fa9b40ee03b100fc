package standin.backend;

import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.item;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;
import static standin.backend.FriendEndpoints.code;
import static standin.backend.RoomEndpoints.has;
import static standin.backend.RoomEndpoints.seat;
import static standin.backend.RoomEndpoints.seats;

import com.cometchat.chat.constants.CometChatConstants;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the room screen once the user is in (see Backend): the seats ("micros": taken, left,
 * opened, closed), the chat turned off and on, the game's price, the favourites, gifts to one member
 * or to all, the music playlist, the top users, the other rooms left behind on entering one, the
 * jump to another room from a gift's banner, and the ban for a phone clock that is not automatic
 * (leaving a room is RoomAdminEndpoints'). They answer from
 * State.chatRooms (the keys of a room there; here also "gamePrice", "playlist": {id, name, url} the
 * tracks, "playing": the id of the track being played, "paused") and State.users ("gifts": what the
 * user has given, in points and diamonds, which ranks the top users). What the real server tells a
 * room's members goes as the custom or text messages of "app_system" to the room's CometChat group
 * (tell), as RoomChattingService's listener reads them. The owner, the room's admins and the app's
 * super users run the room (rules).
 */
final class InRoomEndpoints {
    /** The endpoints of seat 1 to 8 (RoomChattingActivity.joinDeclineMicro1..8). */
    private static final String[] SEATS = {"QWUHBTPOZNJNXSF7E54RT", "HYDC458X4SFD45RENHHNX", "UHBDSFTR5G4B8GR56UJXS",
            "CRGVFRBLMPKJDXZASZZSR", "MPF5D6CX59E5F9T5JFZE5", "VCVFBOLPMZS5S45S604GY", "QERCDFTGJUIKMPR5CS458", "JKIJHGFDS54Z878ECRFTG"};
    private static final String[] CATALOGUES = {"faible", "moyen", "cher"};

    /** What a room's member does: the room (null: none) and the user of the session. */
    private interface Act {
        Object answer(Call call, State state, JSONObject room, JSONObject user) throws JSONException;
    }

    private InRoomEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // a seat: the room, the user's code, and what the seat is to hold: the user's code without
        // its first 4 characters (a member takes an open one, who runs the room a closed one too;
        // one seat a user) or "_" (leaving it, which closes it). The seats, with the meeting when done.
        for (int i = 0; i < SEATS.length; i++) {
            int number = i + 1;
            endpoints.put(SEATS[i], act("NBVSDRGRTTE", "OIUJTYHGDVF", (call, state, room, user) -> {
                String code = code(user), seat = seat(room, number);
                boolean leaving = call.body.optString("HEDBSHJEKHD").equals("_"), free = seat.equals("a") || seat.equals("_") && rules(room, user);
                if (leaving ? !seat.equals(code) : !free || seated(room, code) || !has(room, "members", code)) {
                    return new JSONObject().put("roomAttribute", seats(state, room)).put(leaving ? "success" : "microOccupe", "false");
                }
                sit(room, number, leaving ? "_" : code);
                return new JSONObject().put("roomAttribute", seats(state, room).put("meet_id", "meet-" + room.getString("id")));
            }));
        }
        // openMicro: the room, the user's code, the seat; who runs the room opens a closed one
        endpoints.put("REFCNNQXKSZLKLEKCRFCP", act("SWQZJNEKJCR", "BGFBGCBJURZ", (call, state, room, user) -> {
            int number = call.body.optInt("CSDVFGHYJUNB");
            if (number < 1 || number > 8 || !rules(room, user) || !seat(room, number).equals("_")) {
                return success("false");
            }
            sit(room, number, "a");
            return new JSONObject().put("roomAttribute", seats(state, room));
        }));
        // declineMicro: the room, the user's code, the seat. One's own seat is left, who runs the
        // room closes any other; someone else's seat is named to the others.
        endpoints.put("HYIHGFDSXWSZX454CD8RT", act("UYGFVCNJJDE", "TGVCDEFGHYH", (call, state, room, user) -> {
            int number = call.body.optInt("UJYHTGFCDSA");
            String seat = number < 1 || number > 8 ? "_" : seat(room, number);
            if (!seat.equals(code(user)) && !(rules(room, user) && !seat.equals("_"))) {
                JSONObject sitter = userWith(state, "userCodeParrainage", seat);
                return sitter == null ? success("false") : new JSONObject().put("codeparrainageInMicro", seat)
                        .put("nomprenomInMicro", sitter.getString("userNom")).put("imageInMicro", sitter.getString("userImage"));
            }
            sit(room, number, "_");
            return new JSONObject().put("roomAttribute", seats(state, room));
        }));
        // the chat closed and opened to the members: the room, the user's code
        endpoints.put("SWIY1D47E1Q74QA87R07TSDE", act("HTNFJKKJDHRH", "UHJVNDJKSEUR", (call, state, room, user) -> chat(room, user, "false")));
        endpoints.put("OPMNHBGVFCDQMY69TYHAZQ58", act("HTNFJKKJDHRH", "UHJVNDJKSEUR", (call, state, room, user) -> chat(room, user, "true")));
        // the room game's price: read (the room), set with the game opened (the room, the user's code, the price)
        endpoints.put("JYHTGRFEDSOJXDJDFCKED", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("PMHCDFZSD"));
            return room == null ? success("false") : new JSONObject().put("gamePrice", room.getString("gamePrice"));
        });
        endpoints.put("QJUGTFVEDSZAOHFBTGV2Z", act("PMHCDFZSD", "SXVR4F5G58HY", (call, state, room, user) -> {
            if (!rules(room, user) || !call.body.optString("CDHFDEFETPZO").matches("\\d+")) {
                return success("false");
            }
            room.put("gamePrice", call.body.getString("CDHFDEFETPZO")).put("game", "opened");
            return success("true");
        }));
        // the room among the user's favourites, added and taken out: the user's code, the room
        endpoints.put("VNBVTVFRJPSDEQORF54204SZ", act("QACEFFRGKIJUY", "EZRZKLFCGJTT", (call, state, room, user) -> {
            if (!has(room, "favourites", code(user))) {
                list(room, "favourites").put(code(user));
            }
            return success("true");
        }));
        endpoints.put("CFGVE5G48K8P7HY5GQ4ZGYTG", act("SXCBDHRTGGTYH", "HYGVFCD014FR", (call, state, room, user) ->
                success(FriendEndpoints.remove(list(room, "favourites"), code(user)) ? "true" : "false")));
        // a gift to one member (the user's id in the path) and to several (the members' codes)
        endpoints.put("UYGDFSCX2Z57Q87A7A8Q7Z", (call, state) -> give(call, state, new JSONArray().put(call.body.optString("id_friend"))));
        endpoints.put("ZMKCPKFQSPEKVFP25D4548", (call, state) -> give(call, state, call.body.optJSONArray("list_member")));
        // ListTopUsersActivity, the room screen: the ten users who gave the most, the first one the user of the week
        endpoints.put("NYTBRVCDSXDGRTHNJUHG54", (call, state) -> {
            List<JSONObject> givers = new ArrayList<>();
            for (JSONObject user : state.users.values()) {
                if (user.optLong("gifts") > 0) {
                    givers.add(user);
                }
            }
            givers.sort(Comparator.comparingLong(user -> -user.optLong("gifts")));
            JSONArray top = new JSONArray();
            for (JSONObject user : givers.subList(0, Math.min(10, givers.size()))) {
                top.put(new JSONObject().put("name", user.getString("userNom")).put("image", user.getString("userImage"))
                        .put("codeparrainage", code(user)).put("badge", user.getString("badge"))
                        .put("codeparrainageSpecial", user.getString("userCodeParrainageSpecial")));
            }
            return top.length() == 0 ? new JSONObject().put("topUsers", top) : new JSONObject().put("topUsers", top).put("topWeek", top.get(0));
        });
        // checkUserInOtherRoom, on entering a room: the room, the user's code; the user leaves the others
        endpoints.put("OKJHGVFCWXFRR3R35CFE6GHY", act("IGVFTR24HY54JUI", "UJC01Q4ZDD52F", (call, state, room, user) -> {
            for (JSONObject other : state.chatRooms.values()) {
                if (other != room && (has(other, "members", code(user)) || seated(other, code(user)))) {
                    leave(other, code(user));
                }
            }
            return success("true");
        }));
        // a gift's banner: entering its room (as a tap in the rooms' lists, with the room's name,
        // owner, image and background), then its password
        endpoints.put("X1SQDF57H5GY7H5NJ8U7JHGY", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("RTDEVGTBGYU"));
            JSONObject answer = RoomEndpoints.enter(state, call.body.optString("RTDEVGTBGYU"), call.body.optString("FSZO7R41EYH"), null);
            return room == null ? answer : answer.put("name", room.getString("name")).put("owner", room.getString("owner"))
                    .put("image", room.getString("image")).put("background", room.getString("background"));
        });
        endpoints.put("YF0Z1E587D87ER5THUJZWAZDP", (call, state) -> RoomEndpoints.enter(state, call.body.optString("RTDEVGTBGYU"),
                call.body.optString("FSZO7R41EYH"), call.body.optString("SEHDJKHEDNBC")));
        // blockUserFromApp: every 50 messages, from a phone whose clock is not automatic (the room,
        // the user's code): the user is banned for the days of the data file
        endpoints.put("WDSQX8752DE7ZC8F78R7FFG7", PostEndpoints.byCode("EGTGVNTMQDE4R", (call, state, user, code) -> {
            JSONObject ban = state.values("WDSQX8752DE7ZC8F78R7FFG7");
            user.put("block", ban.getInt("isBlock")).put("blockReason", ban.getString("blockReason"));
            return new JSONObject().put("isBlock", ban.getInt("isBlock"));
        }));
        music(endpoints);
    }

    /**
     * The room's music: its playlist and the controls of who runs the room (start, pause, resume,
     * stop, play one track, remove one, add one), told to the members, whose players then play the
     * stream of the track (its URL, served by the stand-in) or stop.
     */
    private static void music(Map<String, Endpoint> endpoints) {
        // the playlist: the user's code, the room; "played", and the track being played "current"
        endpoints.put("GTUKDJHNKJSHKJHBXSKJUEUHR", act("HNXBSHBXSE", "YIRGDSCXSX", (call, state, room, user) -> {
            JSONArray tracks = new JSONArray(), playlist = list(room, "playlist");
            for (int i = 0; i < playlist.length(); i++) {
                JSONObject track = new JSONObject().put("name", playlist.getJSONObject(i).getString("name")).put("id", playlist.getJSONObject(i).getString("id"));
                tracks.put(playlist.getJSONObject(i).getString("id").equals(room.optString("playing")) ? track.put("current", "true") : track);
            }
            return new JSONObject().put("played", room.has("playing") ? "true" : "false").put("playList", tracks);
        }));
        // the stream being played (the room), "false" for none
        endpoints.put("SXBKJECHBKEJHR54B54TR4BTH", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("HVBHJHGUGUKH"));
            JSONObject track = room == null || room.has("paused") ? null : item(list(room, "playlist"), room.optString("playing"));
            return new JSONObject().put("streamPath", track == null ? "false" : track.getString("url"));
        });
        endpoints.put("UJHGFBDVFSCSEFVVV1C3E5AWZ", act("HNXBSHBXSE", "YIRGDSCXSX", (call, state, room, user) ->
                play(room, user, list(room, "playlist").length() == 0 ? null : list(room, "playlist").getJSONObject(0).getString("id"))));
        endpoints.put("IYUVJCSNJKSQNJXHBRHRCF545", act("FVDETVGRTB", "OLJHBGFVCXE", (call, state, room, user) ->
                play(room, user, room.has("playing") ? call.body.optString("JXGBSHHGEC") : null)));
        endpoints.put("GTIFVNKLNDCKLJNEKNDHRUTGB", act("YUJHGDFSEDC", "OUKIJHGECDE", (call, state, room, user) -> play(room, user, room.optString("playing"))));
        endpoints.put("SXUJLOMPYHGGFVFXERTFDRSI5", act("YUJHGDFSEDC", "OUKIJHGECDE", (call, state, room, user) -> stop(room, user, "paused")));
        endpoints.put("SZSXSZCFRGYHJYGY52KI4I8VR", act("GFVCDNXSDEFR", "IKUJHYGFVCD", (call, state, room, user) -> stop(room, user, "playing")));
        // a track taken out of the list (not the one being played): its place, from 1
        endpoints.put("WQSXRFJUIKUJHGF4KJZSLNHUJ", act("VCNDJKNCKJR", "YIRGDSCXSX", (call, state, room, user) -> {
            int place = call.body.optInt("HDBXDJBHEJE") - 1;
            JSONArray playlist = list(room, "playlist");
            if (!rules(room, user) || place < 0 || place >= playlist.length() || playlist.getJSONObject(place).getString("id").equals(room.optString("playing"))) {
                return success("false");
            }
            playlist.remove(place);
            return success("true");
        }));
        // uploadMusicRoom (Retrofit): secret, codeParrainage, name (the user's), roomId, the file
        // "music"; at most 15 tracks
        endpoints.put("9OXYSZWAIPABSQYZ9BBF59YQ", (call, state) -> {
            JSONObject user = userWith(state, "userCodeParrainage", call.fields.getOrDefault("codeParrainage", ""));
            JSONObject ended = ended(call, user, null), room = state.chatRooms.get(call.fields.getOrDefault("roomId", ""));
            if (ended != null) {
                return ended;
            }
            if (room == null || !rules(room, user) || list(room, "playlist").length() >= 15 || !call.uploads.containsKey("music")) {
                return success("false");
            }
            String name = call.uploads.get("music").get(0).fileName;
            list(room, "playlist").put(new JSONObject().put("id", "t" + System.nanoTime()).put("name", name).put("url", call.keep("music", state)));
            return success("true");
        });
    }

    /**
     * An endpoint of a room's member: the room (its id under roomKey) and the user whose code is
     * under codeKey, with the session and ban replies of AccountEndpoints.ended.
     */
    private static Endpoint act(String roomKey, String codeKey, Act act) {
        return PostEndpoints.byCode(codeKey, (call, state, user, code) -> {
            JSONObject room = state.chatRooms.get(call.body.optString(roomKey));
            return room == null ? success("false") : act.answer(call, state, room, user);
        });
    }

    /** Whether the user runs the room: its owner, one of its admins or super admins, a super user of the app. */
    private static boolean rules(JSONObject room, JSONObject user) throws JSONException {
        String code = code(user);
        return code.equals(room.getString("owner")) || has(room, "admins", code) || has(room, "superAdmins", code) || user.optBoolean("superUser");
    }

    private static boolean seated(JSONObject room, String code) throws JSONException {
        for (int i = 1; i <= 8; i++) {
            if (seat(room, i).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Puts a value on a seat and tells the members, whose room services then read the seats again. */
    private static void sit(JSONObject room, int number, String value) throws JSONException {
        if (!room.has("seats")) {
            room.put("seats", new JSONArray("[\"_\",\"_\",\"_\",\"_\",\"_\",\"_\",\"_\",\"_\"]"));
        }
        room.getJSONArray("seats").put(number - 1, value);
        tell(room, new JSONObject().put("msgType", "micro").put("action", "microUpdated"));
    }

    /** The member is no longer in the room nor on its seats (also RoomAdminEndpoints' leaving and kicks). */
    static void leave(JSONObject room, String code) throws JSONException {
        FriendEndpoints.remove(list(room, "members"), code);
        for (int i = 1; i <= 8; i++) {
            if (seat(room, i).equals(code)) {
                sit(room, i, "_");
            }
        }
    }

    private static JSONObject chat(JSONObject room, JSONObject user, String open) throws JSONException {
        if (!rules(room, user)) {
            return success("false");
        }
        room.put("message", open);
        tell(room, new JSONObject().put("msgType", "stateMessage").put("action", open.equals("true") ? "messageEnabled" : "messageDisabled"));
        return success("true");
    }

    /**
     * A gift of the catalogues (id_cadeaux), times multi_gift, to each of these members, paid from
     * the user's diamonds (a cheap or middle one) or points (a dear one). The room's chat shows it
     * (a text of "app_system" with the gift) and its banner ("pub") shows in the room, and a dear
     * one's in every room.
     */
    private static JSONObject give(Call call, State state, JSONArray to) throws JSONException {
        JSONObject user = state.users.get(call.param);
        JSONObject ended = ended(call, user, null), room = state.chatRooms.get(call.body.optString("ELXLV5FRLGKTVG"));
        if (ended != null) {
            return ended;
        }
        String kind = null;
        JSONObject gift = null;
        for (String catalogue : CATALOGUES) {
            JSONObject found = item(state.settings.getJSONObject("gifts").getJSONArray(catalogue), call.body.optString("id_cadeaux"));
            if (found != null) {
                kind = catalogue;
                gift = found;
            }
        }
        int count = call.body.optInt("multi_gift");
        boolean members = room != null && to != null && to.length() > 0;
        for (int i = 0; members && i < to.length(); i++) {
            members = has(room, "members", to.getString(i)) && !to.getString(i).equals(code(user));
        }
        if (!members || gift == null || count < 1) {
            return success("false");
        }
        long total = Long.parseLong(gift.getString("prix")) * count * to.length();
        if (!pay(user, kind.equals("cher") ? "userMontantPoint" : "userMontant", total)) {
            return success("false").put("message", "رصيدك غير كافي");
        }
        user.put("gifts", user.optLong("gifts") + total);
        TextMessage text = new TextMessage(room.getString("id"), call.body.optString("HDBSJEHBFRRGFT"), CometChatConstants.RECEIVER_TYPE_GROUP);
        text.setMetadata(new JSONObject().put("msgType", "texto").put("fromDate", call.body.optString("fromDate")).put("nomMsg", user.getString("userNom"))
                .put("idNomMsg", code(user)).put("imageUserMsg", user.getString("userImage")).put("badgeMsg", user.getString("badge"))
                .put("color", "#FFB300").put("giftImage", gift.getString("image")).put("giftNumber", String.valueOf(count)));
        system();
        CometChat.sendMessage(text, null);
        JSONObject pub = new JSONObject().put("msgType", "pub").put("typeGift", kind).put("id_room", room.getString("id"))
                .put("name_room", room.getString("name")).put("fromName", call.body.optString("fromName")).put("fromDate", call.body.optString("fromDate"))
                .put("fromBadge", user.getString("badge")).put("bodyToSend", call.body.optString("bodyToSend", "الجميع"))
                .put("urlPicGift", gift.optString("video", gift.getString("image"))).put("multiGift", String.valueOf(count));
        for (JSONObject shown : kind.equals("cher") ? state.chatRooms.values() : List.of(room)) {
            system();
            CometChat.sendCustomMessage(new CustomMessage(shown.getString("id"), CometChatConstants.RECEIVER_TYPE_GROUP, pub), null);
        }
        return success("true");
    }

    /** Plays a track of the playlist for the room (null or none: nothing). */
    private static JSONObject play(JSONObject room, JSONObject user, String id) throws JSONException {
        JSONObject track = id == null ? null : item(list(room, "playlist"), id);
        if (!rules(room, user) || track == null) {
            return success("false");
        }
        room.put("playing", id).remove("paused");
        tell(room, new JSONObject().put("msgType", "music").put("action", "playMusic").put("streamPath", track.getString("url")));
        return success("true");
    }

    /** Pauses ("paused") or stops ("playing") the room's music. */
    private static JSONObject stop(JSONObject room, JSONObject user, String key) throws JSONException {
        if (!rules(room, user) || !room.has("playing")) {
            return success("false");
        }
        if (key.equals("paused")) {
            room.put("paused", true);
        } else {
            room.remove("playing");
            room.remove("paused");
        }
        tell(room, new JSONObject().put("msgType", "music").put("action", "stopMusic").put("streamPath", "false"));
        return success("true");
    }

    /** A custom message of "app_system" to the room's members (its CometChat group), with the room's id as "room_id". */
    private static void tell(JSONObject room, JSONObject data) throws JSONException {
        system();
        CometChat.sendCustomMessage(new CustomMessage(room.getString("id"), CometChatConstants.RECEIVER_TYPE_GROUP, data.put("room_id", room.getString("id"))), null);
    }

    /** Speaks as the server's chat user, "app_system", on this thread (a login on another thread than the main one holds for it). */
    static void system() {
        CometChat.createUser(new User("app_system", "Sntat"), null, null);
        CometChat.login("app_system", null, null);
    }
}
