/*
 * Wraps OpenTelemetry tracing in a process-wide singleton that exports spans over OTLP/HTTP to a
 * configured endpoint. getInstance builds the instance only when all inputs are present. The
 * constructor wires exporter, batch processor, provider and tracer, and records a root span for
 * the room and peer that later spans use as their default parent. trace starts a span that the
 * caller later passes to completeSpan, traceAutoComplete starts and ends a span in one call, and
 * flush shuts the provider down. Each of these is a no-op while tracesEnabled is false.
 */
package live.videosdk.rtc.android.lib.openTelemetry;

import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.StatusCode;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator;
import io.opentelemetry.context.Context;
import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporter;
import io.opentelemetry.sdk.OpenTelemetrySdk;
import io.opentelemetry.sdk.resources.Resource;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor;
import io.opentelemetry.sdk.trace.export.SpanExporter;
import io.opentelemetry.semconv.resource.attributes.ResourceAttributes;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class VideoSDKTelemetry {
    Tracer tracer;
    SdkTracerProvider sdkTracerProvider;
    Span root_span;
    /**
     * These ids are static, so whichever instance was built last sets the roomId and peerId
     * stamped on every span.
     */
    static String _roomId;
    static String _peerId;
    /**
     * This flag is what keeps the methods from touching tracer, which stays null when construction
     * returns early or fails.
     */
    boolean tracesEnabled=false;

    /**
     * volatile makes the instance written inside the synchronized block visible to the
     * unsynchronized first check in getInstance.
     */
    private static volatile VideoSDKTelemetry INSTANCE = null;
    private VideoSDKTelemetry(String roomId, String peerId, String prtcpnt_token,JSONObject traceConfig, JSONObject clienttraceprop) {
        try {
            tracesEnabled = traceConfig.optBoolean("enabled");
            String pbEndPoint= traceConfig.optString("pbEndPoint");

            // optString returns "" for a missing key, so the isEmpty test also covers an absent
            // pbEndPoint.
            if (!tracesEnabled || pbEndPoint == null || pbEndPoint.isEmpty()){
                tracesEnabled = false;
                return;
            }

            _roomId = roomId;
            _peerId=peerId;
            // Merging onto the default resource lets the service name and version set here replace
            // the default values.
            Resource resource = Resource.getDefault()
                    .merge(Resource.create(Attributes.of(
                        ResourceAttributes.SERVICE_NAME, "videosdk-otel",
                        ResourceAttributes.SERVICE_VERSION, "0.0.1"
                    )));

            // The participant token is attached as the Authorization header on every export
            // request.
            SpanExporter sdkSpanExporter =
                    OtlpHttpSpanExporter.builder()
                            .setEndpoint(pbEndPoint)
                            .addHeader("Authorization",prtcpnt_token)
                            .build();

            // The batch processor queues only spans that have ended and exports them in the
            // background, so an unended span is never sent.
            BatchSpanProcessor spanProcessor =
                    BatchSpanProcessor.builder(sdkSpanExporter)
                            .build();

            sdkTracerProvider =
                    SdkTracerProvider.builder()
                            .addSpanProcessor(spanProcessor)
                            .setResource(resource)
                            .build();

            OpenTelemetry openTelemetry =  OpenTelemetrySdk.builder()
                    .setTracerProvider(sdkTracerProvider)
                    .setPropagators(ContextPropagators.create(W3CTraceContextPropagator.getInstance()))
                    .build();

            tracer = openTelemetry.getTracer(peerId);
            // With roomId "abc" and peerId "p1", the span name is "room_abc_peer_p1_sdk_android".
            // userId and email become "" when absent.
            root_span = tracer.spanBuilder("room_"+roomId+"_peer_"+peerId+"_sdk_android")
                    .setAttribute("roomId",roomId)
                    .setAttribute("peerId",peerId)
                    .setAttribute("sdkName","android")
                    .setAttribute("userId",clienttraceprop.optString("userId"))
                    .setAttribute("email",clienttraceprop.optString("email"))
                    .startSpan();
            // The root span ends at once so it is queued for export. Its context stays usable as a
            // parent for later spans.
            root_span.end();
        }
        catch (Exception e) {
            // Construction errors are swallowed; the instance is still stored and returned, with tracing off.
            tracesEnabled = false;
            VideoSDKLogs.createLog("Error in VideoSDKTelemetry  " + "\n " + e.getMessage(),"DEBUG");
            Timber.tag("Videosdk").e("VideoSDKTelemetry: %s",e.getMessage());
        }
    }

    /**
     * If any input is null or either JSON object is empty, nothing is built and null is returned,
     * so a later call with full inputs can still build. Once an instance exists, later arguments
     * are ignored until resetInstance.
     */
    public static VideoSDKTelemetry getInstance(String roomId, String peerId, String prtcpnt_token , JSONObject traceConfig, JSONObject clienttraceprop) {
        if(INSTANCE == null) {
            synchronized (VideoSDKTelemetry.class) {
                if (roomId != null && peerId != null && prtcpnt_token != null && traceConfig != null && traceConfig.length() != 0 && clienttraceprop != null && clienttraceprop.length() != 0) {
                    INSTANCE = new VideoSDKTelemetry(roomId, peerId, prtcpnt_token, traceConfig, clienttraceprop);
                }
            }
        }
        return INSTANCE;
    }

    public static void resetInstance() {
        // The old provider is not shut down here, so its queued spans are exported only if flush
        // was called on it first.
        INSTANCE = null;
    }

    /**
     * Returns a started span that has not ended, or null when tracing is off or creation fails.
     * The parent is parentspan if given, else getCurrentSpan(). The caller must end the span, for
     * example through completeSpan.
     */
    public Span trace(String spanName, Map attributes, Span parentspan) {
        Span span = null;
        if (!tracesEnabled) return  span;
        Span parent = parentspan == null ? getCurrentSpan() : parentspan;

        try {
            span = tracer.spanBuilder( spanName)
                    .setParent(Context.current().with(parent))
                    .startSpan();

            if (span != null) {

                if (attributes != null) {
                    Set<Map.Entry<?,?>> entries = attributes.entrySet();
                    for (Map.Entry<?, ?> entry : entries) {
                        span.setAttribute(entry.getKey().toString(), entry.getValue().toString());
                    }
                }

                // These are set after the caller's attributes, so a caller value for these keys is
                // replaced.
                span.setAttribute("roomId",_roomId);
                span.setAttribute("peerId",_peerId);
                span.setAttribute("sdkName","android");
            }
        }

        catch (Exception e) {
            VideoSDKLogs.createLog("Error in VideoSDKTelemetry :: trace() "+ "\n " + e.getMessage(),"DEBUG");
            Timber.tag("VideoSDK").e("VideoSDKTelemetry trace() : %s",e.getMessage());
        }
        return span;
    }

    Span getCurrentSpan() {
        Span span = Span.current();
        return span == null || span.getSpanContext().getSpanId() == "0000000000000000" ? root_span: span;
    }

    /**
     * Unlike trace, a missing parent falls back straight to root_span instead of the current
     * context span. Status is set only when both status and description are non-null; otherwise
     * the span ends with unset status.
     */
    public void traceAutoComplete(String spanName, Map attributes, Span parentspan, StatusCode spanEndStatus, String spanEndStatusDescription) {
        if (!tracesEnabled) return;
        Span parent = parentspan == null ? root_span : parentspan;

        try {
            Span span = tracer.spanBuilder(spanName)
                    .setParent(Context.current().with(parent))
                    .startSpan();

            if (span != null) {

                if (attributes != null) {
                    Set<Map.Entry<?,?>> entries = attributes.entrySet();
                    for (Map.Entry<?, ?> entry : entries) {
                        span.setAttribute(entry.getKey().toString(),entry.getValue().toString());
                    }
                }

                span.setAttribute("roomId",_roomId);
                span.setAttribute("peerId",_peerId);
                span.setAttribute("sdkName","android");
                if (spanEndStatus != null && spanEndStatusDescription != null){
                    span.setStatus(spanEndStatus,spanEndStatusDescription);
                }
                span.end();
            }

        }
        catch (Exception e) {
            VideoSDKLogs.createLog("Error in VideoSDKTelemetry :: traceAutoComplete() "+ "\n " + e.getMessage(),"DEBUG");
            Timber.tag("VideoSDK").e("VideoSDKTelemetry traceAutoComplete() : %s",e.getMessage());
        }
    }


    public void completeSpan(Span span, StatusCode status, String spanEndStatusDescription) {
        // A null span is ignored, so a null returned from trace can be passed here without a
        // check.
        if (tracesEnabled && span != null){
            span.setStatus(status,spanEndStatusDescription);
            span.end();
        }
    }

    public void flush() {
        // shutdown pushes queued spans through the batch processor and stops the provider. Its
        // result is not awaited, so this returns before export finishes, and tracesEnabled stays
        // true afterwards.
        if(tracesEnabled) this.sdkTracerProvider.shutdown();
    }
}
