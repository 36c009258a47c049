/*
 * Checks four parsing rules under Robolectric. An exchange-goods reply survives a round trip
 * through its stored XML copy. An error reply becomes an ApiException carrying its info text.
 * Group entries with empty counts are still returned. A line name is cut before its bracket
 * groups.
 */
package com.draronia.abbus.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.draronia.abbus.greentrip.GroupResultList;
import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.abbus.ui.LineNameUtils;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;

import java.io.ByteArrayInputStream;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserRulesTest {

	/**
	 * Feeds the XML text as bytes to a pull parser and returns the parser's untyped result; each
	 * caller casts it to the result type it expects.
	 */
	private static Object parse(XmlParserUtil<?> parser, String xml) {
		return parser.parse(XmlParserUtil.createXmlPullParser(new ByteArrayInputStream(xml.getBytes())));
	}

	@Test
	public void goodsKeepWhatTheGoodsScreensReadThroughTheStoredCopy() {
		// The reply is parsed, written back with toXml and read again with parse2. The asserts pin
		// which field of the re-read goods each fetched tag lands in, e.g. id 12 in score and name
		// in id. The &amp; in picUrl comes back as a plain &.
		ExchangeGoodsResult fetched = (ExchangeGoodsResult) parse(new ExchangeGoodsParser(),
				"<root><status>200</status><total>1</total><product><id>12</id><name>水杯</name>"
						+ "<picUrl>http://img.example/pic?picid=1&amp;type=2</picUrl><coin>300</coin><sellCount>4</sellCount>"
						+ "<stock>6</stock><totalStock>10</totalStock><type>1</type><mainType>0</mainType>"
						+ "<status>2</status></product></root>");
		ExchangeGoods goods = ExchangeGoodsResult.parse2(fetched.toXml()).goods.get(0);
		assertEquals(12, goods.score);
		assertEquals("水杯", goods.id);
		assertEquals("http://img.example/pic?picid=1&type=2", goods.category);
		assertEquals(300, goods.exchangedCount);
		assertEquals(4, goods.remaining);
		assertEquals(6, goods.stock);
		assertEquals(10, goods.status);
		assertEquals(1, goods.originalPrice);
		assertEquals(0, goods.limit);
		assertEquals(2, goods.sortOrder);
		// A status of 500 must throw rather than return a result; fail() is reached only if parse
		// returns normally.
		try {
			parse(new ExchangeGoodsParser(), "<root><status>500</status><info>库存不足</info></root>");
			fail();
		} catch (ApiException e) {
			assertEquals("库存不足", e.getMessage());
		}
	}

	@Test
	public void aGroupWithoutCountsIsStillListed() {
		// The first group has empty userCount and currRank tags, yet both groups come back in
		// document order, and the second reports 3 from getRankValue.
		GroupResultList found = (GroupResultList) parse(new GroupResultParser(),
				"<root><group><name>北京大学</name><userCount></userCount><currRank></currRank></group>"
						+ "<group><name>清华大学</name><userCount>3</userCount><currRank>1</currRank></group></root>");
		assertEquals(2, found.groups.size());
		assertEquals("北京大学", found.groups.get(0).getName());
		assertEquals(3, found.groups.get(1).getRankValue());
	}

	@Test
	public void aLineNameWithTwoBracketGroupsKeepsThePartBeforeThem() {
		assertEquals("2号线", LineNameUtils.trimLineName("2号线(金安桥)(北京公交)"));
	}
}
