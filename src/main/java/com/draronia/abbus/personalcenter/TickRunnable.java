/*
 * One countdown tick for CountdownHelper, using its fields. Above zero, it shows the remaining
 * seconds, disables the button, counts down by one and posts itself again after intervalMs. At
 * zero or below, it stops and restores the button.
 */
package com.draronia.abbus.personalcenter;

class TickRunnable implements Runnable {

    final CountdownHelper owner;

    TickRunnable(CountdownHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.seconds <= 0) {
            owner.handler.removeCallbacks(owner.ticker);
            if (owner.button != null) {
                owner.button.setText("重发验证码");
                owner.button.setEnabled(true);
            }
            return;
        }
        if (owner.button != null) {
            owner.button.setText(String.valueOf(owner.seconds));
            owner.button.setEnabled(false);
        }
        // The count goes down after it is shown, so a start of 3 shows 3, 2, 1 before the tick
        // that restores the button.
        owner.seconds--;
        owner.handler.postDelayed(owner.ticker, owner.intervalMs);
    }

}
