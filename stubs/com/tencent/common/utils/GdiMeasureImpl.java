// Stand-in for the host library's screen measuring helper: hands on to the player's ScreenUtils.
package com.tencent.common.utils;

import android.content.Context;

import com.tencent.mtt.video.internal.util.ScreenUtils;

public class GdiMeasureImpl {
	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtils.getScreenHeight(context);
	}
}
