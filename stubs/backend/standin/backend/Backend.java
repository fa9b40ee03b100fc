package standin.backend;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend, which can't be had here (README, "Stand-ins"). One HTTPS server
 * on 127.0.0.1:443 answers every base URL of my.game.sntat.utils, the URL of ui/SecretGetter and the
 * room websocket (utils.webSocketUrl). The app reaches it unchanged: the JVM maps the app's host
 * names to 127.0.0.1 (-Djdk.net.hosts.file=stubs/backend/hosts) and trusts the stand-in's
 * certificate (-Djavax.net.ssl.trustStore, made by tools/backend-tls.sh); the pom sets both.
 * Endpoints are found by the opaque id of their path and answer from the state kept in memory
 * (State) and from the request.
 */
public final class Backend {
    public static final int PORT = 443;
    private static final char[] PASSWORD = "standin".toCharArray();
    /** Holds the running server for the whole JVM: each Robolectric sandbox loads its own Backend. */
    private static final String RUNNING = "standin.backend.server";
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static MockWebServer server;
    private static State state;

    static {
        StartEndpoints.register(ENDPOINTS);
        AccountEndpoints.register(ENDPOINTS);
        GameEndpoints.register(ENDPOINTS);
        FriendEndpoints.register(ENDPOINTS);
        RoomEndpoints.register(ENDPOINTS);
        InRoomEndpoints.register(ENDPOINTS);
        RoomAdminEndpoints.register(ENDPOINTS);
        StoreEndpoints.register(ENDPOINTS);
        DelegateEndpoints.register(ENDPOINTS);
        PostEndpoints.register(ENDPOINTS);
        ProfileEndpoints.register(ENDPOINTS);
        StoryEndpoints.register(ENDPOINTS);
        CommentEndpoints.register(ENDPOINTS);
        CounterEndpoints.register(ENDPOINTS);
    }

    private Backend() {
    }

    /**
     * Starts the stand-in, unless it runs already, and gives its state. A server that another class
     * loader started (another Robolectric sandbox) is stopped first, so the caller's state is used.
     */
    public static synchronized State start() throws IOException, JSONException {
        Object running = System.getProperties().get(RUNNING);
        if (server != null && running == server) {
            return state;
        }
        if (running instanceof Closeable) {
            ((Closeable) running).close();
        }
        if (state == null) {
            state = new State();
        }
        SERVER_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.useHttps(sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
        System.getProperties().put(RUNNING, server);
        return state;
    }

    /** Starts the stand-in if needed and sets its state back to the data file alone. */
    public static synchronized State reset() throws IOException, JSONException {
        state = new State();
        return start();
    }

    private static MockResponse answer(RecordedRequest request) {
        State current;
        synchronized (Backend.class) {
            current = state;
        }
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new RoomSocket(current));
        }
        try {
            Call call = new Call(request);
            if ("GET".equals(request.getMethod()) && call.request.getPath().replaceFirst("\\?.*", "").matches(".*/[^/]+\\.\\w+")) {
                return file(call.request.getPath().replaceFirst("\\?.*", ""), current);
            }
            Endpoint endpoint = ENDPOINTS.get(call.id);
            if (endpoint == null) {
                System.err.println("backend stand-in: no endpoint for " + request.getMethod() + " " + call.host + request.getPath());
                return json(404, new JSONObject().put("success", "false").put("message", "no such endpoint"));
            }
            Object reply;
            synchronized (current) {
                // a request that the app signs must carry the signature of the secret given out
                String signature = request.getHeader("HyoQwnPMXNmslm845Id");
                if (signature != null && !current.signedWithTheSecret(request.getBody().clone().readUtf8(), signature)) {
                    return json(401, new JSONObject().put("success", "false").put("message", "wrong signature"));
                }
                // an upload (Retrofit) signs its first text part
                signature = request.getHeader("x_moki_clef");
                if (signature != null && (call.fields.isEmpty() || !current.signedWithTheSecret(call.fields.values().iterator().next(), signature))) {
                    return json(401, new JSONObject().put("success", "false").put("message", "wrong signature"));
                }
                reply = endpoint.answer(call, current);
            }
            return reply instanceof MockResponse ? (MockResponse) reply : json(200, reply);
        } catch (JSONException | IOException | RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    /**
     * A file that the stand-in hands out, on any of its hosts: an uploaded one as it came, any other
     * picture, video or sound as the one placeholder of its kind (placeholder.png, .mp4, .mp3).
     */
    private static MockResponse file(String path, State state) throws IOException {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ENGLISH);
        String kind = extension.matches("png|jpe?g|gif|webp") ? "image/png" : extension.matches("mp4|3gp|webm|mov") ? "video/mp4"
                : extension.matches("mp3|m4a|aac|wav|ogg") ? "audio/mpeg" : null;
        byte[] bytes;
        synchronized (state) {
            bytes = state.files.get(path);
        }
        if (bytes == null && kind != null) {
            try (InputStream in = Backend.class.getResourceAsStream("placeholder." + kind.substring(kind.indexOf('/') + 1).replace("mpeg", "mp3"))) {
                bytes = in.readAllBytes();
            }
        }
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", kind == null ? "application/octet-stream" : kind).setBody(new okio.Buffer().write(bytes));
    }

    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static SSLSocketFactory sslSocketFactory() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("server.p12")) {
            if (in == null) {
                throw new IOException("server.p12 is not on the class path: tools/backend-tls.sh makes it");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
