/*
 * Turns the player's numeric play states into panel updates through onUpdate. State 1 shows the
 * loading view and arms the preparing timeout, 4 clears the center view and starts the 500 ms
 * progress ticker, 3 and 6 stop the ticker, and 5 shows an error view whose type getErrorType
 * derives from the video URL and the last recorded error code. Progress always reaches the panel
 * as a ModeInfo built by pushProgress, and currentPosition holds a just-sought target for a few
 * reads. The ticker and timeout run on a main-looper handler; reset, release and every state other
 * than 1 remove the timeout.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.video.internal.media.IMediaPlayerInter;
import com.tencent.mtt.video.internal.player.H5VideoPlayer;
import com.tencent.mtt.video.internal.player.ui.panel.ModeInfo;
import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.player.ui.panel.ViewInfo;

import java.util.Locale;

/**
 * Drives the panel from the player state: the loading (center type 11) and error (12) view, the progress ticker (every 500 ms
 * while playing), error types, retry and seek bookkeeping.
 */
public class PlayerStateController {
	private static final int TICK_MS = 500;

	private final H5VideoMediaController controller;
	private final H5VideoPlayer player;
	private final VideoControlPanel panel;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// While controller.seeking is set the tick skips the update, so it does not fight the
			// user's drag, but it still reschedules itself.
			if (!controller.seeking) {
				pushProgress(currentPosition());
			}
			// The tick reposts itself every time, so only stopTicker ends the loop.
			handler.postDelayed(this, TICK_MS);
		}
	};
	/** Fires when preparing takes longer than the timeout: reported as error type 8. */
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The state check makes a late run harmless once the player has moved on; -110 maps to
			// type 8 in getErrorType.
			if (state == 1) {
				errorCode = -110;
				state = 5;
				showError();
			}
		}
	};

	/**
	 * Play state as last given to onUpdate; onVideoChanged sets it to 0.
	 */
	private int state;
	private int errorCode;
	private int retryMode;
	private int timeout;
	private int bufferPercent;
	/** Position just sought to, shown until the player reports it (at most seekHold ticks), or -1. */
	private int seekTarget = -1;
	private int seekHold;
	private boolean pauseRequested;
	private boolean cached;

	public PlayerStateController(H5VideoMediaController controller, H5VideoPlayer player, VideoControlPanel panel) {
		this.controller = controller;
		this.player = player;
		this.panel = panel;
	}

	private static ViewInfo info(int centerType, int status, String message) {
		ViewInfo info = new ViewInfo();
		info.centerType = centerType;
		info.status = status;
		info.message = message;
		return info;
	}

	private int currentPosition() {
		int pos = player.getCurrentPosition();
		// The target stands while the reported position is more than 1000 ms off, for at most
		// three reads: seekHold starts at 4 and the pre-decrement yields 3, 2 and 1. For example,
		// after a seek to 60000 with the player still at 12000, 60000 is shown until the fourth
		// read or until the player comes within a second.
		if (seekTarget >= 0 && Math.abs(pos - seekTarget) > 1000 && --seekHold > 0) {
			return seekTarget;
		}
		// Once the player is close, or the hold runs out, the target is forgotten and the real
		// position is used from then on.
		seekTarget = -1;
		return pos;
	}

	private void pushProgress(int position) {
		ModeInfo info = new ModeInfo();
		info.position = position;
		info.duration = player.getDuration();
		info.bufferPercent = bufferPercent;
		panel.setModeInfo(info);
	}

	private void startTicker() {
		// Removing first keeps a single ticker chain alive however often it is started.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	private void stopTicker() {
		handler.removeCallbacks(ticker);
	}

	private void showError() {
		int type = getErrorType();
		String message;
		// A code that matches no listed type gets the default message, which is the one type 1
		// shows.
		switch (type) {
		case 6:
			message = "未找到视频地址";
			break;
		case 8:
			message = "视频加载超时,请重试";
			break;
		case 10:
			message = "播放服务异常,请重试";
			break;
		case 13:
			message = "暂不支持播放该视频格式";
			break;
		case 15:
			message = "视频文件已损坏,无法播放";
			break;
		default:
			message = "网络异常,视频加载失败";
			break;
		}
		// Type 12 is the info view's error form: error code, retry (16) and, for 6/10, the error button (14).
		panel.updateInfo(info(12, type, message));
	}

	public void onUpdate(int newState) {
		state = newState;
		// Any state other than 1 disarms the preparing timeout, so only a player stuck in state 1
		// reaches it.
		if (newState != 1) {
			handler.removeCallbacks(timeoutTask);
		}
		switch (newState) {
		case 1:
			panel.updateInfo(info(11, 1, "正在加载..."));
			// Entering state 1 again restarts the full timeout instead of keeping the old
			// deadline; a timeout of 0 leaves it unarmed.
			if (timeout > 0) {
				handler.removeCallbacks(timeoutTask);
				handler.postDelayed(timeoutTask, timeout);
			}
			break;
		case 2:
			hideFloatPanel();
			pushProgress(currentPosition());
			break;
		case 4:
			// Playing clears the error, retry and pause-request bookkeeping, which is why
			// isRetrying turns false once playback runs.
			retryMode = 0;
			errorCode = 0;
			pauseRequested = false;
			panel.updateInfo(info(10, 0, null));
			startTicker();
			break;
		case 3:
			stopTicker();
			pushProgress(currentPosition());
			break;
		case 5:
			stopTicker();
			retryMode = 0;
			showError();
			break;
		case 6:
			stopTicker();
			// State 6 shows the bar at the full duration instead of the last reported position.
			pushProgress(player.getDuration());
			break;
		default:
			break;
		}
	}

	/** Records the last MediaPlayer error code (what or extra) the player reports. */
	public void setPlayerStatus(int code) {
		errorCode = code;
	}

	/** Called with MediaPlayer (what, extra) pairs: an error records its code, info 701/702 shows/hides loading. */
	public void setFlags(int what, int extra, boolean error) {
		if (error) {
			// extra is recorded when it is non-zero, otherwise what; for example (1, -1007)
			// records -1007, which getErrorType maps to 15.
			setPlayerStatus(extra != 0 ? extra : what);
		} else if (what == 701) {
			panel.updateInfo(info(11, 1, "正在缓冲..."));
		} else if (what == 702 && state == 4) {
			panel.updateInfo(info(10, 0, null));
		}
	}

	public int getErrorType() {
		// A missing video URL outranks every error code.
		if (TextUtils.isEmpty(player.getVideoUrl())) {
			return 6;
		}
		switch (errorCode) {
		case -110:
			return 8;
		case 100:
			return 10;
		case -1010:
			return 13;
		case -1007:
			return 15;
		default:
			return 1;
		}
	}

	/** Retry modes 2 and 3 mean a reload is in progress; playing or failing again clears it. */
	public boolean isRetrying() {
		return retryMode == 2 || retryMode == 3;
	}

	public void setRetryMode(int mode) {
		retryMode = mode;
	}

	public boolean needsReload() {
		return state == 5 || state == 6;
	}

	private static String formatTime(int ms, boolean hours) {
		// Negative times show as zero; for example 3725000 ms with hours is 3725 s, printed as
		// 01:02:05.
		int s = Math.max(ms, 0) / 1000;
		return hours ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** "pos/total", e.g. "01:05/03:20"; hours are shown when the total reaches one hour. */
	public static String formatProgress(int position, int total) {
		// Both sides use the same format so they line up: position 65000 with total 3600000 gives
		// 00:01:05/01:00:00.
		boolean hours = total >= 3600000;
		return formatTime(position, hours) + "/" + formatTime(total, hours);
	}

	/** formatProgress; total -1 is the duration. */
	public String formatSeekTime(int total, int position) {
		if (total == -1) {
			total = player.getDuration();
		}
		return formatProgress(position, total);
	}

	public void showSeekPosition(int ms) {
		pushProgress(ms);
	}

	public void onSeekTo(int progress) {
		setSeekPosition(progress, player.getDuration());
	}

	/** progress is per mille of duration; the bar keeps this position until the player reaches it. */
	public void setSeekPosition(int progress, int duration) {
		// The product is taken in long so duration times progress cannot overflow int; progress
		// 250 of 200000 ms gives 50000.
		seekTarget = (int) ((long) duration * progress / 1000L);
		// A hold of 4 gives three held reads in currentPosition.
		seekHold = 4;
		pushProgress(seekTarget);
	}

	public void onPauseRequested() {
		pauseRequested = true;
	}

	public void onPlayRequested() {
		pauseRequested = false;
	}

	/** Shows or releases the lock, only when the panel has its lock button (id 62, fullscreen modes). */
	public void setLocked(boolean locked) {
		if (panel.findViewById(62) != null) {
			panel.setLockMode(locked ? 1 : 0);
		}
	}

	public void setPageTitle(String title) {
		panel.setTitles(title == null ? "" : title, "");
	}

	/** Preparing timeout in ms; 0 disables it. */
	public void setTimeout(int ms) {
		timeout = ms;
	}

	public void refreshCache() {
		cached = player.isCached();
	}

	public boolean isPlayingCache() {
		return cached && player.isPlaying();
	}

	/** Plays a cached video on again after the page comes back, unless the user paused it. */
	public void resumeCache() {
		refreshCache();
		// Only a paused player (state 3) is started again, and only when the pause was not the
		// user's request.
		if (cached && !pauseRequested && state == 3) {
			player.start(1);
		}
	}

	/** Removes the center status view (loading or error). */
	public void hideFloatPanel() {
		panel.updateInfo(info(10, 0, null));
	}

	public void onPanelShown() {
		panel.hideDownloadView();
		pushProgress(currentPosition());
	}

	public void onPanelHidden() {
		panel.showDownloadView();
	}

	/** The panel rebuilds its bars on a mode change: they get the current progress at once. */
	public void onModeChanged(int oldMode, int newMode) {
		if (player.isPrepared()) {
			pushProgress(currentPosition());
		}
	}

	public void onMediaPlayerReady(IMediaPlayerInter mediaPlayer) {
		refreshCache();
		pushProgress(currentPosition());
	}

	public void onVideoChanged(String url) {
		state = 0;
		// state is zeroed before reset, so reset does not restart the ticker.
		reset();
		bufferPercent = 0;
		pauseRequested = false;
	}

	public void onBufferUpdate(int percent) {
		bufferPercent = percent;
	}

	/** Clears errors, retry and seek state and the center status view; the play state is kept. */
	public void reset() {
		stopTicker();
		handler.removeCallbacks(timeoutTask);
		errorCode = 0;
		retryMode = 0;
		seekTarget = -1;
		hideFloatPanel();
		// A playing state keeps its progress: the ticker stopped above is started again.
		if (state == 4) {
			startTicker();
		}
	}

	public void release() {
		stopTicker();
		handler.removeCallbacks(timeoutTask);
	}
}
