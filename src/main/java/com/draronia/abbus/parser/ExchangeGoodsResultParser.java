/*
 * Reads an exchange goods listing into an ExchangeGoodsResult: a total count plus one
 * ExchangeGoods for each order element. The outer loop scans the whole document. Each order
 * element is read with a depth counter so that only its own children are mapped, and the item is
 * appended once its end tag has been reached.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析兑换商品列表
 */
public class ExchangeGoodsResultParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {

		return parseExchangeGoodsResult(xmlPullParser);
	}

	protected ExchangeGoodsResult parseExchangeGoodsResult(
			XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		ExchangeGoodsResult exchangeResult = new ExchangeGoodsResult();
		int event;
		while ((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
				String name = xmlPullParser.getName();
				// Any total element outside an order sets the count. A later one overwrites an
				// earlier one, and unparseable text gives the default of 0.
				if ("total".equals(name)) {
					int value = SafeParser.parseIntOrDefault(xmlPullParser
							.nextText(), 0);
					exchangeResult.total = value;
				}else if ("order".equals(name)) {
					ExchangeGoods exchangeGoods = new ExchangeGoods();
					// i starts at 1 for the order tag. A child such as
					// <productName>x</productName> raises it to 2 and, because nextText stops on
					// its end tag, brings it back to 1 in the same pass. The order end tag then
					// brings it to 0 and ends the loop.
					int i = 1;
					while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
							i++;
							name = xmlPullParser.getName();
							// Children are mapped by a fixed tag-to-field table. For example,
							// productName goes to id, totalCoin to exchangedCount, type to
							// originalPrice, addtime to rules and phone to endDate. Numeric tags
							// fall back to 0.
							if ("productName".equals(name)) {
								exchangeGoods.id = xmlPullParser.nextText();
							} else if ("totalCoin".equals(name)) {
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								exchangeGoods.exchangedCount = value;
							} else if ("type".equals(name)) {
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								exchangeGoods.originalPrice = value;
							}else if("mainType".equals(name)){
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								exchangeGoods.limit = value;
							}else if("status".equals(name)){
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								exchangeGoods.sortOrder = value;
							}else if("addtime".equals(name)){
								exchangeGoods.rules = xmlPullParser.nextText();
							}else if("consignee".equals(name)){
								exchangeGoods.validDate = xmlPullParser.nextText();
							}else if("address".equals(name)){
								exchangeGoods.startDate = xmlPullParser.nextText();
							}else if("phone".equals(name)){
								exchangeGoods.endDate = xmlPullParser.nextText();
							}else if("num".equals(name)){
								int value = SafeParser.parseIntOrDefault(
										xmlPullParser.nextText(), 0);
								exchangeGoods.remaining = value;
							}
						}
						if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
							i--;
						}
					}
					// An order is appended even when it had no recognised children, with its
					// fields left at their constructor values.
					exchangeResult.goods.add(exchangeGoods);
				}
			}
		}
		return exchangeResult;
	}

}
