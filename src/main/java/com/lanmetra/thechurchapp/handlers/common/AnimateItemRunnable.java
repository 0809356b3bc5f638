/*
 * Runnable that scheduleItemAnimation posts to AnimatedListAdapter's Handler; it starts the enter
 * animation for one stored position.
 */
package com.lanmetra.thechurchapp.handlers.common;

class AnimateItemRunnable implements Runnable{

    final AnimatedListAdapter adapter;
    final int position;

    AnimateItemRunnable(AnimatedListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        this.adapter.animateItem(position);
    }
}
