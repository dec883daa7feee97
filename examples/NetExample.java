/*
 * Exercises HttpExecutor against a JDK HttpServer on a free loopback port and against a port with
 * nothing listening. /hello echoes the method, URI, Host header and body, so the printed data
 * shows exactly what was sent. /old answers 302 with a Location back to /hello?moved=1. show
 * builds and executes each request and prints its HttpResult fields. The server is stopped in a
 * finally block, so a failing request does not leave it bound.
 */
import com.sun.net.httpserver.HttpServer;

import app.net.HttpExecutor;
import app.net.HttpResult;
import app.net.RequestParams2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * app.net from its caller's side: HttpExecutor.buildRequest + execute against a small HTTP server it
 * starts on this machine (/hello answers with what it was sent, /old redirects there), and against a
 * closed port; prints each HttpResult.
 * Run with: mvn -Pexamples test -Dtest=NetExample
 */
@RunWith(RobolectricTestRunner.class)
public class NetExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            // Reads the body one byte at a time until read returns -1 at its end.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            byte[] reply = ("你好, " + ex.getRequestMethod() + " " + ex.getRequestURI() + " Host=" + ex.getRequestHeaders().getFirst("Host")
                    + " body=" + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            // Sends the exact byte length of the reply rather than the character count, because
            // the Chinese text takes several bytes per character.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.createContext("/old", ex -> {
            // The redirect target uses the same server's port, so following it lands on /hello
            // with moved=1 added to the query.
            ex.getResponseHeaders().add("Location", "http://localhost:" + server.getAddress().getPort() + "/hello?moved=1");
            // A length of -1 means the 302 carries no body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.start();
        int closed;
        // The socket is bound to a free port and then closed, leaving a port where a connection
        // should be refused unless something else takes it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            show(base + "/hello?id=7", "name=zhangsan");
            show(base + "/old", "name=lisi");
            show("http://localhost:" + closed + "/hello", null);
        } finally {
            server.stop(0);
        }
    }

    private static void show(String url, String body) throws Exception {
        // A null body stays null rather than becoming an empty array.
        RequestParams2 request = HttpExecutor.buildRequest(url, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        HttpResult r = HttpExecutor.execute(request);
        System.out.println("POST " + url + (body == null ? "" : " [" + body + "]"));
        System.out.println("  errorCode=" + r.errorCode
                + (r.response != null ? " status=" + r.response.getStatusLine() : "")
                + (r.data != null ? " data=" + new String(r.data, StandardCharsets.UTF_8) : "")
                + " connectTime=" + r.connectTime + "ms readTime=" + r.readTime + "ms");
    }
}
