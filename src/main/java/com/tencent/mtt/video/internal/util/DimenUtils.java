/*
 * Pixel helpers for the system navigation bar and for dp conversion, read from platform resources.
 */
package com.tencent.mtt.video.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewConfiguration;

import com.tencent.mtt.video.internal.engine.VideoManager;

public class DimenUtils {
	/** The system's navigation bar height, 0 if the system names none. */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// Looks up the framework's own dimen by name; a missing id gives 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static boolean hasNavigationBar(Context context) {
		// A device with a permanent menu key counts as having no on-screen bar, even if the dimen
		// exists.
		return getNavigationBarHeight(context) > 0 && !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	public static int dp2px(int dp) {
		Context context = VideoManager.getInstance().getAppContext();
		// Falls back to the system resources when no app context is set yet.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		// Example: 3 dp at density 2.625 is 7.875, which rounds to 8 px.
		return Math.round(dp * res.getDisplayMetrics().density);
	}

	/** Width the navigation bar takes at the side: its height in landscape, else 0. */
	public static int getSideInset(Context context) {
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		return landscape ? getNavigationBarHeight(context) : 0;
	}
}
