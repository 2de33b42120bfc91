/*
 * Wraps a Dialog, built on first show, as a floating window. Setters change one held LayoutParams
 * and the content view, and showWindow builds the dialog, attaches the content and applies the
 * params. dismiss either plays an exit animation and closes after its duration through a posted
 * task, or closes at once. close dismisses the dialog and onDestroy drops it, so the next
 * showWindow builds a new one. During the animation the closing flag makes the element report not
 * showing and ignore further dismisses, while showWindow cancels the pending close.
 */
package com.tencent.mtt.video.internal.player.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.tencent.mtt.video.internal.engine.VideoControllerCallback;

/**
 * A float element: content shown in its own window (an android.app.Dialog built on first show).
 * The element keeps one WindowManager.LayoutParams; its flags and size are copied onto the
 * dialog window on show and on updateWindowLayout.
 */
public class BaseFloatElement implements View.OnClickListener, DialogInterface.OnKeyListener {
	protected VideoControllerCallback controller;

	private final Context context;
	private final boolean cancelable;
	/**
	 * Single source of the window attributes; the flag setters edit it directly, so values set
	 * before the first show still apply.
	 */
	private final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};
	private Dialog dialog;
	private View contentView;
	private ViewGroup.LayoutParams contentParams;
	private Animation enterAnimation;
	private Animation exitAnimation;
	private boolean animationEnabled = true;
	private boolean cancelOnTouchOutside = false;
	private boolean closing = false;

	/** type: the element kind (1 element window, 2 full-size overlay); both use the same window. */
	public BaseFloatElement(VideoControllerCallback controller, Context context, int type) {
		this(controller, context, type, false);
	}

	/** cancelable: the back key may close the window when the element does not consume it. */
	public BaseFloatElement(VideoControllerCallback controller, Context context, int type, boolean cancelable) {
		this.controller = controller;
		this.context = context;
		this.cancelable = cancelable;
		// A translucent format lets the transparent dialog background show what lies beneath.
		windowParams.format = PixelFormat.TRANSLUCENT;
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	public void setContentLayout(View view, ViewGroup.LayoutParams params) {
		contentView = view;
		contentParams = params;
		if (dialog != null) {
			attachContent();
		}
	}

	public boolean isElementShowing() {
		// An element in its exit animation already counts as not showing, so callers do not
		// dismiss it twice.
		return dialog != null && dialog.isShowing() && !closing;
	}

	/** Copies params onto the showing window; kept for the next show otherwise. */
	public void updateWindowLayout(WindowManager.LayoutParams params) {
		// Passing the element's own params skips the copy onto itself; setFlag relies on this.
		if (params != windowParams) {
			windowParams.copyFrom(params);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.getWindow().setAttributes(windowParams);
		}
	}

	private void setFlag(int flag, boolean on) {
		// For example, setFocusEnabled(false) sets FLAG_NOT_FOCUSABLE and setFocusEnabled(true)
		// clears only that bit.
		windowParams.flags = on ? windowParams.flags | flag : windowParams.flags & ~flag;
		updateWindowLayout(windowParams);
	}

	public void setFocusEnabled(boolean enabled) {
		setFlag(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, !enabled);
	}

	public void setFullScreen(boolean fullScreen) {
		setFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
	}

	/** Not touch modal: touches outside the window go to the windows behind it. */
	public void setTouchModal(boolean modal) {
		setFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, !modal);
	}

	/** A window that is not touch modal is told of outside touches only when it watches for them. */
	public void setCancelOnTouchOutside(boolean cancel) {
		cancelOnTouchOutside = cancel;
		setFlag(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, cancel);
		// Before the first show only the field is set, and showWindow copies it onto the new
		// dialog.
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
	}

	public void setAnimations(Animation enter, Animation exit) {
		enterAnimation = enter;
		exitAnimation = exit;
	}

	public void setAnimationEnabled(boolean enabled) {
		animationEnabled = enabled;
	}

	public void showWindow() {
		// Cancelling the pending close means a show during the exit animation keeps the window
		// instead of having it closed afterwards.
		handler.removeCallbacks(closeTask);
		closing = false;
		if (dialog == null) {
			// A window needs the activity's token; fall back to the given context without one.
			Context ctx = controller != null && controller.getActivityContext() != null
					? controller.getActivityContext() : context;
			dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setOnKeyListener(this);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
			// A cancel (back key, outside touch) goes through dismiss() like any other close.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					dismiss();
				}
			});
			attachContent();
		}
		// The params are applied on every call, even to a window already showing.
		dialog.getWindow().setAttributes(windowParams);
		// The enter animation plays only when the dialog was not already showing, so repeated
		// calls do not replay it.
		if (!dialog.isShowing()) {
			dialog.show();
			if (animationEnabled && enterAnimation != null && contentView != null) {
				contentView.startAnimation(enterAnimation);
			}
		}
	}

	private void attachContent() {
		if (contentView == null) {
			return;
		}
		// A view can have only one parent, so the content is taken from its old parent, such as a
		// previous dialog, before it is set again.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		if (contentParams != null) {
			dialog.setContentView(contentView, contentParams);
		} else {
			dialog.setContentView(contentView);
		}
	}

	/** Runs the exit animation first when enabled; the window closes when it ends. */
	public void dismiss() {
		// A second dismiss during the exit animation is ignored; the posted close finishes the
		// job.
		if (closing) {
			return;
		}
		if (isElementShowing() && animationEnabled && exitAnimation != null && contentView != null) {
			closing = true;
			contentView.startAnimation(exitAnimation);
			// The close is timed by the animation's duration, not by an animation listener.
			handler.postDelayed(closeTask, exitAnimation.getDuration());
		} else {
			close();
		}
	}

	private void close() {
		closing = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// onDestroy runs on every close, even when no dialog was showing.
		onDestroy();
	}

	/** The window is dropped; a later showWindow builds a new one around the same content. */
	protected void onDestroy() {
		dialog = null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key to the dialog, so back cancels it only when the element
		// is cancelable.
		return false;
	}
}
