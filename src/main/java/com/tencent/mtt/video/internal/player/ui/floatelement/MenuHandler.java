/*
 * A Handler bound to the main looper, so anything posted to it runs on the UI thread no matter
 * which thread posts it.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-looper handler of the playback menu.
 */
public class MenuHandler extends Handler {
	public MenuHandler(PlaybackMenuController menuController) {
		super(Looper.getMainLooper());
	}
}
