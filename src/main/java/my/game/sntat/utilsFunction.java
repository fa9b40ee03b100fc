package my.game.sntat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import my.game.sntat.ui.SecretGetter;
import my.game.sntat.ui.SecretManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that the screens share: request headers, dates, the stored user.
 */
public class utilsFunction {

    // The form of the dates that the server sends (created_at, end of the counter, ...).
    static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";

    /**
     * Headers of a signed request: the body (without spaces and newlines) signed with the real
     * secret, the device id and the bearer token. A secret that carries a device marker gets no
     * headers, and the user is asked to try again.
     */
    public static Map<String, String> requestHeader(Context context, String body) {
        Map<String, String> params = requestHeaderNoToken(context, body);
        if (!params.isEmpty()) {
            params.put("Authorization", "Bearer " + utils.getCurrentUser().getUserToken());
        }
        return params;
    }

    // The same headers without the bearer token, for the calls made before sign-in.
    public static Map<String, String> requestHeaderNoToken(Context context, String body) {
        Map<String, String> params = new HashMap<>();
        String tk = utils.getRealSecret(context);
        if (tk.contains("Cloned APP") || tk.contains("Emulated APP") || tk.contains("Rooted APP") || tk.contains("Costum OS!")) {
            // getHeaders runs on Volley's thread: the toast is shown from the main one
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show());
        } else {
            params.put("HyoQwnPMXNmslm845Id", SecretManager.get_SHA_512(body.replaceAll(" ", "").replaceAll("\n", ""), tk));
            params.put("GTorg30NenU9U5LuOAY80", SecretGetter.getAndroidID());
            params.put("Accept", "application/json");
        }
        return params;
    }

    // True when the phone takes its date and time from the network.
    public static boolean isTimeAutomatic(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    // A server date as the screens show it, e.g. "2024-01-16 23:37"; an unreadable one as it came.
    public static String convertDateToSpecificForm(String createdAt) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(parseServerDate(createdAt));
        } catch (ParseException e) {
            return createdAt;
        }
    }

    // Milliseconds from now until the server date (negative once it has passed).
    public static long diffBetweenDatesInTime(String date) throws ParseException {
        return parseServerDate(date).getTime() - System.currentTimeMillis();
    }

    // Days from now until the server date, a started day counting as one.
    public static long diffBetweenDatesInDays(String date) throws ParseException {
        return (long) Math.ceil(diffBetweenDatesInTime(date) / 86400000.0);
    }

    private static Date parseServerDate(String date) throws ParseException {
        // the fraction is read as milliseconds: only its first three digits are kept
        return new SimpleDateFormat(SERVER_DATE, Locale.ENGLISH).parse(date.replaceFirst("(\\.\\d{3})\\d+", "$1"));
    }

    // A decimal without exponent: 5.0E-4 gives "0.0005".
    public static String convertirScientifiqueEnDecimal(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }

    // A name short enough for the label under a seat.
    public static String displayNameInMicro(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 8 ? name.substring(0, 8) + ".." : name;
    }

    // The last part of a URL's path: ".../music/song.mp3" gives "song.mp3".
    public static String extractFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // Writes the bitmap to a JPEG file in the cache directory and returns its content Uri.
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "images/IMG_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        // a content Uri (res/xml/file_paths): callers read its type, which a file Uri doesn't have
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String[] toStringArray(JSONArray jsonArray) {
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            strings[i] = jsonArray.optString(i);
        }
        return strings;
    }

    // A payment's reply carries the balances left: they are stored.
    public static void updateSharedPref(JSONObject response) {
        if (response.has("diamondAmount")) {
            updateUserPointAndDiamond(response.optString("diamondAmount"), response.optString("pointAmount"));
        }
    }

    /**
     * Stores the user and the currency rates that the server sends (their keys are the "UserTel"
     * keys) and the counter's state, then reloads the current user from them.
     */
    public static void updateSharedPref(JSONObject currency, JSONObject user, String stateCount) {
        Context context = MyApplication.getInstance();
        if (utils.sharedPreferencesTelNew == null) {
            utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
        for (JSONObject jsonObject : new JSONObject[]{currency, user}) {
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, jsonObject.optString(key));
            }
        }
        editor.putString("userStateCount", stateCount);
        editor.commit();
        utils.setCurrentUser(null);
        utils.getCurrentUserNotif(context, "updateSharedPref");
    }

    // The balances of the current user (diamonds, points), in memory and in the stored prefs.
    public static void updateUserPointAndDiamond(String diamondAmount, String pointAmount) {
        utils.getCurrentUser().setUserMontant(diamondAmount);
        utils.getCurrentUser().setUserMontantPoint(pointAmount);
        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
        editor.putString("userMontant", diamondAmount);
        editor.putString("userMontantPoint", pointAmount);
        editor.commit();
    }
}
