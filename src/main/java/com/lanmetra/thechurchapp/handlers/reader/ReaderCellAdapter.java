/*
 * Turns a list of reader items into list cells on top of the base cell adapter, and fixes that
 * adapter's setup: there are no section headers, there is one cell type and one group type, and
 * the content margin comes from a dimension resource. Both type arrays are built on first request
 * and cached in inherited fields. Once the base binding has run, an optional listener receives
 * each non-null item as a TableRow so it can apply per-row state to the cell. Image loads ignore
 * the caller's animate flag.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.glide.GlideRequestManager;

import java.util.List;

public class ReaderCellAdapter<T> extends BaseCellAdapter<T> {

    /**
     * Stays null until setItemStateListener is called; while null, binding does only the base
     * work.
     */
    private ItemStateListener itemStateListener;

    /**
     * Called after each cell is bound, so per-row state can be applied to the view.
     */
    public interface ItemStateListener {
        void setupItemState(int position, View view, TableRow item);
    }

    public ReaderCellAdapter(Context context, AbsListView listView, View.OnClickListener onClickListener, GlideRequestManager glideRequestManager, int cellMargin, List<T> data) {
        super(context, listView, onClickListener, glideRequestManager, cellMargin, data);
    }

    @Override
    protected void loadItemImage(int position, View cellView, ImageView image, ImageSet.ImageSpec thumbnail, boolean animate) {
        // images are always loaded with animation
        super.loadItemImage(position, cellView, image, thumbnail, true);
    }

    @Override
    protected void bindItem(int position, View convertView, T item) {
        // The base binding runs first, so whatever the listener changes on the view is not
        // overwritten by it.
        super.bindItem(position, convertView, item);

        if (item != null && itemStateListener != null) {
            // The cast assumes the adapter's items are TableRow instances; any other T throws
            // ClassCastException once a listener is set.
            itemStateListener.setupItemState(position, convertView, (TableRow) item);
        }
    }

    /**
     * Takes effect from the next bind onward; passing null turns the callback off.
     */
    public void setItemStateListener(ItemStateListener listener) {
        this.itemStateListener = listener;
    }

    @Override
    protected boolean isSectionHeaderEnabled() {
        return false;
    }

    @Override
    protected CellType[] getCellTypes() {
        // Built once and stored in the inherited field, so every later call returns the same
        // array.
        if (cellTypes == null) {
            cellTypes = new CellType[]{new CellType(R.layout.reader_post_cell, 10)};
        }

        return cellTypes;
    }

    @Override
    protected GroupType[] getGroupTypes() {
        if (groupTypes == null) {
            // The cell height dimension is passed as a resource id, not as a resolved pixel value.
            groupTypes = new GroupType[]{new GroupType(R.layout.reader_cell_group_1, 1, R.dimen.reader_post_cell_height)};
        }

        return groupTypes;
    }

    @Override
    protected int getContentMargin() {
        return getDimension(R.dimen.table_drawer_menu_content_margin);
    }
}
