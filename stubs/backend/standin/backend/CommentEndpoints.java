package standin.backend;

import static standin.backend.AccountEndpoints.amounts;
import static standin.backend.AccountEndpoints.ended;
import static standin.backend.AccountEndpoints.item;
import static standin.backend.AccountEndpoints.list;
import static standin.backend.AccountEndpoints.pay;
import static standin.backend.AccountEndpoints.success;
import static standin.backend.AccountEndpoints.userWith;
import static standin.backend.FriendEndpoints.has;
import static standin.backend.PostEndpoints.post;
import static standin.backend.PostEndpoints.signedIn;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the comments of the posts and of the notifications (see Backend): the comments and
 * replies of a post page after page, one comment or reply, adding them (Retrofit uploads: text, a
 * picture or both), editing and deleting one's own, reactions and who reacted (also to a post),
 * reports of a comment, a reply or a user, gifts on a comment from the data file's "commentGifts"
 * (cheap, medium, dear), paid with points, and the user's notifications. A post of State.posts keeps
 * its comments ("comments"), each with its replies ("replies"); what another user does to a user's
 * post, comment or reply becomes a notification of that user (State.users, "notifications").
 */
final class CommentEndpoints {
    /** The comments or replies of one page, and the users of one page of a reaction. */
    private static final int PAGE = 5, REACTORS = 10;
    private static final List<String> REACTIONS = Arrays.asList("like", "smile", "angry", "heart", "sad");
    private static final Map<String, String> MESSAGES = Map.of("commentPost", " علق على منشورك", "replyComment", " رد على تعليقك",
            "reactPost", " تفاعل مع منشورك", "reactComment", " تفاعل مع تعليقك", "reactReply", " تفاعل مع ردك");

    private CommentEndpoints() {
    }

    /** A comment of a post, and one of its replies (null for the comment itself). */
    private record Found(JSONObject post, JSONObject comment, JSONObject reply) {
        JSONObject entry() {
            return reply != null ? reply : comment;
        }
    }

