package com.lanmetra.thechurchapp.handlers.sharing;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.SharingData;

/**
 * Shares the body, with the feed URL as the link, through the system share sheet.
 */
public class ShareHandler extends NavigationHandler {
    /**
     * DEFAULT_SHARE sends the body as plain text with the link; HTML_SHARE sends it as HTML.
     */
    public enum ShareStyle {
        @SerializedName("default")
        DEFAULT_SHARE,
        @SerializedName("html")
        HTML_SHARE
    }

    @Expose
    private ShareStyle style = ShareStyle.DEFAULT_SHARE;

    @Expose
    public String body;

    public ShareHandler() {
        super();

        this.type = HandlerType.Share;
    }

    public ShareStyle getStyle() {
        return style;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public Intent getIntent(Context context) {
        SharingData sharingData = new SharingData();
        sharingData.updateFrom(this);

        Intent chooser = Intent.createChooser(sharingData.createShareIntent(), "Share via");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }
}
