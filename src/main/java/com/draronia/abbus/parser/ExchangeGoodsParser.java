/*
 * Reads a goods-exchange reply into an ExchangeGoodsResult holding a total and a list of
 * ExchangeGoods, one per product element. parseInner hands the parser to parseExchangeGoodsResult,
 * which keeps status and info apart from the result. Once the document ends, it throws
 * ApiException carrying info unless status is 200 or 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.ExchangeGoods;
import com.draronia.abbus.types.ExchangeGoodsResult;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ExchangeGoodsParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws ApiException, IOException,
            XmlPullParserException {
        return parseExchangeGoodsResult(parser);
    }

    protected ExchangeGoodsResult parseExchangeGoodsResult(XmlPullParser parser) throws ApiException,
            IOException, XmlPullParserException {
        ExchangeGoodsResult result = new ExchangeGoodsResult();

        // A value of 0 means no status tag was read, and that case passes the final check.
        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();

            if ("status".equals(name)) {
                // status is read here only outside product elements. A status tag inside a product
                // is consumed by the inner loop below.
                status = parseInt(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            } else if ("total".equals(name)) {
                result.total = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("product".equals(name)) {
                ExchangeGoods eg = new ExchangeGoods();
                // busDepth counts open elements inside product, starting at 1 for product itself.
                // A known child raises it on its start tag and lowers it in the same pass, since
                // nextText leaves the parser on that child's end tag. An unknown child raises it
                // now and lowers it when its end tag arrives. The product end tag brings the count
                // to 0 and ends the loop.
                int busDepth = 1;
                while (busDepth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        busDepth++;
                        name = parser.getName();

                        if ("id".equals(name)) {
                            eg.score = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("name".equals(name)) {
                            eg.id = parser.nextText();
                        } else if ("picUrl".equals(name)) {
                            eg.category = parser.nextText();
                        } else if ("coin".equals(name)) {
                            eg.exchangedCount = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("sellCount".equals(name)) {
                            eg.remaining = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("stock".equals(name)) {
                            eg.stock = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("totalStock".equals(name)) {
                            eg.status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("type".equals(name)) {
                            eg.originalPrice = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("mainType".equals(name)) {
                            eg.limit = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("status".equals(name)) {
                            eg.sortOrder = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                        } else if ("detail".equals(name)) {
                            eg.name = parser.nextText();
                        } else if ("detailDesc".equals(name)) {
                            eg.imageUrl = parser.nextText();
                        } else if ("detailPicUrl".equals(name)) {
                            eg.description = parser.nextText();
                        } else if ("title".equals(name)) {
                            eg.address = parser.nextText();
                        } else if ("subTitle".equals(name)) {
                            eg.phone = parser.nextText();
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        busDepth--;
                    }
                }

                // A product is added even when none of its children matched, with every field at
                // the value a new ExchangeGoods has.
                result.goods.add(eg);

            }

        }

        // Example: status 500 throws ApiException with the info text, or with null if no info tag
        // came. Status 200, 0 or a missing status returns the result.
        if (status != 200 && status != 0) {
            ApiException e = new ApiException(info);
            throw e;
        }

        return result;
    }

}
