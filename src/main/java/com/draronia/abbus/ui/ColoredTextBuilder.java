/*
 * Accumulates styled text in a spannable buffer: append adds plain text, and appendColored adds
 * text and colors just the new characters with a resource color picked by an integer code; both
 * return the builder, so calls chain.
 */
package com.draronia.abbus.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.draronia.abbus.bus.R;

public class ColoredTextBuilder extends SpannableStringBuilder {
	private Context context;
	
	public ColoredTextBuilder(Context context) {
		this.context = context;
	}
	
	@Override
	public ColoredTextBuilder append(CharSequence text) {
		super.append(text);
		return this;
	}

	public ColoredTextBuilder appendColored(CharSequence text, int colorType) {
		// The length before appending marks the first new character; EXCLUSIVE_EXCLUSIVE keeps
		// later appends outside this span.
		final int start = length();
		append(text);

		// Codes 0 to 3 each pick a color; any other code leaves the run uncolored.
		switch (colorType) {
		case 0:
			setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_emphasized_forground)), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 1:
			setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_important_forground)), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 2:
			setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case 3:
			setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.transfer_list_item_subtitle_text)), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		default:
		}
		
		return this;
	}
}
