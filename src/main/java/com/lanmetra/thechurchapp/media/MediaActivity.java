/*
 * Full-screen media activity with no drawer, top bar or options menu, driven by the shared
 * PlaybackManager singleton. onCreate sets edge-to-edge system UI, refreshes the mini player and
 * subscribes a property-changed callback that onDestroy removes. The status and navigation bar
 * colors follow playback state through updateStatusBarColor. Leaving the app in video mode on
 * Android P and later enters picture-in-picture, and PiP changes are forwarded to
 * PlaybackManager.setBuffering.
 */
package com.lanmetra.thechurchapp.media;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.PlayerState;

public class MediaActivity extends FullscreenFragmentActivity {
    /**
     * Last PlaybackManager state seen by updateStatusBarColor; starting at Idle makes the first
     * call always recolor the bars.
     */
    private PlayerState playState = PlayerState.Idle;
    private Observable.OnPropertyChangedCallback playbackCallback = new MediaActivityBindingCallback(this);

    final void updateStatusBarColor() {
        PlayerState previousState = this.playState;
        this.playState = PlaybackManager.getInstance().getState();
        // Recolors only when the previous state was Idle or the new one is Preparing; for example
        // a Playing to Paused change returns early, while any change into Preparing recolors.
        if (previousState != PlayerState.Idle) {
            if (this.playState != PlayerState.Preparing) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A video in video mode gets the now-playing color and anything else gets transparent;
            // the same color is applied to both the navigation bar and the status bar.
            int statusBarColor = (PlaybackManager.getInstance().videoMode && PlaybackManager.getInstance().hasVideo()) ? R.color.now_playing_status_bar : R.color.transparent;
            int androidStatusBarColor = ContextCompat.getColor(TheChurchApp.getAppContext(), statusBarColor);
            getWindow().setNavigationBarColor(androidStatusBarColor);
            getWindow().setStatusBarColor(androidStatusBarColor);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.showcase_content_exit);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHomeButtonEnabled(false);
        // Lets content lay out behind the status and navigation bars; the LOLLIPOP flag below lets
        // the window paint those bar backgrounds itself.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // postToolbarElevation (keep-screen-on while the mini player shows) is called only if
        // updateMiniPlayer left the shown state unchanged.
        boolean isMiniPlayerShown = PlaybackManager.getInstance().isMiniPlayerShown();
        PlaybackManager.getInstance().updateMiniPlayer();

        if (isMiniPlayerShown == PlaybackManager.getInstance().isMiniPlayerShown()) {
            postToolbarElevation(isMiniPlayerShown);
        }

        // Registered here and removed in onDestroy so the singleton does not keep calling into a
        // destroyed activity.
        PlaybackManager.getInstance().addOnPropertyChangedCallback(this.playbackCallback);
        updateStatusBarColor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().removeOnPropertyChangedCallback(this.playbackCallback);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictMode, newConfig);
        // setBuffering receives the PiP flag directly, and DimensUtils is refreshed on leaving PiP
        // because the window size changes back.
        PlaybackManager.getInstance().setBuffering(isInPictMode);
        if (!isInPictMode) {
            DimensUtils.refresh();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackManager.getInstance().updateMiniPlayer();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Entered only on API 28 and up, with default params, when PlaybackManager is in video
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PlaybackManager.getInstance().videoMode) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder()
                                                        .build()
            );
        }
    }

    @Override
    protected boolean shouldUseDrawer() {
        return false;
    }

    @Override
    protected boolean showTopBar() {
        return false;
    }
}
