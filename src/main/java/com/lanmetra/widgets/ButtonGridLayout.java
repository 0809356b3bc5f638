/*
 * GridLayout that fills itself with one themed button per visible navigation item and sizes each
 * added child as a fixed button cell. addItems can shrink the column count to the number of
 * visible items, then inflates the buttons and passes each one through addView. addView sets
 * center gravity, size, and top and right margins from the current column and child counts. Button
 * width comes from the grid width. When no positive width is set, that falls back to a share of
 * the display width minus the parent's side margins.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import androidx.gridlayout.widget.GridLayout;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.ViewUtils;

import java.util.List;

/**
 * A better GridLayout for displaying buttons.
 *
 */
public class ButtonGridLayout extends GridLayout {
    public ButtonGridLayout(Context context) {
        super(context);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* methods */

    private int getDimenPixelSize(int stringResId) {
        // The id passed is a dimension resource, read from the application context's resources
        // rather than the view's.
        return TheChurchApp.getAppContext().getResources().getDimensionPixelSize(stringResId);
    }

    /**
     * The column count must be final before buttons are added, because each addView call sizes its
     * child from it.
     */
    public void addItems(List<NavigationItem> items, boolean adjustColumns, Context context) {
        if (items == null) {
            return;
        }

        if (adjustColumns) {
            int num = 0;
            for (NavigationItem item : items) {
                if (!item.hideItem()) {
                    num++;
                }
            }

            // In integer math, num / columns < 1 means fewer items than columns: 2 items in 3
            // columns sets 2 columns. Hidden items are not counted, and an empty list sets 0.
            if (getColumnCount() > 0 && (num / getColumnCount()) < 1) {
                // decrease the columns if there aren't enough items in grid
                setColumnCount(num);
            }
        }

        for (NavigationItem item : items) {
            if (item.hideItem()) {
                // don't show hidden items
                continue;
            }

            // The button is inflated with no parent; the layout params cast in addView come from
            // GridLayout's defaults when super.addView attaches it.
            Button button = (Button) ViewUtils.inflate(R.layout.button, null, context);

            ViewUtils.setBackgroundTint(button, ApplicationInstance.getThemePalette().block);
            ViewUtils.setTextColor(button, ApplicationInstance.getThemePalette().primaryAccent);

            button.setText(item.getName());
            button.setOnClickListener(new ButtonClickListener(this, item, context));

            addView(button);
        }
    }

    /* overrides */

    @Override
    public void addView(View child) {
        super.addView(child);

        GridLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();

        // ensure centered position
        params.setGravity(Gravity.CENTER);

        // ensure button is the correct size
        params.width = getButtonWidth();
        params.height = getButtonHeight();

        // update rows based on button count
        int numCols = getColumnCount(), numItems = getChildCount();

        // super.addView has already run, so numItems counts this child. With 3 columns, the 4th
        // child gives 4/3 > 1 and gets a top margin; the 3rd gives exactly 1 and gets none.
        if (numCols > 0 && ((float) numItems / (float) numCols) > 1f) {
            // ensure button has correctly sized top margin
            params.topMargin = getButtonMarginTop();
        }

        // A nonzero remainder means the child is not in the last column. With 3 columns, children
        // 1 and 2 get right spacing and child 3 gets none; the position is inferred from add
        // order.
        if (numCols > 0 && (numItems % numCols != 0)) {
            // ensure button has correctly sized right margin
            params.rightMargin = getGridColumnSpacing();
        }

        child.setLayoutParams(params);
    }

    /* accessors */

    protected int getButtonHeight() {
        return getDimenPixelSize(R.dimen.button_height);
    }

    protected int getButtonWidth() {
        // Example: a grid width of 330 px with 15 px spacing and 3 columns gives (330 - 30) / 3 =
        // 100 px per button.
        int numColumns = getColumnCount(), totalSpacing = (getGridColumnSpacing() * (numColumns - 1));

        return (int) (((float) (getGridWidth() - totalSpacing)) / numColumns);
    }

    protected int getButtonMarginTop() {
        return getDimenPixelSize(R.dimen.button_grid_spacing);
    }

    protected int getGridColumnSpacing() {
        return getDimenPixelSize(R.dimen.button_grid_spacing);
    }

    protected int getGridMarginLeft() {
        // The parent must exist and carry MarginLayoutParams, or the cast fails.
        View parent = (View) getParent();
        MarginLayoutParams params = (MarginLayoutParams) parent.getLayoutParams();

        return params.leftMargin;
    }

    protected int getGridMarginRight() {
        View parent = (View) getParent();
        MarginLayoutParams params = (MarginLayoutParams) parent.getLayoutParams();

        return params.rightMargin;
    }

    protected int getGridWidth() {
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();

        // A width of 0, MATCH_PARENT or WRAP_CONTENT uses the display-based width. For example,
        // 1080 px at ratio 0.9 with 24 px parent margins on each side gives 972 - 48 = 924.
        return (params.width <= 0 ? (int) (ActivityUtils.getDisplayMetrics().widthPixels * getGridWidthRatio()) - (getGridMarginLeft() + getGridMarginRight()) :
                params.width);
    }

    protected float getGridWidthRatio() {
        // override this method to specify a different ratio
        return DimensUtils.getDimenFloat(R.dimen.button_grid_width_ratio);
    }
}
