/*
 * Shows a lock or unlock icon, with an optional message under it, inside the box from addBox. The
 * icon follows the view type and is set again on every setViewType. The message line appears only
 * for non-empty text, and its size follows the display mode.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** Lock hint (id 23): the lock icon for type 14, the open lock for type 15, and the message below it. */
public class CenterLockView extends CenterView {
	private final ImageView iconView;
	private final TextView messageView;

	public CenterLockView(Context context, VideoControlPanel panel, int viewType) {
		super(context, viewType);
		setId(23);
		LinearLayout box = addBox(context, Gravity.CENTER);
		iconView = new ImageView(context);
		box.addView(iconView);
		messageView = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_14"));
		messageView.setVisibility(GONE);
		box.addView(messageView);
		// Goes through setViewType so the first icon follows the same rule as later changes;
		// iconView already exists at this point.
		setViewType(viewType);
	}

	@Override
	public void setViewType(int viewType) {
		super.setViewType(viewType);
		// Every type other than 15, not only 14, gets the closed lock.
		iconView.setImageDrawable(ResourceUtils.getDrawable(viewType == 15 ? "video_unlock" : "video_lock"));
	}

	@Override
	public void setMessage(String message) {
		messageView.setText(message);
		// A null or empty message hides the line instead of leaving an empty gap under the icon.
		messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
	}

	@Override
	public void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(isFull() ? "video_dp_14" : "video_dp_12"));
	}
}
