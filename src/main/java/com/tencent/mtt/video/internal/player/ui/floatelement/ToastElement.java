/*
 * Keeps one lazily built TextView that is added to the controller's panel when text is shown and
 * removed by a main-looper timer. Every show replaces the text and restarts the timer, so rapid
 * calls keep a single toast on screen longer. A toast counts as shown while the view has a parent.
 * All timing goes through the single hideTask, so removeCallbacks cancels exactly the pending
 * hide.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.DimenUtils;

/**
 * A short text in the middle of the player panel (seek position, seek guide, volume, messages),
 * removed again after a delay.
 */
public class ToastElement {
	/**
	 * The default display time in milliseconds. The seek guide uses 3000 instead.
	 */
	private static final int SHOW_MS = 2000;

	private final H5VideoMediaController controller;
	private final Context context;
	/**
	 * Bound to the main looper, so hideTask always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};
	private TextView textView;

	public ToastElement(H5VideoMediaController controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	/** type is the tip kind from the seek path; the mark shows the direction. */
	public void showSeekTip(int type, String text, boolean forward) {
		// For example, forward with "01:30" shows ">> 01:30", and backward shows "<< 01:30".
		show((forward ? ">> " : "<< ") + text, SHOW_MS);
	}

	public void showSeekGuide() {
		show(VideoResources.getString("float_toast_seek_guide"), 3000);
	}

	public void showText(String text) {
		show(text, SHOW_MS);
	}

	/** Raises or lowers the music stream one step and shows the new level. */
	public void showVolume(boolean up) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}
		// Flags of 0 ask the system not to show its own volume UI, so this toast is the only
		// feedback.
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
		// Reads the level after the adjustment, so the toast shows the new value and the maximum,
		// such as 8 of 15.
		show(VideoResources.getFormattedString("float_toast_volume", am.getStreamVolume(AudioManager.STREAM_MUSIC),
				am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), SHOW_MS);
	}

	/** Moves the pending hide to ms from now; nothing when no toast is shown. */
	public void hideDelayed(int ms) {
		// Without this check, a hide would be scheduled for a view that is not attached.
		if (isShowing()) {
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, ms);
		}
	}

	/** The panel changes its size and place with the mode: a shown toast is taken away. */
	public void onModeChanged() {
		hide();
	}

	private boolean isShowing() {
		return textView != null && textView.getParent() != null;
	}

	private void show(String text, int ms) {
		// Built once and reused for every later toast.
		if (textView == null) {
			textView = new TextView(context);
			textView.setTextColor(0xFFFFFFFF);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setGravity(Gravity.CENTER);
			int pad = DimenUtils.dp2px(10);
			textView.setPadding(pad, pad / 2, pad, pad / 2);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0x99000000);
			bg.setCornerRadius(DimenUtils.dp2px(4));
			textView.setBackground(bg);
		}
		textView.setText(text);
		// The view is added only while it has no parent, because adding a view that already has
		// one throws.
		if (!isShowing()) {
			controller.addPanelView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER), 0);
		}
		// Removing before posting leaves exactly one pending hide, timed from this call.
		handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask, ms);
	}

	private void hide() {
		// The timer is cancelled first so a stale hide cannot run after an explicit one.
		handler.removeCallbacks(hideTask);
		if (isShowing()) {
			controller.removePanelView(textView);
		}
	}
}
