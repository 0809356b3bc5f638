package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;

/**
 * The audio-mode center of the player: the album view with the current item's title and
 * subtitle, which the layout binding fills from the playback manager.
 */
public class MediaInfoView extends FrameLayout {
    private ViewDataBinding binding;

    public MediaInfoView(Context context) {
        super(context);
        initView();
    }

    public MediaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // In the layout editor only the layout is inflated, with no binding.
        if (isInEditMode()) {
            ViewUtils.inflate(R.layout.media_info_view, this, getContext());
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater, R.layout.media_info_view, this, true);
        binding.setVariable(1, PlaybackManager.getInstance());
    }

    public void refreshState() {
        MediaAlbumView albumView = (MediaAlbumView) findViewById(R.id.media_album_view);
        if (albumView != null) {
            albumView.refreshState();
        }
        if (binding != null) {
            binding.invalidateAll();
        }
    }
}
