package com.tencent.mtt.video.internal.player.ui.floatelement;

/**
 * Posted when the app install finished: completes the dialog's action, then closes it.
 */
public class CacheDownloadDialogTask implements Runnable {
	private final CacheDownloadDialog dialog;

	public CacheDownloadDialogTask(CacheDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.triggerAction();
		dialog.dismiss();
	}
}
