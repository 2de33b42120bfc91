/*
 * Callback pair through which a view adds one of its own children to the panel and later removes
 * it.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.view.View;

/** Lets a view put a child of its own on the panel, and take it away again. */
public interface PanelChildListener {
	void attachChildView(View view);

	void detachChildView(View view);
}
