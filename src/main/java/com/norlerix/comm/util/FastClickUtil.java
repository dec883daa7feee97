/*
 * Reports a click as a repeat when it comes within 1000 ms of the last accepted click. Rejected
 * clicks leave the stored time unchanged, and that time is shared by all callers.
 */
package com.norlerix.comm.util;

public class FastClickUtil {
	private static long lastClickTime;

	/**
	 * 两次点击间隔小于1000毫秒时视为重复点击，返回true
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (lastClickTime > 0 && time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
