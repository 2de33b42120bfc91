/*
 * Fills the whole layout area with the recommendation page, but its root only accepts touches
 * inside a rectangle. prepareSize() uses the full layout width and height. applySizeToLayout()
 * then computes the touchable rectangle from that size and the bar heights and passes it to the
 * TouchFilterLayout. Touches outside the rectangle are refused, because dispatchTouchEvent returns
 * false for them.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;

public class RecommendOverlayElement extends RecommendFloatElement {

	@Override
	protected void onCreateExtra() {		
	}

	public RecommendOverlayElement(H5VideoMediaController controller, PlayerHost host, Context context,
			IVideoWebViewProxy webViewProxy, String url) {
		super(controller, host, context, webViewProxy, 2, url);
	}

	@Override
	protected LayoutParams createLayoutParams() {
		LayoutParams layoutParams = new LayoutParams(width, height);
		// left through bottom are still 0 here, so no touch passes until applySizeToLayout() sets
		// the bounds. The refresh() in layoutWebView() does this during construction.
		rootLayout = new TouchFilterLayout(context, left, top, right, bottom);
		return layoutParams;
	}

	@Override
	protected void layoutWebView() {
		// Sizes the element and sets the touch bounds, instead of laying out the web view
		// directly.
		refresh();
	}

	@Override
	protected void prepareSize() {
		width = getLayoutWidth();
		height = getLayoutHeight();
	}

	// only passes touches that fall inside the given bounds
	private class TouchFilterLayout extends FrameLayout {

		private int left = 0;
		private int top = 0;
		private int right = 0;
		private int bottom = 0;

		public TouchFilterLayout(Context context, int left, int top, int right, int bottom) {
			super(context);
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		/**
		 * Raw coordinates are shifted by the layout's screen position. Points on the edges
		 * themselves count as outside.
		 */
		private boolean isTouchInside(float x, float y) {

			if (rootLayout != null) {
				int[] location = new int[2];
				rootLayout.getLocationOnScreen(location);
				x -= location[0];
				y -= location[1];
			}
			if (left < x && top < y && right > x && bottom > y) {
				return true;
			}

			return false;
		}

		public void setBounds(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			// Raw coordinates are screen-based; isTouchInside converts them to the layout's own
			// space.
			float x = ev.getRawX();
			float y = ev.getRawY();

			if (isTouchInside(x, y)) {
				return super.dispatchTouchEvent(ev);
			}

			return false;
		}
	}

	@Override
	protected void applySizeToLayout() {
		super.applySizeToLayout();

		// Taller than wide: a full-width band centered vertically. For example, 1080x1920 gives
		// orgHeight 972, imgHeight 1516, top 202 and bottom 1718. Square or wider: full width
		// between the top bar and the bottom bar.
		if (width < height) {
			left = 0;
			right = width;
			int orgHeight = (int) (width / 640.0 * 576.0);
			int imgHeight = (int) (orgHeight * 1.56);
			top = (height - imgHeight) / 2;
			bottom = top + imgHeight;
		} else {
			top = controller.getTopBarHeight();
			bottom = height - controller.getBottomBarHeight();
			int orgHeight = (int) (height / 640.0 * 700.0);
			int imgHeight = (int) (orgHeight * 1.20);
			left = 0;
			right = width;
		}
		// Bounds are passed on only when the root is the filtering layout.
		if (rootLayout instanceof TouchFilterLayout) {
			((TouchFilterLayout) rootLayout).setBounds(left, top, right, bottom);
		}
	}

}
