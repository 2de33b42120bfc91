/*
 * Wraps AppUtils.isQBInstalled so that UI code asks one question about the download bar; the
 * answer is exactly that check's result for the given Context.
 */
package com.tencent.mtt.video.internal.utils;

import android.content.Context;

import com.tencent.mtt.video.internal.util.AppUtils;

public class VideoUtils {
	/** The download bar promotes the browser app, so it stays hidden once that app is installed. */
	public static boolean shouldHideDownloadBar(Context context) {
		return AppUtils.isQBInstalled(context);
	}
}
