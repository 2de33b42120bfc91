/*
 * A black, focusable frame that takes the controller as its key listener at construction.
 * setTopOffset shifts the content through the top padding, and onUpdate keeps the screen on only
 * in state 4.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.mtt.video.internal.player.H5VideoPlayer;

/**
 * The layer the player's container goes into in screen mode 107. It takes the keys while it has
 * focus and hands them to the controller.
 */
public class FullscreenContainer extends FrameLayout {
	// The player whose container this view hosts.
	private H5VideoPlayer player;

	public FullscreenContainer(Context context, H5VideoMediaController controller) {
		super(context);
		setBackgroundColor(Color.BLACK);
		setFocusableInTouchMode(true);
		setOnKeyListener(controller);
	}

	public void setPlayer(H5VideoPlayer player) {
		this.player = player;
	}

	/** Moves the content down by offset pixels (negative offsets count as 0). */
	public void setTopOffset(int offset) {
		// The other paddings are kept; e.g. -20 gives a top padding of 0, and 48 gives 48.
		setPadding(getPaddingLeft(), Math.max(0, offset), getPaddingRight(), getPaddingBottom());
	}

	/** Keeps the screen on while the player is playing (state 4). */
	public void onUpdate(int state) {
		setKeepScreenOn(state == 4);
	}
}
