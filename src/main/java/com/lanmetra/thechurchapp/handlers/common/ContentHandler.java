/*
 * Base feed handler for content screens that also serves as a factory. CreateHandler picks a
 * subclass from the handler name and attaches the feed URI. The name and URI come either from a
 * JSON object's "handler" and "url" fields or from a Parcel through ContentHandlerCreator. When
 * parsing completes, it notifies an optional ContentLoadedListener after the base class has run.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteContentHandler;
import com.lanmetra.thechurchapp.handlers.table.CarouselContentHandler;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.widgets.showcase.ShowcaseContentHandler;

public class ContentHandler extends FeedHandler implements Parcelable {

    public static final String BROWSER = "browser";
    public static final String CAROUSEL = "carousel";
    public static final String NOTE = "note";
    public static final String ITEM = "item";
    public static final String SHOWCASE = "showcase";

    public static final Parcelable.Creator<ContentHandler> CREATOR = new ContentHandlerCreator();

    @Expose
    public String title;

    private ContentLoadedListener contentListener = null;

    /**
     * If either field is missing from the object, the two-argument overload returns null.
     */
    public static ContentHandler CreateHandler(JsonObject objectReference) {
        String id = StringUtils2.getString(objectReference, "handler");
        String urlString = StringUtils2.getString(objectReference, "url");
        Uri feedUri = null;
        if (urlString != null) {
            feedUri = Uri.parse(urlString);
        }
        return CreateHandler(id, feedUri);
    }

    /**
     * Returns null when the name or URI is null, or when the name contains none of the known
     * keywords.
     */
    public static ContentHandler CreateHandler(String handlerNameIn, Uri feedUri) {
        if (handlerNameIn != null && feedUri != null) {
            ContentHandler ch = null;
            // Substring matches are tested in this order and the first hit wins. For example,
            // "carousel item" gives a CarouselContentHandler and "item note" gives an
            // ItemContentHandler.
            if (handlerNameIn.contains(BROWSER)) {
                ch = new BrowserContentHandler();
            } else if (handlerNameIn.contains(CAROUSEL)) {
                ch = new CarouselContentHandler();
            } else if (handlerNameIn.contains(ITEM)) {
                ch = new ItemContentHandler();
            } else if (handlerNameIn.contains(NOTE)) {
                ch = new NoteContentHandler();
            } else if(handlerNameIn.contains(SHOWCASE)){
                ch = new ShowcaseContentHandler();
            }
            if (ch == null) {
                return null;
            }
            // The trimmed name is stored, while the matching above used the untrimmed name.
            ch.handlerName = handlerNameIn.trim();
            ch.feedUri = feedUri;

            return ch;
        } else {
            return null;
        }
    }

    public static ContentHandler createParceledHandler(Parcel parcel) {
        // Expects the handler name and then the URL string at the start of the parcel. The
        // remaining fields are read by readFromParcel on the chosen subclass.
        String id = parcel.readString();
        String urlString = parcel.readString();
        Uri feedUri = null;
        if (urlString != null) {
            feedUri = Uri.parse(urlString);
        }
        ContentHandler table = CreateHandler(id, feedUri);
        table.readFromParcel(parcel);
        return table;
    }

    @Override
    protected void onParseCompleted() {
        // The listener fires only after the base class's completion work.
        super.onParseCompleted();
        if (this.contentListener != null) {
            this.contentListener.onContentLoaded(this);
        }
    }

    public void setOnContentLoadedListener(ContentLoadedListener listener) {
        contentListener = listener;
    }

    public interface ContentLoadedListener {

        public void onContentLoaded(ContentHandler handler);

    }

    public static class ContentHandlerCreator implements Parcelable.Creator<ContentHandler> {

        @Override
        public ContentHandler createFromParcel(Parcel source) {
            return ContentHandler.createParceledHandler(source);
        }

        @Override
        public ContentHandler[] newArray(int size) {
            return new ContentHandler[size];
        }
    }

}
