/*
 * Stand-in for the IM back end's data (the real IM server cannot be reached here): the organisation tree, the users
 * (address book with versions, common contacts), chat groups, stored files, video rooms and meetings, held in memory
 * and shared by the IM HTTP API stand-in (ImApiServer) and the XMPP stand-in (ImXmppServer) running in the same JVM.
 * It is its own data, shared with nothing else (not with the OA stand-in). Every user's XMPP password is the one the
 * IM library logs in with ("xmpp_password_placeholder").
 */
package server.im;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class ImData {

    /** The password IMService logs in with for every user. */
    static final String XMPP_PASSWORD = "xmpp_password_placeholder";
    /** The notice sender the library files all group notices under (one "群通知" session). */
    static final String SERVER = "Server";

    static final class Org {
        String orgId, orgName, pOrgId;
        int sort;
    }

    /** A contact way: type 1 landline, 2 mobile, 3 email, 4 short number. */
    static final class Way {
        String userId, num;
        int type;
    }

    /** A user, in the JSON shape of the library's db.bean.User. */
    static final class User {
        String userId, loginName, name, sex, portrait = "", orgId, businessId, filid;
        int userTag, sort, isDeleted;
        List<Way> tels = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        transient long version;
        transient String password = XMPP_PASSWORD;
    }

    static final class Group {
        String groupId, groupName, groupSubject, groupAdmin;
        transient LinkedHashSet<String> members = new LinkedHashSet<>();
        /** Join requests waiting for the admin: applicant id -> the applicant's words. */
        transient LinkedHashMap<String, String> pending = new LinkedHashMap<>();
    }

    static final class FileRec {
        String md5, name, owner, toId;
        byte[] data;
        long time;
    }

    /** A video room: vtype 1 one-to-one, 2 group (vid = groupId), 3 meeting. */
    static final class Room {
        String vid, owner;
        int vtype;
        LinkedHashSet<String> inside = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
    }

    /** A video meeting, in the JSON shape of the library's VMBean. */
    static final class Meeting {
        String vid, name, creator, creatorId;
        long createTime;
        boolean needPwd;
        transient String password = "";
        transient LinkedHashSet<String> users = new LinkedHashSet<>();
    }

    /** Delivery of server pushes to online users (the XMPP stand-in registers itself). */
    interface Pusher {
        boolean online(String userId);

        /** Sends a headline whose body is the notice; keepOffline stores it for a user who is not online. */
        void headline(String userId, Map<String, Object> notice, boolean keepOffline);

        /** Sends the video signalling IQ (request accept|refuse|hangup|heartbeat). */
        void video(String userId, int vtype, String request, String vid, String operator, int count);
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Org> orgs = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, LinkedHashSet<String>> common = new LinkedHashMap<>();
    final Map<String, FileRec> files = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Meeting> meetings = new LinkedHashMap<>();
    final List<Pusher> pushers = new CopyOnWriteArrayList<>();
    /** The address-book version: raised by one for every changed user, who takes the new value. */
    long version;
    private int nextGroup = 3001;

    private static ImData shared;
    private static int holders;

    /** The data the servers of this JVM share; fresh seed data when no server holds it. */
    static synchronized ImData acquire() {
        if (holders++ == 0 || shared == null) {
            shared = seed();
        }
        return shared;
    }

    static synchronized void release() {
        if (--holders <= 0) {
            holders = 0;
            shared = null;
        }
    }

    static String key(String id) {
        return id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
    }

    User user(String id) {
        User u = users.get(key(id));
        return u == null || u.isDeleted == 1 ? null : u;
    }

    Group group(String id) {
        return groups.get(key(id));
    }

    Org org(String id) {
        for (Org o : orgs) {
            if (o.orgId.equalsIgnoreCase(id == null ? "" : id)) return o;
        }
        return null;
    }

    String name(String userId) {
        User u = users.get(key(userId));
        return u == null ? userId : u.name;
    }

    void bump(User u) {
        u.version = ++version;
    }

    String newGroupId() {
        String id;
        do {
            id = "g" + nextGroup++;
        } while (groups.containsKey(id));
        return id;
    }

    /** The org and every org below it. */
    List<Org> subtree(String rootId) {
        List<Org> out = new ArrayList<>();
        Org root = org(rootId);
        if (root == null) return out;
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            for (Org o : orgs) {
                if (o.pOrgId.equals(out.get(i).orgId)) out.add(o);
            }
        }
        return out;
    }

    /** The groups the user belongs to. */
    List<Group> groupsOf(String userId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(userId)) out.add(g);
        }
        return out;
    }

    static Map<String, Object> groupJson(Group g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupId", g.groupId);
        m.put("groupName", g.groupName);
        m.put("groupSubject", g.groupSubject);
        m.put("groupAdmin", g.groupAdmin);
        return m;
    }

    boolean online(String userId) {
        for (Pusher p : pushers) {
            if (p.online(userId)) return true;
        }
        return false;
    }

    /**
     * Pushes a headline notice (the NoticeBody the library reads: noticeType 1 group event, 3 address book,
     * 5 video invitation) to one user.
     */
    void notice(String toUser, int noticeType, int type, int tag, String fromId, String toId, String content,
                boolean keepOffline) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("fromId", fromId);
        n.put("toId", toId);
        n.put("noticeType", noticeType);
        n.put("tag", tag);
        n.put("type", type);
        n.put("time", System.currentTimeMillis());
        n.put("content", content);
        n.put("msgId", UUID.randomUUID().toString().replace("-", ""));
        n.put("disposeState", 0);
        for (Pusher p : pushers) {
            p.headline(toUser, n, keepOffline);
        }
    }

    void video(String toUser, int vtype, String request, String vid, String operator, int count) {
        for (Pusher p : pushers) {
            p.video(toUser, vtype, request, vid, operator, count);
        }
    }

    /** Tells everyone concerned with the room (inside, invited, and for a group room the group) about a change. */
    void signal(Room room, String request, String operator) {
        Set<String> to = new LinkedHashSet<>(room.inside);
        to.addAll(room.invited);
        if (room.vtype == 2) {
            Group g = group(room.vid);
            if (g != null) to.addAll(g.members);
        }
        to.remove(operator);
        for (String u : to) video(u, room.vtype, request, room.vid, operator, room.inside.size());
    }

    /** A user whose connection ended hangs up every call he is in (a one-to-one call ends with it). */
    void leaveCalls(String userId) {
        for (java.util.Iterator<Room> it = rooms.values().iterator(); it.hasNext(); ) {
            Room room = it.next();
            if (room.vtype == 3 || !room.inside.remove(userId)) continue;
            if (room.vtype == 1) {
                Set<String> others = new LinkedHashSet<>(room.inside);
                others.addAll(room.invited);
                room.inside.clear();
                room.invited.clear();
                for (String u : others) video(u, 1, "hangup", room.vid, userId, 0);
            } else {
                signal(room, "hangup", userId);
            }
            if (room.inside.isEmpty()) it.remove();
        }
    }

    /** Tells every online user that the address book changed (noticeType 3; type 998 a user, 999 the orgs). */
    void addressBookChanged(int type, String content) {
        for (User u : users.values()) {
            if (online(u.userId)) notice(u.userId, 3, type, 0, SERVER, u.userId, content, false);
        }
    }

    // ------------------------------------------------------------------------------------------ seed

    private static ImData seed() {
        ImData d = new ImData();
        d.addOrg("org01", "宜宾市政务服务中心", "root", 1);
        d.addOrg("org0101", "办公室", "org01", 1);
        d.addOrg("org0102", "信息科", "org01", 2);
        d.addOrg("org02", "宜宾市大数据中心", "root", 2);
        d.addOrg("org0201", "综合科", "org02", 1);
        d.addOrg("org0202", "网络运维科", "org02", 2);
        d.addUser("u1001", "chenming", "陈明", "男", "org0101", 1, "13900001001", "0831-5100101", "601001");
        d.addUser("u1002", "liufang", "刘芳", "女", "org0101", 2, "13900001002", "0831-5100102", "601002");
        d.addUser("u1003", "wangqiang", "王强", "男", "org0102", 1, "13900001003", "0831-5100111", "");
        d.addUser("u1004", "zhaoli", "赵丽", "女", "org0102", 2, "13900001004", "", "");
        d.addUser("u2001", "sunhao", "孙浩", "男", "org0201", 1, "13900002001", "0831-5200101", "602001");
        d.addUser("u2002", "zhoumin", "周敏", "女", "org0202", 1, "13900002002", "0831-5200111", "");
        d.common.put("u1001", new LinkedHashSet<>(Arrays.asList("u1002", "u1003")));
        d.common.put("u2001", new LinkedHashSet<>(Arrays.asList("u2002")));

        Group g = new Group();
        g.groupId = d.newGroupId();
        g.groupName = "信息化工作群";
        g.groupSubject = "政务服务中心与大数据中心信息化工作交流";
        g.groupAdmin = "u1001";
        g.members.addAll(Arrays.asList("u1001", "u1002", "u1003", "u2001"));
        d.groups.put(g.groupId, g);

        Meeting m = new Meeting();
        m.vid = "vm" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        m.name = "周例会";
        m.creatorId = "u1002";
        m.creator = "刘芳";
        m.createTime = System.currentTimeMillis();
        m.password = "123456";
        m.needPwd = true;
        m.users.addAll(Arrays.asList("u1002", "u1001", "u1003"));
        d.meetings.put(m.vid, m);
        Room r = new Room();
        r.vid = m.vid;
        r.vtype = 3;
        r.owner = m.creatorId;
        d.rooms.put(r.vid, r);
        return d;
    }

    private void addOrg(String id, String name, String parent, int sort) {
        Org o = new Org();
        o.orgId = id;
        o.orgName = name;
        o.pOrgId = parent;
        o.sort = sort;
        orgs.add(o);
    }

    private void addUser(String id, String login, String name, String sex, String orgId, int sort, String mobile,
                         String landline, String shortNum) {
        User u = new User();
        u.userId = id;
        u.loginName = login;
        u.name = name;
        u.sex = sex;
        u.orgId = orgId;
        u.businessId = id;
        Org o = org(orgId);
        while (o != null && !"root".equals(o.pOrgId)) o = org(o.pOrgId);
        u.filid = o == null ? orgId : o.orgId;
        u.sort = sort;
        addWay(u, mobile, 2);
        addWay(u, landline, 1);
        addWay(u, shortNum, 4);
        u.emails.add(login + "@im.example");
        bump(u);
        users.put(key(id), u);
    }

    private static void addWay(User u, String num, int type) {
        if (num.isEmpty()) return;
        Way w = new Way();
        w.userId = u.userId;
        w.num = num;
        w.type = type;
        u.tels.add(w);
    }

    /** Ids in a request field: a JSON array of ids or of {"userName":id}, one such object, or a , | separated list. */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        String t = text.trim();
        if (t.startsWith("[") || t.startsWith("{")) {
            try {
                com.google.gson.JsonElement e = new com.google.gson.JsonParser().parse(t);
                List<com.google.gson.JsonElement> items = new ArrayList<>();
                if (e.isJsonArray()) {
                    for (com.google.gson.JsonElement x : e.getAsJsonArray()) items.add(x);
                } else {
                    items.add(e);
                }
                for (com.google.gson.JsonElement x : items) {
                    if (x.isJsonPrimitive()) {
                        out.add(x.getAsString());
                    } else if (x.isJsonObject() && x.getAsJsonObject().has("userName")) {
                        out.add(x.getAsJsonObject().get("userName").getAsString());
                    } else if (x.isJsonObject() && x.getAsJsonObject().has("userId")) {
                        out.add(x.getAsJsonObject().get("userId").getAsString());
                    }
                }
                return out;
            } catch (RuntimeException ignored) {
                out.clear();
            }
        }
        for (String s : t.split("[,|;\\s]+")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    /** The canonical ids of the known users among the given ids, without repeats. */
    Set<String> knownUsers(List<String> ids) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : ids) {
            User u = user(id);
            if (u != null) out.add(u.userId);
        }
        return out;
    }
}
