package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.dataObjects.BaseArrayAdapter;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.ImageLoader;

import java.util.List;

/**
 * A list adapter that inflates one layout per item and hands each bound view to bindItemView.
 * Each view is tagged with its item.
 */
public class BaseTableAdapter<T> extends BaseArrayAdapter<T> {

    private final int itemLayoutId;

    public BaseTableAdapter(Context context, ImageLoader imageLoader, int layoutId, List<T> items) {
        super(context, layoutId, items);
        this.itemLayoutId = layoutId;
    }

    protected void bindItemView(int position, View view, T item) {
        view.setTag(item);
    }

    public void setItems(List<T> items, boolean animate) {
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : ViewUtils.inflate(itemLayoutId, null, getContext());
        bindItemView(position, view, getItem(position));
        return view;
    }
}
