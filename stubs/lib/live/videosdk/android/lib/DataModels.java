// Stand-in for the video-call SDK's stats vocabulary (the SDK is not served here): the names that
// Extractor looks up by key, as WebRTC's stats reports spell them (types "inbound-rtp", values
// "audio", properties "bytesReceived"...), and the zeroed totals that a stream starts from.
package live.videosdk.android.lib;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a new JSONObject on each call: the lookup getters map each upper-case key to a name that
 * table derives from the key itself, getProperty then adds five names that do not follow that
 * rule, and the getDefault getters map every key to 0.
 */
public class DataModels {

    public static JSONObject getValue() {
        return table(0, "AUDIO", "VIDEO", "SUCCEEDED");
    }

    public static JSONObject getDirection() {
        return table(0, "INBOUND", "OUTBOUND");
    }

    public static JSONObject getType() {
        return table(1, "CANDIDATE_PAIR", "LOCAL_CANDIDATE", "INBOUND_RTP", "OUTBOUND_RTP", "MEDIA_SOURCE", "TRACK",
                "CODEC", "REMOTE_INBOUND_RTP", "REMOTE_OUTBOUND_RTP");
    }

    public static JSONObject getStatType() {
        return table(0, "AUDIO", "VIDEO", "NETWORK", "DATA");
    }

    public static JSONObject getInfrastructureLabel() {
        return table(0, "ETHERNET", "CELLULAR_4G", "WIFI", "CELLULAR");
    }

    public static JSONObject getInfrastructureValue() {
        return table(0, "WIFI");
    }

    public static JSONObject getProperty() {
        JSONObject properties = table(2, "TIMESTAMP", "TYPE", "ID", "KIND", "MEDIA_TYPE", "SSRC", "CODEC_ID", "MIME_TYPE",
                "CLOCK_RATE", "CHANNELS", "SDP_FMTP_LINE", "ROUND_TRIP_TIME", "TOTAL_ROUND_TRIP_TIME",
                "CURRENT_ROUND_TRIP_TIME", "NOMINATED", "STATE", "SELECTED", "LOCAL_CANDIDATE_ID", "REMOTE_CANDIDATE_ID",
                "CANDIDATE_TYPE", "RELAY_PROTOCOL", "PROTOCOL", "NETWORK_TYPE", "RESPONSES_RECEIVED",
                "AVAILABLE_INCOMING_BITRATE", "AVAILABLE_OUTGOING_BITRATE", "BYTES_SENT", "BYTES_RECEIVED", "PACKETS_SENT",
                "PACKETS_RECEIVED", "PACKETS_LOST", "FRACTION_LOST", "JITTER", "FRAMES_DECODED", "FRAMES_ENCODED",
                "FRAMES_PER_SECOND", "FRAME_WIDTH", "FRAME_HEIGHT", "TOTAL_DECODE_TIME", "TOTAL_ENCODE_TIME",
                "QUALITY_LIMITATION_REASON", "QUALITY_LIMITATION_DURATIONS", "QUALITY_LIMITATION_RESOLUTION_CHANGES",
                "CONCEALMENT_EVENTS");
        try {
            return properties.put("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS", "roundTripTimeMeasurements")
                    .put("NACK", "nackCount").put("PLI", "pliCount")
                    .put("INSERTED_SAMPLES_FOR_DECELARATION", "insertedSamplesForDeceleration")
                    .put("REMOVED_SAMPLES_FOR_ACCELARATION", "removedSamplesForAcceleration");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject getDefaultAudioMetricIn() {
        return zeros("total_packets_in", "total_packets_lost_in", "percent_packets_lost_in", "total_KBytes_in",
                "total_concealment_events", "total_inserted_samples_for_decelaration", "total_removed_samples_for_accelaration");
    }

    public static JSONObject getDefaultAudioMetricOut() {
        return zeros("timestamp_out", "total_packets_out", "total_packets_lost_out", "total_KBytes_out", "total_rtt_ms_out",
                "total_rtt_measure_out");
    }

    public static JSONObject getDefaultVideoMetricIn() {
        return zeros("total_packets_in", "total_packets_lost_in", "percent_packets_lost_in", "total_KBytes_in",
                "total_frames_decoded_in", "total_time_decoded_in", "delta_ms_decode_frame_in", "total_nack_sent_in",
                "total_pli_sent_in");
    }

    public static JSONObject getDefaultVideoMetricOut() {
        return zeros("timestamp_out", "total_packets_out", "total_packets_lost_out", "total_KBytes_out", "total_rtt_ms_out",
                "total_rtt_measure_out", "total_frames_encoded_out", "total_time_encoded_out", "delta_ms_encode_frame_out",
                "total_nack_received_out", "total_pli_received_out");
    }

    /** Each key's name: 0 lower case ("audio"), 1 dashed ("inbound-rtp"), 2 camel case ("bytesReceived"). */
    private static JSONObject table(int style, String... keys) {
        JSONObject table = new JSONObject();
        for (String key : keys) {
            String name = key.toLowerCase(Locale.ROOT);
            if (style == 1) {
                name = name.replace('_', '-');
            } else if (style == 2) {
                StringBuilder camel = new StringBuilder();
                for (String word : name.split("_")) {
                    camel.append(camel.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
                }
                name = camel.toString();
            }
            JsonUtils.jsonPut(table, key, name);
        }
        return table;
    }

    private static JSONObject zeros(String... keys) {
        JSONObject metrics = new JSONObject();
        for (String key : keys) {
            JsonUtils.jsonPut(metrics, key, 0);
        }
        return metrics;
    }
}
