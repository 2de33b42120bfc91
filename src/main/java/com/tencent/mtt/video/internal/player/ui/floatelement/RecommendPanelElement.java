/*
 * Shows the recommendation page as a strip with a 2.89 width-to-height ratio, placed so its bottom
 * edge sits above the bottom bar's content. In landscape it takes about 60% of the layout width;
 * in portrait it takes the full width. Its onDestroy also destroys the web view.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;

public class RecommendPanelElement extends RecommendFloatElement{
	
	private static final int margin = ResourceUtils.getDimen("video_dp_8");
	
	public RecommendPanelElement(H5VideoMediaController controller, PlayerHost host, Context context, IVideoWebViewProxy webViewProxy, String url) {		
		super(controller, host, context, webViewProxy, 1, url);
	}
	
	@Override
	protected LayoutParams createLayoutParams() {
		LayoutParams layoutParams = new LayoutParams(width, height);
		rootLayout = new FrameLayout(context);
		return layoutParams;
	}
	
	@Override
	protected void layoutWebView() {
		// A transparent background replaces the color set in initViews(), and then the strip is
		// sized and placed.
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		refresh();
	}

	@Override
	protected void prepareSize() {
		int layoutWidth = getLayoutWidth();
		int layoutHeight = getLayoutHeight();
		// land
		if(layoutWidth > layoutHeight){
			width = (int) (layoutWidth*0.601f);
			height = (int) ((float)width / 2.89f);
		} else {
			width = layoutWidth;
			height = (int) ((float)width / 2.89f);
		}
		
	}
	
	@Override
	protected void computePosition() {	
		
		int layoutWidth = getLayoutWidth();
		int layoutHeight = getLayoutHeight();
		
		// Places the bottom edge getBottomBarContentHeight() above the layout's bottom. offsetX is not
		// set here.
		offsetY = layoutHeight - controller.getBottomBarContentHeight() - height;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyWebView();
	}

}
