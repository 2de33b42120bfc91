/*
 * Button drawn either as a filled block or as a track, with a progress fill painted under its
 * text.
 */
package com.tencent.mtt.video.internal.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * A dialog action button. Style 7 is a filled button with white text; style 13 shows a progress track
 * whose filled part (setProgress, 0-100) is drawn behind the text, keeping the caller's text colour.
 */
public class ActionButton extends TextView {
	private static final int STYLE_NORMAL = 7;
	private static final int STYLE_PROGRESS = 13;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int style;
	private int progress;

	public ActionButton(Context context, int style) {
		super(context);
		fillPaint.setColor(ResourceUtils.getColor("video_panel_action_fill"));
		setStyle(style);
	}

	public void setStyle(int style) {
		this.style = style;
		// Any style other than 13 gets the filled look and white text; switching to 13 afterwards
		// keeps that white text.
		if (style == STYLE_PROGRESS) {
			setBackground(ResourceUtils.getDrawable("video_panel_action_track"));
		} else {
			setBackground(ResourceUtils.getDrawable("video_panel_action_filled"));
			setTextColor(0xFFFFFFFF);
		}
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0-100: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (style == STYLE_PROGRESS && progress > 0) {
			// Drawn before super.onDraw so the text stays on top. Example: a width of 200 with
			// progress 30 fills the left 60 px.
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
		}
		super.onDraw(canvas);
	}
}
