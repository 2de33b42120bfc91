package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper handler of the playback menu: message 1 closes a shown menu.
 */
public class MenuHandler extends Handler {
	private final PlaybackMenuController menuController;

	public MenuHandler(PlaybackMenuController menuController) {
		super(Looper.getMainLooper());
		this.menuController = menuController;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			menuController.dismissIfShowing();
		}
	}
}
