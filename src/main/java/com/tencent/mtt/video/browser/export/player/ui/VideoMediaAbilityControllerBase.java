/*
 * Base for overlays the media controller shows: request reports this instance to the controller
 * through onMediaAbilityControllerShow, and cancel, destory and onVideoStartShowing are empty
 * hooks that subclasses override.
 */
package com.tencent.mtt.video.browser.export.player.ui;

import android.content.Context;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

/**
 * Base of the abilities (menus, host controllers) that show over the player on request.
 */
public abstract class VideoMediaAbilityControllerBase {
	protected Context context;
	/**
	 * The controller that request notifies.
	 */
	protected H5VideoMediaController controller;

	public VideoMediaAbilityControllerBase(Context context, H5VideoMediaController controller) {
		this.context = context;
		this.controller = controller;
	}

	/** Tells the controller this ability is about to show. */
	public void request(Object request) {
		controller.onMediaAbilityControllerShow(this);
	}

	public void cancel() {
	}

	public void destory() {
	}

	public void onVideoStartShowing() {
	}
}
