// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): opens the app's SQLite database named by
// DaoConfig (android.database.sqlite underneath).
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
        this.database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        // On a version change this stub only stores the new version, whereas xUtils 2 calls the
        // DaoConfig's upgrade listener, or drops the tables when none is set.
        if (database.getVersion() != config.getDbVersion()) {
            database.setVersion(config.getDbVersion());
        }
    }

    /**
     * One instance per database name, shared by later calls.
     */
    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dbUtils = INSTANCES.get(daoConfig.getDbName());
        if (dbUtils == null) {
            dbUtils = new DbUtils(daoConfig);
            INSTANCES.put(daoConfig.getDbName(), dbUtils);
        }
        return dbUtils;
    }

    public DbUtils configDebug(boolean debug) {
        // In this stub debug only logs the name and version once, whereas xUtils 2 keeps the flag
        // and logs the SQL it runs.
        if (debug) {
            Log.d("DbUtils", "database " + daoConfig.getDbName() + " version " + database.getVersion());
        }
        return this;
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
