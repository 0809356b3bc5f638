/*
 * Shows a TableHandler's rows as a grid through a GridAdapter and, on click, navigates to the
 * tapped row's handler. Colours and loading options come from the handler when it is a
 * TableHandler, otherwise from the app-wide theming instance. setupTableRowAdapter reuses one
 * adapter across refreshes, drops it when the activity is destroyed, and onDestroy clears it.
 * Banner and featured slots fall back to blank views so each slot always holds a view.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.glide.GlideKt;

public class GridFragment extends TableFragment implements View.OnClickListener {
    public static final String TAG = "GridFragment";
    /**
     * Kept between setupTableRowAdapter calls so refreshes update items in place; null before the
     * first setup and after onDestroy.
     */
    private GridAdapter adapter = null;

    public GridFragment() {
    }

    /**
     * The lint check is suppressed because fragments the system restores are built through the
     * empty constructor, not this one.
     */
    @SuppressLint("ValidFragment")
    public GridFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.table_grid;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.grid_item_container;
    }

    @Override
    public void onClick(View v) {
        // Records the click with Heap analytics before any other handling.
        HeapInternal.captureClick(v);
        if (canClickItem(v)) {
            // The row comes from the clicked view's tag, and only views that pass canClickItem are
            // handled.
            TableRow tableRow = (TableRow) v.getTag();
            Context ctx = getActivity();
            if (tableRow.getHandler() != null) {
                ((NavigationHandler) tableRow.getHandler()).navigate(ctx);
            } else {
                // Rows with no handler show an error toast instead of navigating.
                DimensUtils.showToast(ctx, ctx.getString(R.string.error_handler_content));
            }
        }
    }

    @Override
    protected void updateLoadingView(DisplayOptions displayOptions) {
        // A TableHandler's own display options win; otherwise the app-wide theming instance's
        // options are used.
        DisplayOptions appliedOptions;
        if (this.handler instanceof TableHandler) {
            appliedOptions = ((TableHandler) this.handler).displayOptions;
        } else {
            appliedOptions = ApplicationInstance.getInstanceForTheming().displayOptions;
        }
        super.updateLoadingView(appliedOptions);
    }

    private ColorPalette getThemePalette() {
        if (this.handler instanceof TableHandler) {
            return ((TableHandler) this.handler).getThemePalette();
        }
        return ApplicationInstance.getThemePalette();
    }

    @Override
    public String getBackgroundColorHex() {
        // With no palette these colour getters return null instead of a hex string.
        return getThemePalette() != null ? getThemePalette().primary : null;
    }

    @Override
    public int getBackgroundResourceId() {
        return -1;
    }

    @Override
    public String getHeaderBackgroundHex() {
        return getThemePalette() != null ? getThemePalette().block : null;
    }

    @Override
    public String getHeaderForegroundHex() {
        return getThemePalette() != null ? getThemePalette().blockAccent : null;
    }

    @Override
    protected View createBannerView() {
        // A null banner from the superclass is replaced by an empty view.
        View v = super.createBannerView();
        return v == null ? createEmptyHeaderView() : v;
    }

    @Override
    protected View createEmptyHeaderView() {
        return new View(getActivity());
    }

    @Override
    protected View createFeaturedView() {
        View v = super.createFeaturedView();
        return v == null ? createEmptyHeaderView() : v;
    }

    @Override
    protected void setupTableRowAdapter() {
        // Assumes the fragment's handler is a TableHandler; nothing happens until its rows are
        // non-null.
        TableHandler handler = (TableHandler) this.handler;
        if (handler.tableRows != null) {
            // Worked out before the destroyed-activity check, so an adapter rebuilt after
            // recreation still skips the enter animation. Example: an old adapter exists and the
            // activity is destroyed, so the flag is true, the adapter is nulled, and the new
            // GridAdapter starts with suppressEnterAnimation true.
            boolean suppressEnterAnimation = this.adapter != null || isDataRefreshing();
            // An adapter built for a destroyed activity is discarded so a new one is created
            // against the current activity.
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                this.adapter = null;
            }
            if (this.adapter != null) {
                this.adapter.setItems(handler.tableRows, false);
                // Reused adapters also take the handler's current display options.
                this.adapter.updateDisplayOptions(handler.displayOptions, getListView());
            } else {
                this.adapter = new GridAdapter(getActivity(), getListView(), this, handler.displayOptions, GlideKt.with(this), handler.tableRows);
                this.adapter.suppressEnterAnimation = suppressEnterAnimation;
            }
            // Set on every pass, so a replaced adapter is attached right away.
            setListAdapter(this.adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.adapter = null;
    }

}
