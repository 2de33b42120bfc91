/*
 * Puts focus back on a VideoControlPanel by switching its focus mode off and on again, once it has
 * checked that the panel still wants focus and can take it.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

/**
 * Posted when the panel loses focus in a focus-keeping mode. The panel takes focus back, unless focus
 * mode was turned off meanwhile (a child view attached) or the panel was released or detached.
 */
public class RefocusRunnable implements Runnable {
	private final VideoControlPanel panel;

	public RefocusRunnable(VideoControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Every check must pass; a panel that already has focus is left alone.
		if (panel.focusable && !panel.released && panel.isFocusableMode() && panel.getParent() != null
				&& !panel.hasFocus()) {
			// The panel's guard ignores enabling twice, so drop the mode first to request focus again.
			VideoControlPanel.applyFocusMode(panel, false);
			VideoControlPanel.applyFocusMode(panel, true);
		}
	}
}
