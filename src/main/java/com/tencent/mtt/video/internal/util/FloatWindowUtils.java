/*
 * Checks the overlay permission that a floating window needs.
 */
package com.tencent.mtt.video.internal.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowUtils {
	/** Whether the app may draw over other apps (always granted before API 23). */
	public static boolean canShowFloatWindow(Context context) {
		// Settings.canDrawOverlays exists only from API 23, so the version test comes first.
		return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
	}
}
