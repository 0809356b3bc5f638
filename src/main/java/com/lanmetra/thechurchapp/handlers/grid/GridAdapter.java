package com.lanmetra.thechurchapp.handlers.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.ItemDisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Lays items out in a list view as a grid: each list row holds as many item cells as fit the
 * list's width (one for the Rows style). The column layout is worked out by GridPreDrawListener
 * once the list has a width, and again after the display options change.
 */
public class GridAdapter<T> extends BaseAdapter {

    /**
     * When false, newly built rows fade in.
     */
    public boolean suppressEnterAnimation = false;
    boolean layoutScheduled = false;
    boolean needsRelayout = false;
    ListDisplayOptions lastOptions;
    /**
     * The list's width less its padding, in pixels.
     */
    int columnWidth = 0;

    protected boolean[] selectedItems = new boolean[0];
    protected ActionMode actionMode;
    protected ListDisplayOptions displayOptions;
    protected GlideRequestManager requestManager;

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<T> items;
    private int columns = 1;
    private int itemWidth = 0;

    public GridAdapter(Context context, AbsListView listView, View.OnClickListener clickListener, ListDisplayOptions options, GlideRequestManager requestManager, List<T> items) {
        this.context = context;
        this.clickListener = clickListener;
        this.displayOptions = options;
        this.requestManager = requestManager;
        this.items = items;
        scheduleLayout(listView, options);
    }

    /**
     * Works out the column count and cell width from the list width: one column for the Rows style,
     * else as many cells of at least grid_item_min_width as fit.
     */
    static void recalculateLayout(GridAdapter adapter) {
        int width = adapter.columnWidth;
        if (adapter.isRows()) {
            adapter.columns = 1;
        } else {
            int minItemWidth = adapter.context.getResources().getDimensionPixelSize(R.dimen.grid_item_min_width);
            adapter.columns = Math.max(1, width / minItemWidth);
        }
        adapter.itemWidth = width / adapter.columns;
    }

    private void scheduleLayout(AbsListView listView, ListDisplayOptions options) {
        layoutScheduled = false;
        listView.getViewTreeObserver().addOnPreDrawListener(new GridPreDrawListener(this, new WeakReference<>(listView), new WeakReference<>(this), options));
    }

    public void setItems(List<T> items, boolean animate) {
        this.items = items;
        suppressEnterAnimation = !animate;
        notifyDataSetChanged();
    }

    public void updateDisplayOptions(ListDisplayOptions options, AbsListView listView) {
        displayOptions = options;
        scheduleLayout(listView, options);
    }

    private boolean isRows() {
        return displayOptions == null || displayOptions.style == DisplayOptions.Style.Rows;
    }

    private ItemDisplayOptions.TextPosition getTextPosition() {
        return displayOptions != null && displayOptions.itemOptions != null ? displayOptions.itemOptions.textPosition : ItemDisplayOptions.TextPosition.Below;
    }

    public Context getContext() {
        return context;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getSelectedCount() {
        int count = 0;
        for (boolean selected : selectedItems) {
            if (selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ends the selection mode, if any, and unselects every item.
     */
    public void clearSelection() {
        if (actionMode != null) {
            ActionMode mode = actionMode;
            actionMode = null;
            mode.finish();
        }
        Arrays.fill(selectedItems, false);
        notifyDataSetChanged();
    }

    protected int getSelectionColor() {
        return Color.LTGRAY;
    }

    protected int getItemLayoutId() {
        if (isRows()) {
            return R.layout.grid_item_row;
        }
        return getTextPosition() == ItemDisplayOptions.TextPosition.Overlay ? R.layout.grid_item_overlay : R.layout.grid_item;
    }

    protected int getImageWidth() {
        return isRows() ? context.getResources().getDimensionPixelSize(R.dimen.table_row_thumbnail_width) : itemWidth;
    }

    /**
     * Grid images are 16:9.
     */
    protected int getImageHeight() {
        return isRows() ? context.getResources().getDimensionPixelSize(R.dimen.table_row_thumbnail_height) : itemWidth * 9 / 16;
    }

    /**
     * Sets the size of the view with the id inside the parent, when there is one.
     */
    protected void resizeView(View parent, int viewId, int width, int height) {
        View view = parent.findViewById(viewId);
        if (view != null) ViewUtils.setSize(view, width, height);
    }

    protected View createItemView(int position) {
        View view = ViewUtils.inflate(getItemLayoutId(), null, context);
        resizeView(view, R.id.item_image, getImageWidth(), getImageHeight());
        return view;
    }

    /**
     * Binds a table row: its title and subtitle (unless the text position is None) in the theme
     * palette's colours, and its image.
     */
    protected void bindView(int position, View view, T item) {
        view.setTag(item);
        if (!(item instanceof TableRow)) {
            return;
        }
        TableRow row = (TableRow) item;
        boolean showText = getTextPosition() != ItemDisplayOptions.TextPosition.None;
        ViewUtils.setText(view, R.id.item_title, showText ? row.getName() : null, true);
        ViewUtils.setText(view, R.id.item_subtitle, showText ? row.getAlternative() : null, true);
        ColorPalette palette = displayOptions != null ? displayOptions.getPalette("theme") : null;
        if (palette != null) {
            ViewUtils.setTextColor(view, R.id.item_title, palette.primaryAccent);
            ViewUtils.setTextColor(view, R.id.item_subtitle, palette.secondaryAccent);
        }

        ImageView image = (ImageView) view.findViewById(R.id.item_image);
        ImageSet.ImageSpec spec = row.getOptimalImageSpec(getImageWidth(), getImageHeight(), null);
        boolean hasImage = spec != null && spec.url != null;
        if (hasImage) {
            ImageLoader.load(spec.url.toString(), requestManager).into(image);
        } else {
            requestManager.clear(image);
        }
        // A row without an image gives its text the whole width; a grid cell keeps its image box.
        ViewUtils.setVisible(image, hasImage || !isRows());
    }

    @Override
    public int getCount() {
        return (getItemCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position * columns);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cells take the clicks; a list row as a whole is not an item to click.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null || needsRelayout || row.getChildCount() != columns) {
            row = (LinearLayout) ViewUtils.inflate(R.layout.grid_item_container, null, context);
            for (int column = 0; column < columns; column++) {
                row.addView(createItemView(position * columns + column), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (!suppressEnterAnimation) {
                row.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
        }
        for (int column = 0; column < columns; column++) {
            int index = position * columns + column;
            View cell = row.getChildAt(column);
            boolean hasItem = index < getItemCount();
            cell.setVisibility(hasItem ? View.VISIBLE : View.INVISIBLE);
            if (hasItem) {
                cell.setOnClickListener(clickListener);
                bindView(index, cell, items.get(index));
            }
        }
        return row;
    }
}
