/*
 * Plain holder of the centre view's type, status, message, four details and highlight index, with
 * public fields.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

/** What the center view shows; see VideoControlPanel.updateInfo. */
public class ViewInfo {
	public int centerType;
	public int status;
	public String message;
	public String firstDetail;
	public String secondDetail;
	public String thirdDetail;
	public String fourthDetail;
	/** -1 keeps the current highlight. */
	public int highlightIndex = -1;
}
