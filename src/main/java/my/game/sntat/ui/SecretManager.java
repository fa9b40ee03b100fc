package my.game.sntat.ui;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request data with the real secret (utils.getRealSecret): the hex HMAC-SHA512 of the data
 * keyed by the secret. get_SHA_512 also covers the current UTC minute (yyyyMMddHHmm, appended to
 * the data), so its signature is only good for that minute; get_SHA_512_No_Time does not expire.
 */
public class SecretManager {

    public static String get_SHA_512(String data, String secret) {
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        minute.setTimeZone(TimeZone.getTimeZone("UTC"));
        return get_SHA_512_No_Time(data + minute.format(new Date()), secret);
    }

    public static String get_SHA_512_No_Time(String data, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // an empty secret can't key the MAC: the request goes out unsigned
            return "";
        }
    }
}
