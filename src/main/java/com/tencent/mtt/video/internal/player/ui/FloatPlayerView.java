/*
 * A black, focusable frame whose key events go to the controller set by setController. setPlayer
 * only records the player, and onUpdate ties keep-screen-on to the play state.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.mtt.video.internal.player.H5VideoPlayer;

/**
 * The small window (screen mode 103): the player puts its container in it. Keys go to the
 * controller while it has focus.
 */
public class FloatPlayerView extends FrameLayout {
	// The player whose container this view hosts.
	private H5VideoPlayer player;

	public FloatPlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		// Focusable in touch mode so it can hold focus, and so receive keys, after touches.
		setFocusableInTouchMode(true);
	}

	public void setController(H5VideoMediaController controller) {
		setOnKeyListener(controller);
	}

	public void setPlayer(H5VideoPlayer player) {
		this.player = player;
	}

	/** Keeps the screen on while the player is playing (state 4). */
	public void onUpdate(int state) {
		setKeepScreenOn(state == 4);
	}
}
