package com.lanmetra.thechurchapp.handlers.table;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.widgets.DotIndicator;
import com.lanmetra.widgets.dotViewPager.InfinitePagerAdapter;
import com.lanmetra.widgets.dotViewPager.ViewListPagerAdapter;

import java.net.URL;
import java.util.ArrayList;

/**
 * Represents a fragment used for displaying a table handler. It shows the handler's table rows
 * in a list, each using a {@link TableRowAdapter}, with an optional banner or featured header.
 */
public class TableFragment extends HandlerListFragment {
    /**
     * Minimum gap in milliseconds between accepted item clicks; see canClickItem.
     */
    protected static final long MINIMUM_CLICK_INTERVAL = 1500;
    /**
     * Banner height as a fraction of the shorter screen side. The banner width is derived by
     * dividing by the same ratio.
     */
    protected static double ASPECT_RATIO_BANNER = 0.353125;
    /**
     * Featured pages are 16:9: a 1080 px shorter side gives a height of 607.5 px.
     */
    protected static double ASPECT_RATIO_FEATURED = 9.0 / 16.0;
    private static final String TAG = "TableFragment";
    /**
     * The parent used when inflating the banner/featured header views.
     */
    protected ViewGroup containerView;
    private View headerView = null;
    private TableRowAdapter adapter = null;
    /**
     * The view pager to display the featured items.
     */
    private androidx.viewpager.widget.ViewPager viewPager;
    /**
     * The list of views to display in the featured pager.
     */
    private ArrayList<View> featuredList;
    /**
     * The featured index to return to on rotate.
     */
    private int featuredIndex;
    /**
     * The last time an item was clicked.
     */
    protected long lastItemClickTimestamp = 0;

    /**
     * Instantiates a new instance.
     */
    public TableFragment() {
    }

    /**
     * Instantiates a new instance.
     *
     * @param handler the handler to load.
     */
    @SuppressLint("ValidFragment")
    public TableFragment(NavigationHandler handler) {
        super(handler);
    }

    /**
     * Sets the background color for the given view. This view must contain a {@link R.id#table_header_background}
     * or the background will not be set.
     */
    private void setBackgroundColorForHeaderView(View view) {
        if (view != null) {
            View bg = view.findViewById(R.id.table_header_background);
            if (bg != null) {
                bg.setBackgroundColor(ColorUtils.parseColor(getHeaderBackgroundHex()));
            }
        }
    }

