// Stand-in for the host library's screen measuring helper: reads the display metrics.
package com.tencent.common.utils;

import android.content.Context;

public class GdiMeasureImpl {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
