package com.lanmetra.thechurchapp.handlers.grid;

/**
 * Posted by GridPreDrawListener after a delay; clears needsRelayout on the adapter if it still
 * exists.
 */
class GridResetTask implements Runnable {
    final GridPreDrawListener owner;

    GridResetTask(GridPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (((GridAdapter) this.owner.adapterRef.get()) != null) {
            ((GridAdapter) this.owner.adapterRef.get()).needsRelayout = false;
        }
    }
}
