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
import com.lanmetra.util.MediaPlayerState;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hosts the video surface and subtitles and binds them to the MediaPlayback player only while
 * video should be on screen.
 */
public class MediaVideoFrame extends FrameLayout {

  /**
   * NONE is the start value. It is set again after a fresh attach whose player state is neither
   * Paused nor Started.
   */
  public enum VideoFrameAttachState {NONE, ATTACHED, DETACHED}

  private VideoFrameAttachState attachState = VideoFrameAttachState.NONE;
  private VideoFrameListener listener;
  private AspectRatioFrameLayout aspectRatioFrame;
  private SurfaceView surfaceView;
  private SubtitleView subtitleView;
  private com.google.android.exoplayer2.K player;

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
   * only at runtime. Binding variable 1 receives the MediaPlayback singleton.
   */
  private void initViews() {
    if (isInEditMode()) {
      ViewUtils.inflateInto(R.layout.media_video_frame, this, getContext());
      return;
    }

    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.media_video_frame, this, true);
    binding.setVariable(1, MediaPlayback.getInstance());

    ViewUtils.setMarginPercent(binding, R.dimen.sdw_margin_percent_default);

    listener = new VideoFrameListener(this);
    aspectRatioFrame = (AspectRatioFrameLayout)findViewById(R.id.exo_content_frame);
    surfaceView = (SurfaceView)findViewById(R.id.surface_view);
    subtitleView = (SubtitleView)findViewById(R.id.exo_subtitles);

    if (subtitleView != null) {
      subtitleView.a();
      subtitleView.b();
    }
  }

  private com.google.android.exoplayer2.K getPlayer() {
    return player;
  }

  /**
   * Drops the view and player references without calling setPlayer, so nothing registered on the
   * current player is undone here.
   */
  public void releaseViews() {
    aspectRatioFrame = null;
    surfaceView = null;
    subtitleView = null;
    player = null;
  }

  public void updateAttachment() {
    ViewUtils.setVisible(subtitleView, MediaPlayback.getInstance().isVideoVisible());

    // if the player is ready and the video view is needed, attach it
    VideoFrameAttachState desiredState;
    // False only when keepAlive is set and playback is not buffering; in every other case it is
    // true.
    boolean keepAliveValid =
      (MediaPlayback.getInstance().keepAlive && !MediaPlayback.getInstance().isBuffering()) ?
      false : true;

    // Attaching needs all four conditions: keepAliveValid, video mode, a current item and a ready
    // player. Anything else detaches.
    if (keepAliveValid &&
      MediaPlayback.getInstance().videoMode &&
      MediaPlayback.getInstance().getCurrentItem() != null &&
      MediaPlayback.getInstance().isReady()) {
      desiredState = VideoFrameAttachState.ATTACHED;
    } else {
      desiredState = VideoFrameAttachState.DETACHED;
    }

    VideoFrameAttachState previousState = attachState;

    attachState = desiredState;

    // Swaps players only when the frame's player differs from MediaPlayback's, and clears it only
    // if one is set, so repeated calls change nothing.
    if (attachState == VideoFrameAttachState.ATTACHED && attachState != null &&
      getPlayer() != MediaPlayback.getInstance().getPlayer()) {
      setPlayer(MediaPlayback.getInstance().getPlayer());
    } else if (attachState == VideoFrameAttachState.DETACHED && getPlayer() != null) {
      setPlayer(null);
    }

    // A new ATTACHED state whose player is neither Paused nor Started falls back to NONE. The next
    // call then sees a change from NONE again and repeats this check.
    if (keepAliveValid) {
      if (previousState != attachState) {
        MediaPlayerState playerState = MediaPlayback.getInstance().getState();
        if (attachState == VideoFrameAttachState.ATTACHED && playerState != MediaPlayerState.Paused &&
                playerState != MediaPlayerState.Started) {
          attachState = VideoFrameAttachState.NONE;
        }
      }
    }
  }

  /**
   * The same player is a no-op. The outgoing player receives the listener and surface before the
   * field is replaced; the incoming one receives them after. One listener object serves both.
   */
  public void setPlayer(com.google.android.exoplayer2.K newPlayer) {
    if (player == newPlayer) {
      return;
    }
    if (player != null) {
      player.b((com.google.android.exoplayer2.j.l) listener);
      player.a((com.google.android.exoplayer2.K.b_2) listener);

      player.a(surfaceView);
    }
    player = newPlayer;
    if (player != null) {
      player.b(surfaceView);
      player.b((com.google.android.exoplayer2.K.b_2) listener);

      player.d(listener);
    }
  }

  /**
   * Holds the frame weakly, so a player that outlives the view does not keep it alive. The cue and
   * size callbacks return early once the frame is gone.
   */
  private static final class VideoFrameListener implements com.google.android.exoplayer2.K.b_2,
      com.google.android.exoplayer2.j.m.a_2 {

    private WeakReference<MediaVideoFrame> frameRef;

    public VideoFrameListener(MediaVideoFrame frame) {
      frameRef = new WeakReference<>(frame);
    }

    @Override
    public void a(List<com.google.android.exoplayer2.j.b_2> cues) {
      MediaVideoFrame frame = frameRef.get();

      if (frame == null) {
        return;
      }

      if (frame.subtitleView != null) {
        frame.subtitleView.a(cues);
      }
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      MediaVideoFrame frame = frameRef.get();

      if (frame == null) {
        return;
      }

      if (frame.aspectRatioFrame != null) {
        // Zero height gives a ratio of 1 instead of dividing by zero. For example, 1920x1080 with
        // a pixel ratio of 1.0 gives about 1.78.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        frame.aspectRatioFrame.setAspectRatio(aspectRatio);
      }
    }

    /**
     * This callback never reads the frame, so it still locks the track after the frame is
     * collected.
     */
    @Override
    public void a() {
      MediaPlayback.getInstance().setTrackLocked(true);
    }
  }
}
