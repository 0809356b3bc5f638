/*
 * Background layer for the media screen that loads the current album art with a rounded-corners
 * transform and draws a color overlay from the playback color hex. Like MediaAlbumView it inflates
 * through data binding, and refreshState redraws only when leaving Idle or entering Preparing.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.request.RequestOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.util.glide.transformations.RoundedCornersTransform;

public class MediaBackgroundView extends RelativeLayout {
    /**
     * Starts at Idle in each constructor so the refresh in initView always draws.
     */
    private PlayerState playState;

    public MediaBackgroundView(Context context) {
        super(context);
        this.playState = PlayerState.Idle;
        initView();
    }

    public MediaBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.playState = PlayerState.Idle;
        initView();
    }

    public MediaBackgroundView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.playState = PlayerState.Idle;
        initView();
    }

    private void initView() {
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_background_view, this, getContext());
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataBindingUtil.inflate(inflater, R.layout.media_background_view, this, true);
        refreshState();
    }

    private void loadBackground() {
        ImageView target = (ImageView) findViewById(R.id.background_image);
        if (target != null) {
            // The image request uses the default options plus a RoundedCornersTransform, with a
            // transition and null as the last argument.
            RequestOptions options = ImageLoader.defaultOptions()
                                              .transform(new RoundedCornersTransform(getContext(), 20, 128));
            ImageLoader.loadWithTransition(PlaybackManager.getInstance()
                                                                                                    .getAlbumArtSource(),
                    GlideKt.getRequestManager(getContext()),
                    options,
                    null
            ).into(target);
        }
    }

    private void updateColor() {
        View colorView = findViewById(R.id.color_view);
        if (colorView != null) {
            String colorHex = PlaybackManager.getInstance().getColorHex();
            // A null hex leaves the overlay color at 0, which is fully transparent as an Android
            // ARGB int.
            int finalColor=0;
            if (colorHex != null) {
               finalColor =  ColorUtils.parseColor(colorHex);
            }

            // When there is an album art source, the overlay color goes through withAlpha(0.7f);
            // with no source, the parsed color is used unchanged.
            if (PlaybackManager.getInstance().getAlbumArtSource() != null) {
                finalColor =  ColorUtils.withAlpha(finalColor, 0.7f);
            }

            colorView.setBackgroundColor(finalColor);
        }
    }

    public void refreshState() {
        PlayerState previousState = this.playState;
        this.playState = PlaybackManager.getInstance().getState();
        // Example: Idle to Playing reloads both the image and the color, while Playing to Paused
        // skips both.
        if (previousState == PlayerState.Idle || this.playState == PlayerState.Preparing) {
            loadBackground();
            updateColor();
        }
    }
}
