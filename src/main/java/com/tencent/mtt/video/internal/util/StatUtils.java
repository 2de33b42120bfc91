/*
 * Helpers for stat key suffixes and for immersive system UI.
 */
package com.tencent.mtt.video.internal.util;

import android.view.View;

public class StatUtils {
	/** Suffix appended to a stat key for the screen mode: "_1" landscape, "_2" portrait, "_3" small window. */
	public static String getScreenModeSuffix(int screenMode) {
		switch (screenMode) {
		case 102:
		case 105:
			return "_1";
		case 104:
			return "_2";
		case 103:
			return "_3";
		default:
			// Any other mode, for example 101, gets _0.
			return "_0";
		}
	}

	/** No simple (reduced) mode exists in this module. */
	public static boolean isSimpleMode() {
		return false;
	}

	/** Hides the status and navigation bars, letting them come back for a swipe. */
	public static void hideSystemUi(View decor) {
		if (decor != null) {
			// The LAYOUT flags lay the content out as if the bars were hidden, so it does not jump
			// when a swipe brings them back.
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
