/*
 * Caches chat groups in the per-user database, keyed by group id. Saves insert or overwrite by id,
 * reads fetch one group or all of them, and deletes remove one id or every group. DbException is
 * printed and swallowed, so failures show up as null, "" or no change.
 */
package im.norlerix.com.imlib.db.dao;

import android.content.Context;

import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.ChatGroup;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class GroupDao {

    private DbManager mDbManager;

    public GroupDao(Context mContext) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }

    public GroupDao(Context mContext,int type) {
        this.mDbManager = DbClient.getDbManager(mContext.getApplicationContext());
    }


    public void saveGroup(List<ChatGroup> groups) {
        // Each group is saved on its own, so one failing save does not stop the rest.
        for (ChatGroup temp : groups) {
            try {
                mDbManager.saveOrUpdate(temp);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveGroup(ChatGroup group) {
        try {
            mDbManager.saveOrUpdate(group);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID查询群组
     */
    public ChatGroup getGroup(String groupId) {
        ChatGroup temp = null;
        try {
            temp = mDbManager.findById(ChatGroup.class, groupId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public String getGroupName(String groupId) {
        ChatGroup temp = getGroup(groupId);
        // An unknown id and a failed lookup both yield "" rather than null.
        if (temp==null){
            return "";
        }else {
            return temp.getGroupName();
        }
    }

    /**
     * 查询所有群组
     */
    public List<ChatGroup> getGroup() {
        List<ChatGroup> temp = null;
        try {
            // null comes back if the query throws.
            temp = mDbManager.findAll(ChatGroup.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void delGroup(String groudId) {
        try {
            mDbManager.deleteById(ChatGroup.class, groudId);//根据id删除
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delAllGroup() {
        try {
            mDbManager.delete(ChatGroup.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
