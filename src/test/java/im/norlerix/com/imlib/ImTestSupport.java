package im.norlerix.com.imlib;

import android.app.Application;
import android.content.Intent;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.utils.xmpp.XmppConnectionManager;
import server.im.ImApiServer;
import server.im.ImXmppServer;
import server.tencent.TencentMapServer;
import testsupport.Ui;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM tests' host part: starts the IM stand-ins in this JVM, initialises the library with their addresses,
 * logs a seeded user in, and starts the IMService the library asks the system for. Seeded users: u1001 陈明,
 * u1002 刘芳, u1003 王强, u1004 赵丽, u2001 孙浩, u2002 周敏; group g3001 信息化工作群 (admin u1001; members
 * u1001, u1002, u1003, u2001).
 */
public final class ImTestSupport {

    public static final String API = "http://127.0.0.1:9090/";
    public static final String JITSI = "https://meet.im.example/";
    public static final String XMPP_PASSWORD = "xmpp_password_placeholder";

    /** The paths of the HTTP calls made in this JVM since the last login (the proxy selector sees every one). */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static ServiceController<IMService> service;
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    static {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                calls.add(uri.getPath());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private ImTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The IM HTTP API on 9090, the XMPP server on 5222 and the Tencent web service on 80 (same JVM). */
    public static void startServers() {
        ImApiServer.start(9090);
        ImXmppServer.start(5222);
        TencentMapServer.start(80);
    }

    /** What a host app does first: the stand-ins' addresses into the library. */
    public static boolean initSDK() {
        startServers();
        return IMContext.getInstance().initSDK(app(), "127.0.0.1", 5222, API, JITSI);
    }

    /**
     * initSDK, IMLogin as the user, then the system's part: the IMService the library asked for is created and
     * started. Waits until the XMPP session is up and the address book is in the local database.
     */
    public static IMService login(String userId, String name) {
        initSDK();
        final String[] result = new String[1];
        IMContext.getInstance().IMLogin(app(), userId, name, (ok, msg) -> result[0] = ok + ":" + msg);
        if (!"true:登录成功".equals(result[0])) throw new AssertionError("IMLogin: " + result[0]);
        calls.clear();
        IMService s = startService();
        // the service announces the login once its listeners are on the connection
        if (!Ui.waitFor(() -> XmppConnectionManager.getInstance().getConnetion().isAuthenticated() && sent("com.android.qq.is_login_success"), 20)) {
            throw new AssertionError("no XMPP login for " + userId);
        }
        if (!Ui.waitFor(() -> UserInfoDao.getInstance().checkContacts() >= 6, 20)) {
            throw new AssertionError("address book not synced for " + userId);
        }
        return s;
    }

    /** Whether the library sent this broadcast in this test. */
    public static boolean sent(String action) {
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /** Creates and starts the IMService whose start the library (or a screen) asked the system for. */
    public static IMService startService() {
        Intent asked = shadowOf(app()).getNextStartedService();
        while (asked != null && !IMService.class.getName().equals(asked.getComponent().getClassName())) {
            asked = shadowOf(app()).getNextStartedService();
        }
        if (asked == null) throw new AssertionError("the library did not ask for IMService");
        service = Robolectric.buildService(IMService.class, asked).create().startCommand(0, 1);
        return service.get();
    }

    /** Starts the screen as the system would (and closes it at logout). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.push(c);
        Ui.idle();
        return c.get();
    }

    /** The screen the library or a screen asked the system to start last. */
    public static <T extends Activity> T openNext(Activity from) throws ClassNotFoundException {
        Intent next = from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no screen was started");
        return open(next);
    }

    /** A plain activity of the host app (the context a host opens the library's screens from). */
    public static AppCompatActivity hostActivity() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screens.push(c);
        return c.get();
    }

    /** A host activity showing the library's fragment, as a host app embeds it. */
    public static <F extends Fragment> F host(F fragment) {
        hostActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Ui.idle();
        return fragment;
    }

    /** IMLoginOut as the host calls it, then the system ends the screens and the service; the XMPP session is dropped. */
    public static void logout() {
        try {
            while (!screens.isEmpty()) {
                ActivityController<? extends Activity> c = screens.pop();
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            }
            IMContext.getInstance().IMLoginOut(app());
        } finally {
            if (service != null) {
                service.destroy();
                service = null;
            }
            XmppConnectionManager.getInstance().disconnect();
            Ui.idle();
        }
    }

    /** Another user's own XMPP session (the other side of a chat), with the stanzas it receives queued. */
    public static final class Peer implements AutoCloseable {
        public final XMPPTCPConnection conn;
        public final BlockingQueue<Stanza> received = new LinkedBlockingQueue<>();

        Peer(String userId) throws Exception {
            conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHost("127.0.0.1").setPort(5222).setServiceName("im-server.example")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(false).build());
            conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    received.add(packet);
                }
            }, new StanzaTypeFilter(Stanza.class));
            conn.connect();
            conn.login(userId, XMPP_PASSWORD);
            conn.sendStanza(new Presence(Presence.Type.available));
        }

        /** The next message received within the seconds whose body holds the text, running the main looper meanwhile. */
        public Message next(String text, int seconds) throws InterruptedException {
            long end = System.currentTimeMillis() + seconds * 1000L;
            while (System.currentTimeMillis() < end) {
                Stanza s = received.poll(50, TimeUnit.MILLISECONDS);
                if (s instanceof Message && ((Message) s).getBody() != null && ((Message) s).getBody().contains(text)) {
                    return (Message) s;
                }
                Ui.idle();
            }
            throw new AssertionError("no message with " + text);
        }

        /** Sends a chat or groupchat message whose body is the JSON the library sends and reads. */
        public void send(Message.Type type, String id, String to, String body) throws Exception {
            Message m = new Message(to + "@im.example", type);
            m.setStanzaId(id);
            m.setBody(body);
            conn.sendStanza(m);
        }

        /** The receipt a receiving client sends for a chat message (as the library's MessageListener does). */
        public void receipt(String msgId) throws Exception {
            im.norlerix.com.imlib.iq.ReceiptIQ iq = new im.norlerix.com.imlib.iq.ReceiptIQ();
            iq.setMsgId(msgId);
            iq.setMsgType("chat");
            iq.setToFrom("client-server");
            iq.setType(org.jivesoftware.smack.packet.IQ.Type.get);
            conn.sendStanza(iq);
        }

        @Override
        public void close() {
            conn.disconnect();
        }
    }

    public static Peer peer(String userId) throws Exception {
        return new Peer(userId);
    }

    /** A message body in the library's MessageBody JSON (msgType 1 text, 2 image, 3 voice, 4 location, 5 video, 6 file). */
    public static String body(String fromId, String fromName, String toId, int type, String msgId, int msgType, String content) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("fromId", fromId);
        o.addProperty("toId", toId);
        o.addProperty("fromName", fromName);
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("type", type);
        o.addProperty("msgId", msgId);
        o.addProperty("msgType", msgType);
        o.addProperty("content", content);
        o.addProperty("size", 0);
        return o.toString();
    }

    /** A call to the IM HTTP API as another user's client makes it: form field params = the request's JSON. */
    public static String post(String endpoint, Object request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(API + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("params=" + URLEncoder.encode(new com.google.gson.Gson().toJson(request), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.hasNext() ? sc.next() : "";
        }
    }

    public static AbstractXMPPConnection connection() {
        return XmppConnectionManager.getInstance().getConnetion();
    }
}
