/*
 * Forwards each PlayerListener download and install event to a single FloatDialog method. Start
 * and progress show the percent, pause shows a paused percent, and failure shows a failed state.
 * Finish, cancel and remove reset the button, and install finish closes the dialog.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import com.tencent.mtt.video.internal.player.download.PlayerListener;

/**
 * Shows the app download state on a FloatDialog's action button.
 */
public class FloatDialogDownloadListener implements PlayerListener {
	private final FloatDialog dialog;

	public FloatDialogDownloadListener(FloatDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDownloadStart() {
		// The start event shows 0 percent, so the button switches to progress before the first
		// progress event arrives.
		dialog.showProgress(0);
	}

	@Override
	public void onDownloadProgress(int percent) {
		dialog.showProgress(percent);
	}

	/** Downloaded: the button returns to its text; the next click opens the package. */
	@Override
	public void onDownloadFinish() {
		dialog.resetButton();
	}

	@Override
	public void onDownloadPause(int percent) {
		dialog.showPaused(percent);
	}

	@Override
	public void onDownloadFail() {
		dialog.showDownloadFailed();
	}

	@Override
	public void onInstallFinish() {
		dialog.closeDialog();
	}

	@Override
	public void onDownloadCancel() {
		dialog.resetButton();
	}

	@Override
	public void onDownloadRemove() {
		dialog.resetButton();
	}
}
