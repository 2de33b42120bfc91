/*
 * Checks whether the browser app is installed and reads the preload setting.
 */
package com.tencent.mtt.video.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mtt.video.internal.engine.VideoSettings;

public class AppUtils {
	/** Package of the browser app that the promos and "open in browser" buttons point at. */
	public static final String BROWSER_PACKAGE = "com.tencent.mtt";

	public static boolean isQBInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// turned into false.
			context.getPackageManager().getPackageInfo(BROWSER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Page preloading before sharing, a player setting. */
	public static boolean isPreloadEnabled(Context context) {
		// Reads the shared VideoSettings instance.
		return VideoSettings.getInstance().isPreloadEnabled();
	}
}
