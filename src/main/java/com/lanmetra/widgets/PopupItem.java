/*
 * Holds one entry of a PopupListDialog: ids for the item, its label and its icon, plus enabled and
 * checked flags. Each setter stores a value only when it differs and then asks the owning dialog
 * to refresh its list, so unchanged values cause no redraw.
 */
package com.lanmetra.widgets;

public class PopupItem {

	int itemId;
	int labelResId;
	int iconResId;
	/**
	 * Defaults to true and has no setter here. The adapter applies it to the row's enabled state.
	 */
	boolean enabled = true;
	boolean checked = false;
	
	/**
	 * Set by PopupListDialog.addItem. Before that it is null, and the setters only store the
	 * value.
	 */
	PopupListDialog sheet;
	
	public PopupItem() { }
	
	public PopupItem(int itemId, int labelResId, int iconResId) {
		this.itemId = itemId;
		this.labelResId = labelResId;
		this.iconResId = iconResId;
	}
	
	public PopupItem(int itemId, int labelResId, int iconResId, boolean checked) {
		this.itemId = itemId;
		this.labelResId = labelResId;
		this.iconResId = iconResId;
		this.checked = checked;
	}
	
	private void notifySheet() {
		if (sheet != null) {
			sheet.refresh();
		}
	}
	
	public void setIconResId(int iconResId) {
		if (this.iconResId != iconResId) {
			this.iconResId = iconResId;
			notifySheet();
		}
	}
	
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			notifySheet();
		}
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setLabelResId(int labelResId) {
		if (this.labelResId != labelResId) {
			this.labelResId = labelResId;
			notifySheet();
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getIconResId() {
		return iconResId;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public int getLabelResId() {
		return labelResId;
	}
	
}
