/*
 * Header bar view that wires a cast route menu item, a playlist toggle and a close button, then
 * mirrors PlaybackManager. refreshState reloads the titles when playback begins, shows the
 * playlist button only for multi-item playlists and refreshes an open playlist sheet. The sheet is
 * created lazily by togglePlaylist and kept in playlistDialog until detachPlaylist clears it. It
 * is dismissed when the view leaves the window.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastUtil;

/**
 * Header bar over the player holding the cast route menu, the playlist button and the close
 * button. It mirrors PlaybackManager state each time refreshState runs.
 */
public class MediaTopControls extends ConstraintLayout {
  /**
   * Starts as Idle, so the first refreshState call always loads the titles.
   */
  private PlayerState playbackState = PlayerState.Idle;
  /**
   * Null until togglePlaylist first runs, and null again after detachPlaylist; refreshState
   * refreshes its adapter while it is set.
   */
  PlaylistBottomSheet playlistDialog;

  public MediaTopControls(Context context) {
    super(context);

    initViews();
  }

  public MediaTopControls(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews();
  }

  public MediaTopControls(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();
  }

  /**
   * Each view lookup below is null-checked, so a layout without one of these views still works. In
   * edit mode only the layout is inflated, so the preview never touches the cast menu or
   * PlaybackManager.
   */
  private void initViews() {
    ViewUtils.inflate(R.layout.media_top_controls, this, getContext());

    if (isInEditMode()) {
      return;
    }

    ActionMenuView actionMenuView = (ActionMenuView)findViewById(R.id.media_route_action_menu_view);
    if (actionMenuView != null) {
      CastUtil.addMediaRouteMenuItem(actionMenuView.getMenu(), getContext());
    }

    ImageButton playlistButton = (ImageButton)findViewById(R.id.media_playlist_button);
    if (playlistButton != null) {
      playlistButton.setOnClickListener(new TopControlsMenuListener(this));
    }

    ImageButton closeButton = (ImageButton)findViewById(R.id.media_close_button);
    if (closeButton != null) {
      closeButton.setOnClickListener(new CloseClickListener(this));
    }

    // This first refresh sets the playlist button visibility and, because playbackState is still
    // Idle, the titles.
    refreshState();
  }

  /**
   * Acts only when the layout has a playlist button. With no sheet yet it constructs one; with a
   * sheet it dismisses it and refreshes its adapter, keeping the same instance.
   */
  final void togglePlaylist() {
    if (findViewById(R.id.media_playlist_button) != null) {
      if (playlistDialog != null) {
        playlistDialog.dismiss();
        playlistDialog.refreshAdapter();
      } else {
        playlistDialog = new PlaylistBottomSheet(getContext());
      }
    }
  }

  private void updateTitles() {
    PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();

    // With no current item, both lines end up null.
    String title = currentItem != null ? currentItem.title : null;
    String itemSubtitle = currentItem != null ? currentItem.getSubtitle() : null;
    String titleLine = null;
    String subtitleLine = itemSubtitle;

    // titles are only shown in video mode
    if (PlaybackManager.getInstance().videoMode) {
      titleLine = title;
    } else {
      subtitleLine = null;
    }

    ViewUtils.setText((TextView)findViewById(R.id.title), titleLine, true);
    ViewUtils.setText((TextView)findViewById(R.id.subtitle), subtitleLine, true);
  }

  /**
   * Removes the playlist click listener and resets the sheet's adapter before dropping the sheet
   * reference, so a later togglePlaylist constructs a new sheet.
   */
  public void detachPlaylist() {
    ImageButton playlistButton = (ImageButton)findViewById(R.id.media_playlist_button);
    if (playlistButton != null) {
      playlistButton.setOnClickListener(null);
    }

    if (playlistDialog != null) {
      playlistDialog.resetAdapter();
    }
    playlistDialog = null;
  }

  public void refreshState() {
    PlayerState previousState = playbackState;
    playbackState = PlaybackManager.getInstance().getState();

    // Titles reload only when the previous state was Idle (including the first call) or the new
    // state is Preparing; e.g. going from Started to Paused leaves them unchanged.
    if (previousState == PlayerState.Idle || playbackState == PlayerState.Preparing) {
      updateTitles();
    }

    // An empty or single-item playlist hides the button; two or more items show it.
    ViewUtils.setVisible(findViewById(R.id.media_playlist_button), PlaybackManager.getInstance().getPlaylistSize() > 1);

    if (playlistDialog != null) {
      playlistDialog.refreshAdapter();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // In edit mode initViews wires no listeners, so no sheet can exist to dismiss.
    if (isInEditMode()) {
      return;
    }

    // The sheet is only dismissed here, not cleared, so the same playlistDialog is still used
    // after the view is reattached.
    if (playlistDialog != null) {
      playlistDialog.dismiss();
    }
  }
}
