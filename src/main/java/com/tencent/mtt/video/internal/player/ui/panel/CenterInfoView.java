/*
 * Shows the centred message box: a status line, a multi-line message, four detail lines and a row
 * of two buttons, all built once in the constructor. Every setter stores its input and then calls
 * apply(), which rebuilds every visibility, text and colour from the current viewType, status,
 * texts and highlightIndex, so setters can be called in any order.
 */
package com.tencent.mtt.video.internal.player.ui.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.ui.base.ResourceTextView;
import com.tencent.mtt.video.internal.resource.ResourceUtils;

/**
 * Info view (id 22): message and up to four detail lines, one of them highlighted. Type 12 is the
 * error view: it adds the error code (the status), the retry button 16 and, for every error type but 13
 * (which has nothing to do), the error button 14: back for 6, refresh for 10, reload otherwise. Button
 * clicks go to the parent panel.
 */
public class CenterInfoView extends CenterView implements View.OnClickListener {
	/**
	 * Shown only for an error view with a nonzero status, but its text is rebuilt on every apply
	 * even while it is hidden.
	 */
	private final TextView statusView;
	private final TextView messageView;
	/**
	 * setDetails fills these four slots in order, and apply hides each empty one.
	 */
	private final TextView[] detailViews = new TextView[4];
	final ResourceTextView retryButton;
	final ResourceTextView errorButton;
	private int status;
	/**
	 * The detail drawn in the highlight colour; -1, or any value outside 0-3, highlights none.
	 */
	private int highlightIndex = -1;

	public CenterInfoView(Context context, int viewType) {
		super(context, viewType);
		setId(22);
		LinearLayout box = addBox(context, Gravity.CENTER_HORIZONTAL);
		statusView = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_12"));
		box.addView(statusView);
		messageView = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_16"));
		messageView.setSingleLine(false);
		messageView.setGravity(Gravity.CENTER);
		box.addView(messageView);
		for (int i = 0; i < detailViews.length; i++) {
			detailViews[i] = BottomControlBar.label(context, ResourceUtils.getDimen("video_dp_12"));
			box.addView(detailViews[i]);
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(0, ResourceUtils.getDimen("video_dp_8"), 0, 0);
		retryButton = BottomControlBar.makeButton(context, 16, "video_panel_retry", this, buttons);
		errorButton = BottomControlBar.makeButton(context, 14, "video_panel_back", this, buttons);
		box.addView(buttons);
		// Sets the first state: with no texts yet, the message and details start hidden, and the
		// buttons follow the viewType passed in.
		apply();
	}

	/** Forwards a button click to the panel this view sits in. */
	@Override
	public void onClick(View view) {
		ViewParent parent = getParent();
		// If the parent is not a click listener, the click is dropped.
		if (parent instanceof View.OnClickListener) {
			((View.OnClickListener) parent).onClick(view);
		}
	}

	/**
	 * Recomputes the whole view from the fields, so calling it again with no change gives the same
	 * result.
	 */
	private void apply() {
		boolean error = viewType == 12;
		statusView.setText(ResourceUtils.getString("video_panel_error_code") + status);
		statusView.setVisibility(error && status != 0 ? VISIBLE : GONE);
		retryButton.setVisibility(error ? VISIBLE : GONE);
		errorButton.setVisibility(error && status != 13 ? VISIBLE : GONE);
		// The label is picked even while the button is hidden: status 10 gives refresh, 6 gives
		// back, and anything else, for example 0 or 3, gives reload.
		errorButton.setText(ResourceUtils.getString(status == 10 ? "video_panel_refresh" : status == 6 ? "video_panel_back" : "video_panel_reload"));
		for (int i = 0; i < detailViews.length; i++) {
			detailViews[i].setVisibility(TextUtils.isEmpty(detailViews[i].getText()) ? GONE : VISIBLE);
			// Every line gets a colour on each pass, so moving the highlight also gives the old
			// line back its normal colour.
			detailViews[i].setTextColor(ResourceUtils.getColor(i == highlightIndex ? "video_panel_highlight" : "video_panel_text"));
		}
		messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? GONE : VISIBLE);
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
		apply();
	}

	@Override
	public void setMessage(String message) {
		messageView.setText(message);
		apply();
	}

	@Override
	public void setDetails(String first, String second, String third, String fourth) {
		String[] details = { first, second, third, fourth };
		for (int i = 0; i < detailViews.length; i++) {
			// A null or empty detail leaves its line hidden, since TextUtils.isEmpty treats both
			// as empty.
			detailViews[i].setText(details[i]);
		}
		apply();
	}

	@Override
	public void setHighlightIndex(int index) {
		highlightIndex = index;
		apply();
	}

	@Override
	public void setViewType(int viewType) {
		super.setViewType(viewType);
		apply();
	}

	@Override
	public void setDisplayMode(int mode) {
		super.setDisplayMode(mode);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(isFull() ? "video_dp_16" : "video_dp_14"));
	}
}
