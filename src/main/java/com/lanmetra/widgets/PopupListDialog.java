package com.lanmetra.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;

/**
 * Bottom-sheet list of PopupItems. A click goes to the listener, and the dialog is dismissed
 * unless the listener returns true.
 */
public class PopupListDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	// callback interface
	public interface OnPopupItemClickListener {
		/**
		 * Called after an item in the popup list is clicked.
		 * 
		 * @return
		 * true if the click event was handled and the dialog should NOT be dismissed.
		 */
		public boolean onPopupItemClick(PopupListDialog sheet, PopupItem item);
	}
	
	// properties
	private PopupAdapter adapter;
	private Context context;
	private OnPopupItemClickListener itemClickListener = null;
	
	// constructor
	public PopupListDialog(Context context) {
		super(context);
		this.context = context;
		// Must come before the lookup. If the layout has no list id, no adapter is attached and
		// clicks never arrive.
		setContentView(R.layout.bottom_sheet);
		ListView list = (ListView) findViewById(android.R.id.list);
		if (list != null) {
			list.setAdapter(getAdapter());
			list.setOnItemClickListener(this);
		}
	}
	
	// lazily creates the adapter
	private PopupAdapter getAdapter() {
		if (adapter == null) {
			adapter = new PopupAdapter(context);
		}
		return adapter;
	}

	// adapter
	private class PopupAdapter extends ArrayAdapter<PopupItem> {

		public PopupAdapter(Context context) {
			// Resource 0, because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A stale position past the end gets null instead of a row.
			if (position >= getCount()) {
				return null;
			}
			if (convertView == null) {
				// Rows are recycled, so every field below is set on each call, including hiding
				// the icon, to clear an earlier item's state.
				convertView = ViewUtils.inflate(R.layout.popuplist_item, null, getContext());
			}
			final PopupItem item = getItem(position);
			
			CheckBox icon = (CheckBox) convertView.findViewById(R.id.icon);
			icon.setChecked(item.isChecked());
			
			// A positive icon id shows the checkbox with that drawable, tinted with the current
			// tint colour. An id of 0 or less hides it.
			if (item.getIconResId() > 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setButtonDrawable(item.getIconResId());

				int color = ApplicationInstance.getCurrentInstance().getTintColor();
				ViewUtils.setTint(icon, ColorUtils.resolveTintColor(color));
			} else {
				icon.setVisibility(View.GONE);
			}
			
			TextView label = (TextView) convertView.findViewById(R.id.label);
			label.setText(item.getLabelResId());
			label.setSelected(item.isChecked());
			
			convertView.setEnabled(item.isEnabled());
			
			return convertView;
		}
		
	}

	// item interface
	public void addItem(PopupItem item) {
		// This back-reference lets the item's setters refresh the list.
		item.sheet = this;
		getAdapter().add(item);
	}
	
	public PopupItem getItem(int position) {
		// A position past the end gives null.
		if (getAdapter().getCount() > position) {
			return (PopupItem) getAdapter().getItem(position);
		} else {
			return null;
		}
	}
	
	public void clear() {
		getAdapter().clear();
	}
	
	public int getCount() {
		return getAdapter().getCount();
	}

	public void refresh() {
		getAdapter().notifyDataSetChanged();
	}
	
	public void setItemClickListener(OnPopupItemClickListener listener) {
		itemClickListener = listener;
	}
	
	// handle item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Records the click for analytics before it is handled.
		HeapInternal.captureClick(view);

		// Out-of-range positions and a missing listener fall through to dismiss.
		if ((position >= 0) && (position < getAdapter().getCount()) && (itemClickListener != null)) {

			// clicked on an item. try to notify the listener.
			// if the listener returns true, then the event was handled. otherwise we will
			// dismiss the dialog since none of the buttons triggered anything.
			if (itemClickListener.onPopupItemClick(this, getItem(position))) {
				return;
			}
		}
		
		dismiss();
	}
	
}
