package standin.backend;

import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;
import static standin.backend.FriendEndpoints.has;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the home screen and of the posts (see Backend): the signature check, the unread
 * notifications count, the news, trend, video and one user's feeds page after page, one post, the
 * reactions, the report, the edit and the delete of a post. They answer from State.posts and
 * State.users, as the user whose session signs the call (its bearer token) sees them.
 */
final class PostEndpoints {
    /** The posts of one page of a feed. */
    private static final int PAGE = 5;
    private static final List<String> REACTIONS = Arrays.asList("like", "angry", "smile", "heart", "sad");

    private PostEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // AcceuilActivity.checkSignatureFrombackend: referral code, the SHA-256 of the certificate
        // that the installed app is signed with. Another one than the app's own bans the user.
        endpoints.put("RIIODS2Q45Z4DE0RFR541TR", (call, state) -> {
            JSONObject user = caller(call, state);
            if (user != null && !call.body.optString("OS5Q855C5X5QD").equals(signingCertificateHash())) {
                user.put("block", state.values("RIIODS2Q45Z4DE0RFR541TR").getInt("isBlock"));
            }
            JSONObject ended = ended(call, user, null);
            return ended == null ? success("true") : ended.put("success", "false");
        });
        // AcceuilActivity.getCountNotifNonLu: the referral code without its first 4 characters (no session)
        endpoints.put("RJKVNKUES8DE45GTV7FR15VT87", (call, state) -> {
            JSONObject user = CommentEndpoints.withShortCode(state, call.param);
            JSONArray notifications = user == null ? new JSONArray() : list(user, "notifications");
            int count = 0;
            for (int i = 0; i < notifications.length(); i++) {
                count += notifications.getJSONObject(i).optBoolean("read") ? 0 : 1;
            }
            return new JSONObject().put("nbrnotif", String.valueOf(count));
        });
        // AcceuilService: the news (newest first), the trend (most reactions first), the videos,
        // and (also ProfilActualityActivity) the posts of the user whose code is sent; the cursor
        // is "false" for the first page, then the one that the last page gave
        endpoints.put("POY4T534DFV4EA4DSQX5346Xe", (call, state) -> page(call, state, "item", state.posts));
        endpoints.put("G6E8RGS0d4ze8AZSZQEFRFRFB", (call, state) -> page(call, state, "item", state.posts.stream()
                .sorted(Comparator.comparingInt(post -> -post.optJSONObject("reactions").length())).collect(Collectors.toList())));
        endpoints.put("XAQD5ZQ458FER7S87ERZ8G7EP", (call, state) -> page(call, state, "item",
                having(state, post -> post.optString("type").startsWith("video"))));
        endpoints.put("DEPILUKJHBGFD6QS5X63E5ZVT", (call, state) -> page(call, state, "QLXDVMPDFFR",
                having(state, post -> post.optString("codeparrainage").equals(call.body.optString("UK56BGF4DF5R4")))));
        // DtailsPublicationFromNotifActivity.showPublication: the post's id; none when it is gone
        endpoints.put("ZNLCLKENFCKJRNKNCFJRKLJRF", signedIn((call, state, user, code) -> {
            JSONObject post = post(state, call.body.optString("jqd0945gzdjqbzge"));
            return post == null ? success("false") : new JSONObject().put("post", shown(state, post, user));
        }));
        // updateFeedbackPublication: the post's id, the reaction (a new one replaces the user's last)
        endpoints.put("WQLOHZDX187EF0DZEF21GTVGF", (call, state) -> change(call, state, "GBDSCQ2EF47", (post, code) -> {
            if (!REACTIONS.contains(call.body.optString("FRJUKIO87KIUER"))) {
                return false;
            }
            if (!post.getJSONObject("reactions").has(code)) {
                CommentEndpoints.notify(state, post.getString("codeparrainage"), userWith(state, "userCodeParrainage", code), "reactPost", "", post.getString("_id"));
            }
            post.getJSONObject("reactions").put(code, call.body.getString("FRJUKIO87KIUER"));
            return true;
        }));
        // deleteReact: the post's id; the user's reaction is taken back
        endpoints.put("EZLOKIYH14Y7H8GTF0H41Y5YJ", (call, state) -> change(call, state, "WX25S9D7EDD",
                (post, code) -> post.getJSONObject("reactions").remove(code) != null));
        // signalPublication: the post's id; reported once by each user
        endpoints.put("RJNCSLKNLKNFRCLSDNCLCKNDR", (call, state) -> change(call, state, "GBDSCQ2EF47", (post, code) -> {
            if (!has(post.getJSONArray("signals"), code)) {
                post.getJSONArray("signals").put(code);
            }
            return true;
        }));
        // deletePublication: the post's id; only its author deletes it
        endpoints.put("DE8G6JNU60UJ1847656E5AS02", (call, state) -> change(call, state, "SZ5FR0F45RT5",
                (post, code) -> post.getString("codeparrainage").equals(code) && state.posts.remove(post)));
        // UpdatePublicationActivity / AddVideoActivity (Retrofit updatePublication): the post's id,
        // its new text and, for pictures, the URLs that it keeps and the new files. Only its author
        // edits it; its type follows what it holds; a picture post keeps some text or picture.
        endpoints.put("SX3MWPJBTWPI8LL4HDUSVH5J", signedIn((call, state, user, code) -> {
            JSONObject post = post(state, call.fields.get("idPublication"));
            String text = call.fields.getOrDefault("text", "").trim();
            if (post == null || !post.getString("codeparrainage").equals(code)) {
                return success("false");
            }
            if (post.getString("type").startsWith("video")) {
                post.put("type", text.isEmpty() ? "video" : "videoText");
            } else {
                JSONArray images = new JSONArray(call.fields.getOrDefault("images", "[]"));
                for (String url : call.keepAll("newImages", state)) {
                    images.put(url);
                }
                if (text.isEmpty() && images.length() == 0) {
                    return success("false");
                }
                post.put("images", images).put("type", images.length() == 0 ? "text" : text.isEmpty() ? "image" : "imageText");
            }
            post.put("text", text);
            return success("true");
        }));
    }

    /** A change that the signed-in user makes to a post (named by the body's key): whether it was made. */
    private interface Change {
        boolean make(JSONObject post, String userCode) throws JSONException;
    }

    private static Object change(Call call, State state, String idKey, Change change) throws JSONException {
        JSONObject user = caller(call, state);
        JSONObject ended = ended(call, user, null);
        if (ended != null) {
            return ended;
        }
        JSONObject post = post(state, call.body.optString(idKey));
        return success(String.valueOf(post != null && change.make(post, user.getString("userCodeParrainage"))));
    }

    /** One page of a feed: {posts, cursor}, the cursor "fin" after the last page. */
    private static Object page(Call call, State state, String cursorKey, List<JSONObject> feed) throws JSONException {
        JSONObject user = caller(call, state);
        JSONObject ended = ended(call, user, null);
        if (ended != null) {
            return ended;
        }
        String cursor = call.body.optString(cursorKey);
        int from = cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0, to = Math.min(feed.size(), from + PAGE);
        JSONArray posts = new JSONArray();
        for (JSONObject post : feed.subList(Math.min(from, to), to)) {
            posts.put(shown(state, post, user));
        }
        return new JSONObject().put("posts", posts).put("cursor", to < feed.size() ? String.valueOf(to) : "fin");
    }

    private static List<JSONObject> having(State state, Predicate<JSONObject> wanted) {
        return state.posts.stream().filter(wanted).collect(Collectors.toList());
    }

    /** A post as the app reads it, with its author's name and pictures and the user's own reaction and report. */
    private static JSONObject shown(State state, JSONObject post, JSONObject user) throws JSONException {
        JSONObject author = userWith(state, "userCodeParrainage", post.getString("codeparrainage"));
        String code = user.getString("userCodeParrainage");
        JSONObject content = new JSONObject().put("text", post.optString("text")).put("video", post.optString("video"))
                .put("images", post.has("images") ? post.getJSONArray("images").toString() : "[]");
        return new JSONObject().put("_id", post.getString("_id")).put("codeparrainage", post.getString("codeparrainage"))
                .put("name", author.getString("userNom")).put("image", author.getString("userImage")).put("badge", author.getString("badge"))
                .put("type", post.getString("type")).put("created_at", post.getString("created_at")).put("trend", post.getString("trend"))
                .put("reactCount", String.valueOf(post.getJSONObject("reactions").length()))
                .put("commentCount", String.valueOf(post.getInt("commentCount")))
                .put("reaction", post.getJSONObject("reactions").optString(code, "false"))
                .put("signal", String.valueOf(has(post.getJSONArray("signals"), code)))
                .put("content", new JSONArray().put(content));
    }

    /** The post with this id, or null. */
    static JSONObject post(State state, String id) {
        return state.posts.stream().filter(post -> post.optString("_id").equals(id)).findFirst().orElse(null);
    }

    /** The user whose session signs the call (the token of its Authorization header), or null. */
    static JSONObject caller(Call call, State state) {
        String authorization = call.request.getHeader("Authorization");
        return authorization == null ? null : userWith(state, "userToken", authorization.replaceFirst("^Bearer ", ""));
    }

    /** What the user of the call asks. */
    interface Asked {
        Object answer(Call call, State state, JSONObject user, String code) throws JSONException;
    }

    /** An endpoint for the user whose session signs the call (its code: userCodeParrainage); a call without one is ended. */
    static Endpoint signedIn(Asked asked) {
        return (call, state) -> answer(call, state, caller(call, state), asked);
    }

    /** An endpoint for the user whose code (userCodeParrainage) is under this key of the body; a call from none, or banned, is ended. */
    static Endpoint byCode(String key, Asked asked) {
        return (call, state) -> answer(call, state, userWith(state, "userCodeParrainage", call.body.optString(key)), asked);
    }

    private static Object answer(Call call, State state, JSONObject user, Asked asked) throws JSONException {
        JSONObject ended = ended(call, user, null);
        return ended != null ? ended : asked.answer(call, state, user, user.getString("userCodeParrainage"));
    }

    /** The SHA-256 of the certificate that the app is signed with (app-signing.p12), as the app sends it: "AA:BB:...". */
    private static String signingCertificateHash() {
        try (InputStream in = PostEndpoints.class.getResourceAsStream("app-signing.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "standin".toCharArray());
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(keyStore.getCertificate("app").getEncoded())) {
                hash.append(hash.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return hash.toString();
        } catch (java.io.IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
