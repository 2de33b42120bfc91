/*
 * Builds the top bar as a single row inside a FrameLayout: back, icon, a title column that takes
 * up the spare width, then the right-hand buttons. The controller's state reaches it through
 * updateButtonState, and the panel's through setState, setControlsHidden and setDisplayMode. While
 * the controls are hidden, setState only records the background, and unhiding applies it.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.ui.base.ResourceTextView;
import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * The top bar of the fullscreen modes: back, an optional icon, title and subtitle, then definition,
 * DLNA (kept hidden: the bar has no controller to ask), alt mode and menu. Clicks go to the panel; a
 * click on the bar itself reaches the panel as the bar, which only swallows it.
 */
public class TopControlBar extends FrameLayout {
	final ResourceTextView backButton;
	final ResourceTextView definitionButton;
	final ResourceTextView dlnaButton;
	final ResourceTextView altModeButton;
	final ResourceTextView menuButton;
	private final LinearLayout row;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView subtitleView;
	/**
	 * The background to show while the controls are visible; setControlsHidden(false) restores it.
	 */
	private int backgroundId = ResourceUtils.getDrawableId("video_bar_bg");
	private boolean controlsHidden;

	public TopControlBar(Context context, VideoControlPanel panel) {
		super(context);
		setBackgroundResource(backgroundId);
		row = BottomControlBar.row(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		backButton = BottomControlBar.makeButton(context, 32, "video_panel_back", panel, row);
		iconView = new ImageView(context);
		iconView.setVisibility(GONE);
		int iconSize = ResourceUtils.getDimen("video_dp_28");
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.leftMargin = ResourceUtils.getDimen("video_dp_8");
		row.addView(iconView, iconParams);
		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(LinearLayout.VERTICAL);
		titles.setPadding(ResourceUtils.getDimen("video_dp_8"), 0, 0, 0);
		titleView = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_16"));
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titles.addView(titleView);
		subtitleView = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_12"));
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setVisibility(GONE);
		titles.addView(subtitleView);
		// Zero width with weight 1 lets the titles fill the row space the buttons leave, which
		// pushes the right-hand buttons to the end; -2 is WRAP_CONTENT.
		row.addView(titles, new LinearLayout.LayoutParams(0, -2, 1f));
		definitionButton = BottomControlBar.makeButton(context, 40, "video_panel_definition", panel, row);
		dlnaButton = BottomControlBar.makeButton(context, 43, "video_panel_dlna", panel, row);
		dlnaButton.setVisibility(GONE);
		altModeButton = BottomControlBar.makeButton(context, 80, "video_panel_alt_mode", panel, row);
		menuButton = BottomControlBar.makeButton(context, 35, "video_panel_menu", panel, row);
		// Sets the panel again as the listener of the bar itself and of every button in the row.
		setCallback(panel);
	}

	/** The listener of the bar and of its buttons. */
	public void setCallback(View.OnClickListener listener) {
		setOnClickListener(listener);
		for (int i = 0; i < row.getChildCount(); i++) {
			// Only ResourceTextView children get the listener; the icon and the title column are
			// skipped.
			if (row.getChildAt(i) instanceof ResourceTextView) {
				row.getChildAt(i).setOnClickListener(listener);
			}
		}
	}

	/** Definition: abilityState 1 gone, 2 shown disabled (one definition), 11+n shown with the name of definition n. */
	public void updateButtonState(ProgressInfo info) {
		definitionButton.setVisibility(info.abilityState == 1 ? GONE : VISIBLE);
		// Example: abilityState 2 shows the button but disabled, while 12 enables it.
		definitionButton.setEnabled(info.abilityState >= 11);
		int index = info.abilityState - 11;
		// Example: abilityState 12 with the names SD and HD gives index 1 and the text HD; an
		// index below 0 or past the end of the list falls back to the generic label.
		definitionButton.setText(index >= 0 && index < info.definitionNames.size() ? info.definitionNames.get(index)
				: ResourceUtils.getString("video_panel_definition"));
		altModeButton.setVisibility(info.vipState == 1 ? GONE : VISIBLE);
		altModeButton.setSelected(info.vipState == 3);
		// Read from the per-button map, where 3 means selected and a button never set reads 0.
		menuButton.setSelected(info.getButtonStatus(35) == 3);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		iconView.setVisibility(icon == null ? GONE : VISIBLE);
	}

	/** backgroundId 0 removes the background unless reserve keeps the current one. */
	public void setState(int backgroundId, boolean reserve) {
		// Example: setState(0, true) keeps the stored background, while setState(0, false) clears
		// it.
		if (backgroundId == 0 && reserve) {
			return;
		}
		this.backgroundId = backgroundId;
		// While hidden, only the field changes, so the hidden bar stays without a background.
		if (!controlsHidden) {
			setBackgroundResource(backgroundId);
		}
	}

	public void setTitles(String title, String subtitle) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
		subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
	}

	/** Hides every control and the background while the screen is locked. */
	public void setControlsHidden(boolean hidden) {
		controlsHidden = hidden;
		// INVISIBLE rather than GONE keeps the row's space, so the bar keeps its height while
		// locked.
		row.setVisibility(hidden ? INVISIBLE : VISIBLE);
		setBackgroundResource(hidden ? 0 : backgroundId);
	}

	/** Portrait fullscreen (10) uses a smaller title. */
	public void setDisplayMode(int mode) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(mode == 10 ? "video_dp_14" : "video_dp_16"));
	}

	public int getBarHeight() {
		return BottomControlBar.ROW_HEIGHT;
	}

	public void show() {
		// Made visible before the fade so the fade-in can be seen.
		setVisibility(VISIBLE);
		BottomControlBar.fade(this, 0f, 1f, null);
	}

	/** Fades out; the panel decides the visibility afterwards. */
	public void hide() {
		BottomControlBar.fade(this, 1f, 0f, null);
	}
}
