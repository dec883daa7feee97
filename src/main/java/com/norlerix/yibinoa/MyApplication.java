/*
 * Holds process-wide state for the app: it initializes Bugly crash reporting, JPush and a local
 * crash handler at startup, reads the package version, and publishes itself through a static
 * instance. Screens share a user token, a business server address and two lists of chosen people
 * through its getters and setters. It also keeps its own list of open activities, which
 * addActivity and deleteActivity maintain and exit finishes all at once. getInstance returns null
 * until onCreate has run.
 */
package com.norlerix.yibinoa;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.norlerix.yibinoa.model.ChoosePersonBean;
import com.norlerix.yibinoa.utils.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局公共配置类
 *
 */
public class MyApplication extends MultiDexApplication {

	private static final String VALUE = "";

	//程序实例
	public static MyApplication INSTANCE = null;
	//应用版本信息
	public PackageInfo appInfo;
	//应用版本号
	public int versionCode;
	//应用版本名称
	public String versionName;

	// 用户Token
	private String Token;

	// 业务服务器网络地址
	private String businessIP;

	//选中人员
	private List<ChoosePersonBean> mSelecet;
	//选中经办人
	private List<ChoosePersonBean> mTransactorSelecet;

	/**
	 * activity列表
	 */
	private ArrayList<Activity> activities;

	public String getBusinessIP() {
		return businessIP;
	}

	public void setBusinessIP(String businessIP) {
		this.businessIP = businessIP;
	}

	/**
	 * INSTANCE and both selection lists are set here, so getmSelecet and getmTransactorSelecet
	 * return empty lists rather than null unless a setter later passes null.
	 */
	public void onCreate() {

		super.onCreate();
		Utils.init(this);
		// 初始化Bugly
		initBugly();
		INSTANCE = this;
		mSelecet = new ArrayList<>();
		mTransactorSelecet=new ArrayList<>();

		// 获取版本信息
		getAppVersion();

		JPushInterface.init(this);
		// 本地化错误日志信息
		CrashHandler.getInstance().init(this);
	}

	/**
	 * 初始化Bugly
	 */
	private void initBugly() {
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", AppUtils.isAppDebug()); // 初始化SDK
	}

	/**
	 * 获取应用版本号
	 */
	private void getAppVersion() {
		// If the package lookup fails, the stack trace is only printed: appInfo and versionName
		// stay null and versionCode stays 0.
		try {
			// 获取应用程序版本号(信息)
			appInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = appInfo.versionName;
			versionCode = appInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 单例模式实例化
	 */
	public static MyApplication getInstance() {
		return INSTANCE;
	}

	/**
	 * 将activity保存到列表
	 */
	public void addActivity(Activity ac) {
		// The list is created on first use, and an activity already in it (same object) is not
		// added twice.
		if (activities == null)
			activities = new ArrayList<>();
		for (Activity activity : activities) {
			if (ac == activity)
				return;
		}
		activities.add(ac);
	}

	/**
	 * 将activity 中从列表删除
	 */
	public void deleteActivity(Activity ac) {
		if (activities != null && activities.size() > 0)
			for (Activity activity : activities) {
				// The loop stops right after the removal, so the ArrayList iterator is never
				// advanced over a changed list.
				if (activity == ac) {
					activities.remove(activity);
					break;
				}
			}

	}

	/**
	 * Finishes every non-null activity and empties the list. If the list was never created, the
	 * exception is caught, and the finally block still ends the process when isKillProcess is
	 * true, so the process is killed on either path.
	 */
	public void exit(boolean isKillProcess) {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
			activities.clear();
			// 退出App时是否直接杀死进程
			if (isKillProcess) {
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 退出App时是否直接杀死进程
			if (isKillProcess) {
				System.exit(0);
			}
		}
	}

	/**
	 * Returns false when context is null or when no network is active; otherwise it returns the
	 * active network's isAvailable().
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	/**
	 * The getters return the stored lists themselves, so a caller's changes are seen by every
	 * other caller.
	 */
	public List<ChoosePersonBean> getmSelecet() {
		return mSelecet;
	}

	public void setmSelecet(List<ChoosePersonBean> mSelecet) {
		this.mSelecet = mSelecet;
	}

	public List<ChoosePersonBean> getmTransactorSelecet() {
		return mTransactorSelecet;
	}

	public void setmTransactorSelecet(List<ChoosePersonBean> mTransactorSelecet) {
		this.mTransactorSelecet = mTransactorSelecet;
	}
}
