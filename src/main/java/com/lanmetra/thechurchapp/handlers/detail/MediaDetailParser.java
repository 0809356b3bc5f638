/*
 * Parses a media detail XML document rooted at data into a MediaDetailHandler using Android SAX
 * element listeners. Each listener is registered before parsing and writes into one of these: the
 * handler, one of two button NavigationItems, a fresh ImageCache, or a MediaSet. The MediaSet
 * comes with an audio item and a separate item that only carries the sapid. After Xml.parse
 * returns, the pieces are merged: the image cache is attached only if non-empty, and the audio
 * item is added with a narrowed downloadable flag. The sapid is copied to every media item, and
 * the media set is attached when it has items or a raw video URL exists.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.sharing.SharingDataXmlParserUtil;

import java.net.URL;

public class MediaDetailParser implements FeedParser
{
    String buttonHandler = null;
    String buttonLink = null;

    @Override
    public void parse(String data, FeedHandler handler)
    {
        MediaDetailHandler mediaDetail = ((MediaDetailHandler) handler);
        NavigationItem firstButton = new NavigationItem(true);
        NavigationItem secondButton = new NavigationItem(true);
        ImageCache imageSet = new ImageCache();

        MediaSet mediaSet = new MediaSet();
        // Only mediaItem is added to the set here, after parsing and only when it has a URL;
        // sapMediaItem just holds the sapid for copying.
        MediaSet.MediaItem mediaItem = mediaSet.CreateMediaItem();
        MediaSet.MediaItem sapMediaItem = mediaSet.CreateMediaItem();

        RootElement root = new RootElement("data");

        // HEADER
        Element header = root.getChild("header");

        //CONTENT
        Element content = root.requireChild("content");
        Element prebuttonElement = content.getChild("prebuttons").getChild("button");
        Element postbuttonElement = content.getChild("postbuttons").getChild("button");
        Element audioElement = content.getChild("audiomedia").getChild("audiogroup").getChild("audio");

        // Sharing fields are registered on the content element and written into the handler's
        // sharingData.
        SharingDataXmlParserUtil.parse(content, mediaDetail.sharingData);

        // The audiogroup link here and the content/audio element further down both feed the same
        // mediaItem.
        audioElement.getChild("link").setEndTextElementListener(new MediaItemUrlTextListener(this, mediaItem));
        audioElement.getChild("downloadable").setEndTextElementListener(new DownloadableListener(this, mediaItem));
        header.getChild("title").setEndTextElementListener(new HeaderTitleListener(this, mediaDetail));
        content.getChild("title").setEndTextElementListener(new TitleListener(this, mediaDetail));
        content.getChild("subtitle").setEndTextElementListener(new SubtitleTextListener(this, mediaDetail));
        content.getChild("description").setEndTextElementListener(new DescriptionTextListener(this, mediaDetail));
        content.getChild("image").setEndTextElementListener(new ImageTextListener(this, imageSet));
        // Namespaced variants of image, posterimage and albumart go into the same ImageCache as
        // the plain elements, keyed by their device class.
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageTextListener(this, imageSet));
        content.getChild("posterimage").setEndTextElementListener(new PosterImageTextListener(this, imageSet));
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "posterimage").setEndTextElementListener(new PosterDoubleImageListener(this, imageSet));
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "posterimage").setEndTextElementListener(new PosterIpadImageListener(this, imageSet));
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "posterimage").setEndTextElementListener(new PosterIpadDoubleImageListener(this, imageSet));
        content.getChild("alternativerows").getChild("row").setEndTextElementListener(new AlternativeRowListener(this, mediaDetail));
        content.getChild("audio").setEndTextElementListener(new MediaItemUrlListener(this, mediaItem));
        content.getChild("albumart").setEndTextElementListener(new AlbumArtImageListener(this, imageSet));
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "albumart").setEndTextElementListener(new AlbumArtDoubleImageListener(this, imageSet));
        content.getChild("duration").setEndTextElementListener(new MediaItemDurationListener(this, mediaItem));
        content.getChild("sapid").setEndTextElementListener(new MediaItemSapIdListener(this, sapMediaItem));
        // The video element only stores the raw URL on the handler; the URL is resolved after
        // parsing completes.
        content.getChild("video").setEndTextElementListener(new UnresolvedVideoUrlListener(this, mediaDetail));
        // The rtsp, mp4 and m3u8 listeners receive the whole media set rather than a single item.
        content.getChild("rtsp").setEndTextElementListener(new RtspItemListener(this, mediaSet));
        content.getChild("mp4").setEndTextElementListener(new Mp4ItemListener(this, mediaSet));
        content.getChild("m3u8").setEndTextElementListener(new M3u8ItemListener(this, mediaSet));

        // Pre buttons
        prebuttonElement.getChild("nameandroid").setEndTextElementListener(new PriorityNameListener2(this, firstButton));
        prebuttonElement.getChild("name").setEndTextElementListener(new NameListener2(this, firstButton));
        prebuttonElement.getChild("handlerandroid").setEndTextElementListener(new FirstTextListener(this));
        prebuttonElement.getChild("handler").setEndTextElementListener(new FirstNonNullTextListener(this));
        prebuttonElement.getChild("linkandroid").setEndTextElementListener(new DescriptionListener(this));
        prebuttonElement.getChild("link").setEndTextElementListener(new DefaultDescriptionListener(this));
        prebuttonElement.setEndElementListener(new FirstButtonEndListener(this, firstButton, mediaDetail));

        // Post buttons
        postbuttonElement.getChild("nameandroid").setEndTextElementListener(new PriorityNameListener(this, secondButton));
        postbuttonElement.getChild("name").setEndTextElementListener(new NameListener(this, secondButton));
        postbuttonElement.getChild("handlerandroid").setEndTextElementListener(new PrimaryTextListener(this));
        postbuttonElement.getChild("handler").setEndTextElementListener(new DefaultPrimaryTextListener(this));
        postbuttonElement.getChild("linkandroid").setEndTextElementListener(new AltDescriptionListener(this));
        postbuttonElement.getChild("link").setEndTextElementListener(new DefaultAltDescriptionListener(this));
        postbuttonElement.setEndElementListener(new SecondButtonEndListener(this, secondButton, mediaDetail));

        try
        {
            Xml.parse(data, root.getContentHandler());

            // An empty cache is not attached, so imageResourceSet stays null and the handler falls
            // back to media and inherited images.
            if (imageSet.hasEntries())
            {
                mediaDetail.imageResourceSet = imageSet;
            }

            URL audioUrl = mediaItem.url;
            if (audioUrl != null)
            {
                // downloadable stays true only if the feed allowed it and the URL is neither
                // flagged by FallbackStrings.isStreamingUrl nor uses rtsp. For example, an rtsp
                // URL is never downloadable.
                mediaItem.downloadable = mediaItem.downloadable && !FallbackStrings.isStreamingUrl(audioUrl.toString()) && !audioUrl.getProtocol().equals("rtsp");
                mediaItem.ensureFormat(MediaSet.MediaFormat.AUDIO);
                mediaSet.add(mediaItem);
            }

            // Copies the sapid to each item, including items added by the rtsp, mp4 and m3u8
            // listeners.
            for (MediaSet.MediaItem m : mediaSet)
            {
                m.sapId = sapMediaItem.sapId;
            }

            // When only a raw video URL exists, the empty set is still attached, because
            // ResolvedVideoUrlListener adds the resolved item to handler.media. With neither,
            // media stays unset and no video is decided without a resolver call.
            if(!mediaSet.isEmpty() || mediaDetail.unresolvedVideoUrl != null)
            {
                mediaDetail.media = mediaSet;
            }

            Log.i("MediaDetailParser", "Parsed");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
