/*
 * apply is the single rule, run again whenever one of its inputs changes: the live flag from
 * setVideoInfo and the requested visibility from setSpeedVisible. Mode and orientation changes
 * only run it again, so the rule still holds after those transitions.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.floatelement.ToastElement;

/**
 * Hides the bottom bar's speed button (id 83) when asked to, and always for live video; re-applied for each
 * new video and after mode and orientation changes. When shown, the bar itself decides (it shows the button in fullscreen).
 */
public class BottomPanel {
	private final H5VideoMediaController controller;
	private boolean speedVisible = true;
	private boolean live;

	public BottomPanel(Context context, H5VideoPlayer player, H5VideoMediaController controller, ToastElement toast) {
		this.controller = controller;
	}

	/** A disabled speed button stays hidden whenever the bar updates. */
	private void apply() {
		View speed = controller.panel.findViewById(83);
		if (speed != null) {
			// The enabled flag carries the decision; e.g. live video with speedVisible true gives
			// false, and the button is set GONE. When the button is enabled, its visibility is
			// left alone.
			speed.setEnabled(speedVisible && !live);
			if (!speed.isEnabled()) {
				speed.setVisibility(View.GONE);
			}
		}
	}

	public void setVideoInfo(H5VideoInfo info) {
		// A null info counts as not live.
		live = info != null && info.mLive;
		apply();
	}

	public void setSpeedVisible(boolean visible) {
		speedVisible = visible;
		apply();
		if (visible) {
			// Nothing is made visible here; the bar refresh decides whether the enabled button
			// appears.
			controller.refreshBottomBar();
		}
	}

	public void onModeChanged(int oldMode, int newMode) {
		apply();
	}

	public void onOrientationChanged(boolean landscape) {
		apply();
	}
}
