/*
 * Fills the media detail layout from its MediaDetailHandler when initializeContent runs, which
 * NavigationHandler.onParseCompleted calls once the feed is parsed and the view exists. The play
 * and download buttons and the feed's button groups call back into this fragment through small
 * listener classes that receive it. playAudio hands the item's playlist to the shared
 * PlaybackManager. downloadAudio starts the download and, for visible artwork, shows a copy of it
 * in a full-screen dialog for the fly-out animation.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.download.DownloadUtil;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.widgets.TCAShareActionProvider;

import java.net.URL;
import java.util.List;

/**
 * One media item: artwork, title, subtitle, extra subtitle rows, description, play and download
 * buttons and the feed's buttons before and after them.
 */
public class MediaDetailFragment extends HandlerFragment
{
    /**
     * Same object as the handler given to the superclass; the no-argument constructor leaves it
     * null, and every content method reads it.
     */
    MediaDetailHandler mediaDetail;
    Dialog downloadDialog = null;

    public MediaDetailFragment() { }

    @SuppressLint("ValidFragment")
    public MediaDetailFragment(MediaDetailHandler handler)
    {
        super(handler);
        mediaDetail = handler;
    }

    /**
     * The container is emptied first so that running initializeContent again does not stack
     * duplicate buttons. Group 0 goes to the pre-buttons container and group 1 to the post-buttons
     * one, and a null list leaves the container empty.
     */
    private void addButtons(int viewId, int group)
    {
        ViewGroup container = (ViewGroup) findViewById(viewId);
        container.removeAllViews();

        List<NavigationItem> buttons = mediaDetail.getButtons(group);
        if (buttons != null)
        {
            for (NavigationItem item : buttons)
            {
                Button button = new Button(getActivity());
                button.setText(item.getName());
                button.setOnClickListener(new NavigateClickListener(this, item));
                container.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void addExtraSubtitles()
    {
        ViewGroup container = (ViewGroup) findViewById(R.id.media_detail_extra_subtitles);
        container.removeAllViews();

        String text;
        // Indices are asked from 0 until the first null. With two subtitles, indices 0 and 1 make
        // rows and 2 ends the loop; a subtitle after a null gap is never shown.
        for (int i = 0; (text = mediaDetail.getExtraSubtitle(i)) != null; i++)
        {
            TextView row = new TextView(getActivity());
            row.setText(text);
            container.addView(row);
        }
    }

    private void bindButton(int viewId, boolean shown, View.OnClickListener listener)
    {
        View button = findViewById(viewId);
        // GONE rather than INVISIBLE, so a hidden button takes no space; the listener is set
        // either way.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(listener);
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.media_detail;
    }

    @Override
    public void initializeContent()
    {
        setTitle(mediaDetail.getTitle());
        refreshOptionsMenu();

        // Runs before the buttons are bound, which read hasAudio, hasVideo and getPlaylistItem
        // from the handler.
        mediaDetail.initializePlaylist();

        ImageView artwork = (ImageView) findViewById(R.id.media_detail_image);
        // The image URL is chosen for the full screen width; with none, the artwork view is
        // removed from the layout.
        URL imageUrl = mediaDetail.getImageUrl(false, ActivityUtils.getScreenWidth());
        if (imageUrl != null)
        {
            artwork.setVisibility(View.VISIBLE);
            ImageLoader.load(imageUrl.toString(), GlideKt.with(this)).into(artwork);
        }
        else
        {
            artwork.setVisibility(View.GONE);
        }

        ViewUtils.setText(contentRootView, R.id.media_detail_title, mediaDetail.title, true);
        ViewUtils.setText(contentRootView, R.id.media_detail_subtitle, mediaDetail.subtitle, true);
        ViewUtils.setText(contentRootView, R.id.media_detail_description, mediaDetail.description, true);
        addExtraSubtitles();

        bindButton(R.id.media_detail_play_audio, mediaDetail.hasAudio(), new PlayAudioClickListener(this));
        bindButton(R.id.media_detail_play_video, mediaDetail.hasVideo(), new PlaylistPlayClickListener(this));
        bindButton(R.id.media_detail_download_audio, mediaDetail.getPlaylistItem().isDownloadable(), new DownloadAudioClickListener(this));

        addButtons(R.id.media_detail_pre_buttons, 0);
        addButtons(R.id.media_detail_post_buttons, 1);

        // Shown only after every view above is filled.
        showContent();
    }

    @Override
    protected void addMenuItems(Menu menu)
    {
        super.addMenuItems(menu);

        TCAShareActionProvider.setup(getActivity(), menu, mediaDetail.sharingData, null);
    }

    /**
     * The player can be handed a playlist while the screen's activity is alive.
     */
    boolean hasPlayer()
    {
        return isActivityContextAlive();
    }

    PlaybackManager getPlayer()
    {
        return PlaybackManager.getInstance();
    }

    /**
     * Plays the item's audio: the one-item playlist goes to the player in audio mode, and the
     * player opens.
     */
    void playAudio()
    {
        if (hasPlayer())
        {
            // The auto-play flag and sharing data are set before the playlist loads; nothing
            // happens when the activity is gone.
            getPlayer().autoPlayPending = true;
            getPlayer().sharingData = mediaDetail.sharingData;
            getPlayer().loadPlaylist(mediaDetail.getPlaylist(), 0, false);
            getPlayer().openPlaylist(getActivity());
        }
    }

    /**
     * Starts the audio download, then shows the artwork flying to the app menu, where downloads
     * are found.
     */
    void downloadAudio()
    {
        PlaylistItem item = mediaDetail.getPlaylistItem();
        // Without download support only the toast shows; no download starts and no animation runs.
        if (!DownloadUtil.canDownload())
        {
            item.showToastUnableToDownload();
            return;
        }

        PlaylistLibrary.downloadItem(item, mediaDetail.sharingData);

        // The animation scales by the artwork's height, so it runs only for a laid-out artwork.
        ImageView artwork = (ImageView) findViewById(R.id.media_detail_image);
        if (artwork.getVisibility() == View.VISIBLE && artwork.getHeight() > 0)
        {
            // The copy gets the artwork's size and takes its window position as margins. For
            // example, artwork at (0, 240) sized 1080x600 gives a 1080x600 copy with leftMargin 0
            // and topMargin 240, so it starts over the original.
            int[] location = new int[2];
            artwork.getLocationInWindow(location);

            ImageView flyingArtwork = new ImageView(getActivity());
            flyingArtwork.setImageDrawable(artwork.getDrawable());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(artwork.getWidth(), artwork.getHeight());
            lp.leftMargin = location[0];
            lp.topMargin = location[1];
            FrameLayout frame = new FrameLayout(getActivity());
            frame.addView(flyingArtwork, lp);

            downloadDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            downloadDialog.setContentView(frame);
            // The listener, given the height and position, is called once the dialog is on screen.
            downloadDialog.setOnShowListener(new DownloadAnimationShowListener(this, artwork.getHeight(), location[0], location[1], flyingArtwork));
            downloadDialog.show();
        }
    }

    /**
     * Each call gives a new listener bound to this fragment.
     */
    Animation.AnimationListener getDownloadAnimationListener()
    {
        return new DismissDialogAnimationListener(this);
    }
}
