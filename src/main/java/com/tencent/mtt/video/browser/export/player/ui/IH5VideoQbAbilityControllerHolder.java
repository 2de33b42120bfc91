/*
 * Nested types a host subclasses or implements: a cache ability that must supply
 * showDownloadController, a casting ability with only the base behaviour, and an error callback
 * for a missing video URL and for storage space.
 */
package com.tencent.mtt.video.browser.export.player.ui;

import android.content.Context;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

/**
 * Owner of the ability controllers a host may hand in (cache, casting, errors).
 */
public interface IH5VideoQbAbilityControllerHolder {
	abstract class VideoMediaCacheAbilityController extends VideoMediaAbilityControllerBase {
		public VideoMediaCacheAbilityController(Context context, H5VideoMediaController controller) {
			// Passes both through; request() later reports this instance to that controller.
			super(context, controller);
		}

		public abstract void showDownloadController();
	}

	abstract class VideoMediaDlnaAbilityController extends VideoMediaAbilityControllerBase {
		public VideoMediaDlnaAbilityController(Context context, H5VideoMediaController controller) {
			super(context, controller);
		}
	}

	interface IH5VideoErrorController {
		void onNotFoundVideoUrl(String webUrl);

		void onSdcardNoSpace(boolean noSpace);
	}
}
