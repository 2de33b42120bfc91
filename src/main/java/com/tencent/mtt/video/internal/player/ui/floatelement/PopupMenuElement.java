/*
 * Builds a platform PopupMenu of the controller's definition names at a view, with the current
 * ability index checked. A picked index goes back to controller.setAbility. Only one popup is
 * kept, and a new request dismisses the previous one.
 */
package com.tencent.mtt.video.internal.player.ui.floatelement;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.mtt.video.internal.player.ui.H5VideoMediaController;

import java.util.List;

/**
 * The definition (ability) popup anchored at the panel's definition button.
 */
public class PopupMenuElement {
	private final H5VideoMediaController controller;
	private PopupMenu popup;

	public PopupMenuElement(Context context, H5VideoMediaController controller) {
		this.controller = controller;
	}

	/** Opens the list of definitions at the anchor view; nothing with one definition or no anchor. */
	public void request(Object anchor) {
		// Anything that is not a View, or a controller with at most one ability, opens nothing.
		if (!(anchor instanceof View) || controller.getAbilityCount() <= 1) {
			return;
		}
		List<String> names = controller.getDefinitionNames();
		if (names == null || names.isEmpty()) {
			return;
		}
		if (popup != null) {
			popup.dismiss();
		}
		View view = (View) anchor;
		popup = new PopupMenu(view.getContext(), view);
		Menu menu = popup.getMenu();
		for (int i = 0; i < names.size(); i++) {
			// The item id and order equal the list index, and onMenuItemClick hands that id to
			// setAbility as the ability index.
			menu.add(0, i, i, names.get(i)).setCheckable(true).setChecked(i == controller.getAbility());
		}
		// An exclusive checkable group, so at most one item shows as checked, radio style.
		menu.setGroupCheckable(0, true, true);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				controller.setAbility(item.getItemId());
				return true;
			}
		});
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu p) {
				// An old popup dismissed by a later request may report after popup already holds
				// the new one. This check keeps the newer reference.
				if (popup == p) {
					popup = null;
				}
			}
		});
		popup.show();
	}
}
