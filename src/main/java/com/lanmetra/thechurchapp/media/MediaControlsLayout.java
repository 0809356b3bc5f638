/*
 * A ConstraintLayout that shows playback controls over either a video frame or audio artwork
 * views, fades the controls out after idle time and brings them back on tap. All playback state is
 * read from the PlaybackManager singleton. A weakly held Handler runs two delayed messages: 1
 * auto-hides after 3000 ms and 2 calls setFullscreenUi(false) after 1000 ms, and both are queued
 * only while video is playing in the Started state. shouldKeepControlsVisible always overrides
 * hiding, and onAnimationEnd applies the final visibility and resets the fade animators. System
 * insets come from onApplyWindowInsets on P and later, or from a one-shot pre-draw measurement
 * before P, and are pushed to binding variable 5.
 */
package com.lanmetra.thechurchapp.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.PlayerState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// Custom layout for drawing the media controls.
public final class MediaControlsLayout extends ConstraintLayout implements Animator.AnimatorListener, View.OnClickListener {

    /**
     * Holds the layout weakly so that pending delayed messages do not keep it reachable.
     */
    private static class ControlsHandler extends Handler {
        private final WeakReference<MediaControlsLayout> layoutRef;

        ControlsHandler(MediaControlsLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message message) {

            MediaControlsLayout layout = layoutRef.get();
            // The layout is already gone, so the message is dropped.
            if (layout == null) return;

            switch (message.what) {
                case 1: // autohide

                    // The auto-hide rules are checked again at delivery, and child 0 (the top
                    // controls fade) being started means a fade is already running; the duration
                    // goes back to 750 because a tap may have set it to 250.
                    if ((layout.shouldAutoHide()) && !layout.animatorSet.getChildAnimations().get(0).isStarted()) {
                        layout.animatorSet.setDuration(750);
                        layout.hideControls();
                    }

                    break;
                case 2: // hide UI
                    // setFullscreenUi(false) runs only when shouldKeepControlsVisible() is false
                    // at delivery time.
                    boolean hide = !layout.shouldKeepControlsVisible();

                    if (hide) {
                        layout.setFullscreenUi(false);
                    }
                    break;
            }

        }

    }

    static int sharedCounter = 0;

    /**
     * The state seen by the last bindViews; starting at Idle makes the first bindViews choose
     * between the audio and video views.
     */
    private PlayerState playerState = PlayerState.Idle;
    private Handler handler = new ControlsHandler(this);
    private ViewDataBinding binding;
    private AnimatorSet animatorSet = null;
    /**
     * The intended visibility: hideControls clears it, setControlsVisible sets it, and
     * onAnimationEnd forces it true while the controls must stay visible.
     */
    private boolean controlsVisible = true;
    /**
     * Pixel insets, null until the first measurement, pushed into binding variable 5 by
     * updateBindingInsets.
     */
    Rect systemInsets = null;

    public MediaControlsLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Always removes any pending message with the same code first, so delay=false only cancels.
     * With delay=true a new message is queued only in the Started state with video; otherwise the
     * old one is cancelled and nothing replaces it, so scheduleAutoHide(true) while paused leaves
     * no auto-hide pending.
     */
    private void sendDelayedMessage(int msg, int delayMillis, boolean delay) {
        this.handler.removeMessages(msg);
        if (delay && (PlaybackManager.getInstance().getState() == PlayerState.Started) && PlaybackManager.getInstance().hasVideo()) {
            Message message = this.handler.obtainMessage(msg);
            this.handler.sendMessageDelayed(message, delayMillis);
        }

    }

