package com.jaldara.lib.view.popwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Menu that an activity fills like its options menu (add, onPrepareOptionsMenu) and that a
 * PopWindowMenu then shows. Items are kept sorted by their order. Sub menus, intent options and
 * shortcuts are not part of it.
 */
public class SpecialMenu implements Menu {

	private final Context context;
	private final List<SpecialMenuItem> items = new ArrayList<SpecialMenuItem>();

	public SpecialMenu(Context context) {
		this.context = context;
	}

	/** The items in order, visible or not. */
	public List<SpecialMenuItem> getMenuItems() {
		return items;
	}

	@Override
	public MenuItem add(CharSequence title) {
		return add(Menu.NONE, Menu.NONE, Menu.NONE, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(Menu.NONE, Menu.NONE, Menu.NONE, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		SpecialMenuItem item = new SpecialMenuItem(context, groupId, itemId, order, title);
		int index = items.size();
		while (index > 0 && items.get(index - 1).getOrder() > order) {
			index--;
		}
		items.add(index, item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException("SpecialMenu has no sub menus");
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException("SpecialMenu has no sub menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException("SpecialMenu has no sub menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException("SpecialMenu has no sub menus");
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		for (Iterator<SpecialMenuItem> it = items.iterator(); it.hasNext();) {
			if (it.next().getItemId() == id) {
				it.remove();
				return;
			}
		}
	}

	@Override
	public void removeGroup(int groupId) {
		for (Iterator<SpecialMenuItem> it = items.iterator(); it.hasNext();) {
			if (it.next().getGroupId() == groupId) {
				it.remove();
			}
		}
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for (SpecialMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for (SpecialMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for (SpecialMenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		for (SpecialMenuItem item : items) {
			if (item.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		for (SpecialMenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		MenuItem item = findItem(id);
		return item instanceof SpecialMenuItem && ((SpecialMenuItem) item).invoke();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
