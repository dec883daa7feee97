/*
 * Stand-in for the OA server the app talks to (the real OA system cannot be reached here). It serves
 * the OA HTTP API at http://<host>:<port>/<method> (POST, form fields, a JSON field "m", multipart
 * uploads; see OaApi), the files it hands out (/file/<id>/<name>), the notice pages (/notice/<GUID>)
 * and the emergency-event handler (/Interface/AppHandler.ashx), on the data of oa-seed.json.
 * Start: OaServer.start(8080) in-process, or java server.oa.OaServer [port].
 */
package server.oa;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.HttpForm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OaServer {

    /** The key the app encrypts the login fields, the new password and the Arc-Save id with (EncryptUtil.aesEncrypt). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";

    private static final Map<Integer, OaServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final OaApi api;
    private final int port;

    private OaServer(int port) throws IOException {
        this.port = port;
        api = new OaApi(OaData.load());
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "oa-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port with fresh seed data, or returns the one already running there in this JVM. */
    public static synchronized OaServer start(int port) {
        OaServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new OaServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("OA server stand-in could not start on port " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (OaServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("OA server stand-in listening on port " + port);
        Thread.currentThread().join();
    }

    /** AES/ECB/PKCS5Padding with AES_KEY over Base64 text, as the app's EncryptUtil makes it; null if it is not such a text. */
    static String decrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/file/")) {
                String id = path.substring(6).split("/")[0];
                OaData.FileRec f;
                synchronized (api.db) {
                    f = api.db.file(id);
                }
                if (f == null) {
                    reply(ex, 404, "text/plain; charset=utf-8", "文件未找到".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename*=UTF-8''" + OaApi.enc(f.Name));
                reply(ex, 200, type(f.Name), f.data);
                return;
            }
            if (path.startsWith("/notice/")) {
                String page;
                synchronized (api.db) {
                    page = api.noticePage(URLDecoder.decode(path.substring(8), "UTF-8"));
                }
                reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "通知不存在" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            OaApi.Req r = parse(ex);
            Object out;
            if (path.equalsIgnoreCase("/Interface/AppHandler.ashx")) {
                out = api.eventHandler(r);
            } else {
                r.method = path.substring(1);
                out = api.call(r);
            }
            reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(OaApi.m("Code", 500, "Msg", "服务器内部错误：" + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                : n.endsWith(".txt") ? "text/plain; charset=utf-8" : n.endsWith(".csv") ? "text/csv; charset=utf-8"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Query and body fields (url-encoded or multipart); the keys of a JSON object in field "m" are merged in. */
    private static OaApi.Req parse(HttpExchange ex) throws IOException {
        OaApi.Req r = new OaApi.Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null) r.host = host;
        HttpForm.read(ex, r.p, r.files);
        String m = r.p.get("m");
        if (m != null && m.trim().startsWith("{")) {
            JsonObject o = new JsonParser().parse(m).getAsJsonObject();
            for (Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        return r;
    }
}
