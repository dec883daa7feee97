/*
 * Stores notice messages in the per-user database, keyed by msgId. saveNoticeMsg inserts, renaming
 * a duplicate id first, while lookups, paging and deletes work by primary key, row offset or
 * noticeType. DbException is printed and swallowed, so failures show up as null, an empty result
 * or no change.
 */
package im.norlerix.com.imlib.db.dao;

import android.content.Context;

import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.NoticeMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NoticeDao {
    private DbManager mDbManager;

    public NoticeDao(Context mContext) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }

    public NoticeDao(Context mContext,int type) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }

    /**
     * 保存消息
     */
    public void saveNoticeMsg(NoticeMsg msg) {
        try {
            // A stored msgId gets a fresh random UUID on the caller's object, since save only
            // inserts and would clash with the stored row.
            if (queryNoticeMsgById(msg.getMsgId()) != null) {
                // 主键不能相等
                msg.setMsgId(UUID.randomUUID().toString());
            }
            mDbManager.save(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID查询消息
     */
    public NoticeMsg queryNoticeMsgById(String msgId) {
        NoticeMsg temp = null;
        try {
            temp = mDbManager.findById(NoticeMsg.class, msgId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void deleteNoticeMsgById(String id) {
        try {
            mDbManager.deleteById(NoticeMsg.class, id);//根据id删除

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isMsgExist(String msgId) {
        return queryNoticeMsgById(msgId) != null;
    }

    public List<NoticeMsg> queryMessage(int page) {
        List<NoticeMsg> temp = null;
        try {
            // No ordering is set, so rows come in the database's own order. page is a row offset,
            // so page 20 skips 20 rows and returns up to 20 more.
            temp = mDbManager.selector(NoticeMsg.class)
                    .offset(page)//跳过多少条数据
                    .limit(20).findAll();
            if (temp == null) {
                temp = new ArrayList<NoticeMsg>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public NoticeMsg queryTheLastOne() {
        NoticeMsg temp = null;
        try {
            // Returns the newest notice by the date column, descending, or null when there are
            // none.
            temp = mDbManager.selector(NoticeMsg.class)
                    .limit(1)
                    .orderBy("date", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void updateDisposeState(NoticeMsg msg) {
        try {
            // Writes only disposeState; the other columns keep their stored values.
            mDbManager.update(msg, "disposeState");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delAllNoticeMsgByType(int type) {
        try {
            // Removes every notice whose noticeType equals type and leaves the other types in
            // place.
            mDbManager.delete(NoticeMsg.class, WhereBuilder.b("noticeType", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delAllNoticeMsg() {
        try {
            mDbManager.delete(NoticeMsg.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
