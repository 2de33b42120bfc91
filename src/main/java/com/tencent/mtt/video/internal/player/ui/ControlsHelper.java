/*
 * One hideTask on a main-looper handler is rescheduled by restart, which touches, panel shows,
 * lock changes and mode changes all call; stop and onPanelHidden cancel it. While the panel is
 * visible but the video is paused or being sought, the task posts itself again every 5 s instead
 * of hiding, so it keeps checking until playback resumes.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;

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
		// Removing first keeps at most one hide pending; e.g. touches at 0 s and 3 s hide the
		// panel at 8 s.
		handler.removeCallbacks(hideTask);
		if (started) {
			handler.postDelayed(hideTask, HIDE_DELAY_MS);
		}
	}

	/** Every touch on the panel counts as interaction. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		restart();
		// Returning false leaves the touch to the panel's own handling.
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

	/** Download bar 77 and the cache dialog's button (id 74): the video opens in the browser app, or the app downloads. */
	public void onButtonClick() {
		if (!AppLaunchHelper.open(controller, controller.getVideoUrl(), controller.player.getData(1),
				controller.player.getTitle(), 17)) {
			controller.hidePanel();
		}
	}
}
