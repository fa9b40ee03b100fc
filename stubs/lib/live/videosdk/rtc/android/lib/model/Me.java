// Stand-in for the video-call SDK's own peer (the SDK is not served here): who I am in the meeting.
package live.videosdk.rtc.android.lib.model;

public class Me {
    private final String id;
    private final String displayName;

    public Me(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
