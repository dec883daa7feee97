/*
 * Builds a new xUtils DbUtils handle for the local database yibinoa.db at schema version 3, with
 * debug logging on, each time it is called.
 */
package com.norlerix.yibinoa.app;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * 数据库调用工具类
 */
public class DbClient {
    /**
     * 获取数据库工具
     *
     * @param context
     * @return
     */
    public static DbUtils getDbUtils(Context context) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName("yibinoa.db");
        config.setDbVersion(3);
        DbUtils dbUtils = DbUtils.create(config);
        dbUtils.configDebug(true);
        return dbUtils;
    }
}
