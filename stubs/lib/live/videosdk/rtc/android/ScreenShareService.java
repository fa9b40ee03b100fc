// Stand-in for the video-call SDK's screen-share service (the SDK is not served here): the
// foreground service that a screen capture runs in. Nothing is captured here.
package live.videosdk.rtc.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ScreenShareService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
