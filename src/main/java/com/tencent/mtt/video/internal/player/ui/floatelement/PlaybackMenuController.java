/*
 * Builds and shows the player's popup menus and handles clicks on their items. request() turns the
 * string "main" or "speed_play" into a menu type and an anchor point. showMenu() then gets a
 * PopupMenuDialog from createMenu(), filled with ordered groups of label-to-id items and a
 * preselected id per group, positions it with adjustPoint() and stores it in menuDialog. Item
 * clicks return through onClick(), which calls into the H5VideoMediaController and either moves a
 * check mark or closes the menu. onDismiss() clears menuDialog and restores the button status that
 * showMenu() changed.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;
import com.tencent.mtt.video.internal.resource.ResourceUtils;
import com.tencent.mtt.video.internal.util.StatUtils;
import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;
import com.tencent.tbs.common.stat.TBSStatManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlaybackMenuController extends VideoMediaAbilityControllerBase implements DialogInterface.OnDismissListener,
		View.OnClickListener {
	private Context context;

	public final int HIDE_DELAY_MS = 5000;

	public PopupMenuDialog menuDialog = null;

	private Handler handler = new MenuHandler(this);

	private H5VideoMediaController controller;

	public PlaybackMenuController(Context context, H5VideoMediaController controller) {
		super(context, controller);
		this.controller = controller;
	}

	/**
	 * Maps the current speed text to an index that createMenu adds to -63744 to get the selected
	 * item id. For example, "1.5" gives 3, which becomes -63741 (the "1.5X" item), and "1.25"
	 * gives 6, which becomes -63738. Empty text, unparsable text (speed stays 1.0) and any other
	 * value all fall back to 2, the "1.0X" item.
	 */
	private int parseSpeedIndex(String title) {
		if (!TextUtils.isEmpty(title)) {
			float speed = 1.0F;
			try {
				speed = Float.valueOf(title);
			} catch (Throwable e) {
			}
			// 0.5, 1.5 and 1.25 are exact in binary, so comparing the parsed float against these
			// double literals matches them exactly.
			if (speed == 0.5D) {
				return 1;
			}
			if (speed == 1.0F) {
				return 2;
			}

			if (speed == 1.5D) {
				return 3;
			}
			if (speed == 2.0F) {
				return 4;
			}
			if (speed == 1.25D) {
				return 6;
			}
		}
		return 2;
	}

	/**
	 * Right-aligns the menu against an anchor. Types 1 and 4 ignore refPoint and use the
	 * controller's anchor x minus video_dp_6 minus the menu width. Other types shift the given
	 * point left by the menu width and return that same object, so the caller's Point changes.
	 * With the point request() builds, both paths give the same x.
	 */
	private Point adjustPoint(int menuType, Point refPoint, PopupMenuDialog menuDialog) {
		if ((menuType == 1) || (menuType == 4)) {
			int y = controller.getMenuAnchorY();
			int x = controller.getMenuAnchorX() - ResourceUtils.getDimen("video_dp_6") - menuDialog.getMenuWidth();
			return new Point(x, y);
		}
		refPoint.x -= menuDialog.getMenuWidth();
		return refPoint;
	}

	// menu item id of the current display mode, -1 if none
	private int getRatioItemId(int group) {
		// Ratio values 1 to 4 match the ratios passed to showRatioTips in onClick.
		if (group == 1) {
			// The returned ids are the ratio item ids used in createMenu, so the display mode in
			// use gets the check mark there.
			switch (controller.getRatio()) {
			case 1:
				return -64256;
			case 2:
				return -64512;
			case 3:
				return -64511;
			case 4:
				return -64510;
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * A dialog that exists but is already hidden is left alone.
	 */
	public void dismissIfShowing() {
		if (menuDialog == null)
			return;
		if (!menuDialog.isDialogVisible())
			return;
		menuDialog.dismiss();
	}

	/**
	 * Closes the stored menu only when it was shown with this type, so asking to close one kind of
	 * menu never closes another. Visibility is not checked.
	 */
	public void dismissByType(int type) {
		if (menuDialog == null)
			return;
		if (menuDialog.menuType != type) {
			return;
		}
		menuDialog.dismiss();
	}

	/**
	 * Moves the check mark within one group and leaves the menu open; does nothing when no menu is
	 * stored.
	 */
	protected void updateSelection(int itemId, int groupId) {
		if (menuDialog != null) {
			menuDialog.setSelected(itemId, groupId);
		}
	}

	/**
	 * When createMenu returns null (no context available), nothing is shown and menuDialog becomes
	 * null. This controller becomes the dismiss listener so that onDismiss can reset the status
	 * set by setControllerBtnStatus(35, 3). Only the speed menu (type 5) logs a statistics event,
	 * suffixed with the current screen mode.
	 */
	public void showMenu(int type, Point point, int paramInt2, int startId) {
		menuDialog = createMenu(type, startId);
		if (menuDialog != null) {
			point = adjustPoint(type, point, menuDialog);
			menuDialog.setAnchorPoint(point);
			menuDialog.menuType = type;
			menuDialog.setDismissListener(this);
			menuDialog.showMenu();
			controller.setControllerBtnStatus(35, 3);

			if (type == 5) {
				TBSStatManager.getInstance().userBehaviorStatistics(
						"BZNT103" + StatUtils.getScreenModeSuffix(controller.getPlayerScreenMode()));
			}
		}
	}

	public PopupMenuDialog createMenu(int type, int startId) {
		// Each key is a group id and its value an ordered map of label to item id; LinkedHashMap
		// keeps insertion order, which is the display order. selections maps a group id to the
		// item to mark. A repeated label inside a group would overwrite the earlier item.
		LinkedHashMap<Integer, Map<String, Integer>> menus = new LinkedHashMap<Integer, Map<String, Integer>>();
		HashMap<Integer, Integer> selections = new HashMap<Integer, Integer>();
		// Stays 0 unless the speed menu lacks the 1.25X item; only a positive value is passed to
		// the dialog.
		int positionOffset = 0;
		switch (type) {
		case 0:
			if (controller.canShowFeature(0)) {
				Map<String, Integer> item = new LinkedHashMap<String, Integer>();

				item.put(ResourceUtils.getString("video_menu_item_sub_title_adapt_screen"), -64512);

				item.put(ResourceUtils.getString("video_menu_item_sub_title_fullscreen"), -64511);

				item.put(ResourceUtils.getString("video_menu_item_sub_title_crop"), -64510);

				item.put(ResourceUtils.getString("video_menu_item_sub_title_original"), -64256);

				menus.put(-64766, item);
				selections.put(-64766, getRatioItemId(1));
			}

			if (controller.canShowFeature(2)) {
				int videoSource = controller.getSubtitleCount();
				Map<String, Integer> item = new LinkedHashMap<String, Integer>();

				String otherName = ResourceUtils.getString("video_menu_subtitle_off");
				item.put(otherName, -64000);

				// Subtitle items get ids -64000 + i for i from 1 to the count, after the "off"
				// item at -64000. A count of 0 leaves only "off". onClick accepts exactly this id
				// range.
				for (int i = 1; i <= videoSource; i += 1) {
					item.put(
							ResourceUtils.getString("video_menu_subtitle") + " " + i,
							-64000 + i);
				}

				// A getSubtitle() of 2 marks -63998, the "subtitle 2" item, and 0 marks -64000,
				// the "off" item.
				int selectPosition = controller.getSubtitle() - 64000;

				menus.put(-64765, item);
				selections.put(-64765, selectPosition);
			}

			if (controller.canShowFeature(1)) {
				// A group with no item map; its id -64767 is one of the ids that onClick sends to
				// onShareClick.
				menus.put(-64767, null);
			}

			break;
		case 5:
			Map<String, Integer> item = new LinkedHashMap<String, Integer>();
			item.put("0.5X", -63743);
			item.put("1.0X", -63742);

			// Without 1.25X, the dialog is shifted by video_dp_256 when the player is wider than
			// it is tall, otherwise by video_dp_324.
			if (controller.isAbilitySupported(10036)) {
				item.put("1.25X", -63738);
			} else {
				positionOffset = controller.getCurrentWidth() > controller.getCurrentHeight() ? ResourceUtils
						.getDimen("video_dp_256") : ResourceUtils.getDimen("video_dp_324");
			}
			item.put("1.5X", -63741);
			item.put("2.0X", -63740);

			selections.put(-63744, parseSpeedIndex(controller.getSpeed()) - 63744);
			menus.put(-63744, item);
			break;
		default:
			break;
		}
		// The panel's context is preferred, with the activity context as fallback. With neither, no menu
		// is built.
		Context activityContext = controller.getPanelContext();
		if (activityContext == null) {
			activityContext = controller.getActivityContext();
		}
		PopupMenuDialog menu = null;
		if (activityContext != null) {
			menu = new PopupMenuDialog(controller, activityContext, menus, selections, this,
					controller.getCurrentWidth(), controller.getCurrentHeight());
			if (positionOffset > 0)
				menu.setPositionOffset(positionOffset);
			menu.setStartPosition(0);
		}

		return menu;
	}

	/**
	 * True only for a stored menu of this type that is currently visible.
	 */
	public boolean isMenuShowing(int type) {
		if (menuDialog != null && menuDialog.menuType == type && menuDialog.isDialogVisible())
			return true;
		return false;
	}

	@Override
	public void cancel() {
		dismissIfShowing();
	}

	@Override
	public void destory() {
		context = null;
	}

	/**
	 * Controls are hidden before any item is handled. Action items close the menu; ratio, speed
	 * and subtitle choices keep it open and only move the check mark within their group.
	 */
	public void onClick(View view) {
		controller.hideControls();
		int id = view.getId();
		switch (id) {
		case -64767:
		case 101:
		case 103:
			controller.onShareClick(view);
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
			break;
		case -64764:
			controller.notifyDlnaShowing();
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
			break;
		case -64762:
			controller.requestEpisodes();
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
			break;
		case -64760:
			if (menuDialog != null) {
				// When no speed menu is available, nothing happens and this menu stays open.
				if (controller.isSpeedMenuAvailable()) {

					controller.showSpeedMenu();
					menuDialog.dismiss();
				}
			}
			break;
		case -64759:
			if (menuDialog != null) {
				
				controller.showMoveSelect();
				menuDialog.dismiss();
			}
			break;
		case -64512:
			controller.showRatioTips(2, ResourceUtils.getString("video_menu_item_sub_title_adapt_screen"));
			updateSelection(id, -64766);
			break;
		case -64511:
			controller.showRatioTips(3, ResourceUtils.getString("video_menu_item_sub_title_fullscreen"));
			updateSelection(id, -64766);
			break;
		case -64510:
			controller.showRatioTips(4, ResourceUtils.getString("video_menu_item_sub_title_crop"));
			updateSelection(id, -64766);
			break;
		case -64256:
			controller.showRatioTips(1, ResourceUtils.getString("video_menu_item_sub_title_original"));
			updateSelection(id, -64766);
			break;
		case -64255:
			controller.onPanelChanged();
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
			break;

		default:
			// Speed item ids -63743 to -63738 become switchSpeed arguments 31 to 36; for example,
			// -63741 ("1.5X") gives 3 + 30 = 33. -63744 is the group id and is excluded.
			if (id > -63744 && id <= -63738) {
				controller.switchSpeed(id - (-63744) + 30);
				
				updateSelection(id, -63744);
			} else if (id >= -64000
					&& id <= controller.getSubtitleCount() - 64000) {
				// Subtitle ids from -64000 ("off") up to -64000 plus the count are passed on
				// unchanged.
				controller.selectSubtitle(id);
				
				updateSelection(id, -64765);
			}
			break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The field is cleared only when the dismissed dialog is the stored one, so a late
		// dismissal of an older dialog does not drop a newer one. The button status is reset in
		// every case.
		if (menuDialog == dialog) {
			menuDialog = null;
		}
		controller.setControllerBtnStatus(35, 0);
	}

	public void onVideoStartShowing() {
	}

	@Override
	public void request(Object request) {
		super.request(request);
		
		Point point = new Point();
		point.x = controller.getMenuAnchorX() - ResourceUtils.getDimen("video_dp_6");
		point.y = controller.getMenuAnchorY();
		// Any request that is not a String is treated as "main"; a string other than the two known
		// values shows no menu.
		String param = request instanceof String ? (String) request : "main";
		if (TextUtils.equals(param, "main")) {
			showMenu(0, point, 0, -1);
		} else if (TextUtils.equals(param, "speed_play")) {
			showMenu(5, point, 0, -1);
		}
	}

}
