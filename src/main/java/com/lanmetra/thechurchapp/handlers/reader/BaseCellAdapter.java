package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestBuilder;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;

import java.util.List;

/**
 * A list adapter that lays its items out in groups: each list row is a group layout holding a
 * fixed number of cells side by side. Subclasses name the cell and group layouts.
 */
public class BaseCellAdapter<T> extends BaseAdapter {

    /**
     * A cell layout and its share (layout weight) of the group's width.
     */
    public static class CellType {
        final int layoutId;
        final int weight;

        public CellType(int layoutId, int weight) {
            this.layoutId = layoutId;
            this.weight = weight;
        }
    }

    /**
     * A group (list row) layout, the number of cells it holds and the dimension of its height.
     */
    public static class GroupType {
        final int layoutId;
        final int cells;
        final int heightDimenId;

        public GroupType(int layoutId, int cells, int heightDimenId) {
            this.layoutId = layoutId;
            this.cells = cells;
            this.heightDimenId = heightDimenId;
        }
    }

    protected CellType[] cellTypes;
    protected GroupType[] groupTypes;

    private final Context context;
    private final View.OnClickListener onClickListener;
    private final GlideRequestManager glideRequestManager;
    private final int cellMargin;
    private final List<T> items;

    public BaseCellAdapter(Context context, AbsListView listView, View.OnClickListener onClickListener, GlideRequestManager glideRequestManager, int cellMargin, List<T> items) {
        this.context = context;
        this.onClickListener = onClickListener;
        this.glideRequestManager = glideRequestManager;
        this.cellMargin = cellMargin;
        this.items = items;
    }

    /**
     * Shows the image of the spec, or hides the image view when there is none.
     */
    protected void loadItemImage(int position, View cellView, ImageView image, ImageSet.ImageSpec thumbnail, boolean animate) {
        if (thumbnail == null || thumbnail.url == null) {
            glideRequestManager.clear(image);
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        GlideRequestBuilder<Drawable> request = ImageLoader.load(thumbnail.url.toString(), glideRequestManager);
        (animate ? request : request.dontAnimate()).into(image);
    }

    /**
     * Binds a table row's title, subtitle and image into the cell; the cell is tagged with its item
     * and reports clicks to the adapter's listener.
     */
    protected void bindItem(int position, View cellView, T item) {
        cellView.setTag(item);
        cellView.setOnClickListener(onClickListener);
        if (item instanceof TableRow) {
            TableRow row = (TableRow) item;
            ViewUtils.setText(cellView, R.id.cell_title, row.getName(), true);
            ViewUtils.setText(cellView, R.id.cell_subtitle, row.getAlternative(), true);
            ImageView image = (ImageView) cellView.findViewById(R.id.cell_image);
            if (image != null) {
                int size = getDimension(getGroupTypes()[0].heightDimenId);
                loadItemImage(position, cellView, image, row.getOptimalImageSpec(size, size, null), false);
            }
        }
    }

    /**
     * Whether the list shows section headers between groups; this adapter builds none.
     */
    protected boolean isSectionHeaderEnabled() {
        return false;
    }

    protected CellType[] getCellTypes() {
        return cellTypes;
    }

    protected GroupType[] getGroupTypes() {
        return groupTypes;
    }

    /**
     * Padding around the cells of a group, in pixels.
     */
    protected int getContentMargin() {
        return 0;
    }

    protected int getDimension(int dimenId) {
        return (int) context.getResources().getDimension(dimenId);
    }

    @Override
    public int getCount() {
        int cells = getGroupTypes()[0].cells;
        return items == null ? 0 : (items.size() + cells - 1) / cells;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position * getGroupTypes()[0].cells);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupType group = getGroupTypes()[0];
        ViewGroup groupView = (ViewGroup) convertView;
        if (groupView == null) {
            groupView = (ViewGroup) ViewUtils.inflate(group.layoutId, null, context);
            groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimension(group.heightDimenId)));
            int margin = getContentMargin();
            groupView.setPadding(margin, margin, margin, margin);
            CellType cell = getCellTypes()[0];
            for (int i = 0; i < group.cells; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, cell.weight);
                params.leftMargin = i > 0 ? cellMargin : 0;
                groupView.addView(ViewUtils.inflate(cell.layoutId, null, context), params);
            }
        }
        for (int i = 0; i < group.cells; i++) {
            int index = position * group.cells + i;
            View cellView = groupView.getChildAt(i);
            cellView.setVisibility(index < items.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < items.size()) {
                bindItem(index, cellView, items.get(index));
            }
        }
        return groupView;
    }
}
