/*
 * Builds a plain-text ACTION_SEND intent from the controller's video title and page URL and starts
 * it through the system chooser; onClick may preload the page first. Both constructors keep only
 * the context and controller.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;

import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.AppUtils;
import com.tencent.mtt.video.internal.util.UrlPreloader;

/**
 * Shares the video's title and page URL through the system chooser.
 */
public class ShareHelper {
	private final Context context;
	private final H5VideoMediaController controller;

	public ShareHelper(Context context, H5VideoMediaController controller, int from) {
		this.context = context;
		this.controller = controller;
	}

	public ShareHelper(Context context, H5VideoMediaController controller, VideoControlPanel panel, int width,
			int from) {
		this(context, controller, from);
	}

	/** The menu's share: the page is preloaded first when the setting allows it. */
	public void onClick(View view) {
		String webUrl = controller.getWebUrl();
		// Only http and https page URLs are preloaded, and only when the app setting allows it.
		if (AppUtils.isPreloadEnabled(context) && (URLUtil.isHttpsUrl(webUrl) || URLUtil.isHttpUrl(webUrl))) {
			UrlPreloader.preload(webUrl);
		}
		show();
	}

	public void show() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// trim removes the space left at either end when the title or the URL is empty.
		send.putExtra(Intent.EXTRA_TEXT, (controller.getVideoTitle() + " " + controller.getWebUrl()).trim());
		// The controller's activity is preferred; the stored context is the fallback.
		Context ctx = controller.getActivityContext() != null ? controller.getActivityContext() : context;
		Intent chooser = Intent.createChooser(send, VideoResources.getString("float_share_title"));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(chooser);
	}
}
