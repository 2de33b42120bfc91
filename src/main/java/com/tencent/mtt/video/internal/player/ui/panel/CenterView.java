/*
 * Base of the centre views: a FrameLayout that keeps the view type and display mode and offers
 * setters the panel can call on any kind of centre view. Subclasses override only the setters they
 * show something for, and call super for the type and mode so that isFull stays correct.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * The view in the middle of the panel (play button, lock hint or info). The setters a kind of view has
 * nothing to show for are left as they are here.
 */
public abstract class CenterView extends FrameLayout {
	protected int viewType;
	protected int displayMode;

	public CenterView(Context context, int viewType) {
		super(context);
		// Stored directly rather than through setViewType, so no subclass override runs before the
		// subclass has built its own fields.
		this.viewType = viewType;
	}

	/** The padded, backed column the lock and info views put their content in, centred in this view. */
	protected LinearLayout addBox(Context context, int gravity) {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(gravity);
		int pad = ResourceUtils.getDimen("video_dp_16");
		box.setPadding(pad, pad, pad, pad);
		box.setBackground(ResourceUtils.getDrawable("video_panel_center_bg"));
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return box;
	}

	public void setStatus(int status) {
	}

	public void setMessage(String message) {
	}

	public void setDetails(String first, String second, String third, String fourth) {
	}

	public void setHighlightIndex(int index) {
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setDisplayMode(int mode) {
		// Subclasses read the mode through isFull right after this call, so they must call super
		// first.
		this.displayMode = mode;
	}

	/** True in the fullscreen display modes 9 and 10. */
	protected boolean isFull() {
		return displayMode == 9 || displayMode == 10;
	}

	/** Layout size in the panel; wrap content by default. */
	public int getViewWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	public int getViewHeight() {
		return LayoutParams.WRAP_CONTENT;
	}
}
