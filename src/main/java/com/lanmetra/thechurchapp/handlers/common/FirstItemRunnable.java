/*
 * Runnable that AnimatedListAdapter runs on a new thread to post the enter animation for position
 * 0, which starts the chain.
 */
package com.lanmetra.thechurchapp.handlers.common;

class FirstItemRunnable implements Runnable{

    final AnimatedListAdapter adapter;

    FirstItemRunnable(AnimatedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.scheduleItemAnimation(0);
    }
}
