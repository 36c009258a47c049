/*
 * Feeds small XML strings through XmlParserUtil's pull parser into CommonResultParser. A status of
 * 200, or no status at all, yields EmptyValue; status 500 throws ServerException whose message is
 * the info text. A document with an unclosed element must fail with ServiceException.
 */
package com.draronia.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draronia.abbus.parser.CommonResultParser;
import com.draronia.abbus.types.EmptyValue;
import com.draronia.common.exception.ServerException;
import com.draronia.common.exception.ServiceException;

import java.io.ByteArrayInputStream;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlParserUtilTest {

	private static Object parse(String xml) {
		return new CommonResultParser().parse(XmlParserUtil.createXmlPullParser(
				new ByteArrayInputStream(xml.getBytes())));
	}

	@Test
	public void successStatusesPassAndOthersThrowTheServerInfo() {
		assertTrue(parse("<root><status>200</status></root>") instanceof EmptyValue);
		assertTrue(parse("<root/>") instanceof EmptyValue);
		try {
			parse("<root><status>500</status><info>密码错误</info></root>");
			fail();
		} catch (ServerException e) {
			assertEquals("密码错误", e.getMessage());
		}
	}

	@Test(expected = ServiceException.class)
	public void brokenDocumentIsAServiceError() {
		// The info element is never closed before the root end tag, so the pull parser meets a
		// mismatched end tag.
		parse("<root><info>x</root>");
	}
}
