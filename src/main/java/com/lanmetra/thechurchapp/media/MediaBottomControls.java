/*
 * Bottom bar of media playback controls that mirrors the shared PlaybackManager singleton:
 * play/pause, rewind/forward, a seek bar with elapsed and remaining times, a playback speed button
 * and a popup action menu. Construction inflates the layout and wires the listeners, then calls
 * updateState. Attaching to a window registers a local broadcast receiver and the PlaybackManager
 * and PlaylistLibrary listeners, and detaching removes them. Player callbacks such as position,
 * buffering, seek and scan feed updateProgress, updateSecondaryProgress and updatePlayButton.
 * While the user drags the seek bar, the scrubbing flag on PlaybackManager keeps position
 * callbacks from overwriting the dragged position until the seek is sent on release.
 */
package com.lanmetra.thechurchapp.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.MediaMetadata;
import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.download.DownloadUtil;
import com.lanmetra.widgets.PopupItem;
import com.lanmetra.widgets.PopupListDialog;

import java.lang.ref.WeakReference;

/**
 * Bottom media playback controls: play/pause, skip buttons, seek bar and action menu.
 */
public class MediaBottomControls extends FrameLayout implements PlaybackManager.PlaybackListener,
        PlaylistLibrary.Listener, PopupListDialog.OnPopupItemClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * The receiver is built around this view and is only registered between registerReceiver and
     * unregisterReceiver, which the attach and detach callbacks call.
     */
    private BroadcastReceiver playbackReceiver = new MediaControlsReceiver(this);

    //action menu
    PopupListDialog actionMenu;

    //speed control
    SpeedControlBottomSheet progressTask;

    /**
     * Starts as Idle so that the first updateState call always builds the action menu and colors
     * the seek bar.
     */
    private PlayerState lastState = PlayerState.Idle;

    // region Constructors
    public MediaBottomControls(Context context) {
        // Delegates to the two-argument constructor, so init runs once per instance.
        this(context, null);
    }

    public MediaBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public MediaBottomControls(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * This four-argument superclass constructor only exists from Lollipop on, hence the API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaBottomControls(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // endregion


    // Methods
    final PlaybackManager.PlaybackEvent handlePlaybackEvent(Intent intent) {
        // The event type travels as a serializable extra named eventType. Only CAPTIONS causes
        // work here, rebuilding the action menu. The event is returned so the caller can react to
        // the other types.
        PlaybackManager.PlaybackEvent eventType = (PlaybackManager.PlaybackEvent) intent.getSerializableExtra("eventType");

        switch (eventType){
            case CAPTIONS:
                showActionMenu();
                break;
        }
        return eventType;
    }

    private void updateProgress(int progress) {
        PlaybackManager player = PlaybackManager.getInstance();
        // Returns early without touching any view when there is no player instance.
        if ( player == null ) {
            return;
        }

        // No duration on the actual player
        // (i.e. when streaming, or when downloading an audiocast the duration might not be available in Track Time first)
        PlaylistItem item = player.getCurrentItem();
        // True when an item is playing but the player reports no length, for example 0 or a
        // negative value for a live stream.
        boolean noDuration = item != null && player.getState() == PlayerState.Started && player.getDuration() <= 0;


        SeekBar nowPlayingSeek = (SeekBar)findViewById(R.id.nowplaying_seek);
        TextView nowPlayingElapsed = (TextView)findViewById(R.id.nowplaying_elapsed);
        TextView nowPlayingElapsedScrub = (TextView) findViewById(R.id.nowplaying_elapsed_scrub);
        TextView nowPlayingRemaining = (TextView)findViewById(R.id.nowplaying_remaining);

        boolean isActuallyPlaying = player.isActuallyPlaying();
        // Time labels are dimmed while casting is being requested, preparing or seeking. Scanning
        // is excluded so the labels stay bright while the user fast-forwards or rewinds.
        boolean dimElapsed = ( player.castRequested || player.getState() == PlayerState.Preparing || player.getState() == PlayerState.Seeking ) && !player.isScanning();
        int seekDuration = 0;

        if ( item != null ) {
            // The live player's duration is only used while it is really playing. Otherwise the
            // item's stored duration in seconds is converted to milliseconds, so 90.5 s becomes
            // 90500.
            if ( isActuallyPlaying ) {
                seekDuration = player.getDuration();
            } else if ( item.getActiveMediaItem() != null ) {
                seekDuration = (int)(item.getActiveMediaItem().duration * 1000.0);
            }
        }

        // Remaining time is taken before the placeholder below can replace the duration, so it
        // still reflects the real value: duration 500 and progress 200 give 300.
        int seekRemaining = seekDuration - progress;

        // The duration may not be populated yet right after playback starts;
        // use a large placeholder max until it is.
        if(seekDuration < 1000){
            // Any duration under one second becomes a 100000 max. For example, a duration of 0
            // while preparing still gives the bar a usable range.
            seekDuration = 100000;
        }

        nowPlayingSeek.setMax(seekDuration);

        ImageButton rewind = (ImageButton) findViewById(R.id.nowplaying_rewind);
        ImageButton forward = (ImageButton) findViewById(R.id.nowplaying_forward);

        boolean isLoading = player.isPreparing() || player.castRequested;
        // Rewind and forward are only usable in Paused, Prepared, Started or Seeking and never
        // while loading. When disabled they are drawn at 20% opacity.
        boolean setEnableForwardReverse = !isLoading && (player.getState() == PlayerState.Paused ||
                player.getState() == PlayerState.Prepared ||
                player.getState() == PlayerState.Started ||
                player.getState() == PlayerState.Seeking);

        forward.setEnabled(setEnableForwardReverse);
        rewind.setEnabled(setEnableForwardReverse);
        forward.setAlpha(setEnableForwardReverse ? 1f : 0.2f);
        rewind.setAlpha(setEnableForwardReverse ? 1f : 0.2f);

        // Fill the bar when no duration is available; hide the times while loading or casting
        nowPlayingSeek.setProgress(noDuration ? seekDuration : progress);
        // A value of -1 is passed to the formatter in place of a time whenever the time is unknown
        // or not yet meaningful.
        int duration = isLoading || noDuration ? -1 : seekRemaining;
        String formattedElapsed = FormatUtils.formatDuration(isLoading ? -1 : progress, true);
        nowPlayingElapsed.setText(formattedElapsed);
        nowPlayingElapsedScrub.setText(formattedElapsed);

        nowPlayingRemaining.setText(FormatUtils.formatDuration(duration, false));

        nowPlayingElapsed.setAlpha(dimElapsed ? 0.2f : 1f);
        nowPlayingRemaining.setAlpha(dimElapsed ? DIMMED_TEXT_OPACITY : 1f);

        // The buffer bar is recomputed after setMax because updateSecondaryProgress scales its
        // cutoff from the new max.
        updateSecondaryProgress();
        updatePlayButton();
    }

    /**
     * Centres the floating scrub label over the seek thumb. Example: layout left 20, seek left 10,
     * width 300, thumb 20 and progress at half give 30 + 280 × 0.5 = 170. With a 60-wide label, x
     * = 170 − 30 + 10 = 150, so the label's centre (180) matches the thumb's centre.
     */
    private void positionScrubIndicator(SeekBar seekBar) {
        View scrubIndicatorBackground = findViewById(R.id.now_playing_scrub_indicator);

        double progress = seekBar.getProgress();
        double max = seekBar.getMax();

        double percentage = progress / max;
        // The thumb width is read from the same drawable that setupSeekBar uses for the thumb
        // offset, so both calculations agree.
        int scrubberWidth = ContextCompat.getDrawable(getContext(), R.drawable.scrubber_control_selector_holo)
                .getIntrinsicWidth();
        View seekbarLayout = findViewById(R.id.seek_bar);
        int layoutLeft = 0;
        if (seekbarLayout != null) {
            layoutLeft = seekbarLayout.getLeft();
        }
        double filledWidth = (layoutLeft + seekBar.getLeft()) + (seekBar.getWidth() - scrubberWidth) * percentage;
        scrubIndicatorBackground.setX((int)filledWidth - scrubIndicatorBackground.getWidth() / 2 + scrubberWidth / 2);
    }

    private void updateAudioVideoItem(PopupItem item) {
        // The label names the mode the user would switch to: in video mode it offers audio,
        // otherwise video.
        item.setChecked(true);
        boolean isVideoSelected = PlaybackManager.getInstance().videoMode;
        item.setIconResId(isVideoSelected ? R.drawable.icon_actionmenu_switch_audio : R.drawable.icon_actionmenu_switch_video);
        item.setLabelResId(isVideoSelected ? R.string.media_actionmenu_switchtoaudio : R.string.media_actionmenu_switchtovideo);
    }

    private void updateClosedCaptionItem(PopupItem item) {
        // The closed caption item's checked state follows the player's video visibility flag,
        // which onPopupItemClick toggles.
        item.setChecked(PlaybackManager.getInstance().isVideoVisible());
    }

    private void updateDownloadItem(PopupItem item) {
        int iconResId = R.drawable.icon_actionmenu_download;
        int labelResId = R.string.nowplaying_button_download;
        PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        if (currentItem != null) {
            // A finished download takes priority. Pending and in-progress downloads share the
            // downloading icon, and every other state keeps the plain download icon.
            if (currentItem.isDownloadComplete()) {
                iconResId = R.drawable.icon_actionmenu_downloaded;
                labelResId = R.string.nowplaying_button_downloaded;
            } else if (currentItem.downloadState == PlaylistItem.DownloadState.DOWNLOAD_PENDING ||
                    currentItem.downloadState == PlaylistItem.DownloadState.DOWNLOAD_IN_PROGRESS) {
                iconResId = R.drawable.icon_actionmenu_downloading;
                labelResId = R.string.nowplaying_button_downloading;
            }
        }

        item.setChecked(true);
        item.setIconResId(iconResId);
        item.setLabelResId(labelResId);
    }

    private void updateRepeatItem(PopupItem item) {
        PlaybackManager.RepeatMode repeatMode = PlaybackManager.getInstance().getRepeatMode();
        item.setChecked(repeatMode != PlaybackManager.RepeatMode.REPEAT_NONE);
        int iconId = R.drawable.nowplaying_actionmenu_repeat;
        int labelId = R.string.nowplaying_button_repeat;
        // Repeat-one changes both icon and label. Repeat-all keeps the default icon with its own
        // label. No repeat only leaves the item unchecked.
        if ( repeatMode == PlaybackManager.RepeatMode.REPEAT_ONE ) {
            iconId = R.drawable.icon_actionmenu_repeatone;
            labelId = R.string.nowplaying_button_repeat_one;
        } else if ( repeatMode == PlaybackManager.RepeatMode.REPEAT_ALL ) {
            labelId = R.string.nowplaying_button_repeat_all;
        }
        item.setIconResId(iconId);
        item.setLabelResId(labelId);
    }

    private void init() {

        // In the layout editor the layout is inflated without data binding, and the method returns
        // before anything reads PlaybackManager.
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_bottom_controls, this, getContext());
            return;
        }

        //For real values.
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewDataBinding binding = DataBindingUtil.inflate(li,
                R.layout.media_bottom_controls, this, true);
        // The PlaybackManager singleton is handed to the layout's binding so its expressions can
        // read player state.
        binding.setVariable(1, PlaybackManager.getInstance());
        ViewUtils.applyMarginPercent(binding, R.dimen.sdw_margin_percent_default);

        ImageButton actionMenuButton = (ImageButton) findViewById(R.id.media_action_menu_button);
        if (actionMenuButton != null) {
            WeakReference<MediaBottomControls> mediaBottomControlsWeakReference =
                    new WeakReference<>(this);
            // Both click listeners get this view and a weak reference to it. Their behaviour is
            // defined in those listener classes.
            actionMenuButton.setOnClickListener(new InfoDialogClickListener(this,
                    mediaBottomControlsWeakReference));
        }

        Button playBackSpeedButton = (Button) findViewById(R.id.media_playback_speed);
        if (playBackSpeedButton != null) {
            WeakReference<MediaBottomControls> mediaBottomControlsWeakReference =
                    new WeakReference<>(this);
            playBackSpeedButton.setOnClickListener(new SettingsDialogClickListener(this,
                    mediaBottomControlsWeakReference));
        }

        // These steps need the inflated views, so they run after inflation. updateState comes last
        // because it reads the configured seek bar and buttons.
        setupPlayButton();
        setupRewindForward();
        setupSeekBar();
        updateState();
    }

    private void updateShuffleItem(PopupItem item) {
        item.setChecked(PlaybackManager.getInstance().isShuffleEnabled());
    }

    private void downloadOrNavigate() {
        PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        // Order matters. When downloads are not allowed, a toast is shown. An online file starts
        // downloading. Every other case, including no current item or an item already downloaded
        // or downloading, opens the downloads screen and finishes the hosting activity.
        if (currentItem != null && !DownloadUtil.canDownload()) {
            currentItem.showToastUnableToDownload();
        } else if (currentItem != null &&
                currentItem.downloadState == PlaylistItem.DownloadState.ONLINE_FILE) {
            PlaylistLibrary.downloadItem(currentItem, PlaybackManager.getInstance().getSharingData());
        } else {
            NavigationHandler.navigate("mediaDownloads", null, getContext());
            if ( getContext() instanceof Activity ) {
                ((Activity)getContext()).finish();
            }
        }
    }

    private void setupPlayButton() {
        for ( int id : new int[] {R.id.nowplaying_play} ) {
            View button = findViewById(id);
            if ( button != null ) {
                button.setOnClickListener(this);
            }
        }
    }

    private void setupSeekBar() {
        SeekBar seekBar = (SeekBar)findViewById(R.id.nowplaying_seek);
        Drawable scrubberDrawable = ContextCompat.getDrawable(getContext(), R.drawable.scrubber_control_selector_holo);
        // Half the thumb width is used as both the thumb offset and the side padding, so the thumb
        // stays fully inside the bar at 0 and at max.
        int thumbOffset = scrubberDrawable.getIntrinsicWidth() / 2;
        seekBar.setThumbOffset(thumbOffset);
        seekBar.setPadding(thumbOffset, 0, thumbOffset, 0);

        seekBar.setOnSeekBarChangeListener(this);
    }

    private void setupRewindForward() {
        WeakReference<MediaBottomControls> mediaBottomControlsWeakReference =
                new WeakReference<>(this);
        // One touch listener is shared by rewind and forward; it is a touch listener, not a click
        // listener, so it sees presses as they happen.
        TransportControlsListener listener = new TransportControlsListener(this,
                getContext(), mediaBottomControlsWeakReference);
        ImageButton rewindButton = ((ImageButton)findViewById(R.id.nowplaying_rewind));
        if(rewindButton != null){
            rewindButton.setOnTouchListener(listener);
        }

        ImageButton forwardButton = ((ImageButton)findViewById(R.id.nowplaying_forward));
        if(forwardButton != null) {
            forwardButton.setOnTouchListener(listener);
        }
    }

    private void showActionMenu() {
        ImageButton actionMenuButton = (ImageButton) findViewById(R.id.media_action_menu_button);
        if ( actionMenuButton != null ) {
            // The dialog is reused once created, and its items are cleared so each rebuild
            // reflects the current item and player.
            if ( actionMenu != null ) {
                actionMenu.clear();
            } else {
                actionMenu = new PopupListDialog(getContext());
                actionMenu.setItemClickListener(this);
            }

            PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();
            // The audio/video switch is offered only when the item has both an audio and a video
            // source. Playback must also be local, or the cast device must accept movie content.
            if ( currentItem != null && currentItem.getAudioMediaItem() != null && currentItem.getVideoMediaItem() != null &&
                    (PlaybackManager.getInstance().isLocalPlayback() || CastUtil.deviceSupportsType(MediaMetadata.MEDIA_TYPE_MOVIE)) ) {
                // Items are added with placeholder labels and icons; updateActionMenuItems below
                // sets the real label, icon and checked state. The repeat and download icons start
                // as 0 for that reason.
                actionMenu.addItem(new PopupItem(R.id.menuitem_audiovideoswitch, R.string.media_actionmenu_switchtoaudio, R.drawable.icon_actionmenu_switch_audio));
            }

            // Shuffle and repeat only make sense with more than one playlist entry.
            if ( PlaybackManager.getInstance().getPlaylistSize() > 1 ) {
                actionMenu.addItem(new PopupItem(R.id.menuitem_shuffle, R.string.nowplaying_button_shuffle, R.drawable.nowplaying_actionmenu_shuffle));
                actionMenu.addItem(new PopupItem(R.id.menuitem_repeat, R.string.nowplaying_button_repeat, 0));
            }

            if ( PlaybackManager.getInstance().isSharedItemAvailable() ) {
                actionMenu.addItem(new PopupItem(R.id.menuitem_share, R.string.button_share, R.drawable.nowplaying_actionmenu_share));
            }

            if ( PlaybackManager.getInstance().isCurrentItemDownloadable() ) {
                actionMenu.addItem(new PopupItem(R.id.menuitem_download, R.string.nowplaying_button_download, 0));
            }

            // Show the closed caption item if any track carries WebVTT text
            com.google.android.exoplayer2.trackselection.TrackSelectionArray trackGroups = PlaybackManager.getInstance().getPlayer().getCurrentTrackSelections();
            int groupCount = trackGroups != null ? trackGroups.length : 0;
            boolean hasClosedCaption = false;
            // The scan stops at the first selected track whose sample MIME type is WebVTT. A null
            // selection array or a null group or format is skipped.
            for ( int i = 0; i < groupCount; i++ ) {
                com.google.android.exoplayer2.trackselection.ExoTrackSelection group = (com.google.android.exoplayer2.trackselection.ExoTrackSelection) trackGroups.get(i);
                com.google.android.exoplayer2.Format format = group != null ? group.getSelectedFormat() : null;
                String language = format != null ? format.sampleMimeType : null;
                if ( "text/vtt".equals(language) ) {
                    hasClosedCaption = true;
                    break;
                }
            }
            if ( hasClosedCaption ) {
                actionMenu.addItem(new PopupItem(R.id.menuitem_closedcaption, R.string.nowplaying_button_closedcaption, R.drawable.icon_actionmenu_closedcaption));
            }

            updateActionMenuItems();
            // The menu button is hidden when no item qualifies, so an empty menu is never offered.
            ViewUtils.setVisible(actionMenuButton, actionMenu.getCount() > 0);
        }
    }

    private void updateActionMenuItems() {
        if (actionMenu != null) {
            // Each item is refreshed by its id. Share is always checked, and unknown ids are left
            // as they are.
            for (int i = 0; i < actionMenu.getCount(); i++) {
                PopupItem item = actionMenu.getItem(i);
                switch (item.getItemId()) {
                    case R.id.menuitem_audiovideoswitch:
                        updateAudioVideoItem(item);
                        break;
                    case R.id.menuitem_closedcaption:
                        updateClosedCaptionItem(item);
                        break;
                    case R.id.menuitem_download:
                        updateDownloadItem(item);
                        break;
                    case R.id.menuitem_repeat:
                        updateRepeatItem(item);
                        break;
                    case R.id.menuitem_share:
                        item.setChecked(true);
                        break;
                    case R.id.menuitem_shuffle:
                        updateShuffleItem(item);
                        break;
                }
            }
        }
    }

    private void updateSecondaryProgress() {
        SeekBar nowPlayingSeek = (SeekBar) findViewById(R.id.nowplaying_seek);
        int bufferPosition = PlaybackManager.getInstance().getBufferedPosition();
        int max = nowPlayingSeek.getMax();

        // The buffer mark is capped at the bar's max, and snaps to max when within 2% of it.
        // Example: with max 100000, a buffer of 98500 is 1500 short, under the 2000 cutoff, so the
        // bar shows full. A buffer of 97000 is left as is.
        if (bufferPosition > max) {
            bufferPosition = max;
        } else if (max - bufferPosition < max * .02) {
            // Bump it up to 100% if within 2%
            bufferPosition = max;
        }
        nowPlayingSeek.setSecondaryProgress(bufferPosition);
    }

    /** Opacity of the time labels while dimmed. */
    private static final float DIMMED_TEXT_OPACITY = .20f;

    final void refreshControls() {

        PlaybackManager player = PlaybackManager.getInstance();
        PlaylistItem currentItem = player.getCurrentItem();
        // The bar is shown once there is an item or a cast request; nothing here hides it again.
        if (currentItem != null || player.castRequested) {

            View bottomControlsLayout = findViewById(R.id.bottom_controls);
            if (bottomControlsLayout != null) {
                bottomControlsLayout.setVisibility(View.VISIBLE);
            }

        }

        if (!player.castRequested && currentItem != null) {

            SeekBar seekBar = (SeekBar) findViewById(R.id.nowplaying_seek);
            // Scrubbing is disabled when the player reports no positive duration.
            seekBar.setEnabled(player.getDuration() <= 0 ? false : true);

            // The stored position is applied only when no seek, scan or user drag is in progress,
            // so a moving thumb is not pulled back.
            if (player.getState() != PlayerState.Seeking && !player.isScanning() && !player.isScrubbing()) {
                updateProgress(currentItem.lastPlayedPosition);
            }
        }

        updateSkipButtons();

        Button playbackSpeedButton = (Button)findViewById(R.id.media_playback_speed);
        if ( playbackSpeedButton != null ) {
            playbackSpeedButton.setText(FormatUtils.formatMultiplier(PlaybackManager.getInstance().getPlaybackSpeed()));
        }
    }

    final void updatePlayButton() {
        PlaybackManager player = PlaybackManager.getInstance();
        ImageButton playButton = (ImageButton)findViewById(R.id.nowplaying_play);

        PlayerState state = player.getState();
        // Loading means a cast request, or preparing, seeking or buffering while not scanning.
        // Scanning is excluded so the play button stays usable during fast-forward and rewind.
        boolean isLoading = player.castRequested ||
                (!player.isScanning() &&
                (state == PlayerState.Preparing || state == PlayerState.Seeking || player.isBuffering()));

        playButton.setEnabled(!isLoading);
        // While loading, the pause icon is set but the button is hidden behind the loading
        // indicator. The icon is already correct once loading ends and playback continues.
        playButton.setImageResource(isLoading || player.isActuallyPlaying() ? R.drawable.nowplaying_button_pause : R.drawable.nowplaying_button_play);

        ViewUtils.setVisible(findViewById(R.id.nowplaying_play_loading), isLoading);
        ViewUtils.setVisible(playButton, !isLoading);
    }

    private void updateSkipButtons() {
        PlaybackManager player = PlaybackManager.getInstance();
        // With more than one entry, or while casting, the side buttons show previous and next
        // icons; otherwise they show the rewind and fast-forward icons.
        boolean isTrackSkipping = player.getPlaylist().size() > 1 || player.castRequested;

        ImageButton rewindButton = (ImageButton)findViewById(R.id.nowplaying_rewind);
        if ( rewindButton != null ) {
            rewindButton.setImageResource(isTrackSkipping ? R.drawable.nowplaying_button_previous : R.drawable.nowplaying_button_rewind_15);
        }

        ImageButton forwardButton = (ImageButton)findViewById(R.id.nowplaying_forward);
        if ( forwardButton != null ) {
            forwardButton.setImageResource(isTrackSkipping ? R.drawable.nowplaying_button_next : R.drawable.nowplaying_button_fastforward_15);
        }
    }

    private void updateSeekBarColor() {
        // The default fill is white at 70% alpha. In video mode the brand primary color replaces
        // it, but only if it parses to a non-zero color that contrasts enough with black.
        int filledColor = ColorUtils.withAlpha(Color.WHITE, 0.7f);
        if ( PlaybackManager.getInstance().videoMode ) {
            ColorPalette palette = ApplicationInstance.getCurrentInstance().displayOptions.getPalette("brand");
            int brandColor = palette != null && palette.primary != null ? ColorUtils.parseColor(palette.primary) : 0;
            if ( brandColor != 0 && ColorUtils.hasEnoughContrast(brandColor, Color.BLACK) ) {
                filledColor = brandColor;
            }
        }
        ViewUtils.setSeekBarColor((SeekBar)findViewById(R.id.nowplaying_seek), filledColor);
    }

    public void registerReceiver() {
        // Registered on the application context with the local broadcast manager, filtered to the
        // playbackEvent action; unregisterReceiver must use the same manager and receiver.
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(playbackReceiver, new IntentFilter("playbackEvent"));
    }

    // region PopupListDialog.OnPopupItemClickListener
    @Override
    public boolean onPopupItemClick(PopupListDialog dialog, PopupItem item) {
        // While casting, download and share are ignored and return false before any action runs.
        if ( PlaybackManager.getInstance().castRequested ) {
            switch ( item.getItemId() ) {
                // Filter these items while casting
                case R.id.menuitem_download:
                case R.id.menuitem_share:
                    return false;
            }
        }

        // Only the three toggles (closed captions, repeat and shuffle) refresh the menu labels and
        // return true. Audio/video switch, download and share trigger their action and return
        // false.
        switch ( item.getItemId() ) {
            case R.id.menuitem_audiovideoswitch:
                PlaybackManager.getInstance().reloadPlaylist();
                return false;
            case R.id.menuitem_closedcaption:
                PlaybackManager.getInstance().setVideoVisible(!PlaybackManager.getInstance().isVideoVisible());
                break;
            case R.id.menuitem_download:
                downloadOrNavigate();
                return false;
            case R.id.menuitem_repeat:
                PlaybackManager.getInstance().cycleRepeatMode();
                break;
            case R.id.menuitem_share:
                share();
                return false;
            case R.id.menuitem_shuffle:
                PlaybackManager.getInstance().setShuffleEnabled(!PlaybackManager.getInstance().isShuffleEnabled());
                break;
            default:
                return false;
        }

        updateActionMenuItems();
        return true;
    }
    // endregion

    // region Share Intent
    public void share() {
        // The share intent comes from the player's sharing data and is wrapped in a system chooser
        // titled Share via.
        Intent chooserIntent = Intent.createChooser(PlaybackManager.getInstance().getSharingData().createShareIntent(), "Share via");
        getContext().startActivity(chooserIntent);
    }
    // endregion

    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(playbackReceiver);
    }
    public void updateState() {
        // The previous state is kept so the check below can see the move out of Idle.
        PlayerState oldState = lastState;
        lastState = PlaybackManager.getInstance().getState();

        // The menu and seek bar color are rebuilt only on the first update after Idle or when
        // preparing starts, which is when the item or video mode can change. Example: Idle to
        // Preparing rebuilds, Started to Paused does not.
        if ( oldState == PlayerState.Idle || lastState == PlayerState.Preparing ) {
            showActionMenu();
            updateSeekBarColor();
        }

        refreshControls();
        updatePlayButton();
    }

    // region lifecycle & PlayerListener overrides
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Edit-mode instances never registered anything, so there is nothing to attach.
        if (isInEditMode()) {
            return;
        }

        registerReceiver();

        // Add listeners
        PlaybackManager.addListener(this);
        PlaylistLibrary.addListener(this);
    }

    @Override
    public void onBufferedChanged(int percent) {
        updateSecondaryProgress();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the Heap analytics library before handling it.
        HeapInternal.captureClick(v);
        // check play button state
        if ( PlaybackManager.getInstance().castRequested && v.getId() == R.id.nowplaying_play ) {
            // Ignore while casting
            return;
        }

        if ( v.getId() == R.id.nowplaying_play ) {
            PlaybackManager.getInstance().togglePlayback();
            updatePlayButton();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleanup mirrors onAttachedToWindow and also dismisses the menu and drops its click
        // listener. Nulling actionMenu makes the next showActionMenu create a new dialog.
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            return;
        }

        if ( actionMenu != null ) {
            actionMenu.dismiss();
            actionMenu.clear();
            actionMenu.setItemClickListener(null);
        }

        if(progressTask != null){
            progressTask.resetAdapter();
        }

        unregisterReceiver();

        // Remove listeners
        PlaybackManager.removeListener(this);
        PlaylistLibrary.removeListener(this);

        actionMenu = null;
        progressTask = null;
    }

    @Override
    public void onItemUpdated(PlaylistItem item) {
        // Only the download item of the menu is refreshed, and only when the updated item matches
        // the one now playing.
        if ( item != null && item.matches(PlaybackManager.getInstance().getCurrentItem()) && actionMenu != null ) {
            for (int i = 0; i < actionMenu.getCount(); i++) {
                PopupItem popupItem = actionMenu.getItem(i);
                if (popupItem.getItemId() == R.id.menuitem_download) {
                    updateDownloadItem(popupItem);
                }
            }
        }
    }

    @Override
    public void onLibraryChanged() {}

    @Override
    public void onLocalAudioItemDeleted(PlaylistItem item, PlaybackManager player) {
        PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        // Controls refresh when nothing is playing any more, or when the deleted item is the
        // current one.
        if ( currentItem == null || currentItem.matches(item) ) {
            refreshControls();
            updatePlayButton();
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState state) {

    }

    @Override
    public void onPositionChanged(PlaylistItem item, int position, int duration) {
        PlaybackManager player = PlaybackManager.getInstance();
        // Same guard as in refreshControls: player position updates are ignored during seeks,
        // scans and user drags.
        if ( player.getState() != PlayerState.Seeking && !player.isScanning() && !PlaybackManager.getInstance().isScrubbing() ) {
            updateProgress(position);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the labels and move the scrub indicator. The actual seek waits
        // for onStopTrackingTouch, and programmatic setProgress calls do nothing here.
        if(fromUser) {
            updateProgress(progress);
            positionScrubIndicator(seekBar);
        }
    }

    @Override
    public void onScan(PlaybackManager player) {
        updateProgress(player.getPosition());
    }

    @Override public void onSeekComplete(PlaybackManager player) {
        updatePlayButton();
        updateProgress(player.getPosition());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting the scrubbing flag first stops position callbacks from overwriting the thumb
        // while the finger is down.
        PlaybackManager.getInstance().setScrubbing(true);
        findViewById(R.id.now_playing_scrub_indicator).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ViewUtils.setVisible(findViewById(R.id.now_playing_scrub_indicator), false, getContext());
        // If the target lies past the buffered position, the play button is refreshed so it can
        // show loading. Scrubbing is cleared only after the seek is issued, so position updates
        // resume against the new target.
        PlaybackManager.getInstance().seekTo(seekBar.getProgress());
        if ( PlaybackManager.getInstance().getBufferedPosition() < seekBar.getProgress() ) {
            updatePlayButton();
        }
        PlaybackManager.getInstance().setScrubbing(false);
    }

    // endregion
}
