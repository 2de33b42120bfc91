/*
 * Callbacks for the download lifecycle. AppDownloadManager dispatches all of them except
 * onDownloadCancel and onDownloadRemove, which it never calls.
 */
package com.tencent.mtt.video.internal.player.download;

/** Progress of the browser app download; AppDownloadManager calls it on the main thread. */
public interface PlayerListener {
	void onDownloadStart();

	void onDownloadProgress(int percent);

	void onDownloadFinish();

	void onDownloadPause(int percent);

	void onDownloadFail();

	void onInstallFinish();

	void onDownloadCancel();

	void onDownloadRemove();
}