    static void register(Map<String, Endpoint> endpoints) {
        // the comments of a post (AllCommentActivity, the feed's sheet, the post's details): the
        // post's id and the cursor, "false" for the first page; newest first
        endpoints.put("XWS26E5F06G6HY4L5Z6Z5F64R", signedIn((call, state, user, code) -> {
            JSONObject post = post(state, call.body.optString("PM6ZE5623SD85"));
            return post == null ? success("false") : page(state, post, null, code, call.body.optString("SDF895SEF8SF558D"), "comments");
        }));
        // the replies of a comment: the post's and the comment's ids, the cursor
        endpoints.put("T75GVQEG7210DWFREGR44EF5G", signedIn((call, state, user, code) -> {
            Found found = comment(state, call.body.optString("jqd0945gzdjqbzge"), call.body.optString("qdxezdszqecf"));
            return found == null ? success("false") : page(state, found.post, found.comment, code, call.body.optString("item"), "replies");
        }));
        // DetailsCommentActivity: one comment (its id, the post's), one reply (its id)
        endpoints.put("AS415Z4Q5E4D8S5RF4GT41GT0", signedIn((call, state, user, code) -> {
            Found found = comment(state, call.body.optString("jqd0945gzdjqbzge"), call.body.optString("da5z48de4sz"));
            return found == null ? success("false") : new JSONObject().put("comment", shown(state, found, code));
        }));
        endpoints.put("ZE5F4RE8F45T8RG86E7GT5E6T", signedIn((call, state, user, code) -> {
            Found found = reply(state, call.body.optString("dxsedqfsqf"));
            return found == null ? success("false") : new JSONObject().put("reply", shown(state, found, code));
        }));
        // a comment (FileUploadService.uploadComment*): the post's id, text, a picture or both
        for (String id : new String[]{"NPEVFJ3FUPB9F6H1LEOOUAF5", "5IC2O9RJTBTQNRM821TE8XYV", "2EZTLKJB97B932LPTLIZL6XW"}) {
            endpoints.put(id, signedIn((call, state, user, code) -> {
                JSONObject post = post(state, call.fields.get("idPublication")), type = content(call, state);
                if (post == null || type == null) {
                    return success("false");
                }
                JSONObject comment = entry(code, type).put("replies", new JSONArray());
                list(post, "comments").put(comment);
                count(post, 1);
                notify(state, post.getString("codeparrainage"), user, "commentPost", "", post.getString("_id"));
                return success("true");
            }));
        }
        // a reply (uploadResponseComment*): the post's and the comment's ids, the id of the reply
        // answered ("" for the comment), text, a picture or both
        for (String id : new String[]{"SK19PPSCTB92NNIF40PMBE15", "04U7O4WXCCQIH178YBTWV7V4", "HOTH7143H7V14OQ6WUOSA0MC"}) {
            endpoints.put(id, signedIn((call, state, user, code) -> {
                Found found = comment(state, call.fields.get("idPublication"), call.fields.get("idComment"));
                JSONObject type = content(call, state);
                return found == null || type == null ? success("false") : success(String.valueOf(reply(state, found, user, call.fields.get("idReply"), type)));
            }));
        }
        // UpdateCommentActivity (Retrofit updateComment): one's own comment or reply ("isReply"),
        // its text, the picture it keeps ("" none) or a new one; a gift is not edited
        endpoints.put("C0OPEG3TYE1BSKC1TULXPOWE", signedIn((call, state, user, code) -> {
            String id = call.fields.get("idComment");
            Found found = "true".equals(call.fields.get("isReply")) ? reply(state, id) : comment(state, id);
            JSONObject type = content(call, state);
            if (found == null || !own(found, code) || found.entry().getJSONObject("type").has("gift") || type == null) {
                return success("false");
            }
            found.entry().put("type", type);
            return success("true");
        }));
        // deleting one's own comment (the post's id, the comment's) with its replies, or reply
        endpoints.put("I3ODF52SZDFQ0Z52FR5RFRGFT", signedIn((call, state, user, code) -> {
            Found found = comment(state, call.body.optString("AZ4SD12S57D4"), call.body.optString("QEF7ZEFF5EF8EF"));
            if (found == null || !own(found, code)) {
                return success("false");
            }
            remove(list(found.post, "comments"), found.comment);
            count(found.post, -1 - found.comment.getJSONArray("replies").length());
            return success("true");
        }));
        endpoints.put("TYTRZ2D01RLO0SXX0QBUE2D12", signedIn((call, state, user, code) -> {
            Found found = reply(state, call.body.optString("DQ53G4VFR0R1G5"));
            if (found == null || !own(found, code) || !found.comment.getString("_id").equals(call.body.optString("T852QSZ2254528"))) {
                return success("false");
            }
            remove(found.comment.getJSONArray("replies"), found.reply);
            count(found.post, -1);
            return success("true");
        }));
        // reactions: given (a new one replaces the user's last) and taken back, to a comment (its
        // id, the post's) or a reply (its id)
        endpoints.put("AQWEDF4R5GHY54ILOJUHGF0E5", signedIn((call, state, user, code) -> react(state, user,
                comment(state, call.body.optString("DF65F5D2SQD7821F"), call.body.optString("MSPDFJ56SDF53EKJL")), call.body.optString("PEZMRFG5658EF5"))));
        endpoints.put("E86702T452ESEF486A20QS5AE", signedIn((call, state, user, code) -> react(state, user,
                reply(state, call.body.optString("PZ5S84FR5421DFG")), call.body.optString("YTRE8521D8G5H"))));
        endpoints.put("OPMJUU548KK5KOPLK56PL87PL", signedIn((call, state, user, code) -> react(state, user,
                comment(state, call.body.optString("BNQS58D45S65D"), call.body.optString("M5ZD68AZ53D53")), null)));
        endpoints.put("JUY54Q0S54ZDHJWQ52Z4T5UPM", signedIn((call, state, user, code) -> react(state, user,
                reply(state, call.body.optString("ZE8SS52FS5SFSD")), null)));
        // who reacted (UsersLikeActivity, the comments' sheet), each reaction page after page: the
        // first call ("item" "false") gives every reaction, a later one the reaction of its cursor.
        // A post (its id); a comment (the post's id, its id), first and later pages; a reply of a comment.
        endpoints.put("UZR6ZQ3UPQ63FTWISKAOL1DM", signedIn((call, state, user, code) -> {
            JSONObject post = post(state, call.body.optString("hbdjvdejxdil"));
            return post == null ? success("false") : reactors(state, post, call.body.optString("item"));
        }));
        Endpoint commentReactors = signedIn((call, state, user, code) -> {
            Found found = comment(state, call.body.optString("hbdjvdejxdil"), call.body.optString("skahzndkjx4u"));
            return found == null ? success("false") : reactors(state, found.comment, call.body.optString("item"));
        });
        endpoints.put("WQ4A54Q0DZ456DEHY54UO5O0S", commentReactors);
        endpoints.put("ZERTGHJ52G585GFTY25FY58FG", commentReactors);
        endpoints.put("P4KXNDG2O301FRJU1NMEAT0X", signedIn((call, state, user, code) -> {
            Found found = comment(state, call.body.optString("hbdjvdejxdil"), call.body.optString("skahzndkjx4u"));
            JSONObject reply = found == null ? null : item(found.comment.getJSONArray("replies"), "_id", call.body.optString("TDGLQ1R0C8UJZ6"));
            return reply == null ? success("false") : reactors(state, reply, call.body.optString("item"));
        }));
        // reports of a comment (the reporter's code, its id, the post's) or a reply (its id), once
        // by each user: the app looks for a key "true"
        endpoints.put("IJYHN5BFDVCQ86D4S53QZDEDF", signedIn((call, state, user, code) ->
                report(comment(state, call.body.optString("DF65F5D2SQD7821F"), call.body.optString("MSPDFJ56SDF53EKJL")), code)));
        endpoints.put("FKJZCNQUIETGHX54S8SC5ERFD", signedIn((call, state, user, code) -> report(reply(state, call.body.optString("PZ5S84FR5421DFG")), code)));
        // a user's popup (comments, rooms, users' lists): the reporter's id, the reported user's
        // code or special code; kept in the reporter's "signals" (FriendEndpoints' relation reads them)
        endpoints.put("OF5SV4F8R70SD15Z78D54EF", (call, state) -> {
            JSONObject user = state.users.get(call.body.optString("UTY54FQDX8ZSD0"));
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject other = FriendEndpoints.withCode(state, call.body.optString("D21EDF5F4R0TG"));
            if (other == null || other == user) {
                return success("false");
            }
            if (!has(list(user, "signals"), other.getString("userCodeParrainage"))) {
                list(user, "signals").put(other.getString("userCodeParrainage"));
            }
            return success("true");
        });
        // the gift catalogues of the comments' popups: cheap, medium, dear
        endpoints.put("DDETUIOPO5454Q8EW1AQSAZE", (call, state) -> state.settings.getJSONObject("commentGifts").getJSONArray("faible"));
        endpoints.put("FSGH45584SQ0XDZ4E8Z7ERRR", (call, state) -> state.settings.getJSONObject("commentGifts").getJSONArray("moyen"));
        endpoints.put("ITGF0AZS2QAE8771SZA5Z5AS", (call, state) -> state.settings.getJSONObject("commentGifts").getJSONArray("cher"));
        // paying a comment's gift (user id): the gift's id, how many, the receiver's code; paid with
        // points, then kept on the user ("paidGift") until the gift's reply is sent
        endpoints.put("SXEDGJIJK24157L87OL545OO", (call, state) -> {
            JSONObject user = state.users.get(call.param);
            JSONObject ended = ended(call, user, null);
            if (ended != null) {
                return ended;
            }
            JSONObject gift = gift(state, call.body.optString("YCF42SD0E0R"));
            String count = call.body.optString("E8DS054F8RVFGT");
            if (gift == null || !count.matches("[1-9]\\d{0,2}") || !pay(user, "userMontantPoint", gift.getLong("price") * Long.parseLong(count))) {
                return success("false");
            }
            user.put("paidGift", new JSONObject().put("image", gift.getString("image")).put("giftCount", count));
            return amounts(user);
        });
        // the gift's reply: the post's and the comment's ids, the reply answered ("false": the
        // comment), its text, how many, the gift's picture; only a gift paid just before
        endpoints.put("AZPOKI0JUYDF01ED5E4A5Q6PM", signedIn((call, state, user, code) -> {
            JSONObject paid = user.optJSONObject("paidGift");
            Found found = comment(state, call.body.optString("E52RF4Q01FR54F"), call.body.optString("IU5YH02DE0SR"));
            if (paid == null || found == null || !paid.getString("image").equals(call.body.optString("EQX21S54S5FRY"))
                    || !paid.getString("giftCount").equals(call.body.optString("Z0SQS54D5EF"))) {
                return success("false");
            }
            user.remove("paidGift");
            String answered = call.body.optString("Y0XZ5DESZ0D2EE");
            JSONObject type = new JSONObject().put("gift", paid.put("text", call.body.optString("Y01DSFF5RERRF")));
            return success(String.valueOf(reply(state, found, user, answered.equals("false") ? "" : answered, type)));
        }));
        // notificationActivity: the referral code without its first 4 characters (no session);
        // newest first, and read once sent
        endpoints.put("XFFOU8B6INK6BESM8AEWKN5K", (call, state) -> {
            JSONObject user = withShortCode(state, call.param);
            JSONArray notifications = user == null ? new JSONArray() : list(user, "notifications"), shown = new JSONArray();
            for (int i = notifications.length() - 1; i >= 0; i--) {
                shown.put(new JSONObject(notifications.getJSONObject(i).toString()));
                notifications.getJSONObject(i).put("read", true);
            }
            return new JSONObject().put("notifications", shown);
        });
    }

