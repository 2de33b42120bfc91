/*
 * Static lookup of module resources by name, through the application context stored by init. Each
 * getter turns the name into an id with getIdentifier in the app's own package, and returns a
 * fallback value when the id is 0 instead of throwing.
 */
package com.tencent.mtt.video.internal.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Resources of the module looked up by name. init(Context) must run first (VideoManager.init does it).
 * A missing name gives 0, "" or null.
 */
public class VideoResources {
	/**
	 * Null until init runs; any lookup before that throws a NullPointerException.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	private static int id(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, and every getter checks
		// for that.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDimensionPixelSize(String name) {
		int id = id(name, "dimen");
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}

	public static Animation getAnimation(String name) {
		int id = id(name, "anim");
		return id == 0 ? null : AnimationUtils.loadAnimation(context, id);
	}

	public static String getString(String name) {
		int id = id(name, "string");
		return id == 0 ? "" : context.getString(id);
	}

	public static String getFormattedString(String name, Object... args) {
		int id = id(name, "string");
		return id == 0 ? "" : context.getString(id, args);
	}

	public static int getColor(String name) {
		int id = id(name, "color");
		// Passes a null theme, so theme attributes are not resolved.
		return id == 0 ? 0 : context.getResources().getColor(id, null);
	}

	public static int getDrawableId(String name) {
		return id(name, "drawable");
	}

	public static Drawable getDrawable(String name) {
		int id = id(name, "drawable");
		return id == 0 ? null : context.getResources().getDrawable(id, null);
	}

	/** A PNG is decoded; an XML drawable is drawn into a bitmap of its intrinsic size (1x1 if it has none). */
	public static Bitmap getBitmap(String name) {
		int id = id(name, "drawable");
		if (id == 0) {
			return null;
		}
		// decodeResource returns null for drawables that are not bitmaps, such as XML shapes or
		// vectors, and these fall through to the steps below.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		if (bitmap != null) {
			return bitmap;
		}
		Drawable d = context.getResources().getDrawable(id, null);
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// A drawable with no intrinsic size reports -1, so Math.max makes the bitmap 1x1.
		bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return bitmap;
	}
}
