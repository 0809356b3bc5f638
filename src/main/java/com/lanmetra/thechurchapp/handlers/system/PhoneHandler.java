package com.lanmetra.thechurchapp.handlers.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Opens the dialer with the number filled in; the user places the call. Nothing is loaded first.
 */
public class PhoneHandler extends NavigationHandler {
    public String number;

    public PhoneHandler() {
        super();

        this.type = HandlerType.Phone;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    /**
     * The number is the field, or else the "param" extra a location's phone row carries, or else
     * the feed URL's (tel:5550123 or the bare number).
     */
    @Override
    public Intent getIntent(Context context) {
        String dialed = (number != null) ? number : extras.get("param");
        if (dialed == null) dialed = getFeedUri().getSchemeSpecificPart();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dialed, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
