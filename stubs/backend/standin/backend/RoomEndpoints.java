package standin.backend;

import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.User;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the rooms screens (see Backend): the lists of rooms (all, the favourites, my room),
 * making a room, the search of a room by id and of users by code, the entry into a room (its ban,
 * its password, its tokens) and the gift catalogues of the data file. They answer from
 * State.chatRooms (its comment lists a room's keys) and State.users. A room is made with its
 * CometChat group, as the real server does (group). Of the room screen's own endpoints, the two that
 * show a room when it opens are here too: its seats and its members.
 */
final class RoomEndpoints {

    private RoomEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // AcceuilChatRoomService.getAllRooms: the user's code, the paging cursor; all rooms in one page
        endpoints.put("YVFRE4387GT7HY6DCZAZDEZ0", (call, state) -> {
            JSONArray data = new JSONArray();
            for (JSONObject room : state.chatRooms.values()) {
                data.put(item(state, room, call.body.optString("TDSC4D6E87FRFG")));
            }
            return new JSONObject().put("data", data).put("cursor", "0");
        });
        // AcceuilChatRoomService.getListFavRoom: the user's code
        endpoints.put("OIRD82ZA8QSAFGUR1D5AZ8EH", (call, state) -> {
            String code = call.body.optString("QO58EF208EZ7F");
            JSONArray data = new JSONArray();
            for (JSONObject room : state.chatRooms.values()) {
                if (has(room, "favourites", code)) {
                    data.put(item(state, room, code));
                }
            }
            return new JSONObject().put("data", data);
        });
        // AcceuilChatRoomService.getmyRoom: the user's code; "success" when the user owns no room
        endpoints.put("H8FC78F7R7TG8Y7HJUDFQSER", (call, state) -> {
            JSONObject room = roomOf(state, call.body.optString("EZD427T8Y7NJF"));
            return room == null ? success("false") : new JSONObject().put("myRoom", item(state, room, room.getString("owner")));
        });
        // AcceuilChatRoomActivity.createRoom: the user's code, the room's name, login date. One room a
        // user, while the start's "createRoom" flag allows it.
        endpoints.put("3XRILAV63FV9CYK21KKPDHI6", (call, state) -> {
            JSONObject user = userWith(state, "userCodeParrainage", call.body.optString("RITCLWZATGBU2"));
            JSONObject ended = ended(call, user, "32YLVZDUFKU8B");
            if (ended != null) {
                return ended;
            }
            if (state.settings.getJSONObject("IYTREAQ54S53Z4DE01F5R4F").getString("createRoom").equals("false")) {
                return success("false").put("message", "إنشاء الغرف غير متاح حاليا");
            }
            if (roomOf(state, user.getString("userCodeParrainage")) != null) {
                return success("false").put("message", "لديك غرفة");
            }
            int id = 5001;
            for (String roomId : state.chatRooms.keySet()) {
                id = Math.max(id, Integer.parseInt(roomId) + 1);
            }
            JSONObject room = new JSONObject(state.settings.getJSONObject("newRoom").toString()).put("id", String.valueOf(id))
                    .put("name", call.body.optString("P0U5WZ1NFRT33")).put("owner", user.getString("userCodeParrainage"));
            state.chatRooms.put(room.getString("id"), room);
            group(state, room);
            return success("true");
        });
        // SearchRoomActivity.searchRoom: the user's code, the room's id; "existe" when there is none
        endpoints.put("VCX0DQ1S52F15R4F58GTTGYH", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("QSX0DSEFRFGT").trim());
            return room == null ? new JSONObject().put("existe", "false") : item(state, room, call.body.optString("CXQ01XDER412G"));
        });
        // the rooms' adapters, a tap on a room: the room's id, the user's code
        endpoints.put("HBJ7T5F58E58SA08A9DESRFG", (call, state) ->
                enter(state, call.body.optString("RTDEVGTBGYU"), call.body.optString("FSZO7R41EYH"), null));
        // the rooms' adapters, the password popup: the password, the room's id, the user's code
        endpoints.put("YF0Z1E587D87ER5THUJZWAZD", (call, state) ->
                enter(state, call.body.optString("RTDEVGTBGYU"), call.body.optString("FSZO7R41EYH"), call.body.optString("SEHDJKHEDNBC")));
        // the gift catalogues (AcceuilChatRoomService, the room's gift popups): cheap, middle, dear
        endpoints.put("IHGXQ02WQ5QZF4E52TW5CE", (call, state) -> state.settings.getJSONObject("gifts").getJSONArray("faible"));
        endpoints.put("DFSQEZ24HY2H47K7UI501A", (call, state) -> state.settings.getJSONObject("gifts").getJSONArray("moyen"));
        endpoints.put("TDGFSQJLKZDJFLSDKVLJKT", (call, state) -> state.settings.getJSONObject("gifts").getJSONArray("cher"));
        // SearchFRActivity.getAllUsersRoom: every user
        endpoints.put("SXWC35DE46VFRGG5T4HB5Y0F", (call, state) -> {
            JSONArray data = new JSONArray();
            for (JSONObject user : state.users.values()) {
                data.put(FriendEndpoints.profile(user));
            }
            return new JSONObject().put("data", data);
        });
        // SearchFRActivity.getOneUsersRoom: a referral code, plain or special; "success" when no one has it
        endpoints.put("CVBNHJIOES4W12478Q0E4ZED", (call, state) -> {
            JSONObject user = FriendEndpoints.withCode(state, call.body.optString("SXZ54DE35FRFGVT").trim());
            return user == null ? success("false") : FriendEndpoints.profile(user);
        });
        // the room screen, on opening (RoomChattingActivity.checkChannelAttributestest,
        // RoomChattingService.checkChannelAttributes): the room's id, the user's code. Its 8 seats
        // (seats), the video-call meeting, the seats offered; "success" for no such room.
        endpoints.put("ZLKZDCKNRKLNVLRKINTVT", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("TEKFDJNCKLJR"));
            if (room == null) {
                return success("false");
            }
            return seats(state, room).put("meet_id", "meet-" + room.getString("id")).put("offer", room.getString("offer"));
        });
        // the room screen, on opening (RoomChattingService.getAllDetailsChatroom): the room's id. Its
        // members, the owner as "owner", the others as "member" with "ext" "true" for its admins.
        endpoints.put("IUFE54S8Z21Q8A77S67DEDEB", (call, state) -> {
            JSONObject room = state.chatRooms.get(call.body.optString("RGD52SX4D88FD5R"));
            JSONArray data = new JSONArray();
            JSONArray members = room == null ? new JSONArray() : list(room, "members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject user = userWith(state, "userCodeParrainage", members.getString(i));
                boolean owner = members.getString(i).equals(room.getString("owner"));
                data.put(new JSONObject().put(owner ? "owner" : "member", members.getString(i)).put("nomprenom", user.getString("userNom"))
                        .put("image", user.getString("userImage")).put("badge", user.getString("badge"))
                        .put("ext", has(room, "admins", members.getString(i)) ? "true" : "false"));
            }
            return new JSONObject().put("data", data).put("messageFilter", room == null ? "false" : room.optString("messageFilter", "false"));
        });
    }

    /**
     * Makes the user's CometChat user, as the server that registered the user does, unless there is
     * one: the referral code as uid, with the name, picture and badge that LoginActivity gives it.
     */
    static User chatUser(JSONObject user) throws JSONException {
        User chatUser = new User(user.getString("userCodeParrainage"), user.getString("userNom"));
        chatUser.setAvatar(user.getString("userImage"));
        chatUser.setLink(user.getString("badge"));
        CometChat.createUser(chatUser, null, null);
        return chatUser;
    }

    /**
     * Makes the room's CometChat group as the real server does, with its owner as the group's admin:
     * from a thread of its own (a CometChat login there holds for that thread only), logged in as the
     * owner, whom it makes a chat user first when the app has not yet. The server's own chat user,
     * "app_system", which speaks to the room (InRoomEndpoints.tell), joins it. A group there already
     * stays.
     */
    static void group(State state, JSONObject room) throws JSONException {
        User user = chatUser(userWith(state, "userCodeParrainage", room.getString("owner")));
        Group group = new Group(room.getString("id"));
        Thread thread = new Thread(() -> {
            CometChat.login(user.getUid(), null, null);
            CometChat.createGroup(group, null);
            InRoomEndpoints.system();
            CometChat.joinGroup(group.getGuid(), "public", "", null);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The answer to a user who would enter a room: "block" "true" for a user it blocked; with a
     * password (null: the first tap) "isPassword" "true" for a room with one that the user doesn't
     * own; "password" when the one given is wrong. Else the counts (the others in the room, the
     * room's maximum), and, the user let in and made a member while there is space, the room's tokens
     * (voice, websocket), admins and chat and game states.
     */
    static JSONObject enter(State state, String roomId, String code, String password) throws JSONException {
        JSONObject room = state.chatRooms.get(roomId);
        if (room == null || userWith(state, "userCodeParrainage", code) == null) {
            return success("false");
        }
        boolean blocked = has(room, "blocked", code), asked = !room.getString("password").isEmpty() && !code.equals(room.getString("owner"));
        if (password != null && (blocked || asked && !password.equals(room.getString("password")))) {
            return new JSONObject().put("password", "false");
        }
        JSONArray members = list(room, "members");
        int others = members.length() - (has(room, "members", code) ? 1 : 0);
        JSONObject answer = new JSONObject().put("block", blocked ? "true" : "false").put("affiliation_count", others)
                .put("maxAffiliations", room.getInt("maxAffiliations")).put("isPassword", asked && password == null ? "true" : "false");
        if (blocked || asked && password == null || others >= room.getInt("maxAffiliations")) {
            return answer;
        }
        if (!has(room, "members", code)) {
            members.put(code);
        }
        return answer.put("token_uid", "voice-" + code).put("token_room", "room-" + roomId).put("listAdmin", list(room, "admins"))
                .put("superAdmin", has(room, "superAdmins", code) ? "true" : "false")
                .put("statusMessage", room.optString("message", "true")).put("statusGame", room.optString("game", "closed"));
    }

    /** A room as the lists show it, for this user (its favourite, its admin). */
    private static JSONObject item(State state, JSONObject room, String code) throws JSONException {
        boolean seated = false;
        for (int i = 1; i <= 8; i++) {
            seated |= userWith(state, "userCodeParrainage", seat(room, i)) != null;
        }
        return new JSONObject().put("id", room.getString("id")).put("name", room.getString("name")).put("image", room.getString("image"))
                .put("background", room.getString("background")).put("owner", room.getString("owner"))
                .put("affiliations_count", list(room, "members").length()).put("maxAffiliations", room.getInt("maxAffiliations"))
                .put("fav", has(room, "favourites", code) ? "true" : "false").put("admin", has(room, "admins", code) ? "true" : "false")
                .put("micro", seated ? "true" : "false");
    }

    /**
     * The 8 seats as the room screen reads them (micro1..micro8: a seated user's code without its
     * first 4 characters, "_" or "a"; their micro1Nom.. and micro1Image..).
     */
    static JSONObject seats(State state, JSONObject room) throws JSONException {
        JSONObject seats = new JSONObject();
        for (int i = 1; i <= 8; i++) {
            String seat = seat(room, i);
            JSONObject user = userWith(state, "userCodeParrainage", seat);
            seats.put("micro" + i, user == null ? seat : seat.substring(4)).put("micro" + i + "Nom", user == null ? "" : user.getString("userNom"))
                    .put("micro" + i + "Image", user == null ? "" : user.getString("userImage"));
        }
        return seats;
    }

    /** Seat 1 to 8 of a room: a user's code, "_" closed or "a" open and free. */
    static String seat(JSONObject room, int number) throws JSONException {
        JSONArray seats = room.optJSONArray("seats");
        return seats == null ? "_" : seats.getString(number - 1);
    }

    /** The room that this user owns, or null. */
    private static JSONObject roomOf(State state, String code) throws JSONException {
        for (JSONObject room : state.chatRooms.values()) {
            if (room.getString("owner").equals(code)) {
                return room;
            }
        }
        return null;
    }

    /** Whether a list of the room (AccountEndpoints.list) holds this code. */
    static boolean has(JSONObject room, String key, String code) throws JSONException {
        return FriendEndpoints.has(list(room, key), code);
    }
}
