package im.norlerix.com.imlib.db;

import android.content.Context;
import android.os.Build;

import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.utils.FileForAndroid7;
import im.norlerix.com.imlib.utils.IMTools;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Every DAO shares one DbManager through this class. The database file is per user, named DB_NAME
 * followed by the user id.
 */
public class DbClient {
    public static final String DB_NAME = "im_db";
    public static final int DB_VERSION = 6;
    static DbManager mDbManager;
    static DbManager.DaoConfig daoConfig;
    private static Context mContext;

    public static DbManager.DaoConfig getDaoConfig() {
        try {
            File file = new File(IMTools.getPrivateDbPath());
            String dbName = DB_NAME + IMTools.getUserId();
            // Built only once. Later calls reuse this config even if IMTools.getUserId() has
            // changed, until closeDB() clears it.
            if (daoConfig == null) {
                daoConfig = new DbManager.DaoConfig()
                        .setDbName(dbName)
                        .setDbVersion(DB_VERSION)
                        .setAllowTransaction(true)
                        .setDbOpenListener(new DbManager.DbOpenListener() {
                            @Override
                            public void onDbOpened(DbManager db) {
                                // 开启WAL
                                db.getDatabase().enableWriteAheadLogging();
                            }
                        })
                        .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                // oldVersion is not checked, so every column is attempted on every
                                // upgrade. Each addColumn is tried on its own, so one that throws
                                // does not skip the rest. Append new columns at the end.
                                addColumnQuietly(db, User.class, "filid");
                                addColumnQuietly(db, User.class, "userTag");
                                addColumnQuietly(db, User.class, "sort");

                                addColumnQuietly(db, Organization.class, "sort");
                            }
                        });
                // The private db folder is the app's own cache path, so no content URI is needed.
                daoConfig.setDbDir(file);
            }
        } catch (Exception e) {

        }
        return daoConfig;
    }

    private static void addColumnQuietly(DbManager db, Class<?> entityType, String column) {
        try {
            db.addColumn(entityType, column);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static DbManager getDbManager(Context context) {
        mContext = context;
        if (mDbManager == null) {
            mDbManager = x.getDb(getDaoConfig());
        }
        return mDbManager;
    }

    /**
     * Closes the open database and drops the cached references. The next getDbManager rebuilds
     * both, using the then-current user id.
     */
    public static void closeDB(){
        if (mDbManager!=null){
            try {
                mDbManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDbManager = null;
        }
        if (daoConfig!=null){
            daoConfig=null;
        }

    }

}
