/*
 * Forwards related-video tip bundles to the panel and remembers whether one was shown, so reset
 * sends an empty-title bundle only when there is something to clear. It also builds a padded,
 * rounded, translucent black frame for bubbles, with sizes given in dp and converted to pixels.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.mtt.video.internal.player.ui.panel.VideoControlPanel;
import com.tencent.mtt.video.internal.util.DimenUtils;

/**
 * Hands related-video tip events (a Bundle with "title", "vid", "webUrl") to the panel's tip views.
 */
public class TipElement {
	private VideoControlPanel panel;
	private boolean shown;

	public void attachPanel(VideoControlPanel panel) {
		this.panel = panel;
	}

	public void dispatchEvent(int type, Bundle info) {
		if (info != null && panel != null) {
			panel.showBundleInfo(info);
			// The event type is not used; any non-null bundle counts as a shown tip while a panel
			// is attached.
			shown = true;
		}
	}

	/** Clears a shown tip (empty title, no vid). */
	public void reset() {
		if (shown && panel != null) {
			Bundle empty = new Bundle();
			empty.putString("title", "");
			panel.showBundleInfo(empty);
		}
		// The flag is cleared even when no panel was attached to receive the empty bundle.
		shown = false;
	}

	/** A rounded translucent dark frame for a bubble's content. */
	public FrameLayout createBubbleView(Context context) {
		FrameLayout bubble = new FrameLayout(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(DimenUtils.dp2px(4));
		bubble.setBackground(bg);
		int pad = DimenUtils.dp2px(8);
		bubble.setPadding(pad, pad, pad, pad);
		return bubble;
	}
}
