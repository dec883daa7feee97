/*
 * Converts dp to pixels with the display density. Adding 0.5 before truncating rounds to nearest,
 * e.g. 3 dp at density 1.5 is 4.5 and gives 5.
 */
package com.norlerix.comm.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
