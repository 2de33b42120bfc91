/*
 * Builds a scrollable, untitled, undimmed dialog whose rows come from an ordered map of groups.
 * showMenu then places the window at an anchor point and caps its height at the space above a
 * limit. The caller's selected map is held by reference, so setSelected updates the caller's map
 * too. All clickable rows report to one listener, which tells them apart by view id. Anchor,
 * offset and start position are read only when showMenu runs, so set them before calling it.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.mtt.video.internal.res.VideoResources;
import com.tencent.mtt.video.internal.util.DimenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback menu: per group a header and its item rows (view id = item id). A group without
 * items is a single clickable row with the group id. The selected item of each group is highlighted.
 */
public class PopupMenuDialog extends Dialog {
	private static final int COLOR_TEXT = 0xFFFFFFFF;
	private static final int COLOR_HEADER = 0xFF999999;
	private static final int COLOR_SELECTED = 0xFF2AA8F5;

	public int menuType;

	/**
	 * The same map object the caller passed in, read for the initial highlight and written by
	 * setSelected.
	 */
	private final HashMap<Integer, Integer> selected;
	/**
	 * Item rows per group id, used for recoloring. Only groups that have items get an entry.
	 */
	private final Map<Integer, List<TextView>> rows = new HashMap<>();
	private final ScrollView scrollView;
	private final LinearLayout list;
	private final int menuWidth;
	private final int maxHeight;
	private Point anchor = new Point();
	private int positionOffset = 0;
	private int startPosition = 0;

	public PopupMenuDialog(H5VideoMediaController controller, Context context,
			LinkedHashMap<Integer, Map<String, Integer>> groups, HashMap<Integer, Integer> selected,
			View.OnClickListener listener, int width, int height) {
		super(context);
		this.selected = selected;
		// The width is capped at 180 dp, and a width of 0 or less means the caller sets no limit.
		// For example, 300 px against 540 px for 180 dp at 3x density gives 300.
		this.menuWidth = Math.min(DimenUtils.dp2px(180), width > 0 ? width : Integer.MAX_VALUE);
		// A bottom limit in window coordinates, compared with the window's y position in showMenu.
		this.maxHeight = height;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xE6222222);
		// LinkedHashMap keeps the groups in insertion order, so headers appear in the order the
		// caller added them. The order of items within a group follows the Map the caller passes.
		for (Map.Entry<Integer, Map<String, Integer>> group : groups.entrySet()) {
			int groupId = group.getKey();
			// A null item map makes the group itself an action. Its row uses the item color, takes
			// the group id and gets the click listener, so it reaches the listener like any item.
			TextView header = addRow(context, groupName(groupId), group.getValue() == null ? COLOR_TEXT : COLOR_HEADER);
			if (group.getValue() == null) {
				header.setId(groupId);
				header.setOnClickListener(listener);
				continue;
			}
			List<TextView> items = new ArrayList<>();
			for (Map.Entry<String, Integer> item : group.getValue().entrySet()) {
				TextView row = addRow(context, item.getKey(), COLOR_TEXT);
				row.setId(item.getValue());
				row.setOnClickListener(listener);
				items.add(row);
			}
			rows.put(groupId, items);
			// The initial highlight comes from the shared map, and setSelected writes the same
			// value back into it.
			Integer sel = selected.get(groupId);
			if (sel != null) {
				setSelected(sel, groupId);
			}
		}
		scrollView = new ScrollView(context);
		scrollView.addView(list);
		setContentView(scrollView);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Clearing the dim flag leaves the content behind the menu undarkened.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private static String groupName(int groupId) {
		// Known group ids map to resource strings, and any other id gets an empty header row.
		switch (groupId) {
		case -64767:
			return VideoResources.getString("float_menu_share");
		case -64766:
			return VideoResources.getString("float_menu_ratio");
		case -64765:
			return VideoResources.getString("float_menu_subtitle");
		case -63744:
			return VideoResources.getString("float_menu_speed");
		default:
			return "";
		}
	}

	private TextView addRow(Context context, String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		// The header color also picks the size: rows added with COLOR_HEADER get 12 dip and all
		// others 15 dip, so an item passed that color would also render small.
		row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, color == COLOR_HEADER ? 12 : 15);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = DimenUtils.dp2px(12);
		// The vertical padding is two thirds of the horizontal. With 12 dp at 36 px, that is 24 px
		// top and bottom, and the integer division drops any fraction.
		row.setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
		list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	/** Moves the highlight of the group to the item. */
	public void setSelected(int itemId, int groupId) {
		// The map is written even for groups with no rows, so the caller always sees the latest
		// choice.
		selected.put(groupId, itemId);
		List<TextView> items = rows.get(groupId);
		if (items != null) {
			for (TextView row : items) {
				// Every row of the group is recolored, so only the row with the matching id is
				// highlighted. If no id matches, nothing is highlighted.
				row.setTextColor(row.getId() == itemId ? COLOR_SELECTED : COLOR_TEXT);
			}
		}
	}

	/** Top-left corner of the menu in window coordinates. */
	public void setAnchorPoint(Point point) {
		// A null point resets the anchor to (0, 0).
		anchor = point != null ? point : new Point();
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		setOnDismissListener(listener);
	}

	/** Extra downward shift of the menu. */
	public void setPositionOffset(int offset) {
		positionOffset = offset;
	}

	/** Index of the row scrolled to the top when shown. */
	public void setStartPosition(int position) {
		startPosition = position;
	}

	public void showMenu() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// TOP|LEFT makes x and y offsets from the window's top-left corner.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = anchor.x;
		lp.y = anchor.y + positionOffset;
		lp.width = menuWidth;
		// Measures at the final width with unbounded height to get the full content height before
		// the window is sized.
		list.measure(View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED);
		int room = maxHeight - lp.y;
		// For example, maxHeight 1000 and y 700 leave room for 300. A 450 px list gets a 300 px
		// window that scrolls, while a 200 px list wraps its content. If room is 0 or less, the
		// height is not capped.
		lp.height = room > 0 && list.getMeasuredHeight() > room ? room : ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		show();
		// Child indices count headers and item rows alike. Index 0 is already at the top, and
		// out-of-range values are ignored.
		if (startPosition > 0 && startPosition < list.getChildCount()) {
			final View row = list.getChildAt(startPosition);
			// Posted so the scroll runs after layout has given the row its real top, which is
			// still 0 right after show.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, row.getTop());
				}
			});
		}
	}

	public boolean isDialogVisible() {
		return isShowing();
	}
}
