/*
 * Deferred check that shows the fragment's loading view only when the handler is DOWNLOADING at
 * run time and was in a different state when this was created, so an ongoing download does not
 * trigger it again.
 */
package com.lanmetra.thechurchapp.handlers.common;

class LoadingStateRunnable implements Runnable {
    final NavigationHandler handler;
    final FeedHandler.DataState previousState;

    LoadingStateRunnable(NavigationHandler handler, FeedHandler.DataState previousState) {
        this.handler = handler;
        this.previousState = previousState;
    }

    @Override
    public void run() {
        if (handler.dataState == FeedHandler.DataState.DOWNLOADING && previousState != handler.dataState) {
            // Haven't downloaded yet, show loading
            HandlerFragment handlerFragment = handler.getFragment();
            // A handler without an attached fragment is skipped.
            if (handlerFragment != null) {
                handlerFragment.showLoading();
            }
        }
    }
}
