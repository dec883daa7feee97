/*
 * Keeps the session list, with one ChatSession row per conversation, keyed by a session id and
 * pointing at its latest message through msgId. Lookups by id use findById. List reads join
 * tb_my_session with tb_my_msg (and tb_user) for chat sessions, or with tb_my_notice_msg for the
 * rest, and map each joined row into a ChatSession by column name. Updates use saveOrUpdate, so
 * updating a missing session inserts it. Errors are printed and swallowed, which gives null, an
 * empty list or a partly filled session.
 */
package im.norlerix.com.imlib.db.dao;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;

import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.utils.ListSortUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class ChatSessionDao {
    /**
     * Taken from DbClient's static cache and shared with the other daos.
     */
    private DbManager mDbManager;

    public ChatSessionDao(Context applicationContext) {
        mDbManager = DbClient.getDbManager(applicationContext.getApplicationContext());
    }

    public ChatSession isContain(ChatMsg msg) {
        ChatSession temp = null;
        try {
            // The id is fromId and toId joined with no separator, so fromId "u1" and toId "g9"
            // give "u1g9".
            String sessionId = msg.getFromId() + msg.getToId();
            temp = mDbManager.findById(ChatSession.class, sessionId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public ChatSession isContain(String sessionId) {
        ChatSession temp = null;
        try {
            temp = mDbManager.findById(ChatSession.class, sessionId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 添加历史记录
     */
    public synchronized void insertSession(ChatSession session) {
        try {
            // save inserts and does not update an existing row; any DbException is printed and
            // dropped. synchronized only serialises calls on this dao instance.
            mDbManager.save(session);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ChatSession getSession2(String sessionId) {
        ChatSession temp = null;
        try {
            temp = mDbManager.findById(ChatSession.class, sessionId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public ChatSession getSession(String sessionId) {
        ChatSession session = null;
        // Joins the session with its last message by msgId, so a session whose msgId has no
        // message row does not match.
        String doSql = "select * from tb_my_session,tb_my_msg where tb_my_session.msgId = tb_my_msg.msgId and tb_my_session.sessionId = ? ";
        SqlInfo sqlInfo = new SqlInfo(doSql);
        sqlInfo.addBindArg(new KeyValue("sessionId", sessionId));
        try {
            DbModel dbModel = mDbManager.findDbModelFirst(sqlInfo);
            // When nothing matches, dbModel is null and the mapper's catch absorbs the resulting
            // exception, returning an empty ChatSession. null only comes back after a DbException.
            session = getSessionByDBModel(dbModel);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return session;
    }


    public List<ChatSession> queryAllSession() {
        List<ChatSession> list = new ArrayList<>();
        List<DbModel> dbModelList;
        try {
            // Chat sessions (sessionType 1) also join tb_user on the last message's sender, which
            // supplies name and portrait. A session whose sender has no tb_user row is therefore
            // left out.
            String doSql = "select * from tb_my_session,tb_my_msg,tb_user " +
                    "where tb_my_session.msgId = tb_my_msg.msgId and " +
                    "tb_my_session.sessionType = 1" +
                    " and tb_my_msg.fromId = tb_user.userId ";
            SqlInfo sqlInfo = new SqlInfo(doSql);
            dbModelList = mDbManager.findDbModelAll(sqlInfo);
            for (DbModel dbModel : dbModelList) {
                list.add(getSessionByDBModel(dbModel));
            }
            LogUtil.i("doSql:" + doSql + "\n" + (dbModelList == null ? "0" : dbModelList.size() + ""));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This query has its own try block, so a failure in the chat query still lets notice
        // sessions be listed, and the other way round.
        try {
            String doSql = "select * from tb_my_session,tb_my_notice_msg " +
                    "where tb_my_session.msgId = tb_my_notice_msg.msgId and " +
                    "tb_my_session.sessionType != 1";
            SqlInfo sqlInfo = new SqlInfo(doSql);
            dbModelList = mDbManager.findDbModelAll(sqlInfo);
            for (DbModel dbModel : dbModelList) {
                list.add(getNoticeSessionByDBModel(dbModel));
            }
            LogUtil.i("doSql:" + doSql + "\n" + (dbModelList != null ? dbModelList.size() + "" : "0"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Chat and notice sessions are merged and then sorted together by sortBySessionTime.
        ListSortUtil.sortBySessionTime(list);
        return list;
    }

    private ChatSession getNoticeSessionByDBModel(DbModel dbModel) {
        ChatSession session = new ChatSession();
        try {
            // Columns are copied in order, and any exception ends the copy, so fields after a
            // failing column keep their defaults. Notice rows carry disposeState, noticeType and
            // tag, but no msgType or sender name.
            session.setContent(dbModel.getString("content"));
            session.setSessionId(dbModel.getString("sessionId"));
            session.setMsgId(dbModel.getString("msgId"));
            session.setType(dbModel.getInt("type"));
            session.setFromId(dbModel.getString("fromId"));
            session.setToId(dbModel.getString("toId"));
            session.setCount(dbModel.getInt("count"));
            session.setTime(dbModel.getLong("time"));
            session.setDisposeState(dbModel.getInt("disposeState"));
            session.setNoticeType(dbModel.getInt("noticeType"));

            session.setTag(dbModel.getInt("tag"));
            session.setSessionType(dbModel.getInt("sessionType"));
        } catch (Exception e) {

        }
        return session;
    }

    private ChatSession getSessionByDBModel(DbModel dbModel) {
        ChatSession session = new ChatSession();
        try {
            // Media messages show a bracketed label instead of their content: msgType 3 gives
            // "[语音]", while msgType 1 has no label and keeps the stored content.
            int msgType = dbModel.getInt("msgType");
            if (!StringUtils.isEmpty(getMsgType(msgType))) {
                session.setContent(getMsgType(msgType));
            } else {
                session.setContent(dbModel.getString("content"));
            }
            session.setMsgType(dbModel.getInt("msgType"));
            session.setSessionId(dbModel.getString("sessionId"));
            session.setMsgId(dbModel.getString("msgId"));
            session.setType(dbModel.getInt("type"));
            session.setFromId(dbModel.getString("fromId"));
            session.setToId(dbModel.getString("toId"));
            session.setIsMe(dbModel.getInt("isMe"));
            session.setCount(dbModel.getInt("count"));
            session.setTime(dbModel.getLong("time"));
            session.setSessionType(dbModel.getInt("sessionType"));
            // name and portrait are tb_user columns, which only queryAllSession joins; rows from
            // the other queries lack them.
            session.setFromName(dbModel.getString("name"));
            session.setFromPhoto(dbModel.getString("portrait"));

        } catch (Exception e) {
        }
        return session;
    }

    public List<ChatSession> queryAllSessionByKey(String key) {
        List<ChatSession> list = new ArrayList<>();
        try {
            // An empty key returns the full list from queryAllSession, notice sessions included.
            if (StringUtils.isEmpty(key)) {
                list.addAll(queryAllSession());
            } else {
                key = key.trim();
                // The search covers any session joined to tb_my_msg, newest first, without the
                // tb_user join or the ListSortUtil sort. Notice sessions are not searched.
                String doSql = "select * from tb_my_session,tb_my_msg " +
                        "where tb_my_session.msgId = tb_my_msg.msgId and (tb_my_msg.fromName like ?" +
                        " or content like ?)" +
                        " order by tb_my_msg.time desc";
                SqlInfo sqlInfo = new SqlInfo(doSql);
                // The key is wrapped in % on both sides, so "ab" matches any fromName or content
                // containing "ab". A % or _ typed in the key acts as a LIKE wildcard, and the two
                // bind args fill the two ? in order.
                sqlInfo.addBindArg(new KeyValue("fromName", "%" + key + "%"));
                sqlInfo.addBindArg(new KeyValue("content", "%" + key + "%"));
                List<DbModel> dbModelList = mDbManager.findDbModelAll(sqlInfo);
                if (dbModelList != null) {
                    List<ChatSession> list2 = new ArrayList<>();
                    for (DbModel dbModel : dbModelList) {
                        list2.add(getSessionByDBModel(dbModel));
                    }
                    list.addAll(list2);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateSessionMsgId(ChatSession session) {
        try {
            // Writes the whole session, inserting it when its id is not stored yet.
            mDbManager.saveOrUpdate(session);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMySession(ChatSession session) {
        try {
            mDbManager.saveOrUpdate(session);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改未读数据量
     */
    public void updateSessionNoReadCount(ChatSession session) {
        try {
            // The count is zeroed on the caller's object before the save, so it stays 0 there even
            // if the save fails.
            session.setCount(0);
            mDbManager.saveOrUpdate(session);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改未读数据量
     */
    public void updateSessionNoReadCount(String chatSessionId) {
        // Uses the plain findById lookup, so a session without a matching message row is still
        // reset; an unknown id does nothing.
        ChatSession session = getSession2(chatSessionId);
        if (session != null) {
            updateSessionNoReadCount(session);
        }
    }

    public void deleteMySesion(ChatSession msgs) {
        try {
            mDbManager.delete(msgs);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteMySesion(String sessionId) {
        try {
            // Deletes by primary key; an unknown id removes nothing.
            mDbManager.deleteById(ChatSession.class, sessionId);//根据id删除
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteMySessionTable() {
        try {
            // Rows are deleted first, then the table itself is dropped.
            mDbManager.delete(ChatSession.class); // 删除所有
            mDbManager.dropTable(ChatSession.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转化显示
     */
    private String getMsgType(int msgType) {
        // Returns "" for any type without a label, which makes getSessionByDBModel keep the raw
        // content.
        String sType = "";
        switch (msgType) {
            case 2:
                sType = "[图片]";
                break;
            case 3:
                sType = "[语音]";
                break;
            case 5:
                sType = "[小视频]";
                break;
            case 6:
                sType = "[文档]";
                break;
            case 4:
                sType = "[位置]";
                break;
            default:
                break;
        }
        return sType;
    }

}
