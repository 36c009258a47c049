/*
 * Reads a paged list of offers into a YouhuiList: a total from totalpage, and one Youhui per
 * discount element, each with its own Biz entries and bid tags. parseYouhuiList walks the whole
 * document. Inside a discount, a biz or bidarr child opens a nested loop that consumes it up to
 * its end tag. Each nesting level counts open elements, so it stops at its own closing tag while
 * unknown children, nested or not, are skipped.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.Biz;
import com.draronia.abbus.types.Youhui;
import com.draronia.abbus.types.YouhuiList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouhuiListParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws IOException, XmlPullParserException {

        return parseYouhuiList(parser);
    }

    /**
     * The parser must sit on a start tag when this is called, or require throws
     * XmlPullParserException.
     */
    protected YouhuiList parseYouhuiList(XmlPullParser parser) throws IOException, XmlPullParserException {
        // 只处理start flag此外直接忽略
        parser.require(XmlPullParser.START_TAG, null, null);

        YouhuiList result = new YouhuiList();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if ("totalpage".equals(name)) {

                // totalpage is matched at any depth outside discount elements. Text that does not
                // parse gives the 0 passed as default.
                result.setTotalCount(parseInt(parser.nextText(), 0));
            } else if ("discount".equals(name)) { // 解析youhui
                Youhui yh = new Youhui();
                // The offer is added before its fields are read, so it is in the list even if the
                // document ends inside it.
                result.addYouhui(yh);
                // yhDepth starts at 1 for discount. A known leaf raises and lowers it in the same
                // pass, because nextText leaves the parser on the leaf's end tag. An unknown child
                // lowers it when its end tag comes, and the discount end tag brings the count to
                // 0.
                int yhDepth = 1;
                while (yhDepth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        yhDepth++;
                        name = parser.getName();

                        if ("id".equals(name)) {
                            yh.setYouhuiId(parser.nextText());
                        } else if ("state".equals(name)) {
                            yh.setType(parseInt(parser.nextText(), 0));
                        } else if ("title".equals(name)) {
                            yh.setTitle(parser.nextText());
                        } else if ("content".equals(name)) {
                            yh.setBrief(parser.nextText());
                        } else if ("distance".equals(name)) {
                            yh.setDistance(parser.nextText());
                        } else if ("category".equals(name)) {
                            yh.setCategory(parser.nextText());
                        } else if ("download_num".equals(name)) {
                            yh.setQuantity(parser.nextText());
                        } else if ("usedNum".equals(name)) {
                            // download_num and usedNum both write the quantity, so whichever comes
                            // later in the discount wins.
                            yh.setQuantity(parser.nextText());
                        } else if ("publish_num".equals(name)) {
                            yh.setLimit(parser.nextText());
                        } else if ("startDate".equals(name)) {
                            yh.setStartDate(parser.nextText());
                        } else if ("endDate".equals(name)) {
                            yh.setEndDate(parser.nextText());
                        } else if ("picid".equals(name)) {
                            yh.setPicId(parser.nextText());
                        } else if ("spicid".equals(name)) {
                            yh.setSmallPicId(parser.nextText());
                        } else if ("startTime".equals(name)) {
                            yh.setValidTime(parser.nextText());
                        } else if ("endTime".equals(name)) {
                            yh.setExpireTime(parser.nextText());
                        } else if ("use_type".equals(name)) {
                            yh.setPriority(parseInt(parser.nextText(), 0));
                        } else if ("biz".equals(name)) {
                            Biz biz = new Biz();
                            yh.addBiz(biz);
                            // biz uses the same counting. When this loop ends, the parser sits on
                            // the biz end tag, and the check at the bottom of the discount loop
                            // lowers yhDepth for it, balancing the raise made for the biz start
                            // tag.
                            int bizDepth = 1;
                            while (bizDepth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                    bizDepth++;

                                    name = parser.getName();

                                    if ("bid".equals(name)) {
                                        biz.setId(parser.nextText());
                                    } else if ("bname".equals(name)) {
                                        biz.setName(parser.nextText());
                                    } else if ("mapx".equals(name)) {
                                        biz.setMapX(parser.nextText());
                                    } else if ("mapy".equals(name)) {
                                        biz.setMapY(parser.nextText());
                                    } else if ("bpicid".equals(name)) {
                                        biz.setPicId(parser.nextText());
                                    } else if ("address".equals(name)) {
                                        biz.setAddress(parser.nextText());
                                    } else if ("logo".equals(name)) {
                                        // logo and bpicid both set the picture id, so the later
                                        // one wins.
                                        biz.setPicId(parser.nextText());
                                    } else if ("discount_num".equals(name)) {
                                        biz.setDiscountNum(parseInt(parser.nextText(), 0));
                                    } else if ("chain_num".equals(name)) {
                                        biz.setChainNum(parser.nextText());
                                    } else if ("distance".equals(name)) {
                                        // Inside biz, distance is parsed as a number, while at the
                                        // discount level it is kept as text.
                                        biz.setDistance(parseDouble(parser.nextText(), 0.0));
                                    }
                                }

                                if (parser.getEventType() == XmlPullParser.END_TAG) {
                                    bizDepth--;
                                }
                            }
                        } else if ("bidarr".equals(name)) {
                            // Only bid children of bidarr become tags, and other children are
                            // counted and skipped. Example: a bidarr holding bid 7 and bid 9 adds
                            // tags 7 and 9 in that order.
                            int bidDepth = 1;
                            while (bidDepth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                    bidDepth++;
                                    name = parser.getName();

                                    if ("bid".equals(name)) {
                                        yh.addTag(parser.nextText());
                                    }
                                }
                                if (parser.getEventType() == XmlPullParser.END_TAG) {
                                    bidDepth--;
                                }
                            }
                        }
                    }
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        yhDepth--;
                    }

                }
            }
        }

        // The result is returned without any status check.
        return result;
    }

}
