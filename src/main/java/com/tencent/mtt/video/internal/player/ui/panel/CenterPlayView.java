/*
 * Holds one round play button centred in the view, with its click sent straight to the panel. Its
 * size and text size follow the fullscreen check and are set in setDisplayMode.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** A big round play button (id 0) whose click goes to the panel. */
public class CenterPlayView extends CenterView {
	final TextView playButton;

	public CenterPlayView(Context context, VideoControlPanel panel) {
		super(context, 13);
		playButton = new TextView(context);
		playButton.setId(0);
		playButton.setGravity(Gravity.CENTER);
		playButton.setText(ResourceUtils.getString("video_panel_play"));
		playButton.setTextColor(ResourceUtils.getColor("video_panel_text"));
		playButton.setBackground(ResourceUtils.getDrawable("video_panel_center_play"));
		playButton.setOnClickListener(panel);
		// Starts at 0x0; the setDisplayMode call below gives it its real size.
		addView(playButton, new LayoutParams(0, 0, Gravity.CENTER));
		// displayMode is still 0 here, which is not fullscreen, so the button starts at the small
		// size.
		setDisplayMode(displayMode);
	}

	/** 64 dp in fullscreen, 44 dp otherwise. */
	@Override
	public void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
		int size = ResourceUtils.getDimen(isFull() ? "video_dp_64" : "video_dp_44");
		// The cast holds because the button was added with FrameLayout parameters, and
		// setLayoutParams makes the new size take effect.
		LayoutParams params = (LayoutParams) playButton.getLayoutParams();
		params.width = size;
		params.height = size;
		playButton.setLayoutParams(params);
		playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(isFull() ? "video_dp_16" : "video_dp_12"));
	}
}
