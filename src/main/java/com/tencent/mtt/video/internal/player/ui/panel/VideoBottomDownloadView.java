/*
 * Single-line bar whose text, colour, size and background all come from resources in the
 * constructor.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** The bar at the bottom of the fullscreen player inviting to download the browser (id 77, set by the panel). */
public class VideoBottomDownloadView extends TextView {
	public VideoBottomDownloadView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setText(ResourceUtils.getString("video_panel_download_bar"));
		setTextColor(ResourceUtils.getColor("video_panel_text"));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_14"));
		setBackground(ResourceUtils.getDrawable("video_panel_download_bar_bg"));
		// Hidden until the hidden panel shows it (showDownloadView).
		setVisibility(GONE);
	}

	/**
	 * Stops any running animation and drops the click listener; the text and background stay, so
	 * the view can be shown again.
	 */
	public void release() {
		clearAnimation();
		setOnClickListener(null);
	}
}
