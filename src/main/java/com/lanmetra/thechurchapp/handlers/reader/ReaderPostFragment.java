package com.lanmetra.thechurchapp.handlers.reader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.widgets.TCAShareActionProvider;

/**
 * Reads the posts of a ReaderHandler one per page, with a drawer at the right listing them all.
 * The action bar is the chrome: scrolling down or a fast scroll hides it, scrolling up or a tap
 * shows it, and after a post's page loads it shows for a few seconds.
 */
public class ReaderPostFragment extends HandlerFragment implements ReaderPagerAdapter.ReaderPostListener, ReaderCellAdapter.ItemStateListener, View.OnClickListener {

    private static final long AUTO_HIDE_DELAY = 3000;

    ReaderHandler readerHandler;
    boolean isDrawerOpen = false;
    boolean showsChromeOnPageLoaded = true;

    private ViewPager pager;
    private ListView postList;
    /** The sharing data the menu was last built for: a post's only arrives with its content. */
    private SharingData sharedData;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoHideRunnable = new ReaderAutoHideRunnable(this);

    public ReaderPostFragment() {
    }

    @SuppressLint("ValidFragment")
    public ReaderPostFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.reader_post;
    }

    @Override
    public void initializeContent() {
        super.initializeContent();
        readerHandler = (ReaderHandler) handler;
        setTitle(readerHandler.getHeaderTitle() != null ? readerHandler.getHeaderTitle() : readerHandler.tableTitle);
        if (readerHandler.tableRows == null || readerHandler.tableRows.isEmpty()) {
            showContent();
            return;
        }
        if (readerHandler.selectedIndex < 0 || readerHandler.selectedIndex >= readerHandler.tableRows.size()) {
            readerHandler.selectedIndex = 0;
        }
        readerHandler.setItemRead(readerHandler.tableRows.get(readerHandler.selectedIndex));

        ReaderPagerAdapter pagerAdapter = new ReaderPagerAdapter(getActivity(), readerHandler);
        // Set before the pager builds its pages, which hand the listener to their gesture detector.
        pagerAdapter.setListener(this);
        pager = (ViewPager) findViewById(R.id.reader_pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(readerHandler.selectedIndex, false);
        pager.addOnPageChangeListener(new ReaderPageChangeListener(this));

        postList = (ListView) findViewById(R.id.reader_post_list);
        ReaderCellAdapter<TableRow> cellAdapter = new ReaderCellAdapter<>(getActivity(), postList, this, GlideKt.with(this), 0, readerHandler.tableRows);
        cellAdapter.setItemStateListener(this);
        postList.setAdapter(cellAdapter);
        ((DrawerLayout) findViewById(R.id.reader_drawer)).addDrawerListener(new ReaderDrawerListener(this));

        showContent();
    }

    @Override
    protected void addMenuItems(Menu menu) {
        super.addMenuItems(menu);
        TCAShareActionProvider.setup(getActivity(), menu, getSelectedSharingData(), new ReaderShareListener(this));
    }

    private SharingData getSelectedSharingData() {
        if (readerHandler == null || readerHandler.tableRows == null || readerHandler.selectedIndex < 0) {
            return null;
        }
        FeedHandler rowHandler = readerHandler.tableRows.get(readerHandler.selectedIndex).getHandler();
        return rowHandler instanceof BrowserContentHandler ? ((BrowserContentHandler) rowHandler).sharingData : null;
    }

    /**
     * A post in the drawer was tapped: page to it and close the drawer.
     */
    @Override
    public void onClick(View view) {
        int position = readerHandler.tableRows.indexOf(view.getTag());
        if (position >= 0) {
            pager.setCurrentItem(position);
        }
        ((DrawerLayout) findViewById(R.id.reader_drawer)).closeDrawer(GravityCompat.END);
    }

    /**
     * Called with the index of the post being left.
     */
    void selectedItemChanged(int lastSelectedIndex) {
        unscheduleAutoHideUI();
        View lastView = getVisibleView(lastSelectedIndex);
        if (lastView != null) {
            lastView.setActivated(false);
        }
    }

    /**
     * The drawer cell of the post when it is on screen, else null.
     */
    View getVisibleView(int position) {
        return postList != null ? postList.getChildAt(position - postList.getFirstVisiblePosition()) : null;
    }

    /**
     * The selected post's cell is highlighted and posts already read are dimmed.
     */
    @Override
    public void setupItemState(int position, View view, TableRow item) {
        if (view == null) {
            return;
        }
        boolean selected = position == readerHandler.selectedIndex;
        view.setActivated(selected);
        view.setAlpha(!selected && readerHandler.isItemRead(item) ? 0.6f : 1f);
    }

    /**
     * A new post was paged to: its page shows the chrome when it loads, and its sharing data goes
     * into the menu.
     */
    void onItemContentPaged() {
        showsChromeOnPageLoaded = true;
        showChrome(true);
    }

    void unscheduleAutoHideUI() {
        uiHandler.removeCallbacks(autoHideRunnable);
    }

    private void scheduleAutoHideUI() {
        unscheduleAutoHideUI();
        if (!isDrawerOpen) {
            uiHandler.postDelayed(autoHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    private ActionBar getActionBar() {
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    void showChrome(boolean show) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        if (show) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void onSelectedItemContentLoaded(TableRow tableRow) {
        if (getSelectedSharingData() != sharedData) {
            sharedData = getSelectedSharingData();
            refreshOptionsMenu();
        }
    }

    @Override
    public void onSelectedItemContentPageLoaded() {
        if (showsChromeOnPageLoaded) {
            showsChromeOnPageLoaded = false;
            showChrome(true);
            scheduleAutoHideUI();
        }
    }

    @Override
    public void onContentScrollFast() {
        showChrome(false);
    }

    @Override
    public void onContentScrollVertical(boolean scrollingUp) {
        showChrome(scrollingUp);
    }

    @Override
    public void onContentTapped() {
        ActionBar actionBar = getActionBar();
        showChrome(actionBar != null && !actionBar.isShowing());
    }

    @Override
    public void onContentTouch(View v, MotionEvent evt) {
        unscheduleAutoHideUI();
    }

    @Override
    public void onDestroyView() {
        unscheduleAutoHideUI();
        showChrome(true);
        pager = null;
        postList = null;
        super.onDestroyView();
    }
}
