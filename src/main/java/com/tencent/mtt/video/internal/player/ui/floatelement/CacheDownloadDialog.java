/*
 * Shows a full-screen overlay that promotes caching the current video, with a demo picture, two
 * text lines and one action button whose label follows the download's state. A click on the
 * button, or a two-tick countdown run on a main-looper Handler, forwards the click to the host
 * controller. The first real click also registers this object with AppDownloadManager, so the
 * PlayerListener callbacks restyle the button for progress, pause, finish or failure. The size
 * comes from computeSize, which FloatElement reads during construction; showWindow copies it into
 * the window params with a gravity that depends on orientation. dismiss and detach both stop the
 * countdown and unregister the listener.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.download.AppDownloadManager;
import com.tencent.mtt.video.internal.player.download.PlayerListener;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.player.ui.PlayerHost;
import com.tencent.mtt.video.internal.player.ui.widget.ActionButton;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.DimenUtils;

public class CacheDownloadDialog extends FloatElement
  implements Handler.Callback, PlayerListener
{
  FrameLayout container = null;

  LinearLayout contentLayout = null;

  ImageView demoImage = null;

  /**
   * Ticks left before the auto-click: startCountdown sets it to 2 and each tick lowers it by one.
   */
  private int countdown = 2;

  private int mode;

  Bitmap demoBitmap = null;

  CharSequence buttonText = "";

  /**
   * Set on the first button click. It limits listener registration to one, and while the manager
   * reports a finished download it sends later clicks to performDownloadAction.
   */
  boolean downloading = false;

  private ActionButton actionButton;

  /**
   * Uses the main looper with this object as callback, so countdown ticks and the posted install
   * task run on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper(), this);

  /**
   * super(...) runs FloatElement's init first, so the views and sizes already exist when kind is
   * stored in mode.
   */
  public CacheDownloadDialog(H5VideoMediaController host, PlayerHost player, Context context, int kind)
  {
    super(host, player, context);
    this.mode = kind;
  }

  public void showCountdown() {
    // Example: with countdown at 2 the label is the fixed prompt followed by 2; the ticks then
    // show 1 and 0, the last just before the auto-click.
    actionButton.setStyle(7);
    actionButton.setText("打开QQ浏览器缓存该视频..." + countdown);
  }

  public boolean isDownloading() {
    return this.downloading;
  }

  @Override
  public void onDownloadStart()
  {
  }

  @Override
  public void onDownloadProgress(int percent)
  {
    // Example: 40 gives style 13, the downloading label formatted with 40, and progress 40.
    this.actionButton.setStyle(13);
    String btnText = VideoResources.getFormattedString("video_downloading_qqbrowser_progress", Integer.valueOf(percent));
    this.actionButton.setText(btnText);
    this.actionButton.setProgress(percent);
  }

  @Override
  public void onDownloadFinish()
  {
    // Style 7 with the open label. A later click, once the manager's state is finished, goes to
    // performDownloadAction instead of the host.
    this.actionButton.setText(VideoResources.getString("video_download_dialog_open_qb"));
    this.actionButton.setStyle(7);
  }

  @Override
  public void onDownloadPause(int percent)
  {
    this.actionButton.setProgress(percent);
    this.actionButton.setStyle(13);
    this.actionButton.setText(VideoResources.getFormattedString("video_download_qqbrowser_paused", Integer.valueOf(percent)));
    // Among the download callbacks, only pause sets a text color.
    this.actionButton.setTextColor(VideoResources.getColor("video_common_color_b1"));
  }

  @Override
  public void onDownloadFail() {
    this.actionButton.setText("下载失败,请点击重试");
    this.actionButton.setStyle(7);
  }

  @Override
  public void onInstallFinish()
  {
    // The task is posted rather than run inline, so it executes later on the main thread whichever
    // thread delivers this callback.
    this.handler.post(new CacheDownloadDialogTask(this));
  }

  @Override
  public void dismiss()
  {
    // Stops the countdown and unregisters from download events before the window goes away.
    cancelCountdown();
    this.host.onFloatElementToggled();
    AppDownloadManager.getInstance().removeListener(this);
    super.dismiss();
  }

  @Override
  public void onDownloadCancel()
  {
  }

  @Override
  public void onDownloadRemove()
  {
  }

  @Override
  public void showWindow()
  {
    // The width and height are those computeSize produced at the last updateLayout; the position
    // stays 0,0 from computePosition.
    WindowManager.LayoutParams params = getWindowParams();
    params.height = this.height;
    params.width = this.width;
    // Landscape sits top right. Portrait sits at the bottom with the animation turned off.
    if (controller.getCurrentWidth() > controller.getCurrentHeight()) {
      params.gravity = Gravity.TOP | Gravity.RIGHT;
    } else {
      setAnimationEnabled(false);
      params.gravity = Gravity.BOTTOM;
    }
    // Pushes the same size onto the root view's layout params before the base class shows the
    // window.
    applySizeToView();
    super.showWindow();
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    // message 1 is one countdown tick
    switch (msg.what)
    {
    case 1:
      // Trace from startCountdown: 2 becomes 1 on the first tick and the next tick is reposted;
      // the second tick reaches 0, auto-clicks and dismisses, about two seconds after the start.
      this.countdown -= 1;
      showCountdown();
      if (this.countdown == 0)
      {
        // The auto-click goes straight to the host, so unlike a user click it neither sets
        // downloading nor registers the listener.
        this.host.onClick(this.actionButton);
        dismiss();
      } else {
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 1), 1000L);
      }
      break;
    }

    // Returning false lets the Handler go on to its own handleMessage, which does nothing for a
    // plain Handler.
    return false;
  }

  @Override
  protected ViewGroup.LayoutParams createLayoutParams()
  {
    // The root fills the window; the window itself is sized in showWindow.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
    return params;
  }

  @Override
  protected FrameLayout createRootView()
  {
    // Called from inside the FloatElement constructor, so it runs before this class's constructor
    // body. The null checks keep the container and the content from being built twice.
    this.demoBitmap = VideoResources.getBitmap("video_download_demo_pic");
    this.buttonText = VideoResources.getString("video_download_btn_text2");
    if (this.container == null) {
      setFullScreen(true);
      this.container = new FrameLayout(this.context);
      this.container.setBackgroundColor(-872415232);
    }
    if (this.contentLayout == null)
    {
      this.contentLayout = new LinearLayout(this.context);
      this.contentLayout.setOrientation(LinearLayout.VERTICAL);
      this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-2, -2);
      containerParams.gravity = Gravity.CENTER;
      this.container.addView(this.contentLayout, containerParams);

      LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(248), DimenUtils.dp2px(168));
      ImageView imageView = new ImageView(this.context);
      imageView.setImageBitmap(this.demoBitmap);
      imageViewParams.setMargins(0, 0, 0, DimenUtils.dp2px(20));
      this.contentLayout.addView(imageView, imageViewParams);

      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-1, -2);
      // Two fixed resource strings, each added as its own centered white line at 14dp (unit 1).
      CharSequence[] msgs = { VideoResources.getString("video_ability_cache_text1"), VideoResources.getString("video_ability_cache_text2") };

      for (CharSequence msg : msgs) {
        TextView textView = new TextView(this.context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(1, 14.0F);
        textView.setTextColor(-1);
        textView.setText(msg);
        this.contentLayout.addView(textView, textViewParams);
      }

      // Id 74 is what onClick matches. The button starts in style 7 with the resource label, and
      // this object handles its clicks.
      this.actionButton = new ActionButton(this.context, 7);
      this.actionButton.setTextSize(0, VideoResources.getDimensionPixelSize("video_dp_14"));
      this.actionButton.setText(this.buttonText);
      this.actionButton.setGravity(Gravity.CENTER);
      this.actionButton.setTextColor(-1);
      this.actionButton.setId(74);
      this.actionButton.setOnClickListener(this);
      LinearLayout.LayoutParams btnParams =
        new LinearLayout.LayoutParams(DimenUtils.dp2px(128), DimenUtils.dp2px(36), 17.0F);
      btnParams.setMargins(0, DimenUtils.dp2px(12), 0, DimenUtils.dp2px(12));
      this.contentLayout.addView(this.actionButton, btnParams);
    }

    return this.container;
  }

  @Override
  protected int[] computeSize()
  {
    // The orientation test reads controller while the sizes come from host. Example: a host of
    // 1920x1080 gives 960x1080, and 1080x1920 gives 1080x960.
    if (controller.getCurrentWidth() > controller.getCurrentHeight()) {
      return new int[] { this.host.getCurrentWidth() / 2, this.host.getCurrentHeight() };
    }
    return new int[] { this.host.getCurrentWidth(), this.host.getCurrentHeight() / 2 };
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == 74) {
      // Once the started download is finished, a click goes to performDownloadAction. Otherwise
      // it cancels the countdown and adds the listener only on the first click, so it is never
      // added twice.
      if ((this.downloading) && (AppDownloadManager.getInstance().getState() == AppDownloadManager.STATE_FINISHED))
      {
        AppDownloadManager.getInstance().performDownloadAction(null, false);
      }
      else {
        if (this.handler.hasMessages(1)) {
          this.handler.removeMessages(1);
        }
        if (!this.downloading) {
          AppDownloadManager.getInstance().addListener(this);
        }
        this.downloading = true;
        this.host.onClick(view);
        this.host.onFloatElementClicked();
      }
    }
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    boolean used = false;
    // Only the back key's down event goes to the manager; the up event falls through to super.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
      this.manager.onBackPressed();
      used = true;
    } else {
      used = super.onKey(dialog, keyCode, event);
    }
    return used;
  }

  @Override
  protected int[] computePosition()
  {
    // Always the origin; placement comes from the gravity chosen in showWindow.
    return new int[] { 0, 0 };
  }

  /**
   * Left empty, so the refresh in FloatElement.updateLayout never reapplies size or position to a
   * showing window; showWindow sets them instead.
   */
  @Override
  public void updateWindowParams()
  {
  }

  /**
   * Drops the countdown and the listener without dismissing the window or notifying the host,
   * unlike dismiss.
   */
  public void detach() {
    cancelCountdown();
    AppDownloadManager.getInstance().removeListener(this);
  }

  /**
   * Forwards a click on the action button to the host without touching downloading or the
   * listener.
   */
  public void triggerAction() {
    this.host.onClick(this.actionButton);
  }

  public void startCountdown() {
    // Every start restarts from 2, dropping a tick still queued.
    cancelCountdown();
    this.countdown = 2;
    showCountdown();
    this.handler.sendMessageDelayed(Message.obtain(this.handler, 1), 1000L);
  }

  public void cancelCountdown() {
    // Removing message 1 stops the whole chain, since each tick posts the next one only from
    // handleMessage.
    this.handler.removeMessages(1);
  }
}
