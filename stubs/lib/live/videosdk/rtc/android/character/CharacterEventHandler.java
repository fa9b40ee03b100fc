// Stand-in for the video-call SDK's character events (the SDK is not served here), each with an
// empty default so that a handler overrides only those it needs.
package live.videosdk.rtc.android.character;

import org.json.JSONObject;

public class CharacterEventHandler {

    public void onInitCharacter(Character character) {}

    public void onCharacterJoined(Character character) {}

    public void onCharacterLeft() {}

    public void onCharacterStateChanged(String status) {}

    public void onCharacterMessage(JSONObject message) {}
}
