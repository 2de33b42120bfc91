/*
 * Lays out the bottom bar as a vertical stack of a seek row and a button row, all built once in
 * the constructor. In one-row modes the seek bar and time text move into the button row. Every
 * setter stores its value and calls apply, which recomputes every child's text, visibility and
 * enabled state from the stored fields, so the order of setter calls does not matter. Seek drags
 * go to an optional outer listener, and while a drag lasts setModeInfo does not move the bar.
 * Button clicks go straight to the panel, which tells them apart by view id.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.ui.PlayerStateController;
import com.tencent.mtt.video.internal.player.ui.base.ResourceTextView;
import com.tencent.mtt.video.internal.player.ui.base.VideoSeekBar;
import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * The bottom control bar. In fullscreen (display modes 9/10) it has two rows: the seek bar with the
 * time, then the buttons. In other modes one row holds play, seek bar, time and fullscreen only.
 * Buttons show the states of the last ProgressInfo; clicks go to the panel.
 */
public class BottomControlBar extends FrameLayout {
	/**
	 * Read by a static initializer, so ResourceUtils must be able to resolve dimensions before
	 * this class is first loaded.
	 */
	static final int ROW_HEIGHT = ResourceUtils.getDimen("video_dp_44");
	static final int SEEK_ROW_HEIGHT = ResourceUtils.getDimen("video_dp_32");

	/** Shows the extra-info title (id 76); its tag is the extra-info bundle. */
	public View tipAnchorView;
	final ResourceTextView playButton;
	final ResourceTextView nextButton;
	final ResourceTextView episodeButton;
	final ResourceTextView speedButton;
	final ResourceTextView downloadButton;
	final ResourceTextView rotateButton;
	final ResourceTextView fullscreenButton;
	final VideoSeekBar seekBar;
	final TextView timeText;
	private final TextView tipText;
	private final LinearLayout content;
	private final LinearLayout seekRow;
	private final LinearLayout buttonRow;
	private final int backgroundId = ResourceUtils.getDrawableId("video_bar_bg");
	private Animation.AnimationListener animationListener;
	private VideoSeekBar.SeekListener seekListener;
	/**
	 * Starts with a default ProgressInfo so the constructor's apply has states to read before the
	 * first update.
	 */
	private ProgressInfo state = new ProgressInfo();
	private String speedTitle;
	/**
	 * Defaults to 9, so the bar starts in the two-row layout until setDisplayMode says otherwise.
	 * barMode 100 is not live.
	 */
	private int displayMode = 9;
	private int barMode = 100;
	private int controlsMode;
	/**
	 * The last duration from setModeInfo, used to turn drag progress into a time.
	 */
	private int duration;
	/**
	 * True from seek start to seek stop. It blocks progress updates from setModeInfo during that
	 * time.
	 */
	private boolean dragging;
	private boolean controlsHidden;

