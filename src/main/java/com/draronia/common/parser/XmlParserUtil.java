/*
 * Builds pull parsers over response streams and gives subclasses one parse entry point that
 * positions the parser, turns IO and XML errors into ServiceException, and then defers to
 * parseInner. It also supplies lenient number and text readers that fall back to a default instead
 * of throwing.
 */
package com.draronia.common.parser;

import android.util.Xml;

import com.draronia.common.exception.ServiceException;
import com.draronia.common.types.ResultType;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器 xml 应答的解析基类：parse 停在根元素的开始标签上，再交给 parseInner。
 */
public abstract class XmlParserUtil<T extends ResultType> implements ResultParser<T> {

	/**
	 * Namespaces are left unprocessed, so tags are matched by their plain names. A null encoding
	 * lets the parser detect it from the stream. A setup failure comes out as an unchecked
	 * IllegalArgumentException.
	 */
	public static XmlPullParser createXmlPullParser(InputStream is) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			return parser;
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public T parse(XmlPullParser parser) throws ServiceException {
		try {
			// The parser is advanced only when it is still at the document start. A parser already
			// past that point reaches parseInner where it stands.
			if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
				parser.nextTag();
			}
			return parseInner(parser);
		} catch (IOException e) {
			// Both failure kinds keep only their message text; the cause itself is not passed on.
			throw new ServiceException(e.getMessage());
		} catch (XmlPullParserException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	protected abstract T parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, ServiceException;

	/**
	 * Any failure returns the default: null text (trim throws), stray characters or out-of-range
	 * digits. For example, parseInt(" 42 ", 0) gives 42 and parseInt("4x", 0) gives 0.
	 */
	protected int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	protected float parseFloat(String text, float defaultValue) {
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	protected double parseDouble(String text, double defaultValue) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	protected long parseLong(String text, long defaultValue) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Null becomes the empty string, so this never returns null.
	 */
	protected String parseText(String text) {
		return text == null ? "" : text.trim();
	}
}
