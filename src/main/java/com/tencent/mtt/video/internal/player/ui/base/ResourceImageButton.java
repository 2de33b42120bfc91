/*
 * Shows a drawable chosen by name through ResourceUtils, centered and unscaled. It reports that
 * drawable's intrinsic size so callers can size the button to fit the picture.
 */
package com.tencent.mtt.video.internal.player.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tencent.mtt.video.internal.resource.ResourceUtils;

/** An image button whose picture is a module drawable looked up by name. */
public class ResourceImageButton extends ImageView {
	public ResourceImageButton(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER);
	}

	public void setImageName(String name) {
		setImageDrawable(ResourceUtils.getDrawable(name));
	}

	/** Intrinsic width of the picture in px, 0 without one. */
	public int getImageWidth() {
		Drawable d = getDrawable();
		// Drawables without an intrinsic size report -1, and the max clamps that to 0. For
		// example, a color drawable gives a width of 0.
		return d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
	}

	public int getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
	}

	public void setButtonVisibility(int visibility) {
		setVisibility(visibility);
	}
}