    /** The user whose referral code, without its first 4 characters, is this one; null when none. */
    static JSONObject withShortCode(State state, String shortCode) {
        return state.users.values().stream().filter(one -> one.optString("userCodeParrainage").substring(4).equals(shortCode)).findFirst().orElse(null);
    }

    /**
     * Tells the owner (by code) of a post, comment or reply what another user did to it: a comment
     * ("commentPost"), a reply ("replyComment"), a reaction ("reactPost", "reactComment", "reactReply").
     */
    static void notify(State state, String owner, JSONObject actor, String type, String commentId, String postId) throws JSONException {
        JSONObject user = userWith(state, "userCodeParrainage", owner);
        if (user != null && user != actor) {
            list(user, "notifications").put(new JSONObject().put("type", type).put("message", actor.getString("userNom") + MESSAGES.get(type))
                    .put("etat", "").put("accepte", false).put("comment_id", commentId).put("post_id", postId).put("read", false));
        }
    }

    /** One page, newest first, of a post's comments or (of a comment) replies: {key, cursor}, "false" after the last. */
    private static JSONObject page(State state, JSONObject post, JSONObject comment, String code, String cursor, String key) throws JSONException {
        JSONArray all = comment == null ? list(post, "comments") : comment.getJSONArray("replies"), entries = new JSONArray();
        int from = cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0, to = Math.min(all.length(), from + PAGE);
        for (int i = all.length() - 1 - from; i >= all.length() - to; i--) {
            JSONObject entry = all.getJSONObject(i);
            entries.put(shown(state, comment == null ? new Found(post, entry, null) : new Found(post, comment, entry), code));
        }
        return new JSONObject().put(key, entries).put("cursor", to < all.length() ? String.valueOf(to) : "false");
    }

