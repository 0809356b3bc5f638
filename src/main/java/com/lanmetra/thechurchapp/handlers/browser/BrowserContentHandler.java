/*
 * A content handler that carries a web page URL and a sapid string. Gson serializes it, and it is
 * parceled after the base class fields. The URL falls back to the feed source when it is unset.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

public class BrowserContentHandler extends ContentHandler {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ContentHandler> CREATOR = new ContentHandler.ContentHandlerCreator();

    /**
     * Read from JSON under actionSheet but never written back out, since serialize is false.
     */
    @Expose(serialize = false)
    @SerializedName("actionSheet")
    public SharingData sharingData = null;

    @Expose
    public URL contentUrl = null;

    public URL getContentUrl() {
        // When contentUrl is unset, the feed source string is parsed again on each call rather
        // than stored.
        return contentUrl == null ? StringUtils2.parseUrl("ActionHandler", getFeedSource()) : contentUrl;
    }

    @Expose
    @SerializedName("sapid")
    public String sapId = null;

    @Override
    public void readFromParcel(Parcel in) {
        // Read order must match writeToParcel: superclass fields first, then sapId, then contentUrl.
        super.readFromParcel(in);
        this.sapId = in.readString();
        String url = in.readString();
        // A missing URL was written as a null string, so null maps back to null instead of being
        // parsed.
        this.contentUrl = url == null ? null : StringUtils2.parseUrl("ActionHandler", url);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sapId);
        dest.writeString(this.contentUrl == null ? null : this.contentUrl.toString());
    }
}
