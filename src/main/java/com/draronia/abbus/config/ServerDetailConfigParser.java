/*
 * Builds a ServerConfigNew from the detail config XML by scanning for start tags and handing each
 * known module element to its own sub-parser. Each sub-parser starts just after its module's start
 * tag with depth 1. It adds 1 for every start tag and subtracts 1 for every end tag, then returns
 * when the module's end tag brings depth to 0. The outer loop then resumes after that module. List
 * items (lineItem, data, images) use a second counter in the same way, and each item's object is
 * added to the result before its children are read. Unknown tags are skipped, and numbers that
 * fail to parse become 0.
 */
package com.draronia.abbus.config;

import com.draronia.abbus.subway.SubwayCityData;
import com.draronia.abbus.types.BusRecord;
import com.draronia.abbus.types.NameValue;
import com.draronia.abbus.types.PreferenceHolder;
import com.draronia.common.parser.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器优化详情的协议，包含了地铁列表的数据，地铁版本信息，各种模块的数据
 */
public class ServerDetailConfigParser extends XmlParserUtil<ServerConfigNew> {

    @Override
    protected ServerConfigNew parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        ServerConfigNew result = null;
        // The parser must be on a start tag when this is entered; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, null);
        result = new ServerConfigNew();
        // Scans to the end of the document, so a module tag is recognised at any nesting depth,
        // and a repeated module is parsed again into the same result.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            /*解析subway模块*/
            if ("subway".equals(name)) {
                parserSubWay(parser, result);
            /*解析shareConfig模块*/    
            } else if ("shareConfig".equals(name)) {
                parserShareConfig(parser, result);
            } else if ("FAQConfig".equals(name)) {
                parserFAQConfig(parser, result);
            }else if ("ssgjConfig".equals(name)){
            	parserNextBusConfig(parser,result);
            } else if ("baiduAdConfig".equals(name)) {
                parserBaiduAdConfig(parser, result);
            }
        }
        return result;
    }

    private void parserBaiduAdConfig(XmlPullParser parser,
            ServerConfigNew result) throws IOException, XmlPullParserException {
        // nextText() leaves the parser on the child's end tag, so one pass both adds and removes
        // 1. Trace for <baiduAdConfig><baiduAd>1</baiduAd></baiduAdConfig>: the start tag of
        // baiduAd makes depth 2, nextText reads "1" and the end tag makes it 1, and the closing
        // </baiduAdConfig> makes it 0, which ends the loop.
        int depth = 1;
        while (depth > 0
                && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                if ("baiduAd".equals(name)) {
                    // If baiduAd appears more than once, the last value wins; text that is not a
                    // number gives 0.
                    result.setBaiduAdTag(parseInt(parser.nextText(), 0));
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private void parserFAQConfig(XmlPullParser parser,
            ServerConfigNew result) throws IOException, XmlPullParserException {
        // A fresh holder replaces the default as soon as FAQConfig appears, even if it has no
        // count or firstId children.
        PreferenceHolder faq = new PreferenceHolder();
        result.setmFAQModule(faq);
        int depth = 1;
        while (depth > 0
                && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                if ("count".equals(name)) {
                    // count goes into level and firstId goes into text; Saver later stores them as
                    // FAQ_COUNT and FAQ_ID.
                    faq.setLevel(parseInt(parser.nextText(), 0));
                } else if ("firstId".equals(name)) {
                    faq.setText(parser.nextText());
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private void parserNextBusConfig(XmlPullParser parser, ServerConfigNew result) throws IOException, XmlPullParserException {
    	int depth = 1;
        while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                if ("lineItem".equals(name)) {
                	// The record is added to the result before its fields are read, so a lineItem
                	// with no children still appears with default values.
                	BusRecord nextBusItem = new BusRecord();
                	result.getNextbusLinesServerConfig().add(nextBusItem);
                	// The inner loop stops on </lineItem>. The depth decrement below then runs on
                	// that same end tag, which balances the increment made for its start tag.
                	int subdepth = 1;
                	while (subdepth > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							subdepth++;
							String childName = parser.getName();
							if ("city".equals(childName)) {
								// city goes into address, version into status (0 if not a number),
								// and uptime into time (0L if not a number).
								nextBusItem.address = parser.nextText();
							} else if ("version".equals(childName)) {
								nextBusItem.status = parseInt(parser.nextText(), 0);
							} else if ("uptime".equals(childName)) {
								nextBusItem.time = parseLong(parser.nextText(), 0L);
							}
						}
						if (parser.getEventType() == XmlPullParser.END_TAG) {
							subdepth--;
						}
					}
                	
                } 
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            }
        }
	}

	private void parserShareConfig(XmlPullParser parser,
            ServerConfigNew result) throws IOException, XmlPullParserException {
        /*循环解析list*/
        int depth = 1;
        while (depth > 0
                && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                /*解析数据*/
                if ("data".equals(name)) {
                    /*解析单个列表*/
                    NameValue nameValue = new NameValue();
                    // Added before its children are read; if shareType is missing, the key stays
                    // as NameValue's default and Saver's map lookup then returns null.
                    result.putSnsShareModule(nameValue);
                    // Same nested counting as lineItem: the loop ends on </data>, and the outer
                    // loop's check subtracts 1 for that same end tag.
                    int subdepth = 1;
                    while (subdepth > 0
                            && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            subdepth++;
                            String childName = parser.getName();
                            if ("shareType".equals(childName)) {
                                nameValue.setKey(parser.nextText());
                            } else if ("content".equals(childName)) {
                                nameValue.setValue(parser.nextText());
                            }
                        } 
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            subdepth--;
                        }
                    }
                }
            }
            /*解析list完毕*/
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    /**
     * 解析地铁城市信息
     */
    private void parserSubWay(XmlPullParser parser, ServerConfigNew result)
            throws IOException, XmlPullParserException {
        /*循环解析list*/
        int depth = 1;
        while (depth > 0
                && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                depth++;
                String name = parser.getName();
                /*解析数据*/
                if ("images".equals(name)) {
                    /*解析单个列表*/
                    SubwayCityData data = new SubwayCityData();
                    // Added before its children are read, so an images element with no children
                    // still appears in the subway list.
                    result.putSubwayCityData(data);
                    int subdepth = 1;
                    while (subdepth > 0
                            && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            subdepth++;
                            String childName = parser.getName();
                            if ("city".equals(childName)) {
                                // url is stored as description and updateTime as filePath; size
                                // and version become 0 when the text is not a number.
                                data.setCityName(parser.nextText());
                            } else if ("url".equals(childName)) {
                                data.setDescription(parser.nextText());
                            } else if ("size".equals(childName)) {
                                data.setFileSize(parseInt(parser.nextText(), 0));
                            } else if ("version".equals(childName)) {
                                data.setVersion(parseInt(parser.nextText(), 0));
                            } else if ("updateTime".equals(childName)) {
                                data.setFilePath(parser.nextText());
                            }
                        } 
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            subdepth--;
                        }
                    }
                }
            }
            /*解析list完毕*/
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
