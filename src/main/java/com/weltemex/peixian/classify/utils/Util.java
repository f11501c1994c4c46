/*
 * Converts dp to pixels by the display density; e.g. 10 dp at density 1.75 gives 17.5, which the
 * +0.5 and the int cast turn into 18.
 */
package com.weltemex.peixian.classify.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Util {

	/**
	 * dp 转 px，按屏幕密度四舍五入
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
