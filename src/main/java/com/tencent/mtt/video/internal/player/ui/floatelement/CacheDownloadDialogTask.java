/*
 * Wraps a CacheDownloadDialog's dismiss in a Runnable so it can be posted. The dialog it closes is
 * fixed when the task is constructed.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

/**
 * Posted when the app install finished: the action is complete (PlayerManager opens the video it kept), so the
 * dialog closes.
 */
public class CacheDownloadDialogTask implements Runnable {
	private final CacheDownloadDialog dialog;

	public CacheDownloadDialogTask(CacheDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
	}
}
