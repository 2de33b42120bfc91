/*
 * Shows the recommendation page as a card near the top of the player, with a 1.54 width-to-height
 * ratio and enter and exit animations loaded from resources. Unlike the base class, it closes on a
 * touch outside and animates. prepareSize() shrinks the card when it would not fit between the
 * bars, and computePosition() places it one margin below the top bar. onDestroy also destroys the
 * web view.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.util.DimenUtils;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;

public class StaticRecommendElement extends RecommendFloatElement {

	private static final int margin = ResourceUtils.getDimen("video_dp_8");

	public StaticRecommendElement(H5VideoMediaController controller, PlayerHost host, Context context,
			IVideoWebViewProxy webViewProxy, String url) {
		super(controller, host, context, webViewProxy, 1, url);
		// The base class's private initViews() has already run inside super(); this private method
		// is separate and only loads the enter animation.
		Animation enterAnim = initViews();
		setAnimations(enterAnim, createExitAnimation());
		// These two calls override the false values that the base initViews() set.
		setCancelOnTouchOutside(true);
		setAnimationEnabled(true);
	}

	private Animation initViews() {
		Animation enterAnim = ResourceUtils.loadAnimation("video_static_recommend_enter_anim");
		enterAnim.setRepeatCount(0);
		return enterAnim;
	}

	private Animation createExitAnimation() {
		Animation exitAnim = ResourceUtils.loadAnimation("video_static_recommend_exit_anim");
		exitAnim.setRepeatCount(0);
		return exitAnim;
	}

	@Override
	protected LayoutParams createLayoutParams() {
		LayoutParams layoutParams = new LayoutParams(width, height);
		rootLayout = new FrameLayout(context);
		return layoutParams;
	}

	@Override
	protected void layoutWebView() {
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		refresh();
	}

	@Override
	protected void prepareSize() {
		int controlBarSize = controller.getTopBarHeight();
		int controlBarHeight = controller.getBottomBarHeight();
		int layoutWidth = getLayoutWidth();
		int layoutHeight = getLayoutHeight();
		// land
		if (layoutWidth > layoutHeight) {
			width = (int) (layoutWidth * 0.38f);
			height = (int) ((float) width / 1.54f);

			// 放不下就缩小
			if (height > (layoutHeight - controlBarHeight - controlBarSize - (2 * ResourceUtils.getDimen("video_dp_6")))) {
				height = layoutHeight - controlBarHeight - controlBarSize - (2 * ResourceUtils.getDimen("video_dp_6"));
				width = (int) (height * 1.54f);
			}

		} else {
			width = (int) (layoutWidth * 0.68f);
			height = (int) ((float) width / 1.54f);
		}

	}

	@Override
	protected void computePosition() {

		int controlBarSize = controller.getTopBarHeight();
		int layoutWidth = getLayoutWidth();
		int layoutHeight = getLayoutHeight();
		// Both orientations place the card one margin below the top bar. offsetX is half the free
		// width minus the margin, and in landscape also minus the side inset. It is applied under
		// the base class's TOP | CENTER_HORIZONTAL window gravity.
		if (layoutWidth > layoutHeight) {
			offsetY = controlBarSize + margin;
			offsetX = (layoutWidth - width) / 2 - margin - DimenUtils.getSideInset(context);
		} else {
			offsetY = controlBarSize + margin;
			offsetX = (layoutWidth - width) / 2 - margin;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyWebView();
	}

}
