/*
 * Builds a vertical button with an ImageView stacked above a single-line TextView, both set by
 * resource name through ResourceUtils. Callers set the icon, label, sizes and visibilities after
 * construction. setButtonSize depends on the icon keeping the LinearLayout params it gets in the
 * constructor.
 */
package com.tencent.mtt.video.internal.player.ui.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** An icon over a label; the whole button takes the click. */
public class ResourceButton extends LinearLayout {
	private final ImageView icon;
	private final TextView label;

	public ResourceButton(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// These WRAP_CONTENT params are the object setButtonSize later casts and resizes, so the
		// icon must stay a direct child of this LinearLayout.
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		label = new TextView(context);
		label.setTextColor(ResourceUtils.getColor("video_panel_text"));
		label.setShadowLayer(2f, 0f, 1f, 0x99000000);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine(true);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setIconName(String name) {
		icon.setImageDrawable(ResourceUtils.getDrawable(name));
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setLabelSize(int px) {
		// The unit is raw pixels, so the caller's value is not scaled again by density or the
		// user's font-size setting.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	/** Size of the square icon in px. */
	public void setButtonSize(int px) {
		// The cast holds because the icon was added to this LinearLayout. setLayoutParams below is
		// what requests the new layout; changing the fields alone would not trigger one.
		LayoutParams params = (LayoutParams) icon.getLayoutParams();
		params.width = px;
		params.height = px;
		icon.setLayoutParams(params);
	}

	public void setPartsVisibility(int iconVisibility, int labelVisibility) {
		icon.setVisibility(iconVisibility);
		label.setVisibility(labelVisibility);
	}

	/**
	 * Hides or shows the whole container, unlike setPartsVisibility, which leaves the container's
	 * own visibility as it is.
	 */
	public void setButtonVisibility(int visibility) {
		setVisibility(visibility);
	}
}
