/*
 * A centered single-line text button in the panel's text color and shadow. Its real visibility
 * combines two separately stored values, and it can measure its text so callers can lay it out
 * apart from padding.
 */
package com.tencent.mtt.video.internal.player.ui.base;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * A text button. It is shown only while both its panel visibility (setButtonVisibility) and its state
 * visibility (updateState) say VISIBLE.
 */
public class ResourceTextView extends TextView {
	private int buttonVisibility = VISIBLE;
	private int stateVisibility = VISIBLE;

	public ResourceTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextColor(ResourceUtils.getColor("video_panel_text"));
		setShadowLayer(2f, 0f, 1f, 0x99000000);
	}

	/** Width of the text in px, without padding. */
	public int getContentWidth() {
		// Measures with the view's current paint, so it reflects the latest text size. The width
		// is rounded up, so a 41.3 px text reports 42 and is never cut off.
		return (int) Math.ceil(getPaint().measureText(String.valueOf(getText())));
	}

	/** Height of one line of text in px, without padding. */
	public int getContentHeight() {
		Paint.FontMetricsInt fm = getPaint().getFontMetricsInt();
		// bottom minus top covers the font's full extent, which is at least the ascent-to-descent
		// height.
		return fm.bottom - fm.top;
	}

	public void setButtonVisibility(int visibility) {
		buttonVisibility = visibility;
		apply();
	}

	public void updateState(int visibility) {
		stateVisibility = visibility;
		apply();
	}

	private void apply() {
		// The state value wins whenever it hides the button. For example, state GONE with button
		// VISIBLE gives GONE, while state VISIBLE with button INVISIBLE gives INVISIBLE. Both
		// setters call this, so the order of calls does not matter.
		setVisibility(stateVisibility == VISIBLE ? buttonVisibility : stateVisibility);
	}
}