    /** A comment or reply as the app reads it, with its author's name and pictures and the user's own reaction and report. */
    private static JSONObject shown(State state, Found found, String code) throws JSONException {
        JSONObject entry = found.entry(), author = userWith(state, "userCodeParrainage", entry.getString("codeparrainage"));
        JSONObject shown = new JSONObject().put("_id", entry.getString("_id")).put("codeparrainage", entry.getString("codeparrainage"))
                .put("name", author.getString("userNom")).put("image", author.getString("userImage")).put("badge", author.getString("badge"))
                .put("type", entry.getJSONObject("type")).put("reactCount", String.valueOf(entry.getJSONObject("reactions").length()))
                .put("reaction", entry.getJSONObject("reactions").optString(code, "false"))
                .put("signal", String.valueOf(has(entry.getJSONArray("signals"), code)));
        return found.reply == null ? shown.put("commentCount", String.valueOf(entry.getJSONArray("replies").length()))
                : shown.put("refComment", found.comment.getString("_id")).put("refReply", entry.getString("refReply")).put("userReply", entry.getString("userReply"));
    }

    /** A new comment or reply of this user, of this type (text, image; gift). */
    private static JSONObject entry(String code, JSONObject type) throws JSONException {
        return new JSONObject().put("_id", UUID.randomUUID().toString()).put("codeparrainage", code).put("type", type)
                .put("reactions", new JSONObject()).put("signals", new JSONArray());
    }

    /** What an upload holds: its text and its picture ("jhqeoloikiik", an edit's "image" or the "imageUrl" it keeps); null when neither. */
    private static JSONObject content(Call call, State state) throws JSONException {
        JSONObject type = new JSONObject();
        String text = call.fields.getOrDefault("text", "").trim(), image = call.keep("jhqeoloikiik", state);
        image = image != null ? image : call.keep("image", state);
        image = image != null ? image : call.fields.getOrDefault("imageUrl", "");
        if (!text.isEmpty()) {
            type.put("text", text);
        }
        if (!image.isEmpty()) {
            type.put("image", image);
        }
        return type.length() == 0 ? null : type;
    }

    /** Adds the user's reply to the comment, answering one of its replies (by id) or, with "", the comment; false when there is no such reply. */
    private static boolean reply(State state, Found found, JSONObject user, String answeredId, JSONObject type) throws JSONException {
        JSONObject answered = answeredId.isEmpty() ? found.comment : item(found.comment.getJSONArray("replies"), "_id", answeredId);
        if (answered == null) {
            return false;
        }
        String userReply = answeredId.isEmpty() ? "" : userWith(state, "userCodeParrainage", answered.getString("codeparrainage")).getString("userNom");
        found.comment.getJSONArray("replies").put(entry(user.getString("userCodeParrainage"), type).put("refReply", answeredId).put("userReply", userReply));
        count(found.post, 1);
        notify(state, answered.getString("codeparrainage"), user, "replyComment", found.comment.getString("_id"), found.post.getString("_id"));
        return true;
    }

