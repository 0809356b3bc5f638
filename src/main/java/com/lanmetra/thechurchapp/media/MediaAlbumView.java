/*
 * Compound view showing the now-playing artwork area and a download badge for the current
 * PlaylistItem. Construction inflates the layout through data binding, or through a plain inflate
 * in the layout editor, and refreshState then pulls state from the PlaybackManager singleton.
 * While attached, the view listens to PlaylistLibrary so that library or item updates refresh the
 * badge.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtils;

public class MediaAlbumView extends ConstraintLayout implements PlaylistLibrary.Listener {
    /**
     * State seen on the last refreshState; it starts at Idle in every constructor so the first
     * refresh always redraws.
     */
    private PlayerState playState;

    public MediaAlbumView(Context context) {
        super(context);
        this.playState = PlayerState.Idle;
        initView();
    }

    public MediaAlbumView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.playState = PlayerState.Idle;
        initView();
    }

    public MediaAlbumView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.playState = PlayerState.Idle;
        initView();
    }

    private void initView() {
        // In the editor only the static layout is inflated, skipping binding, the singleton and
        // refreshState.
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_album_view, this, getContext());
            return;
        }

        LayoutInflater inflater  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBindingUtil.inflate(inflater, R.layout.media_album_view, this, true);
        refreshState();
    }

    /**
     * Tints the background from the playback color hex and hands artwork handling to
     * AlbumArtPreDrawListener, which runs before the next draw.
     */
    private void updateArtwork() {
        ImageView imageView = (ImageView) findViewById(R.id.artwork);
        if (imageView != null) {
            String colorHex =  PlaybackManager.getInstance().getColorHex();
            int tintColor = ColorUtils.parseColor(colorHex);
            // Falls back to a fixed color when parsing gives 0 or the color does not contrast with
            // white.
            if (tintColor == 0 || !ColorUtils.hasEnoughContrast(tintColor, Color.WHITE)) {
                tintColor = ColorUtils.parseColor("#141414");
            }

            ViewUtils.setTint(findViewById(R.id.background_view_tintable), tintColor);
            getViewTreeObserver().addOnPreDrawListener(new AlbumArtPreDrawListener(this, imageView));
        }
    }

    private void updateDownloadIndicator() {
        ImageView imageView = (ImageView) findViewById(R.id.download_indicator);
        if (imageView != null) {
            // The badge reflects the library's copy of the current item, looked up through
            // PlaylistLibrary.getItem. It falls back to UNKNOWN when nothing is playing or the
            // lookup returns null.
            PlaylistItem currentSource = PlaybackManager.getInstance().getCurrentItem() !=null ?
                    PlaylistLibrary.getItem(PlaybackManager.getInstance().getCurrentItem()) : null;

            PlaylistItem.DownloadState downloadState = currentSource !=  null
                    ? currentSource.downloadState : PlaylistItem.DownloadState.UNKNOWN;
            // Complete shows the downloaded icon, in-progress and pending share the downloading
            // icon, and every other state, including UNKNOWN, hides the badge.
            boolean showBadge = true;
            switch (downloadState) {
                case DOWNLOAD_COMPLETE:
                    imageView.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloaded);
                    break;
                case DOWNLOAD_IN_PROGRESS:
                case DOWNLOAD_PENDING:
                    imageView.setImageResource(R.drawable.indicator_overlay_trackdownloadstate_downloading);
                    break;
                default:
                    showBadge = false;
                    break;
            }

            ViewUtils.setVisible(imageView, showBadge);
        }
    }

    public void refreshState() {
        PlayerState playerState = this.playState;
        this.playState =  PlaybackManager.getInstance().getState();
        // Redraws when leaving Idle or entering Preparing; for example Playing to Paused leaves
        // the artwork and badge untouched.
        if (playerState == PlayerState.Idle || this.playState == PlayerState.Preparing) {
            updateArtwork();
            updateDownloadIndicator();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Registration is tied to window attachment and mirrored in onDetachedFromWindow, so
            // the static library does not hold a detached view.
            PlaylistLibrary.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            PlaylistLibrary.removeListener(this);
        }
    }

    @Override
    public void onItemUpdated(PlaylistItem playlistItem) {
        // Updates for any item other than the current playback item are ignored, since the badge
        // only describes the current item.
        if (!playlistItem.matches(PlaybackManager.getInstance().getCurrentItem() )) {
            return;
        }
        updateDownloadIndicator();
    }

    @Override
    public void onLibraryChanged() {
        // Any library change re-runs the current-item lookup without filtering.
        updateDownloadIndicator();
    }
}
