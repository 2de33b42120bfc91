/*
 * Keeps at most one FloatDialog at a time. Every show dismisses the current dialog first, then
 * builds and shows a new one of the requested type with a wall-clock time source. showSpeedPlay
 * and checkStartPlay tell the caller whether a promo took over the request. release hides the
 * dialog and drops the reference.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;

import com.tencent.mtt.video.internal.engine.VideoSettings;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.ShareHelper;

/**
 * Creates the promo dialogs (speed play, lite window, cache) and opens the share chooser.
 */
public class FloatElementHelper {
	private final H5VideoMediaController controller;
	private final Context context;
	/**
	 * The dialog from the latest show. It is replaced on each show and cleared only by release.
	 */
	private FloatDialog dialog;
	/** The lite-window promo replaces only the first switch request of the session. */
	private boolean liteWndShown = false;

	public FloatElementHelper(H5VideoMediaController controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	/** Returns true when the speed-play promo is shown (the caller then skips the speed menu). */
	public boolean showSpeedPlay(int from, Object extra) {
		boolean shown = show(FloatDialog.DialogType.SPEED_PLAY_DIALOG);
		if (shown) {
			// The guide flag is recorded only after the dialog has actually been built and shown.
			VideoSettings.getInstance().setSpeedPlayGuideShown(true);
		}
		return shown;
	}

	/**
	 * In-app switch requests: 2 and 7 (small window) and 14 (download). Returns true when the
	 * caller should go on to the small window.
	 */
	public boolean checkStartPlay(int type) {
		// Type 14 always ends here and returns false, even when show built nothing because the
		// controller had no context.
		if (type == 14) {
			show(FloatDialog.DialogType.CACHE_DIALOG);
			return false;
		}
		// For example, the first type 7 request shows the lite-window dialog and returns false. A
		// second type 7 request finds liteWndShown set and returns true. Any type other than 2, 7
		// or 14 returns true at once.
		if ((type == 2 || type == 7) && !liteWndShown && show(FloatDialog.DialogType.LITE_WND_DIALOG)) {
			liteWndShown = true;
			return false;
		}
		return true;
	}

	private boolean show(FloatDialog.DialogType type) {
		// Without a context no dialog is built and the current one is left alone, so callers get
		// false.
		if (controller.getContext() == null) {
			return false;
		}
		hide();
		dialog = new FloatDialog(controller, context, type, false, type == FloatDialog.DialogType.LITE_WND_DIALOG,
				new FloatDialog.TimeSource() {
					@Override
					public long getTime() {
						return System.currentTimeMillis();
					}
				});
		dialog.showWindow();
		return true;
	}

	public void showShare(String videoKey, String data, String title, int from) {
		new ShareHelper(context, controller, from).show();
	}

	public void hide() {
		// Dismisses only while the dialog is still showing, so a dialog the user has already
		// closed is not dismissed again.
		if (dialog != null && dialog.isElementShowing()) {
			dialog.dismiss();
		}
	}

	public void release() {
		hide();
		dialog = null;
	}
}