    /** Gives (reaction) or takes back (null) the user's reaction to a comment or reply; a first one is told to its author. */
    private static JSONObject react(State state, JSONObject user, Found found, String reaction) throws JSONException {
        if (found == null || reaction != null && !REACTIONS.contains(reaction)) {
            return success("false");
        }
        JSONObject reactions = found.entry().getJSONObject("reactions");
        String code = user.getString("userCodeParrainage");
        if (reaction == null) {
            return success(String.valueOf(reactions.remove(code) != null));
        }
        if (!reactions.has(code)) {
            notify(state, found.entry().getString("codeparrainage"), user, found.reply == null ? "reactComment" : "reactReply",
                    found.entry().getString("_id"), found.post.getString("_id"));
        }
        reactions.put(code, reaction);
        return success("true");
    }

    /** Who gave each reaction to a post, comment or reply: {like: [users], cursorLike...}; the first page under "reactionDetails". */
    private static JSONObject reactors(State state, JSONObject reacted, String cursor) throws JSONException {
        JSONObject reactions = reacted.getJSONObject("reactions"), details = new JSONObject();
        for (String reaction : REACTIONS) {
            if (!cursor.equals("false") && !cursor.startsWith(reaction + ":")) {
                continue;
            }
            int from = cursor.equals("false") ? 0 : Integer.parseInt(cursor.substring(reaction.length() + 1)), seen = 0;
            JSONArray users = new JSONArray();
            for (String code : reactions.keySet()) {
                if (!reactions.getString(code).equals(reaction)) {
                    continue;
                }
                if (seen++ >= from && users.length() < REACTORS) {
                    JSONObject user = userWith(state, "userCodeParrainage", code);
                    users.put(new JSONObject().put("codeparrainage", code).put("name", user.getString("userNom"))
                            .put("image", user.getString("userImage")).put("badge", user.getString("badge")));
                }
            }
            String key = "cursor" + Character.toUpperCase(reaction.charAt(0)) + reaction.substring(1);
            details.put(reaction, users).put(key, seen > from + REACTORS ? reaction + ":" + (from + REACTORS) : "false");
        }
        return cursor.equals("false") ? new JSONObject().put("reactionDetails", details) : details;
    }

    private static JSONObject report(Found found, String code) throws JSONException {
        if (found == null) {
            return new JSONObject().put("false", "signal");
        }
        if (!has(found.entry().getJSONArray("signals"), code)) {
            found.entry().getJSONArray("signals").put(code);
        }
        return new JSONObject().put("true", "signal");
    }

    private static JSONObject gift(State state, String id) throws JSONException {
        JSONObject catalogues = state.settings.getJSONObject("commentGifts");
        for (String catalogue : catalogues.keySet()) {
            JSONObject gift = item(catalogues.getJSONArray(catalogue), id);
            if (gift != null) {
                return gift;
            }
        }
        return null;
    }

    /** The comment with this id of the post with this id; null when either is gone. */
    private static Found comment(State state, String postId, String id) throws JSONException {
        JSONObject post = post(state, postId);
        JSONObject comment = post == null ? null : item(list(post, "comments"), "_id", id);
        return comment == null ? null : new Found(post, comment, null);
    }

    /** The comment with this id, of whichever post. */
    private static Found comment(State state, String id) throws JSONException {
        for (JSONObject post : state.posts) {
            Found found = comment(state, post.getString("_id"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The reply with this id, of whichever comment. */
    private static Found reply(State state, String id) throws JSONException {
        for (JSONObject post : state.posts) {
            JSONArray comments = list(post, "comments");
            for (int i = 0; i < comments.length(); i++) {
                JSONObject reply = item(comments.getJSONObject(i).getJSONArray("replies"), "_id", id);
                if (reply != null) {
                    return new Found(post, comments.getJSONObject(i), reply);
                }
            }
        }
        return null;
    }

    private static boolean own(Found found, String code) throws JSONException {
        return found.entry().getString("codeparrainage").equals(code);
    }

    private static void count(JSONObject post, int change) throws JSONException {
        post.put("commentCount", post.getInt("commentCount") + change);
    }

    private static void remove(JSONArray entries, JSONObject entry) {
        for (int i = 0; i < entries.length(); i++) {
            if (entries.opt(i) == entry) {
                entries.remove(i);
                return;
            }
        }
    }
}
