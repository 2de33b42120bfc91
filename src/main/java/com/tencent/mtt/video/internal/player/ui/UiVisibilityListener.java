/*
 * Reacts to every system UI visibility change, whatever the new flags, by asking the controller to
 * place the overlay again.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.view.View;

/**
 * Re-places the panel when the system bars show or hide.
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	private final H5VideoMediaController controller;

	UiVisibilityListener(H5VideoMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		controller.adjustOverlayPosition(true);
	}
}
