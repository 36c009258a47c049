/*
 * Builds a LineList from an XML reply by scanning the whole event stream for line elements and
 * adding one BusLine per element. For each line, parseLines walks the children and hands
 * forwardline and returnline to two helpers that fill the outbound and return fields of the same
 * BusLine; every other child, shotname included, is read as plain text. Each helper and each
 * nextText call consumes its element through the matching end tag. Because of that, every
 * enclosing loop only ever sees the closing tag of its own element.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.line.LineList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LineListParser extends XmlParserUtil {

    @Override
    public ResultType parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        return parseLines(parser);
    }

    public LineList parseLines(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must already sit on a start tag, or require throws XmlPullParserException.
        // Scanning then runs to the end of the document, so line elements at any depth are
        // collected.
        parser.require(XmlPullParser.START_TAG, null, null);
        int eventType;
        String tag;
        LineList result = new LineList();
        while (true) {
            eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            tag = parser.getName();

            // The status, info and any other non-line tags carry nothing used here; their text and
            // end tags are then skipped as non-start events.
            if ("status".equals(tag)) {
                continue;
            }
            if ("info".equals(tag)) {
                continue;
            }
            if (!"line".equals(tag)) {
                continue;
            }

            // The BusLine joins the list before its children are read, so a line with no
            // recognised children still appears with default fields.
            LineList.BusLine value = new LineList.BusLine();
            result.lines.add(value);
            // depth of open tags inside the current <line> element
            int level = 1;
            // level starts at 1 and is only ever decremented. Every child start tag is fully
            // consumed by the branches below, so the first end tag reached is the one closing
            // line, which ends this loop.
            while (level > 0) {
                eventType = parser.next();
                if (eventType == XmlPullParser.END_TAG) {
                    level--;
                } else if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("shotname".equals(name)) {
                        value.shortName = parser.nextText();
                    } else if ("forwardline".equals(name)) {
                        parseForwardLine(value, parser);
                    } else if ("returnline".equals(name)) {
                        parseReturnLine(value, parser);
                    } else {
                        // nextText reads up to the child's end tag and throws if that child holds
                        // nested elements, so unknown children must be text-only.
                        parser.nextText();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Fills the return-direction fields of the BusLine from a returnline element, with linename
     * going into firstTime. It stops at the first end tag it meets, which is returnline's own
     * because nextText consumes each child.
     */
    private void parseReturnLine(LineList.BusLine value, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        int level = 1;
        while (level > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG) {
                level--;
            } else if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("linename".equals(name)) {
                    value.firstTime = parser.nextText();
                } else if ("startStat".equals(name)) {
                    value.returnStartStat = parser.nextText();
                } else if ("endStat".equals(name)) {
                    value.returnEndStat = parser.nextText();
                } else if ("startTime".equals(name)) {
                    value.returnStartTime = parser.nextText();
                } else if ("endTime".equals(name)) {
                    value.returnEndTime = parser.nextText();
                } else {
                    parser.nextText();
                }
            }
        }

    }

    /**
     * Same walk as parseReturnLine, but for forwardline: linename goes to busName and the start
     * and end times go to startTime and endTime.
     */
    private void parseForwardLine(LineList.BusLine value, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        int level = 1;
        while (level > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_TAG) {
                level--;
            } else if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("linename".equals(name)) {
                    value.busName = parser.nextText();
                } else if ("startStat".equals(name)) {
                    value.forwardStartStat = parser.nextText();
                } else if ("endStat".equals(name)) {
                    value.forwardEndStat = parser.nextText();
                } else if ("startTime".equals(name)) {
                    value.startTime = parser.nextText();
                } else if ("endTime".equals(name)) {
                    value.endTime = parser.nextText();
                } else {
                    parser.nextText();
                }
            }
        }

    }
}
