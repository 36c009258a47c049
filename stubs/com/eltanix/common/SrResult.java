// Stands in for the speech-input SDK's recognition result: a status (0 when text was recognised) and the text.
package com.eltanix.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SrResult {
	private static final Pattern STATUS = Pattern.compile("<status>(-?\\d+)</status>");
	private static final Pattern TEXT = Pattern.compile("<text>(.*?)</text>", Pattern.DOTALL);

	private final int status;
	private final String text;

	public SrResult(int status, String text) {
		this.status = status;
		this.text = text;
	}

	/**
	 * Reads one reply, {@code <eltanix><status>..</status><text>..</text></eltanix>}; a reply
	 * without a status counts as nothing recognised.
	 */
	public static SrResult parse(String xml) {
		Matcher status = STATUS.matcher(xml);
		Matcher text = TEXT.matcher(xml);
		return new SrResult(status.find() ? Integer.parseInt(status.group(1)) : 1, text.find() ? text.group(1) : "");
	}

	public int getStatus() {
		return status;
	}

	public String getText() {
		return text;
	}
}
