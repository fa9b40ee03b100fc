package my.game.sntat;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the cache directory under the url's file name, on a thread of its own. The
 * file gets its name only once complete, so a file of that name is always whole.
 */
public class DownloadTask {

    public DownloadTask(Context context, String url) {
        String fileName = utilsFunction.extractFileNameFromUrl(url);
        File target = new File(context.getCacheDir(), fileName);
        new Thread(() -> {
            File part = new File(context.getCacheDir(), fileName + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(target)) {
                    part.delete();
                }
            } catch (Exception e) {
                part.delete();
                Log.e("DownloadTask", url + ": " + e);
            }
        }).start();
    }
}
