/*
 * Builds an android.sax element tree with a listener per element, then parses the whole string in
 * one Xml.parse call. An item's start listener resets the shared per-item fields, its child
 * listeners fill them, and its end listener assembles the media list and appends the item.
 * handler.playlist is assigned only after the parse returns without error.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.sharing.SharingDataXmlParserUtil;

import org.xml.sax.SAXException;

import java.util.ArrayList;

/**
 * Parses a playlist feed into a PlaylistHandler:
 * {@code <data><content><sharing/><item><title/><subtitle/><date/><apptitle/><sapid/><audio/>
 * <downloadable/><duration/><albumart/><mp4/><m3u8/><rtsp/><alternativerows><row/></alternativerows>
 * </item>...</content></data>}. The album art and sapid apply to every media file of the item.
 */
public class PlaylistParser implements FeedParser {
    private static final String TAG = "PlaylistParser";

    /**
     * Per-item state shared by the listeners. It is reset whenever an item starts, so values from
     * one item never carry into the next.
     */
    private PlaylistItem item;
    private MediaSet.MediaItem audio;
    private String sapId;
    private ImageSet images;

    @Override
    public void parse(String xml, FeedHandler feedHandler) throws SAXException {
        final PlaylistHandler handler = (PlaylistHandler) feedHandler;
        final ArrayList<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
        // A new SharingData is set before parsing so the sharing listeners fill a fresh object.
        handler.sharingData = new SharingData();

        RootElement root = new RootElement("data");
        // With requireChild, a document lacking a content element fails with a SAXException.
        Element content = root.requireChild("content");
        SharingDataXmlParserUtil.parse(content, handler.sharingData);

        Element itemElement = content.getChild("item");
        itemElement.setStartElementListener(attributes -> {
            item = new PlaylistItem();
            item.media = new MediaSet();
            // The audio entry is created here but only added to the media set in the end listener,
            // and only when an audio URL was read.
            audio = item.media.CreateMediaItem();
            sapId = null;
            images = null;
        });
        itemElement.getChild("title").setEndTextElementListener(body -> item.title = StringUtils2.parseString(TAG, body));
        itemElement.getChild("subtitle").setEndTextElementListener(body -> item.artist = StringUtils2.parseString(TAG, body));
        itemElement.getChild("date").setEndTextElementListener(body -> item.date = StringUtils2.parseDate(TAG, body));
        itemElement.getChild("apptitle").setEndTextElementListener(body -> item.appTitle = StringUtils2.parseString(TAG, body));
        itemElement.getChild("sapid").setEndTextElementListener(body -> sapId = StringUtils2.parseString(TAG, body));
        itemElement.getChild("audio").setEndTextElementListener(body -> audio.url = StringUtils2.parseUrl(TAG, body));
        // Boolean.parseBoolean gives true only for "true" in any letter case; anything else,
        // including surrounding whitespace, gives false.
        itemElement.getChild("downloadable").setEndTextElementListener(body -> audio.downloadable = Boolean.parseBoolean(body));
        itemElement.getChild("duration").setEndTextElementListener(body -> audio.duration = StringUtils2.parseDuration(TAG, body));
        itemElement.getChild("albumart").setEndTextElementListener(body -> {
            images = new ImageSet();
            // Each albumart element replaces the previous image set, so the last one in an item
            // wins.
            images.addItem(StringUtils2.parseUrl(TAG, body), 0, null);
        });
        itemElement.getChild("mp4").setEndTextElementListener(videoListener(MediaSet.MediaFormat.MP4));
        itemElement.getChild("m3u8").setEndTextElementListener(videoListener(MediaSet.MediaFormat.M3U8));
        itemElement.getChild("rtsp").setEndTextElementListener(videoListener(MediaSet.MediaFormat.RTSP));
        // Rows are appended in document order; the list stays null for an item without rows.
        itemElement.getChild("alternativerows").getChild("row").setEndTextElementListener(body -> {
            if (item.alternativeRows == null) {
                item.alternativeRows = new ArrayList<String>();
            }
            item.alternativeRows.add(StringUtils2.parseString(TAG, body));
        });
        itemElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The audio entry goes to index 0, ahead of the video entries added while the item
                // was read.
                if (audio.url != null) {
                    audio.ensureFormat(MediaSet.MediaFormat.AUDIO);
                    item.media.add(0, audio);
                }
                // sapid and album art are applied only after the whole item is read, so their
                // position among the item's elements doesn't matter: a sapid after an mp4 still
                // reaches that mp4.
                for (MediaSet.MediaItem mediaItem : item.media) {
                    mediaItem.sapId = sapId;
                    mediaItem.images = images;
                }
                item.downloadState = PlaylistItem.DownloadState.ONLINE_FILE;
                playlist.add(item);
            }
        });

        Xml.parse(xml, root.getContentHandler());
        // When Xml.parse throws, this line is skipped and the handler's previous playlist is left
        // as it was.
        handler.playlist = playlist;
    }

    /**
     * One listener per video format; each matching element adds its URL to the current item's
     * media in document order.
     */
    private EndTextElementListener videoListener(final MediaSet.MediaFormat format) {
        return body -> item.media.addItem(StringUtils2.parseUrl(TAG, body), format);
    }
}
