/*
 * Stores and queries contacts in the local database through the xUtils DbManager that DbClient
 * supplies: users, organizations, user-to-organization relation rows, phone and email contact
 * ways, and per-user "common contact" pairs. Writes that save a user go through saveUserInfo,
 * which writes the user row, builds its relation row with getUserToOrg and replaces its contact
 * ways through getContactWayList. Reads join tb_user with tb_usertoorg, turn each row into a User
 * with getUserByDBModel and then attach phones and emails with getContactWay. A DbException is
 * printed and swallowed, so callers get null, an empty list, "", zero or false instead of an
 * error.
 */
package im.norlerix.com.imlib.db.dao;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import im.norlerix.com.imlib.db.DbClient;
import im.norlerix.com.imlib.db.bean.CommonContact;
import im.norlerix.com.imlib.db.bean.ContactWay;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.bean.UserToOrg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * Description:
 * 用户信息逻辑数据处理层
 */
public class UserInfoDao {

    /**
     * Every query and write in this class goes through this manager; getInstance compares it with
     * DbClient's current manager to decide whether the cached instance is stale.
     */
    private DbManager mDbManager;
    /**
     * Shared instance handed out by getInstance and replaced whenever the database manager
     * changes.
     */
    private static UserInfoDao mUserInfoDao = null;

    /**
     * The instance is created from the application returned by Utils.getApp, and again after
     * DbClient.closeDB so that it uses the current user's database.
     */
    public static UserInfoDao getInstance() {
        // The check is by reference, so any new DbManager object from DbClient makes getInstance
        // build a fresh DAO instead of reusing one bound to the old database.
        if (mUserInfoDao == null || mUserInfoDao.mDbManager != DbClient.getDbManager(Utils.getApp())) {
            mUserInfoDao = new UserInfoDao(Utils.getApp());
        }
        return mUserInfoDao;
    }

    /**
     * The application context is used, so the manager does not hold on to an Activity passed in
     * here.
     */
    public UserInfoDao(Context context) {
        mDbManager = DbClient.getDbManager(context.getApplicationContext());
    }

