/*
 * Timer task that, each time the timer fires it, posts the tab's refresh runnable to the tab's
 * handler to run three seconds later.
 */
package com.draronia.abbus.wherebus;

import java.util.TimerTask;

class DelayedPostTask extends TimerTask
{
    DelayedPostTask(WhereBusTab whereBusTab)
    {
        super();
        this.tab   = whereBusTab;
    }

    @Override
    public void run()
    {
        this.tab.handler.postDelayed(this.tab.refreshRunnable, 3000L);
    }

    final WhereBusTab tab;
}
