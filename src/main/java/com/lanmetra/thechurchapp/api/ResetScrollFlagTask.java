/*
 * Clears the owner's scrolling flag when run, which lets ScrollGestureListener report the next
 * vertical scroll.
 */
package com.lanmetra.thechurchapp.api;

class ResetScrollFlagTask implements Runnable {
    final ScrollGestureListener owner;

    ResetScrollFlagTask(ScrollGestureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scrolling = false;
    }
}
