/*
 * Styles the text between the first two occurrences of a marker and removes both markers,
 * returning the input unchanged when a closing marker is missing.
 */
package com.draronia.abbus.ui;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

public class SpanUtils {

	public static SpannableString styleBetweenMarkers(CharSequence charSeq, String markerStr, CharacterStyle...styles) {
		int markerLength = markerStr.length();
		
		// For "a**b**c" with "**", start is 3 and end is 4; deleting the closing marker first
		// keeps start valid, giving "abc" with "b" styled.
		int startIndex = charSeq.toString().indexOf(markerStr) + markerLength;
		int lastIndex = charSeq.toString().indexOf(markerStr, startIndex);
		
		if (startIndex > -1 && lastIndex > -1) {
			SpannableStringBuilder highlightedBuilder = new SpannableStringBuilder(charSeq);
		
			for (CharacterStyle style : styles) {
				highlightedBuilder.setSpan(style, startIndex, lastIndex, 0);
			}
			
			highlightedBuilder.delete(lastIndex, lastIndex+markerLength);
			highlightedBuilder.delete(startIndex-markerLength, startIndex);
			
			charSeq =  highlightedBuilder;
		}
		
		return new SpannableString(charSeq);
	}
}
