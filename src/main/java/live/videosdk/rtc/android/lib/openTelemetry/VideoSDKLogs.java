/*
 * Sends one log entry as a JSON POST to an endpoint taken from remote configuration, using static
 * session state shared by every caller. Callers fill logConfig, meetingId, peerId, sessionId,
 * debugMode and jwtKey before logging. Each createLog overload passes its arguments to sendLog,
 * which builds the payload and hands it to pushLog for a blocking HTTP call.
 */
package live.videosdk.rtc.android.lib.openTelemetry;

import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VideoSDKLogs {
    public static JSONObject logConfig;
    public static String meetingId;
    public static String peerId;
    public static String sessionId;
    public static boolean debugMode;
    public static String jwtKey;
    public static void createLog(String logText, String logType){
        sendLog(logText,logType,null,false);
    }

    public static void createLog(String logText, String logType, Map attributes) {
        sendLog(logText,logType,attributes,false);
    }

    public static void createLog(String logText, String logType, boolean dashboardLog ) {
        sendLog(logText,logType,null,dashboardLog);
    }

    public static void createLog(String logText, String logType, Map attributes, boolean dashboardLog ){
        sendLog(logText,logType,attributes,dashboardLog);
    }

    /**
     * Payload shape is {logText, logType, attributes, debugMode, dashboardLog}. Caller attributes
     * are written after the fixed device and session fields, so a caller key such as "roomId"
     * replaces the fixed value.
     */
    private static void sendLog(String logText, String logType, Map attributes, boolean dashboardLog){
        JSONObject payload = new JSONObject();
        JSONObject attr = new JSONObject();
        String logEndpoint;
        boolean shouldTrace;

        try {

            // A single identifier is enough to pass this check. For example, with only jwtKey set,
            // the entry is still sent with null roomId and peerId.
            if(logConfig == null || (meetingId == null && peerId == null && jwtKey == null)){
                return;
            }

            // optBoolean gives false and optString gives "" when the key is absent, so a config
            // without "enabled" sends nothing.
            shouldTrace = logConfig.optBoolean("enabled");
            logEndpoint = logConfig.optString("endPoint");

            if(!shouldTrace) {
                return;
            }

            attr.put("SDK","android-sdk");
            attr.put("roomId",meetingId);
            attr.put("peerId",peerId);
            attr.put("sessionId",sessionId);
            attr.put("modelName", android.os.Build.MODEL);
            attr.put("brand", android.os.Build.BRAND);
            attr.put("osVersion", android.os.Build.VERSION.RELEASE);



            if (attributes != null){
                Set<Map.Entry<?,?>> entries = attributes.entrySet();
                for (Map.Entry<?,?> entry : entries) {
                    // Keys and values are stored as strings. A null key or value throws
                    // NullPointerException, which the JSONException handler does not catch.
                    attr.put(entry.getKey().toString(),entry.getValue().toString());
                }
            }

            payload.put("logText",logText);
            payload.put("logType",logType);
            payload.put("attributes",attr);
            payload.put("debugMode",debugMode);
            payload.put("dashboardLog",dashboardLog);

            pushLog(payload,logEndpoint);

        } catch (JSONException e) {
            Timber.e("Error in VideoSDKLogs :: createLog %s ",e.getMessage());
        }
    }

    /**
     * A new client is created for each entry, and execute() is synchronous, so the calling thread
     * waits for the server's reply.
     */
    private static void pushLog(JSONObject payload, String logEndpoint) {
        OkHttpClient client = new OkHttpClient();

        MediaType MEDIA_TYPE = MediaType.get("application/json");
        String json = payload.toString();

        RequestBody body = RequestBody.create(json, MEDIA_TYPE);
        String authToken = jwtKey;
        // The URL is parsed here, outside the try block, so an empty or malformed endpoint throws
        // out of pushLog instead of being logged.
        Request.Builder requestBuilder = new Request.Builder()
                .url(logEndpoint)
                .post(body);
        if (authToken != null) {
            // The token is sent as the raw header value, with no scheme prefix.
            requestBuilder.addHeader("Authorization", authToken);
        }
        Request request = requestBuilder.build();
        // try-with-resources closes the response, which releases its connection.
        try (Response response = client.newCall(request).execute()) {
            Timber.tag("TAG").d("pushLog: response %s",response.body().toString());
        } catch (Exception e) {
            Timber.tag("TAG").d("pushLog: response error %s",e.getMessage());
        }
    }
}
