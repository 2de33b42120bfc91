/*
 * Base for float elements whose size and position come from the overridable computeSize and
 * computePosition. The constructor runs init, which sets the window's x and y from the current
 * fields, runs updateLayout, asks the subclass for its root view and layout params, and then
 * installs the enter and exit animations. updateLayout copies the computed size and position into
 * fields, pushes the size onto the root view and, when the element is showing, into the window
 * params. Because init runs inside the constructor, subclass overrides execute before the
 * subclass's own constructor body.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tencent.mtt.video.browser.export.player.IVideoWebViewProxy;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;
import com.tencent.mtt.video.internal.player.ui.base.BaseFloatElement;
import com.tencent.mtt.video.internal.res.VideoResources;

public abstract class FloatElement extends BaseFloatElement
{
  protected IVideoWebViewProxy webViewProxy = null;

  protected Context context;

  protected String tag = "";

  protected PlayerHost manager;

  /**
   * Filled by applySize; it stays MATCH_PARENT until the first updateLayout.
   */
  protected int width = WindowManager.LayoutParams.MATCH_PARENT;

  protected int height = WindowManager.LayoutParams.MATCH_PARENT;

  protected int positionY = 0;

  protected int positionX = 0;

  /**
   * Values 1 and 2 pick which side of the host size getLayoutWidth and getLayoutHeight return; any
   * other value uses the host's size as it is.
   */
  protected int orientation = 0;

  protected View.OnClickListener clickListener = null;

  protected H5VideoMediaController host = null;

  FrameLayout rootView;

  static final int defaultMargin = VideoResources.getDimensionPixelSize("video_dp_8");

  /**
   * 获取显示的动画
   */
  protected Animation getEnterAnimation() {
    final Animation enter = VideoResources.getAnimation("video_static_recommend_enter_anim");
    // Repeat count 0 makes the animation play once.
    enter.setRepeatCount(0);
    return enter;
  }

  /**
   * 获取消失的动画
   */
  protected Animation getExitAnimation() {
    final Animation exit = VideoResources.getAnimation("video_static_recommend_exit_anim");
    exit.setRepeatCount(0);
    return exit;
  }

  private void init() {
    // Runs before updateLayout, so the window's x and y get the field defaults of 0, not
    // computePosition's result.
    initWindowPosition();

    // rootView is still null here, so the new size reaches only the fields.
    updateLayout();

    rootView = createRootView();

    setContentLayout(rootView, createLayoutParams());

  }

  protected ViewGroup.LayoutParams createLayoutParams() {
    // 默认行为是假设应用层获取到的根View的布局父节点为FrameLayout
    return new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
  }

  protected abstract FrameLayout createRootView();

  protected void initWindowPosition() {
    WindowManager.LayoutParams params = getWindowParams();
    params.y = positionY;
    params.x = positionX;
  }

  public FloatElement(H5VideoMediaController host, PlayerHost manager, Context ctx) {
    super(host, ctx, 1);
    this.context = ctx;
    this.manager = manager;
    this.host = host;
    setFocusEnabled(true);
    setFullScreen(true);
    init();
    setAnimations(getEnterAnimation(), getExitAnimation());
  }

  private void applySize() {
    int[] size = computeSize();
    // Any length other than two throws IllegalArgumentException, for example a one-element array.
    if (size.length != 2) {
      throw new IllegalArgumentException(
          "size length should be two. size[0] for width and size[1] for height");
    }
    this.width = size[0];
    this.height = size[1];
  }

  private void applyPosition() {
    int[] pos = computePosition();
    if (pos.length != 2) {
      throw new IllegalArgumentException(
          "position length should be two. position[0] for LeftX and position[1] for topY");
    }
    this.positionX = pos[0];
    this.positionY = pos[1];
  }

  private void refreshWindowIfShowing() {
    if(isElementShowing()) {
      updateWindowParams();
    }
  }

  public void setOrientation(int orientation) {
    // An unchanged value skips the layout pass.
    if (this.orientation != orientation) {
      this.orientation = orientation;
      updateLayout();
    }
  }

  public void updateLayout() {
    // Size and position must be computed before they are pushed to the view and the window.
    applySize();
    applyPosition();
    applySizeToView();
    refreshWindowIfShowing();
  }

  protected int[] computeSize() {
    return new int[] {0, 0};
  }

  protected int[] computePosition() {
    return new int[] {0, 0};
  }

  /**
   * 将this.width和this.height 设置到view上
   */
  protected void applySizeToView() {
    // Does nothing until createRootView has returned, or while the root has no params.
    if (rootView != null) {
      ViewGroup.LayoutParams params = rootView.getLayoutParams();
      if (params != null) {
        params.width = width;
        params.height = height;
      }
    }
  }

  /**
   * 将this.width,this.height 以及this.positionX, this.positionY 应用到框架
   */
  public void updateWindowParams() {
    // Copies all four fields and hands the params to updateWindowLayout; skipped when
    // getWindowParams returns null.
    WindowManager.LayoutParams params = getWindowParams();
    if (params != null) {
      params.width = width;
      params.height = height;
      params.y = positionY;
      params.x = positionX;
      updateWindowLayout(params);
    }
  }

  int getLayoutWidth() {
    // Example: a host of 1920x1080 gives 1080 for orientation 1, 1920 for 2, and 1920 otherwise.
    if (orientation == 1) {
      return Math.min(host.getCurrentWidth(), host.getCurrentHeight());
    } else if (orientation == 2) {
      return Math.max(host.getCurrentWidth(), host.getCurrentHeight());
    } else {
      return host.getCurrentWidth();
    }
  }

  /**
   * 获取根据方向调整过的布局高度
   */
  int getLayoutHeight() {
    // For the same 1920x1080 host: 1920 for orientation 1, 1080 for 2, and 1080 otherwise.
    if (orientation == 1) {
      return Math.max(host.getCurrentWidth(), host.getCurrentHeight());
    } else if (orientation == 2) {
      return Math.min(host.getCurrentWidth(), host.getCurrentHeight());
    } else {
      return host.getCurrentHeight();
    }
  }
}
