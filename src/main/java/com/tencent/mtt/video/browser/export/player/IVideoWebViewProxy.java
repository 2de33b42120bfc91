/*
 * Wraps a host web view; the window holding it calls destroy once when it closes.
 */
package com.tencent.mtt.video.browser.export.player;

import android.view.View;

/**
 * A web view the host creates for the recommendation windows.
 */
public interface IVideoWebViewProxy {
	View getView(int type);

	void loadUrl(String url);

	void destroy();
}
