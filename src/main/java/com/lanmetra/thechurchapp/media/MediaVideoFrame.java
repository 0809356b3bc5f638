/*
 * Video host that decides on each updateAttachment call whether the PlaybackManager player should
 * render into this frame's SurfaceView, and moves the player in or out through setPlayer. While a
 * player is bound, a weakly held listener passes subtitle cues to the SubtitleView and resizes the
 * aspect-ratio frame to the video's shape. It also locks the track after the first rendered frame.
 * releaseViews unbinds the player and drops all view references.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hosts the video surface and subtitles and binds them to the PlaybackManager player only while
 * video should be on screen.
 */
public class MediaVideoFrame extends FrameLayout {

  /**
   * NONE is the initial value. It is also recorded after an attach made while the player was
   * neither Paused nor Started, so the next call sees a state change again.
   */
  public enum VideoFrameAttachState {NONE, ATTACHED, DETACHED}

  /**
   * Outcome of the last updateAttachment call, compared with the next outcome to detect
   * transitions.
   */
  private VideoFrameAttachState attachState = VideoFrameAttachState.NONE;
  private VideoFrameListener listener;
  private AspectRatioFrameLayout aspectRatioFrame;
  private SurfaceView surfaceView;
  private SubtitleView subtitleView;
  /**
   * Player currently bound to surfaceView and carrying listener, or null.
   */
  private com.google.android.exoplayer2.SimpleExoPlayer player;

  public MediaVideoFrame(Context context) {
    super(context);
    initViews();
  }

  public MediaVideoFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Edit mode inflates the plain layout only, so the binding and the player-facing views exist
   * only at runtime. Binding variable 1 receives the PlaybackManager singleton.
   */
  private void initViews() {
    if (isInEditMode()) {
      ViewUtils.inflate(R.layout.media_video_frame, this, getContext());
      return;
    }

    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing true attaches the inflated layout as this frame's child, so the findViewById calls
    // below can find its views.
    ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.media_video_frame, this, true);
    binding.setVariable(1, PlaybackManager.getInstance());

    ViewUtils.applyMarginPercent(binding, R.dimen.sdw_margin_percent_default);

    listener = new VideoFrameListener(this);
    aspectRatioFrame = (AspectRatioFrameLayout)findViewById(R.id.exo_content_frame);
    surfaceView = (SurfaceView)findViewById(R.id.surface_view);
    subtitleView = (SubtitleView)findViewById(R.id.exo_subtitles);

    // The subtitle view takes the caption style and text size the user set in the system
    // captioning settings.
    if (subtitleView != null) {
      subtitleView.setUserDefaultStyle();
      subtitleView.setUserDefaultTextSize();
    }
  }

  private com.google.android.exoplayer2.SimpleExoPlayer getPlayer() {
    return player;
  }

  /**
   * Detaches from the current player through setPlayer, then drops the view and player references.
   */
  public void releaseViews() {
    setPlayer(null);
    aspectRatioFrame = null;
    surfaceView = null;
    subtitleView = null;
    player = null;
  }

  public void updateAttachment() {
    // Subtitles are shown or hidden on every call, independent of the attach decision below.
    ViewUtils.setVisible(subtitleView, PlaybackManager.getInstance().isVideoVisible());

    // if the player is ready and the video view is needed, attach it
    VideoFrameAttachState desiredState;
    // keepAliveValid is false only when keepAlive is set and the player is not buffering;
    // keepAlive while buffering, or no keepAlive at all, gives true.
    boolean keepAliveValid =
      (PlaybackManager.getInstance().keepAlive && !PlaybackManager.getInstance().isBuffering()) ?
      false : true;

    // All four conditions must hold to attach; e.g. in video mode with keepAlive set and no
    // buffering, the frame detaches because keepAliveValid is false.
    if (keepAliveValid &&
      PlaybackManager.getInstance().videoMode &&
      PlaybackManager.getInstance().getCurrentItem() != null &&
      PlaybackManager.getInstance().isPlaybackReady()) {
      desiredState = VideoFrameAttachState.ATTACHED;
    } else {
      desiredState = VideoFrameAttachState.DETACHED;
    }

    VideoFrameAttachState previousState = attachState;

    attachState = desiredState;

    // Swaps players only when the frame's player differs from PlaybackManager's, and clears it only
    // if one is set, so repeated calls change nothing.
    if (attachState == VideoFrameAttachState.ATTACHED && attachState != null &&
      getPlayer() != PlaybackManager.getInstance().getPlayer()) {
      setPlayer(PlaybackManager.getInstance().getPlayer());
    } else if (attachState == VideoFrameAttachState.DETACHED && getPlayer() != null) {
      setPlayer(null);
    }

    // Only on a real transition while keepAliveValid holds: an attach made while the player is
    // neither Paused nor Started is recorded as NONE. The player stays bound, and the following
    // call counts as a transition again.
    if (keepAliveValid) {
      if (previousState != attachState) {
        PlayerState playerState = PlaybackManager.getInstance().getState();
        if (attachState == VideoFrameAttachState.ATTACHED && playerState != PlayerState.Paused &&
                playerState != PlayerState.Started) {
          attachState = VideoFrameAttachState.NONE;
        }
      }
    }
  }

  /**
   * Passing the same player does nothing. Otherwise the old player loses the listener and its
   * surface before the new one is bound, so it stops rendering into this surface and delivering
   * callbacks first.
   */
  public void setPlayer(com.google.android.exoplayer2.SimpleExoPlayer newPlayer) {
    if (player == newPlayer) {
      return;
    }
    if (player != null) {
      player.removeListener(listener);

      player.clearVideoSurfaceView(surfaceView);
    }
    player = newPlayer;
    if (player != null) {
      player.setVideoSurfaceView(surfaceView);
      player.addListener(listener);
    }
  }

  /**
   * Static with a weak reference, so a player that outlives the frame does not keep the frame
   * alive; the cue and size callbacks return early once the frame is gone.
   */
  private static final class VideoFrameListener implements com.google.android.exoplayer2.Player.Listener {

    private WeakReference<MediaVideoFrame> frameRef;

    public VideoFrameListener(MediaVideoFrame frame) {
      frameRef = new WeakReference<>(frame);
    }

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
      MediaVideoFrame frame = frameRef.get();

      if (frame == null) {
        return;
      }

      if (frame.subtitleView != null) {
        frame.subtitleView.setCues(cues);
      }
    }

    @Override
    public void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
      int width = videoSize.width;
      int height = videoSize.height;
      float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
      MediaVideoFrame frame = frameRef.get();

      if (frame == null) {
        return;
      }

      if (frame.aspectRatioFrame != null) {
        // The display ratio is width times pixel aspect over height; e.g. 1440x1080 with a pixel
        // ratio of 1.333 gives about 1.78. A zero height falls back to 1 to avoid dividing by
        // zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        frame.aspectRatioFrame.setAspectRatio(aspectRatio);
      }
    }

    @Override
    public void onRenderedFirstFrame() {
      // Runs even after the frame is gone, since it only talks to PlaybackManager.
      PlaybackManager.getInstance().setTrackLocked(true);
    }
  }
}
