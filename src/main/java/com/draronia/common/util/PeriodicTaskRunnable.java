/*
 * Runs the owner's task, then posts itself again after the owner's interval.
 */
package com.draronia.common.util;

class PeriodicTaskRunnable implements Runnable {

	final PeriodicTask owner;

	PeriodicTaskRunnable(PeriodicTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.task.run();
		owner.scheduleNext();
	}

}
