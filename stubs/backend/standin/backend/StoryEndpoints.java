package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints of the stories (see Backend): adding one (text, or an uploaded image, video or image
 * with music, each with or without text), the user's own, the other users' not seen yet and those
 * seen already, the views with their reactions, who viewed one's own story, and deleting it. The
 * stories are the data file's "stories", oldest first, each as the app reads it ({_id,
 * codeparrainage, name, image, badge, type, content: [{...}], created_at}) with its "views"
 * ({codeparrainage, name, image, badge, reactions}). The app plays no music in a story: an image
 * with music is kept as a picture story ("image", "imageText") whose content also holds the sound
 * ("audio") and where it starts in seconds ("audioStart").
 */
final class StoryEndpoints {
    /** The users a page of the other users' stories holds. */
    private static final int PAGE = 10;

    private StoryEndpoints() {
    }

    static void register(Map<String, Endpoint> endpoints) {
        // AddStoryActivity.saveStoryText: code, picture, badge, name, "text", the text, its
        // background colour, size and position
        endpoints.put("MOKIJHGC41C2Q48E52CDE8T2H", PostEndpoints.byCode("RFVSGDRTBHGV", (call, state, user, code) -> {
            add(state, user, call.body.optString("QAZSEDFRGHV"), call.body.optString("CQGVFRESQZCDF"), "text", new JSONObject()
                    .put("text", call.body.optString("HBCXHJBSKHJUD")).put("backgroundColor", call.body.optString("WKSLKXJKENF"))
                    .put("size", call.body.optString("TJHNCDSJKNHKJ")).put("position", call.body.optString("OLIKQDSFC5RR")));
            return AccountEndpoints.success("true");
        }));
        // the six uploads of AddStoryActivity (FileUploadService.uploadStory...): their files are
        // kept, their text parts are those that the app sends
        for (String id : new String[]{"0G43BPRJX1MQADPTPZ7UN5Y9", "S4TX89LVI0JKLR4ZZCKRRMP8", "4PJTR8Y3LIPX1QI52I06C40Y",
                "TI440XPK1VNHZCDICXPTGQTC", "TTNJ8GBTHCN1OE949OFBDL60", "GCTWMPSXJDXH3YSJ1P8DWS1M"}) {
            endpoints.put(id, StoryEndpoints::upload);
        }
        // AcceuilService.getMyStory: code; the user's stories, newest first, with their view counts
        endpoints.put("JUYHBGFVCDSX2IKC3F54R5VRG", PostEndpoints.byCode("HNBCXDHSCKEJHZCDR", (call, state, user, code) -> {
            JSONArray mine = new JSONArray();
            for (JSONObject story : newestFirst(state)) {
                if (story.getString("codeparrainage").equals(code)) {
                    mine.put(shown(story).put("countViews", story.getJSONArray("views").length()));
                }
            }
            // no story: no list, and the home screen offers to add one
            return mine.length() == 0 ? AccountEndpoints.success("false") : new JSONObject().put("myStories", mine);
        }));
        // AcceuilService / OtherUserStoryActivity.getListStory: cursor ("0" first), code, picture,
        // badge, name; the other users' stories that this user has not seen, a page of users
        endpoints.put("YGVF1D52RG2FTG45TQW05Z45R", PostEndpoints.byCode("CFDSJCNKEJDIKJRF", (call, state, user, code) -> {
            List<JSONArray> users = byUser(state, code, false);
            int from = call.body.optString("cursor").matches("\\d+") ? Integer.parseInt(call.body.getString("cursor")) : 0;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(users.size(), from + PAGE); i++) {
                page.put(new JSONObject().put("stories", users.get(i)));
            }
            return new JSONObject().put("cursor", from + PAGE < users.size() ? String.valueOf(from + PAGE) : "fin").put("usersStories", page);
        }));
        // AcceuilActivity.getListStoryViewNotif: code; the other users' stories that this user has seen
        endpoints.put("SFVNMLDXQ534ZSX48EF7ZPXML", PostEndpoints.byCode("CFDSJCNKEJDIKJRF", (call, state, user, code) -> {
            JSONArray seen = new JSONArray();
            for (JSONArray stories : byUser(state, code, true)) {
                seen.put(new JSONObject().put("stories", stories));
            }
            return new JSONObject().put("usersStories", seen);
        }));
        // OtherUserStoryActivity.sendVueStory: the viewer's code, picture, badge and name, and the
        // stories seen [{id, GVXJHEBVJFRR: reactions}]; a viewer is kept once a story, with every reaction
        endpoints.put("TYBF0DCS245Z45X4GTO10X5Z4", PostEndpoints.byCode("XDF215H454HYUNJ", (call, state, user, code) -> {
            JSONArray seen = call.body.optJSONArray("GBDSCQ2EF47");
            for (int i = 0; seen != null && i < seen.length(); i++) {
                JSONObject story = story(state, seen.getJSONObject(i).optString("id"));
                if (story == null || story.getString("codeparrainage").equals(code)) {
                    continue;
                }
                JSONObject view = viewOf(story, code);
                if (view == null) {
                    view = new JSONObject().put("codeparrainage", code).put("reactions", new JSONArray());
                    story.getJSONArray("views").put(view);
                }
                view.put("name", call.body.optString("DAQZ052Z5E")).put("image", call.body.optString("ZRPOI251R0R"))
                        .put("badge", call.body.optString("HY4S5D4ER0R"));
                JSONArray reactions = seen.getJSONObject(i).optJSONArray("GVXJHEBVJFRR");
                for (int j = 0; reactions != null && j < reactions.length(); j++) {
                    view.getJSONArray("reactions").put(reactions.getString(j));
                }
            }
            return AccountEndpoints.success("true");
        }));
        // ListViewsActivity.getListViews: story id, code; who viewed the owner's story, with their last reaction
        endpoints.put("L8M68JWA0VKYGVR8R7L53ZKR", PostEndpoints.byCode("SOYPLRG84XGE8", (call, state, user, code) -> {
            JSONObject story = story(state, call.body.optString("OV65MFGDZX5GNSW"));
            JSONArray views = new JSONArray();
            if (story != null && story.getString("codeparrainage").equals(code)) {
                for (int i = 0; i < story.getJSONArray("views").length(); i++) {
                    JSONObject view = story.getJSONArray("views").getJSONObject(i);
                    JSONArray reactions = view.getJSONArray("reactions");
                    views.put(new JSONObject(view.toString()).put("reaction", reactions.length() == 0 ? "false" : reactions.getString(reactions.length() - 1)));
                }
            }
            return new JSONObject().put("views", views);
        }));
        // StoryAdapter.deleteStory: code, story id; only its owner deletes it
        endpoints.put("GBJNJKDSCNJLKJIDJTVF58TGT", PostEndpoints.byCode("BNZXDNEJNFRCL", (call, state, user, code) -> {
            JSONArray stories = state.settings.getJSONArray("stories");
            for (int i = 0; i < stories.length(); i++) {
                JSONObject story = stories.getJSONObject(i);
                if (story.getString("_id").equals(call.body.optString("SZ5FR0F45RT5"))
                        && story.getString("codeparrainage").equals(code)) {
                    stories.remove(i);
                    return AccountEndpoints.success("true");
                }
            }
            return AccountEndpoints.success("false");
        }));
    }

    /**
     * An upload: secret, code, badge, name, picture, type, and as the type has them the text, its
     * colour and size, the sound's start ("position") and the text's position ("textPosition"); the
     * files "image" (a video's thumbnail), "video" and "audio".
     */
    private static Object upload(Call call, State state) throws JSONException {
        JSONObject user = AccountEndpoints.userWith(state, "userCodeParrainage", call.fields.getOrDefault("codeParrainage", ""));
        JSONObject ended = AccountEndpoints.ended(call, user, null);
        if (ended != null) {
            return ended;
        }
        String type = call.fields.getOrDefault("type", "");
        JSONObject content = new JSONObject();
        if (type.startsWith("video")) {
            String frame = call.keep("image", state);
            content.put("video", call.keep("video", state)).put("frame", frame == null ? "" : frame);
        } else {
            content.put("image", call.keep("image", state));
        }
        if (type.startsWith("imageMusic")) {
            content.put("audio", call.keep("audio", state)).put("audioStart", call.fields.get("position"));
            type = type.replace("Music", "");
        }
        if (type.endsWith("Text")) {
            content.put("text", call.fields.get("text")).put("color", call.fields.get("color")).put("size", call.fields.get("size"))
                    .put("position", call.fields.get("textPosition"));
        }
        add(state, user, call.fields.getOrDefault("userImage", ""), call.fields.getOrDefault("badge", ""), type, content);
        return AccountEndpoints.success("true");
    }

    private static void add(State state, JSONObject user, String image, String badge, String type, JSONObject content) throws JSONException {
        state.settings.getJSONArray("stories").put(new JSONObject().put("_id", UUID.randomUUID().toString())
                .put("codeparrainage", user.getString("userCodeParrainage")).put("name", user.getString("userNom")).put("image", image)
                .put("badge", badge).put("type", type).put("content", new JSONArray().put(content))
                .put("created_at", AccountEndpoints.now()).put("views", new JSONArray()));
    }

    private static List<JSONObject> newestFirst(State state) throws JSONException {
        JSONArray stories = state.settings.getJSONArray("stories");
        List<JSONObject> list = new ArrayList<>();
        for (int i = stories.length() - 1; i >= 0; i--) {
            list.add(stories.getJSONObject(i));
        }
        return list;
    }

    /**
     * The other users' stories that the viewer has seen (or not), newest first, one list a user;
     * the users in the order of their newest such story.
     */
    private static List<JSONArray> byUser(State state, String viewer, boolean seen) throws JSONException {
        Map<String, JSONArray> users = new LinkedHashMap<>();
        for (JSONObject story : newestFirst(state)) {
            String owner = story.getString("codeparrainage");
            if (!owner.equals(viewer) && (viewOf(story, viewer) != null) == seen) {
                users.computeIfAbsent(owner, key -> new JSONArray()).put(shown(story));
            }
        }
        return new ArrayList<>(users.values());
    }

    /** A story as the app reads it: without its views. */
    private static JSONObject shown(JSONObject story) throws JSONException {
        JSONObject shown = new JSONObject(story.toString());
        shown.remove("views");
        return shown;
    }

    private static JSONObject story(State state, String id) throws JSONException {
        return AccountEndpoints.item(state.settings.getJSONArray("stories"), "_id", id);
    }

    private static JSONObject viewOf(JSONObject story, String code) throws JSONException {
        return AccountEndpoints.item(story.getJSONArray("views"), "codeparrainage", code);
    }
}
