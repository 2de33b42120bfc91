/*
 * Forwards a refresh straight to the controller's bottom-bar refresh; the context argument is
 * never kept.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;

/**
 * Brings the bottom bar's guide states (rotate, other-bar tip) up to date after the screen turns.
 */
public class GuideHelper {
	private final H5VideoMediaController controller;

	public GuideHelper(H5VideoMediaController controller, Context context) {
		this.controller = controller;
	}

	public void refresh() {
		controller.refreshBottomBar();
	}
}
