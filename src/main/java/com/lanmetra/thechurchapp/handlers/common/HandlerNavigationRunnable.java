/*
 * Opens a handler in whatever activity is current, or parks it in TheChurchApp.pendingSapHandlers
 * for later. The handler first gets its root-app association set. Inside the splash screen,
 * depending on a ServiceLocator flag, it is kept pending. In MainActivity it is selected only
 * after contentInitialized is true. Any other activity navigates through
 * NavigationHandler.navigateOrShowError.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;

import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ServiceLocator;

final class HandlerNavigationRunnable implements Runnable {
    final FeedHandler handler;

    HandlerNavigationRunnable(FeedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        FeedHandler feedHandler = handler;
        // Only NavigationHandler instances get association, navigation or queueing; for other
        // FeedHandler types the queue step at the end does nothing.
        NavigationHandler navigationHandler = feedHandler instanceof NavigationHandler ? (NavigationHandler) feedHandler : null;
        if (navigationHandler != null) {
            navigationHandler.setExtraWithRootAppAssociation();
        }

        Activity currentActivity = TheChurchApp.getCurrentActivity();
        if (currentActivity != null) {
            // While the splash screen is showing and this app is not yet in use (cold start), the
            // handler is queued below instead of navigated.
            if (currentActivity instanceof SplashActivity && !ServiceLocator.Companion.getInstance().getBoolean("YOUR_APP_KEY")) {
                // Keep it pending
            } else {
                // A MainActivity whose content isn't initialized yet falls through to the queue,
                // as does having no current activity.
                if (!(currentActivity instanceof MainActivity) || ((MainActivity) currentActivity).contentInitialized) {
                    if (currentActivity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) currentActivity;
                        mainActivity.selectHandler(navigationHandler);
                    } else {
                        // Failure shows the content-unavailable string resource rather than
                        // leaving the user without feedback.
                        NavigationHandler.navigateOrShowError(navigationHandler, currentActivity, R.string.error_content_is_unavailable, 0);
                    }
                    // Returning here keeps a handler that was already navigated out of the pending
                    // queue.
                    return;
                }
            }
        }

        // If it hasn't navigated yet, set to pending handler
        if (navigationHandler != null) {
            TheChurchApp.pendingSapHandlers.add(navigationHandler);
        }
    }
}
