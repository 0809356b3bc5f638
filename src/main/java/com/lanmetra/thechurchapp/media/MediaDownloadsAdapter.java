/*
 * Shows downloaded and still-downloading playlist items in a grid, binding artwork, progress bars,
 * text rows and a selection background for each row. Selection is a boolean array indexed by
 * position in PlaylistLibrary.getItems(). A long press toggles an entry and starts or refreshes a
 * support action mode whose delete action removes every selected item. Each row's action button
 * sets selectedItem and fills a popup with cancel, or with delete plus an optional share entry. A
 * touch listener keeps a touching flag, and while it is set notifyDataSetChanged returns without
 * refreshing; clearSelection resets it.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.grid.GridAdapter;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.util.glide.transformations.RoundedCornersTransform;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.PopupItem;
import com.lanmetra.widgets.PopupListDialog;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class MediaDownloadsAdapter extends GridAdapter<PlaylistItem> implements PopupListDialog.OnPopupItemClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Created on the first showActionMenu call with this adapter as its click listener, then
     * reused, being dismissed and cleared on each later call.
     */
    PopupListDialog popupListDialog;

    public MediaDownloadsAdapter(Context context, AbsListView listView, View.OnClickListener clickListener, ListDisplayOptions options, GlideRequestManager requestManager, List<PlaylistItem> items) {
        super(context, listView, clickListener, options, requestManager, items);
        // One flag per position, sized from the constructor's list; notifyDataSetChanged
        // reallocates it whenever the item count changes.
        this.selectedItems = new boolean[items.size()];
    }

    /**
     * Callback for the contextual action bar used during multi-selection; ending the mode clears
     * every selection flag.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private MediaDownloadsAdapter adapter = null;

        public ActionModeCallback(MediaDownloadsAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Calls the overridden clearSelection, which also resets the touching flag before the
            // base class clears.
            adapter.clearSelection();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setCustomView((FadingTextView) ViewUtils.inflate(R.layout.actionbar_fading_title, null, MediaDownloadsAdapter.this.getContext()));
            mode.getMenuInflater().inflate(R.menu.nowplaying_downloads_editmode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            boolean showShare = false;
            MenuItem shareMenuItem = menu.findItem(R.id.menuitem_share);
            int selectionCount = adapter.getSelectedCount();
            // Share is offered only when exactly one item is selected and its saved sharing data
            // has content; the loop resolves each flag's index against PlaylistLibrary.getItems(),
            // so the flag array must line up with that list.
            if (selectionCount == 1) {
                // find selected item
                for (int i=0; i<MediaDownloadsAdapter.this.selectedItems.length; i++) {
                    if (MediaDownloadsAdapter.this.selectedItems[i]) {
                        SharingData sharingData = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(PlaylistLibrary.getItems().get(i)));
                        showShare = sharingData != null && sharingData.hasContent();
                        if (showShare) {
                            TCAShareActionProvider.setupMenuItem(getContext(), shareMenuItem, sharingData, null);
                        }
                    }
                }
            }

            shareMenuItem.setVisible(showShare);

            // update title
            if (mode.getCustomView() instanceof FadingTextView) {
                // With three rows selected the custom title reads "3 Selected".
                String title = String.format("%d Selected", selectionCount);
                    ((FadingTextView) mode.getCustomView()).setText(title);
            }

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Delete consumes the click and removes all selected items; any other id returns
                // false.
                case R.id.menuitem_delete: {
                    adapter.deleteSelected();
                    return true;
                }
                default: {
                    break;
                }
            }
            return false;
        }
    }

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on any row; while true
     * notifyDataSetChanged does nothing.
     */
    private boolean touching = false;

    //
    // GridAdapter
    //

    @Override
    protected int getItemLayoutId() {
        return R.layout.media_downloads_item;
    }

    @Override
    protected View createItemView(int position) {
        View view = super.createItemView(position);

        // resize album artwork views for this item
        int artworkSize = getImageHeight();
        int backgroundSize = getImageWidth();
        // Both the artwork and its background view are resized to the same dimensions, taken from
        // getImageWidth and getImageHeight.
        resizeView(view, R.id.item_albumart, backgroundSize, artworkSize);
        resizeView(view, R.id.item_albumart_background, backgroundSize, artworkSize);
        return view;
    }

    @Override
    protected void bindView(int position, View view, PlaylistItem item) {
        // show/hide row
        View row = view.findViewById(R.id.row_container);
        // Positions with no item keep their view but hide the row container.
        ViewUtils.setVisible(row, item != null);

        // store item with view
        view.setTag(item);

        // bind controls with info from data row
        if (item != null) {
            // the item is still downloading unless its download is complete
            boolean isDownloadInProgress = item.downloadState != PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;

            // set long-press listener
            view.setOnLongClickListener(this);

            // set touch listener
            view.setOnTouchListener(this);

            // bind action menu button
            bindActionMenuButton(view, item);

            // bind album art
            bindAlbumArt(view, item, isDownloadInProgress);

            // bind progress bar
            bindProgress(view, item, isDownloadInProgress);

            // bind texts
            bindTexts(view, item, isDownloadInProgress);

            // bind background color
            bindRowBackground(view, item);

            // apply "now playing" indicator to artwork
            bindNowPlayingIndicator(view, item);
        } else {
            // unbind listeners
            view.setOnLongClickListener(null);
            // Empty cells drop both listeners so they neither toggle a selection nor change the
            // touching flag.
            view.setOnTouchListener(null);
        }
    }

    @Override
    public void clearSelection() {
        // Reset first so a refresh after the selection ends is not skipped because a touch never
        // reported ACTION_UP.
        touching = false;
        super.clearSelection();
    }

    @Override
    protected int getSelectionColor() {
        // The brand primary color is used at 20% alpha only when it parses to a nonzero color with
        // enough contrast against white; otherwise a fixed light grey is used. Without display
        // options, null goes to parseColor.
        String primary = displayOptions != null ? displayOptions.getPalette("brand").primary : null;
        int primaryColor = ColorUtils.parseColor(primary);
        return primaryColor != 0 && ColorUtils.hasEnoughContrast(primaryColor, Color.WHITE) ? ColorUtils.withAlpha(primaryColor, 0.2f) : ColorUtils.parseColor("#EDEEF0");
    }

    @Override
    public void notifyDataSetChanged() {
        // A skipped refresh is not queued; the data is only redrawn by the next call made after
        // the touch ends.
        if (touching) {
            return;
        }
        // A changed count means positions no longer match old flags, so selection starts over;
        // going from 5 items to 3 yields a fresh boolean[3].
        if (selectedItems.length != getItemCount()) {
            selectedItems = new boolean[getItemCount()];
            clearSelection();
        }
        super.notifyDataSetChanged();
    }

    //
    // Binding
    //

    private void bindActionMenuButton(View itemView, final PlaylistItem item) {
        if (itemView == null || item == null) {
            return;
        }

        // set action menu button listener
        View actionMenuButton = itemView.findViewById(R.id.item_action_menu_button);
        if (actionMenuButton == null) {
            return;
        }

        // Sets selectedItem, which showActionMenu builds its entries from, then shows the menu.
        actionMenuButton.setOnClickListener(new PlaylistItemClickListener(this, item));
    }

    private void bindAlbumArt(View view, PlaylistItem item, boolean isDownloadInProgress) {
        // bind the default logo
        LogoLoader.loadLogo(requestManager, view, super.getImageWidth(), super.getImageHeight());

        if (isDownloadInProgress) {
            LogoLoader.setLogoVisibility(view, View.VISIBLE);
        }

        // determine which url to use
        String url = FallbackStrings.urlToString(item.getAlbumArtUrl(), null);
        // A usable album art URL wins; otherwise the item's album art source is used, which
        // loadAlbumArt may treat as a local file path.
        if (!StringUtils2.isUrlAvailable(url)) {
            url = item.getAlbumArtSource();
        }

        // bind artwork and background
        loadAlbumArt(R.id.item_albumart_background, view, url, albumArtBackgroundCallback(), !isDownloadInProgress, true);
        loadAlbumArt(R.id.item_albumart, view, url, albumArtCallback(), !isDownloadInProgress, false);

        // show "new item" indicator, if appropriate
        ViewUtils.setVisible(view.findViewById(R.id.item_newitem_indicator), item.isNew());
    }

    private RequestListener<Drawable> albumArtBackgroundCallback() {
        return new ThumbnailBackgroundListener(this);
    }

    private RequestListener<Drawable> albumArtCallback() {
        return new ThumbnailShowListener(this);
    }

    private void bindNowPlayingIndicator(View view, PlaylistItem item) {
        View indicator = view.findViewById(R.id.item_playing_indicator);
        // The indicator is tinted a fixed grey and shown only for the item PlaybackManager reports
        // as current.
        ViewUtils.setTint(indicator, ColorUtils.parseColor("#7E7F82"));
        boolean show = PlaybackManager.getInstance().isCurrentItem(item);
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void bindProgress(View itemView, PlaylistItem item, boolean isDownloadInProgress) {
        ProgressBar listenProgress = (ProgressBar) itemView.findViewById(R.id.item_listen_progress);
        ProgressBar loadedProgress = (ProgressBar) itemView.findViewById(R.id.item_loaded_progress);

        // The listen bar appears once a position above zero is stored; its max is the active media
        // duration in seconds times 1000, so 90.5 s gives 90500, and negatives clamp to 0.
        ViewUtils.setVisible(listenProgress, item.lastPlayedPosition > 0);
        ViewUtils.setVisible(loadedProgress, isDownloadInProgress);

        int lastPlayedMax = (item.getActiveMediaItem() != null ? (int) (item.getActiveMediaItem().duration * 1000.0) : 0);
        listenProgress.setMax(Math.max(lastPlayedMax, 0));
        listenProgress.setProgress(Math.max(item.lastPlayedPosition, 0));

        // Byte counts are cast to int, so the bar shows bytes complete out of total bytes.
        loadedProgress.setMax((int) item.downloadTotalBytes);
        loadedProgress.setProgress((int) item.downloadBytesComplete);
    }

    private void bindTexts(View itemView, PlaylistItem item, boolean isDownloadInProgress) {
        int titleColor = R.color.media_downloads_item_title;
        String duration = null;

        // gather text rows
        List<String> textRows = new ArrayList<>();
        String title = item.title;
        if (StringUtils2.isNotEmpty(title)) {
            textRows.add(title);
        }

        // Three cases: a known total shows megabytes plus remaining time (5242880 bytes gives "5.0
        // MB • …"); otherwise a positive time remaining shows completed megabytes; otherwise only
        // a DOWNLOAD_FAILED state shows the failure text and any other state leaves no duration.
        if (isDownloadInProgress) {
            if (item.downloadTotalBytes > 0) {
                float downloadedMb = item.downloadTotalBytes / (1024f * 1024f);
                duration = String.format("%.1f MB \u2022 %s remaining", downloadedMb, FormatUtils.formatDuration((int) (item.downloadTimeRemaining), true));
            } else if (item.downloadTimeRemaining > 0) {
                float progressMb = item.downloadBytesComplete / (1024f * 1024f);
                duration = String.format("%.1f MB", progressMb);
            } else {
                // download failed
                duration = item.downloadState == PlaylistItem.DownloadState.DOWNLOAD_FAILED ? getContext().getResources().getString(R.string.download_failed) : null;
            }

            // In-progress titles use the subtitle color instead of the title color.
            titleColor = R.color.media_downloads_item_subtitle;
        } else {
            // determine if media has an active item that is longer than 0ms
            int lastPlayed = item.getActiveMediaItem() != null ? item.lastPlayedPosition : 0;
            int max = item.getActiveMediaItem() != null ? (int) (item.getActiveMediaItem().duration * 1000.0) : 0;

            // show the time remaining to listen if the media has an active item AND the
            // last played time is greater than 0ms AND less than the max time
            boolean showRemainingTime = max > 0 && lastPlayed >= 0 && lastPlayed < max;

            // get remaining time (duration)
            duration = showRemainingTime ? FormatUtils.formatLocalizedDuration(max - lastPlayed, 50) : null;

            // prepend item date
            if (item.date != null) {
                // The medium-style date comes first, joined to any remaining time with a bullet,
                // or stands alone.
                String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.date);
                if (duration != null) {
                    duration = String.format("%s \u2022 %s", date, duration);
                } else {
                    duration = date;
                }
            }

            // The current playing item with no date or time text shows the now-playing label
            // instead.
            if (PlaybackManager.getInstance().isCurrentItem(item) && !StringUtils2.isNotEmpty(duration)) {
                duration = TheChurchApp.getAppContext().getResources().getString(R.string.nowplaying_button);
            }

            // gather text rows
            title = item.appTitle;

            // Completed items add the artist and the first alternative row after the title; empty
            // values are skipped, so later rows move up.
            String alternative = item.artist;
            if (StringUtils2.isNotEmpty(alternative)) {
                textRows.add(alternative);
            }

            List<String> alternativeRows = item.alternativeRows;
            if (alternativeRows != null && alternativeRows.size() > 0) {
                textRows.add(item.alternativeRows.get(0));
            }
        }

        // bind primary, secondary, and tertiary rows
        int[] textViewIds = new int[]{ R.id.item_title, R.id.item_subtitle, R.id.item_alternative };
        // Rows fill title, subtitle and alternative views in order, and views left over get null;
        // a title plus one alternative row puts that alternative in the subtitle view.
        for (int textViewId : textViewIds) {
            String text = textRows.size() > 0 ? textRows.remove(0) : null;
            ViewUtils.setText(itemView, textViewId, text, true);
        }

        // bind duration
        ViewUtils.setText(itemView, R.id.item_duration, duration, true);

        // customize color of the title
        ((TextView) itemView.findViewById(R.id.item_title)).setTextColor(ContextCompat.getColor(TheChurchApp.getAppContext(), titleColor));
    }

    private void loadAlbumArt(int imageViewId, View view, String url, RequestListener<Drawable> callback, boolean loadImage, boolean applyTransform) {
        // get image view
        ImageView imageView = (ImageView) view.findViewById(imageViewId);
        if (imageView == null) {
            return;
        }

        // Clearing stops any pending load for the view and leaves it visible with no image.
        if (!loadImage || (url == null)) {
            requestManager.clear(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // determine whether image is local or remote
            boolean isRemote = !new File(url).exists();

            // load image
            Object model = isRemote ? url : new File(url);
            RequestOptions sourceOptions = new RequestOptions();
            // Rounded corners are applied only when applyTransform is set; otherwise empty options
            // are used.
            RequestOptions options = applyTransform ? ImageLoader.defaultOptions().transform(new RoundedCornersTransform(getContext(), 8, 15)) : sourceOptions;
            ImageLoader.loadWithTransition(model, requestManager, options, null)
                    .listener(callback)
                    .into(imageView);
        }
    }

    private void bindRowBackground(View view, PlaylistItem item) {
        View row = view.findViewById(R.id.row_container);
        // Items not found in the library list, or beyond the flag array, are drawn unselected.
        int index = PlaylistLibrary.getItems().indexOf(item);
        boolean selected = index >= 0 && index < selectedItems.length ? selectedItems[index] : false;

        if (row != null) {
            row.setBackgroundColor(selected ? getSelectionColor() : Color.TRANSPARENT);
        }
    }

    //
    // Editing
    //

    public void toggleSelection(View view) {
        // Views without a tag from bindView are ignored.
        if (view == null || view.getTag() == null) {
            return;
        }

        PlaylistItem item = (PlaylistItem) view.getTag();
        int index = PlaylistLibrary.getItems().indexOf(item);
        if (index < 0 || index >= selectedItems.length) {
            return;
        }

        // toggle item
        selectedItems[index] = !selectedItems[index];

        // bind item and apply change to action mode
        bindRowBackground(view, item);
        // The first selection starts the action mode when hosted by a FragmentHostActivity; later
        // toggles invalidate it so its title and share item update; deselecting the last item
        // clears everything.
        if (getSelectedCount() > 0) {
            if (actionMode == null && getContext() instanceof FragmentHostActivity) {
                actionMode = ((FragmentHostActivity) getContext()).startSupportActionMode(new ActionModeCallback(this));
            } else if (actionMode != null) {
                actionMode.invalidate();
            }
        } else {
            clearSelection();
        }
    }

    public void deleteSelected() {
        List<PlaylistItem> items = PlaylistLibrary.getItems();

        // collect the selected items first, then delete them
        ArrayList<PlaylistItem> temp = new ArrayList<>();
        PlaylistItem lastDeleted = null;
        int totalDeleted = 0;
        // Bounded by both lengths, so flags beyond the list, or items beyond the flags, are
        // skipped.
        for (int i = 0; i < items.size() && i < selectedItems.length; i++) {
            if (selectedItems[i]) {
                lastDeleted = items.get(i);
                temp.add(lastDeleted);
                totalDeleted++;
            }
        }

        for (PlaylistItem item : temp) {
            PlaylistLibrary.deleteItem(item, true);
        }

        // Listeners are notified and state saved once for the whole batch rather than per item.
        PlaylistLibrary.notifyLibraryChanged();
        PlaylistLibrary.saveState();

        // show toast
        String toast = null;
        Resources res = getContext().getResources();
        // One deletion names the item's title; several report the count; none shows no toast.
        if (totalDeleted == 1) {
            toast = String.format(res.getString(R.string.nowplaying_downloads_delete_one), lastDeleted.title);
        } else if (totalDeleted > 1) {
            toast = String.format(res.getString(R.string.nowplaying_downloads_delete_multiple), totalDeleted);
        }

        if (toast != null) {
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    //
    // Action menu
    //

    PlaylistItem selectedItem = null;

    final void showActionMenu() {
        // The previous dialog is dismissed and emptied so entries from an earlier item do not
        // accumulate.
        if (popupListDialog != null) {
            popupListDialog.dismiss();
            popupListDialog.clear();
        } else {
            popupListDialog = new PopupListDialog(getContext());
            popupListDialog.setItemClickListener(this);
        }

        // With no selected item the dialog is left reset and empty.
        if (selectedItem == null) {
            return;
        }

        // determine menu items
        PopupListDialog target = null;
        PopupItem item = null;
        // Unfinished or failed downloads get only a cancel entry; completed ones always get
        // delete, plus share only when saved sharing data has content, otherwise the method
        // returns after delete.
        if (selectedItem.downloadState != PlaylistItem.DownloadState.DOWNLOAD_COMPLETE) {
            target = popupListDialog;
            item = new PopupItem(R.id.menuitem_cancel, R.string.nowplaying_download_cancel, R.drawable.icon_actionmenu_cancel, true);
        } else {
            popupListDialog.addItem(new PopupItem(R.id.menuitem_delete, R.string.button_delete, R.drawable.icon_actionmenu_delete, true));
            SharingData savedSharingData = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(selectedItem));
            if (savedSharingData == null || !savedSharingData.hasContent()) {
                return;
            }
            target = popupListDialog;
            item = new PopupItem(R.id.menuitem_share, R.string.button_share, R.drawable.icon_actionmenu_share, true);
        }

        // add items
        target.addItem(item);
    }

    @Override
    public boolean onPopupItemClick(PopupListDialog dialog, PopupItem item) {
        if (selectedItem == null) {
            return false;
        }

        switch (item.getItemId()) {
            // Cancel and delete share one path, deleting the item with the flag false, unlike the
            // batch delete, which passes true.
            case R.id.menuitem_cancel:
            case R.id.menuitem_delete: {
                PlaylistLibrary.deleteItem(selectedItem, false);
                break;
            }
            case R.id.menuitem_share: {
                SharingData savedSharingData = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(selectedItem));
                if (savedSharingData != null && savedSharingData.hasContent()) {
                    Intent shareIntent = savedSharingData.createShareIntent();
                    // Sharing goes through the system chooser titled "Share via".
                    Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");
                    getContext().startActivity(chooserIntent);
                }
                break;
            }
        }

        // Every case returns false.
        return false;
    }

    //
    // View.OnLongClickListener
    //

    @Override
    public boolean onLongClick(View view) {
        toggleSelection(view);
        // Returning true consumes the long press after toggling.
        return true;
    }

    //
    // View.OnTouchListener
    //

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the flag, and returning false lets
        // the event still reach click and long-click handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return false;
    }
}
