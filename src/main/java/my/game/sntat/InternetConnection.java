/*
 * A single static check read from ConnectivityManager; no state is kept between calls.
 */
package my.game.sntat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    // True when the device has a connected network.
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline; connected means a link exists, not that a
        // server answers.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
