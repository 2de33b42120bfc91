/*
 * Shows a web page from an IVideoWebViewProxy in a float element over the player, inside a
 * FrameLayout that also holds a mask, a centered error text row and a hidden loading spinner. The
 * constructor builds all of this in initViews() and loads the url. Subclasses size and place the
 * element by overriding createLayoutParams(), prepareSize(), computePosition(),
 * applySizeToLayout() and layoutWebView(). refresh() runs sizing, positioning, root params and
 * window or web view layout, in that order. screenMode decides whether the layout size forces
 * portrait or landscape proportions.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.export.VideoEngine;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;
import com.tencent.mtt.video.internal.player.ui.base.BaseFloatElement;
import com.tencent.mtt.video.internal.player.ui.base.ResourceImageButton;
import com.tencent.tbs.common.beacon.X5CoreBeaconUploader;
import com.tencent.tbs.common.utils.TbsInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendFloatElement extends BaseFloatElement {
	
	protected Context context;
		
	protected int screenMode = 0;	//feed 自己的横竖屏方式
	
	protected IVideoWebViewProxy webViewProxy = null;
	protected View webView = null;
	protected String url = "";
	
	protected int width = -1;
	protected int height = -1;
	
	/**
	 * Both offsets stay -1 until computePosition() runs; they become the window's x and y.
	 */
	protected int offsetY = -1;
	protected int offsetX = -1;
	
	// touchable bounds of the overlay
	protected int left;
	protected int top;
	protected int right;
	protected int bottom;
	
	protected LinearLayout loadingLayout;
	protected ResourceImageButton loadingView;
	protected LinearLayout errorLayout;
	protected FrameLayout rootLayout;
	protected View maskView;
	
	protected H5VideoMediaController controller;
	protected PlayerHost host;
	
	protected View.OnClickListener clickListener = null;
	
	/**
	 * Subclass overrides called from initViews() run here, before any subclass constructor body.
	 * At that point they can rely only on fields this class has set and on static fields.
	 */
	public RecommendFloatElement(H5VideoMediaController controller, PlayerHost host, Context context, IVideoWebViewProxy webViewProxy, int type, String url){
		super(controller, context, type);
		this.context = context;
		this.webViewProxy = webViewProxy;	
		this.url = url;
		this.host = host;
		this.controller = controller;
		initViews();
	}
	
	private void initViews(){
		
		// createLayoutParams assigns rootLayout. width and height are still -1 at this point,
		// which LayoutParams reads as MATCH_PARENT, until refresh() sizes them.
		LayoutParams layoutParams = createLayoutParams();
		rootLayout.setLayoutParams(layoutParams);		 
		setTouchModal(false);
		
		LayoutParams layoutParamsWebView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		rootLayout.setBackgroundColor(ResourceUtils.getColor("video_recomm_bg"));		
		// If getView throws, the message, QUA and install dirs are reported to Beacon and webView
		// stays null, so no page view is added. loadUrl is still called at the end of initViews().
		try {
			webView = webViewProxy.getView(0);
		} catch (Throwable e) {
			
			Map<String, String> stat = new HashMap<String, String>();
			stat.put("exception", e.getMessage());			
			stat.put("qua", TbsInfoUtils.getQUA2());
			stat.put("DexOutPutDir", VideoEngine.sTbsDexOutPutDir);
			stat.put("TbsInstallDir", VideoEngine.sTbsInstallDir);			
			X5CoreBeaconUploader.getInstance(controller.getActivityContext()).upLoadToBeacon("tbs_video_dialog_newinterface_crash", stat);			
		}
		if (webView != null) {
			webView.setBackgroundColor(Color.TRANSPARENT);
			rootLayout.addView(webView, layoutParamsWebView);
		}
		
		// Uses the same background color as the root and stays hidden until setContentVisibility
		// shows it together with the error row.
		maskView = new View(context);
		LayoutParams maskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		maskView.setBackgroundColor(ResourceUtils.getColor("video_recomm_bg"));	
		maskView.setVisibility(View.GONE);
		rootLayout.addView(maskView, maskLayoutParams);
		
		errorLayout = new LinearLayout(context);		
		TextView text1 = new TextView(context);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_12"));
		text1.setTextColor(ResourceUtils.getColor("video_recomm_error"));		
		TextView text2 = new TextView(context);
		text2.setTextColor(ResourceUtils.getColor("video_recomm_error_remen"));
		text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_12"));
		// Only the middle text is clickable. Its clicks reach onClick, which passes them on to
		// clickListener.
		text2.setOnClickListener(this);
		text2.setId(11);
		TextView text3 = new TextView(context);		
		text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_12"));		
		text3.setTextColor(ResourceUtils.getColor("video_recomm_error"));		
		LinearLayout.LayoutParams lpText4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		

		text1.setText(ResourceUtils.getString("video_recomm_error_tips_prefix"));
		text2.setText(ResourceUtils.getString("video_recomm_error_tips_middle"));
		text3.setText(ResourceUtils.getString("video_recomm_error_tips_surfix"));

		errorLayout.addView(text1, lpText4);
		errorLayout.addView(text2, lpText4);
		errorLayout.addView(text3, lpText4);

		errorLayout.setVisibility(View.GONE);

		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity = Gravity.CENTER;

		rootLayout.addView(errorLayout, layoutParams2);
				
		// loading
		loadingLayout = new LinearLayout(context);		
		loadingView = new ResourceImageButton(context);
		TextView text5 = new TextView(context);
		text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen("video_dp_12"));
		LinearLayout.LayoutParams lpText5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpText5.leftMargin = ResourceUtils.getDimen("video_dp_8");
		LinearLayout.LayoutParams lpLoading = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		loadingLayout.addView(loadingView, lpLoading);
		
		if (loadingLayout != null && loadingView != null) {

			LayoutParams layoutParamsLoad = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamsLoad.gravity = Gravity.CENTER;			
			loadingLayout.setVisibility(View.GONE);		
			rootLayout.addView(loadingLayout, layoutParamsLoad);
		}
		
		// The hook runs after all default children are added and before the root becomes the
		// content view, so extra children stack above them.
		onCreateExtra();
		
		setContentLayout(rootLayout, layoutParams);
		// offsetX and offsetY are still -1 here. Values later set by computePosition() reach the
		// window only through updateWindowLayout(), which runs while the element is showing.
		applyWindowGravity(getWindowParams());
		
		// Touch-outside cancel and animations start off here; a subclass can turn them on again
		// after super() returns.
		setCancelOnTouchOutside(false);
		setAnimationEnabled(false);		
		// The subclasses override this to call refresh(), so size, position and touch bounds are
		// set before the page starts loading.
		layoutWebView();
		webViewProxy.loadUrl(url);
	}
	
	protected void onCreateExtra(){};
	
	/**
	 * An override must assign rootLayout as well as return the params, because initViews() uses
	 * rootLayout right after this call.
	 */
	protected LayoutParams createLayoutParams() {
		rootLayout = new FrameLayout(context);
		return new LayoutParams(width, height);
	}
	
	/**
	 * VISIBLE starts an endless linear spin around the spinner's center, 700 ms per turn; any
	 * other value stops it. The layout then takes the given visibility.
	 */
	public void setLoading(int visible) {
		
		if (visible == View.VISIBLE) {			
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
			ra.setDuration(700);
			ra.setRepeatMode(Animation.RESTART);
			ra.setRepeatCount(Animation.INFINITE);
			LinearInterpolator lr = new LinearInterpolator();
			ra.setInterpolator(lr);						
			loadingView.startAnimation(ra);
		} else {
			loadingView.clearAnimation();
		}
		
		loadingLayout.setVisibility(visible);
	}
	
	public void setClickListener(View.OnClickListener l){
		clickListener = l;
	}

	/**
	 * In this class width and height are still -1 when this runs from initViews().
	 */
	protected void layoutWebView() {
		if (webView != null)
			webView.layout(0, 0, width, height);
	}
	
	public void setContentVisibility(int visible) {
		errorLayout.setVisibility(visible);
		maskView.setVisibility(visible);
	}
	
	/**
	 * The window is anchored to the top and centered horizontally, with x and y taken from the
	 * offsets.
	 */
	protected void applyWindowGravity(WindowManager.LayoutParams lp) {
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.y = offsetY;
		lp.x = offsetX;
	}
	
	/**
	 * In this class width and height stay -1; subclasses compute them here.
	 */
	protected void prepareSize(){}
	
	/**
	 * Only a change of mode triggers a refresh; setting the same mode again does nothing.
	 */
	public void setScreenMode(int screenMode){
		if (this.screenMode != screenMode){
			this.screenMode = screenMode;
			refresh();
		}
	}
	
	protected void computePosition(){
		offsetX = 0;
		offsetY = 0;
	}
	
	/**
	 * Writes width and height into the root's existing params in place; does nothing while the
	 * root has no params. The updateLayout() that follows in refresh() applies them.
	 */
	protected void applySizeToLayout(){
		if (rootLayout != null){
			ViewGroup.LayoutParams p = rootLayout.getLayoutParams();
			if (p != null) {
				p.width = width;
				p.height = height;			
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	public IVideoWebViewProxy getWebViewProxy(){
		return webViewProxy;
	}
	
	/**
	 * This class's onDestroy does not call this; RecommendPanelElement and StaticRecommendElement
	 * call it after super.onDestroy().
	 */
	protected void destroyWebView(){
		if (webViewProxy != null) {
			webViewProxy.destroy();
		}
	}

	/**
	 * The order matters: subclass computePosition() and applySizeToLayout() read the width and
	 * height that prepareSize() just set.
	 */
	public void refresh(){
		prepareSize();
		computePosition();
		applySizeToLayout();
		updateLayout();
	}
	
	/**
	 * Mode 1 takes the shorter side and mode 2 the longer; any other mode uses the current width.
	 * For example, a 1920x1080 player in mode 1 gives width 1080, and getLayoutHeight() gives
	 * 1920.
	 */
	protected int getLayoutWidth(){
		int width = 0;		
		switch (screenMode) {
		case 1: { // portrait
			width = Math.min(controller.getCurrentWidth(), controller.getCurrentHeight());
			break;
		}
		case 2: { // landscape
			width = Math.max(controller.getCurrentWidth(), controller.getCurrentHeight());
			break;
		}
		default:
			width = controller.getCurrentWidth();
		}		
		return width;
	}
	
	/**
	 * Mirrors getLayoutWidth(): mode 1 takes the longer side, mode 2 the shorter, any other mode
	 * the current height.
	 */
	protected int getLayoutHeight(){
		int width = 0;		
		switch (screenMode) {
		case 1: { // portrait
			width = Math.max(controller.getCurrentWidth(), controller.getCurrentHeight());
			break;
		}
		case 2: { // landscape
			width = Math.min(controller.getCurrentWidth(), controller.getCurrentHeight());
			break;
		}
		default:
			width = controller.getCurrentHeight();
		}		
		return width;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; then it is forwarded to the listener, if one is
		// set.
		super.onClick(v);
		if (clickListener != null){
			clickListener.onClick(v);
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only back-key down is consumed and passed to the host; back-key up and all other keys go
		// to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			host.onBackPressed();			
			ret = true;
		} else {
			ret = super.onKey(dialog, keyCode, event);
		}
		return ret;
	}
	
	/**
	 * While showing, the size and offsets go to the window params; otherwise only the web view is
	 * laid out by hand at the new size.
	 */
	protected void updateLayout(){
		if (isElementShowing()){
			updateWindowLayout();
		} else {
			if (webView != null)
				webView.layout(0, 0, width, height);
		}	
	}
	
	/**
	 * Does nothing when there are no window params.
	 */
	public void updateWindowLayout(){
		WindowManager.LayoutParams lp = getWindowParams();
		if (lp != null){
			lp.width = width;
			lp.height = height;
			lp.y = offsetY;
			lp.x = offsetX;
			
			updateWindowLayout(lp);
		}
	}
	
}
