/*
 * Stores and queries chat messages in the per-user database that DbClient opens, through the
 * DbManager taken at construction. One-to-one reads filter on fromId and toId, and group reads
 * filter on toId with type 0. Lists are ordered newest first by time and paged with a row offset
 * and a limit of 20. State changes load the matching rows and write back only the named columns,
 * one update per row. Every message delete goes through deleteMsg, which removes the message's
 * local file before its row. DbException is printed and swallowed almost everywhere, so callers
 * see null, 0 or an unchanged row instead of an error.
 */
package im.norlerix.com.imlib.db.dao;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.ChatMsg;
import im.norlerix.com.imlib.db.bean.ChatSession;
import im.norlerix.com.imlib.utils.IMTools;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ChatMsgDao {
    /**
     * Singleton used by getInstance, replaced whenever DbClient hands out a different DbManager.
     */
    private static ChatMsgDao  mChatMsgDao;
    public static ChatMsgDao getInstance(){
        // The cached dao is rebuilt when its manager is no longer the one DbClient now returns, as
        // after closeDB, when the next getDbManager opens a new database for the then-current
        // user. The constructor's own getDbManager call returns that same new manager.
        if (mChatMsgDao==null || mChatMsgDao.mDbManager != DbClient.getDbManager(Utils.getApp())){
            mChatMsgDao = new ChatMsgDao(Utils.getApp());
        }
        return mChatMsgDao;
    }
    /**
     * Comes from DbClient's static cache, so every dao built after the same open shares it;
     * nothing here closes it.
     */
    private DbManager mDbManager;

    public ChatMsgDao(Context mContext) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }

    public ChatMsgDao(Context mContext,int type) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }

    /**
     * 保存消息
     */
    public void saveMessage(ChatMsg msg) {
        try {
            // A msgId that is already stored gets a fresh random UUID, so the save writes a new
            // row instead of landing on the stored message. The change is made on the caller's
            // object, which sees the new id.
            if (queryMsgById(msg.getMsgId()) != null) {
                // 主键不能相等
                msg.setMsgId(UUID.randomUUID().toString());
            }
            mDbManager.saveOrUpdate(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID查询消息
     */
    public ChatMsg queryMsgById(String msgId) {
        ChatMsg temp = null;
        try {
            // Matches on the msgId column; a missing id and a DbException both yield null.
            temp = mDbManager.selector(ChatMsg.class)
                    .where("msgId", "=", msgId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void deleteMsgById(String id) {
        try {
            // findById looks up by primary key. Going through deleteMsg also removes the attached
            // file, and a null result is ignored there.
            deleteMsg(mDbManager.findById(ChatMsg.class, id));//根据id删除
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isMsgExist(String msgId) {
        return queryMsgById(msgId) != null;
    }

    public void deleteMsgByGroupId(String roomId) {
        try {
            // Uses the same toId plus type 0 filter as queryGroupMessage, so only that group's
            // rows are deleted, each with its file.
            deleteChatMsg(mDbManager.selector(ChatMsg.class)
                    .where("toId", "=", roomId).and("type", "=", 0)
                    .findAll());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<ChatMsg> queryMessage(String uid, String uid2, int page) {
        List<ChatMsg> temp = null;
        try {
            // page is a row offset, not a page number. With page 20, the first 20 rows in
            // descending time order are skipped and up to the next 20 are returned. Only messages
            // sent from uid to uid2 match; the reverse direction is not included.
            temp = mDbManager.selector(ChatMsg.class)
                    .where("fromId", "=", uid)
                    .and("toId", "=", uid2)
                    .offset(page)//跳过多少条数据
                    .orderBy("time", true)
                    .limit(20).findAll();
            // An empty result becomes an empty list, but a DbException still leaves null.
            if (temp == null) {
                temp = new ArrayList<ChatMsg>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public List<ChatMsg> queryGroupMessage(String id, int page) {
        List<ChatMsg> temp = null;
        try {
            // Group messages are those whose toId equals the group id and whose type is 0, paged
            // the same way as queryMessage.
            temp = mDbManager.selector(ChatMsg.class)
                    .where("toId", "=", id)
                    .and("type", "=", 0)
                    .offset(page)//跳过多少条数据
                    .orderBy("time", true)
                    .limit(20).findAll();
            if (temp == null) {
                temp = new ArrayList<ChatMsg>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void updateMsg(ChatMsg mCurMsg,String... update) {
        try {
            // Only the listed columns are written; the other fields of mCurMsg keep their stored
            // values.
            mDbManager.update(mCurMsg, update);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public ChatMsg queryTheLastOne() {
        ChatMsg temp = null;
        try {
            // Across all chats, returns the single newest message by time, or null when the table
            // is empty.
            temp = mDbManager.selector(ChatMsg.class)
                    .limit(1)
                    .orderBy("time", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public ChatMsg queryTheLastOneBySession(String from, String to) {
        ChatMsg temp = null;
        try {
            temp = mDbManager.selector(ChatMsg.class)
                    .where("fromId", "=", from)
                    .and("toId", "=", to)
                    .limit(1)
                    .orderBy("time", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * The newest message of the chat from/to, or of group from; "" when there is none.
     */
    public String queryTheLastId(String from, String to) {
        ChatMsg chatMsg = queryTheLastOneBySession(from, to);
        if (chatMsg == null) {
            // The fallback treats from as a group id; page 0 puts the newest group message first.
            List<ChatMsg> groupMsgs = queryGroupMessage(from, 0);
            chatMsg = groupMsgs == null || groupMsgs.isEmpty() ? null : groupMsgs.get(0);
        }
        if (chatMsg != null) {
            return chatMsg.getMsgId();
        } else {
            return "";
        }
    }

    public void updateMsgState(ChatMsg msg) {
        try {
            // Writes only sendState and time; every other column keeps its stored value.
            mDbManager.update(msg, "sendState", "time");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMsgState(String mid, int state) {
        try {
            // Looks up by primary key, so an unknown mid does nothing.
            ChatMsg msg = mDbManager.findById(ChatMsg.class, mid);
            if (msg != null) {
                msg.setSendState(state);
                updateMsgState(msg);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateAllMsgToReaded(String from, String to) {
        try {
            // Only the from-to direction is matched, and each unread row is written by its own
            // update.
            List<ChatMsg> chatMsgs = mDbManager.selector(ChatMsg.class)
                    .where("fromId", "=", from)
                    .and("toId", "=", to)
                    .and("isReaded", "=", 0)
                    .findAll();
            if (chatMsgs != null) {
                for (int i = 0; i < chatMsgs.size(); i++) {
                    ChatMsg ms = chatMsgs.get(i);
                    ms.setIsReaded(1);//设置为已读
                    mDbManager.update(ms, "isReaded");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateMsgToReaded(String msgId) {
        ChatMsg msg = queryMsgById(msgId);
        if (msg != null) {
            msg.setIsReaded(1);//设置为已读
            try {
                mDbManager.update(msg, "isReaded");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateMsgToFail(String uid, String uid2) {
        try {
            // Rows from uid to uid2 still in sendState 1 are switched to 2; rows in any other
            // state are untouched.
            List<ChatMsg> msgList = mDbManager.selector(ChatMsg.class)
                    .where("fromId", "=", uid)
                    .and("toId", "=", uid2)
                    .and("sendState", "=", 1)
                    .findAll();
            if (msgList != null) {
                for (int i = 0; i < msgList.size(); i++) {
                    ChatMsg msg = msgList.get(i);
                    msg.setSendState(2);//设置为失败
                    mDbManager.update(msg, "sendState");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void updateGroupMsgToFail(String from, String to) {
        try {
            // Here the first argument is matched against toId and the second against fromId, the
            // reverse of the order in updateMsgToFail.
            List<ChatMsg> msgList = mDbManager.selector(ChatMsg.class)
                    .where("toId", "=", from)
                    .and("fromId", "=", to)
                    .and("sendState", "=", 1)
                    .findAll();
            if (msgList != null) {
                for (int i = 0; i < msgList.size(); i++) {
                    ChatMsg msg = msgList.get(i);
                    msg.setSendState(2);//设置为失败
                    mDbManager.update(msg, "sendState");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateGroupMsgToReaded(String toId) {
        try {
            // Marks every unread type 0 message addressed to toId, whatever its sender.
            List<ChatMsg> chatMsgs = mDbManager.selector(ChatMsg.class)
                    .where("toId", "=", toId)
                    .and("type", "=", 0)
                    .and("isReaded", "=", 0)
                    .findAll();
            if (chatMsgs != null) {
                for (int i = 0; i < chatMsgs.size(); i++) {
                    ChatMsg ms = chatMsgs.get(i);
                    ms.setIsReaded(1);//设置为已读
                    mDbManager.update(ms, "isReaded");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public long countNoReadMsg() {
        try {
            // Counts unread rows over all chats and groups. A DbException also yields 0, so 0 does
            // not prove that nothing is unread.
            return mDbManager.selector(ChatMsg.class)
                    .where("isReaded", "=", 0)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }



    public void deleteAllMessage(String idFrom,String idTo,int type){
        try {
            // The type column narrows the from/to pair to one type, and each matching row goes
            // through deleteMsg.
            deleteChatMsg(mDbManager.selector(ChatMsg.class)
                    .where("fromId", "=", idFrom)
                    .and("toId", "=", idTo).and("type", "=", type)
                    .findAll());

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所以消息记录
     */
    public void deleteAllIMRecord() throws DbException {
        // Session rows with sessionType 3 are kept and all others are removed, then every message
        // is deleted along with its file. Unlike the other methods, a DbException here reaches the
        // caller, though failures inside deleteMsg are only printed.
        mDbManager.delete(ChatSession.class, WhereBuilder.b("sessionType", "!=", 3));
        List<ChatMsg> list = mDbManager.findAll(ChatMsg.class);
        deleteChatMsg(list);
    }

    private void deleteChatMsg(List<ChatMsg> list) {

        // A null list is ignored.
        if (list != null) {
            for (ChatMsg msg : list) {
                deleteMsg(msg);
            }
        }
    }

    public void deleteMsg(ChatMsg msg) {
        if (msg != null) {
            try {
                // Any exception in the file step, including one from a null content, is caught so
                // the row is still deleted below.
                switch (msg.getMsgType()) {
                    case 6://文档
                        // Document and image files are removed only when the path lies under the
                        // IM file directory. Voice and video paths are deleted unconditionally.
                        if (msg.getContent().contains(IMTools.getIMFilePath())){
                            FileUtils.delete(msg.getContent());
                        }
                        break;
                    case 3://语音
                        FileUtils.delete(msg.getContent());
                        break;
                    case 5://小视频
                        FileUtils.delete(msg.getContent());
                        break;
                    case 2://图片
                        if (msg.getContent().contains(IMTools.getIMFilePath())){
                            FileUtils.delete(msg.getContent());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The row goes even when the file step failed.
                mDbManager.delete(msg);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
