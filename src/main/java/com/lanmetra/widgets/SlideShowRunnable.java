/*
 * Every 10 seconds, advances the slideshow unless skipNextAdvance is set, and clears that flag on
 * each run.
 */
package com.lanmetra.widgets;

class SlideShowRunnable implements Runnable {

    final SlideShowImageView imageView;

    SlideShowRunnable(SlideShowImageView view) {
        imageView = view;
    }

    @Override
    public void run() {

        if(!imageView.skipNextAdvance) {
            imageView.advance(true);
        }
        imageView.skipNextAdvance = false;

        // Reposts itself each time, so the loop runs until it is removed from the handler.
        imageView.handler.postDelayed(this, 10000L);
    }
}
