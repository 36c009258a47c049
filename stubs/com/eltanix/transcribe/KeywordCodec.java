// Stands in for the speech-input SDK's keyword encoding: the context text, URL-encoded.
package com.eltanix.transcribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KeywordCodec {

	public static String encode(String context) {
		if (context == null) {
			return "";
		}
		try {
			return URLEncoder.encode(context, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return context;
		}
	}
}