    /**
     * Replaces the whole contact set: relations, users and organizations are cleared before the
     * new lists are written.
     */
    public void updateAllContact(List<User> user, List<Organization> organization) {
        try {
            // A DbException on any delete skips the remaining deletes and the re-save, so the
            // tables can be left partly cleared.
            mDbManager.delete(UserToOrg.class);
            mDbManager.delete(User.class);
            mDbManager.delete(Organization.class);

            updateContact(user, organization);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list leaves the stored organizations untouched; otherwise the whole table is
     * cleared and replaced, not merged.
     */
    public void updateOrg(List<Organization> organization) {
        if (organization == null || organization.size() == 0) {
            return;
        }
        delAllOrg();
        saveOrg(organization);
    }

    /**
     * Users are saved or updated without clearing first, so stored users missing from the list are
     * kept.
     */
    public void updateUsers(List<User> user) {
        if (user == null || user.size() == 0) {
            return;
        }
        saveUsers(user);
    }

    public void updateContact(List<User> user, List<Organization> organization) {
        // Organizations are written before users.
        updateOrg(organization);
        updateUsers(user);
    }

    /**
     * 保存用户列表
     *
     * @param list
     */
    private void saveUsers(List<User> list) {
        // Returns early on a null or empty list, the same guard saveUserInfo's callers in this
        // class rely on.
        if (list == null || list.size() == 0) {
            return;
        }
        saveUserInfo(list);
    }

    /**
     * 保存用户列表
     */
    private void saveUsers2(List<User> list ) {
        // Unlike saveUsers, this saves one user at a time through saveUserInfo(User), so deleted
        // users are removed only if they already exist locally.
        if (list == null || list.size() == 0) {
            return;
        }
        for (User tempUserInfo : list) {
            saveUserInfo(tempUserInfo);
        }
    }

    /**
     * 保存用户
     *
     * @param list
     */
    public void saveUserInfo(List<User> list) {
        // Batch save that changes the caller's list: users flagged as deleted are removed from it,
        // and the rest get a default tag, a relation row and fresh contact ways before the three
        // batch writes.
        try {
            List<UserToOrg> relations = new ArrayList<>();
            List<ContactWay> contactWays = new ArrayList<>();
            Iterator<User> it = list.iterator();
            while (it.hasNext()) {
                User user = it.next();
                try {
                    // A deleted user is removed through the iterator so the batch save below skips
                    // it; its user row, relation row and contact ways are then deleted.
                    if (user.getIsDeleted() == 1) {
                        //如果是删除状态则删除数据
                        it.remove();
                        delUserById(user.getUserId());
                        delContactWay(user);
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the deleted flag throws, the user stays in the list and is still
                    // written by saveOrUpdate(list), but gets no relation row or contact ways.
                    continue;
                }
                // A tag of 0 becomes 2, so such users pass the userTag = 2 filter in
                // getUserListByOrgById(orgId, false).
                if (user.getUserTag() == 0) {
                    user.setUserTag(2);
                }
                relations.add(getUserToOrg(user));
                // getContactWayList deletes this user's stored contact ways as it runs, so the old
                // ones are replaced rather than appended.
                contactWays.addAll(getContactWayList(user));
            }
            // Users, then relations, then contact ways; a DbException in one write skips the later
            // ones.
            mDbManager.saveOrUpdate(list);
            mDbManager.saveOrUpdate(relations);
            mDbManager.saveBindingId(contactWays);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-user save with the same steps as the batch version; a deleted user is only removed
     * when isExist finds it.
     */
    public void saveUserInfo(User user) {
        try {
            if (user.getIsDeleted() == 1) {
                //如果该用户本地已经存在则删除
                if (isExist(user)) {
                    // Deletion goes by userId even when isExist matched the user by businessId.
                    delUserById(user.getUserId());
                    delContactWay(user);
                }
                return;
            }
            if (user.getUserTag() == 0) {
                user.setUserTag(2);
            }
            mDbManager.saveOrUpdate(user);
            mDbManager.saveOrUpdate(getUserToOrg(user));
            // Writes the same three kinds of rows as the batch version: user, relation, contact
            // ways.
            mDbManager.saveBindingId(getContactWayList(user)); //存入联系方式
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改用户信息
     *
     * @param user
     */
    public void updateUserInfo(User user) {
        try {
            // Only the user row is written; relation and contact-way rows stay as they were.
            mDbManager.update(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户是否存在
     *
     * @param user
     */
    public boolean isExist(User user) {
        // True when the userId is found or the businessId is found in the relation table; both
        // lookups use an inner join, so a user row without a relation row counts as absent.
        return getUserInfo(user.getUserId()) != null || getUserInfoByBusId(user.getBusinessId()) != null;
    }

    /**
     * Returns null for an empty businessId, when no joined row matches, or after a DbException;
     * otherwise the first match with its phones and emails.
     */
    public User getUserInfoByBusId(String businessId) {
        if (StringUtils.isEmpty(businessId)) {
            return null;
        }
        User user = null;
        try {
            // Because getUserToOrg falls back to the userId, a user saved without a businessId can
            // be found here by its userId.
            SqlInfo sqlInfo = new SqlInfo("select * from tb_user,tb_usertoorg " +
                    "where tb_user.userId = tb_usertoorg.userId and tb_usertoorg.businessId = ?");
            sqlInfo.addBindArg(new KeyValue("businessId", businessId));
            DbModel userModel = mDbManager.findDbModelFirst(sqlInfo);
            if (userModel == null) {
                return null;
            }
            user = getUserByDBModel(userModel);
            if (user != null) {
                // 查询联系方式
                user = getContactWay(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @return
     */
    public User getUserInfo(String userId) {
        // Returns null for an empty id, when no joined row matches, or after a DbException.
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        User user = null;
        try {
            SqlInfo sqlInfo = new SqlInfo("select * from tb_user,tb_usertoorg " +
                    "where tb_user.userId = tb_usertoorg.userId and tb_user.userId = ?");
            sqlInfo.addBindArg(new KeyValue("userId", userId));
            DbModel userModel = mDbManager.findDbModelFirst(sqlInfo);

            // A missing row gives a null model, which getUserByDBModel turns into null, so no
            // separate check is needed here.
            user = getUserByDBModel(userModel);
            if (user != null) {
                // 查询联系方式
                user = getContactWay(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * 获取用户头像地址
     *
     * @param userId
     * @return
     */
    public String getUserAvatar(String userId) {
        User userInfo = getUserInfo(userId);
        // "" instead of null when the user is not found.
        return userInfo == null ? "" : userInfo.getPortrait();
    }

    /**
     * 获取用户姓名
     *
     * @param userId
     * @return
     */
    public String getUserName(String userId) {
        User userInfo = getUserInfo(userId);
        // "" instead of null when the user is not found.
        return userInfo == null ? "" : userInfo.getName();
    }


    /**
     * Builds the relation row from the user; for example, a user with userId "u1" and an empty
     * businessId gets a relation whose businessId is "u1".
     */
    public UserToOrg getUserToOrg(User user) {
        UserToOrg relation = new UserToOrg();
        if (StringUtils.isEmpty(user.getBusinessId())) {
            // 无businessId则将userId赋值给businessId
            relation.setBusinessId(user.getUserId());
        } else {
            relation.setBusinessId(user.getBusinessId());
        }
        relation.setOrgId(user.getOrgId());
        relation.setUserId(user.getUserId());
        return relation;
    }

    public List<ContactWay> getContactWayList(User user) {
        List<ContactWay> contactWays = new ArrayList<>();
        // Side effect: the user's stored contact ways are deleted now, so the returned list must
        // be saved afterwards or the user is left with none.
        delContactWay(user);
        if (user.getTels() != null) {
            for (ContactWay tel : user.getTels()) {
                // Every phone entry gets the userId, but only those with a non-empty number are
                // kept.
                tel.setUserId(user.getUserId());
                if (!StringUtils.isEmpty(tel.getNum())) {
                    contactWays.add(tel);
                }
            }
        }
        if (user.getEmails() != null) {
            for (String email : user.getEmails()) {
                if (!StringUtils.isEmpty(email)) {
                    // 类型3为邮箱
                    contactWays.add(new ContactWay(user.getUserId(), email, 3));
                }
            }
        }
        return contactWays;
    }

    private void delContactWay(User user) {
        try {
            // Removes every contact way of the user, phones and emails alike.
            mDbManager.delete(ContactWay.class, WhereBuilder.b("userId", "=", user.getUserId()));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private User getContactWay(User user) {
        // Phones are the rows with a type other than 3 and emails the rows of type 3; either field
        // can be set to null if its query fails.
        user.setTels(getContactTelsByUser(user.getUserId()));
        user.setEmails(getContactEmailByUser(user.getUserId()));
        return user;
    }

    /**
     * 更新用户头像
     *
     * @param userId
     * @param avatar
     */
    public void updateUserAvatar(String userId, String avatar) {
        // Loads the user through the joined query, so nothing is updated when the user or its
        // relation row is missing.
        User userInfo = getUserInfo(userId);
        if (userInfo != null) {
            userInfo.setPortrait(avatar);
            try {
                // Only the portrait column is written.
                mDbManager.update(userInfo, "portrait");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据组织ID查询组织成员
     *
     * @param orgId
     * @return
     */
    public List<User> getUserListByOrgById(String orgId) {
        // Returns users of every tag.
        return getUserListByOrgById(orgId, true);
    }

    /**
     * 根绝组织获取人员
     *
     * @param orgId      组织ID
     * @param includeAll true：全部 false：仅userTag为2的人员
     * @return
     */
    public List<User> getUserListByOrgById(String orgId, boolean includeAll) {
        // Users of one organization ordered by tb_user.sort; when includeAll is false, only
        // userTag 2 is kept.
        List<User> userInfos = new ArrayList<>();
        try {
            List<DbModel> dbModels;
            String sql = null;
            if (includeAll) {
                sql = "select * from tb_user,tb_usertoorg " +
                        "where tb_user.userId = tb_usertoorg.userId and tb_usertoorg.orgId = ?" + " order by tb_user.sort";
            } else {
                sql = "select * from tb_user,tb_usertoorg " +
                        "where tb_user.userId = tb_usertoorg.userId and userTag = 2 and tb_usertoorg.orgId = ?" + " order by tb_user.sort";
            }
            SqlInfo sqlInfo = new SqlInfo(sql);
            // String.valueOf turns a null orgId into the text "null".
            sqlInfo.addBindArg(new KeyValue("orgId", String.valueOf(orgId)));
            dbModels = mDbManager.findDbModelAll(sqlInfo);
            User user;
            for (DbModel dbModel : dbModels) {
                user = getUserByDBModel(dbModel);
                if (user != null) {
                    user = getContactWay(user);
                    userInfos.add(user);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfos;
    }

    /**
     * 根据关键字搜索联系人user
     *
     * @param key
     * @return
     */
    public List<User> getUserByKey(String key) {
        // An empty filid leaves the filid condition out.
        return getUserByKey(key, "");
    }

    /**
     * 根据关键字搜索联系人user
     *
     * @param key
     * @return
     */
    public List<User> getUserByKey(String key, String filid) {
        return getUserByKey(key, filid, 0);
    }

    /**
     * 根据关键字搜索联系人user
     *
     * @param key
     * @return
     */
    public List<User> getUserByKey(String key, int userTag) {
        return getUserByKey(key, "", userTag);
    }

    /**
     * 根据关键字搜索联系人user
     *
     * @param key
     * @return
     */
    public List<User> getUserByKey(String key, String filid, int userTag) {
        // userTag 0 means no tag filter, and an empty filid means no filid filter, giving four
        // query forms; for example userTag 2 puts tb_user.userTag = '2' into the SQL.
        List<User> userInfos = new ArrayList<>();
        try {
            List<DbModel> dbModels;
            String sql = null;
            boolean hasFilid = !StringUtils.isEmpty(filid);
            if (userTag == 0) {
                if (!hasFilid) {
                    sql = "select * from tb_user,tb_usertoorg " +
                            "where " + "name like ? and tb_user.userId = tb_usertoorg.userId " + " order by tb_user.sort";
                } else {
                    sql = "select * from tb_user,tb_usertoorg " +
                            "where " + "name like ? and tb_user.filid = ? and tb_user.userId = tb_usertoorg.userId " + " order by tb_user.sort";
                }

            } else {
                if (!hasFilid) {
                    sql = "select * from tb_user,tb_usertoorg " +
                            "where " + "name like ? and tb_user.userId = tb_usertoorg.userId and tb_user.userTag = '" + userTag + "'" + " order by tb_user.sort";
                } else {
                    sql = "select * from tb_user,tb_usertoorg " +
                            "where " + "name like ? and tb_user.filid = ? and tb_user.userId = tb_usertoorg.userId and tb_user.userTag = '" + userTag + "'" + " order by tb_user.sort";
                }
            }
            SqlInfo sqlInfo = new SqlInfo(sql);
            // Arguments are bound in placeholder order, name first and filid second; the key is
            // wrapped for a substring match, so "li" becomes "%li%".
            sqlInfo.addBindArg(new KeyValue("name", "%" + key + "%"));
            if (hasFilid) {
                sqlInfo.addBindArg(new KeyValue("filid", filid));
            }
            dbModels = mDbManager.findDbModelAll(sqlInfo);
            for (DbModel dbModel : dbModels) {
                // The model is never null here, so getUserByDBModel returns a User for each row.
                userInfos.add(getContactWay(getUserByDBModel(dbModel)));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfos;
    }

    /**
     * 将数据库中的值转换成User实体
     *
     * @param dbModel
     * @return
     */
    private User getUserByDBModel(DbModel dbModel) {
        // Copies the joined row's columns into a new User; if a read throws, the fields read
        // before it stay set and the partly filled user is still returned.
        if (dbModel == null) {
            return null;
        }
        User user = new User();
        try {
            user.setLoginName(dbModel.getString("loginName"));
            user.setBusinessId(dbModel.getString("businessId"));
            user.setUserId(dbModel.getString("userId"));
            user.setOrgId(dbModel.getString("orgId"));
            user.setPortrait(dbModel.getString("portrait"));
            user.setName(dbModel.getString("name"));
            user.setSex(dbModel.getString("sex"));
            user.setUserTag(dbModel.getInt("userTag"));
            user.setFilid(dbModel.getString("filid"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }


    /**
     * 根据关键字模糊查询组织
     *
     * @param key
     * @return
     */
    public List<Organization> getOrgByKey(String key) {
        // An empty key returns all organizations; otherwise a substring match on orgName; both are
        // ordered by sort, and the result is an empty list after a DbException.
        List<Organization> orgList = new ArrayList<>();
        try {
            if (StringUtils.isEmpty(key)) {
                orgList = mDbManager.selector(Organization.class).orderBy("sort").findAll();
            } else {
                orgList = mDbManager.selector(Organization.class).where("orgName", "like", "%" + key + "%").orderBy("sort").findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgList;
    }


    /**
     * Number of user rows; 0 after a DbException, the same as an empty table.
     */
    public long checkContacts() {
        long count = 0;
        try {
            count = mDbManager.selector(User.class).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Number of organization rows; 0 after a DbException.
     */
    public long checkOrgCount() {
        long count = 0;
        try {
            count = mDbManager.selector(Organization.class).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查找数据库中所有的联系人信息
     *
     * @return
     */
    public List<User> findAllUser() {
        // A null filid means no filid filter.
        return findAllUser(null);
    }

    /**
     * 查找数据库中所有的联系人信息
     *
     * @return
     */
    public List<User> findAllUser(String filid) {
        // Users without a relation row are left out because of the inner join; results are ordered
        // by tb_user.sort.
        List<User> userInfos = new ArrayList<>();
        try {
            List<DbModel> dbModels;
            String sql = null;
            SqlInfo sqlInfo;

            if (StringUtils.isEmpty(filid)) {
                sql = "select * from tb_user,tb_usertoorg where tb_user.userId = tb_usertoorg.userId" + " order by tb_user.sort";
                sqlInfo = new SqlInfo(sql);
            } else {
                sql = "select * from tb_user,tb_usertoorg where tb_user.filid = ? and tb_user.userId = tb_usertoorg.userId" + " order by tb_user.sort";
                sqlInfo = new SqlInfo(sql);
                sqlInfo.addBindArg(new KeyValue("filid", filid));
            }
            dbModels = mDbManager.findDbModelAll(sqlInfo);
            User user;
            for (DbModel dbModel : dbModels) {
                user = getUserByDBModel(dbModel);
                if (user != null) {
                    user = getContactWay(user);
                    userInfos.add(user);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfos;
    }

    /**
     * 清空数据库用户表
     */
    public void delAllUser() {
        // Clears users and contact ways; relation and organization rows are kept.
        try {
            mDbManager.delete(User.class);
            mDbManager.delete(ContactWay.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定user
     *
     * @param userId
     */
    public void delUserById(String userId) {
        // Deletes the user row, then its relation rows; contact ways are removed separately
        // through delContactWay by the callers in this class.
        try {
            String sql1 = "delete from tb_user where  tb_user.userId = ?";
            SqlInfo sqlInfo1 = new SqlInfo(sql1);
            sqlInfo1.addBindArg(new KeyValue("userId", String.valueOf(userId)));
            mDbManager.executeUpdateDelete(sqlInfo1);
            String sql2 = "delete from tb_usertoorg where  tb_usertoorg.userId = ?";
            SqlInfo sqlInfo2 = new SqlInfo(sql2);
            sqlInfo2.addBindArg(new KeyValue("userId", String.valueOf(userId)));
            mDbManager.executeUpdateDelete(sqlInfo2);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存组织列表
     *
     * @param list
     */
    private void saveOrg(List<Organization> list) {
        // Saves or updates each organization; a null or empty list writes nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            mDbManager.saveOrUpdate(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * First organization with this orgId, or null when none matches or after a DbException.
     */
    public Organization getOrgById(String orgId) {
        Organization org = null;
        try {
            org = mDbManager.selector(Organization.class).where("orgId", "=", orgId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return org;
    }

    /**
     * 获取所有组织列表信息
     */
    public List<Organization> getOrgList() {
        // Returns null after a DbException, unlike getOrgByKey, which returns an empty list.
        List<Organization> orgList = null;
        try {
            orgList = mDbManager.selector(Organization.class).orderBy("sort").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgList;
    }

    /**
     * Direct children only, meaning organizations whose pOrgId equals the argument, ordered by
     * sort.
     */
    public List<Organization> getChildOrgById(String pOrgId) {
        List<Organization> orgList = null;
        try {
            orgList = mDbManager.selector(Organization.class).where("pOrgId", "=", pOrgId).orderBy("sort").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return orgList;
    }

    /**
     * 根据组织ID查询组织名称
     *
     * @param orgId
     */
    public String getOrgNameById(String orgId) {
        Organization org = getOrgById(orgId);
        // "" when the organization is not found.
        return org == null ? "" : org.getOrgName();
    }

    /**
     * 清空组织列表
     */
    public void delAllOrg() {
        // Relation rows pointing at the removed organizations are kept.
        try {
            mDbManager.delete(Organization.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * All contact ways of a user, of every type; null after a DbException.
     */
    public List<ContactWay> getContactWayByUser(String userId) {
        try {
            return mDbManager.selector(ContactWay.class).where("userId", "=", userId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ContactWay> getContactTelsByUser(String userId) {
        try {
            // The type is compared as the string "3"; every other type counts as a phone.
            return mDbManager.selector(ContactWay.class).where("userId", "=", userId)
                    .and("type", "!=", "3").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty list when the user has no emails; null after a DbException.
     */
    public List<String> getContactEmailByUser(String userId) {
        try {
            List<String> emails = new ArrayList<>();
            List<ContactWay> mayList = mDbManager.selector(ContactWay.class).where("userId", "=", userId)
                    .and("type", "=", "3").findAll();
            if (mayList != null) {
                for (ContactWay emailWay : mayList) {
                    emails.add(emailWay.getNum());
                }
            }
            return emails;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addCommon(String userId, String contactId) {
        // Stores the pair of userId and contactId as one common-contact row.
        CommonContact common = new CommonContact();
        common.setUserId(userId);
        common.setContactId(contactId);
        try {
            mDbManager.saveOrUpdate(common);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void delCommon(String userId, String contactId) {
        try {
            // Removes only the row that matches both userId and contactId.
            mDbManager.delete(CommonContact.class, WhereBuilder.b("userId", "=", userId)
                    .and("contactId", "=", contactId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves each stored contact through getUserInfo, called twice per contact; contacts with no
     * joined user row, or whose lookup throws, are skipped without a message.
     */
    public List<User> getAllCommonByUser(String userId) {
        List<User> users = new ArrayList<>();
        try {
            List<CommonContact> common = mDbManager.selector(CommonContact.class).where("userId", "=", userId).findAll();
            if (common != null) {
                for (CommonContact contact : common) {
                    try {
                        if (getUserInfo(contact.getContactId()) != null) {
                            users.add(getUserInfo(contact.getContactId()));
                        }
                    } catch (Exception e) {

                    }

                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * True when at least one row matches the pair; false after a DbException.
     */
    public boolean isCommon(String userId, String contactId) {
        try {
            if (mDbManager.selector(CommonContact.class).where("userId", "=", userId)
                    .and("contactId", "=", contactId).count() != 0) {
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delAllCommonByUser(String userId) {
        try {
            // Removes all common-contact rows owned by this userId.
            mDbManager.delete(CommonContact.class, WhereBuilder.b("userId", "=", userId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户ID查询该用户所属的组织名称
     *
     * @param userId
     * @return
     */
    public String getOrgNameByUserId(String userId) {
        // Takes two lookups, user then organization; "" when either one is not found.
        User res = getUserInfo(userId);
        return res == null ? "" : getOrgNameById(res.getOrgId());
    }

}
