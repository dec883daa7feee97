/*
 * Stand-in for the OA server's HTTP API (the real OA system cannot be reached here): one method per
 * API name the app posts to (AppIPConfig.getApiHost() + name), working on OaData. Replies are
 * {Code (0 = success), Msg, Data}; paged lists carry Data.TotalRecords and Data.GridData.
 */
package server.oa;

import server.HttpForm.Upload;
import server.oa.OaData.Contact;
import server.oa.OaData.Doc;
import server.oa.OaData.Exchange;
import server.oa.OaData.Fav;
import server.oa.OaData.FileRec;
import server.oa.OaData.Folder;
import server.oa.OaData.Meeting;
import server.oa.OaData.Notice;
import server.oa.OaData.Opinion;
import server.oa.OaData.Org;
import server.oa.OaData.Pend;
import server.oa.OaData.Recv;
import server.oa.OaData.Sign;
import server.oa.OaData.Step;
import server.oa.OaData.Usr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

class OaApi {

    /** One request: its form fields (with the keys of a JSON field "m" merged in), uploads, the caller. */
    static class Req {
        String method, host = "oa.example:8080";
        Map<String, String> p = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        Usr user;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    interface Method { Object call(Req r) throws Exception; }

    static final List<String> OPEN_BCODES = Arrays.asList("WFB0004", "WFB0007", "WFB0084", "WFB0085");
    static final String[] DEGREES = {"普通", "加急", "特急"};

    final OaData db;
    final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    OaApi(OaData db) {
        this.db = db;
        Map<String, Method> m = methods;
        m.put("Accounts-Login", this::login);
        m.put("Accounts-GetVirsionInfo", this::version);
        m.put("Accounts-GetRemindCount", this::remindCount);
        m.put("Accounts-ModifyPassword", this::modifyPassword);
        m.put("Accounts-GetOpinionList", this::opinionList);
        m.put("Accounts-GetOpinionListLC", this::opinionListLC);
        m.put("Accounts-DelOpinion", this::delOpinion);
        m.put("Accounts-EditOrAddOpinionInfo", this::editOpinion);
        m.put("Accounts-SelectPerson", this::selectPerson);
        m.put("Accounts-SelectEnterprise", this::selectEnterprise);
        m.put("Accounts-GetEnterpriseOrDepartmentOrUserList", this::orgTree);
        m.put("Accounts-GetShouCangRenList", this::savedContacts);
        m.put("Accounts-GetContactList", this::contactList);
        m.put("Accounts-AddShouCangren", this::addContact);
        m.put("Accounts-DelShouCangren", this::delContact);
        m.put("Accounts-GetEnterpriseList", this::enterpriseList);
        m.put("Workflow-GetPendingList", this::pendingList);
        m.put("Workflow-GetPendedList", this::pendedList);
        m.put("WorkFlow-GetMonitorList", this::monitorList);
        m.put("WorkFlow-RevokeSubmit", this::revoke);
        m.put("WorkFlow-WorkflowProcessLoad", this::processLoad);
        m.put("WorkFlow-GetStepsList", this::stepsList);
        m.put("WorkFlow-GetFreeProcessPar", this::freeProcessPar);
        m.put("WorkFlow-DealSubmitFP", this::dealSubmit);
        m.put("WorkFlow-FinishSubmit", this::finishSubmit);
        m.put("WorkFlow-PendingProcessCreate", this::readToDoLoad);
        m.put("WorkFlow-SubmitReadToTurnWorkFlow", this::readToDoSubmit);
        m.put("WorkFlow-RedFenYueSubmit", this::finishReading);
        m.put("WorkFlow-GetIsInstancyList", r -> ok(Arrays.asList(m("ID", 0, "Name", DEGREES[0]), m("ID", 1, "Name", DEGREES[1]),
                m("ID", 2, "Name", DEGREES[2]))));
        m.put("WorkFlow-StartWorkFlowSubmit", this::startWorkflow);
        m.put("WorkFlow-WorkflowProcessLoadDraft", this::draftLoad);
        m.put("WorkFlow-SubmitDraftSubmit", this::draftSubmit);
        m.put("WorkFlow-PendingProcessFenYue", this::meetingForwardLoad);
        m.put("WorkFlow-SendFenYueProcess", this::meetingForward);
        m.put("SystemAccessories-GetPendingFileList", this::stepFiles);
        m.put("Arc-GetDispatchDetail", r -> docDetail(r, true));
        m.put("Arc-GetReceipDetail", r -> docDetail(r, true));
        m.put("ArcManage-GetDispatchDetail", r -> docDetail(r, false));
        m.put("ArcManage-GetReceipDetail", r -> docDetail(r, false));
        m.put("Arc-GetContent", this::content);
        m.put("Arc-Save", this::saveContent);
        m.put("Arc-GetSignList", r -> receiptList(r, "signed"));
        m.put("Arc-GetNotSignList", r -> receiptList(r, "unsigned"));
        m.put("Arc-GetSignDetail", r -> receiptDetail(r, "signed"));
        m.put("Arc-GetNotSignDetail", r -> receiptDetail(r, "unsigned"));
        m.put("Arc-Regist", this::register);
        m.put("ArcManage-GetRecZaiBanList", r -> runningDocs(r, "WFB0007"));
        m.put("ArcManage-GetArcZaiBanList", r -> runningDocs(r, "WFB0004"));
        m.put("DataExchange-GetMyWaitDataList", r -> exchanges(r, x -> recv(x, r.user) != null && recv(x, r.user).Deleted == 0
                && recv(x, r.user).Downloads == 0));
        m.put("DataExchange-GetMyHistoryDataList", r -> exchanges(r, x -> recv(x, r.user) != null && recv(x, r.user).Deleted == 0
                && recv(x, r.user).Downloads > 0));
        m.put("DataExchange-GetMySendDataList", r -> exchanges(r, x -> x.Sender.equals(r.user.LoginID) && !x.SenderDeleted));
        m.put("DataExchange-GetDataDownLoadFileList", this::exchangeFiles);
        m.put("DataExchange-GetDownLoadUrl", this::exchangeDownload);
        m.put("DataExchange-MyDataDelete", this::exchangeDelete);
        m.put("DataExchange-GetMyDataReciveList", this::exchangeReceivers);
        m.put("DataExchange-DataFileForward", this::exchangeForward);
        m.put("News-GetNotifyList", this::noticeList);
        m.put("News-GetNotifyDetail", this::noticeDetail);
        m.put("Favourite-CheckHasCollected", r -> myFavs(r.user, r.s("ID")).isEmpty() ? m("Code", 100, "Msg", "未收藏") : msg("已收藏"));
        m.put("Favourite-CancelFavouriteRecord", this::cancelFavourite);
        m.put("Favourite-GetMyFavouriteClassList", r -> ok(db.Folders));
        m.put("Favourite-FavouriteRecordAdd", this::addFavourite);
        m.put("Favourite-GetMyFavouriteList", this::favouriteList);
        m.put("Conference-GetJoinList", this::meetingList);
        m.put("Conference-Sign", this::signMeetings);
        m.put("Conference-GetDetail", this::meetingDetail);
    }

