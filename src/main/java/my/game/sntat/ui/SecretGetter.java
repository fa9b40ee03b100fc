/*
 * Fetches configuration values from the server once per call and shares them through static
 * fields. fetchSecret posts the device ID, and on a successful response it stores the secret,
 * several values in utils and the terms-of-use version, then sets ready to "true" and wakes every
 * thread waiting on objectReady. A waiting thread should lock isReadyObject(), then loop on wait()
 * while isReady() returns "false"; the flag changes inside that same lock, so the wakeup cannot be
 * missed. Until then getSecret returns an empty string.
 */
package my.game.sntat.ui;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import my.game.sntat.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretGetter {

    /**
     * Holds the text "true" or "false", not a boolean; it starts as "false" and this class only
     * ever sets it to "true".
     */
    static String ready = "false";
    private static String secret = "";
    static final Object objectReady = new Object();

    public static Object isReadyObject() {
        return objectReady;
    }

    public static String isReady() {
        return ready;
    }



    /**
     * The synchronized lock only covers setting up and queueing the request; the response arrives
     * later on Volley's delivery thread, after this method has returned.
     */
    public static synchronized void fetchSecret(String _androidID, final Context context) {

        androidID = _androidID;
        // Each call builds a new request queue, so calling this several times sends several
        // independent requests.
        RequestQueue queue = Volley.newRequestQueue(context);

        final JSONObject aux = new JSONObject();
        try {
            aux.put("E254GT2SXZ0Z", androidID);
            aux.put("A52F4SREGT", "7.4");
        } catch (JSONException nothing) {
            //nothing to do here
        }

        final JsonObjectRequest jOReq = new JsonObjectRequest(Request.Method.POST, "https://usermanagement.game.example/api/IYTREAQ54S53Z4DE01F5R4F", aux,
                response -> {
                    try {
                        // store the received values and wake up the threads waiting for them
                        synchronized (objectReady) {
                            // If any key is missing, the fields read before it keep their new
                            // values, ready stays "false" and nobody is notified.
                            secret = response.getString("dfFRFVG5S78Tmdfkp8");
                            utils.goToRoom = response.getString("chatroomNew");
                            utils.createRoom = response.getString("createRoom");
                            utils.validCounter = response.getString("jzdehydgzsqszdes");
                            utils.chatPrive = response.getString("chatpriveNew");
                            utils.setVersionTermOfUse(response.getString("versionTermOfUse"),context);
                            ready = "true";
                            objectReady.notifyAll();
                        }
                    } catch (JSONException nothing) {
                        //nothing to do here
                    }
                }, error -> Log.e("VOLLEY", error.toString())) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                return params;
            }
        };
        queue.add(jOReq);
    }

    public static String getSecret() {

        return secret;
    }

    /**
     * Returns the ID from the most recent fetchSecret call, or null if it was never called.
     */
    public static String getAndroidID() {
        return androidID;
    }

    // android ID sent with the last secret request
    private static String androidID;

}
