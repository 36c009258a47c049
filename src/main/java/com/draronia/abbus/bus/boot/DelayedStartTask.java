/*
 * A Runnable posted by DefaultBootHandler that calls the handler's startApp once the delay
 * elapses.
 */
package com.draronia.abbus.bus.boot;

class DelayedStartTask implements Runnable {

    final DefaultBootHandler owner;

    DelayedStartTask(DefaultBootHandler handler) {
        this.owner = handler;
    }

    @Override
    public void run() {
        owner.startApp();
    }

}
