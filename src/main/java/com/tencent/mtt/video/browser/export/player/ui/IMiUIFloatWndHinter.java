/*
 * A single method; show() displays the hint each time it is called.
 */
package com.tencent.mtt.video.browser.export.player.ui;

/**
 * Shows the hint for enabling float windows on devices that gate them.
 */
public interface IMiUIFloatWndHinter {
	void show();
}