	public BottomControlBar(Context context, VideoControlPanel panel) {
		super(context);
		setBackgroundResource(backgroundId);
		// Taps on the bar's background must not reach the panel (which would toggle it).
		setClickable(true);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		seekRow = row(context);
		content.addView(seekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SEEK_ROW_HEIGHT));
		buttonRow = row(context);
		content.addView(buttonRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ROW_HEIGHT));

		seekBar = new VideoSeekBar(context);
		// Width 0 with weight 1 takes the row's remaining space, and -2 is WRAP_CONTENT height.
		seekRow.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1f));
		timeText = label(context, ResourceUtils.getDimen("video_dp_12"));
		timeText.setText(PlayerStateController.formatProgress(0, 0));
		seekRow.addView(timeText);
		// Creation order is left-to-right order in the button row. Play comes first, so apply can
		// insert the seek bar right after it in one-row mode.
		playButton = makeButton(context, 34, "video_panel_play", panel, buttonRow);
		nextButton = makeButton(context, 39, "video_panel_next", panel, buttonRow);
		tipText = label(context, ResourceUtils.getDimen("video_dp_14"));
		tipText.setId(76);
		tipText.setEllipsize(TextUtils.TruncateAt.END);
		tipText.setOnClickListener(panel);
		// The tip's weight of 1 fills the gap between next and the episode button, pushing the
		// later buttons to the right edge.
		buttonRow.addView(tipText, new LinearLayout.LayoutParams(0, -2, 1f));
		tipAnchorView = tipText;
		episodeButton = makeButton(context, 41, "video_panel_episodes", panel, buttonRow);
		speedButton = makeButton(context, 83, "video_panel_speed", panel, buttonRow);
		downloadButton = makeButton(context, 30, "video_panel_download", panel, buttonRow);
		rotateButton = makeButton(context, 59, "video_panel_rotate", panel, buttonRow);
		fullscreenButton = makeButton(context, 45, "video_panel_fullscreen", panel, buttonRow);
		seekBar.setSeekListener(new VideoSeekBar.SeekListener() {
			@Override
			public void onSeekStart(VideoSeekBar bar) {
				dragging = true;
				if (seekListener != null) {
					seekListener.onSeekStart(bar);
				}
			}

			@Override
			public void onSeekProgress(VideoSeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// Turns drag progress into a time using the last duration. For example,
					// duration 600000 at progress 250 gives 150000. The long math keeps duration
					// times 1000 from overflowing an int.
					timeText.setText(PlayerStateController.formatProgress((int) ((long) duration * progress / 1000L), duration));
				}
				if (seekListener != null) {
					seekListener.onSeekProgress(bar, progress, fromUser);
				}
			}

			@Override
			public void onSeekStop(VideoSeekBar bar) {
				dragging = false;
				if (seekListener != null) {
					seekListener.onSeekStop(bar);
				}
			}
		});
		// Runs once so the default two-row, non-live layout is in place before any setter is
		// called.
		apply();
	}

	static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = ResourceUtils.getDimen("video_dp_8");
		row.setPadding(pad, 0, pad, 0);
		return row;
	}

	static TextView label(Context context, int textPx) {
		TextView text = new TextView(context);
		text.setTextColor(ResourceUtils.getColor("video_panel_text"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
		text.setSingleLine(true);
		text.setShadowLayer(2f, 0f, 1f, 0x99000000);
		return text;
	}

	/** A word-label button with the state background (selected, activated, disabled looks), added to row. */
	static ResourceTextView makeButton(Context context, int id, String labelName, View.OnClickListener listener,
			ViewGroup row) {
		ResourceTextView button = new ResourceTextView(context);
		button.setId(id);
		button.setText(ResourceUtils.getString(labelName));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_14"));
		// The disabled set comes first because the first matching state set wins, and the empty
		// set matches every state.
		button.setTextColor(new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, {} },
				new int[] { ResourceUtils.getColor("video_panel_text_disabled"), ResourceUtils.getColor("video_panel_text") }));
		button.setBackground(ResourceUtils.getDrawable("video_panel_button_bg"));
		int pad = ResourceUtils.getDimen("video_dp_8");
		button.setPadding(pad, 0, pad, 0);
		button.setOnClickListener(listener);
		// A fixed height with a width that follows the label, separated by a left margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtils.getDimen("video_dp_28"));
		params.leftMargin = ResourceUtils.getDimen("video_dp_6");
		row.addView(button, params);
		return button;
	}

	private boolean isFull() {
		// Only modes 9 and 10 use the two-row layout, and every other mode uses one row.
		return displayMode == 9 || displayMode == 10;
	}

	private static void show(View view, boolean visible) {
		view.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Applies display mode, bar mode, lock and the last button states to the children. */
	private void apply() {
		boolean full = isFull();
		boolean live = barMode == 101;
		ViewGroup target = full ? seekRow : buttonRow;
		// seekBar and timeText always share a parent, so comparing the seek bar's parent alone
		// shows whether both must move. That happens only when the layout kind changes.
		if (seekBar.getParent() != target) {
			((ViewGroup) seekBar.getParent()).removeView(seekBar);
			((ViewGroup) timeText.getParent()).removeView(timeText);
			// In one-row mode with play at index 0, the seek bar goes to 1 and the time to 2,
			// ahead of next. In full mode both go to the start of the seek row.
			int at = full ? 0 : buttonRow.indexOfChild(playButton) + 1;
			target.addView(seekBar, at, new LinearLayout.LayoutParams(0, -2, 1f));
			target.addView(timeText, at + 1);
		}
		show(seekRow, full);
		// Live mode hides the seek bar and time in both layouts.
		show(seekBar, !live);
		show(timeText, !live);
		seekBar.setEnabled(state.progressState != 2);
		playButton.setText(ResourceUtils.getString(state.playState == 1001 ? "video_panel_pause" : "video_panel_play"));
		// Next and episodes appear only in full mode and only while their state is 0.
		show(nextButton, full && state.nextState == 0);
		show(episodeButton, full && state.episodeState == 0);
		// Visibility follows the button's own enabled flag, which apply never changes, so whoever
		// sets it decides whether speed shows.
		show(speedButton, full && speedButton.isEnabled());
		// For example, a title of "1.5" appends a suffix character to give the label, while an
		// empty or null title restores the default label.
		speedButton.setText(TextUtils.isEmpty(speedTitle) ? ResourceUtils.getString("video_panel_speed") : speedTitle + "倍");
		// downloadState 1 hides the download button. State 2 marks it activated and switches the
		// label to the cached text.
		show(downloadButton, full && state.downloadState != 1);
		downloadButton.setActivated(state.downloadState == 2);
		downloadButton.setText(ResourceUtils.getString(state.downloadState == 2 ? "video_panel_cached" : "video_panel_download"));
		show(rotateButton, full);
		// Shows the exit label in full mode or when screenState is 1.
		fullscreenButton.setText(ResourceUtils.getString(full || state.screenState == 1 ? "video_panel_exit_fullscreen"
				: "video_panel_fullscreen"));
		// The tip keeps its weight (invisible) whenever it must push the right-hand buttons to the edge.
		if (full && !TextUtils.isEmpty(tipText.getText())) {
			tipText.setVisibility(VISIBLE);
		} else {
			// In one-row non-live mode the tip is GONE and the seek bar takes the space. In live
			// mode the seek bar is hidden, so the tip stays INVISIBLE to keep its weight and hold
			// the fullscreen button at the right edge.
			tipText.setVisibility(full || live ? INVISIBLE : GONE);
		}
		// INVISIBLE keeps the rows in place, and the bar stays clickable, so taps on a locked bar
		// are still absorbed.
		content.setVisibility(controlsHidden ? INVISIBLE : VISIBLE);
		// Resource id 0 removes the background while controls are hidden.
		setBackgroundResource(controlsHidden ? 0 : backgroundId);
	}

	public void updateButtonState(ProgressInfo info) {
		// Stores the caller's object itself, so later changes to it take effect only at the next
		// apply.
		state = info;
		apply();
	}

	/** Ignored while the user drags the seek bar. */
	public void setModeInfo(ModeInfo info) {
		// The duration is updated even during a drag, so drag times use the newest value.
		duration = info.duration;
		if (dragging) {
			return;
		}
		// For example, position 90000 of duration 360000 gives 250. The long math avoids overflow,
		// and a duration of 0 or less gives 0.
		seekBar.setProgress(info.duration > 0 ? (int) ((long) info.position * 1000L / info.duration) : 0);
		// bufferPercent 0 to 100 scales to per mille, so 45 becomes 450.
		seekBar.setSecondaryProgress(info.bufferPercent * 10);
		timeText.setText(PlayerStateController.formatProgress(info.position, info.duration));
	}

	/** The bundle's "title" is shown on the tip anchor; the bundle becomes its tag. */
	public void setExtraInfo(Bundle info) {
		tipText.setTag(info);
		// A null bundle clears the text, and apply then leaves the tip as a blank spacer.
		tipText.setText(info == null ? null : info.getString("title"));
		apply();
	}

	/** The play speed shown on the speed button; empty restores its label. */
	public void setTitle(String title) {
		speedTitle = title;
		apply();
	}

	/** Resizes the bar's layout params too, since the panel sized them before the mode arrived. */
	public void setDisplayMode(int mode) {
		displayMode = mode;
		apply();
		ViewGroup.LayoutParams params = getLayoutParams();
		// Layout params are null before the bar is attached. They are reset only when the height
		// actually differs, which avoids an extra layout request.
		if (params != null && params.height != getBarHeight()) {
			params.height = getBarHeight();
			setLayoutParams(params);
		}
	}

	/** 101 is live: no seek bar or time. */
	public void setBarMode(int mode) {
		barMode = mode;
		apply();
	}

	public void setControlsMode(int mode) {
		controlsMode = mode;
	}

	/** Hides every control and the background while the screen is locked. */
	public void setControlsHidden(boolean hidden) {
		controlsHidden = hidden;
		apply();
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		animationListener = listener;
	}

	public void setSeekBarListener(VideoSeekBar.SeekListener listener) {
		seekListener = listener;
	}

	public int getBarHeight() {
		// Two rows tall in full mode, only the button row otherwise.
		return isFull() ? ROW_HEIGHT + SEEK_ROW_HEIGHT : ROW_HEIGHT;
	}

	/** Height of the button row. */
	public int getContentHeight() {
		return ROW_HEIGHT;
	}

	/** The bar's bounds in the panel. */
	public Rect getContentRect() {
		// The bar's frame in its parent's coordinates, which is all zeros before the first layout.
		return new Rect(getLeft(), getTop(), getRight(), getBottom());
	}

	public void show() {
		setVisibility(VISIBLE);
		// The bar is made visible first so the fade-in is actually drawn.
		fade(this, 0f, 1f, animationListener);
	}

	/** Fades out; the panel decides the visibility once the animation ends. */
	public void hide() {
		fade(this, 1f, 0f, animationListener);
	}

	/** The 200 ms fade of both bars' show and hide. */
	static void fade(View bar, float from, float to, Animation.AnimationListener listener) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(200L);
		animation.setAnimationListener(listener);
		bar.startAnimation(animation);
	}

	public void release() {
		// Stops any running fade and drops the outer listeners and the tip bundle, so the bar
		// keeps no references to them.
		clearAnimation();
		seekBar.setSeekListener(null);
		seekListener = null;
		animationListener = null;
		tipText.setTag(null);
	}
}
