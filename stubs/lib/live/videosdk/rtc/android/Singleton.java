// Stand-in for the video-call SDK's process-wide state holder (the SDK is not served here): the
// current meeting's store and client, the room listeners and character handlers, the main-thread
// handler, and the stats collector.
package live.videosdk.rtc.android;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import live.videosdk.android.lib.Metrics;
import live.videosdk.rtc.android.character.CharacterEventHandler;
import live.videosdk.rtc.android.lib.RoomClient;
import live.videosdk.rtc.android.lib.RoomEventListener;
import live.videosdk.rtc.android.lib.lv.RoomStore;

public class Singleton {
    public static RoomStore roomStore;
    public static RoomClient roomClient;
    public static boolean isUserInMeeting;

    // Added to on the main thread, walked from whichever thread hands on a server notification.
    private static final List<RoomEventListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<CharacterEventHandler> characterEventHandlers = new CopyOnWriteArrayList<>();
    private static final Metrics metrics = new Metrics();

    public static List<RoomEventListener> getListeners() {
        return listeners;
    }

    public static List<CharacterEventHandler> getCharacterEventHandlers() {
        return characterEventHandlers;
    }

    public static void addRoomEventListener(RoomEventListener listener) {
        listeners.add(listener);
    }

    public static void addCharacterEventHandler(CharacterEventHandler handler) {
        characterEventHandlers.add(handler);
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static Metrics getMetrics() {
        return metrics;
    }
}
