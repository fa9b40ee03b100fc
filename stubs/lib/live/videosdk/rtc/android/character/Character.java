// Stand-in for the video-call SDK's character (the SDK is not served here): an AI participant of
// the meeting and the streams that it sends.
package live.videosdk.rtc.android.character;

import java.util.HashMap;
import java.util.Map;

import live.videosdk.rtc.android.Stream;

import org.json.JSONObject;

public class Character {
    private final String characterId;
    private final Map<String, Stream> streams = new HashMap<>();

    /** A character made on this side has no id until the server gives it one. */
    public Character(CharacterConfig characterConfig) {
        characterId = null;
    }

    /** From the character's data as the server announces it ("addCharacter"). */
    public Character(JSONObject info) {
        characterId = info.optString("characterId");
    }

    public String getCharacterId() {
        return characterId;
    }

    public void addStream(Stream stream) {
        streams.put(stream.getId(), stream);
    }

    public Stream deleteStream(String id) {
        return streams.remove(id);
    }
}
