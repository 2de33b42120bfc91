/*
 * Single-line tip label styled from module resources; it can report the width of its content and
 * is cleared by release so it can be used again.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** A one-line tip over the video (the panel sets its id 75, tag and click listener). */
public class TipView extends TextView {
	public TipView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setTextColor(ResourceUtils.getColor("video_panel_text"));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_14"));
		setBackground(ResourceUtils.getDrawable("video_panel_tip_bg"));
	}

	public void setTitle(String title) {
		setText(title);
	}

	/** Width of the title plus the horizontal padding, in px. */
	public int getContentWidth() {
		// Measures the text with the view's paint, not the laid-out width. Example: text 101.3 px
		// wide with 8 px of padding on each side gives 102 + 16 = 118.
		return (int) Math.ceil(getPaint().measureText(String.valueOf(getText()))) + getPaddingLeft() + getPaddingRight();
	}

	public boolean hasContent() {
		return !TextUtils.isEmpty(getText());
	}

	public void release() {
		clearAnimation();
		setTag(null);
		// After this, hasContent returns false.
		setText(null);
		setOnClickListener(null);
	}
}
