/*
 * Thin static layer that passes each call unchanged to VideoResources, so it keeps the same
 * fallbacks: 0, null or an empty string for a missing name.
 */
package com.tencent.mtt.video.internal.resource;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.tencent.mtt.video.internal.res.VideoResources;

/** The panel's name for the module resources; every call goes to VideoResources. */
public class ResourceUtils {
	/**
	 * Already in pixels, from getDimensionPixelSize.
	 */
	public static int getDimen(String name) {
		return VideoResources.getDimensionPixelSize(name);
	}

	public static int getDrawableId(String name) {
		return VideoResources.getDrawableId(name);
	}

	public static Drawable getDrawable(String name) {
		return VideoResources.getDrawable(name);
	}

	public static String getString(String name) {
		return VideoResources.getString(name);
	}

	public static int getColor(String name) {
		return VideoResources.getColor(name);
	}

	/**
	 * Goes to getAnimation and is null for a missing name.
	 */
	public static Animation loadAnimation(String name) {
		return VideoResources.getAnimation(name);
	}
}
