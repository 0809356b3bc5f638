/*
 * Parses a 'more' page XML feed into a MoreHandler with android.sax: element paths get end
 * listeners, and Xml.parse fires them as elements close. Button listeners share this parser's
 * handlerName and linkUrl as scratch state per button, which ButtonEndListener consumes and
 * resets, so one instance serves one parse. Image listeners gather URL lists per device class into
 * a local ImageCache. After parsing, the banner list is taken from that cache and link buttons for
 * map, give, Facebook and Twitter are added to group 0.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ImageCache;

import java.net.URL;
import java.util.ArrayList;

public class MoreParser implements FeedParser {

    /**
     * Null means no handler or link text has been seen yet for the current button. The fallback
     * listeners write only while null, and the Android-specific ones overwrite.
     */
    String handlerName = null;
    String linkUrl = null;

    @Override
    @SuppressWarnings("unchecked")
    public void parse(String xml, final FeedHandler handler) {

        // The handler must be a MoreHandler; any other FeedHandler fails here with a
        // ClassCastException.
        MoreHandler moreHandler = (MoreHandler) handler;

        // One item per group is refilled for every button element. ButtonEndListener stores a copy
        // and reuses the original.
        NavigationItem buttonItem = new NavigationItem(true);
        NavigationItem postButtonItem = new NavigationItem(true);

        // Each images element's URLs are filed here by device class, so all four variants share
        // one cache.
        ImageCache imageParser = new ImageCache();

        final ArrayList<URL> textImageUrls = new ArrayList<URL>();
        final ArrayList<URL> doubleImageUrls = new ArrayList<URL>();
        final ArrayList<URL> ipadTextImageUrls = new ArrayList<URL>();
        final ArrayList<URL> ipadDoubleImageUrls = new ArrayList<URL>();

        // requireChild makes header and content mandatory. android.sax raises an error for a
        // document lacking them, which the catch below rethrows.
        RootElement root = new RootElement("data");

        Element header = root.requireChild("header");
        Element content = root.requireChild("content");

        Element imagesElement = content.getChild("images");
        // These three children share the local name images and are told apart only by namespace
        // URI. The plain images element above is the one with no namespace.
        Element doubleImagesElement = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "images");
        Element ipadImagesElement = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "images");
        Element ipadDoubleImagesElement = content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "images");
        // Each button element under prebuttons is handled by the group 0 listeners, and each under
        // postbuttons by the group 1 listeners.
        Element buttonsElement = content.getChild("prebuttons").getChild("button");
        Element postButtonsElement = content.getChild("postbuttons").getChild("button");

        header.requireChild("title")
                .setEndTextElementListener(new TitleListener(this, moreHandler));
        content.getChild("description")
                .setEndTextElementListener(new DescriptionListener(this, moreHandler));
        content.getChild("map")
                .setEndTextElementListener(new MapListener(this, moreHandler));
        content.getChild("give")
                .setEndTextElementListener(new GiveListener(this, moreHandler));
        content.getChild("twitter")
                .setEndTextElementListener(new TwitterListener(this, moreHandler));
        content.getChild("facebook")
                .setEndTextElementListener(new FacebookListener(this, moreHandler));

        // The URL listeners fire once per image element. The end listeners below fire once, when
        // the enclosing images element closes, after all its URLs are collected.
        imagesElement.getChild("image")
                .setEndTextElementListener(new DefaultImageUrlListener(this, textImageUrls));
        doubleImagesElement.getChild("image")
                .setEndTextElementListener(new DoubleImageUrlListener(this, doubleImageUrls));
        ipadImagesElement.getChild("image")
                .setEndTextElementListener(new IpadImageUrlListener(this, ipadTextImageUrls));
        ipadDoubleImagesElement.getChild("image")
                .setEndTextElementListener(new IpadDoubleImageUrlListener(this, ipadDoubleImageUrls));

        imagesElement
                .setEndElementListener(new DefaultImagesEndListener(this, imageParser, textImageUrls));
        doubleImagesElement
                .setEndElementListener(new DoubleImagesEndListener(this, imageParser, doubleImageUrls));
        ipadImagesElement
                .setEndElementListener(new IpadImagesEndListener(this, imageParser, ipadTextImageUrls));
        ipadDoubleImagesElement
                .setEndElementListener(new IpadDoubleImagesEndListener(this, imageParser, ipadDoubleImageUrls));

        // nameandroid and name set separate fields of the item. handlerandroid beats handler, and
        // linkandroid beats link, in either document order, because the fallback listeners write
        // only into an empty slot. name and handler are required in every button.
        buttonsElement.getChild("nameandroid")
                .setEndTextElementListener(new PriorityNameListener(this, buttonItem));
        buttonsElement.requireChild("name")
                .setEndTextElementListener(new ButtonNameListener(this, buttonItem));
        buttonsElement.getChild("handlerandroid")
                .setEndTextElementListener(new HandlerNameListener(this));
        buttonsElement.requireChild("handler")
                .setEndTextElementListener(new HandlerFallbackListener(this));
        buttonsElement.getChild("linkandroid")
                .setEndTextElementListener(new LinkNameListener(this));
        buttonsElement.getChild("link")
                .setEndTextElementListener(new LinkFallbackListener(this));
        buttonsElement
                .setEndElementListener(new ButtonEndListener(this, buttonItem, moreHandler, 0));

        postButtonsElement.getChild("nameandroid")
                .setEndTextElementListener(new PriorityNameListener(this, postButtonItem));

        postButtonsElement.requireChild("name")
                .setEndTextElementListener(new ButtonNameListener(this, postButtonItem));

        postButtonsElement
                .getChild("handlerandroid")
                .setEndTextElementListener(new HandlerNameListener(this));

        postButtonsElement
                .requireChild("handler")
                .setEndTextElementListener(new HandlerFallbackListener(this));

        postButtonsElement
                .getChild("linkandroid")
                .setEndTextElementListener(new LinkNameListener(this));

        postButtonsElement
                .getChild("link")
                .setEndTextElementListener(new LinkFallbackListener(this));

        postButtonsElement
                .setEndElementListener(new ButtonEndListener(this, postButtonItem, moreHandler, 1));

        try {
            // Parsing is synchronous: every listener has run by the time it returns, so the code
            // below sees the final field values.
            Xml.parse(xml, root.getContentHandler());

            // The banner list is read only after parsing because the images end listeners file
            // their lists as those elements close.
            moreHandler.bannerURLs = imageParser.getUrlList(ImageCache.ImageKind.IMAGES);

            // Worked example: with map and Facebook URLs but no give or Twitter URL, map is added
            // at index 0 and Facebook at index 1.
            int index = 0;

            if (moreHandler.mapUrl != null) {
                moreHandler.addButtonItem(0, index++, NavigationItem.createNavigationItem(R.string.view_map,
                        "locations", moreHandler.mapUrl));
            }

            if (moreHandler.giveUrl != null) {
                moreHandler.addButtonItem(0, index++, NavigationItem.createNavigationItem(R.string.give,
                        "externalBrowser", moreHandler.giveUrl));
            }

            if (moreHandler.facebookUrl != null) {
                moreHandler.addButtonItem(0, index++, NavigationItem.createNavigationItem(R.string.facebook,
                        "externalBrowser", moreHandler.facebookUrl));
            }

            if (moreHandler.twitterUrl != null) {
                moreHandler.addButtonItem(0, index++, NavigationItem.createNavigationItem(R.string.twitter,
                        "externalBrowser", moreHandler.twitterUrl));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Log.i("MoreParser", "Parsed");
    }
}
