package com.lanmetra.thechurchapp.dataObjects;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose items can be replaced as a whole. It keeps its own copy of the list, so
 * replacing or removing items never changes the list a handler holds.
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	public BaseArrayAdapter(Context context, int resId, List<? extends T> items) {
		super(context, resId, items != null ? new ArrayList<T>(items) : new ArrayList<T>());
	}

	public void setItems(List<? extends T> items) {
		setNotifyOnChange(false);
		clear();
		if (items != null) {
			addAll(items);
		}
		notifyDataSetChanged();
	}
}
