package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items kept in numbered groups (for example a page's pre-buttons in group 0 and post-buttons in
 * group 1). In JSON it is an array of item arrays, one per group.
 */
public class ItemGroupList extends ArrayList<ArrayList<NavigationItem>> {

	public void addItem(int group, NavigationItem item) {
		ensureGroup(group).add(item);
	}

	public void addItem(int group, int index, NavigationItem item) {
		ensureGroup(group).add(index, item);
	}

	/**
	 * Returns null for a group that was never filled.
	 */
	public List<NavigationItem> getItems(int group) {
		return group < size() ? get(group) : null;
	}

	public boolean hasItems() {
		for (int group = 0; group < size(); group++) {
			if (hasItems(group)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasItems(int group) {
		return group < size() && get(group) != null && !get(group).isEmpty();
	}

	private ArrayList<NavigationItem> ensureGroup(int group) {
		while (size() <= group) {
			add(new ArrayList<NavigationItem>());
		}
		if (get(group) == null) {
			set(group, new ArrayList<NavigationItem>());
		}
		return get(group);
	}
}
