/*
 * Asks the panel to re-evaluate its download tip, the tip visibility and the download view layout,
 * in that order. After release the panel reference is gone and refresh does nothing.
 */
package com.tencent.mtt.video.internal.player.ui;

import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;

/**
 * Re-applies the panel's download tip and download bar after the panel state changed.
 */
public class SeekHelper {
	private VideoControlPanel panel;

	public SeekHelper(VideoControlPanel panel) {
		this.panel = panel;
	}

	public void refresh() {
		if (panel != null) {
			panel.checkDownloadTip();
			panel.updateTipVisibility();
			panel.updateDownloadViewLayout();
		}
	}

	public void release() {
		panel = null;
	}
}
