package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's state, in memory (see Backend). Endpoints read and change it under its
 * lock, one call at a time.
 */
public final class State {
    /**
     * The stand-in's data file, backend.json beside this class: the settings that the app fetches.
     * "versions" lists the client versions that pass, "message" is the answer to any other; each
     * object under an endpoint id holds the values that this endpoint gives, under the keys the app
     * reads. Tests may change it; Backend.reset() reads the file again.
     */
    public final JSONObject settings;
    /** Open room websockets, by the token that each one sent first. */
    final Map<String, List<WebSocket>> rooms = new HashMap<>();
    /**
     * The users by id, at the start those of the data file's "users", each with its CometChat user
     * (RoomEndpoints.chatUser). Each holds the app's "UserTel"
     * keys (userId, userNom, userMobile, userCodeParrainage...) and the server's own: "password"
     * ("" for none), "codePere" (the special code of the one who brought them in), "block" (days) and
     * "blockReason", "deletionRequested" (see ProfileEndpoints),
     * "stateCount", "icons" (owned ids), "contacts" and "historiques" (see AccountEndpoints), "superUser"
     * and "game" (see GameEndpoints); "friends" (the codes, userCodeParrainage, of the user's friends,
     * each kept on both sides), "invitations" (the codes of the users whose friend invitation to this
     * user waits) and "signals" (the codes of the users that this user reported) (see FriendEndpoints);
     * "priceCounter", "cart" and "orders" (see StoreEndpoints); "gifts" (see InRoomEndpoints);
     * "notifications": an array of {type, message, etat, accepte, comment_id, post_id} (the keys of
     * RecycleNotificatonAdater) with a boolean "read"; the home screen's badge counts the unread ones
     * (see CommentEndpoints); "paidGift": a comment's gift paid and not sent yet (see CommentEndpoints).
     */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /**
     * The chat rooms by id, at the start those of the data file's "rooms" (a new one is a copy of its
     * "newRoom"); each has its CometChat group (RoomEndpoints.group). The keys of a room, the users
     * named by their referral code (userCodeParrainage):
     * "id", "name", "owner", "password" ("" for none), "image", "background" ("default" or a URL),
     * "maxAffiliations" (how many may be in it), "offer" ("4" or "8" seats), "members" (the users
     * in it), "seats" (8 values, as the room screen's micro1..micro8: the user's code, "_" closed
     * or "a" open and free; missing: all closed), "admins", "superAdmins", "blocked" (refused entry),
     * "favourites" (the users who keep it among theirs), "message" ("false": the chat is closed;
     * missing: open), "game" ("closed", the default, "played" or "opened"), "messageFilter" ("true":
     * the room shows only its members' messages); InRoomEndpoints' comment has its own keys. A missing
     * list is empty (AccountEndpoints.list makes it). Its websocket token (rooms) is "room-" + id, its
     * video-call meeting "meet-" + id.
     */
    public final Map<String, JSONObject> chatRooms = new LinkedHashMap<>();
    /**
     * The posts, newest first, at the start those of the data file's "posts" (see PostEndpoints).
     * Each holds "_id", "codeparrainage" (its author's userCodeParrainage), "type" (text, image,
     * imageText, video or videoText), "text", "images" (an array of picture URLs), "video" (a URL),
     * "created_at", "trend", "reactions" (an object: a user's userCodeParrainage -> like, angry,
     * smile, heart or sad), "signals" (the codes of the users who reported it), "comments" and
     * "commentCount" (an int, which the endpoints that add or take away a comment or reply of the
     * post change with it). A comment holds "_id", "codeparrainage", "type" ({text, image} or {gift:
     * {text, giftCount, image}}), "reactions", "signals" and "replies"; a reply the same, with
     * "refReply" and "userReply" (the id and the author's name of the reply it answers, "" for the
     * comment) for "replies" (see CommentEndpoints).
     */
    public final List<JSONObject> posts = new ArrayList<>();
    /** The uploaded files, by the path (after the host) of the URL where the stand-in serves them. */
    final Map<String, byte[]> files = new HashMap<>();

    State() throws IOException, JSONException {
        try (InputStream in = State.class.getResourceAsStream("backend.json")) {
            if (in == null) {
                throw new IOException("backend.json is not on the class path");
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            in.transferTo(data);
            settings = new JSONObject(data.toString(StandardCharsets.UTF_8));
        }
        JSONArray seeded = settings.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            users.put(seeded.getJSONObject(i).getString("userId"), seeded.getJSONObject(i));
            RoomEndpoints.chatUser(seeded.getJSONObject(i));
        }
        seeded = settings.getJSONArray("rooms");
        for (int i = 0; i < seeded.length(); i++) {
            chatRooms.put(seeded.getJSONObject(i).getString("id"), seeded.getJSONObject(i));
            RoomEndpoints.group(this, seeded.getJSONObject(i));
        }
        seeded = settings.getJSONArray("posts");
        for (int i = 0; i < seeded.length(); i++) {
            posts.add(seeded.getJSONObject(i));
        }
    }

    /** Whether a client of this version may go on. */
    public boolean versionPasses(String version) throws JSONException {
        JSONArray versions = settings.getJSONArray("versions");
        for (int i = 0; i < versions.length(); i++) {
            if (versions.getString(i).equals(version)) {
                return true;
            }
        }
        return false;
    }

    /** The answer to a client whose version doesn't pass. */
    public JSONObject refusal() throws JSONException {
        return new JSONObject().put("success", "false").put("message", settings.getString("message"));
    }

    /** A copy of the values that the data file gives for this endpoint. */
    public JSONObject values(String endpointId) throws JSONException {
        return new JSONObject(settings.getJSONObject(endpointId).toString());
    }

    /**
     * Whether a request's signature (header HyoQwnPMXNmslm845Id) is its body's, without spaces and
     * newlines, signed with the real secret of the secret that this stand-in gives (its first 16
     * characters): the hex HMAC-SHA512 of the body and the UTC minute (yyyyMMddHHmm) of the signing,
     * this minute or the one before.
     */
    boolean signedWithTheSecret(String body, String signature) throws JSONException {
        String key = settings.getJSONObject("IYTREAQ54S53Z4DE01F5R4F").getString("dfFRFVG5S78Tmdfkp8").substring(0, 16);
        String data = body.replace(" ", "").replace("\n", "");
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        minute.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            for (long time : new long[]{now, now - 60000}) {
                byte[] expected = mac.doFinal((data + minute.format(new Date(time))).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : expected) {
                    hex.append(String.format("%02x", b));
                }
                if (hex.toString().equals(signature)) {
                    return true;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** Keeps an uploaded file and gives the URL where the stand-in serves it as it came. */
    String keep(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String path = "/uploads/" + UUID.randomUUID() + (dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ENGLISH));
        files.put(path, bytes);
        return "https://storage.backend.example" + path;
    }
}
