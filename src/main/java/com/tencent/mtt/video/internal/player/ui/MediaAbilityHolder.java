/*
 * Tracks the registered ability controllers and an optional host so that showing one cancels the
 * others, and runs a single hide-all task on a main-looper handler. A pending hide is held as an
 * absolute uptime in hideAt. pauseAbilities turns that into the time left in pausedLeft, and
 * resumeAbilities or showAbilities posts it again through hideDelayed. The host is kept apart from
 * the list because it can be detached and attached again without being forgotten.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

import java.util.ArrayList;

/**
 * Keeps the ability controllers (menus, popups) and the attached host, lets only one show at a time and
 * hides them all at once, now or after a delay. Pausing suspends a pending delayed hide; showing or resuming
 * posts it again for the time that was left.
 */
public class MediaAbilityHolder {
	private final ArrayList<VideoMediaAbilityControllerBase> controllers = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hideAll();
		}
	};
	private PlayerHost host;
	/** A detached host is remembered so resetHost can put it back. */
	private boolean hostAttached;
	/** Uptime at which the pending delayed hide fires, or -1. */
	private long hideAt = -1;
	/** Time left of a delayed hide suspended by pauseAbilities, or -1. */
	private long pausedLeft = -1;

	public MediaAbilityHolder(H5VideoMediaController controller) {
	}

	public void registerController(VideoMediaAbilityControllerBase c) {
		// Null and duplicate entries are ignored, so each controller is cancelled at most once per
		// pass.
		if (c != null && !controllers.contains(c)) {
			controllers.add(c);
		}
	}

	/**
	 * A controller is showing: every other registered one is cancelled, and a pending hide is dropped. The shown one
	 * is not registered: the menu calls hideControls on each item click and must stay open for ratio and speed.
	 */
	public void onControllerShow(VideoMediaAbilityControllerBase shown) {
		// Dropping the pending hide first stops a timer set before this show from closing the
		// controller just shown.
		cancelHide();
		for (VideoMediaAbilityControllerBase c : controllers) {
			if (c != shown) {
				c.cancel();
			}
		}
		// The host is cancelled only while attached; a detached host keeps its windows.
		if (hostAttached && host != shown) {
			host.cancel();
		}
	}

	public void hideAll() {
		cancelHide();
		for (VideoMediaAbilityControllerBase c : controllers) {
			c.cancel();
		}
		if (hostAttached) {
			host.cancel();
		}
	}

	public void hideDelayed(int ms) {
		cancelHide();
		// Stored as an absolute uptime so pauseAbilities can work out the time left; posting 3000
		// ms at uptime 10000 gives hideAt 13000.
		hideAt = SystemClock.uptimeMillis() + ms;
		handler.postAtTime(hideTask, hideAt);
	}

	/**
	 * Clears both the posted task and the paused remainder, so every cancel also forgets a
	 * suspended hide.
	 */
	private void cancelHide() {
		handler.removeCallbacks(hideTask);
		hideAt = -1;
		pausedLeft = -1;
	}

	public void pauseAbilities() {
		if (hideAt >= 0) {
			// Clamped at zero: a pause at uptime 14000 with hideAt 13000 leaves 0, and a resume
			// then hides at once. pausedLeft is set after cancelHide because cancelHide resets it.
			long left = Math.max(0, hideAt - SystemClock.uptimeMillis());
			cancelHide();
			pausedLeft = left;
		}
	}

	public void resumeAbilities() {
		if (pausedLeft >= 0) {
			// hideDelayed runs cancelHide, which clears pausedLeft, so a second resume without a
			// new pause does nothing.
			hideDelayed((int) pausedLeft);
		}
	}

	public void showAbilities() {
		resumeAbilities();
	}

	public void attachHost(PlayerHost host) {
		this.host = host;
		hostAttached = host != null;
	}

	/** Back from the inline mode: the host detached there is attached again. */
	public void resetHost() {
		// Only the flag changes; the host reference survives detachHost, so the host returns
		// unless release or attachHost(null) cleared it.
		hostAttached = host != null;
	}

	public void detachHost() {
		hostAttached = false;
	}

	public void release() {
		cancelHide();
		controllers.clear();
		host = null;
		hostAttached = false;
	}
}
