/*
 * Wraps the JVM's https connections to one host so that a chunked streaming mode set on a
 * connection only takes effect once the caller asks for the request body; a request that never
 * writes a body then reads its response normally. install registers a process-wide URL stream
 * handler factory for "https", and a system property makes any later call return early. The
 * handler reopens each URL through a URL built before the factory existed, so the JVM's own
 * handler opens it. For the host of that URL the handler returns an AndroidHttps around the
 * connection, and other hosts get the connection unchanged. Each overridden method forwards to the
 * wrapped connection.
 */
package my.game.sntat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * What Android's HttpURLConnection does and the JVM's doesn't, for the Facebook SDK's requests to
 * Graph: a request without a body (GET) ignores the chunked streaming mode that the SDK sets on every
 * connection (the JVM's then refuses to read the answer). Other hosts get the JVM's connection as it
 * is. Installed once for the JVM (Phone).
 */
final class AndroidHttps extends HttpsURLConnection {
    /**
     * Every overridden call is forwarded to this connection; methods not overridden here act on
     * this object's inherited state instead.
     */
    private final HttpsURLConnection real;
    /**
     * -1 means no streaming mode has been requested; a value of 0 or more is kept until
     * getOutputStream.
     */
    private int chunkLength = -1;

    static void install() throws IOException {
        // URL.setURLStreamHandlerFactory throws an Error if it is called a second time in a JVM,
        // so the property marks that it has already run.
        if (System.getProperties().containsKey("standin.androidHttps")) {
            return;
        }
        System.getProperties().put("standin.androidHttps", "true");
        // Created before the factory is set, so this URL holds the built-in https handler; new
        // URL(jvm, spec) reuses that handler for any https spec.
        URL jvm = new URL("https://graph.facebook.com/");
        // Returning null for every other protocol leaves the JVM's default handlers in place.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // a URL made in the context of one of the JVM's https URLs has the JVM's handler
                URLConnection connection = new URL(jvm, url.toString()).openConnection();
                // Only an exact host match is wrapped. The cast holds because the built-in https
                // handler opens an HttpsURLConnection.
                return url.getHost().equals(jvm.getHost()) ? new AndroidHttps(url, (HttpsURLConnection) connection) : connection;
            }
        });
    }

    private AndroidHttps(URL url, HttpsURLConnection real) {
        // super(url) keeps getURL answering with the URL the caller asked for.
        super(url);
        this.real = real;
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        // Only recorded, so a GET that never opens the body stream leaves the real connection
        // without a chunked mode.
        this.chunkLength = chunkLength;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The mode must reach the real connection before its output stream opens, because setting
        // it after connecting throws IllegalStateException.
        if (chunkLength >= 0) {
            real.setChunkedStreamingMode(chunkLength);
        }
        return real.getOutputStream();
    }

    @Override
    public void connect() throws IOException {
        real.connect();
    }

    @Override
    public void disconnect() {
        real.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return real.usingProxy();
    }

    @Override
    public String getCipherSuite() {
        return real.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return real.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws javax.net.ssl.SSLPeerUnverifiedException {
        return real.getServerCertificates();
    }

    @Override
    public void setRequestMethod(String method) throws java.net.ProtocolException {
        real.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return real.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        real.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        real.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return real.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return real.getRequestProperties();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        real.setDoOutput(doOutput);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        real.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        real.setReadTimeout(timeout);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return real.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return real.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return real.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return real.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        return real.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return real.getHeaderFields();
    }

    @Override
    public String getContentType() {
        return real.getContentType();
    }
}
