/*
 * Turns one stats report at a time into a flat JSONArray of entries shaped as {ssrc, type, value:
 * {metricKey: number}}. Each entry carries running totals, per-interval deltas or rates, worked
 * out against earlier snapshots called bunches. extract reads the report's type through DataModels
 * keys and sends it to one branch per type, which calls small static helpers. olderBunch supplies
 * the previous totals and timestamp that deltas are measured from, while older2Bunch supplies a
 * baseline subtracted from the report's cumulative counters. The keys written into entries are the
 * keys the helpers read back from bunches on the next round, so the code depends on what earlier
 * rounds stored.
 */
package live.videosdk.android.lib;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Stateless collection of static helpers. Every method catches JSONException and returns a
 * partial, empty or zero result instead of throwing, so a malformed report degrades a metric
 * rather than interrupting the stats loop.
 */
public class Extractor {

    private static String TAG = "Extractor";

    /**
     * Builds a fresh wrapper holding this SSRC's audio and video objects from the bunch, keyed by
     * the same AUDIO and VIDEO value keys the bunch uses. Callers then read
     * wrapper.getJSONObject(mediaType) with those keys. When the SSRC has no stored entry, the
     * direction-specific default metric object is used instead. Because the wrapper itself is new,
     * the top-level "timestamp" that extract later adds to it does not touch the bunch.
     */
    public static JSONObject getSSRCDataFromBunch(String ssrc, JSONObject bunch, String direction) {
        // A null bunch yields null rather than an empty wrapper, and the callers in extract test
        // for this before attaching a timestamp.
        if (bunch == null) {
            return null;
        }

        JSONObject ssrcData = new JSONObject();

        try {
            // The lookup is done twice: has() first, so a missing SSRC falls back to defaults. If
            // the bunch has no audio map at all, getJSONObject throws and the catch returns the
            // still-empty wrapper.
            JSONObject audio = bunch.getJSONObject(DataModels.getValue().getString("AUDIO")).has(ssrc)
                    ? bunch.getJSONObject(DataModels.getValue().getString("AUDIO")).getJSONObject(ssrc)
                    : null;

            // Any direction string other than the INBOUND value gets the outbound defaults, so
            // only an exact match selects the inbound metric templates.
            if (audio == null) {
                audio = direction.equals(DataModels.getDirection().getString("INBOUND"))
                        ? DataModels.getDefaultAudioMetricIn()
                        : DataModels.getDefaultAudioMetricOut();
            }

            ssrcData.put(DataModels.getValue().getString("AUDIO"), audio);

            // Video is resolved after audio. If the video map is missing, the exception arrives
            // with audio already stored, and the caller receives a wrapper holding audio only.
            JSONObject video = bunch.getJSONObject(DataModels.getValue().getString("VIDEO")).has(ssrc)
                    ? bunch.getJSONObject(DataModels.getValue().getString("VIDEO")).getJSONObject(ssrc)
                    : null;

            if (video == null) {
                video = direction.equals(DataModels.getDirection().getString("INBOUND"))
                        ? DataModels.getDefaultVideoMetricIn()
                        : DataModels.getDefaultVideoMetricOut();
            }

            ssrcData.put(DataModels.getValue().getString("VIDEO"), video);

            return ssrcData;
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns whatever was stored before the failure rather than null, so callers that
            // only check for null may still get a wrapper lacking one media key.
            return ssrcData;
        }
    }

