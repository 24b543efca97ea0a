/*
 * Builds the chat "plus" grid menu from three parallel arrays and rebuilds it when the chat
 * switches between group and one-to-one. The constructor starts from the caller's flag and
 * refreshMenu starts from !isGroupChat(). In both cases showAllItems stays true only if
 * VoipManager reports VoIP support. buildMenuItems then turns the arrays into GridMenu items for
 * the GridView.
 */
package com.braranor.sollezo.activity.chat;

import android.view.View;
import android.widget.GridView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.uiwidget.GridMenu;

import java.util.ArrayList;
import java.util.List;

final class ChatPlusMenu {

	/**
	 * menuTypes, menuIcons and menuTitles are read at the same index, so an entry added to one
	 * needs the same position in the others; menuCount follows menuTypes alone.
	 */
	private final int[] menuTypes = { 0, 1, 4, 6, };
	private final int menuCount = menuTypes.length;
	private final int[] menuIcons = { R.drawable.menu_plus_photos,
			R.drawable.menu_plus_camera, R.drawable.menu_plus_namecard,
			R.drawable.menu_plus_gif_selector, };
	private final int[] menuTitles = { R.string.photo_title,
			R.string.send_photo_camera, R.string.send_namecard_title,
			R.string.USUA_GIF, };

	private GridMenu plusAdapter;
	private boolean showAllItems;
	private ChatActivity2 activity;

	ChatPlusMenu(ChatActivity2 activity, View contentView, boolean showAllItems) {
		this.activity = activity;

		this.showAllItems = showAllItems;
		if (this.showAllItems) {
			this.showAllItems = VoipManager.isVoipSupported(activity);
		}

		GridView menuList = (GridView) contentView
				.findViewById(R.id.chat_plus_gridview);
		plusAdapter = new GridMenu(menuList, buildMenuItems(), activity);

	}

	public void refreshMenu() {

		// Rebuilds only when the flag equals isGroupChat(). For example, a group chat (true) whose
		// flag is still true resets it to false and reloads the grid. A non-group chat whose flag
		// was forced false by missing VoIP support recomputes and reloads on every call.
		if (showAllItems == activity.isGroupChat()) {
			this.showAllItems = !activity.isGroupChat();
			if (this.showAllItems) {
				this.showAllItems = VoipManager.isVoipSupported(activity);
			}
			plusAdapter.setItems(buildMenuItems());
		}

	}

	private List<GridMenu.GridMenuItem> buildMenuItems() {
		final List<GridMenu.GridMenuItem> items = new ArrayList<GridMenu.GridMenuItem>();
		for (int i = 0; i < menuCount; i++) {

			// Type 2 is always dropped and type 5 is dropped unless showAllItems; with the current
			// types 0, 1, 4 and 6, all four entries are added.
			if (showAllItems || !(menuTypes[i] == 5 || menuTypes[i] == 2)) {
				if (menuTypes[i] == 2) {
					continue;
				} else {
					items.add(new GridMenu.GridMenuItem(menuIcons[i],
							menuTitles[i], menuTypes[i]));
				}
			}
		}
		return items;
	}

}
