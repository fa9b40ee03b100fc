// Stand-in for the video-call SDK's character (the SDK is not served here): an AI participant of
// the meeting, by id. Nothing reads the streams that it sends, so they are not kept.
package live.videosdk.rtc.android.character;

import live.videosdk.rtc.android.Stream;

import org.json.JSONObject;

public class Character {
    private final String characterId;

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
    }

    public void deleteStream(String id) {
    }
}
