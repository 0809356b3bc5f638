/*
 * Holds the parsed state of a media detail screen and decides when that screen can be drawn.
 * MediaDetailParser fills the public fields; onParseCompleted then builds cast images. Once it is
 * known whether a playable video exists, the fragment's initializeContent is called, either at
 * once or after an asynchronous URL resolution whose ResolvedVideoUrlListener sets the flags and
 * calls back. Image lookups use the parsed ImageCache when present, and otherwise fall back to
 * media item images or the inherited images. The single-item playlist is built lazily from these
 * fields and kept until clearData resets everything.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.urlresolver.UrlResolver;

import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaDetailHandler extends DetailHandler
{
    private static String TAG = "MediaDetailHandler";

    /**
     * Built by initializeCastImages, with one entry for each CastUtil image size that yields a
     * URL.
     */
    public ImageSet castImages;
    /**
     * The parser sets this only when the feed supplied at least one image; when non-null it takes
     * precedence in every image lookup.
     */
    public ImageCache imageResourceSet = null;
    /**
     * Serialized under the name extraSubtitles. getExtraSubtitle indexes into it after the
     * optional date row.
     */
    @Expose
    @SerializedName("extraSubtitles")
    public List<String> alternativeRows = null;
    @Expose
    public Date date = null;
    @Expose
    public MediaSet media;
    /**
     * -1 means no stored position; the value is copied into the playlist item's
     * lastPlayedPosition.
     */
    @Expose
    public int playPosition = -1;
    /**
     * Raw video link from the feed, cleared once ResolvedVideoUrlListener has handled it.
     */
    public URL unresolvedVideoUrl = null;

    /**
     * isVideoUrlResolved records whether hasPlayableVideoUrl has been decided.
     * setHasPlayableVideoUrl sets both together, and clearData resets both.
     */
    private boolean hasPlayableVideoUrl = false;
    private boolean isVideoUrlResolved = false;
    private ArrayList<PlaylistItem> playlist = null;

    public MediaDetailHandler()
    {
        type = HandlerType.MediaDetail;
        alternativeRows = new ArrayList<String>();
    }

    /**
     * With an ImageCache present, wraps its best URL for the current screen size in a one-item
     * ImageSet (scale factor 0, no parent title), or returns null if no URL is found. Otherwise it
     * reuses the inherited images.
     */
    private ImageSet getFallbackMediaImages()
    {
        ImageSet fallbackImages = null;

        if (imageResourceSet != null)
        {
            URL imageUrl = getImageUrl(true, ActivityUtils.getScreenSize());
            if (imageUrl != null)
            {
                fallbackImages = new ImageSet();

                final int scaleFactor = 0;
                final String parentFeedItemTitle = null;
                fallbackImages.addItem(imageUrl, scaleFactor, parentFeedItemTitle);
            }
        }
        else
        {
            fallbackImages = images;
        }

        return fallbackImages;
    }

    private void initializeCastImages()
    {
        castImages = new ImageSet();
        // Sizes that produce no URL are skipped, so castImages can be empty but is not null after
        // this loop.
        for (int i = 0; i < CastUtil.imageSizes.length; i++)
        {
            URL imageUrl = getImageUrl(true, CastUtil.imageSizes[i]);
            if (imageUrl != null)
            {
                final int scaleFactor = CastUtil.imageSizes[i];
                final String parentFeedItemTitle = null;
                castImages.addItem(imageUrl, scaleFactor, parentFeedItemTitle);
            }
        }
    }

    /**
     * Does nothing until the fragment's view exists.
     */
    final void initializeFragmentContent()
    {
        HandlerFragment fragment = getFragment();
        if(fragment != null && fragment.getView() != null)
        {
            fragment.initializeContent();
        }
    }

    /**
     * Decides, where possible without a network call, whether a playable video exists. A parsed
     * video media item marks it playable, and no raw video URL marks it not playable. A raw URL
     * with no video item leaves it undecided and returns false, which sends onParseCompleted to
     * asynchronous resolution.
     */
    private boolean isVideoUrlResolved()
    {
        if (isVideoUrlResolved)
        {
            return true;
        }

        if (!hasPlayableVideoUrl)
        {
            if (media != null && media.getVideoMediaItem() != null)
            {
                setHasPlayableVideoUrl(true);
            } else if (unresolvedVideoUrl == null)
            {
                setHasPlayableVideoUrl(false);
            }
        }
        else
        {
            // A previously recorded true value is kept, and the decision is marked as made.
            setHasPlayableVideoUrl(true);
        }

        return isVideoUrlResolved;
    }

    /**
     * With no raw URL or an empty one, records that there is no playable video and initializes
     * content at once, so the screen is drawn on both paths.
     */
    private void resolvePlayableVideoUrlAsync()
    {
        String unresolvedVideoUrlString = (unresolvedVideoUrl != null) ? unresolvedVideoUrl.toString() : null;
        if (StringUtils2.isNotEmpty(unresolvedVideoUrlString))
        {
            new UrlResolver(new ResolvedVideoUrlListener(this)).resolve(unresolvedVideoUrlString);
        }
        else
        {
            setHasPlayableVideoUrl(false);
            initializeFragmentContent();
        }
    }

    /**
     * Any call counts as a decision, so isVideoUrlResolved returns early from then on.
     */
    final void setHasPlayableVideoUrl(final boolean hasPlayableVideoUrl)
    {
        this.hasPlayableVideoUrl = hasPlayableVideoUrl;
        isVideoUrlResolved = true;
    }

    @Override
    public void clearData()
    {
        // Returns each field to its constructor or declared default so that a reused handler does
        // not mix data across parses. Dropping the playlist makes initializePlaylist build it
        // again.
        super.clearData();

        alternativeRows = new ArrayList<String>();
        castImages = null;
        imageResourceSet = null;
        date = null;
        media = null;
        playPosition = -1;
        unresolvedVideoUrl = null;

        hasPlayableVideoUrl = false;
        isVideoUrlResolved = false;

        playlist = null;
    }

    public URL getAudioUrl()
    {
        return media != null ? media.getAudioUrl() : null;
    }

    public String getCastSubtitle()
    {
        // Falls back to extra row 0, which is the formatted date when a date exists.
        return StringUtils2.isNotEmpty(subtitle) ? subtitle : getExtraSubtitle(0);
    }

    /**
     * With a date set, index 0 is the date in the default locale's long format, and later indices
     * shift down by one into alternativeRows. For example, with a date and rows [a, b], index 1
     * gives a and index 3 gives null.
     */
    public String getExtraSubtitle(int index)
    {
        if (date != null)
        {
            if (index == 0)
            {
                DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                return df.format(date);
            }

            index--;
        }

        if (index < alternativeRows.size()) {
            return alternativeRows.get(index);
        } else {
            return null;
        }
    }

    @Override
    public HandlerFragment getFragment()
    {
        // The fragment is created lazily and kept until resetFragment clears it.
        if(this.fragment == null)
        {
            this.fragment = new MediaDetailFragment(this);
        }
        return this.fragment;
    }

    /**
     * With an ImageCache, the image kinds are tried in rotation and the first URL found wins; the
     * scale factor is not used on this path. Without a cache, the first media item that has images
     * is used when media images are prioritized or no inherited images exist. Otherwise the
     * inherited images are used, and getOptimalUrl picks a URL for the scale factor.
     */
    public URL getImageUrl(boolean prioritizeMediaImage, int imageScaleFactor)
    {
        URL imageUrl = null;

        if (imageResourceSet != null)
        {
            final ImageCache.ImageKind[] imageKinds = {
                    ImageCache.ImageKind.POSTERIMAGE,
                    ImageCache.ImageKind.IMAGE,
                    ImageCache.ImageKind.ALBUMART
            };

            int startingImageKindIndex = prioritizeMediaImage ? 2 : 0;
            for (int i = 0; i < imageKinds.length; i++)
            {
                // The modulo wraps the index: a start of 2 tries ALBUMART, POSTERIMAGE, IMAGE, and
                // a start of 0 tries POSTERIMAGE, IMAGE, ALBUMART.
                ImageCache.ImageKind imageKind = imageKinds[(startingImageKindIndex + i) % imageKinds.length];
                imageUrl = imageResourceSet.getUrl(imageKind);
                if (imageUrl != null)
                {
                    break;
                }
            }
        }
        else
        {
            ImageSet mediaImages = null;
            if (media != null && (prioritizeMediaImage || images == null))
            {
                for (int i = 0; i < media.size(); i++)
                {
                    MediaSet.MediaItem mediaItem = media.get(i);
                    if (mediaItem.images != null)
                    {
                        mediaImages = mediaItem.images;
                        break;
                    }
                }
            }

            ImageSet imgs = (mediaImages != null) ? mediaImages : images;
            if (imgs != null)
            {
                imageUrl = imgs.getOptimalUrl(imageScaleFactor, 0, null);
            }
        }

        return imageUrl;
    }

    @Override
    public FeedParser getParser()
    {
        return new MediaDetailParser();
    }

    public ArrayList<PlaylistItem> getPlaylist()
    {
        return playlist;
    }

    public PlaylistItem getPlaylistItem()
    {
        // Returns the item built by initializePlaylist, or null before it has run.
        return (playlist != null && playlist.size() > 0) ? playlist.get(0) : null;
    }

    @Override
    public Class<?> getTargetActivityClass()
    {
        return MediaDetailActivity.class;
    }

    public URL getVideoUrl()
    {
        return media != null ? media.getVideoUrl() : null;
    }

    public boolean hasAudio()
    {
        return getAudioUrl() != null;
    }

    public boolean hasPlayableVideoUrl()
    {
        return hasPlayableVideoUrl;
    }

    public boolean hasVideo()
    {
        // Video availability comes only from the resolution flag, not from getVideoUrl.
        return hasPlayableVideoUrl();
    }

    /**
     * Runs once and returns early while a playlist exists. The item holds references to the
     * handler's own alternativeRows list and media set, so fallback images are written into the
     * handler's media items.
     */
    public void initializePlaylist()
    {
        if (playlist != null)
        {
            return;
        }

        final PlaylistItem mediaPlaylistItem = new PlaylistItem();
        mediaPlaylistItem.appTitle = appTitle;
        mediaPlaylistItem.title = title;
        mediaPlaylistItem.artist = subtitle;
        mediaPlaylistItem.alternativeRows = alternativeRows;
        mediaPlaylistItem.date = date;
        mediaPlaylistItem.media = media;
        mediaPlaylistItem.lastPlayedPosition = playPosition;

        if (mediaPlaylistItem.media != null)
        {
            for (MediaSet.MediaItem mediaItem : mediaPlaylistItem.media)
            {
                if (mediaItem.images == null)
                {
                    mediaItem.images = getFallbackMediaImages();
                }
            }
        }

        // A download state still at UNKNOWN is treated as an online file.
        if (mediaPlaylistItem.downloadState == PlaylistItem.DownloadState.UNKNOWN)
        {
            mediaPlaylistItem.downloadState = PlaylistItem.DownloadState.ONLINE_FILE;
        }

        playlist = new ArrayList<PlaylistItem>();
        playlist.add(mediaPlaylistItem);
    }

    @Override
    protected void onParseCompleted()
    {
        initializeCastImages();

        // Every path ends in initializeFragmentContent: directly here, from the empty-URL branch,
        // or from the resolver callback.
        if (isVideoUrlResolved())
        {
            initializeFragmentContent();
        }
        else
        {
            resolvePlayableVideoUrlAsync();
        }
    }

    @Override
    public void resetFragment()
    {
        // The next getFragment call creates a new MediaDetailFragment.
        this.fragment = null;
    }
}
