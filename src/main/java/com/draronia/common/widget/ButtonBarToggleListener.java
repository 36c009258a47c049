package com.draronia.common.widget;

import android.view.View;
import android.widget.TextView;

/**
 * Listener for the button bar's buttons.  It does the state toggling so
 * client code can simply deal with the abstract notion of select, deselect.
 */
class ButtonBarToggleListener implements View.OnClickListener {
	final ButtonBar bar;

	ButtonBarToggleListener(ButtonBar bar) { this.bar = bar; }

	@Override
	public void onClick(View view) {
		// Each button's tag must be a String key present in bar.buttons; otherwise the cast fails
		// or entry is null and reading its state throws.
		final String tag = (String)view.getTag();
		final ButtonBar.ButtonEntry entry = bar.buttons.get(tag);
		// Leaving SELECTED restores the primary icon and text, and entering SELECTED shows the alt
		// pair. Other states stay unchanged but are still reported.
		if (entry.state == ButtonBar.STATE_SELECTED) {
			entry.state = ButtonBar.STATE_CHANGED;
			bar.applyIconAndText((TextView)entry.view,
					entry.iconResId, entry.textResId);
		} else if (entry.state == ButtonBar.STATE_CHANGED) {
			entry.state = ButtonBar.STATE_SELECTED;
			bar.applyIconAndText((TextView)entry.view,
					entry.altIconResId, entry.altTextResId);
		}
		if (bar.listener != null)
			bar.listener.onItemSelected(tag, entry.state);
	}
}
