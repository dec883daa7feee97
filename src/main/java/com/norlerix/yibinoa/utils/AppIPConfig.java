/*
 * Picks the server addresses from the build type and from Tools.getConfig(). Only a debug build
 * with config 0 uses the test servers. Release builds, and any other config value, get the
 * production host.
 */
package com.norlerix.yibinoa.utils;

import com.blankj.utilcode.util.AppUtils;

public class AppIPConfig {

	private static boolean isTestConfig() {
		return (Tools.getConfig() == 0) ? true : false;
	}
public static String getApiHost() {
	if (!AppUtils.isAppDebug()) {
		return "http://oa.example:8080/";
	}
	else{
		if (Tools.getConfig() != 0) {
			return "http://oa.example:8080/";
		}else {
			return "http://203.0.113.10:8080/";
		}
	}
}

	/**
	 * 应急事件接口地址，随服务器配置切换
	 */
	public static String getEventHost() {
		if (AppUtils.isAppDebug() && isTestConfig()) {
			return "http://203.0.113.10:801/Interface/AppHandler.ashx?";
		}
		return getApiHost() + "Interface/AppHandler.ashx?";
	}

	/**
	 * 返回版本头
	 * @return
	 */
	public static String getVersionPrefix(){
		// Unlike the host getters, this ignores the build type, so config 0 yields the
		// test-version label even in a release build.
		if(Tools.getConfig() != 0){
			return "";
		}else{
			return "测试版";
		}
	}
}
