// Stand-in for the video-call SDK's task listener (the SDK is not served here): how a file task
// reports its failure.
package live.videosdk.rtc.android.listeners;

public interface TaskCompletionListener<T, E> {
    void onError(E error);
}
