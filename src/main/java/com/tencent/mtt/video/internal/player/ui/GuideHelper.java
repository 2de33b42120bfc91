package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;

/**
 * Seek guide hook on orientation changes. The guide itself is a ToastElement view shown once on the first
 * drag (H5VideoMediaController.onStartTrackingTouch) and re-laid out by ToastElement.onModeChanged, so this
 * helper has no view or state of its own to update.
 */
public class GuideHelper {
	public GuideHelper(H5VideoMediaController controller, Context context) {
	}

	/** Nothing to re-evaluate: see the class comment. */
	public void refresh() {
	}
}
