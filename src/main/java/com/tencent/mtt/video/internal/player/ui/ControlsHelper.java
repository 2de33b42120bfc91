package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.video.internal.player.launch.PlayerManager;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.util.AppUtils;
import com.tencent.mtt.video.internal.util.QBLauncher;

/**
 * Auto-hide of the panel: once started, the panel hides after 5 s without a touch while the video plays.
 * Also handles the fullscreen download bar (id 77).
 */
public class ControlsHelper implements View.OnTouchListener {
	private static final int HIDE_DELAY_MS = 5000;

	private final H5VideoMediaController controller;
	private final VideoControlPanel panel;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			if (started && !controller.seeking && controller.isPlaying() && panel.isPanelVisible()) {
				controller.hidePanel();
			} else if (started && panel.isPanelVisible()) {
				restart();
			}
		}
	};
	private boolean started;

	public ControlsHelper(H5VideoMediaController controller, VideoControlPanel panel) {
		this.controller = controller;
		this.panel = panel;
		panel.setRawTouchListener(this);
	}

	private void restart() {
		handler.removeCallbacks(hideTask);
		if (started) {
			handler.postDelayed(hideTask, HIDE_DELAY_MS);
		}
	}

	/** Every touch on the panel counts as interaction. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		restart();
		return false;
	}

	public void start() {
		started = true;
		restart();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(hideTask);
	}

	public void onPanelShown() {
		restart();
	}

	public void onPanelHidden() {
		handler.removeCallbacks(hideTask);
	}

	public void onScreenLocked() {
		restart();
	}

	public void onScreenUnlocked() {
		restart();
	}

	public void onModeChanged(int oldMode, int newMode) {
		restart();
	}

	/** Download bar 77: the same download path as the cache dialog's button (id 74). */
	public void onButtonClick() {
		Context context = controller.getAppContext();
		String data = controller.player.getData(1);
		String title = controller.player.getTitle();
		int mode = controller.getPlayerScreenMode();
		if (AppUtils.isQBInstalled(context)) {
			QBLauncher.openInQB(controller.getVideoUrl(), data, title, context, 17, mode);
		} else {
			Bundle bundle = PlayerManager.buildLaunchBundle(controller.getVideoUrl(), data, title, 17, mode,
					controller.isAutoPlay(), controller.getPlayerState(), controller.getWebUrl());
			PlayerManager.getInstance().launch(controller.getActivityContext(), bundle);
			controller.hidePanel();
		}
	}
}