    /**
     * Computes the latest RTCP-based round-trip sample in milliseconds, plus updated totals.
     * lastSSRCData holds the running totals (total_rtt_ms_out, total_rtt_measure_out,
     * timestamp_out) from the previous round, and olderSSRCData holds a baseline subtracted from
     * the report's cumulative counters. extract passes its older2 SSRC data as olderSSRCData and
     * its older SSRC data as lastSSRCData. The result always has rtt, totalRTT and
     * totalRTTMeasurements unless an exception interrupts it.
     */
    public static JSONObject extractRTTBasedOnRTCP(final JSONObject report, String mediaType, final JSONObject olderSSRCData, final JSONObject lastSSRCData) {
        double deltaRTT;
        double totalRTT;
        double totalMeasurement;
        // Set when the report carries a cumulative measurement count. That switches the totals
        // from local summation to the report's own cumulative values.
        Boolean isChromiumBased = false;
        JSONObject response = new JSONObject();

        try {
            // lastSSRCData must contain the media object with both running totals. If either key
            // is absent, getDouble throws and the method returns an empty response, so a later
            // getDouble("rtt") in the caller fails too.
            totalRTT = lastSSRCData.getJSONObject(mediaType).getDouble("total_rtt_ms_out");

            totalMeasurement = lastSSRCData.getJSONObject(mediaType).getDouble("total_rtt_measure_out");

            // A null older snapshot, or one without the key, gives a baseline of 0. The report's
            // cumulative values are then used as they stand.
            final Double totalRTTOlder = olderSSRCData != null && olderSSRCData.getJSONObject(mediaType).has(
                    "total_rtt_ms_out"
            ) ? olderSSRCData.getJSONObject(mediaType).getDouble(
                    "total_rtt_ms_out"
            ) : 0.0;

            final Double totalMeasurementOlder = olderSSRCData != null && olderSSRCData.getJSONObject(mediaType).has(
                    "total_rtt_measure_out"
            ) ? olderSSRCData.getJSONObject(mediaType).getDouble(
                    "total_rtt_measure_out"
            ) : 0.0;

            // Returned when the report brings no new RTT measurement
            JSONObject unchangedResponse = new JSONObject();
            JsonUtils.jsonPut(unchangedResponse, "rtt", 0);
            JsonUtils.jsonPut(unchangedResponse, "totalRTT", totalRTT);
            JsonUtils.jsonPut(unchangedResponse, "totalRTTMeasurements", totalMeasurement);

            // If the report's timestamp equals the timestamp_out stored last round, the stats have
            // not been refreshed. Counting the same sample again would inflate totals, so the
            // previous totals are returned with rtt 0.
            if (report.has(DataModels.getProperty().getString("TIMESTAMP"))
                    && lastSSRCData.getJSONObject(mediaType).has("timestamp_out")
                    && report.getLong(DataModels.getProperty().getString("TIMESTAMP"))
                    == lastSSRCData.getJSONObject(mediaType).getLong("timestamp_out")) {
                return unchangedResponse;
            }

            // Without a current round-trip value there is nothing to add, so totals are carried
            // over unchanged.
            if (!report.has(DataModels.getProperty().getString("ROUND_TRIP_TIME"))) {
                return unchangedResponse;
            }

            if (report.has(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS"))) {
                isChromiumBased = true;
                Double totalMeasurements = report.getDouble(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS"));

                // A count of zero means no measurement yet. The count equality detects that
                // nothing arrived since last round. Example: baseline 10, stored total 5, report
                // count 15 gives 15 − 10 = 5, which equals the stored value, so the result is
                // unchanged; a report count of 16 proceeds.
                if (totalMeasurements == 0
                        || totalMeasurements - totalMeasurementOlder == totalMeasurement) {
                    return unchangedResponse;
                }
            }

            // The report value is in seconds and is scaled to milliseconds; for example, 0.045
            // becomes 45.0.
            final Double rtt = report.getDouble(DataModels.getProperty().getString("ROUND_TRIP_TIME")) * 1000;

            // Running-sum path for reports without cumulative fields. Example: stored totals of 90
            // ms over 2 measurements plus a 45 ms sample give 135 ms over 3.
            totalRTT += rtt;
            totalMeasurement += 1;

            if (isChromiumBased) {
                // With cumulative fields present, the summed values are replaced by the report's
                // totals minus the baseline. Example: a report total of 3.2 s gives 3200 ms; minus
                // an older baseline of 1200 ms, that leaves 2000 ms. The measurement count is
                // recomputed the same way.
                totalRTT = report.getDouble(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME")) * 1000 - totalRTTOlder;
                totalMeasurement = report.getDouble(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME_MEASUREMENTS")) - totalMeasurementOlder;
            }

            // The returned rtt is the single latest sample, not an average; averages can be
            // derived from totalRTT / totalRTTMeasurements.
            deltaRTT = rtt;

            JsonUtils.jsonPut(response, "rtt", deltaRTT);
            JsonUtils.jsonPut(response, "totalRTT", totalRTT);
            JsonUtils.jsonPut(response, "totalRTTMeasurements", totalMeasurement);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Derives the round-trip time from the candidate pair's connectivity-check fields and returns
     * rtt, totalRTT and totalRTTMeasurements. olderSSRCData supplies running totals, read from its
     * mediaType object as total_rtt_connectivity_ms and total_rtt_connectivity_measure. olderBunch
     * supplies a baseline for cumulative report fields. extract passes "data" as mediaType,
     * older2Bunch as olderBunch and olderBunch as olderSSRCData, so both are whole bunches here.
     */
    public static JSONObject extractRTTBasedOnSTUNConnectivityCheck(JSONObject report, String mediaType, JSONObject olderBunch, JSONObject olderSSRCData) {
        JSONObject response = new JSONObject();

        try {
            // With no current round-trip value, rtt is 0 and the previous totals are carried
            // forward. total_rtt_connectivity_ms is required through getDouble, while the
            // measurement count defaults to 0 through optDouble.
            if (!report.has(DataModels.getProperty().getString("CURRENT_ROUND_TRIP_TIME"))) {
                JsonUtils.jsonPut(response, "rtt", 0);
                JsonUtils.jsonPut(
                        response,
                        "totalRTT", olderSSRCData.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms")
                );
                JsonUtils.jsonPut(
                        response,
                        "totalRTTMeasurements",
                        olderSSRCData.getJSONObject(mediaType).optDouble("total_rtt_connectivity_measure", 0.0)
                );
                return response;
            }

            // Converts the current sample from seconds to milliseconds and adds it to the stored
            // running total. The measurement count grows by one, missing counts starting from 0.
            Double rtt = report.getDouble(DataModels.getProperty().getString("CURRENT_ROUND_TRIP_TIME")) * 1000;
            Double totalRTT = olderSSRCData.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms") + rtt;
            Double totalMeasurements = olderSSRCData.getJSONObject(mediaType).optDouble("total_rtt_connectivity_measure", 0.0) + 1;
            Double finalTotalRTT = totalRTT;

            // When the report provides a cumulative total, it replaces the running sum. The total
            // is scaled to milliseconds, and the baseline from olderBunch (0 if absent) is
            // subtracted. Example: 5.0 s cumulative with a 3000 ms baseline gives 2000 ms.
            if (report.has(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME"))) {
                Double olderValue = olderBunch != null
                        && olderBunch.getJSONObject(mediaType).has("total_rtt_connectivity_ms")
                        ? olderBunch.getJSONObject(mediaType).getDouble("total_rtt_connectivity_ms")
                        : 0;

                finalTotalRTT = (report.getDouble(DataModels.getProperty().getString("TOTAL_ROUND_TRIP_TIME")) * 1000) - olderValue;
            }

            Double finalTotalMeasurements = totalMeasurements;

            // The responses-received counter, minus its baseline, replaces the running count.
            // Example: 40 responses with a baseline of 30 gives 10 measurements.
            if (report.has(DataModels.getProperty().getString("RESPONSES_RECEIVED"))) {
                Double olderValue = olderBunch != null
                        && olderBunch.getJSONObject(mediaType).has("total_rtt_connectivity_measure")
                        ? olderBunch.getJSONObject(mediaType).getDouble("total_rtt_connectivity_measure")
                        : 0;

                finalTotalMeasurements = report.getDouble(DataModels.getProperty().getString("RESPONSES_RECEIVED")) - olderValue;
            }

            // rtt reports only the current sample; the totals carry either the summed or the
            // baseline-adjusted cumulative values chosen above.
            JsonUtils.jsonPut(response, "rtt", rtt);
            JsonUtils.jsonPut(response, "totalRTT", finalTotalRTT);
            JsonUtils.jsonPut(response, "totalRTTMeasurements", finalTotalMeasurements);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Returns the report's jitter in milliseconds, or 0.0 when the report repeats last round's
     * timestamp, lacks jitter, or fails to parse. The olderBunch argument is an SSRC wrapper in
     * every call from extract, and its mediaType object must exist. Only JSONException is caught,
     * so a null argument is not absorbed.
     */
    public static Double extractLastJitter(JSONObject report, String mediaType, JSONObject olderBunch) {
        try {
            // Uses the same stale-report test as the RTCP round-trip code, comparing against the
            // stored timestamp_out. A report that has not advanced therefore contributes 0 rather
            // than repeating its last jitter value.
            if (report.has(DataModels.getProperty().getString("TIMESTAMP"))
                    && olderBunch.getJSONObject(mediaType).has("timestamp_out")
                    && report.getLong(DataModels.getProperty().getString("TIMESTAMP"))
                    == olderBunch.getJSONObject(mediaType).getLong("timestamp_out")) {
                return 0.0;
            }

            if (!report.has(DataModels.getProperty().getString("JITTER"))) {
                return 0.0;
            }

            // The jitter is converted from seconds to milliseconds; for example, 0.012 becomes
            // 12.0.
            return report.getDouble(DataModels.getProperty().getString("JITTER")) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Computes the mean decode time per frame over the interval since the previous snapshot. It
     * uses the report's cumulative decode time and frame count, minus the values stored in the
     * older video object. When the report lacks either counter, the previous results are returned
     * unchanged.
     */
    public static JSONObject extractDecodeTime(JSONObject report, JSONObject olderSSRCData) {
        JSONObject response = new JSONObject();

        try {
            if (report.has(DataModels.getProperty().getString("FRAMES_DECODED"))
                    && report.has(DataModels.getProperty().getString("TOTAL_DECODE_TIME"))) {
                int deltaFramesDecode;
                int deltaMsDecodeFrame;

                int framesDecoded = report.getInt(DataModels.getProperty().getString("FRAMES_DECODED"));
                int totalDecodeTime = report.getInt(DataModels.getProperty().getString("TOTAL_DECODE_TIME"));
                // Both the time and frame deltas subtract the stored totals, total_time_decoded_in
                // and total_frames_decoded_in. These keys must exist in the older video object, or
                // the exception leaves the response empty.
                int timeDiff = totalDecodeTime - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_time_decoded_in");
                int framesDiff = framesDecoded - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_frames_decoded_in");
                // The time delta is in seconds and becomes milliseconds. Example: timeDiff 2 and
                // framesDiff 100 give 2000 / 100 = 20 ms per frame, using integer division.
                deltaMsDecodeFrame = timeDiff * 1000;
                deltaFramesDecode = 0;

                // A zero or negative frame delta (no new frames, or a counter reset) leaves the
                // per-frame value at 0, avoiding division by zero.
                if (framesDiff > 0) {
                    deltaFramesDecode = deltaMsDecodeFrame / framesDiff;
                }

                JsonUtils.jsonPut(response, "delta_ms_decode_frame", deltaFramesDecode);
                JsonUtils.jsonPut(response, "frames_decoded", framesDecoded);
                JsonUtils.jsonPut(response, "total_decode_time", totalDecodeTime);
            } else {
                // Fallback copies the previous per-frame value and totals as integers;
                // delta_ms_decode_frame_in must be present alongside the two totals.
                JsonUtils.jsonPut(response, "delta_ms_decode_frame", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("delta_ms_decode_frame_in"));
                JsonUtils.jsonPut(response, "frames_decoded", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_frames_decoded_in"));
                JsonUtils.jsonPut(response, "total_decode_time", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_time_decoded_in"));
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Encode-side counterpart of extractDecodeTime. It reads the report's cumulative encode time
     * and frame count against total_time_encoded_out and total_frames_encoded_out in the older
     * video object, and produces delta_ms_encode_frame, frames_encoded and total_encode_time.
     */
    public static JSONObject extractEncodeTime(JSONObject report, JSONObject olderSSRCData) {
        JSONObject response = new JSONObject();

        try {
            if (report.has(DataModels.getProperty().getString("FRAMES_ENCODED"))
                    && report.has(DataModels.getProperty().getString("TOTAL_ENCODE_TIME"))) {
                int deltaFramesDecode;
                int deltaMsDecodeFrame;

                int framesEncoded = report.getInt(DataModels.getProperty().getString("FRAMES_ENCODED"));
                int totalEncodeTime = report.getInt(DataModels.getProperty().getString("TOTAL_ENCODE_TIME"));
                int timeDiff = totalEncodeTime - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_time_encoded_out");
                int framesDiff = framesEncoded - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_frames_encoded_out");
                // Seconds become milliseconds before the integer division by the frame delta.
                // Example: timeDiff 3 over 150 frames gives 3000 / 150 = 20 ms per encoded frame;
                // a non-positive frame delta leaves 0.
                deltaMsDecodeFrame = timeDiff * 1000;
                deltaFramesDecode = 0;

                if (framesDiff > 0) {
                    deltaFramesDecode = deltaMsDecodeFrame / framesDiff;
                }

                JsonUtils.jsonPut(response, "delta_ms_encode_frame", deltaFramesDecode);
                JsonUtils.jsonPut(response, "frames_encoded", framesEncoded);
                JsonUtils.jsonPut(response, "total_encode_time", totalEncodeTime);
            } else {
                // Fallback copies last round's per-frame value and totals;
                // delta_ms_encode_frame_out must exist in the older video object.
                JsonUtils.jsonPut(response, "delta_ms_encode_frame", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("delta_ms_encode_frame_out"));
                JsonUtils.jsonPut(response, "frames_encoded", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_frames_encoded_out"));
                JsonUtils.jsonPut(response, "total_encode_time", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_time_encoded_out"));
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Computes totals, deltas and the send bitrate for an outbound stream. olderSSRCData gives
     * last round's totals and top-level timestamp, and older2SSRCData gives the byte baseline and
     * a fallback timestamp. The full result holds packetsSent, deltaPacketsSent, KBytesSent,
     * deltaKBytesSent and kbsSent.
     */
    public static JSONObject extractAudioVideoPacketSent(JSONObject report, String mediaType, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            // When either counter is missing, the previous totals are returned under packetsSent,
            // packetsLost and bytesSent, with no delta or rate keys.
            if (!report.has(DataModels.getProperty().getString("PACKETS_SENT"))
                    || !report.has(DataModels.getProperty().getString("BYTES_SENT"))) {
                JsonUtils.jsonPut(
                        response,
                        "packetsSent",
                        olderSSRCData.getJSONObject(mediaType).getDouble("total_packets_out")
                );

                JsonUtils.jsonPut(
                        response,
                        "packetsLost",
                        olderSSRCData.getJSONObject(mediaType).getDouble("total_packets_lost_out")
                );

                JsonUtils.jsonPut(
                        response,
                        "bytesSent",
                        olderSSRCData.getJSONObject(mediaType).getDouble("total_KBytes_out")
                );

                return response;
            }

            final Double packetsSent = report.getDouble(DataModels.getProperty().getString("PACKETS_SENT"));
            final Double deltaPacketsSent = packetsSent - olderSSRCData.getJSONObject(mediaType).getDouble("total_packets_out");
            // Kilobytes are bytes / 1024 minus the older2 baseline, and the delta is measured
            // against last round's total. Example: 1048576 bytes gives 1024 KB; minus a baseline
            // of 24 that is 1000; with a stored 900, the delta is 100 KB.
            final double kBytesSent = report.getDouble(DataModels.getProperty().getString("BYTES_SENT")) / 1024 - (older2SSRCData != null
                    && older2SSRCData.getJSONObject(mediaType).has("total_KBytes_out")
                    ? older2SSRCData.getJSONObject(mediaType).getDouble("total_KBytes_out") : 0);
            final double deltaKBytesSent = kBytesSent - olderSSRCData.getJSONObject(mediaType).getDouble("total_KBytes_out");

            // Without a report timestamp, the wall clock in milliseconds is used, so timeDiff is
            // then measured against the current time.
            Long reportTimestamp = report.has(DataModels.getProperty().getString("TIMESTAMP")) ? report.getLong(DataModels.getProperty().getString("TIMESTAMP")) : Calendar.getInstance().getTimeInMillis();

            Long older2Timestamp = older2SSRCData != null && older2SSRCData.has("timestamp") ? older2SSRCData.getLong("timestamp") : 0;
            Long olderTimestamp = olderSSRCData.has("timestamp") ? olderSSRCData.getLong("timestamp") : 0;

            // The previous snapshot's timestamp takes precedence. Only when it is missing or zero
            // does the older2 timestamp stand in as the interval start.
            if (olderTimestamp == 0 && older2Timestamp != 0) {
                olderTimestamp = older2Timestamp;
            }

            // With no known start time, timeDiff stays 0 and the rate stays 0.0 rather than
            // dividing by zero.
            Long timeDiff = olderTimestamp != 0 ? (reportTimestamp - olderTimestamp) : 0;
            double kbsSent = 0.0;

            if (timeDiff > 0) {
                // 0.008 × KB × 1024 is the delta in kilobits (bytes × 8 / 1000), divided by
                // milliseconds and scaled to per second. Example: 100 KB over 2000 ms gives 819.2
                // kbit / 2000 × 1000 = 409.6 kbit/s.
                kbsSent = 0.008 * deltaKBytesSent * 1024 / timeDiff * 1000;
            }

            JsonUtils.jsonPut(response, "packetsSent", packetsSent);
            JsonUtils.jsonPut(response, "deltaPacketsSent", deltaPacketsSent);
            JsonUtils.jsonPut(response, "KBytesSent", kBytesSent);
            JsonUtils.jsonPut(response, "deltaKBytesSent", deltaKBytesSent);
            JsonUtils.jsonPut(response, "kbsSent", kbsSent);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reads loss figures from a report describing the far end's view of a sent stream. packetsLost
     * is the report's cumulative value, or last round's total_packets_lost_out when absent.
     * deltaPacketsLost is measured against that stored total only when the report has the field,
     * and otherwise stays 0.
     */
    public static JSONObject extractAudioVideoPacketLost(JSONObject report, String mediaType, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            double packetsLost = 0;
            double deltaPacketsLost = 0;
            Double fractionLost = 0.0;

            if (report.has(DataModels.getProperty().getString("PACKETS_LOST"))) {
                packetsLost = report.getDouble(DataModels.getProperty().getString("PACKETS_LOST"));
                deltaPacketsLost = packetsLost - olderSSRCData.getJSONObject(mediaType).getDouble("total_packets_lost_out");
            } else {
                packetsLost = olderSSRCData.getJSONObject(mediaType).getDouble("total_packets_lost_out");
            }

            if (report.has(DataModels.getProperty().getString("FRACTION_LOST"))) {
                // The fraction is scaled to a percentage, so 0.05 becomes 5.0. A missing field
                // leaves 0.0.
                fractionLost = report.getDouble(DataModels.getProperty().getString("FRACTION_LOST")) * 100;
            }

            JsonUtils.jsonPut(response, "packetsLost", packetsLost);
            JsonUtils.jsonPut(response, "deltaPacketsLost", deltaPacketsLost);
            JsonUtils.jsonPut(response, "fractionLost", fractionLost);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Computes inbound totals, deltas, loss percentage and receive bitrate for one SSRC. The full
     * result holds percentPacketsLost, packetsReceived, deltaPacketsReceived, packetsLost,
     * deltaPacketsLost, KBytesReceived, deltaKBytesReceived and kbsReceived. olderSSRCData
     * supplies last round's totals and timestamp, and older2SSRCData supplies the byte baseline.
     */
    public static JSONObject extractAudioVideoPacketReceived(JSONObject report, String mediaType, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            // All three counters are required. Otherwise the previous values are returned under
            // snake-case and short keys (percent_packets_lost, packetsReceived, packetsLost,
            // bytesReceived) with no delta or rate keys.
            if (!report.has(DataModels.getProperty().getString("PACKETS_RECEIVED"))
                    || !report.has(DataModels.getProperty().getString("PACKETS_LOST"))
                    || !report.has(DataModels.getProperty().getString("BYTES_RECEIVED"))) {
                JsonUtils.jsonPut(
                        response,
                        "percent_packets_lost",
                        olderSSRCData.getJSONObject(mediaType).get("percent_packets_lost_in")
                );

                JsonUtils.jsonPut(
                        response,
                        "packetsReceived",
                        olderSSRCData.getJSONObject(mediaType).get("total_packets_in")
                );

                JsonUtils.jsonPut(
                        response,
                        "packetsLost",
                        olderSSRCData.getJSONObject(mediaType).get("total_packets_lost_in")
                );

                JsonUtils.jsonPut(
                        response,
                        "bytesReceived",
                        olderSSRCData.getJSONObject(mediaType).getDouble("total_KBytes_in")
                );

                return response;
            }

            final Double packetsReceived = report.getDouble(DataModels.getProperty().getString("PACKETS_RECEIVED"));
            // Loss and packet deltas default the stored totals to 0, so a first round with
            // template data treats the whole cumulative count as the delta.
            final Double packetsLost = report.optDouble(DataModels.getProperty().getString("PACKETS_LOST"), 0);
            final Double deltaPacketsLost = packetsLost - olderSSRCData.getJSONObject(mediaType).optDouble("total_packets_lost_in", 0);
            final Double deltaPacketsReceived = packetsReceived - olderSSRCData.getJSONObject(mediaType).optDouble("total_packets_in", 0);

            // Loss is the share of packets lost among packets expected in the interval. Example: 5
            // lost and 95 received gives 100 × 5 / 100 = 5%. When the received total has not moved
            // since last round, the percentage is forced to 0.
            double percentPacketsLost = packetsReceived != olderSSRCData.getJSONObject(mediaType).optDouble("total_packets_in", 0)
                    ? (100 * deltaPacketsLost / (deltaPacketsLost + deltaPacketsReceived))
                    : 0;

            // Unlike the outbound path, a non-null older2SSRCData must carry total_KBytes_in,
            // because getDouble is used without a has() check.
            double kBytesReceived = report.getDouble(DataModels.getProperty().getString("BYTES_RECEIVED")) / 1024 - (older2SSRCData != null
                    ? older2SSRCData.getJSONObject(mediaType).getDouble("total_KBytes_in") : 0);

            double deltaKBytesReceived = kBytesReceived - olderSSRCData.getJSONObject(mediaType).getDouble("total_KBytes_in");

            Long reportTimestamp = report.has(DataModels.getProperty().getString("TIMESTAMP")) ? report.getLong(DataModels.getProperty().getString("TIMESTAMP")) : Calendar.getInstance().getTimeInMillis();
            // This timestamp is read from the top level of older2SSRCData, where extract adds it.
            Long older2Timestamp = older2SSRCData != null && older2SSRCData.has("timestamp") ? older2SSRCData.getLong("timestamp") : 0;
            Long olderTimestamp = olderSSRCData.has("timestamp") ? olderSSRCData.getLong("timestamp") : 0;

            if (olderTimestamp == 0 && older2Timestamp != 0) {
                olderTimestamp = older2Timestamp;
            }

            // The interval is computed as a double here, but the rule is the same as on the send
            // side: 0 without a known start time, so no rate is produced.
            double timeDiff = olderTimestamp != 0 ? (reportTimestamp - olderTimestamp) : 0;
            double kbsReceived = 0.0;

            if (timeDiff > 0) {
                // Same kilobit-per-second formula as the send path. Example: 50 KB over 1000 ms
                // gives 1000 × (0.008 × 50 × 1024 / 1000) = 409.6 kbit/s.
                kbsReceived = 1000 * (0.008 * deltaKBytesReceived * 1024 / timeDiff);
            }

            JsonUtils.jsonPut(response, "percentPacketsLost", percentPacketsLost);
            JsonUtils.jsonPut(response, "packetsReceived", packetsReceived);
            JsonUtils.jsonPut(response, "deltaPacketsReceived", deltaPacketsReceived);
            JsonUtils.jsonPut(response, "packetsLost", packetsLost);
            JsonUtils.jsonPut(response, "deltaPacketsLost", deltaPacketsLost);
            JsonUtils.jsonPut(response, "KBytesReceived", kBytesReceived);
            JsonUtils.jsonPut(response, "deltaKBytesReceived", deltaKBytesReceived);
            JsonUtils.jsonPut(response, "kbsReceived", kbsReceived);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reports cumulative audio concealment and time-stretch sample counters, and their change
     * since the previous snapshot. A counter missing from the report, or from the older audio
     * object, counts as 0, so a counter that disappears produces a negative delta equal to minus
     * its old total.
     */
    public static JSONObject extractAudioEventsData(JSONObject report, String mediaType, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            Double totalConcealmentEvents = report.has(DataModels.getProperty().getString("CONCEALMENT_EVENTS")) ? report.getDouble(DataModels.getProperty().getString("CONCEALMENT_EVENTS")) : 0;
            Double olderConcealmentEvents = olderSSRCData.getJSONObject(mediaType).has("total_concealment_events") ? olderSSRCData.getJSONObject(mediaType).getDouble("total_concealment_events") : 0;
            // Example: 12 concealment events now and 9 stored gives a delta of 3.
            Double deltaConcealmentEvents = totalConcealmentEvents - olderConcealmentEvents;

            Double totalInsertedSamplesForDecelaration = report.has(DataModels.getProperty().getString("INSERTED_SAMPLES_FOR_DECELARATION"))
                    ? report.getDouble(DataModels.getProperty().getString("INSERTED_SAMPLES_FOR_DECELARATION"))
                    : 0;
            Double olderInsertedSamplesForDecelaration = olderSSRCData.getJSONObject(mediaType).has("total_inserted_samples_for_decelaration")
                    ? olderSSRCData.getJSONObject(mediaType).getDouble("total_inserted_samples_for_decelaration")
                    : 0;
            Double deltaInsertedSamplesForDecelaration = totalInsertedSamplesForDecelaration - olderInsertedSamplesForDecelaration;

            Double totalRemovedSamplesForAccelaration = report.has(DataModels.getProperty().getString("REMOVED_SAMPLES_FOR_ACCELARATION"))
                    ? report.getDouble(DataModels.getProperty().getString("REMOVED_SAMPLES_FOR_ACCELARATION"))
                    : 0;
            Double olderRemovedSamplesForAccelaration = olderSSRCData.getJSONObject(mediaType).has("total_removed_samples_for_accelaration")
                    ? olderSSRCData.getJSONObject(mediaType).getDouble("total_removed_samples_for_accelaration")
                    : 0;
            Double deltaRemovedSamplesForAccelaration = totalRemovedSamplesForAccelaration - olderRemovedSamplesForAccelaration;

            JsonUtils.jsonPut(response, "totalConcealmentEvents", totalConcealmentEvents);
            JsonUtils.jsonPut(response, "deltaConcealmentEvents", deltaConcealmentEvents);
            JsonUtils.jsonPut(response, "totalInsertedSamplesForDecelaration", totalInsertedSamplesForDecelaration);
            JsonUtils.jsonPut(response, "deltaInsertedSamplesForDecelaration", deltaInsertedSamplesForDecelaration);
            JsonUtils.jsonPut(response, "totalRemovedSamplesForAccelaration", totalRemovedSamplesForAccelaration);
            // This key is singular ("Sample"), and extract reads exactly this spelling back, so
            // both must change together.
            JsonUtils.jsonPut(response, "deltaRemovedSampleForAccelaration", deltaRemovedSamplesForAccelaration);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Returns the relay protocol of a local candidate, or "" when the candidate is not a relay,
     * lacks the protocol field, or has no candidate type. getString throws on a missing type, and
     * the catch turns that into "".
     */
    public static String extractRelayProtocolUsed(JSONObject report) {
        String response = "";

        try {
            final String localCandidateType = report.getString(DataModels.getProperty().getString("CANDIDATE_TYPE"));

            // Only relay candidates carry a relay protocol
            if (localCandidateType == null || !localCandidateType.equals("relay")) {
                return "";
            }

            response = report.has(DataModels.getProperty().getString("RELAY_PROTOCOL"))
                    ? report.getString(DataModels.getProperty().getString("RELAY_PROTOCOL"))
                    : response;
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps the report's network-type label onto the matching infrastructure value from DataModels.
     * A report without a network type counts as WIFI, and any unrecognised label falls through to
     * the CELLULAR value. The labels checked are the ETHERNET, CELLULAR_4G and WIFI entries, in
     * that order, and a JSON failure returns "".
     */
    public static String extractInfrastructureValue(JSONObject report) {
        try {
            if (!report.has(DataModels.getProperty().getString("NETWORK_TYPE"))) {
                return DataModels.getInfrastructureValue().getString("WIFI");
            }

            final JSONObject infrastructureLabel = DataModels.getInfrastructureLabel();
            final JSONObject infrastructureLabelValue = DataModels.getInfrastructureValue();
            final String infrastructureLabelResponse = report.getString(DataModels.getProperty().getString("NETWORK_TYPE"));

            if (infrastructureLabelResponse.equals(infrastructureLabel.getString("ETHERNET"))) {
                return infrastructureLabelValue.getString("ETHERNET");
            } else if (infrastructureLabelResponse.equals(infrastructureLabel.getString("CELLULAR_4G"))) {
                return infrastructureLabelValue.getString("CELLULAR_4G");
            } else if (infrastructureLabelResponse.equals(infrastructureLabel.getString("WIFI"))) {
                return infrastructureLabelValue.getString("WIFI");
            }

            return infrastructureLabelValue.getString("CELLULAR");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces width, height and framerate for a video stream. When either dimension is missing,
     * all three are set to null rather than partially filled. Framerate is read with optInt, so an
     * absent value gives 0 and a fractional one is cut to an int.
     */
    public static JSONObject extractVideoSize(JSONObject report) {
        JSONObject response = new JSONObject();

        try {
            if (!report.has(DataModels.getProperty().getString("FRAME_HEIGHT"))
                    || !report.has(DataModels.getProperty().getString("FRAME_WIDTH"))) {
                JsonUtils.jsonPut(response, "width", null);
                JsonUtils.jsonPut(response, "height", null);
                JsonUtils.jsonPut(response, "framerate", null);
                return response;
            }

            JsonUtils.jsonPut(response, "width", report.get(DataModels.getProperty().getString("FRAME_WIDTH")));
            JsonUtils.jsonPut(response, "height", report.get(DataModels.getProperty().getString("FRAME_HEIGHT")));
            JsonUtils.jsonPut(response, "framerate", report.optInt(DataModels.getProperty().getString("FRAMES_PER_SECOND"), 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Collects the quality-limitation reason (null if absent), the resolution-change count (0 if
     * absent) and the per-reason durations object. The durations object is the instance stored
     * inside the report, so the rescaling below changes the report itself. The value must be a
     * JSON object, since it is cast directly.
     */
    public static JSONObject extractQualityLimitation(JSONObject report) {
        JSONObject response = new JSONObject();

        try {
            String qualityLimitationReson = report.has(DataModels.getProperty().getString("QUALITY_LIMITATION_REASON"))
                    ? report.getString(DataModels.getProperty().getString("QUALITY_LIMITATION_REASON"))
                    : null;

            int qualityLimitationResolutionChanges = report.has(DataModels.getProperty().getString("QUALITY_LIMITATION_RESOLUTION_CHANGES"))
                    ? report.getInt(DataModels.getProperty().getString("QUALITY_LIMITATION_RESOLUTION_CHANGES"))
                    : 0;

            JSONObject qualityLimitationDurations = report.has(DataModels.getProperty().getString("QUALITY_LIMITATION_DURATIONS"))
                    ? (JSONObject) report.get(DataModels.getProperty().getString("QUALITY_LIMITATION_DURATIONS"))
                    : null;

            if (qualityLimitationDurations != null) {
                Iterator<String> keys = qualityLimitationDurations.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // Each duration above 1000 is divided by 1000 with integer division, and
                        // values up to 1000 stay as they are. Example: 2500 becomes 2, while 800
                        // stays 800. The per-key catch keeps one non-numeric entry from stopping
                        // the others.
                        if (qualityLimitationDurations.getInt(key) > 1000) {
                            qualityLimitationDurations.put(key, qualityLimitationDurations.getInt(key) / 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JsonUtils.jsonPut(response, "reason", qualityLimitationReson);
            JsonUtils.jsonPut(response, "durations", qualityLimitationDurations);
            JsonUtils.jsonPut(response, "resolutionChanges", qualityLimitationResolutionChanges);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Counts PLI and NACK feedback this receiver sent, relative to the older2 baseline, with
     * deltas against last round's stored totals. Both counters must be present. Otherwise the
     * stored totals are carried forward and both deltas are 0.
     */
    public static JSONObject extractNackAndPliCountSentWhenReceiving(JSONObject report, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            if (!report.has(DataModels.getProperty().getString("PLI")) || !report.has(DataModels.getProperty().getString("NACK"))) {
                JsonUtils.jsonPut(response, "pliCount", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).get("total_pli_sent_in"));
                JsonUtils.jsonPut(response, "nackCount", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).get("total_nack_sent_in"));
                JsonUtils.jsonPut(response, "deltaPliCount", 0);
                JsonUtils.jsonPut(response, "deltaNackCount", 0);
                return response;
            }

            // Example: report PLI 12 with an older2 baseline of 2 gives 10; with 7 stored last
            // round, deltaPliCount is 3. A missing baseline counts as 0.
            int pliCount = report.getInt(DataModels.getProperty().getString("PLI")) - (older2SSRCData != null
                    && older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).has("total_pli_sent_in")
                    ? older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_pli_sent_in") : 0);
            int nackCount = report.getInt(DataModels.getProperty().getString("NACK")) - (older2SSRCData != null
                    && older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).has("total_nack_sent_in")
                    ? older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_nack_sent_in") : 0);

            JsonUtils.jsonPut(response, "pliCount", pliCount);
            JsonUtils.jsonPut(response, "nackCount", nackCount);
            JsonUtils.jsonPut(response, "deltaPliCount", pliCount - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_pli_sent_in"));
            JsonUtils.jsonPut(response, "deltaNackCount", nackCount - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_nack_sent_in"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Sender-side counterpart, using the total_pli_received_out and total_nack_received_out keys.
     * The rules are the same: both counters are required, the fallback has zero deltas, totals are
     * relative to older2, and deltas are measured against older.
     */
    public static JSONObject extractNackAndPliCountReceivedWhenSending(JSONObject report, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            if (!report.has(DataModels.getProperty().getString("PLI")) || !report.has(DataModels.getProperty().getString("NACK"))) {
                JsonUtils.jsonPut(response, "pliCount", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).get("total_pli_received_out"));
                JsonUtils.jsonPut(response, "nackCount", olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).get("total_nack_received_out"));
                JsonUtils.jsonPut(response, "deltaPliCount", 0);
                JsonUtils.jsonPut(response, "deltaNackCount", 0);
                return response;
            }

            // Example: report NACK 40 with a baseline of 10 gives 30; with 25 stored previously,
            // deltaNackCount is 5.
            int pliCount = report.getInt(DataModels.getProperty().getString("PLI")) - (older2SSRCData != null
                    && older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).has("total_pli_received_out")
                    ? older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_pli_received_out") : 0);
            int nackCount = report.getInt(DataModels.getProperty().getString("NACK")) - (older2SSRCData != null
                    && older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).has("total_nack_received_out")
                    ? older2SSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_nack_received_out") : 0);

            JsonUtils.jsonPut(response, "pliCount", pliCount);
            JsonUtils.jsonPut(response, "nackCount", nackCount);
            JsonUtils.jsonPut(response, "deltaPliCount", pliCount - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_pli_received_out"));
            JsonUtils.jsonPut(response, "deltaNackCount", nackCount - olderSSRCData.getJSONObject(DataModels.getValue().getString("VIDEO")).getInt("total_nack_received_out"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Copies four audio codec fields from the report, each becoming null when absent, so the codec
     * entry always carries the same four keys.
     */
    public static JSONObject extractAudioCodec(JSONObject report) {
        JSONObject response = new JSONObject();

        try {
            JsonUtils.jsonPut(response, "channels", report.has(DataModels.getProperty().getString("CHANNELS")) ? report.get(DataModels.getProperty().getString("CHANNELS")) : null);
            JsonUtils.jsonPut(response, "clock_rate", report.has(DataModels.getProperty().getString("CLOCK_RATE")) ? report.get(DataModels.getProperty().getString("CLOCK_RATE")) : null);
            JsonUtils.jsonPut(response, "mime_type", report.has(DataModels.getProperty().getString("MIME_TYPE")) ? report.get(DataModels.getProperty().getString("MIME_TYPE")) : null);
            JsonUtils.jsonPut(response, "sdp_fmtp_line", report.has(DataModels.getProperty().getString("SDP_FMTP_LINE")) ? report.get(DataModels.getProperty().getString("SDP_FMTP_LINE")) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Video codecs expose only clock rate and MIME type here, again null when absent.
     */
    public static JSONObject extractVideoCodec(JSONObject report) {
        JSONObject response = new JSONObject();

        try {
            JsonUtils.jsonPut(response, "clock_rate", report.has(DataModels.getProperty().getString("CLOCK_RATE")) ? report.get(DataModels.getProperty().getString("CLOCK_RATE")) : null);
            JsonUtils.jsonPut(response, "mime_type", report.has(DataModels.getProperty().getString("MIME_TYPE")) ? report.get(DataModels.getProperty().getString("MIME_TYPE")) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Computes transport-level kilobyte totals, deltas and both-direction speeds for the active
     * candidate pair. Both snapshot arguments are whole bunches read through their "data" object
     * and top-level timestamp. The previous bunch must have a "data" object, or the exception
     * returns an empty response.
     */
    public static JSONObject extractBytesSentReceived(JSONObject report, JSONObject olderSSRCData, JSONObject older2SSRCData) {
        JSONObject response = new JSONObject();

        try {
            // Missing byte counters count as 0 before the 1024 division. The older2 baseline is
            // subtracted only when its data object has the key.
            final double kBytesReceived = (report.has(DataModels.getProperty().getString("BYTES_RECEIVED"))
                    ? report.getDouble(DataModels.getProperty().getString("BYTES_RECEIVED"))
                    : 0) / 1024
                    - (older2SSRCData != null && older2SSRCData.getJSONObject("data").has("total_KBytes_in")
                    ? older2SSRCData.getJSONObject("data").getDouble("total_KBytes_in")
                    : 0);

            final double kBytesSent = (report.has(DataModels.getProperty().getString("BYTES_SENT"))
                    ? report.getDouble(DataModels.getProperty().getString("BYTES_SENT"))
                    : 0) / 1024
                    - (older2SSRCData != null && older2SSRCData.getJSONObject("data").has("total_KBytes_out")
                    ? older2SSRCData.getJSONObject("data").getDouble("total_KBytes_out")
                    : 0);

            Long reportTimestamp = report.has(DataModels.getProperty().getString("TIMESTAMP")) ? report.getLong(DataModels.getProperty().getString("TIMESTAMP")) : Calendar.getInstance().getTimeInMillis();
            // Deltas use optDouble, so a previous round without stored totals treats the whole
            // current total as the interval's traffic.
            double deltaKBytesReceived = kBytesReceived - olderSSRCData.getJSONObject("data").optDouble("total_KBytes_in", 0);
            double deltaKBytesSent = kBytesSent - olderSSRCData.getJSONObject("data").optDouble("total_KBytes_out", 0);
            Long older2Timestamp = older2SSRCData != null && older2SSRCData.has("timestamp") ? older2SSRCData.getLong("timestamp") : 0;
            Long olderTimestamp = olderSSRCData.has("timestamp") ? olderSSRCData.getLong("timestamp") : 0;

            if (olderTimestamp == 0 && older2Timestamp != 0) {
                olderTimestamp = older2Timestamp;
            }

            Long timeDiff = olderTimestamp != 0 ? (reportTimestamp - olderTimestamp) : 0;
            double kbsSpeedReceived = 0.0;
            double kbsSpeedSent = 0.0;

            if (timeDiff > 0) {
                // Same conversion in both directions. Example: 200 KB received over 4000 ms gives
                // 200 × 0.008 × 1024 / 4000 × 1000 = 409.6 kbit/s.
                kbsSpeedReceived = deltaKBytesReceived * 0.008 * 1024 / timeDiff * 1000;
                kbsSpeedSent = 0.008 * deltaKBytesSent * 1024 / timeDiff * 1000;
            }

            JsonUtils.jsonPut(response, "total_KBytes_received", kBytesReceived);
            JsonUtils.jsonPut(response, "total_KBytes_sent", kBytesSent);
            JsonUtils.jsonPut(response, "delta_KBytes_received", deltaKBytesReceived);
            JsonUtils.jsonPut(response, "delta_KBytes_sent", deltaKBytesSent);
            JsonUtils.jsonPut(response, "kbs_speed_received", kbsSpeedReceived);
            JsonUtils.jsonPut(response, "kbs_speed_sent", kbsSpeedSent);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Reports the available incoming and outgoing bitrates divided by 1024, with missing fields as
     * 0. Example: 2048000 becomes 2000.
     */
    public static JSONObject extractAvailableBandwidth(JSONObject report) {
        JSONObject response = new JSONObject();

        try {
            Double kbsIncomingBandwidth = report.has(DataModels.getProperty().getString("AVAILABLE_INCOMING_BITRATE"))
                    ? report.getDouble(DataModels.getProperty().getString("AVAILABLE_INCOMING_BITRATE"))
                    : 0;
            kbsIncomingBandwidth = kbsIncomingBandwidth / 1024;

            Double kbsOutgoingBandwidth = report.has(DataModels.getProperty().getString("AVAILABLE_OUTGOING_BITRATE"))
                    ? report.getDouble(DataModels.getProperty().getString("AVAILABLE_OUTGOING_BITRATE"))
                    : 0;
            kbsOutgoingBandwidth = kbsOutgoingBandwidth / 1024;

            JsonUtils.jsonPut(response, "kbs_incoming_bandwidth", kbsIncomingBandwidth);
            JsonUtils.jsonPut(response, "kbs_outgoing_bandwidth", kbsOutgoingBandwidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Entry point that turns one report into entries for the next bunch. type is used only in log
     * text. olderBunch is expected to hold "audio", "video", "network" and "data" maps plus a
     * "timestamp", as the branches read them. An empty array comes back for a null report, an
     * unmatched type, an inactive pair, an unmatched media kind, or any JSONException in the
     * branch, which discards entries already built.
     */
    public static JSONArray extract(JSONObject report, JSONObject olderBunch, String type, JSONObject older2Bunch) {
        if (report != null) {
            try {
                final JSONObject props = DataModels.getProperty();
                final JSONObject ssrcType = DataModels.getStatType();

                final String audioSsrcType = ssrcType.getString("AUDIO");
                final String videoSsrcType = ssrcType.getString("VIDEO");

                // Each branch compares the report's type value with a DataModels type constant;
                // the first match wins, and only one branch runs per report.
                if (DataModels.getType().getString("CANDIDATE_PAIR").equals(report.getString(props.getString("TYPE")))) {
                    // Only the active candidate pair (nominated, succeeded and not deselected) is extracted

                    JSONArray networkBuffer = new JSONArray();
                    boolean isActive = false;

                    // Only the presence of the nominated key is checked, not its value, together
                    // with a state equal to the SUCCEEDED value.
                    if (report.has(props.getString("NOMINATED"))
                            && report.getString(props.getString("STATE")).equals(DataModels.getValue().getString("SUCCEEDED"))
                    ) {
                        isActive = true;

                        Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);

                        // An explicit selected=false overrides the nominated-and-succeeded test. A
                        // missing selected key leaves the pair active.
                        if ((report.has(props.getString("SELECTED")) && !report.getBoolean(props.getString("SELECTED")))) {
                            isActive = false;
                        }
                    }

                    if (isActive) {
                        final String localCandidateId = report.getString(props.getString("LOCAL_CANDIDATE_ID"));
                        final String remoteCandidateId = report.getString(props.getString("REMOTE_CANDIDATE_ID"));

                        // Uses whole bunches because transport data lives in each bunch's "data"
                        // object rather than under an SSRC.
                        JSONObject extractedData = extractBytesSentReceived(report, olderBunch, older2Bunch);
                        extractAvailableBandwidth(report);
                        // Argument order matters: older2Bunch is the cumulative baseline and
                        // olderBunch holds last round's running totals, both read under "data".
                        JSONObject extractedRTTData = extractRTTBasedOnSTUNConnectivityCheck(report, "data", older2Bunch, olderBunch);

                        /** Candidate ID begins **/
                        String networkType = ssrcType.getString("NETWORK");

                        JSONObject localCandidateIdJSONObject = new JSONObject();
                        JSONObject infrastructureValueObject = new JSONObject();
                        JsonUtils.jsonPut(infrastructureValueObject, "local_candidate_id", localCandidateId);
                        JsonUtils.jsonPut(localCandidateIdJSONObject, "type", networkType);
                        JsonUtils.jsonPut(localCandidateIdJSONObject, "value", infrastructureValueObject);
                        // Network entries carry no ssrc, and these local_candidate_id values are
                        // what the LOCAL_CANDIDATE branch later matches against.
                        networkBuffer.put(localCandidateIdJSONObject);

                        JSONObject remoteCandidateIdJSONObject = new JSONObject();
                        JSONObject infrastructureValue2Object = new JSONObject();
                        JsonUtils.jsonPut(infrastructureValue2Object, "remote_candidate_id", remoteCandidateId);
                        JsonUtils.jsonPut(remoteCandidateIdJSONObject, "type", networkType);
                        JsonUtils.jsonPut(remoteCandidateIdJSONObject, "value", infrastructureValue2Object);
                        networkBuffer.put(remoteCandidateIdJSONObject);
                        /** Candidate ID ends **/

                        /** Data Making begins **/
                        String dataType = ssrcType.getString("DATA");

                        JSONObject dataInJSONObject = new JSONObject();
                        JSONObject dataInValueObject = new JSONObject();
                        // Only this value uses optDouble. The others use getDouble, so an empty
                        // extractedData throws and the whole report yields an empty array.
                        JsonUtils.jsonPut(dataInValueObject, "total_KBytes_in", extractedData.optDouble("total_KBytes_received", 0));
                        JsonUtils.jsonPut(dataInJSONObject, "type", dataType);
                        JsonUtils.jsonPut(dataInJSONObject, "value", dataInValueObject);
                        networkBuffer.put(dataInJSONObject);

                        JSONObject dataOutJSONObject = new JSONObject();
                        JSONObject dataOutValueObject = new JSONObject();
                        JsonUtils.jsonPut(dataOutValueObject, "total_KBytes_out", extractedData.getDouble("total_KBytes_sent"));
                        JsonUtils.jsonPut(dataOutJSONObject, "type", dataType);
                        JsonUtils.jsonPut(dataOutJSONObject, "value", dataOutValueObject);
                        networkBuffer.put(dataOutJSONObject);

                        JSONObject deltaDataInJSONObject = new JSONObject();
                        JSONObject deltaDataInValueObject = new JSONObject();
                        JsonUtils.jsonPut(deltaDataInValueObject, "delta_KBytes_in", extractedData.getDouble("delta_KBytes_received"));
                        JsonUtils.jsonPut(deltaDataInJSONObject, "type", dataType);
                        JsonUtils.jsonPut(deltaDataInJSONObject, "value", deltaDataInValueObject);
                        networkBuffer.put(deltaDataInJSONObject);

                        JSONObject deltaDataOutJSONObject = new JSONObject();
                        JSONObject deltaDataOutValueObject = new JSONObject();
                        JsonUtils.jsonPut(deltaDataOutValueObject, "delta_KBytes_out", extractedData.getDouble("delta_KBytes_sent"));
                        JsonUtils.jsonPut(deltaDataOutJSONObject, "type", dataType);
                        JsonUtils.jsonPut(deltaDataOutJSONObject, "value", deltaDataOutValueObject);
                        networkBuffer.put(deltaDataOutJSONObject);

                        JSONObject kbsInDataJSONObject = new JSONObject();
                        JSONObject kbsInDataDataObject = new JSONObject();
                        JsonUtils.jsonPut(kbsInDataDataObject, "delta_kbs_in", extractedData.getDouble("kbs_speed_received"));
                        JsonUtils.jsonPut(kbsInDataJSONObject, "type", dataType);
                        JsonUtils.jsonPut(kbsInDataJSONObject, "value", kbsInDataDataObject);
                        networkBuffer.put(kbsInDataJSONObject);

                        JSONObject kbsOutDataJSONObject = new JSONObject();
                        JSONObject kbsOutDataValueObject = new JSONObject();
                        JsonUtils.jsonPut(kbsOutDataValueObject, "delta_kbs_out", extractedData.getDouble("kbs_speed_sent"));
                        JsonUtils.jsonPut(kbsOutDataJSONObject, "type", dataType);
                        JsonUtils.jsonPut(kbsOutDataJSONObject, "value", kbsOutDataValueObject);
                        networkBuffer.put(kbsOutDataJSONObject);

                        JSONObject rttDataJSONObject = new JSONObject();
                        JSONObject rttDataValueObject = new JSONObject();
                        // get("rtt") throws if the connectivity helper returned an empty object,
                        // and that exception also empties the result.
                        JsonUtils.jsonPut(rttDataValueObject, "delta_rtt_connectivity_ms", extractedRTTData.get("rtt"));
                        JsonUtils.jsonPut(rttDataJSONObject, "type", dataType);
                        JsonUtils.jsonPut(rttDataJSONObject, "value", rttDataValueObject);
                        networkBuffer.put(rttDataJSONObject);
                        /** Data Making ends **/

                        return networkBuffer;
                    }
                } else if (DataModels.getType().getString("LOCAL_CANDIDATE").equals(report.getString(props.getString("TYPE")))) {
                    // Only the local candidate whose id matches the local_candidate_id stored in
                    // olderBunch's network map is extracted. That id exists only after an earlier
                    // round processed the active candidate pair, so candidate reports depend on
                    // that order. olderBunch must have a "network" object.
                    if (olderBunch.getJSONObject("network").has("local_candidate_id")
                            && report.get(props.getString("ID")).equals(olderBunch.getJSONObject("network").get("local_candidate_id"))) {

                        JSONArray networkBuffer = new JSONArray();
                        String networkType = ssrcType.getString("NETWORK");

                        JSONObject infrastructureObject = new JSONObject();
                        JSONObject infrastructureValueObject = new JSONObject();
                        // The raw network-type string is stored. A local candidate lacking it
                        // throws and produces no entries.
                        JsonUtils.jsonPut(infrastructureValueObject, "infrastructure", report.getString(props.getString("NETWORK_TYPE")));
                        JsonUtils.jsonPut(infrastructureObject, "type", networkType);
                        JsonUtils.jsonPut(infrastructureObject, "value", infrastructureValueObject);
                        networkBuffer.put(infrastructureObject);

                        JSONObject localCandidateProtocolJSONObject = new JSONObject();
                        JSONObject localCandidateProtocolValueObject = new JSONObject();
                        // Protocol falls back to "". The relay protocol is also "" unless the
                        // candidate is a relay with that field present.
                        JsonUtils.jsonPut(localCandidateProtocolValueObject, "local_candidate_protocol", report.has(props.getString("PROTOCOL")) ? report.getString(props.getString("PROTOCOL")) : "");
                        JsonUtils.jsonPut(localCandidateProtocolJSONObject, "type", networkType);
                        JsonUtils.jsonPut(localCandidateProtocolJSONObject, "value", localCandidateProtocolValueObject);
                        networkBuffer.put(localCandidateProtocolJSONObject);

                        JSONObject localCandidateRelayProtocolJSONObject = new JSONObject();
                        JSONObject localCandidateRelayProtocolValueObject = new JSONObject();
                        JsonUtils.jsonPut(localCandidateRelayProtocolValueObject, "local_candidate_relay_protocol", extractRelayProtocolUsed(report));
                        JsonUtils.jsonPut(localCandidateRelayProtocolJSONObject, "type", networkType);
                        JsonUtils.jsonPut(localCandidateRelayProtocolJSONObject, "value", localCandidateRelayProtocolValueObject);
                        networkBuffer.put(localCandidateRelayProtocolJSONObject);
                        return networkBuffer;
                    }
                } else if (DataModels.getType().getString("INBOUND_RTP").equals(report.getString(props.getString("TYPE")))) {

                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);

                    JSONArray inBuffer = new JSONArray();
                    final String ssrc = report.getString(props.getString("SSRC"));
                    // The direction passed here picks inbound default templates for SSRCs seen for
                    // the first time, which gives the helpers keys such as total_packets_in to
                    // subtract from.
                    final JSONObject olderSSRCData = getSSRCDataFromBunch(ssrc, olderBunch, DataModels.getDirection().getString("INBOUND"));

                    // Copies the previous bunch's timestamp onto the wrapper's top level, where
                    // the rate helpers look for "timestamp" to compute the interval.
                    if (olderSSRCData != null && olderBunch.has("timestamp")) {
                        JsonUtils.jsonPut(olderSSRCData, "timestamp", olderBunch.getLong("timestamp"));
                    }

                    final JSONObject older2SSRCData = getSSRCDataFromBunch(ssrc, older2Bunch, DataModels.getDirection().getString("INBOUND"));

                    // A non-null older2 wrapper implies a non-null older2Bunch, and get throws if
                    // that bunch has no timestamp, which empties the whole result.
                    if (older2SSRCData != null) {
                        JsonUtils.jsonPut(older2SSRCData, "timestamp", older2Bunch.get("timestamp"));
                    }

                    // Media kind is read from MEDIA_TYPE in this branch. A value matching neither
                    // AUDIO nor VIDEO falls through to the empty array.
                    if (report.getString(props.getString("MEDIA_TYPE")).equals(DataModels.getValue().getString("AUDIO"))) {
                        JSONObject extractedPackets = extractAudioVideoPacketReceived(report, DataModels.getValue().getString("AUDIO"), olderSSRCData, older2SSRCData);
                        Double extractedJitter = extractLastJitter(report, DataModels.getValue().getString("AUDIO"), olderSSRCData);
                        // Audio stores "" for a missing codec id, while video stores null. The
                        // CODEC branch later matches report ids against these stored strings.
                        String extractedCodecId = report.has(props.getString("CODEC_ID")) ? report.getString(props.getString("CODEC_ID")) : "";
                        JSONObject extractedEventData = extractAudioEventsData(report, DataModels.getValue().getString("AUDIO"), olderSSRCData, older2SSRCData);

                        JSONObject audioCodecFormatJSON = new JSONObject();
                        JSONObject audioCodecFormatValue = new JSONObject();
                        JsonUtils.jsonPut(audioCodecFormatValue, "codec_id_in", extractedCodecId);
                        JsonUtils.jsonPut(audioCodecFormatJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecFormatJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecFormatJSON, "value", audioCodecFormatValue);
                        // Entries are appended one metric per object. Keys such as
                        // total_packets_in, total_KBytes_in and total_concealment_events are the
                        // ones the helpers read back from olderSSRCData next round, so renaming
                        // one breaks the following delta.
                        inBuffer.put(audioCodecFormatJSON);

                        JSONObject totalPacketsInJSON = new JSONObject();
                        JSONObject totalPacketsInValue = new JSONObject();
                        JsonUtils.jsonPut(totalPacketsInValue, "total_packets_in", extractedPackets.get("packetsReceived"));
                        JsonUtils.jsonPut(totalPacketsInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalPacketsInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalPacketsInJSON, "value", totalPacketsInValue);
                        inBuffer.put(totalPacketsInJSON);

                        JSONObject deltaPacketsInJSON = new JSONObject();
                        JSONObject deltaPacketsInValue = new JSONObject();
                        JsonUtils.jsonPut(deltaPacketsInValue, "delta_packets_in", extractedPackets.get("deltaPacketsReceived"));
                        JsonUtils.jsonPut(deltaPacketsInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaPacketsInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaPacketsInJSON, "value", deltaPacketsInValue);
                        inBuffer.put(deltaPacketsInJSON);

                        JSONObject totalPacketsLostInJSON = new JSONObject();
                        JSONObject totalPacketsLostInValue = new JSONObject();
                        JsonUtils.jsonPut(totalPacketsLostInValue, "total_packets_lost_in", extractedPackets.get("packetsLost"));
                        JsonUtils.jsonPut(totalPacketsLostInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalPacketsLostInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalPacketsLostInJSON, "value", totalPacketsLostInValue);
                        inBuffer.put(totalPacketsLostInJSON);

                        JSONObject deltaPacketsLostInJSON = new JSONObject();
                        JSONObject deltaPacketsLostInValue = new JSONObject();
                        JsonUtils.jsonPut(deltaPacketsLostInValue, "delta_packets_lost_in", extractedPackets.get("deltaPacketsLost"));
                        JsonUtils.jsonPut(deltaPacketsLostInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaPacketsLostInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaPacketsLostInJSON, "value", deltaPacketsLostInValue);
                        inBuffer.put(deltaPacketsLostInJSON);

                        JSONObject percentPacketsLostInJSON = new JSONObject();
                        JSONObject percentPacketsLostInValue = new JSONObject();
                        JsonUtils.jsonPut(percentPacketsLostInValue, "percent_packets_lost_in", extractedPackets.get("percentPacketsLost"));
                        JsonUtils.jsonPut(percentPacketsLostInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(percentPacketsLostInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(percentPacketsLostInJSON, "value", percentPacketsLostInValue);
                        inBuffer.put(percentPacketsLostInJSON);

                        JSONObject totalKbytesInJSON = new JSONObject();
                        JSONObject totalKbytesInValue = new JSONObject();
                        // getDouble requires the full-path key KBytesReceived, while most other
                        // values here are copied with get.
                        JsonUtils.jsonPut(totalKbytesInValue, "total_KBytes_in", extractedPackets.getDouble("KBytesReceived"));
                        JsonUtils.jsonPut(totalKbytesInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalKbytesInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalKbytesInJSON, "value", totalKbytesInValue);
                        inBuffer.put(totalKbytesInJSON);

                        JSONObject deltaKbytesInJSON = new JSONObject();
                        JSONObject deltaKbytesInValue = new JSONObject();
                        JsonUtils.jsonPut(deltaKbytesInValue, "delta_KBytes_in", extractedPackets.get("deltaKBytesReceived"));
                        JsonUtils.jsonPut(deltaKbytesInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaKbytesInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaKbytesInJSON, "value", deltaKbytesInValue);
                        inBuffer.put(deltaKbytesInJSON);

                        JSONObject kbsInJSON = new JSONObject();
                        JSONObject kbsInValue = new JSONObject();
                        JsonUtils.jsonPut(kbsInValue, "delta_kbs_in", extractedPackets.get("kbsReceived"));
                        JsonUtils.jsonPut(kbsInJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(kbsInJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(kbsInJSON, "value", kbsInValue);
                        inBuffer.put(kbsInJSON);

                        JSONObject jitterInMsJSON = new JSONObject();
                        JSONObject jitterInMsValue = new JSONObject();
                        // The jitter is stored as delta_jitter_ms_in, but extractLastJitter
                        // compares against timestamp_out, which inbound entries never write.
                        JsonUtils.jsonPut(jitterInMsValue, "delta_jitter_ms_in", extractedJitter);
                        JsonUtils.jsonPut(jitterInMsJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(jitterInMsJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(jitterInMsJSON, "value", jitterInMsValue);
                        inBuffer.put(jitterInMsJSON);

                        JSONObject totalConcealmentEventsJSON = new JSONObject();
                        JSONObject totalConcealmentEventsValue = new JSONObject();
                        JsonUtils.jsonPut(totalConcealmentEventsValue, "total_concealment_events", extractedEventData.get("totalConcealmentEvents"));
                        JsonUtils.jsonPut(totalConcealmentEventsJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalConcealmentEventsJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalConcealmentEventsJSON, "value", totalConcealmentEventsValue);
                        inBuffer.put(totalConcealmentEventsJSON);

                        JSONObject deltaConcealmentEventsJSON = new JSONObject();
                        JSONObject deltaConcealmentEventsValue = new JSONObject();
                        JsonUtils.jsonPut(deltaConcealmentEventsValue, "delta_concealment_events", extractedEventData.get("deltaConcealmentEvents"));
                        JsonUtils.jsonPut(deltaConcealmentEventsJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaConcealmentEventsJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaConcealmentEventsJSON, "value", deltaConcealmentEventsValue);
                        inBuffer.put(deltaConcealmentEventsJSON);

                        JSONObject totalInsertedSamplesForDecelarationJSON = new JSONObject();
                        JSONObject totalInsertedSamplesForDecelarationValue = new JSONObject();
                        JsonUtils.jsonPut(totalInsertedSamplesForDecelarationValue, "total_inserted_samples_for_decelaration", extractedEventData.get("totalInsertedSamplesForDecelaration"));
                        JsonUtils.jsonPut(totalInsertedSamplesForDecelarationJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalInsertedSamplesForDecelarationJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalInsertedSamplesForDecelarationJSON, "value", totalInsertedSamplesForDecelarationValue);
                        inBuffer.put(totalInsertedSamplesForDecelarationJSON);

                        JSONObject deltaInsertedSamplesForDecelarationJSON = new JSONObject();
                        JSONObject deltaInsertedSamplesForDecelarationValue = new JSONObject();
                        JsonUtils.jsonPut(deltaInsertedSamplesForDecelarationValue, "delta_inserted_samples_for_decelaration", extractedEventData.get("deltaInsertedSamplesForDecelaration"));
                        JsonUtils.jsonPut(deltaInsertedSamplesForDecelarationJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaInsertedSamplesForDecelarationJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaInsertedSamplesForDecelarationJSON, "value", deltaInsertedSamplesForDecelarationValue);
                        inBuffer.put(deltaInsertedSamplesForDecelarationJSON);

                        JSONObject totalRemovedSamplesForAccelarationJSON = new JSONObject();
                        JSONObject totalRemovedSamplesForAccelarationValue = new JSONObject();
                        JsonUtils.jsonPut(totalRemovedSamplesForAccelarationValue, "total_removed_samples_for_accelaration", extractedEventData.get("totalRemovedSamplesForAccelaration"));
                        JsonUtils.jsonPut(totalRemovedSamplesForAccelarationJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(totalRemovedSamplesForAccelarationJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(totalRemovedSamplesForAccelarationJSON, "value", totalRemovedSamplesForAccelarationValue);
                        inBuffer.put(totalRemovedSamplesForAccelarationJSON);

                        JSONObject deltaRemovedSamplesForAccelarationJSON = new JSONObject();
                        JSONObject deltaRemovedSamplesForAccelarationValue = new JSONObject();
                        JsonUtils.jsonPut(deltaRemovedSamplesForAccelarationValue, "delta_removed_samples_for_accelaration", extractedEventData.get("deltaRemovedSampleForAccelaration"));
                        JsonUtils.jsonPut(deltaRemovedSamplesForAccelarationJSON, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaRemovedSamplesForAccelarationJSON, "type", audioSsrcType);
                        JsonUtils.jsonPut(deltaRemovedSamplesForAccelarationJSON, "value", deltaRemovedSamplesForAccelarationValue);
                        inBuffer.put(deltaRemovedSamplesForAccelarationJSON);

                        return inBuffer;
                    } else if (report.getString(props.getString("MEDIA_TYPE")).equals(DataModels.getValue().getString("VIDEO"))) {
                        // The decode-time and PLI/NACK results are computed but not added to the
                        // buffer, so no decode or feedback entries come from this branch.
                        extractDecodeTime(report, olderSSRCData);
                        JSONObject extractedPackets = extractAudioVideoPacketReceived(report, DataModels.getValue().getString("VIDEO"), olderSSRCData, older2SSRCData);
                        Double extractedJitter = extractLastJitter(report, DataModels.getValue().getString("VIDEO"), olderSSRCData);
                        String extractedCodecId = report.has(props.getString("CODEC_ID")) ? report.getString(props.getString("CODEC_ID")) : null;
                        JSONObject extractedVideoSize = extractVideoSize(report);
                        extractNackAndPliCountSentWhenReceiving(report, olderSSRCData, older2SSRCData);

                        JSONObject videoCodecIdObj = new JSONObject();
                        JSONObject videoCodecIdValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecIdValueObj, "codec_id_in", extractedCodecId);
                        JsonUtils.jsonPut(videoCodecIdObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecIdObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecIdObj, "value", videoCodecIdValueObj);
                        inBuffer.put(videoCodecIdObj);

                        JSONObject videoCodecTotalPacketsObj = new JSONObject();
                        JSONObject videoCodecTotalPacketsValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecTotalPacketsValueObj, "total_packets_in", extractedPackets.get("packetsReceived"));
                        JsonUtils.jsonPut(videoCodecTotalPacketsObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecTotalPacketsObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecTotalPacketsObj, "value", videoCodecTotalPacketsValueObj);
                        inBuffer.put(videoCodecTotalPacketsObj);

                        JSONObject videoCodecDeltaPacketsObj = new JSONObject();
                        JSONObject videoCodecDeltaPacketsValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecDeltaPacketsValueObj, "delta_packets_in", extractedPackets.get("deltaPacketsReceived"));
                        JsonUtils.jsonPut(videoCodecDeltaPacketsObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsObj, "value", videoCodecDeltaPacketsValueObj);
                        inBuffer.put(videoCodecDeltaPacketsObj);

                        JSONObject videoCodecTotalPacketsLostObj = new JSONObject();
                        JSONObject videoCodecTotalPacketsLostValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecTotalPacketsLostValueObj, "total_packets_lost_in", extractedPackets.get("packetsLost"));
                        JsonUtils.jsonPut(videoCodecTotalPacketsLostObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecTotalPacketsLostObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecTotalPacketsLostObj, "value", videoCodecTotalPacketsLostValueObj);
                        inBuffer.put(videoCodecTotalPacketsLostObj);

                        JSONObject videoCodecDeltaPacketsLostObj = new JSONObject();
                        JSONObject videoCodecDeltaPacketsLostValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecDeltaPacketsLostValueObj, "delta_packets_lost_in", extractedPackets.get("deltaPacketsLost"));
                        JsonUtils.jsonPut(videoCodecDeltaPacketsLostObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsLostObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsLostObj, "value", videoCodecDeltaPacketsLostValueObj);
                        inBuffer.put(videoCodecDeltaPacketsLostObj);

                        JSONObject videoCodecPercentPacketsLostObj = new JSONObject();
                        JSONObject videoCodecPercentPacketsLostValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecPercentPacketsLostValueObj, "percent_packets_lost_in", extractedPackets.get("percentPacketsLost"));
                        JsonUtils.jsonPut(videoCodecPercentPacketsLostObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecPercentPacketsLostObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecPercentPacketsLostObj, "value", videoCodecPercentPacketsLostValueObj);
                        inBuffer.put(videoCodecPercentPacketsLostObj);

                        JSONObject videoCodecKbytesObj = new JSONObject();
                        JSONObject videoCodecKbytesValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecKbytesValueObj, "total_KBytes_in", extractedPackets.getDouble("KBytesReceived"));
                        JsonUtils.jsonPut(videoCodecKbytesObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecKbytesObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecKbytesObj, "value", videoCodecKbytesValueObj);
                        inBuffer.put(videoCodecKbytesObj);

                        JSONObject videoCodecDeltaKbytesObj = new JSONObject();
                        JSONObject videoCodecDeltaKbytesValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecDeltaKbytesValueObj, "delta_KBytes_in", extractedPackets.get("deltaKBytesReceived"));
                        JsonUtils.jsonPut(videoCodecDeltaKbytesObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDeltaKbytesObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDeltaKbytesObj, "value", videoCodecDeltaKbytesValueObj);
                        inBuffer.put(videoCodecDeltaKbytesObj);

                        JSONObject videoCodecKbpsObj = new JSONObject();
                        JSONObject videoCodecKbpsValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecKbpsValueObj, "delta_kbs_in", extractedPackets.get("kbsReceived"));
                        JsonUtils.jsonPut(videoCodecKbpsObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecKbpsObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecKbpsObj, "value", videoCodecKbpsValueObj);
                        inBuffer.put(videoCodecKbpsObj);

                        JSONObject videoCodecJitterObj = new JSONObject();
                        JSONObject videoCodecJitterValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecJitterValueObj, "delta_jitter_ms_in", extractedJitter);
                        JsonUtils.jsonPut(videoCodecJitterObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecJitterObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecJitterObj, "value", videoCodecJitterValueObj);
                        inBuffer.put(videoCodecJitterObj);

                        JSONObject videoCodecSizeInObj = new JSONObject();
                        JSONObject videoCodecSizeInValueObj = new JSONObject();
                        // The size entry nests the whole width/height/framerate object as its
                        // value rather than flattening it.
                        JsonUtils.jsonPut(videoCodecSizeInValueObj, "size_in", extractedVideoSize);
                        JsonUtils.jsonPut(videoCodecSizeInObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecSizeInObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecSizeInObj, "value", videoCodecSizeInValueObj);
                        inBuffer.put(videoCodecSizeInObj);

                        return inBuffer;
                    }
                } else if (DataModels.getType().getString("OUTBOUND_RTP").equals(report.getString(props.getString("TYPE")))) {
                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);

                    final String ssrc = report.getString(props.getString("SSRC"));
                    // Outbound defaults supply the *_out keys (total_packets_out,
                    // total_KBytes_out) that extractAudioVideoPacketSent subtracts from.
                    final JSONObject olderSSRCData = getSSRCDataFromBunch(ssrc, olderBunch, DataModels.getDirection().getString("OUTBOUND"));

                    if (olderSSRCData != null && olderBunch.has("timestamp")) {
                        JsonUtils.jsonPut(olderSSRCData, "timestamp", olderBunch.getLong("timestamp"));
                    }

                    final JSONObject older2SSRCData = getSSRCDataFromBunch(ssrc, older2Bunch, DataModels.getDirection().getString("OUTBOUND"));

                    if (older2SSRCData != null) {
                        JsonUtils.jsonPut(older2SSRCData, "timestamp", older2Bunch.get("timestamp"));
                    }

                    // Outbound audio emits codec id, packet and kilobyte totals and deltas, and
                    // the send rate. Every numeric value uses getDouble, so the fallback response
                    // (packetsSent, packetsLost, bytesSent) makes this throw and return an empty
                    // array.
                    if (report.getString(props.getString("MEDIA_TYPE")).equals(DataModels.getValue().getString("AUDIO"))) {
                        JSONArray outBuffer = new JSONArray();
                        String extractedCodecId = report.has(props.getString("CODEC_ID")) ? report.getString(props.getString("CODEC_ID")) : null;
                        JSONObject extractedPackets = extractAudioVideoPacketSent(report, DataModels.getValue().getString("AUDIO"), olderSSRCData, older2SSRCData);

                        JSONObject audioCodecIdOutObj = new JSONObject();
                        JSONObject audioCodecIdOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecIdOutValueObj, "codec_id_out", extractedCodecId);
                        JsonUtils.jsonPut(audioCodecIdOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecIdOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecIdOutObj, "value", audioCodecIdOutValueObj);
                        outBuffer.put(audioCodecIdOutObj);

                        JSONObject audioCodecPacketsOutObj = new JSONObject();
                        JSONObject audioCodecPacketsOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecPacketsOutValueObj, "total_packets_out", extractedPackets.getDouble("packetsSent"));
                        JsonUtils.jsonPut(audioCodecPacketsOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecPacketsOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecPacketsOutObj, "value", audioCodecPacketsOutValueObj);
                        outBuffer.put(audioCodecPacketsOutObj);

                        JSONObject audioCodecPacketsDeltaOutObj = new JSONObject();
                        JSONObject audioCodecPacketsDeltaOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecPacketsDeltaOutValueObj, "delta_packets_out", extractedPackets.getDouble("deltaPacketsSent"));
                        JsonUtils.jsonPut(audioCodecPacketsDeltaOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecPacketsDeltaOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecPacketsDeltaOutObj, "value", audioCodecPacketsDeltaOutValueObj);
                        outBuffer.put(audioCodecPacketsDeltaOutObj);

                        JSONObject audioCodecKbytesOutObj = new JSONObject();
                        JSONObject audioCodecKbytesOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecKbytesOutValueObj, "total_KBytes_out", extractedPackets.getDouble("KBytesSent"));
                        JsonUtils.jsonPut(audioCodecKbytesOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecKbytesOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecKbytesOutObj, "value", audioCodecKbytesOutValueObj);
                        outBuffer.put(audioCodecKbytesOutObj);

                        JSONObject audioCodecKbytesDeltaOutObj = new JSONObject();
                        JSONObject audioCodecKbytesDeltaOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecKbytesDeltaOutValueObj, "delta_KBytes_out", extractedPackets.getDouble("deltaKBytesSent"));
                        JsonUtils.jsonPut(audioCodecKbytesDeltaOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecKbytesDeltaOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecKbytesDeltaOutObj, "value", audioCodecKbytesDeltaOutValueObj);
                        outBuffer.put(audioCodecKbytesDeltaOutObj);

                        JSONObject audioCodecKbsOutObj = new JSONObject();
                        JSONObject audioCodecKbsOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(audioCodecKbsOutValueObj, "delta_kbs_out", extractedPackets.getDouble("kbsSent"));
                        JsonUtils.jsonPut(audioCodecKbsOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(audioCodecKbsOutObj, "type", audioSsrcType);
                        JsonUtils.jsonPut(audioCodecKbsOutObj, "value", audioCodecKbsOutValueObj);
                        outBuffer.put(audioCodecKbsOutObj);

                        return outBuffer;
                    } else if (report.getString(props.getString("MEDIA_TYPE")).equals(DataModels.getValue().getString("VIDEO"))) {
                        JSONArray outBuffer = new JSONArray();
                        String extractedCodecId = report.has(props.getString("CODEC_ID")) ? report.getString(props.getString("CODEC_ID")) : null;
                        // Encode time, and PLI/NACK received, are computed for their effects only.
                        // Only size and quality limitation join the send metrics in the buffer.
                        extractEncodeTime(report, olderSSRCData);
                        JSONObject extractedVideoSize = extractVideoSize(report);
                        JSONObject extractedDataInQualityLimitation = extractQualityLimitation(report);
                        extractNackAndPliCountReceivedWhenSending(report, olderSSRCData, older2SSRCData);
                        JSONObject extractedPackets = extractAudioVideoPacketSent(report, DataModels.getValue().getString("VIDEO"), olderSSRCData, older2SSRCData);

                        JSONObject videoCodecIdOutObj = new JSONObject();
                        JSONObject videoCodecIdOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecIdOutValueObj, "codec_id_out", extractedCodecId);
                        JsonUtils.jsonPut(videoCodecIdOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecIdOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecIdOutObj, "value", videoCodecIdOutValueObj);
                        outBuffer.put(videoCodecIdOutObj);

                        JSONObject videoCodecTotalPacketsOutObj = new JSONObject();
                        JSONObject videoCodecTotalPacketsOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecTotalPacketsOutValueObj, "total_packets_out", extractedPackets.getDouble("packetsSent"));
                        JsonUtils.jsonPut(videoCodecTotalPacketsOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecTotalPacketsOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecTotalPacketsOutObj, "value", videoCodecTotalPacketsOutValueObj);
                        outBuffer.put(videoCodecTotalPacketsOutObj);

                        JSONObject videoCodecDeltaPacketsOutObj = new JSONObject();
                        JSONObject videoCodecDeltaPacketsOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecDeltaPacketsOutValueObj, "delta_packets_out", extractedPackets.getDouble("deltaPacketsSent"));
                        JsonUtils.jsonPut(videoCodecDeltaPacketsOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDeltaPacketsOutObj, "value", videoCodecDeltaPacketsOutValueObj);
                        outBuffer.put(videoCodecDeltaPacketsOutObj);

                        JSONObject videoCodecKbytesOutObj = new JSONObject();
                        JSONObject videoCodecKbytesOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecKbytesOutValueObj, "total_KBytes_out", extractedPackets.getDouble("KBytesSent"));
                        JsonUtils.jsonPut(videoCodecKbytesOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecKbytesOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecKbytesOutObj, "value", videoCodecKbytesOutValueObj);
                        outBuffer.put(videoCodecKbytesOutObj);

                        JSONObject videoCodecDeltaKbytesOutObj = new JSONObject();
                        JSONObject videoCodecDeltaKbytesOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecDeltaKbytesOutValueObj, "delta_KBytes_out", extractedPackets.getDouble("deltaKBytesSent"));
                        JsonUtils.jsonPut(videoCodecDeltaKbytesOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDeltaKbytesOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDeltaKbytesOutObj, "value", videoCodecDeltaKbytesOutValueObj);
                        outBuffer.put(videoCodecDeltaKbytesOutObj);

                        JSONObject videoCodecKbsOutObj = new JSONObject();
                        JSONObject videoCodecKbsOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecKbsOutValueObj, "delta_kbs_out", extractedPackets.getDouble("kbsSent"));
                        JsonUtils.jsonPut(videoCodecKbsOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecKbsOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecKbsOutObj, "value", videoCodecKbsOutValueObj);
                        outBuffer.put(videoCodecKbsOutObj);

                        JSONObject videoCodecSizeOutObj = new JSONObject();
                        JSONObject videoCodecSizeOutValueObj = new JSONObject();
                        JsonUtils.jsonPut(videoCodecSizeOutValueObj, "size_out", extractedVideoSize);
                        JsonUtils.jsonPut(videoCodecSizeOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecSizeOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecSizeOutObj, "value", videoCodecSizeOutValueObj);
                        outBuffer.put(videoCodecSizeOutObj);

                        JSONObject videoCodecDataQualityLimitationOutObj = new JSONObject();
                        JSONObject videoCodecDataQualityLimitationOutValueObj = new JSONObject();
                        // Carries reason, durations (already rescaled above 1000) and
                        // resolutionChanges as one nested object.
                        JsonUtils.jsonPut(videoCodecDataQualityLimitationOutValueObj, "limitation_out", extractedDataInQualityLimitation);
                        JsonUtils.jsonPut(videoCodecDataQualityLimitationOutObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoCodecDataQualityLimitationOutObj, "type", videoSsrcType);
                        JsonUtils.jsonPut(videoCodecDataQualityLimitationOutObj, "value", videoCodecDataQualityLimitationOutValueObj);
                        outBuffer.put(videoCodecDataQualityLimitationOutObj);

                        return outBuffer;
                    }
                } else if (DataModels.getType().getString("MEDIA_SOURCE").equals(report.getString(props.getString("TYPE")))) {
                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);
                } else if (DataModels.getType().getString("TRACK").equals(report.getString(props.getString("TYPE")))) {
                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);
                } else if (DataModels.getType().getString("CODEC").equals(report.getString(props.getString("TYPE")))) {
                    // A codec report is matched against codec ids stored in olderBunch by the
                    // inbound and outbound RTP branches. It produces entries only after those
                    // streams reached a bunch, and one entry per SSRC that references it.
                    JSONArray codecBuffer = new JSONArray();
                    Iterator<String> audioKeys = olderBunch.getJSONObject(DataModels.getValue().getString("AUDIO")).keys();
                    while (audioKeys.hasNext()) {
                        String audioKey = audioKeys.next();
                        // The per-SSRC try keeps one malformed stored entry, such as one without
                        // "ssrc", from dropping matches for other SSRCs.
                        try {
                            JSONObject audio = olderBunch.getJSONObject(DataModels.getValue().getString("AUDIO")).getJSONObject(audioKey);
                            String reportId = report.getString(props.getString("ID"));

                            if (reportId.equals(audio.optString("codec_id_in"))
                                    || reportId.equals(audio.optString("codec_id_out"))
                            ) {
                                Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);
                                JSONObject codec = extractAudioCodec(report);

                                // When the same codec id is both the inbound and outbound id of
                                // one SSRC, only codec_in is emitted, because continue skips the
                                // outbound entry.
                                if (reportId.equals(audio.optString("codec_id_in"))) {
                                    JSONObject audioObj = new JSONObject();
                                    JSONObject audioValObj = new JSONObject();
                                    JsonUtils.jsonPut(audioValObj, "codec_in", codec);
                                    JsonUtils.jsonPut(audioObj, "ssrc", audio.get("ssrc"));
                                    JsonUtils.jsonPut(audioObj, "type", audioSsrcType);
                                    JsonUtils.jsonPut(audioObj, "value", audioValObj);
                                    codecBuffer.put(audioObj);
                                    continue;
                                }

                                JSONObject audioObj = new JSONObject();
                                JSONObject audioValObj = new JSONObject();
                                JsonUtils.jsonPut(audioValObj, "codec_out", codec);
                                JsonUtils.jsonPut(audioObj, "ssrc", audio.get("ssrc"));
                                JsonUtils.jsonPut(audioObj, "type", audioSsrcType);
                                JsonUtils.jsonPut(audioObj, "value", audioValObj);
                                codecBuffer.put(audioObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The same matching runs over the video map, with the reduced video codec
                    // field set.
                    Iterator<String> videoKeys = olderBunch.getJSONObject(DataModels.getValue().getString("VIDEO")).keys();
                    while (videoKeys.hasNext()) {
                        String videoKey = videoKeys.next();
                        try {
                            JSONObject video = olderBunch.getJSONObject(DataModels.getValue().getString("VIDEO")).getJSONObject(videoKey);
                            String reportId = report.getString(props.getString("ID"));

                            if (reportId.equals(video.optString("codec_id_in"))
                                    || reportId.equals(video.optString("codec_id_out"))
                            ) {
                                Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);
                                JSONObject codec = extractVideoCodec(report);

                                if (reportId.equals(video.optString("codec_id_in"))) {
                                    JSONObject videoObj = new JSONObject();
                                    JSONObject videoValObj = new JSONObject();
                                    JsonUtils.jsonPut(videoValObj, "codec_in", codec);
                                    JsonUtils.jsonPut(videoObj, "ssrc", video.get("ssrc"));
                                    JsonUtils.jsonPut(videoObj, "type", videoSsrcType);
                                    JsonUtils.jsonPut(videoObj, "value", videoValObj);
                                    codecBuffer.put(videoObj);
                                    continue;
                                }

                                JSONObject videoObj = new JSONObject();
                                JSONObject videoValObj = new JSONObject();
                                JsonUtils.jsonPut(videoValObj, "codec_out", codec);
                                JsonUtils.jsonPut(videoObj, "ssrc", video.get("ssrc"));
                                JsonUtils.jsonPut(videoObj, "type", videoSsrcType);
                                JsonUtils.jsonPut(videoObj, "value", videoValObj);
                                codecBuffer.put(videoObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return codecBuffer;
                } else if (DataModels.getType().getString("REMOTE_INBOUND_RTP").equals(report.getString(props.getString("TYPE")))) {
                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);

                    String ssrc = report.getString(props.getString("SSRC"));
                    final JSONObject olderSSRCData = getSSRCDataFromBunch(ssrc, olderBunch, DataModels.getDirection().getString("OUTBOUND"));
                    final JSONObject older2SSRCData = getSSRCDataFromBunch(ssrc, older2Bunch, DataModels.getDirection().getString("OUTBOUND"));

                    // Media kind is read from KIND here rather than MEDIA_TYPE.
                    if (report.getString(props.getString("KIND")).equals(DataModels.getValue().getString("AUDIO"))) {
                        JSONArray inBuffer = new JSONArray();
                        // older2SSRCData is the cumulative baseline and olderSSRCData holds last
                        // round's totals and timestamp_out.
                        JSONObject extractedRTTData = extractRTTBasedOnRTCP(report, DataModels.getValue().getString("AUDIO"), older2SSRCData, olderSSRCData);
                        Double extractedJitter = extractLastJitter(report, DataModels.getValue().getString("AUDIO"), olderSSRCData);
                        JSONObject extractedPackets = extractAudioVideoPacketLost(report, DataModels.getValue().getString("AUDIO"), olderSSRCData, older2SSRCData);

                        JSONObject deltaRttAudioObj = new JSONObject();
                        JSONObject deltaRttAudioVal = new JSONObject();
                        JsonUtils.jsonPut(deltaRttAudioVal, "delta_rtt_ms_out", extractedRTTData.getDouble("rtt"));
                        JsonUtils.jsonPut(deltaRttAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaRttAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(deltaRttAudioObj, "value", deltaRttAudioVal);
                        inBuffer.put(deltaRttAudioObj);

                        JSONObject deltaJitterAudioObj = new JSONObject();
                        JSONObject deltaJitterAudioVal = new JSONObject();
                        JsonUtils.jsonPut(deltaJitterAudioVal, "delta_jitter_ms_out", extractedJitter);
                        JsonUtils.jsonPut(deltaJitterAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaJitterAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(deltaJitterAudioObj, "value", deltaJitterAudioVal);
                        inBuffer.put(deltaJitterAudioObj);

                        JSONObject timestampAudioObj = new JSONObject();
                        JSONObject timestampAudioVal = new JSONObject();
                        // timestamp_out is written so that the next round's extractRTTBasedOnRTCP
                        // and extractLastJitter can detect a repeated report. getLong makes the
                        // timestamp mandatory here; if it is missing, the report yields no
                        // entries.
                        JsonUtils.jsonPut(timestampAudioVal, "timestamp_out", report.getLong(props.getString("TIMESTAMP")));
                        JsonUtils.jsonPut(timestampAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(timestampAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(timestampAudioObj, "value", timestampAudioVal);
                        inBuffer.put(timestampAudioObj);

                        JSONObject packetsLostAudioObj = new JSONObject();
                        JSONObject packetsLostAudioVal = new JSONObject();
                        JsonUtils.jsonPut(packetsLostAudioVal, "total_packets_lost_out", extractedPackets.getDouble("packetsLost"));
                        JsonUtils.jsonPut(packetsLostAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(packetsLostAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(packetsLostAudioObj, "value", packetsLostAudioVal);
                        inBuffer.put(packetsLostAudioObj);

                        JSONObject deltaPacketsLostAudioObj = new JSONObject();
                        JSONObject deltaPacketsLostAudioVal = new JSONObject();
                        JsonUtils.jsonPut(deltaPacketsLostAudioVal, "delta_packets_lost_out", extractedPackets.get("deltaPacketsLost"));
                        JsonUtils.jsonPut(deltaPacketsLostAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaPacketsLostAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(deltaPacketsLostAudioObj, "value", deltaPacketsLostAudioVal);
                        inBuffer.put(deltaPacketsLostAudioObj);

                        JSONObject percentPacketsLostAudioObj = new JSONObject();
                        JSONObject percentPacketsLostAudioVal = new JSONObject();
                        // The percentage comes from the report's fraction-lost field (for example
                        // 0.05 becomes 5.0), not from packet deltas as on the receive side.
                        JsonUtils.jsonPut(percentPacketsLostAudioVal, "percent_packets_lost_out", extractedPackets.getDouble("fractionLost"));
                        JsonUtils.jsonPut(percentPacketsLostAudioObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(percentPacketsLostAudioObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(percentPacketsLostAudioObj, "value", percentPacketsLostAudioVal);
                        inBuffer.put(percentPacketsLostAudioObj);

                        return inBuffer;
                    } else if (report.getString(props.getString("KIND")).equals(DataModels.getValue().getString("VIDEO"))) {
                        JSONArray videoBuffer = new JSONArray();
                        // The video path mirrors audio: the same helpers and the same six entries,
                        // tagged with the video stat type.
                        JSONObject extractedRTTData = extractRTTBasedOnRTCP(report, DataModels.getValue().getString("VIDEO"), older2SSRCData, olderSSRCData);
                        Double extractedJitter = extractLastJitter(report, DataModels.getValue().getString("VIDEO"), olderSSRCData);
                        JSONObject extractedPackets = extractAudioVideoPacketLost(report, DataModels.getValue().getString("VIDEO"), olderSSRCData, older2SSRCData);

                        JSONObject videoMsObj = new JSONObject();
                        JSONObject videoMsVal = new JSONObject();
                        JsonUtils.jsonPut(videoMsVal, "delta_rtt_ms_out", extractedRTTData.getDouble("rtt"));
                        JsonUtils.jsonPut(videoMsObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(videoMsObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(videoMsObj, "value", videoMsVal);
                        videoBuffer.put(videoMsObj);

                        JSONObject jitterVideoObj = new JSONObject();
                        JSONObject jitterVideoVal = new JSONObject();
                        JsonUtils.jsonPut(jitterVideoVal, "delta_jitter_ms_out", extractedJitter);
                        JsonUtils.jsonPut(jitterVideoObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(jitterVideoObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(jitterVideoObj, "value", jitterVideoVal);
                        videoBuffer.put(jitterVideoObj);

                        JSONObject timestampVideoObj = new JSONObject();
                        JSONObject timestampVideoVal = new JSONObject();
                        JsonUtils.jsonPut(timestampVideoVal, "timestamp_out", report.getLong(props.getString("TIMESTAMP")));
                        JsonUtils.jsonPut(timestampVideoObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(timestampVideoObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(timestampVideoObj, "value", timestampVideoVal);
                        videoBuffer.put(timestampVideoObj);

                        JSONObject packetsVideoObj = new JSONObject();
                        JSONObject packetsVideoVal = new JSONObject();
                        JsonUtils.jsonPut(packetsVideoVal, "total_packets_lost_out", extractedPackets.getDouble("packetsLost"));
                        JsonUtils.jsonPut(packetsVideoObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(packetsVideoObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(packetsVideoObj, "value", packetsVideoVal);
                        videoBuffer.put(packetsVideoObj);

                        JSONObject deltaPacketsLostVideoObj = new JSONObject();
                        JSONObject deltaPacketsLostVideoVal = new JSONObject();
                        JsonUtils.jsonPut(deltaPacketsLostVideoVal, "delta_packets_lost_out", extractedPackets.get("deltaPacketsLost"));
                        JsonUtils.jsonPut(deltaPacketsLostVideoObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(deltaPacketsLostVideoObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(deltaPacketsLostVideoObj, "value", deltaPacketsLostVideoVal);
                        videoBuffer.put(deltaPacketsLostVideoObj);

                        JSONObject percentPacketsLostVideoObj = new JSONObject();
                        JSONObject percentPacketsLostVideoVal = new JSONObject();
                        JsonUtils.jsonPut(percentPacketsLostVideoVal, "percent_packets_lost_out", extractedPackets.getDouble("fractionLost"));
                        JsonUtils.jsonPut(percentPacketsLostVideoObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(percentPacketsLostVideoObj, "type", ssrcType.getString("VIDEO"));
                        JsonUtils.jsonPut(percentPacketsLostVideoObj, "value", percentPacketsLostVideoVal);
                        videoBuffer.put(percentPacketsLostVideoObj);

                        return videoBuffer;
                    }
                } else if (DataModels.getType().getString("REMOTE_OUTBOUND_RTP").equals(report.getString(props.getString("TYPE")))) {
                    Timber.d(TAG, "analyze() - got stats - " + report.getString(props.getString("TYPE")) + "for " + type + "bunch " + report);

                    String ssrc = report.getString(props.getString("SSRC"));
                    final JSONObject olderSSRCData = getSSRCDataFromBunch(ssrc, olderBunch, DataModels.getDirection().getString("OUTBOUND"));
                    final JSONObject older2SSRCData = getSSRCDataFromBunch(ssrc, older2Bunch, DataModels.getDirection().getString("OUTBOUND"));

                    if (report.getString(props.getString("KIND")).equals(DataModels.getValue().getString("AUDIO"))) {
                        JSONArray outBuffer = new JSONArray();
                        // Reads its running totals from the outbound-default wrapper. Its
                        // stale-report test compares against timestamp_out, while this branch
                        // writes timestamp_in.
                        JSONObject extractedRTTData = extractRTTBasedOnRTCP(report, DataModels.getValue().getString("AUDIO"), older2SSRCData, olderSSRCData);

                        JSONObject outDeltaRTTMsObj = new JSONObject();
                        JSONObject outDeltaRTTMsVal = new JSONObject();
                        JsonUtils.jsonPut(outDeltaRTTMsVal, "delta_rtt_ms_in", extractedRTTData.get("rtt"));
                        JsonUtils.jsonPut(outDeltaRTTMsObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(outDeltaRTTMsObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(outDeltaRTTMsObj, "value", outDeltaRTTMsVal);
                        outBuffer.put(outDeltaRTTMsObj);

                        JSONObject outTimestampObj = new JSONObject();
                        JSONObject outTimestampVal = new JSONObject();
                        JsonUtils.jsonPut(outTimestampVal, "timestamp_in", report.getLong(props.getString("TIMESTAMP")));
                        JsonUtils.jsonPut(outTimestampObj, "ssrc", ssrc);
                        JsonUtils.jsonPut(outTimestampObj, "type", ssrcType.getString("AUDIO"));
                        JsonUtils.jsonPut(outTimestampObj, "value", outTimestampVal);
                        outBuffer.put(outTimestampObj);

                        return outBuffer;
                    }
                }

            } catch (JSONException e) {
                // Any JSONException raised directly in a branch lands here. Entries already built
                // for this report are dropped, and the caller gets the same empty array as for an
                // unhandled type.
                e.printStackTrace();
            }
        }

        // Shared return for every path that did not return a buffer, including a null report and
        // inactive candidate pairs.
        return new JSONArray();
    }
}