    /**
     * Fades alpha from 1 to 0; cancelAnimations reverses it to restore full opacity.
     */
    private Animator createFadeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
    }

    private void scheduleHide(boolean delay) {
        sendDelayedMessage(2, 1000, delay);
    }

    /**
     * Each view is shown only when visible is true and nothing is buffering, and the top gradient
     * also needs videoMode; hidden views become INVISIBLE, so they keep their layout space.
     */
    private void updateControlVisibility(boolean visible) {
        ViewUtils.setVisibility(findViewById(R.id.top_controls),
                (visible && !PlaybackManager.getInstance().isBuffering()),
                View.INVISIBLE,
                false);
        ViewUtils.setVisibility(findViewById(R.id.bottom_controls),
                (visible && !PlaybackManager.getInstance().isBuffering()),
                View.INVISIBLE,
                false);
        ViewUtils.setVisibility(findViewById(R.id.media_top_gradient),
                (visible && PlaybackManager.getInstance().videoMode && !PlaybackManager.getInstance().isBuffering()),
                View.INVISIBLE,
                false);
        ViewUtils.setVisibility(findViewById(R.id.media_bottom_gradient),
                (visible && !PlaybackManager.getInstance().isBuffering()),
                View.INVISIBLE,
                false);

    }

    /**
     * Does nothing unless the context is itself a FullscreenFragmentActivity.
     */
    private void setFullscreenUi(boolean show) {
        if (getContext() instanceof FullscreenFragmentActivity) {
            ((FullscreenFragmentActivity) getContext()).setFullscreen(show);
        }
    }

    /**
     * refreshControls runs after the views are set and may force them visible again and re-queue
     * auto-hide. Message 2 is then cancelled; showing calls setFullscreenUi(true) at once, while
     * hiding re-queues message 2 so that setFullscreenUi(false) follows 1000 ms later.
     */
    final void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;

        updateControlVisibility(visible);

        refreshControls();

        scheduleHide(false);

        if (controlsVisible) {
            setFullscreenUi(true);
        } else {
            scheduleHide(true);
        }
    }

    private void initView() {
        // Layout editor preview: a plain inflate with no binding and no PlaybackManager access.
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_layout, this, this.getContext());
            return;
        }
        binding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.media_layout, this, true);
        // Variable 1 of the binding receives the PlaybackManager singleton.
        binding.setVariable(1, PlaybackManager.getInstance());

        ViewUtils.applyMarginPercent(binding, R.dimen.sdw_margin_percent_default);

        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setupAnimations();
        this.bindViews();
    }

    private void setupAnimations() {
        this.setOnClickListener(this);

        // Child 0 of the set is the top controls fade; the handler and hideControls test it to
        // tell whether the set is running.
        Animator animatorTop = createFadeAnimator(findViewById(R.id.top_controls));
        Animator animatorBottom = createFadeAnimator(findViewById(R.id.bottom_controls));
        Animator animatorTopGradient = createFadeAnimator(findViewById(R.id.media_top_gradient));
        Animator animatorBottomGradient = createFadeAnimator(findViewById(R.id.media_bottom_gradient));

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(animatorTop, animatorBottom, animatorTopGradient, animatorBottomGradient);
        this.animatorSet.setDuration(750);
        this.animatorSet.setInterpolator(new AccelerateInterpolator());
        // Registers this listener so onAnimationEnd settles the visibility once the fade finishes.
        this.animatorSet.addListener(this);

        // listen to system UI visibility so we can adjust ours to match
        WeakReference<MediaControlsLayout> weakRef = new WeakReference<>(this);

        // When the fullscreen flag is cleared and shouldKeepControlsVisible() holds, the controls
        // are set visible.
        this.setOnSystemUiVisibilityChangeListener(visibility -> {
            MediaControlsLayout layout = weakRef.get();
            if (layout == null) return;

            // The system UI counts as visible when the reported flags lack
            // SYSTEM_UI_FLAG_FULLSCREEN.
            boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;

            if (visible && shouldKeepControlsVisible()) {
                layout.setControlsVisible(true);
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // bring up controls to hide system bars
            setControlsVisible(true);
        }
    }

    /**
     * Removes the listener first, so the snap-back cannot fire onAnimationEnd again, which would
     * call this method again. Reversing each child with zero duration returns its alpha to 1;
     * hideControls adds the listener back before the next fade.
     */
    private void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.removeListener(this);
            animatorSet.setDuration(0);

            ArrayList<Animator> animators = animatorSet.getChildAnimations();
            for (Animator anim : animators) {
                anim.setDuration(0);
                ((ObjectAnimator) anim).reverse();
            }
        }
    }

    /**
     * Needs active video playback, nothing forcing the controls to stay, and the controls
     * currently shown.
     */
    private boolean shouldAutoHide() {
        return isPlaybackActive() && !shouldKeepControlsVisible() && controlsVisible;
    }

    /**
     * Any single condition is enough, so auto-hide and the delayed setFullscreenUi(false) go ahead
     * only when every one of them is false.
     */
    private boolean shouldKeepControlsVisible() {
        return (!hasWindowFocus()) || PlaybackManager.getInstance().isPlaying() || PlaybackManager.getInstance().isScrubbing() || PlaybackManager.getInstance().isControlsShown() || PlaybackManager.getInstance().getState() != PlayerState.Started;
    }

    /**
     * Runs the pending bindings at once so the new insets take effect right away; it does nothing
     * once releaseViews has cleared the binding.
     */
    final void updateBindingInsets() {
        if (binding != null) {
            binding.setVariable(5, systemInsets);
            binding.notifyPropertyChanged(5);
            binding.executePendingBindings();
        }
    }

    /**
     * Used only before P; with no FullscreenFragmentActivity context no insets are measured.
     */
    private void registerPreDrawListener() {
        View rootView = null;
        if (getContext() instanceof FullscreenFragmentActivity) {
            rootView = ((FullscreenFragmentActivity) getContext()).getWindow().getDecorView();
        }

        if (rootView == null) return;

        final View finalRootView = rootView;
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at the start so the measurement happens only on the first pre-draw.
                getViewTreeObserver().removeOnPreDrawListener(this);

                // insets are the parts of the root view not covered by the visible frame
                Rect frame = new Rect();
                finalRootView.getWindowVisibleDisplayFrame(frame);
                // Example: with a 1080x1920 decor view and a visible frame of (0,63,1080,1794),
                // the insets are (0,63,0,126).
                Rect insets = new Rect(frame.left, frame.top,
                        finalRootView.getWidth() - frame.right,
                        finalRootView.getHeight() - frame.bottom);

                MediaControlsLayout.this.systemInsets = insets;
                updateBindingInsets();

                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    /**
     * Cancels any pending auto-hide, forces the controls visible when they must stay, then
     * re-queues the 3000 ms auto-hide if it applies; it never hides anything by itself.
     */
    private void refreshControls() {
        scheduleAutoHide(false);
        if (shouldKeepControlsVisible()) {
            updateControlVisibility(true);
            setFullscreenUi(true);
        }

        if (shouldAutoHide()) {
            scheduleAutoHide(true);
        }
    }

    /**
     * Audio-only playback never counts as active, so it never auto-hides and taps do not toggle
     * the controls.
     */
    private boolean isPlaybackActive() {
        PlayerState state = PlaybackManager.getInstance().getState();
        return (PlaybackManager.getInstance().getCurrentItem() != null && PlaybackManager.getInstance().videoMode && PlaybackManager.getInstance().hasVideo() && state == PlayerState.Started);
    }

    /**
     * delay=true queues message 1 for 3000 ms; false only cancels it.
     */
    public void scheduleAutoHide(boolean delay) {
        sendDelayedMessage(1, 3000, delay);
    }

    /**
     * Detaches the child views and clears the binding, so later calls to updateBindingInsets do
     * nothing. The animator set is kept with its listener removed, and hideControls adds the
     * listener back.
     */
    public void releaseViews() {
        MediaTopControls topControls = findViewById(R.id.top_controls);
        if (topControls != null) {
            topControls.detachPlaylist();
        }

        MediaVideoFrame videoFrame = findViewById(R.id.video_frame);
        if (videoFrame != null) {
            videoFrame.releaseViews();
        }

        binding = null;
        cancelAnimations();
    }

    /**
     * Clears the flag and any pending auto-hide before fading. The start is skipped while a fade
     * is running, and all listeners are reset so that this one is attached exactly once.
     */
    public void hideControls() {
        controlsVisible = false;
        scheduleAutoHide(false);
        if (!this.animatorSet.getChildAnimations().get(0).isStarted()) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.addListener(this);
            this.animatorSet.start();
        }
    }

    /**
     * Runs the full visibility pass again with the current flag.
     */
    public void reapplyControlsVisibility() {
        setControlsVisible(controlsVisible);
    }

    /**
     * Refreshes each child that is present, then updates the audio or video choice and the
     * controls.
     */
    public void bindViews() {
        MediaVideoFrame videoFrame = findViewById(R.id.video_frame);
        if (videoFrame != null) {
            videoFrame.updateAttachment();
        }

        MediaBackgroundView backgroundView = findViewById(R.id.media_background_view);
        if (backgroundView != null) {
            backgroundView.refreshState();
        }

        MediaInfoView mediaInfoView = findViewById(R.id.media_info_view);
        if (mediaInfoView != null) {
            mediaInfoView.refreshState();
        }

        MediaTopControls topControls = findViewById(R.id.top_controls);
        if (topControls != null) {
            topControls.refreshState();
        }

        MediaBottomControls bottomControls = findViewById(R.id.bottom_controls);
        if (bottomControls != null) {
            bottomControls.updateState();
        }

        PlayerState lastState = this.playerState;
        this.playerState = PlaybackManager.getInstance().getState();

        // The audio or video views are chosen again only on the first bind after Idle or while
        // Preparing; a Started→Started rebind keeps them as they are.
        if (lastState == PlayerState.Idle || this.playerState == PlayerState.Preparing) {
            // Audio views are shown when not in videoMode or when the item has no video.
            boolean showAudio = (!PlaybackManager.getInstance().videoMode || !PlaybackManager.getInstance().hasVideo());
            ViewUtils.setVisible(findViewById(R.id.video_frame), !showAudio);
            ViewUtils.setVisible(findViewById(R.id.media_background_view), showAudio);
            ViewUtils.setVisible(findViewById(R.id.media_info_view), showAudio);

            ImageView backgroundGradientView = findViewById(R.id.media_bottom_gradient);
            if (backgroundGradientView != null) {
                // A dark gradient over video and a light one otherwise.
                backgroundGradientView.setImageResource((PlaybackManager.getInstance().videoMode) ? R.drawable.nowplaying_bottom_controls_gradient_dark : R.drawable.nowplaying_bottom_controls_gradient_light);
            }

        }

        // The shutter view stays visible while the track is not locked.
        ViewUtils.setVisible(findViewById(R.id.video_shutter_view), (!PlaybackManager.getInstance().isTrackLocked()));

        refreshControls();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * After a fade controlsVisible is normally false, so the views go INVISIBLE; cancelAnimations
     * then restores alpha to 1 so the next show is opaque.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // Bring controls back up if they must stay visible
        if (shouldKeepControlsVisible()) {
            controlsVisible = true;
        }

        setControlsVisible(controlsVisible);
        cancelAnimations();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Calls super first; on P and later the system window insets are copied, and earlier
        // versions rely on the pre-draw measurement.
        WindowInsets result = super.onApplyWindowInsets(insets);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            systemInsets = new Rect();
            systemInsets.top = result.getSystemWindowInsetTop();
            systemInsets.bottom = result.getSystemWindowInsetBottom();
            systemInsets.left = result.getSystemWindowInsetLeft();
            systemInsets.right = result.getSystemWindowInsetRight();

            updateBindingInsets();
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // No insets are measured in the layout editor preview.
        if (isInEditMode()) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            registerPreDrawListener();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to Heap analytics before handling it.
        HeapInternal.captureClick(v);
        if (isPlaybackActive()) {
            if (PlaybackManager.getInstance().getState() == PlayerState.Started) {
                if (controlsVisible) {
                    // Taps fade faster, at 250 ms; the handler restores 750 for auto-hide.
                    animatorSet.setDuration(250);
                    hideControls();   // These will get cancelled and readded when animation ends
                } else {
                    // Stops any fade that is running and restores alpha before showing the
                    // controls.
                    cancelAnimations();
                    setControlsVisible(true);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus feeds shouldKeepControlsVisible, so the controls are evaluated again on
        // every change.
        refreshControls();
    }


}
