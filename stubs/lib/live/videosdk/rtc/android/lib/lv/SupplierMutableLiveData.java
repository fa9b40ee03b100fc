// Stand-in for the video-call SDK's store cell (the SDK is not served here): holds one part of
// the meeting's state, first given by a supplier.
package live.videosdk.rtc.android.lib.lv;

import java.util.function.Supplier;

public class SupplierMutableLiveData<T> {
    private T value;

    SupplierMutableLiveData(Supplier<T> supplier) {
        value = supplier.get();
    }

    public T getValue() {
        return value;
    }

    void setValue(T value) {
        this.value = value;
    }
}
