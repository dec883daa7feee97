/*
 * Stand-in for the IM XMPP server (the real one cannot be reached here). It speaks as much XMPP as Smack 4.1's
 * XMPPTCPConnection needs as the IM library configures it (XmppConnectionManager: no TLS, service name
 * im-server.example): stream open and features, SASL PLAIN checked against the users of ImData (password
 * "xmpp_password_placeholder"), resource bind, session, roster, presence, ping; one login per user (a second one
 * closes the first with a <conflict/> stream error). It routes "chat" messages between the users keeping their id
 * and body (stored and delivered at the next login when the peer is away), fans "groupchat" messages sent to
 * <groupId>@im.example out to the group's members, and answers the library's own IQs (element "blind"): receipts
 * (com:norlerix:message:reply, relayed to the original sender), the group requests (com:norlerix:dgroup: create,
 * search, my groups, invite, exit, join request and approval, dissolve, kick, detail; replies end with <end>), the
 * video heartbeat (com:norlerix:video) and the message history (com:norlerix:message:history). Group events,
 * address-book changes and video invitations reach the users as "headline" notices. The three domains the library
 * names (im.example, chat.example, im-server.example) all reach the same users; only the local part is looked at.
 * Start: ImXmppServer.start(5222) in-process, or java server.im.ImXmppServer [port]; the library reaches it through
 * IMContext.initSDK(app, "<host>", <port>, apiHost, jitsiHost).
 */
