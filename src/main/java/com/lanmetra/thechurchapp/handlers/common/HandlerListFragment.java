package com.lanmetra.thechurchapp.handlers.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * A HandlerFragment whose content holds a ListView (id android:id/list). Row taps go to
 * onItemClick; the scroll position is kept as a ratio of the rows and restored once the list has
 * been laid out again (ScrollRestoreListener).
 */
public abstract class HandlerListFragment extends HandlerFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_SCROLL_RATIO = "scrollRatio";

    public ListView listView;
    /** First visible row divided by the row count when the list was last left. */
    public float scrollRatio = 0f;

    public HandlerListFragment() {
    }

    @SuppressLint("ValidFragment")
    public HandlerListFragment(NavigationHandler handler) {
        super(handler);
    }

    /** Layout of one row. */
    public abstract int getRowLayoutResourceId();

    /** The row index of a list position (subclasses with header views subtract them). */
    protected int getRowPositionOffset(int position) {
        return position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scrollRatio = savedInstanceState.getFloat(KEY_SCROLL_RATIO, 0f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListView) contentRootView.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveScrollPosition();
        outState.putFloat(KEY_SCROLL_RATIO, scrollRatio);
    }

    @Override
    public void onDestroyView() {
        saveScrollPosition();
        super.onDestroyView();
    }

    public ListView getListView() {
        return listView;
    }

    public void setListAdapter(ListAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    /** Restores the saved scroll position once the list is laid out. */
    public void loadScrollPosition() {
        if (listView != null && scrollRatio > 0f) {
            listView.getViewTreeObserver().addOnPreDrawListener(new ScrollRestoreListener(this, new WeakReference<>(this)));
        }
    }

    public void resetScrollPosition() {
        scrollRatio = 0f;
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void saveScrollPosition() {
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            scrollRatio = (float) listView.getFirstVisiblePosition() / listView.getAdapter().getCount();
        }
    }

    /** True while the handler shows data already loaded and a fresh copy is on its way. */
    public boolean isDataRefreshing() {
        return handler != null && handler.dataState == FeedHandler.DataState.REFRESHING;
    }
}