    /**
     * Sets the featured items for this header.
     */
    private void setupFeaturedItems() {
        // The list is reused across header rebuilds, so it is cleared rather than appended to.
        if (featuredList == null) {
            featuredList = new ArrayList<View>();
        } else {
            featuredList.clear();
        }

        TableHandler tableHandler = (TableHandler) handler;
        for (int i = 0; i < tableHandler.header.items.size(); i++) {

            final HeaderItem item = tableHandler.getHeaderItem(i);
            if (item == null) {
                continue;
            }

            View view = getActivity().getLayoutInflater().inflate(R.layout.featured_item, null);
            view.setBackgroundColor(ColorUtils.parseColor(getHeaderBackgroundHex()));

            // Both sizes come from the shorter screen side, so every page gets the same 16:9 box
            // in either orientation.
            int height = (int) getFeaturedHeaderHeight();
            int width = (int) getFeaturedHeaderContentWidth();

            LogoLoader.loadLogo(GlideKt.with(this), view, width, height, ColorUtils.parseColor(getHeaderForegroundHex()), 0.55f);

            final FragmentActivity activity = getActivity();
            view.setOnClickListener(new HeaderClickListener(this, item, activity));

            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((TextView) view.findViewById(R.id.subtitle)).setLetterSpacing(0.05f);
            }

            ViewUtils.setText(view, R.id.title, item.getName(), true);
            ViewUtils.setText(view, R.id.subtitle, item.subtitle, true);

            // With neither a title nor a subtitle, hide the title gradients and show the no-title gradient instead.
            if (!StringUtils2.hasText(item.getName()) && !StringUtils2.hasText(item.subtitle)) {
                view.findViewById(R.id.gradient_top).setVisibility(View.GONE);
                view.findViewById(R.id.gradient_bottom_title).setVisibility(View.GONE);
                view.findViewById(R.id.gradient_bottom_no_title).setVisibility(View.VISIBLE);
            }

            // Requests the image variant suited to the page content width in pixels.
            URL imageUrl = item.getImageUrl((int) getFeaturedHeaderContentWidth());
            if (imageUrl != null) {
                ImageView featuredImage = (ImageView) view.findViewById(R.id.featured_image);
                ImageLoader.load(imageUrl.toString(), GlideKt.with(this)).into(featuredImage);
            }

            featuredList.add(view);
        }

    }

    /**
     * Passing false keeps the normal drawing order, so later pages are drawn over earlier ones.
     */
    private void setupPageTransformer() {
        // Draw pages in normal order and apply the featured page transformer
        viewPager.setPageTransformer(false, new FeaturedPageTransformer(this));
    }

    /**
     * Accepts a click only on a view with a tag, and only more than MINIMUM_CLICK_INTERVAL ms
     * after the last accepted click. Rejected clicks do not restart the interval.
     */
    public boolean canClickItem(View view) {
        boolean ret = false;

        if (view.getTag() != null && (System.currentTimeMillis() > (lastItemClickTimestamp + MINIMUM_CLICK_INTERVAL))) {
            lastItemClickTimestamp = System.currentTimeMillis();
            ret = true;
        }

        return ret;
    }

    /**
     * Creates the view to be displayed in the header of this table for banner style.
     *
     * @return the newly created banner header view
     */
    protected View createBannerView() {

        TableHandler tableHandler = (TableHandler) handler;
        URL imageUrl = tableHandler.getBannerUrl();
        // ensureHeaderViews treats a null view as no header, so the list then shows no banner.
        if (imageUrl == null) {
            // no image to display
            return null;
        }

        View banner = ViewUtils.inflate(R.layout.table_header, containerView, getActivity());

        // Width and height keep the banner ratio. With a 1080 px shorter side the height is about
        // 381 px and the width is 1080 px.
        int width = (int) getBannerHeaderContentWidth();
        int height = (int) getBannerHeaderHeight();

        setBackgroundColorForHeaderView(banner);
        LogoLoader.loadLogo(GlideKt.with(this), banner, width, height, ColorUtils.parseColor(getHeaderForegroundHex()));

        ImageView imageView = (ImageView) banner.findViewById(R.id.table_banner);
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);

        ImageLoader.load(imageUrl.toString(), GlideKt.with(this)).into(imageView);

        return banner;
    }

    /**
     * Creates the view to be displayed in the header of this table for the empty style.
     *
     * @return null
     */
    protected View createEmptyHeaderView() {
        return null;
    }

    /**
     * Creates the view to be displayed in the header of this table for featured style.
     *
     * @return the newly created featured header view
     */
    protected View createFeaturedView() {

        View featuredView = ViewUtils.inflate(R.layout.featured_view, containerView, getActivity());
        viewPager = (ViewPager) featuredView.findViewById(R.id.featured_pager);

        // Set the width of the viewpager to full-view
        // and set the height to the desired featuredViewItem height
        android.view.ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = getHeaderWidth();
        params.height = (int) getFeaturedHeaderHeight();

        // Add padding on each-side of the viewpager to make adjacent views visible
        int padding = (int) getFeaturedHeaderPagerPadding();
        // Without this the pager clips pages at its padding, and the neighbouring pages would not
        // show.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(padding, 0, padding, 0);
        // Zero margin keeps the pages edge to edge.
        viewPager.setPageMargin(0);

        ViewListPagerAdapter adapter = new ViewListPagerAdapter();
        // Must run before the loop below, which reads featuredList.
        setupFeaturedItems();
        for (int i = 0; i < featuredList.size(); i++) {
            adapter.addView(featuredList.get(i), i);
        }

        setupPageTransformer();

        // Only wrap the pages in an infinite adapter when there are at least four of them
        if (adapter.getCount() < 4) {
            viewPager.setAdapter(adapter);
        } else {
            viewPager.setAdapter(new InfinitePagerAdapter(adapter));
        }

        DotIndicator indicator = (DotIndicator) featuredView.findViewById(R.id.indicator);
        // Counts the adapter actually set. With zero or one page the indicator is hidden but still
        // takes up its space.
        if (viewPager.getAdapter().getCount() > 1) {
            indicator.setViewPager(viewPager);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        // Only a non-zero saved index is applied; zero leaves the pager on its initial page.
        if (featuredIndex != 0) {
            viewPager.setCurrentItem(featuredIndex);
        }

        return featuredView;
    }

    /**
     * Adds the header view for the handler's header style to the list view. If there is an existing header view,
     * it is removed first.
     */
    protected void ensureHeaderViews() {

        if (getListView() == null) {
            return;
        }

        // Removing the previous header first keeps repeated calls from stacking headers.
        if (getListView().getHeaderViewsCount() > 0 && headerView != null) {
            getListView().removeHeaderView(headerView);
        }

        if (handler == null) {
            return;
        }

        View newHeaderView = null;

        switch (handler.getHeaderStyle()) {
            case BANNER:
                newHeaderView = createBannerView();
                break;
            case FEATURED:
                newHeaderView = createFeaturedView();
                break;
            default:
                newHeaderView = createEmptyHeaderView();
                break;
        }

        if (newHeaderView != null) {
            // The header is added as non-selectable, so tapping it does not reach onItemClick as a
            // row.
            getListView().addHeaderView(newHeaderView, null, false);
        }

        // Stored even when null, so the next call knows there is nothing to remove.
        headerView = newHeaderView;
    }

    @Override
    public int getBackgroundResourceId() {
        return R.color.plain_background;
    }

    /**
     * Calculates the ideal content width of the header view (with width, height, and background style set appropriately.)
     *
     * @return See above. Does not include padding -- only content width.
     * @see #getBannerHeaderHeight() for details on calculating height.
     */
    protected double getBannerHeaderContentWidth() {
        // Dividing by the same ratio gives back the shorter screen side: 1080 * 0.353125 /
        // 0.353125 = 1080.
        return (getBannerHeaderHeight()) / ASPECT_RATIO_BANNER;
    }

    /**
     * Calculates the ideal height of the header view (with width, height set appropriately.)
     *
     * @return the ideal height of the header view, dependent on {@link #ASPECT_RATIO_BANNER}
     */
    protected double getBannerHeaderHeight() {
        // Uses the shorter screen side so the size is the same in portrait and landscape.
        double screenSize = Math.min(ActivityUtils.getDisplayMetrics().widthPixels, ActivityUtils.getDisplayMetrics().heightPixels);
        return screenSize * ASPECT_RATIO_BANNER;
    }

    /**
     * Calculates the ideal content width of the header view (with width, height, and background style set appropriately.)
     *
     * @return See above. Does not include padding -- only content width.
     * @see #getFeaturedHeaderHeight() for details on calculating height.
     */
    protected double getFeaturedHeaderContentWidth() {
        // With a 1080 px shorter side: 607.5 / (9 / 16) = 1080.
        return (getFeaturedHeaderHeight()) / ASPECT_RATIO_FEATURED;
    }

    /**
     * Calculates the ideal height of the header view (with width, height set appropriately.)
     *
     * @return the ideal height of the header view, dependent on {@link #ASPECT_RATIO_FEATURED}
     */
    protected double getFeaturedHeaderHeight() {
        double screenSize = Math.min(ActivityUtils.getDisplayMetrics().widthPixels, ActivityUtils.getDisplayMetrics().heightPixels);
        return screenSize * ASPECT_RATIO_FEATURED;
    }

    /**
     * Calculates the ideal horizontal padding of the featured header view pager. To make
     * adjacent items visible in the pager, there needs to be padding at each side of the pager.
     *
     * @return the ideal horizontal padding of the header view
     */
    protected double getFeaturedHeaderPagerPadding() {
        // Centres the content. A 1920 px wide landscape screen with 1080 px of content gives 420
        // px on each side; in portrait the result is 0.
        return (getHeaderWidth() - getFeaturedHeaderContentWidth()) / 2;
    }

    /**
     * @return Returns the header background color as a hex string.
     */
    public String getHeaderBackgroundHex() {
        return ApplicationInstance.getThemePalette().block;
    }


    /**
     * @return Returns the header foreground color as a hex string.
     */
    public String getHeaderForegroundHex() {
        return ApplicationInstance.getThemePalette().blockAccent;
    }

    /**
     * Gets the maximum header width.
     *
     * @return the ideal header width
     */
    protected int getHeaderWidth() {
        return ActivityUtils.getDisplayMetrics().widthPixels;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.table_plain;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.table_row_plain;
    }

    @Override
    protected int getRowPositionOffset(int position) {
        // Exclude header views from the row position
        return position - getListView().getHeaderViewsCount();
    }

    @Override
    public void initializeContent() {

        if (handler == null) {
            return;
        }
        // Sets up the connection bar.
        super.initializeContent();

        TableHandler listFeed = (TableHandler) handler;
        updateBackground();

        setTitle(listFeed.getHeaderTitle());

        // Header views are added before setupTableRowAdapter sets the list adapter, because older
        // ListView versions reject headers added after the adapter.
        ensureHeaderViews();

        setupTableRowAdapter();
        loadScrollPosition();

        showContent();
    }

    /**
     * Sets up the table row adapter, linking it to the handler table rows.
     */
    protected void setupTableRowAdapter() {
        TableHandler listFeed = (TableHandler) handler;
        if (listFeed.tableRows == null) {
            return;
        }

        // On tablets the adapter is always recreated rather than reused.
        if (ActivityUtils.isTablet(getActivity())) {
            adapter = null;
        }
        if (adapter != null) {
            adapter.setItems(listFeed.tableRows);
        } else {
            adapter = new TableRowAdapter<>(getActivity(), GlideKt.with(this), getRowLayoutResourceId(), listFeed.tableRows);
        }

        setListAdapter(adapter);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState. When it is absent, getInt
            // yields 0.
            featuredIndex = savedInstanceState.getInt("featuredIndex");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops view, pager and adapter references so the destroyed fragment keeps no views alive.
        super.onDestroy();
        if (getListView() != null) {
            if (headerView != null) {
                getListView().removeHeaderView(headerView);
            }
        }
        headerView = null;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        viewPager = null;
        if (featuredList != null) {
            featuredList.clear();
        }
        featuredList = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeapInternal.captureClick(view);

        // Converts the list position to a tableRows index: with one header, position 3 maps to row
        // 2.
        position = getRowPositionOffset(position);

        TableHandler listFeed = (TableHandler) handler;
        NavigationHandler.navigate(listFeed.tableRows.get(position), getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            // Saved only when a featured pager exists; otherwise featuredIndex restores as 0.
            outState.putInt("featuredIndex", viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }
}
