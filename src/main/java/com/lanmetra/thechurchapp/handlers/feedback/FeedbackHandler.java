/*
 * Acts as the navigation target for feedback. It always reports having data, and on navigation it
 * ignores the request and result codes and opens AppFeedManager's feedback URL through a handler
 * created for the "externalBrowser" type.
 */
package com.lanmetra.thechurchapp.handlers.feedback;

import android.content.Context;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class FeedbackHandler extends NavigationHandler {
    public FeedbackHandler() {
        this.type = HandlerType.Feedback;
        this.handlerName = "feedback";
    }

    @Override
    public boolean hasData() {
        return true;
    }

    @Override
    public void navigate(Context context, int requestCode, int resultCode) {
        NavigationHandler.CreateHandler("externalBrowser", AppFeedManager.getFeedbackUrl()).navigate(context);
    }
}
