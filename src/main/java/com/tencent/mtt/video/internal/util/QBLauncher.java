/*
 * Builds ACTION_VIEW intents aimed only at the browser package and starts them, dropping any
 * failure to start.
 */
package com.tencent.mtt.video.internal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens URLs in the installed browser app. */
public class QBLauncher {
	public static void openInQBWithPosition(String url, String data, String title, Context context, int from,
			int screenMode, int posId) {
		Intent intent = buildIntent(url, data, title, from, screenMode);
		// The same intent as openInQB, plus the PosID extra.
		intent.putExtra("PosID", posId);
		start(context, intent);
	}

	public static void openInQB(String url, String data, String title, Context context, int from, int screenMode) {
		start(context, buildIntent(url, data, title, from, screenMode));
	}

	/** The page URL (url, else webUrl) with the video id, source and whether it is for a fresh install. */
	public static String buildVideoUrl(long vid, int source, String url, String webUrl, boolean install) {
		// An empty url falls back to webUrl, and a null webUrl to an empty base.
		String base = !TextUtils.isEmpty(url) ? url : (webUrl == null ? "" : webUrl);
		// Example: a base of page?x=1 with vid 5, source 2 and install false becomes
		// page?x=1&vid=5&source=2&install=0.
		return Uri.parse(base).buildUpon().appendQueryParameter("vid", String.valueOf(vid))
				.appendQueryParameter("source", String.valueOf(source))
				.appendQueryParameter("install", install ? "1" : "0").build().toString();
	}

	private static Intent buildIntent(String url, String data, String title, int from, int screenMode) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
		// Restricts the intent to the browser package; if it is not installed, startActivity
		// throws and start swallows the error.
		intent.setPackage(AppUtils.BROWSER_PACKAGE);
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", data);
		intent.putExtra("title", title);
		intent.putExtra("from", from);
		intent.putExtra("screenMode", screenMode);
		return intent;
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// the browser app went away or refuses the URL: nothing to open
		}
	}
}
