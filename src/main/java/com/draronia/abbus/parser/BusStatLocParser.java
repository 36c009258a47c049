/*
 * Reads a bus-station lookup reply from a pull-parser event stream into one BusstatResult: a
 * status code and message, the startaddr and endaddr texts, and two station lists, each with a
 * page number. parseInner hands the parser to parseRoute, which walks events until the end of the
 * document. A from element fills upList and upPage, and a to element fills downList and downPage.
 * Inside each, ambi entries read before the source tag are marked inbound and those after it are
 * not. Each child element is read with nextText, so the nesting counters only see the end tags of
 * the elements they opened.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.BusstatData;
import com.draronia.abbus.types.BusstatResult;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BusStatLocParser extends XmlParserUtil {

    @Override
    public ResultType parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseRoute(parser);
    }

    /**
     * The parser must already sit on a start tag, normally the root, or require throws
     * XmlPullParserException. The result is returned only once END_DOCUMENT is reached.
     */
    public BusstatResult parseRoute(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, null);
        BusstatResult rtr = new BusstatResult();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT)
                return rtr;

            // Any other start tag, such as the root or a wrapper, is stepped into, so its children
            // are still matched here at any depth.
            if (eventType != XmlPullParser.START_TAG)
                continue;
            String elementName = parser.getName();
            if ("status".equals(elementName)) {
                try {
                    // A status that is not a whole number is swallowed and leaves the code as it
                    // was.
                    rtr.httpResult.setCode(Integer.valueOf(parser.nextText()).intValue());
                } catch (Exception e) {
                }
            } else if ("info".equals(elementName)) {
                rtr.httpResult.setMessage(parser.nextText());
            } else if ("startaddr".equals(elementName)) {
                rtr.routeName = parser.nextText();
            } else if ("endaddr".equals(elementName)) {
                rtr.startStation = parser.nextText();
            } else if ("from".equals(elementName)) {
                boolean isDefault = true;
                // depth is never raised on a start tag, because each child is consumed up to its
                // own end tag by nextText or by the ambi loop. The only end tag this loop sees is
                // the one closing from, which drops depth to 0.
                int depth = 1;
                while (depth > 0) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.END_TAG) {
                        depth--;
                        continue;
                    }
                    if (eventType == XmlPullParser.START_TAG) {
                        elementName = parser.getName();
                        if ("ambi".equals(elementName)) {
                            BusstatData bsd = new BusstatData();
                            bsd.inbound = isDefault;
                            // The same rule applies one level down: each field of ambi is read
                            // with nextText, so the first end tag seen closes ambi itself. A field
                            // holding child elements would make nextText throw.
                            int innerDepth = 1;
                            while (innerDepth > 0) {
                                eventType = parser.next();
                                if (eventType == XmlPullParser.END_TAG) {
                                    innerDepth--;
                                    continue;
                                }
                                if (eventType == XmlPullParser.START_TAG) {
                                    elementName = parser.getName();
                                    if ("addr".equals(elementName)) {
                                        bsd.lineName = parser.nextText();
                                    } else if ("mapx".equals(elementName)) {
                                        bsd.stationName = parser.nextText();
                                    } else if ("mapy".equals(elementName)) {
                                        bsd.stationId = parser.nextText();
                                    } else if ("bizAddr".equals(elementName)) {
                                        bsd.remark = parser.nextText();
                                    } else if ("statType".equals(elementName)) {
                                        bsd.sequence = parseInt(parser.nextText(), 0);
                                    } else {
                                        parser.nextText();
                                    }
                                }
                            }
                            // The entry is added after its closing tag, so it carries every field
                            // read inside it. A field that is absent keeps the value a new
                            // BusstatData has.
                            rtr.upList.add(bsd);
                            continue;
                        } else if ("fsource".equals(elementName)) {
                            // entries after the source tag are no longer the default ones
                            isDefault = false;
                            try {
                                // If fsource is not a whole number, upPage stays unchanged.
                                // Example: a from holding ambi, fsource 2, ambi gives two upList
                                // entries, inbound true then false, and upPage 2.
                                rtr.upPage = Integer.parseInt(parser.nextText());
                            } catch (Exception e) {
                            }
                            continue;
                        }

                        // Any other child of from is skipped as text.
                        parser.nextText();
                    }
                }// end while - 处理from

            } else if ("to".equals(elementName)) {
                int depth = 1;
                // Here the flag starts false and is inverted on use, so the outcome matches the
                // from branch: entries before tsource are inbound and later ones are not.
                boolean isDefault = false;
                while (depth > 0) {
                    eventType = parser.next();
                    if (eventType == XmlPullParser.END_TAG) {
                        depth--;
                        continue;
                    }
                    if (eventType == XmlPullParser.START_TAG) {
                        elementName = parser.getName();
                        if ("ambi".equals(elementName)) {
                            BusstatData bsd = new BusstatData();
                            bsd.inbound = !isDefault;
                            int innerDepth = 1;
                            while (innerDepth > 0) {
                                eventType = parser.next();
                                if (eventType == XmlPullParser.END_TAG) {
                                    innerDepth--;
                                    continue;
                                }
                                if (eventType == XmlPullParser.START_TAG) {
                                    elementName = parser.getName();
                                    if ("addr".equals(elementName)) {
                                        bsd.lineName = parser.nextText();
                                    } else if ("mapx".equals(elementName)) {
                                        bsd.stationName = parser.nextText();
                                    } else if ("mapy".equals(elementName)) {
                                        bsd.stationId = parser.nextText();
                                    } else if ("bizAddr".equals(elementName)) {
                                        bsd.remark = parser.nextText();
                                    } else if ("statType".equals(elementName)) {
                                        bsd.sequence = parseInt(parser.nextText(), 0);
                                    } else {
                                        parser.nextText();
                                    }
                                }
                            }

                            rtr.downList.add(bsd);
                            continue;
                        } else if ("tsource".equals(elementName)) {
                            // entries after the source tag are no longer the default ones
                            isDefault = true;
                            try {
                                // A tsource that is not a whole number leaves downPage unchanged.
                                rtr.downPage = Integer.parseInt(parser.nextText());
                            } catch (Exception e) {
                            }
                            continue;
                        }

                        parser.nextText();
                    }
                }

                continue;
            }
        }
    }
}
