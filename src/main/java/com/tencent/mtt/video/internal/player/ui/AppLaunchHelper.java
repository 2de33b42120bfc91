/*
 * Reads openUrl and abilityType from the page's bundle and tries to open the URL right away from
 * the constructor; relaunch repeats that. open is shared with ControlsHelper. When the browser app
 * is installed it launches it directly; otherwise it packs the controller's current player state
 * into a bundle and hands it to PlayerManager.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mtt.video.internal.player.launch.PlayerManager;
import com.tencent.mtt.video.internal.util.AppUtils;
import com.tencent.mtt.video.internal.util.QBLauncher;

/**
 * Gets the browser app for a page's "openUrl": creating it starts the app download; relaunch opens the
 * URL in the app once it is installed, or starts the download again.
 */
public class AppLaunchHelper {
	private final H5VideoMediaController controller;
	private final String url;
	private final int abilityType;

	public AppLaunchHelper(H5VideoMediaController controller, Bundle info) {
		this.controller = controller;
		this.url = info.getString("openUrl");
		this.abilityType = info.getInt("abilityType");
		relaunch();
	}

	public void relaunch() {
		// Page launches pass empty data and title, and abilityType as the from code.
		open(controller, url, "", "", abilityType);
	}

	/**
	 * Opens url in the browser app when it is installed; else starts the app download, which opens it there once
	 * installed. Returns whether the app was installed.
	 */
	static boolean open(H5VideoMediaController controller, String url, String data, String title, int from) {
		Context context = controller.getActivityContext();
		if (AppUtils.isQBInstalled(context)) {
			QBLauncher.openInQB(url, data, title, context, from, controller.getPlayerScreenMode());
			return true;
		}
		// Screen mode, autoplay, player state and web URL are captured now, when the download is
		// triggered, not when the app opens later.
		Bundle bundle = PlayerManager.buildLaunchBundle(url, data, title, from, controller.getPlayerScreenMode(),
				controller.isAutoPlay(), controller.getPlayerState(), controller.getWebUrl());
		PlayerManager.getInstance().launch(context, bundle);
		return false;
	}
}
