/*
 * The player asks it for toasts and for web view proxies, one per getWebViewProxy call.
 */
package com.tencent.mtt.video.internal.engine;

import android.content.Context;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;

/**
 * The host's part, handed in through {@link VideoManager#init}.
 */
public interface IVideoHost {
	void showToast(String text, int duration);

	IVideoWebViewProxy createWebViewProxy(Context context);
}