    /** Runs one API method; every method but login and the version check needs the login token. */
    Object call(Req r) throws Exception {
        Method fn = methods.get(r.method);
        if (fn == null) {
            return err("未知的接口：" + r.method);
        }
        synchronized (db) {
            boolean open = r.method.equalsIgnoreCase("Accounts-Login") || r.method.equalsIgnoreCase("Accounts-GetVirsionInfo")
                    || r.method.equalsIgnoreCase("Arc-Save");
            if (!open) {
                r.user = db.user(db.tokens.get(r.s("Token")));
                if (r.user == null) {
                    return m("Code", 2, "Msg", "登录已失效，请重新登录");
                }
            }
            return fn.call(r);
        }
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(Object data) { return m("Code", 0, "Msg", "操作成功", "Data", data); }

    static Map<String, Object> msg(String msg) { return m("Code", 0, "Msg", msg); }

    static Map<String, Object> err(String msg) { return m("Code", 1, "Msg", msg); }

    /** Data.TotalRecords and the 1-based page PageIndex of PageSize rows (default 15) as Data.GridData. */
    static Map<String, Object> page(Req r, List<?> rows) {
        int size = Math.max(1, r.i("PageSize", 15)), index = Math.max(1, r.i("PageIndex", 1));
        int from = Math.min(rows.size(), (index - 1) * size), to = Math.min(rows.size(), from + size);
        return ok(m("TotalRecords", rows.size(), "GridData", new ArrayList<>(rows.subList(from, to))));
    }

    static boolean has(String text, String key) {
        return key == null || key.trim().isEmpty() || (text != null && text.contains(key.trim()));
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    String url(Req r, FileRec f) { return "http://" + r.host + "/file/" + f.ID + "/" + enc(f.Name); }

    static String size(FileRec f) {
        return f.data.length < 1024 ? f.data.length + "B" : String.format("%.1fKB", f.data.length / 1024.0);
    }

    List<Map<String, Object>> attachments(Req r, List<String> ids) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String id : ids) {
            FileRec f = db.file(id);
            if (f != null) l.add(m("Title", f.Name, "Size", size(f), "Author", f.Author, "CreateTime", f.Time, "Url", url(r, f)));
        }
        return l;
    }

    String orgName(String id, boolean shortName) {
        Org o = db.org(id);
        return o == null ? "" : shortName ? o.Short : o.Text;
    }

    // ---------------------------------------------------------------- accounts

    Object login(Req r) {
        Usr u = db.account(OaServer.decrypt(r.s("UserName")));
        String password = OaServer.decrypt(r.s("Password"));
        if (u == null || !u.Password.equals(password)) {
            return err("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        db.tokens.put(token, u.LoginID);
        List<Map<String, Object>> parts = new ArrayList<>();
        for (String name : u.PartUsers) {
            Usr p = db.account(name);
            if (p != null) parts.add(m("SysUserName", p.SysuserName, "FilShort", orgName(p.FilID, true), "DeptShort", orgName(p.DeptID, true)));
        }
        return m("Code", 0, "Msg", "登录成功", "Data", m("SysuserName", u.SysuserName, "FilID", u.FilID, "FilName", orgName(u.FilID, false),
                "FilShort", orgName(u.FilID, true), "DeptID", u.DeptID, "DeptName", orgName(u.DeptID, false), "DeptShort", orgName(u.DeptID, true),
                "EmpName", u.EmpName, "EmpSex", u.EmpSex, "Tel", u.Tel, "PlaneTel", u.PlaneTel, "IsConferManager", u.IsConferManager,
                "IsArcShouFaManager", u.IsArcShouFaManager, "IsArcManager", u.IsArcManager, "Token", token, "LoginID", u.LoginID,
                "CanRevokeWFPending", u.CanRevokeWFPending, "PartUserInfoList", parts));
    }

    Object version(Req r) {
        OaData.Ver v = db.Version;
        return ok(m("Require", v.Require, "desription", v.desription, "downloadurl", url(r, db.file(v.file)), "virsioncode", v.virsioncode,
                "virsionname", v.virsionname));
    }

    Object remindCount(Req r) {
        Usr u = r.user;
        int todo = 0, toRead = 0, arcs = 0, meetings = 0, waiting = 0;
        for (Pend p : db.Pends) {
            if (p.User.equals(u.LoginID) && p.State < 2) {
                if (p.Type == 0) todo++;
                else toRead++;
            }
        }
        for (Doc d : db.Docs) {
            if (u.IsArcShouFaManager && u.FilID.equals(d.FilID) && ("unsigned".equals(d.State) || "signed".equals(d.State))) arcs++;
        }
        for (Meeting mt : db.Meetings) {
            if (mt.Join.contains(u.FilID) && !mt.Signs.containsKey(u.FilID)) meetings++;
        }
        for (Exchange x : db.Exchanges) {
            Recv v = recv(x, u);
            if (v != null && v.Deleted == 0 && v.Downloads == 0) waiting++;
        }
        return ok(m("PenddingToDoCount", todo, "PenddingToReadCount", toRead, "ArcCount", arcs, "ConferCount", meetings,
                "DataExchangeMyWaitDataCount", waiting));
    }

    Object modifyPassword(Req r) {
        String password = OaServer.decrypt(r.s("ID"));
        if (password == null || password.isEmpty()) {
            return err("新密码无效");
        }
        r.user.Password = password;
        return msg("密码修改成功");
    }

    List<Opinion> myOpinions(Req r, String type) {
        List<Opinion> l = new ArrayList<>();
        for (Opinion o : db.Opinions) {
            if (o.UserId.equals(r.user.LoginID) && o.OpinionType.equals(type)) l.add(o);
        }
        l.sort(Comparator.comparingInt(o -> o.IndexNum));
        return l;
    }

    Object opinionList(Req r) {
        List<String> l = new ArrayList<>();
        for (Opinion o : myOpinions(r, r.s("ID").isEmpty() ? "0" : r.s("ID"))) l.add(o.Info);
        return ok(l);
    }

    Object opinionListLC(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Opinion o : myOpinions(r, r.s("ID").isEmpty() ? "0" : r.s("ID"))) {
            l.add(m("ID", o.ID, "UserId", o.UserId, "Info", o.Info, "IndexNum", String.valueOf(o.IndexNum), "OpinionType", o.OpinionType));
        }
        return ok(l);
    }

    Opinion myOpinion(Req r, String id) {
        for (Opinion o : db.Opinions) if (o.ID.equals(id) && o.UserId.equals(r.user.LoginID)) return o;
        return null;
    }

    Object delOpinion(Req r) {
        Opinion o = myOpinion(r, r.s("ID"));
        if (o == null) return err("该意见不存在");
        db.Opinions.remove(o);
        return msg("删除成功");
    }

    Object editOpinion(Req r) {
        String text = r.s("OpMsg").trim();
        if (text.isEmpty()) return err("意见内容不能为空");
        if ("1".equals(r.s("Type"))) {
            Opinion o = myOpinion(r, r.s("OpId"));
            if (o == null) return err("该意见不存在");
            o.Info = text;
            return msg("修改成功");
        }
        Opinion o = new Opinion();
        o.ID = db.newId("O");
        o.UserId = r.user.LoginID;
        o.Info = text;
        o.OpinionType = r.s("ID").isEmpty() ? "0" : r.s("ID");
        o.IndexNum = db.Opinions.size() + 1;
        db.Opinions.add(o);
        return msg("添加成功");
    }

    // ---------------------------------------------------------------- organisation and contacts

    boolean isUnit(Org o) { return o != db.Root && db.Root.ID.equals(o.PID); }

    /** Users under an organisation node (all users for the root). */
    List<Usr> usersUnder(Org o) {
        List<Usr> l = new ArrayList<>();
        for (Usr u : db.Users) {
            if (o == db.Root || o.ID.equals(u.FilID) || o.ID.equals(u.DeptID)) l.add(u);
        }
        return l;
    }

    static boolean matches(Usr u, String key) { return has(u.EmpName, key) || has(u.SysuserName, key) || has(u.Tel, key); }

    Object selectPerson(Req r) {
        Org parent = db.org(r.s("ParentID"));
        if (parent == null) parent = db.Root;
        String key = r.s("KeyWord").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        if (key.isEmpty() && parent == db.Root) {
            for (Org o : db.children(parent.ID)) list.add(m("ID", o.ID, "Text", o.Text, "Type", 0));
        } else {
            if (key.isEmpty() && isUnit(parent)) {
                for (Org o : db.children(parent.ID)) list.add(m("ID", o.ID, "Text", o.Text, "Type", 1));
            }
            for (Usr u : usersUnder(parent)) {
                if (matches(u, key)) list.add(m("ID", u.LoginID, "Text", u.EmpName + "(" + orgName(u.DeptID, true) + ")", "Type", 2));
            }
        }
        return ok(m("Parent", above(parent), "List", list));
    }

    /** Parent: the level above the listed node, where the pickers' back button goes (empty above the root). */
    Map<String, Object> above(Org o) {
        Org up = o == db.Root ? null : db.org(o.PID);
        return up == null ? m() : m("ID", up.ID, "Text", up.Text, "Type", up == db.Root || isUnit(up) ? 0 : 1);
    }

    Object selectEnterprise(Req r) {
        Org parent = db.org(r.s("ParentID"));
        if (parent == null) parent = db.Root;
        String key = r.s("KeyWord").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Org o : key.isEmpty() ? db.children(parent.ID) : db.Orgs) {
            if (has(o.Text, key)) list.add(m("ID", o.ID, "PID", o.PID, "Text", o.Text, "Type", 2));
        }
        return ok(m("Parent", above(parent), "List", list));
    }

