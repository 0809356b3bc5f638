/*
 * Builds an ACTION_SENDTO intent whose mailto URI carries the address field or, when that is null,
 * the recipient taken from the feed URI.
 */
package com.lanmetra.thechurchapp.handlers.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Opens the email app with a new message to the address. Nothing is loaded first.
 */
public class EmailHandler extends NavigationHandler {
    public String address;

    public EmailHandler() {
        super();

        this.type = HandlerType.Email;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public Intent getIntent(Context context) {
        // getSchemeSpecificPart drops the scheme, so a feed URI of mailto:x yields just x.
        String to = (address != null) ? address : getFeedUri().getSchemeSpecificPart();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        // Lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
