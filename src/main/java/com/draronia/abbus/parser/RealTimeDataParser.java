/*
 * Turns a real-time bus report into a RealTimeData, adding one BusOnLine to its lines list per
 * report element in document order. The total and lineStatus tags fill the header fields. Each
 * report is read by an inner loop that tracks nesting depth and stops at the report's end tag or
 * at the end of the document.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.realdatabus.BusOnLine;
import com.draronia.abbus.realdatabus.RealTimeData;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RealTimeDataParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        return parseRealTimeData(parser);
    }

    protected RealTimeData parseRealTimeData(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        RealTimeData realTimeData = new RealTimeData();

        int eventType;
        while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {

            if (eventType == XmlPullParser.START_TAG) {
                String tagName = parser.getName();

                if ("total".equals(tagName)) {
                    realTimeData.version = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                } else if ("lineStatus".equals(tagName)) {
                    realTimeData.lineCounts = parser.nextText();
                } else if ("report".equals(tagName)) {

                    BusOnLine line = new BusOnLine();

                    // Depth counter: start tags add one and end tags remove one. A text child like
                    // <dist>300</dist> goes from 1 to 2 and, since nextText leaves the parser on
                    // </dist>, back to 1 in the same pass.
                    int level = 1;
                    while (level > 0) {
                        // Breaking on END_DOCUMENT lets a truncated document end the loop.
                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                            break;
                        }

                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            String name2 = parser.getName();
                            if ("city".equals(name2)) {
                                line.setCarNo(parser.nextText());
                            } else if ("linename".equals(name2)) {
                                line.setState(parser.nextText());
                            } else if ("nextStation".equals(name2)) {
                                line.setDirection(parser.nextText());
                            }else if ("nextStationNo".equals(name2)) {
                                line.setLineId(SafeParser.parseIntOrDefault(parser.nextText(), 0));
                            } else if ("nextStationDist".equals(name2)) {
                                line.setDistance(parser.nextText());
                            }  else if ("distno".equals(name2)) {
                                line.setStopCount(SafeParser.parseIntOrDefault(parser.nextText(),0));
                            } else if ("dist".equals(name2)) {
                                line.setDescription(parser.nextText());
                            } else if ("isArrival".equals(name2)) {
                                // Only the value 1 marks the bus as arrived; 0, any other number,
                                // or text parsed to the default 0 all give false.
                                if(SafeParser.parseIntOrDefault(parser.nextText(), 0)==1){
                                	line.setArrived(true);
                                }else {
									line.setArrived(false);
								}
                            } else if ("usertype".equals(name2)) {
                                line.setStationsLeft(SafeParser.parseIntOrDefault(parser.nextText(), 0));
                            }else if ("addtime".equals(name2)) {
                                line.setArriveTime(parser.nextText());
                            } else if ("arrivalTime".equals(name2)) {
                                line.setLineDetail(parser.nextText());
                            } else if ("latlng".equals(name2)) {
                            	// Starts as a two-element array so split still holds a value if
                            	// reading the text throws and the exception is swallowed; in that
                            	// case both entries are null.
                            	String[] split = new String[2];
                            	try {
                            		split = parser.nextText().split(",");
								} catch (Exception e) {
								}
                            	
                            	// The first part is taken as longitude: "116.39,39.91" gives
                            	// longitude 116.39 and latitude 39.91, each through parseDouble
                            	// with -1.0 as its default.
                            	line.setLongitude(parseDouble(split[0],-1.0)); 
                            	// a value without a comma has no second part
                            	line.setLatitude(split.length > 1 ? parseDouble(split[1],-1.0) : -1.0);
                            }

                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }

                    }
                    // Added even when the loop broke on END_DOCUMENT, so a cut-off report still
                    // yields a partly filled line.
                    realTimeData.lines.add(line);
                }
            }

        }
        return realTimeData;
    }

}