    int savedId(Usr me, Usr target) {
        for (Contact c : db.Contacts) if (c.User.equals(me.LoginID) && c.Target.equals(target.LoginID)) return c.GroupId;
        return -1;
    }

    Map<String, Object> userRow(Usr u, Usr me) {
        return m("LoginID", u.LoginID, "SysuserName", u.SysuserName, "EmpName", u.EmpName, "EmpSex", u.EmpSex,
                "FilID", u.FilID, "FilName", orgName(u.FilID, false), "FilShort", orgName(u.FilID, true), "DeptID", u.DeptID,
                "DeptName", orgName(u.DeptID, false), "DeptShort", orgName(u.DeptID, true), "Tel", u.Tel,
                "PlaneTel", u.PlaneTel, "Email", u.Email, "PostName", u.PostName, "GroupId", savedId(me, u));
    }

    Object orgTree(Req r) {
        String key = r.s("KeyWord").trim();
        Org parent = db.org(r.s("ParentID"));
        if (key.isEmpty() && parent == null) return err("机构不存在");
        List<Map<String, Object>> units = new ArrayList<>(), users = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Usr u : db.Users) if (matches(u, key)) users.add(userRow(u, r.user));
        } else {
            for (Org o : db.children(parent.ID)) {
                units.add(m("ID", o.ID, "PID", o.PID, "Text", o.Text, "Tel", o.Tel, "Type", isUnit(o) ? 1 : 2, "Users", usersUnder(o).size()));
            }
            // a unit lists its sections; only its users outside any section are shown directly under it
            for (Usr u : parent == db.Root ? new ArrayList<Usr>() : usersUnder(parent)) {
                if (!isUnit(parent) || db.org(u.DeptID) == null) users.add(userRow(u, r.user));
            }
        }
        return ok(m("Parent", m(), "List", units, "Userlist", users));
    }

    Object contactList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Usr u : db.Users) {
            if ((r.s("FilID").isEmpty() || r.s("FilID").equals(u.FilID)) && (r.s("DeptID").isEmpty() || r.s("DeptID").equals(u.DeptID))
                    && matches(u, r.s("Title"))) {
                rows.add(userRow(u, r.user));
            }
        }
        return page(r, rows);
    }

    Object savedContacts(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Contact c : db.Contacts) {
            Usr u = db.user(c.Target);
            if (c.User.equals(r.user.LoginID) && u != null && matches(u, r.s("Title"))) rows.add(userRow(u, r.user));
        }
        return page(r, rows);
    }

    Object addContact(Req r) {
        Usr u = db.user(r.s("ID"));
        if (u == null) return err("该人员不存在");
        if (savedId(r.user, u) > 0) return msg("已收藏该联系人");
        Contact c = new Contact();
        c.GroupId = 1;
        for (Contact o : db.Contacts) c.GroupId = Math.max(c.GroupId, o.GroupId + 1);
        c.User = r.user.LoginID;
        c.Target = u.LoginID;
        db.Contacts.add(c);
        return msg("收藏成功");
    }

    Object delContact(Req r) {
        for (Contact c : db.Contacts) {
            if (c.User.equals(r.user.LoginID) && String.valueOf(c.GroupId).equals(r.s("ID"))) {
                db.Contacts.remove(c);
                return msg("取消收藏成功");
            }
        }
        return err("该联系人未收藏");
    }

    Object enterpriseList(Req r) {
        List<Map<String, Object>> units = new ArrayList<>();
        for (Org unit : db.children(db.Root.ID)) {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Org sec : db.children(unit.ID)) {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Usr u : usersUnder(sec)) {
                    Map<String, Object> row = userRow(u, r.user);
                    row.putAll(m("ID", u.LoginID, "PID", sec.ID, "Text", u.EmpName, "Type", 2, "GroupId", String.valueOf(savedId(r.user, u))));
                    users.add(row);
                }
                sections.add(m("ID", sec.ID, "PID", unit.ID, "Text", sec.Text, "Type", 1, "Tel", sec.Tel, "SubordinateUser", users));
            }
            units.add(m("ID", unit.ID, "PID", db.Root.ID, "Text", unit.Text, "Type", 0, "Tel", unit.Tel, "list", sections));
        }
        return ok(m("List", units));
    }

    // ---------------------------------------------------------------- workflow

    Pend myPend(Req r, String id) {
        Pend p = db.pend(id);
        return p != null && p.User.equals(r.user.LoginID) ? p : null;
    }

    String unitOf(Pend p) {
        Doc d = db.doc(p.Doc);
        return orgName(d != null ? d.FilID : db.user(p.User).FilID, true);
    }

    List<Pend> children(Pend p) {
        List<Pend> l = new ArrayList<>();
        for (Pend c : db.Pends) if (p.ID.equals(c.From)) l.add(c);
        return l;
    }

    /** A handled item may be taken back while every item it sent on is still unopened. */
    boolean canRevoke(Pend p) {
        List<Pend> kids = children(p);
        if (p.State < 2 || kids.isEmpty()) return false;
        for (Pend c : kids) if (c.State != 0) return false;
        return true;
    }

    List<Pend> myPends(Req r, boolean done) {
        List<Pend> l = new ArrayList<>();
        for (Pend p : db.Pends) {
            if (p.User.equals(r.user.LoginID) && String.valueOf(p.Type).equals(r.s("Type").isEmpty() ? "0" : r.s("Type"))
                    && (p.State >= 2) == done && has(p.Title, r.s("Title"))) {
                l.add(p);
            }
        }
        l.sort((a, b) -> (done ? b.Changed : b.Created).compareTo(done ? a.Changed : a.Created));
        return l;
    }

    Object pendingList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Pend p : myPends(r, false)) {
            boolean readable = p.BCode.equals("WFB0004") || p.BCode.equals("WFB0007");
            rows.add(m("PendID", p.ID, "PendTitle", p.Title, "TxtCreateTime", p.Created, "ItemName", db.step(p.Step).Name, "TypeCode", p.Step,
                    "IsInstancy", p.Urgent, "BCode", p.BCode, "AppRecordID", p.Doc, "Enable", OPEN_BCODES.contains(p.BCode), "State", p.State,
                    "CanReadToDeal", p.Type == 1 && readable));
        }
        return page(r, rows);
    }

    Object pendedList(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Pend p : myPends(r, true)) {
            rows.add(m("PendedID", p.ID, "PendTitle", p.Title, "StateChangeTime", p.Changed, "StepName", db.step(p.Step).Name,
                    "FilName", unitOf(p), "BCode", p.BCode, "TypeCode", p.Step, "AppRecordID", p.Doc, "IsInstancy", p.Urgent,
                    "AllowRevoke", String.valueOf(canRevoke(p))));
        }
        return page(r, rows);
    }

    Object monitorList(Req r) {
        String type = r.s("Type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Pend p : db.Pends) {
            if (!p.Doc.equals(r.s("AppRecordID")) || !(r.s("BCode").isEmpty() || p.BCode.equals(r.s("BCode")))
                    || (p.Type == 1) != type.equals("1") || (type.equals("2") && p.State < 2)) {
                continue;
            }
            Usr u = db.user(p.User);
            String name = db.step(p.Step).Name;
            rows.add(m("PendID", p.ID, "UserName", u.EmpName, "UserFilName", orgName(u.FilID, true), "TypeName", name, "ItemName", name,
                    "State", p.State, "AccCount", p.Files.size(), "TxtStateChangeTime", p.Changed, "Domessage", p.Result, "DoResult", p.Result,
                    "IsBold", p.State < 2 ? "1" : "0"));
        }
        return ok(rows);
    }

    Object revoke(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (!r.user.CanRevokeWFPending) return err("您没有撤回的权限");
        if (p == null || !canRevoke(p)) return err("后续环节已签收或已办理，不能撤回");
        db.Pends.removeAll(children(p));
        p.State = 1;
        p.Changed = OaData.now();
        Doc d = db.doc(p.Doc);
        if (d != null && "done".equals(d.State)) d.State = "running";
        return msg("撤回成功");
    }

    List<Map<String, Object>> nextSteps(Step s) {
        if (s.Sub) return new ArrayList<>();
        Step n = db.step(s.Next);
        boolean fixed = n == null || !n.Handlers.isEmpty();
        return Arrays.asList(m("Text", n == null ? "办结" : n.Name, "Value", n == null ? "END" : n.Code, "Selected", fixed),
                m("Text", "自定义", "Value", "", "Selected", !fixed));
    }

    /** Opening an item signs it (未签收 → 已签收). */
    void open(Pend p) {
        if (p != null && p.State == 0) {
            p.State = 1;
            p.Changed = OaData.now();
        }
    }

    Object processLoad(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (p == null || p.State >= 2) return err("该事项不存在或已办理");
        open(p);
        Step s = db.step(p.Step);
        Doc d = db.doc(p.Doc);
        return ok(m("CurrentItemID", p.ID, "OpinionRequired", s.Opinion, "StepName", s.Name, "CurrentTypeCode", s.Code,
                "PDepartment", d != null ? d.FilID : "", "PlanLen", 0, "IsoneStepSubWFExposure", String.valueOf(s.Sub),
                "IsStepSubWFExposure", s.Sub ? "1" : "0", "IsOtherStepSubWFExposure", "0", "blReject", false,
                "IsCurrentStepSubWF", String.valueOf(s.Sub), "RejectID", "", "StepInfo", "", "IsMoCST", "0", "AppID", p.BCode,
                "ArcCanDrafts", s.Drafts, "NextStep", nextSteps(s)));
    }

    Object stepsList(Req r) {
        Step now = db.step(r.s("NowTypeCode"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Step s : db.Steps) {
            if (s.BCode.equals(r.s("BCode")) && !s.Start && now != s) {
                l.add(m("Selchecked", now != null && s.Code.equals(now.Next), "ClassIcon", "", "TypeCode", s.Code, "TypeName", s.Name));
            }
        }
        return ok(l);
    }

    Object freeProcessPar(Req r) {
        Step s = db.step(r.s("Typecode"));
        if (s == null) return err("步骤不存在");
        List<Map<String, Object>> pick = new ArrayList<>();
        for (String id : s.Pick) pick.add(m("value", id, "text", db.user(id).EmpName, "TypeN", "2"));
        return ok(m("OpinionRequired", s.Opinion, "SelectRoleID", "", "selectPerson", pick.isEmpty() ? 2 : 1,
                "DefaultPersonSelected", String.join(",", s.Handlers), "SelectFillabe", "true", "hdTableSelectNextStepVisible", "true",
                "btnSelectPersonVisible", pick.isEmpty(), "processType", 0, "FilRoleExplain", "", "SelectPersonlabe", "选择办理人",
                "hdSelectFilValue", s.Fil, "allowReturn", "false", "JoinSealFilIDs", "", "JoinSealFilName", "", "RemindDisplay", s.Remind,
                "rblCountersignatureEnable", false, "selectuserlist", pick, "setTimeLimit", ""));
    }

    /** The people behind "id1,id2," of users and of organisations (a lone ID needs no comma). */
    List<Usr> recipients(String userIds, String orgIds) {
        Set<Usr> to = new LinkedHashSet<>();
        for (String id : (userIds + "," + orgIds).split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Usr u = db.user(id);
            if (u != null) to.add(u);
            else if (db.org(id) != null) to.addAll(db.orgUsers(id));
        }
        return new ArrayList<>(to);
    }

    List<Usr> handlers(Step s) {
        List<Usr> l = new ArrayList<>();
        for (String id : s.Handlers) l.add(db.user(id));
        return l;
    }

    Pend send(Usr to, String doc, String bCode, String step, String title, int type, int urgent, String from) {
        Pend p = new Pend();
        p.ID = db.newId("P");
        p.User = to.LoginID;
        p.Doc = doc;
        p.BCode = bCode;
        p.Step = step;
        p.Title = title;
        p.Type = type;
        p.Urgent = urgent;
        p.From = from;
        p.Created = p.Changed = OaData.now();
        db.Pends.add(p);
        return p;
    }

    void finish(Pend p, String result, int state) {
        p.State = state;
        p.Result = result;
        p.Changed = OaData.now();
    }

    Object dealSubmit(Req r) {
        Pend p = myPend(r, r.s("PendID"));
        if (p == null || p.State >= 2) return err("该事项不存在或已办理");
        Step cur = db.step(p.Step);
        if ("yes".equals(cur.Opinion) && r.s("DoResult").trim().isEmpty()) return err("办理意见不能为空");
        String next = r.s("NextTypeCode");
        if (!next.equals("END")) {
            Step n = db.step(next);
            if (n == null || !n.BCode.equals(p.BCode)) return err("请选择下一步骤");
            List<Usr> to = recipients(r.s("SelectedUserIDs"), r.s("SelectFilIDs"));
            if (to.isEmpty()) to = handlers(n);
            if (to.isEmpty()) return err("请选择办理人员");
            for (Usr u : to) send(u, p.Doc, p.BCode, n.Code, p.Title, 0, r.i("iImperative", p.Urgent), p.ID);
        }
        finish(p, r.s("DoResult"), 2);
        Doc d = db.doc(p.Doc);
        boolean idle = next.equals("END") && d != null;
        for (Pend o : db.Pends) idle &= !(o.Doc.equals(p.Doc) && o.Type == 0 && o.State < 2);
        if (idle) d.State = "done";
        return msg("提交成功");
    }

    Object finishSubmit(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (p == null || p.State >= 2) return err("该事项不存在或已办理");
        finish(p, r.s("DoResult"), 2);
        return msg("提交成功");
    }

    Object readToDoLoad(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (p == null || p.Type != 1 || p.State >= 2 || !(p.BCode.equals("WFB0004") || p.BCode.equals("WFB0007"))) {
            return err("该事项不能阅转办");
        }
        List<Map<String, Object>> steps = new ArrayList<>();
        for (Step s : db.Steps) {
            if (s.BCode.equals(p.BCode) && !s.Start) steps.add(m("TypeCode", s.Code, "TypeName", s.Name, "ClassIcon", "", "Selchecked", steps.isEmpty()));
        }
        return ok(m("BCode", p.BCode, "PendTitle", p.Title, "AppRecordID", p.Doc, "CurrentTypeCode", p.Step, "NextSteps", steps));
    }

    Object readToDoSubmit(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (p == null || p.Type != 1 || p.State >= 2) return err("该事项不存在或已阅");
        Step n = db.step(r.s("NextTypeCode"));
        for (Step s : db.Steps) if (n == null && s.BCode.equals(p.BCode) && !s.Start) n = s;
        if (n == null) return err("请选择下一步骤");
        List<Usr> to = recipients(r.s("SelectedUserIDs"), r.s("SelectFilIDs"));
        if (to.isEmpty()) to = handlers(n);
        if (to.isEmpty()) return err("请选择办理人员");
        for (Usr u : to) send(u, p.Doc, p.BCode, n.Code, p.Title, 0, r.i("iImperative", p.Urgent), p.ID);
        finish(p, r.s("DoResult"), 88);
        Doc d = db.doc(p.Doc);
        if (d != null) d.State = "running";
        return msg("提交成功");
    }

    Object finishReading(Req r) {
        Pend p = myPend(r, r.s("ID"));
        if (p == null || p.State >= 2) return err("该事项不存在或已阅");
        finish(p, r.s("DoResult"), 2);
        Doc d = db.doc(p.Doc);
        boolean idle = d != null && "2".equals(d.ReceiptType);
        for (Pend o : db.Pends) idle &= !(o.Doc.equals(p.Doc) && o.State < 2);
        if (idle) d.State = "done";
        return msg("操作成功");
    }

    Object startWorkflow(Req r) {
        Doc d = db.doc(r.s("AppRecordID"));
        if (d == null || !"signed".equals(d.State) || !d.FilID.equals(r.user.FilID)) return err("该公文不能发起流程");
        Step start = null, n = db.step(r.s("NextTypeCode"));
        for (Step s : db.Steps) if (s.Start && s.BCode.equals(d.BCode)) start = s;
        if (n == null || !n.BCode.equals(d.BCode)) return err("请选择下一步骤");
        List<Usr> to = recipients(r.s("SelectedUserIDs"), r.s("SelectFilIDs"));
        if (to.isEmpty()) to = handlers(n);
        if (to.isEmpty()) return err("请选择办理人员");
        int urgent = Math.max(0, Math.min(2, r.i("iImperative", 0)));
        String title = r.s("PendTitle").isEmpty() ? d.Title : r.s("PendTitle");
        Pend mine = send(r.user, d.ID, d.BCode, start.Code, title, 0, urgent, null);
        for (Usr u : to) send(u, d.ID, d.BCode, n.Code, title, "2".equals(d.ReceiptType) ? 1 : 0, urgent, mine.ID);
        d.State = "running";
        finish(mine, r.s("DoResult"), 2);
        return msg("发起流程成功");
    }

    Object draftLoad(Req r) {
        Pend p = myPend(r, r.s("ID"));
        Step sub = db.step(r.s("SubWFTypeCode"));
        if (p == null || p.State >= 2 || sub == null || !sub.Sub) return err("该事项不能递送稿件");
        Step s = db.step(p.Step);
        return ok(m("AppID", p.BCode, "CurrentTypeCode", p.Step, "CurrentItemID", p.ID, "StepName", s.Name, "StepInfo", "",
                "OpinionRequired", "no", "blReject", false, "PlanLen", 0, "IsMoCST", "0", "RejectID", "", "IsCurrentStepSubWF", "false",
                "IsStepSubWFExposure", "0", "IsoneStepSubWFExposure", "false", "IsOtherStepSubWFExposure", "0", "ArcCanDrafts", s.Drafts,
                "SubWFTypeCode", sub.Code, "NextStep", Arrays.asList(m("Selected", true, "Text", sub.Name, "Value", sub.Code))));
    }

    /** 稿件递送: the chosen unit or person gets a sub-workflow item; the sender's own item stays open. */
    Object draftSubmit(Req r) {
        Pend p = myPend(r, r.s("PendID"));
        if (p == null || p.State >= 2) return err("该事项不存在或已办理");
        Step sub = db.step(r.s("NextTypeCode").isEmpty() ? r.s("SubWFTypeCode") : r.s("NextTypeCode"));
        if (sub == null || !sub.Sub) return err("递送步骤不存在");
        List<Usr> to = recipients(r.s("SelectedUserIDs"), r.s("SelectFilIDs"));
        if (to.isEmpty()) return err("请选择递送单位或人员");
        for (Usr u : to) send(u, p.Doc, p.BCode, sub.Code, p.Title, 0, p.Urgent, p.ID);
        if (!r.s("DoResult").isEmpty()) p.Result = r.s("DoResult");
        return msg("稿件递送成功");
    }

    Object meetingForwardLoad(Req r) {
        Meeting mt = db.meeting(r.s("ID"));
        if (mt == null) return err("会议不存在");
        return ok(m("AppRecordID", String.valueOf(mt.ID), "BCode", "WFB0067", "PendTitle", r.s("PendTitle").isEmpty() ? mt.Name : r.s("PendTitle"),
                "PDepartment", r.user.FilID, "iImperative", 0, "NextStep", Arrays.asList(m("Selected", true, "Text", "会议分阅", "Value", "WFT0671"))));
    }

    Object meetingForward(Req r) {
        Meeting mt = db.meeting(r.s("AppRecordID"));
        if (mt == null) return err("会议不存在");
        List<Usr> to = recipients(r.s("SelectedUserIDs"), r.s("SelectFilIDs"));
        if (to.isEmpty()) return err("请选择办理人/办理单位");
        String step = db.step(r.s("NextTypeCode")) != null ? r.s("NextTypeCode") : "WFT0671";
        for (Usr u : to) send(u, String.valueOf(mt.ID), "WFB0067", step, r.s("PendTitle").isEmpty() ? mt.Name : r.s("PendTitle"), 1, 0, null);
        return msg("会议转发成功");
    }

    Object stepFiles(Req r) {
        Pend p = db.pend(r.s("ID"));
        if (p == null) return err("没有找到该办理环节");
        return ok(attachments(r, p.Files));
    }

    // ---------------------------------------------------------------- documents

    Map<String, Object> docRow(Req r, Doc d, boolean withFiles) {
        FileRec body = d.Body == null ? null : db.file(d.Body);
        Map<String, Object> row = m("ID", d.ID, "BCode", d.BCode, "Title", d.Title, "ClassID", d.ClassID, "ExigentDegreeName", d.Degree,
                "ContentFileID", d.Body == null ? "" : d.Body, "FileName", body == null ? "" : body.Name,
                // receipts (收文)
                "FormerNum", d.FormerNum, "ExecTimeText", d.Time, "ReceiptTime", d.Time, "PrintOrgID", d.FromOrg, "SourceOrgID", d.FromOrg,
                // dispatches (发文); for a receipt ArcNum/PintOrgID repeat its source
                "ArcNum", d.BCode.equals("WFB0004") ? d.ArcNum : d.FormerNum, "ArcTime", d.Time, "SendArcDate", d.Time.substring(0, 10),
                "PintOrgID", d.BCode.equals("WFB0004") ? orgName(d.FilID, false) : d.FromOrg,
                "ReceiveName", d.BCode.equals("WFB0004") ? d.ReceiveName : orgName(d.FilID, false));
        if (withFiles) row.put("AttachmentList", attachments(r, d.Files));
        return row;
    }

    Object docDetail(Req r, boolean fromPending) {
        Doc d = db.doc(r.s("ID"));
        if (d == null) return err("公文不存在");
        if (fromPending) open(myPend(r, r.s("PendID")));
        return ok(docRow(r, d, true));
    }

    Object content(Req r) {
        FileRec f = db.file(r.s("ID"));
        if (f == null) return m("Code", 1, "Msg", "正文不存在");
        Doc owner = null;
        for (Doc d : db.Docs) if (f.ID.equals(d.Body)) owner = d;
        boolean editable = false;
        for (Pend p : db.Pends) {
            editable |= owner != null && owner.BCode.equals("WFB0004") && p.Doc.equals(owner.ID) && p.User.equals(r.user.LoginID)
                    && p.Type == 0 && p.State < 2 && p.Step.equals(r.s("CurrentTypeCode"));
        }
        return m("Code", 0, "Msg", "", "ContentUrl", url(r, f), "LastUpdateTime", f.Time, "NowTime", OaData.now(), "Title", f.Name,
                "IsReadOnly", !editable);
    }

    /** Arc-Save?id=AES(ContentFileID&Token): replaces the body with the uploaded "file". */
    Object saveContent(Req r) {
        String id = OaServer.decrypt(r.s("id"));
        int amp = id == null ? -1 : id.lastIndexOf('&');
        r.user = amp < 0 ? null : db.user(db.tokens.get(id.substring(amp + 1)));
        if (r.user == null) return m("Code", 2, "Msg", "登录已失效，请重新登录");
        FileRec f = db.file(id.substring(0, amp));
        Upload up = r.files.get("file");
        if (f == null) return err("正文不存在");
        if (up == null) return err("没有上传文件");
        boolean mine = false;
        for (Doc d : db.Docs) {
            for (Pend p : db.Pends) {
                mine |= f.ID.equals(d.Body) && p.Doc.equals(d.ID) && p.User.equals(r.user.LoginID) && p.State < 2;
            }
        }
        if (!mine) return err("您没有修改该正文的权限");
        f.data = up.data;
        f.Time = OaData.now();
        return msg("保存成功");
    }

    List<Doc> unitDocs(Req r, String bCode, String state, String key) {
        List<Doc> l = new ArrayList<>();
        for (Doc d : db.Docs) {
            if (d.BCode.equals(bCode) && d.State.equals(state) && d.FilID.equals(r.user.FilID) && has(d.Title, key)) l.add(d);
        }
        l.sort((a, b) -> b.Time.compareTo(a.Time));
        return l;
    }

    Object receiptList(Req r, String state) {
        if (!r.user.IsArcShouFaManager) return err("您没有签收公文的权限");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : unitDocs(r, "WFB0007", state, r.s("Title"))) rows.add(docRow(r, d, false));
        return page(r, rows);
    }

    Object receiptDetail(Req r, String state) {
        Doc d = db.doc(r.s("ID"));
        if (d == null || !d.State.equals(state)) return err("公文不存在或状态已改变");
        return ok(docRow(r, d, true));
    }

    Object register(Req r) {
        Doc d = db.doc(r.s("ID"));
        if (d == null || !"signed".equals(d.State)) return err("公文不存在或已登记");
        if (!"1".equals(r.s("ReceiptType")) && !"2".equals(r.s("ReceiptType"))) return err("请勾选收文类型");
        d.ReceiptType = r.s("ReceiptType");
        d.Degree = DEGREES[Math.max(0, Math.min(2, r.i("ExigentDegree", 0)))];
        for (Step s : db.Steps) if (s.Start && s.BCode.equals(d.BCode)) return ok(m("TypeCode", s.Code));
        return err("没有可发起的流程");
    }

    Object runningDocs(Req r, String bCode) {
        if (!r.user.IsArcManager) return err("您没有公文管理的权限");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : unitDocs(r, bCode, "running", r.s("Keyword"))) rows.add(docRow(r, d, false));
        return page(r, rows);
    }

    // ---------------------------------------------------------------- data exchange

    static Recv recv(Exchange x, Usr u) {
        for (Recv v : x.To) if (v.User.equals(u.LoginID)) return v;
        return null;
    }

    Map<String, Object> exchangeRow(Exchange x) {
        Usr s = db.user(x.Sender);
        int size = 0;
        List<String> to = new ArrayList<>();
        for (String id : x.Files) size += db.file(id).data.length;
        for (Recv v : x.To) to.add(v.User);
        return m("ID", x.ID, "FilePhyName", x.Title, "FileSize", size, "UploadTime", x.Time, "ReceiverID", String.join(",", to),
                "FileType", x.Files.size() > 1 ? 1 : 0, "Remark", x.Remark, "Password", x.Password, "PersonID", x.Sender,
                "UploadPersonName", s.EmpName, "UploadKeShiName", orgName(s.DeptID, false), "UploadDepartName", orgName(s.FilID, false),
                "ProjName", x.Proj, "FileState", x.FileState);
    }

    Object exchanges(Req r, Predicate<Exchange> which) {
        List<Exchange> l = new ArrayList<>();
        for (Exchange x : db.Exchanges) if (which.test(x) && (has(x.Title, r.s("Keyword")) || has(x.Remark, r.s("Keyword")))) l.add(x);
        l.sort((a, b) -> b.Time.compareTo(a.Time));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Exchange x : l) rows.add(exchangeRow(x));
        return page(r, rows);
    }

    Exchange visible(Req r, String id) {
        Exchange x = db.exchange(id);
        return x != null && (x.Sender.equals(r.user.LoginID) || recv(x, r.user) != null) ? x : null;
    }

    Object exchangeFiles(Req r) {
        Exchange x = visible(r, r.s("ID"));
        if (x == null) return err("资料不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : x.Files) {
            FileRec f = db.file(id);
            rows.add(m("DownloadNum", f.Downloads, "FileLogName", f.Name, "FileSize", f.data.length,
                    "FileType", f.Name.substring(f.Name.lastIndexOf('.') + 1), "ID", f.ID, "PFileID", x.ID, "UploadTime", f.Time));
        }
        return page(r, rows);
    }

    /** The download address; a receiver's download is counted (it moves the item from 未接收 to 已接收). */
    Object exchangeDownload(Req r) {
        Exchange x = null;
        FileRec f = null;
        if (Boolean.parseBoolean(r.s("IsDetailId"))) {
            f = db.file(r.s("ID"));
            for (Exchange c : db.Exchanges) {
                if (f == null || !c.Files.contains(f.ID) || visible(r, c.ID) == null) continue;
                Recv v = recv(c, r.user);
                if (x == null || (v != null && v.Downloads == 0)) x = c;
            }
        } else {
            x = visible(r, r.s("ID"));
            f = x == null || x.Files.isEmpty() ? null : db.file(x.Files.get(0));
        }
        if (x == null || f == null) return err("资料不存在");
        Recv v = recv(x, r.user);
        if (!Boolean.parseBoolean(r.s("IsSelfDown")) && v != null) {
            if (v.Downloads++ == 0) v.First = OaData.now();
            f.Downloads++;
        }
        return ok(m("ContentUrl", url(r, f), "LastUpdateTime", f.Time, "NowTime", OaData.now(), "Title", f.Name, "IsReadOnly", true));
    }

    Object exchangeDelete(Req r) {
        Exchange x = visible(r, r.s("ID"));
        if (x == null) return err("资料不存在");
        if (x.Sender.equals(r.user.LoginID)) x.SenderDeleted = true;
        else recv(x, r.user).Deleted = 1;
        return msg("删除成功");
    }

    Object exchangeReceivers(Req r) {
        Exchange x = db.exchange(r.s("ID"));
        if (x == null || !x.Sender.equals(r.user.LoginID)) return err("资料不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Recv v : x.To) {
            Usr u = db.user(v.User);
            rows.add(m("FileID", x.ID, "EmpName", u.EmpName, "FilName", orgName(u.FilID, false), "DeptName", orgName(u.DeptID, false),
                    "IsDownload", v.Downloads, "IsDelete", v.Deleted, "InitDownLoadTime", v.First));
        }
        return ok(m("TotalRecords", rows.size(), "GridData", rows));
    }

    Object exchangeForward(Req r) {
        Exchange src = visible(r, r.s("ID"));
        if (src == null) return err("资料不存在");
        List<Usr> to = recipients(r.s("ReceiveID"), "");
        if (to.isEmpty()) return err("请选择接收人员");
        Exchange x = new Exchange();
        x.ID = db.newId("XC");
        x.Title = r.s("PhyName").trim().isEmpty() ? src.Title : r.s("PhyName").trim();
        x.Remark = r.s("Remark");
        x.Password = r.s("Password").isEmpty() ? null : r.s("Password");
        x.Sender = r.user.LoginID;
        x.Time = OaData.now();
        x.Proj = src.Proj;
        x.Files.addAll(src.Files);
        for (Usr u : to) {
            Recv v = new Recv();
            v.User = u.LoginID;
            x.To.add(v);
        }
        db.Exchanges.add(x);
        return msg("资料转发成功");
    }

    // ---------------------------------------------------------------- notices

    Object noticeList(Req r) {
        List<Notice> l = new ArrayList<>();
        for (Notice n : db.Notices) if (has(n.Title, r.s("Title"))) l.add(n);
        l.sort((a, b) -> b.Time.compareTo(a.Time));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Notice n : l) rows.add(m("GUID", n.GUID, "Title", n.Title, "CreateTime", n.Time, "Type", n.Type));
        return page(r, rows);
    }

    Object noticeDetail(Req r) {
        for (Notice n : db.Notices) {
            if (n.GUID.equals(r.s("ID"))) {
                return ok(m("ContentUrl", "http://" + r.host + "/notice/" + enc(n.GUID), "Title", n.Title, "CreateTime", n.Time));
            }
        }
        return err("通知不存在");
    }

    /** The page a notice's ContentUrl shows, with its attachments as download links. */
    String noticePage(String guid) {
        for (Notice n : db.Notices) {
            if (!n.GUID.equals(guid)) continue;
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(n.Title))
                    .append("</title></head><body><h3>").append(esc(n.Title)).append("</h3><p>").append(esc(n.Author)).append(" ")
                    .append(esc(n.Time)).append("</p>");
            for (String line : n.Text.split("\n")) h.append("<p>").append(esc(line)).append("</p>");
            for (String id : n.Files) {
                FileRec f = db.file(id);
                h.append("<p>附件：<a href=\"/file/").append(f.ID).append("/").append(enc(f.Name)).append("\">").append(esc(f.Name)).append("</a></p>");
            }
            return h.append("</body></html>").toString();
        }
        return null;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ---------------------------------------------------------------- favourites

    List<Fav> myFavs(Usr u, String bid) {
        List<Fav> l = new ArrayList<>();
        for (Fav f : db.Favourites) if (f.User.equals(u.LoginID) && (bid == null || f.BID.equals(bid) || f.ID.equals(bid))) l.add(f);
        return l;
    }

    Object cancelFavourite(Req r) {
        List<Fav> l = myFavs(r.user, r.s("ID"));
        if (l.isEmpty()) return err("该记录未收藏");
        db.Favourites.removeAll(l);
        return msg("取消成功");
    }

    Object addFavourite(Req r) {
        String bid = r.s("BID");
        Doc d = db.doc(bid);
        if (bid.isEmpty() || (d == null && db.meeting(bid) == null)) return err("收藏的记录不存在");
        if (!myFavs(r.user, bid).isEmpty()) return err("该记录已收藏");
        String classId = r.s("ClassID").isEmpty() ? "-2" : r.s("ClassID");
        boolean folder = false;
        for (Folder f : db.Folders) folder |= f.ID.equals(classId);
        if (!folder) return err("收藏夹不存在");
        String bCode = d == null ? "WFB0067" : d.BCode;
        Fav f = new Fav();
        f.ID = db.newId("FV");
        f.User = r.user.LoginID;
        f.BID = bid;
        f.Module = "1".equals(r.s("Type")) ? "收文" : "0".equals(r.s("Type")) ? "发文" : bCode.equals("WFB0007") ? "收文"
                : bCode.equals("WFB0004") ? "发文" : bCode.equals("WFB0067") ? "会议" : "应急事件";
        f.Tag = r.s("Tag").trim().isEmpty() ? (d == null ? db.meeting(bid).Name : d.Title) : r.s("Tag");
        f.Memo = r.s("Memo");
        f.ClassID = classId;
        f.Time = OaData.now();
        db.Favourites.add(f);
        return msg("收藏成功");
    }

    boolean inFolder(String classId, String folder) {
        for (int guard = 0; classId != null && guard < 20; guard++) {
            if (classId.equals(folder)) return true;
            String parent = null;
            for (Folder f : db.Folders) if (f.ID.equals(classId)) parent = f.ParentID;
            classId = parent;
        }
        return false;
    }

    Object favouriteList(Req r) {
        List<Fav> l = new ArrayList<>();
        for (Fav f : myFavs(r.user, null)) {
            if ((r.s("ClassID").isEmpty() || inFolder(f.ClassID, r.s("ClassID"))) && (has(f.Tag, r.s("Keyword")) || has(f.Memo, r.s("Keyword")))) {
                l.add(f);
            }
        }
        l.sort((a, b) -> b.Time.compareTo(a.Time));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Fav f : l) {
            rows.add(m("ID", f.ID, "BID", f.BID, "ModuleName", f.Module, "Tag", f.Tag, "CreateTime", f.Time, "ClassID", f.ClassID,
                    "UserID", f.User, "Memo", f.Memo));
        }
        return page(r, rows);
    }

    // ---------------------------------------------------------------- meetings

    /** Type "0" = meetings of the user's own unit (本部), "1" = of other units (外部); IsSign "0"/"1" = not yet / already signed by the unit. */
    Object meetingList(Req r) {
        String fil = r.user.FilID;
        List<Meeting> l = new ArrayList<>();
        for (Meeting mt : db.Meetings) {
            if (mt.Join.contains(fil) && (r.s("Type").isEmpty() || mt.OrgFil.equals(fil) == r.s("Type").equals("0"))
                    && (r.s("IsSign").isEmpty() || mt.Signs.containsKey(fil) == r.s("IsSign").equals("1")) && has(mt.Name, r.s("Title"))) {
                l.add(mt);
            }
        }
        l.sort((a, b) -> b.Start.compareTo(a.Start));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Meeting mt : l) {
            Sign s = mt.Signs.get(fil);
            rows.add(m("ID", String.valueOf(mt.ID), "ConferName", mt.Name, "StartTime", mt.Start, "Place", mt.Place, "ConferProposerID", mt.Organizer,
                    "IsSign", s == null ? 0 : 1, "SignNote", s == null ? "" : s.Note, "SignTime", s == null ? "" : s.Time,
                    "SignUser", s == null ? "" : db.user(s.User).EmpName));
        }
        return page(r, rows);
    }

    Object signMeetings(Req r) {
        int n = 0;
        for (String id : r.s("ID").split(",")) {
            Meeting mt = db.meeting(id.trim());
            if (mt != null && mt.Join.contains(r.user.FilID) && !mt.Signs.containsKey(r.user.FilID)) {
                Sign s = new Sign();
                s.User = r.user.LoginID;
                s.Note = r.s("Note");
                s.Time = OaData.now();
                mt.Signs.put(r.user.FilID, s);
                n++;
            }
        }
        return n == 0 ? err("没有可签收的会议") : m("Code", 0, "Msg", "签收成功", "Data", n);
    }

    Object meetingDetail(Req r) {
        Meeting mt = db.meeting(r.s("ID"));
        if (mt == null) return err("会议不存在");
        List<String> depts = new ArrayList<>();
        for (String id : mt.Join) depts.add(db.org(id) == null ? id : db.org(id).Text);
        return ok(m("ID", mt.ID, "ConferCode", mt.Code, "ConferName", mt.Name, "StartTime", mt.Start, "LinkMan", mt.LinkMan,
                "LinkTel", mt.LinkTel, "Place", mt.Place, "ConferType", mt.Type, "Claim", mt.Claim, "Remark", mt.Remark,
                "ConferProposerID", mt.Organizer, "ConferClass", mt.Class, "ConferCompere", mt.Compere,
                "AttachmentList", attachments(r, mt.Files), "JoinDeptList", depts));
    }

    // ---------------------------------------------------------------- emergency events (Interface/AppHandler.ashx)

    /** The event handler: form field m = {"method": iseventorxb | eventdetail | eventxbdetail | uploadreport, ...}. */
    Object eventHandler(Req r) {
        synchronized (db) {
            String id = r.s("id").isEmpty() ? r.s("eventid") : r.s("id");
            Doc d = db.doc(id);
            if (d == null || d.Event == null) return m("result", 0, "msg", "事件不存在");
            switch (r.s("method")) {
                case "iseventorxb":
                    return m("result", d.BCode.equals("WFB0084") ? 1 : 2);
                case "eventdetail":
                case "eventxbdetail":
                    Map<String, Object> e = new LinkedHashMap<>(d.Event);
                    FileRec f = db.file(d.Report != null ? d.Report : d.Files.isEmpty() ? "" : d.Files.get(0));
                    e.put("isaccfil", String.valueOf(f != null));
                    e.put("accfil", f == null ? "" : url(r, f));
                    return m("result", e);
                case "uploadreport":
                    Upload up = r.files.get("file");
                    if (up == null) return m("result", 0, "msg", "没有上传文件");
                    d.Report = db.addFile(up.name, up.data, "").ID;
                    d.Files.add(d.Report);
                    return m("result", 1, "msg", "上传成功");
                default:
                    return m("result", 0, "msg", "未知的方法：" + r.s("method"));
            }
        }
    }
}
