package app.net;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HttpExecutor.buildRequest + execute against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

    private HttpServer server;
    private String base;
    /**
     * Only /echo, /missing and /loop count hits; /moved and /moved-nowhere do not.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, path with query, the Host header and the body
        server.createContext("/echo", ex -> {
            hits.incrementAndGet();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream is = ex.getRequestBody();
            // The whole body is read before replying, so the echo contains it.
            for (int b; (b = is.read()) != -1; ) in.write(b);
            reply(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI() + " host=" + ex.getRequestHeaders().getFirst("Host")
                    + " " + in.toString("UTF-8"), null);
        });
        server.createContext("/missing", ex -> {
            hits.incrementAndGet();
            reply(ex, 404, "no", null);
        });
        server.createContext("/moved", ex -> reply(ex, 302, "", base + "/echo?from=moved"));
        server.createContext("/moved-nowhere", ex -> reply(ex, 302, "", null));
        server.createContext("/loop", ex -> {
            hits.incrementAndGet();
            reply(ex, 302, "", base + "/loop");
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String body, String location)
            throws java.io.IOException {
        if (location != null) ex.getResponseHeaders().add("Location", location);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // -1 means no response body; otherwise the exact byte count is sent.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
        ex.close();
    }

    @After
    public void stop() {
        server.stop(0);
        NetConfig.detailedErrors = true;
    }

    private HttpResult post(String path, String body) throws UrlException {
        return HttpExecutor.execute(HttpExecutor.buildRequest(base + path, body == null ? null : body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void postsTheBodyAndReadsTheReply() throws Exception {
        HttpResult r = post("/echo?x=1", "你好");
        assertEquals(0, r.errorCode);
        assertEquals(200, r.response.getStatusLine().getStatusCode());
        // first attempt goes to the resolved IP and names the host in the Host header
        assertEquals("POST /echo?x=1 host=localhost 你好", new String(r.data, StandardCharsets.UTF_8));
    }

    @Test
    public void buildRequestSplitsTheUrl() throws Exception {
        RequestParams2 p = HttpExecutor.buildRequest("HTTPS://Oa.Example/a/b?c=d", null);
        assertEquals("oa.example", p.host.toLowerCase());
        // No port in the URL gives -1.
        assertEquals(-1, p.ports[0]);
        assertEquals(true, p.isHttps);
        assertEquals("/a/b?c=d", p.path);
        // A URL with no scheme is not treated as HTTPS.
        assertEquals(false, HttpExecutor.buildRequest("oa.example:8080/x", null).isHttps);
        try {
            HttpExecutor.buildRequest("nope://x", null);
            throw new AssertionError("no UrlException");
        } catch (UrlException expected) {
            // unknown protocol
        }
    }

    @Test
    public void httpErrorIsRetriedAndGivenAsTheCode() throws Exception {
        HttpResult r = post("/missing", "a");
        assertEquals(404, r.errorCode);
        assertNull(r.data);
        // /missing counted three 404 replies, so each retry reached the server.
        assertEquals(3, hits.get()); // maxRetry 2: three attempts
    }

    @Test
    public void redirects() throws Exception {
        HttpResult r = post("/moved", "b");
        assertEquals(0, r.errorCode);
        assertEquals("POST /echo?from=moved host=localhost b", new String(r.data, StandardCharsets.UTF_8));

        RequestParams2 p = HttpExecutor.buildRequest(base + "/moved", null);
        p.followRedirects = false;
        // With followRedirects off, a 302 gives -7 instead of being followed.
        assertEquals(-7, HttpExecutor.execute(p).errorCode);

        // A 302 without a Location header gives -6.
        assertEquals(-6, post("/moved-nowhere", null).errorCode);

        hits.set(0);
        p = HttpExecutor.buildRequest(base + "/loop", null);
        p.maxRetry = 0;
        // With maxRetry 0 every hit is a redirect: seven 302 replies arrived before -5 was
        // returned.
        assertEquals(-5, HttpExecutor.execute(p).errorCode); // the seventh redirect in a row
        assertEquals(7, hits.get());
    }

    @Test
    public void bodyAsLongAsTheBufferIsRefused() throws Exception {
        RequestParams2 p = HttpExecutor.buildRequest(base + "/echo", "12345".getBytes(StandardCharsets.UTF_8));
        // The echo reply "POST /echo host=localhost 12345" is 31 bytes. With bufferSize 31 the
        // reply fills the buffer and gives -1, and with 32 it succeeds.
        p.bufferSize = ("POST /echo host=localhost 12345").length();
        p.maxRetry = 0;
        assertEquals(-1, HttpExecutor.execute(p).errorCode);
        p.bufferSize++;
        assertEquals(0, HttpExecutor.execute(p).errorCode);
    }

    @Test
    public void connectionErrorsGiveTheirCodes() throws Exception {
        int closed;
        // The port is taken and then released, so nothing listens on it and the connection fails
        // with -15.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals(-15, HttpExecutor.execute(HttpExecutor.buildRequest("http://localhost:" + closed + "/x", null)).errorCode);

        // a server that hangs up without answering
        final AtomicInteger accepted = new AtomicInteger();
        try (final ServerSocket mute = new ServerSocket(0)) {
            // Accepts each connection and closes it at once, so the client gets no reply.
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket c = mute.accept();
                        accepted.incrementAndGet();
                        c.close();
                    }
                } catch (Exception done) {
                    // closed
                }
            });
            // A daemon thread cannot keep the JVM alive. Its loop ends when the try block closes
            // the socket and accept throws.
            t.setDaemon(true);
            t.start();
            String url = "http://localhost:" + mute.getLocalPort() + "/x";
            assertEquals(-13, HttpExecutor.execute(HttpExecutor.buildRequest(url, null)).errorCode);
            // Three accepted connections mean one first attempt plus two retries.
            assertEquals(3, accepted.get());
            // without detailed errors every exception is -4, which stops the retries
            NetConfig.detailedErrors = false;
            assertEquals(-4, HttpExecutor.execute(HttpExecutor.buildRequest(url, null)).errorCode);
            // Only one more connection: with detailedErrors off the -4 code ends the attempt
            // without retries.
            assertEquals(4, accepted.get());
        }
    }
}
