/*
 * Static reads of screen size, SDK level and accelerometer support.
 */
package com.tencent.mtt.video.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.mtt.video.internal.engine.VideoManager;

public class ScreenUtils {
	/** True when the device has no accelerometer, so it cannot report rotations. */
	public static boolean isRotationUnsupported() {
		Context context = VideoManager.getInstance().getAppContext();
		// Returns false when no app context is set, so rotation is then taken as supported.
		return context != null
				&& !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
	}

	public static int getScreenWidth(Context context) {
		// Taken from the current display metrics, so width and height swap when the orientation
		// changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