package server.im;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public class ImXmppServer implements ImData.Pusher {

    static final String DOMAIN = "im-server.example";
    static final String MSG_DOMAIN = "im.example";
    static final String SERVER_JID = "Server@chat.example";

    private static final String NS_CLIENT = "jabber:client";
    private static final String NS_STREAM = "http://etherx.jabber.org/streams";
    private static final String NS_SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String NS_BIND = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String NS_SESSION = "urn:ietf:params:xml:ns:xmpp-session";
    private static final String NS_STREAMS = "urn:ietf:params:xml:ns:xmpp-streams";
    private static final String NS_STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
    private static final String NS_ROSTER = "jabber:iq:roster";
    private static final String NS_PING = "urn:xmpp:ping";
    private static final String NS_DISCO_INFO = "http://jabber.org/protocol/disco#info";
    private static final String NS_DISCO_ITEMS = "http://jabber.org/protocol/disco#items";
    static final String NS_GROUP = "com:norlerix:dgroup";
    static final String NS_RECEIPT = "com:norlerix:message:reply";
    static final String NS_VIDEO = "com:norlerix:video";
    static final String NS_HISTORY = "com:norlerix:message:history";

    private static final Map<Integer, ImXmppServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CLOSE = new String("close");

    private final int port;
    private final ServerSocket server;
    private final ImData data;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong();

    // all of the following are guarded by the data lock
    /** The bound session of each user (key: lower-case id). */
    private final Map<String, Session> online = new HashMap<>();
    /** Stanzas kept for users who were away, delivered at their next available presence. */
    private final Map<String, List<String>> offline = new HashMap<>();
    /** Sender of each routed message id, for the receipts. */
    private final Map<String, String> senders = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 20000;
        }
    };
    private final List<Hist> history = new ArrayList<>();
    private final Map<String, LinkedHashMap<String, El>> rosters = new HashMap<>();

    /** One routed chat or group message. */
    private static final class Hist {
        String id, from, to, type, body;
        long time;
    }

    private ImXmppServer(int port) throws IOException {
        this.port = port;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        data = ImData.acquire();
        data.pushers.add(this);
        Thread t = new Thread(this::acceptLoop, "im-xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the XMPP server on the port, or returns the one already running there in this JVM. */
    public static synchronized ImXmppServer start(int port) {
        ImXmppServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new ImXmppServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("XMPP stand-in could not start on port " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (ImXmppServer.class) {
            if (RUNNING.get(port) != this) return;
            RUNNING.remove(port);
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close(null);
        data.pushers.remove(this);
        ImData.release();
    }

    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        start(port);
        System.out.println("XMPP stand-in listening on port " + port);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                c.setTcpNoDelay(true);
                Session s = new Session(c);
                sessions.add(s);
                s.begin();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------------------------------ XML

    /** One parsed element with its attributes, text and children. */
    static final class El {
        final String name, ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(String name, String ns) {
            this.name = name;
            this.ns = ns == null ? "" : ns;
        }

        String attr(String n) {
            return attrs.get(n);
        }

        El child(String n) {
            for (El k : kids) {
                if (k.name.equalsIgnoreCase(n)) return k;
            }
            return null;
        }

        /** The text of the named child (case-insensitive), "" when absent. */
        String text(String n) {
            El k = child(n);
            return k == null ? "" : k.text.toString().trim();
        }

        String toXml(String parentNs) {
            StringBuilder sb = new StringBuilder("<").append(name);
            if (!ns.isEmpty() && !ns.equals(parentNs)) sb.append(" xmlns='").append(esc(ns)).append('\'');
            for (Map.Entry<String, String> a : attrs.entrySet()) {
                if (a.getValue() != null) sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
            }
            if (kids.isEmpty() && text.length() == 0) return sb.append("/>").toString();
            sb.append('>').append(esc(text.toString()));
            for (El k : kids) sb.append(k.toXml(ns));
            return sb.append("</").append(name).append('>').toString();
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static XmlPullParser parser(Reader in) throws XmlPullParserException {
        XmlPullParser p = new MXParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in);
        return p;
    }

    /** Reads the element whose start tag the parser is on, up to its end tag. */
    private static El read(XmlPullParser p) throws XmlPullParserException, IOException {
        El e = new El(p.getName(), p.getNamespace());
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String prefix = p.getAttributePrefix(i);
            String n = p.getAttributeName(i);
            e.attrs.put(prefix == null || prefix.isEmpty() ? n : prefix + ":" + n, p.getAttributeValue(i));
        }
        while (true) {
            int ev = p.next();
            if (ev == XmlPullParser.START_TAG) {
                e.kids.add(read(p));
            } else if (ev == XmlPullParser.TEXT) {
                e.text.append(p.getText());
            } else if (ev == XmlPullParser.END_TAG) {
                return e;
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new EOFException("stream ended inside <" + e.name + ">");
            }
        }
    }

    /** The local part of a JID, null when it has none (the server itself). */
    static String local(String jid) {
        if (jid == null) return null;
        int at = jid.indexOf('@');
        int slash = jid.indexOf('/');
        if (at < 0 || (slash >= 0 && slash < at)) return null;
        return jid.substring(0, at);
    }

    private static boolean isServer(String jid) {
        String l = local(jid);
        return l == null || l.equalsIgnoreCase("Server");
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    // ------------------------------------------------------------------------------------------ delivery

    /** Sends to the user's session when it is available, else keeps it (keepOffline) for the next login. */
    private boolean deliver(String userId, String xml, boolean keepOffline) {
        synchronized (data) {
            Session s = online.get(ImData.key(userId));
            if (s != null && s.available) {
                s.send(xml);
                return true;
            }
            if (keepOffline) {
                List<String> q = offline.get(ImData.key(userId));
                if (q == null) offline.put(ImData.key(userId), q = new ArrayList<>());
                q.add(xml);
            }
            return false;
        }
    }

    private String bare(String userId) {
        return userId + "@" + MSG_DOMAIN;
    }

    /** The receipt IQ the library's ReceiptIQProvider reads (<to-from> last). */
    private void receipt(String toUser, String msgId, String msgType, String toFrom) {
        Session s;
        synchronized (data) {
            s = online.get(ImData.key(toUser));
        }
        String to = s != null && s.jid != null ? s.jid : bare(toUser);
        deliver(toUser, "<iq type='result' id='" + newId("rc") + "' to='" + esc(to) + "' from='" + SERVER_JID + "'>"
                + "<blind xmlns='" + NS_RECEIPT + "'><msgid>" + esc(msgId) + "</msgid><msgtype>" + esc(msgType)
                + "</msgtype><to-from>" + esc(toFrom) + "</to-from></blind></iq>", true);
    }

    @Override
    public boolean online(String userId) {
        synchronized (data) {
            Session s = online.get(ImData.key(userId));
            return s != null && s.jid != null && !s.closed;
        }
    }

    @Override
    public void headline(String userId, Map<String, Object> notice, boolean keepOffline) {
        deliver(userId, "<message type='headline' id='" + esc(String.valueOf(notice.get("msgId"))) + "' to='"
                + esc(bare(userId)) + "' from='" + SERVER_JID + "'><body>" + esc(GSON.toJson(notice)) + "</body></message>",
                keepOffline);
    }

    @Override
    public void video(String userId, int vtype, String request, String vid, String operator, int count) {
        Session s;
        synchronized (data) {
            s = online.get(ImData.key(userId));
        }
        if (s == null || s.jid == null) return;
        deliver(userId, "<iq type='result' id='" + newId("vd") + "' to='" + esc(s.jid) + "' from='" + SERVER_JID + "'>"
                + videoXml(String.valueOf(vtype), request, vid, operator, count) + "</iq>", false);
    }

    /** The video IQ child, <count> last as VideoIQProvider needs it. */
    private static String videoXml(String vtype, String request, String vid, String userId, int count) {
        return "<blind xmlns='" + NS_VIDEO + "'><vtype>" + esc(vtype) + "</vtype><request>" + esc(request)
                + "</request><vid>" + esc(vid) + "</vid><userid>" + esc(userId) + "</userid><count>" + count
                + "</count></blind>";
    }

    // ------------------------------------------------------------------------------------------ session

    final class Session {
        final Socket socket;
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile boolean closed;
        boolean authed, restart, available;
        String user, resource, jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        void begin() {
            Thread r = new Thread(this::readLoop, "im-xmpp-read");
            r.setDaemon(true);
            Thread w = new Thread(this::writeLoop, "im-xmpp-write");
            w.setDaemon(true);
            r.start();
            w.start();
        }

        void send(String xml) {
            if (!closed) out.add(xml);
        }

        /** Sends the last words (if any) and the end of the stream, then closes the socket. */
        void close(String last) {
            synchronized (this) {
                if (closed) return;
                if (last != null) out.add(last);
                out.add("</stream:stream>");
                out.add(CLOSE);
                closed = true;
            }
            synchronized (data) {
                if (user != null && online.get(ImData.key(user)) == this) {
                    online.remove(ImData.key(user));
                    data.leaveCalls(user);
                }
            }
        }

        private void writeLoop() {
            try (Writer w = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
                while (true) {
                    String s = out.take();
                    if (s == CLOSE) break;
                    w.write(s);
                    if (out.isEmpty()) w.flush();
                }
                w.flush();
            } catch (IOException | InterruptedException ignored) {
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                sessions.remove(this);
            }
        }

        private void readLoop() {
            try {
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                XmlPullParser p = parser(in);
                while (!closed) {
                    int ev = p.next();
                    if (ev == XmlPullParser.START_TAG && p.getDepth() == 1) {
                        openStream(p);
                    } else if (ev == XmlPullParser.START_TAG) {
                        El e = read(p);
                        handle(e);
                        if (restart) {
                            restart = false;
                            p = parser(in);
                        }
                    } else if (ev == XmlPullParser.END_TAG && p.getDepth() == 1) {
                        break;
                    } else if (ev == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
            } catch (XmlPullParserException e) {
                close("<stream:error><not-well-formed xmlns='" + NS_STREAMS + "'/></stream:error>");
            } catch (IOException | RuntimeException e) {
                if (!closed && !(e instanceof EOFException) && !socket.isClosed()) e.printStackTrace();
            } finally {
                close(null);
            }
        }

        private void openStream(XmlPullParser p) {
            if (!"stream".equals(p.getName()) || !NS_STREAM.equals(p.getNamespace())) {
                close("<stream:stream xmlns='" + NS_CLIENT + "' xmlns:stream='" + NS_STREAM + "' version='1.0'>"
                        + "<stream:error><invalid-namespace xmlns='" + NS_STREAMS + "'/></stream:error>");
                return;
            }
            String to = p.getAttributeValue(null, "to");
            StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='")
                    .append(NS_CLIENT).append("' xmlns:stream='").append(NS_STREAM).append("' from='")
                    .append(esc(to == null || to.isEmpty() ? DOMAIN : to)).append("' id='")
                    .append(UUID.randomUUID().toString().replace("-", "").substring(0, 16))
                    .append("' version='1.0' xml:lang='zh'><stream:features>");
            if (!authed) {
                sb.append("<mechanisms xmlns='").append(NS_SASL).append("'><mechanism>PLAIN</mechanism></mechanisms>");
            } else {
                sb.append("<bind xmlns='").append(NS_BIND).append("'/><session xmlns='").append(NS_SESSION)
                        .append("'><optional/></session>");
            }
            send(sb.append("</stream:features>").toString());
        }

        private void handle(El e) {
            if ("auth".equals(e.name) && NS_SASL.equals(e.ns)) {
                sasl(e);
            } else if (!authed) {
                close("<stream:error><not-authorized xmlns='" + NS_STREAMS + "'/></stream:error>");
            } else if ("iq".equals(e.name)) {
                iq(e);
            } else if (jid == null) {
                close("<stream:error><not-authorized xmlns='" + NS_STREAMS + "'/></stream:error>");
            } else if ("message".equals(e.name)) {
                message(e);
            } else if ("presence".equals(e.name)) {
                presence(e);
            }
        }

        private void sasl(El e) {
            if (authed) {
                send("<failure xmlns='" + NS_SASL + "'><aborted/></failure>");
                return;
            }
            if (!"PLAIN".equals(e.attr("mechanism"))) {
                send("<failure xmlns='" + NS_SASL + "'><invalid-mechanism/></failure>");
                return;
            }
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8)
                        .split("\u0000", -1);
            } catch (IllegalArgumentException x) {
                send("<failure xmlns='" + NS_SASL + "'><incorrect-encoding/></failure>");
                return;
            }
            if (parts.length != 3) {
                send("<failure xmlns='" + NS_SASL + "'><malformed-request/></failure>");
                return;
            }
            String name = parts[1].contains("@") ? parts[1].substring(0, parts[1].indexOf('@')) : parts[1];
            synchronized (data) {
                ImData.User u = data.user(name);
                if (u != null && u.password.equals(parts[2])) user = u.userId;
            }
            if (user == null) {
                send("<failure xmlns='" + NS_SASL + "'><not-authorized/><text xml:lang='zh'>用户名或密码错误</text></failure>");
                return;
            }
            authed = true;
            restart = true;
            send("<success xmlns='" + NS_SASL + "'/>");
        }

        /** A reply to an IQ of this session: from = the address it was sent to (none when it was sent to no one). */
        String reply(El iq, String type, String inner) {
            String to = iq.attr("to");
            return "<iq type='" + type + "' id='" + esc(iq.attr("id")) + "'" + (jid != null ? " to='" + esc(jid) + "'" : "")
                    + (to != null ? " from='" + esc(to) + "'" : "") + (inner == null ? "/>" : ">" + inner + "</iq>");
        }

        String error(El iq, String type, String condition) {
            El q = iq.kids.isEmpty() ? null : iq.kids.get(0);
            return reply(iq, "error", (q == null ? "" : q.toXml(NS_CLIENT)) + "<error type='" + type + "'><"
                    + condition + " xmlns='" + NS_STANZAS + "'/></error>");
        }

        private void iq(El e) {
            String type = e.attr("type");
            El q = e.kids.isEmpty() ? null : e.kids.get(0);
            String ns = q == null ? "" : q.ns;
            if (jid == null) {
                if (q != null && NS_BIND.equals(ns) && "set".equals(type)) {
                    bind(e, q);
                } else if (NS_SESSION.equals(ns)) {
                    send(reply(e, "result", null));
                } else {
                    send(error(e, "auth", "not-authorized"));
                }
                return;
            }
            String to = e.attr("to");
            if ("result".equals(type) || "error".equals(type)) {
                if (!isServer(to)) route(e, to);
                return;
            }
            if (!"get".equals(type) && !"set".equals(type)) {
                send(error(e, "modify", "bad-request"));
            } else if (NS_GROUP.equals(ns)) {
                group(e, q);
            } else if (NS_RECEIPT.equals(ns)) {
                receiptIn(e, q);
            } else if (NS_VIDEO.equals(ns)) {
                videoIn(e, q);
            } else if (NS_HISTORY.equals(ns)) {
                historyIn(e, q);
            } else if (!isServer(to)) {
                if (!route(e, to)) send(error(e, "cancel", "service-unavailable"));
            } else if (NS_SESSION.equals(ns) || NS_PING.equals(ns)) {
                send(reply(e, "result", null));
            } else if (NS_ROSTER.equals(ns)) {
                roster(e, q);
            } else if (NS_DISCO_INFO.equals(ns) && "get".equals(type)) {
                send(reply(e, "result", "<query xmlns='" + NS_DISCO_INFO + "'><identity category='server' type='im' "
                        + "name='IM stand-in'/><feature var='" + NS_DISCO_INFO + "'/><feature var='" + NS_PING
                        + "'/><feature var='" + NS_ROSTER + "'/></query>"));
            } else if (NS_DISCO_ITEMS.equals(ns) && "get".equals(type)) {
                send(reply(e, "result", "<query xmlns='" + NS_DISCO_ITEMS + "'/>"));
            } else {
                send(error(e, "cancel", "service-unavailable"));
            }
        }

        /** Sends an IQ on to the (online) user it is addressed to, from this session. */
        private boolean route(El e, String to) {
            Session target;
            synchronized (data) {
                target = online.get(ImData.key(local(to)));
            }
            if (target == null || target.jid == null) return false;
            e.attrs.put("from", jid);
            e.attrs.put("to", target.jid);
            target.send(e.toXml(NS_CLIENT));
            return true;
        }

        private void bind(El e, El q) {
            String res = q.text("resource");
            resource = res.isEmpty() ? "im" + ids.incrementAndGet() : res;
            Session old;
            synchronized (data) {
                jid = user + "@" + DOMAIN + "/" + resource;
                old = online.put(ImData.key(user), this);
            }
            if (old != null && old != this) {
                old.close("<stream:error><conflict xmlns='" + NS_STREAMS + "'/><text xmlns='" + NS_STREAMS
                        + "' xml:lang='zh'>该账号已在别处登录</text></stream:error>");
            }
            send(reply(e, "result", "<bind xmlns='" + NS_BIND + "'><jid>" + esc(jid) + "</jid></bind>"));
        }

        private void roster(El e, El q) {
            synchronized (data) {
                LinkedHashMap<String, El> items = rosters.get(ImData.key(user));
                if (items == null) rosters.put(ImData.key(user), items = new LinkedHashMap<>());
                if ("get".equals(e.attr("type"))) {
                    StringBuilder sb = new StringBuilder("<query xmlns='" + NS_ROSTER + "'>");
                    for (El item : items.values()) sb.append(item.toXml(NS_ROSTER));
                    send(reply(e, "result", sb.append("</query>").toString()));
                    return;
                }
                El item = q.child("item");
                if (item == null || item.attr("jid") == null) {
                    send(error(e, "modify", "bad-request"));
                    return;
                }
                String key = item.attr("jid").toLowerCase();
                if ("remove".equals(item.attr("subscription"))) {
                    items.remove(key);
                } else {
                    item.attrs.put("subscription", "none");
                    items.put(key, item);
                }
                send(reply(e, "result", null));
                send("<iq type='set' id='" + newId("rs") + "' to='" + esc(jid) + "'><query xmlns='" + NS_ROSTER + "'>"
                        + item.toXml(NS_ROSTER) + "</query></iq>");
            }
        }

        private void presence(El e) {
            String type = e.attr("type");
            String to = e.attr("to");
            if (to != null && !isServer(to)) {
                ImData.User target;
                synchronized (data) {
                    target = data.user(local(to));
                }
                if (target != null) {
                    e.attrs.put("from", jid);
                    e.attrs.put("to", bare(target.userId));
                    deliver(target.userId, e.toXml(NS_CLIENT), false);
                }
                return;
            }
            synchronized (data) {
                if (type == null || "available".equals(type)) {
                    if (!available && online.get(ImData.key(user)) == this) {
                        available = true;
                        List<String> kept = offline.remove(ImData.key(user));
                        if (kept != null) {
                            for (String s : kept) send(s);
                        }
                    }
                } else if ("unavailable".equals(type)) {
                    available = false;
                }
            }
        }

        private void message(El e) {
            String type = e.attr("type") == null ? "normal" : e.attr("type");
            String to = e.attr("to");
            if (to == null || isServer(to) || "error".equals(type)) return;
            if (e.attr("id") == null) e.attrs.put("id", newId("m"));
            String id = e.attr("id");
            String body = e.text("body");
            synchronized (data) {
                if ("groupchat".equals(type)) {
                    ImData.Group g = data.group(local(to));
                    if (g == null || !g.members.contains(user)) {
                        System.err.println("im-xmpp: " + user + " is not in group " + local(to) + ", message " + id + " dropped");
                        return;
                    }
                    keep(id, user, g.groupId, type, body);
                    e.attrs.put("from", g.groupId + "@" + MSG_DOMAIN + "/" + user);
                    for (String m : g.members) {
                        if (m.equals(user)) continue;
                        e.attrs.put("to", bare(m));
                        deliver(m, e.toXml(NS_CLIENT), true);
                    }
                    receipt(user, id, type, "server-client");
                    return;
                }
                ImData.User target = data.user(local(to));
                if (target == null) {
                    System.err.println("im-xmpp: no user " + local(to) + ", message " + id + " dropped");
                    return;
                }
                e.attrs.put("from", bare(user) + "/" + resource);
                e.attrs.put("to", bare(target.userId));
                if ("chat".equals(type) || "normal".equals(type)) keep(id, user, target.userId, type, body);
                boolean now = deliver(target.userId, e.toXml(NS_CLIENT), !"headline".equals(type));
                // the peer is away: the server holds the message, which is all the sender can be told now
                if (!now && "chat".equals(type)) receipt(user, id, type, "server-client");
            }
        }

        private void keep(String id, String from, String to, String type, String body) {
            senders.put(id, from);
            Hist h = new Hist();
            h.id = id;
            h.from = from;
            h.to = to;
            h.type = type;
            h.body = body;
            h.time = System.currentTimeMillis();
            history.add(h);
        }

        /** The receiver's receipt of a chat message goes on to its sender. */
        private void receiptIn(El e, El q) {
            send(reply(e, "result", null));
            String msgId = q.text("msgid");
            String type = q.text("msgtype");
            synchronized (data) {
                String sender = senders.get(msgId);
                if (sender != null && !sender.equals(user) && "chat".equals(type)) {
                    receipt(sender, msgId, type, "client-server");
                }
            }
        }

        /** The video heartbeat: answered with the room's current head count. */
        private void videoIn(El e, El q) {
            String vid = q.text("vid").replace("-", "");
            String vtype = q.text("vtype");
            int count;
            synchronized (data) {
                ImData.Room room = data.rooms.get(vid);
                count = room == null ? 0 : room.inside.size();
                if (room != null && vtype.isEmpty()) vtype = String.valueOf(room.vtype);
            }
            send(reply(e, "result", videoXml(vtype, q.text("request"), vid, user, count)));
        }

        /** A page of the user's messages (chats and the groups he is in) before timestamp, newest first. */
        private void historyIn(El e, El q) {
            long before = number(q.text("timestamp"), 0);
            if (before <= 1) before = Long.MAX_VALUE;
            String type = q.text("type");
            int index = (int) Math.max(1, number(q.text("pageindex"), 1));
            int size = (int) number(q.text("pagesize"), 20);
            if (size <= 0) size = 20;
            List<Object> page = new ArrayList<>();
            int total = 0;
            synchronized (data) {
                List<Hist> mine = new ArrayList<>();
                for (int i = history.size() - 1; i >= 0; i--) {
                    Hist h = history.get(i);
                    if (h.time >= before) continue;
                    boolean chat = !"groupchat".equals(h.type);
                    if ("1".equals(type) && !chat || "0".equals(type) && chat) continue;
                    ImData.Group g = chat ? null : data.group(h.to);
                    if (chat ? h.from.equals(user) || h.to.equals(user) : g != null && g.members.contains(user)) mine.add(h);
                }
                total = mine.size();
                for (int i = (index - 1) * size; i < Math.min(total, index * size); i++) {
                    Hist h = mine.get(i);
                    JsonElement body;
                    try {
                        body = new JsonParser().parse(h.body);
                    } catch (RuntimeException x) {
                        body = null;
                    }
                    if (body == null || !body.isJsonObject()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("msgId", h.id);
                        o.addProperty("fromId", h.from);
                        o.addProperty("toId", h.to);
                        o.addProperty("content", h.body);
                        o.addProperty("time", h.time);
                        body = o;
                    }
                    page.add(body);
                }
            }
            send(reply(e, "result", "<blind xmlns='" + NS_HISTORY + "'><id>" + esc(user) + "</id><type>" + esc(type)
                    + "</type><timestamp>" + esc(q.text("timestamp")) + "</timestamp><pageindex>" + index
                    + "</pageindex><pagesize>" + size + "</pagesize><state>true</state><msg>共" + total + "条消息</msg><result>"
                    + esc(GSON.toJson(page)) + "</result></blind>"));
        }

        // -------------------------------------------------------------------------------------- groups

        private void group(El e, El q) {
            String request = q.text("request");
            GroupAnswer a = new GroupAnswer(q.text("groupId"));
            synchronized (data) {
                groupRequest(request, q, a);
            }
            send(reply(e, "result", "<blind xmlns='" + NS_GROUP + "'><userName>" + esc(user) + "</userName><request>"
                    + esc(request) + "</request><state>" + a.ok + "</state><msg>" + esc(a.msg) + "</msg><groupId>"
                    + esc(a.groupId) + "</groupId>" + (a.result == null ? "" : "<result>" + esc(a.result) + "</result>")
                    + "<end>1</end></blind>"));
        }

        private void groupNotice(String to, int tag, ImData.Group g, String userId, String text) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("groupId", g.groupId);
            c.put("userId", userId);
            c.put("msg", text);
            data.notice(to, 1, 1, tag, ImData.SERVER, g.groupId, GSON.toJson(c), true);
        }

        private String myName() {
            return data.name(user);
        }

        private void groupRequest(String request, El q, GroupAnswer a) {
            ImData.Group g = data.group(a.groupId);
            if (g != null) a.groupId = g.groupId;
            switch (request) {
                case "group": {
                    List<Object> list = new ArrayList<>();
                    for (ImData.Group x : data.groupsOf(user)) list.add(ImData.groupJson(x));
                    a.ok("获取成功", GSON.toJson(list));
                    return;
                }
                case "creategroup": {
                    String name = q.text("group");
                    if (name.isEmpty()) {
                        a.fail("请输入群名称");
                        return;
                    }
                    g = new ImData.Group();
                    g.groupId = data.newGroupId();
                    g.groupName = name;
                    g.groupSubject = q.text("groupSubject");
                    g.groupAdmin = user;
                    g.members.add(user);
                    g.members.addAll(data.knownUsers(ImData.ids(q.text("users"))));
                    data.groups.put(g.groupId, g);
                    for (String m : g.members) {
                        if (!m.equals(user)) groupNotice(m, 3, g, user, myName() + "邀请你加入群组“" + g.groupName + "”");
                    }
                    a.groupId = g.groupId;
                    a.ok("群组创建成功", GSON.toJson(ImData.groupJson(g)));
                    return;
                }
                case "fuzzyquerygroups": {
                    String kw = q.text("group").toLowerCase();
                    List<Object> list = new ArrayList<>();
                    for (ImData.Group x : data.groups.values()) {
                        if (x.groupName.toLowerCase().contains(kw) || x.groupId.equalsIgnoreCase(kw)) list.add(ImData.groupJson(x));
                    }
                    a.ok("共找到" + list.size() + "个群组", GSON.toJson(list));
                    return;
                }
                case "groupmessage":
                    break;
                default:
                    if (g == null) {
                        a.fail("群组不存在");
                        return;
                    }
            }
            boolean admin = g != null && user.equals(g.groupAdmin);
            switch (request) {
                case "groupinformation": {
                    if (!g.members.contains(user)) {
                        a.fail("群组不存在或您已不在该群组中");
                        return;
                    }
                    Map<String, Object> d = ImData.groupJson(g);
                    List<Object> items = new ArrayList<>();
                    for (String m : g.members) {
                        Map<String, Object> p = new LinkedHashMap<>();
                        p.put("userName", m);
                        items.add(p);
                    }
                    d.put("userItems", items);
                    a.ok("获取成功", GSON.toJson(d));
                    return;
                }
                case "admindeletegroup": {
                    if (!admin) {
                        a.fail("只有群主可以解散群组");
                        return;
                    }
                    data.groups.remove(ImData.key(g.groupId));
                    data.rooms.remove(g.groupId);
                    for (String m : g.members) {
                        if (!m.equals(user)) groupNotice(m, 1, g, user, "群组“" + g.groupName + "”已被群主解散");
                    }
                    a.ok("群组已解散", null);
                    return;
                }
                case "groupadmininvite": {
                    if (!admin) {
                        a.fail("只有群主可以邀请成员");
                        return;
                    }
                    Set<String> add = data.knownUsers(ImData.ids(q.text("users")));
                    add.removeAll(g.members);
                    if (add.isEmpty()) {
                        a.fail("所选人员已在群组中");
                        return;
                    }
                    for (String m : add) {
                        g.members.add(m);
                        g.pending.remove(m);
                        groupNotice(m, 3, g, user, myName() + "邀请你加入群组“" + g.groupName + "”");
                    }
                    a.ok("已邀请" + add.size() + "人加入群组", null);
                    return;
                }
                case "userexit": {
                    if (!g.members.contains(user)) {
                        a.fail("您不在该群组中");
                        return;
                    }
                    if (admin) {
                        a.fail("群主不能退出群组，请解散该群");
                        return;
                    }
                    g.members.remove(user);
                    groupNotice(g.groupAdmin, 5, g, user, myName() + "退出了群组“" + g.groupName + "”");
                    a.ok("已退出群组", null);
                    return;
                }
                case "joingroup": {
                    if (g.members.contains(user)) {
                        a.fail("您已是该群成员");
                        return;
                    }
                    String words = q.text("detail").isEmpty() ? "我是" + myName() : q.text("detail");
                    g.pending.put(user, words);
                    groupNotice(g.groupAdmin, 4, g, user, words + "，申请加入群组“" + g.groupName + "”");
                    a.ok("申请已发送，请等待群主审核", null);
                    return;
                }
                case "groupadminvalidatenewuser": {
                    if (!admin) {
                        a.fail("只有群主可以审核入群申请");
                        return;
                    }
                    List<String> passed = new ArrayList<>(), refused = new ArrayList<>();
                    for (String[] v : verdicts(q.text("users"))) {
                        ImData.User u = data.user(v[0]);
                        if (u == null || g.members.contains(u.userId) || g.pending.remove(u.userId) == null) continue;
                        if ("1".equals(v[1])) {
                            g.members.add(u.userId);
                            passed.add(u.name);
                            groupNotice(u.userId, 3, g, user, "群主已同意你加入群组“" + g.groupName + "”");
                        } else {
                            refused.add(u.name);
                            groupNotice(u.userId, 0, g, user, "群主拒绝了你加入群组“" + g.groupName + "”的申请");
                        }
                    }
                    if (passed.isEmpty() && refused.isEmpty()) {
                        a.fail("该申请已处理或不存在");
                        return;
                    }
                    a.ok(passed.isEmpty() ? "已拒绝" + String.join("、", refused) + "的申请"
                            : "已同意" + String.join("、", passed) + "加入群组", null);
                    return;
                }
                case "admindeleteuser": {
                    if (!admin) {
                        a.fail("只有群主可以移除成员");
                        return;
                    }
                    Set<String> out = data.knownUsers(ImData.ids(q.text("users")));
                    out.retainAll(g.members);
                    out.remove(user);
                    if (out.isEmpty()) {
                        a.fail("所选人员不在群组中");
                        return;
                    }
                    for (String m : out) {
                        g.members.remove(m);
                        groupNotice(m, 6, g, user, "你已被群主移出群组“" + g.groupName + "”");
                    }
                    a.ok("已移除" + out.size() + "人", null);
                    return;
                }
                case "groupmessage": {
                    if (g == null || !g.members.contains(user)) {
                        a.fail("群组不存在或您已不在该群组中");
                        return;
                    }
                    String id = q.text("message").isEmpty() ? null : newId("gm");
                    if (id == null) {
                        a.fail("消息内容为空");
                        return;
                    }
                    El m = new El("message", NS_CLIENT);
                    m.attrs.put("type", "groupchat");
                    m.attrs.put("id", id);
                    m.attrs.put("from", g.groupId + "@" + MSG_DOMAIN + "/" + user);
                    El b = new El("body", NS_CLIENT);
                    b.text.append(q.text("message"));
                    m.kids.add(b);
                    keep(id, user, g.groupId, "groupchat", q.text("message"));
                    for (String u : g.members) {
                        if (u.equals(user)) continue;
                        m.attrs.put("to", bare(u));
                        deliver(u, m.toXml(NS_CLIENT), true);
                    }
                    a.ok("发送成功", null);
                    return;
                }
                default:
                    a.fail("不支持的请求：" + request);
            }
        }
    }

    /** {userName, isPass} pairs from a JSON object or array (isPass "1" = approved). */
    private static List<String[]> verdicts(String text) {
        List<String[]> out = new ArrayList<>();
        try {
            JsonElement e = new JsonParser().parse(text);
            List<JsonElement> items = new ArrayList<>();
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) items.add(x);
            } else {
                items.add(e);
            }
            for (JsonElement x : items) {
                if (x.isJsonObject() && x.getAsJsonObject().has("userName")) {
                    JsonObject o = x.getAsJsonObject();
                    out.add(new String[]{o.get("userName").getAsString(),
                            o.has("isPass") && !o.get("isPass").isJsonNull() ? o.get("isPass").getAsString() : "1"});
                } else if (x.isJsonPrimitive()) {
                    out.add(new String[]{x.getAsString(), "1"});
                }
            }
        } catch (RuntimeException ignored) {
            for (String id : ImData.ids(text)) out.add(new String[]{id, "1"});
        }
        return out;
    }

    private static long number(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The answer to a group request: state, toast text, group id (echoed), result JSON. */
    private static final class GroupAnswer {
        boolean ok;
        String msg = "", groupId, result;

        GroupAnswer(String groupId) {
            this.groupId = groupId;
        }

        void ok(String msg, String result) {
            this.ok = true;
            this.msg = msg;
            this.result = result;
        }

        void fail(String msg) {
            this.ok = false;
            this.msg = msg;
        }
    }
}
