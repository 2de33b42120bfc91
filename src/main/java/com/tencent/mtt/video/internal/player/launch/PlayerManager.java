/*
 * A single instance keeps the latest launch bundle and listens to AppDownloadManager. launch
 * stores the bundle, registers itself and triggers the download action. Only onInstallFinish
 * reacts: it opens the pending video in the browser app once the app is installed. Every other
 * download event is ignored.
 */
package com.tencent.mtt.video.internal.player.launch;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mtt.video.internal.player.download.AppDownloadManager;
import com.tencent.mtt.video.internal.player.download.PlayerListener;
import com.tencent.mtt.video.internal.util.AppUtils;
import com.tencent.mtt.video.internal.util.QBLauncher;

/**
 * Hands a video over to the browser app when it is not installed yet: launch() starts the app download and keeps
 * the bundle; once the package has been handed to the installer and the app is present, the video opens there.
 */
public class PlayerManager implements PlayerListener {
	private static final PlayerManager INSTANCE = new PlayerManager();
	/**
	 * Only the most recent launch is kept. It is cleared once opened, so a bundle opens at most
	 * once.
	 */
	private Bundle pending;
	private Context context;

	public static PlayerManager getInstance() {
		return INSTANCE;
	}

	public static Bundle buildLaunchBundle(String url, String data, String title, int from, int screenMode,
			boolean autoPlay, int playerState, String webUrl) {
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("data", data);
		b.putString("title", title);
		b.putInt("from", from);
		b.putInt("screenMode", screenMode);
		b.putBoolean("autoPlay", autoPlay);
		b.putInt("playerState", playerState);
		b.putString("webUrl", webUrl);
		return b;
	}

	public void launch(Context ctx, Bundle bundle) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		pending = bundle;
		AppDownloadManager manager = AppDownloadManager.getInstance();
		// addListener skips duplicates, so repeated launches register this instance only once.
		manager.addListener(this);
		// A finished download goes on to the installer, a running one pauses, any other starts or resumes.
		manager.performDownloadAction(ctx, false);
	}

	@Override
	public void onInstallFinish() {
		Bundle b = pending;
		// This event is posted right after the installer is started, so the app may not be
		// installed yet; the bundle then stays pending until an onInstallFinish finds the app
		// installed.
		if (b != null && AppUtils.isQBInstalled(context)) {
			pending = null;
			// Only url, data, title, from and screenMode are read back; the bundle's other keys
			// are not used here.
			QBLauncher.openInQB(b.getString("url"), b.getString("data"), b.getString("title"), context,
					b.getInt("from"), b.getInt("screenMode"));
		}
	}

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadProgress(int percent) {
	}

	@Override
	public void onDownloadFinish() {
	}

	@Override
	public void onDownloadPause(int percent) {
	}

	@Override
	public void onDownloadFail() {
	}

	@Override
	public void onDownloadCancel() {
	}

	@Override
	public void onDownloadRemove() {
	}
}
