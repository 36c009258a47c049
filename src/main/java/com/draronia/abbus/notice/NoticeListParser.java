/*
 * Turns a notice XML response into a NoticeList in one forward pass over the pull events,
 * dispatching on tag name. List-level tags set fields on the list. Each notice element is consumed
 * by an inner loop that counts depth until its own end tag. After the document ends, the status
 * value decides between returning the list and throwing ServiceException.
 */
package com.draronia.abbus.notice;

import com.draronia.abbus.types.TypedList;
import com.draronia.common.exception.ServiceException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoticeListParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser)
            throws ServiceException, IOException, XmlPullParserException {
        return parseNoticeList(parser);
    }

    protected NoticeList parseNoticeList(XmlPullParser parser)
            throws ServiceException, IOException, XmlPullParserException {
        // The caller must leave the parser on a start tag; otherwise require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, null);
        // Stays 0 when no status tag appears or its text is not a number, and the final check
        // treats 0 as success.
        int status = 0;
        String info = null;
        NoticeList noticeList = new NoticeList();
        TypedList<Notice> notices = new TypedList<Notice>();
        noticeList.setNotices(notices);
        // Tags are matched by name at any nesting level outside a notice element, not only as
        // direct children of the root.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("status".equals(name)) {
                    status = StringUtils.parseIntOrDefault(parser.nextText(), 0);
                } else if ("info".equals(name)) {
                    info = parser.nextText();
                } else if ("duration".equals(name)) {
                    // Text that is not an int falls back to 3.
                    noticeList.setDuration(StringUtils.parseIntOrDefault(
                            parser.nextText(), 3));
                } else if ("acStatus".equals(name)) {
                    noticeList.setAcStatus(parser.nextText());
                } else if ("beforeBeginTime".equals(name)) {
                    noticeList.setBeforeBeginTime(parser.nextText());
                } else if ("beginTime".equals(name)) {
                    noticeList.setBeginTime(parser.nextText());
                } else if ("beforeEndTime".equals(name)) {
                    noticeList.setBeforeEndTime(parser.nextText());
                } else if ("endTime".equals(name)) {
                    noticeList.setEndTime(parser.nextText());
                }else if ("notice".equals(name)) {
                    Notice notice = new Notice();
                    // Starts at 1 for the notice start tag already read; each child start adds 1
                    // and each end tag subtracts 1. For <notice><title>a</title></notice>, the
                    // title start gives 2. nextText leaves the parser on </title>, giving 1, and
                    // </notice> gives 0, so the loop exits.
                    int depth = 1;
                    while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                            if (parser.getEventType() == XmlPullParser.START_TAG) {
                                depth++;
                                String noticeName = parser.getName();
                                if ("type".equals(noticeName)) {
                                    // Text that is not an int becomes 0 and so maps to Text, not
                                    // Unknown; only values other than 0 and 1 map to Unknown.
                                    int typeValue = StringUtils.parseIntOrDefault(
                                            parser.nextText(), 0);
                                    if (typeValue == 0) {
                                        notice.setType(Notice.NoticeType.Text);
                                    } else if (typeValue == 1) {
                                        notice.setType(Notice.NoticeType.Image);
                                    } else {
                                        notice.setType(Notice.NoticeType.Unknown);
                                    }
                                } else if ("title".equals(noticeName)) {
                                    notice.setTitle(parser.nextText());
                                } else if ("desc".equals(noticeName)) {
                                    notice.setDesc(parser.nextText());
                                } else if ("link".equals(noticeName)) {
                                    notice.setLink(parser.nextText());
                                } else if ("picurl".equals(noticeName)
                                        || "picUrl".equals(noticeName)) {
                                    notice.setPicUrl(parser.nextText());
                                } else if ("afterClickPicUrl".equals(noticeName)) {
                                    notice.setAfterClickPicUrl(parser.nextText());
                                } else if ("subTitle".equals(noticeName)) {
                                    notice.setSubTitle(parser.nextText());
                                } else if ("afterClickTitle".equals(noticeName)) {
                                    notice.setAfterClickTitle(parser.nextText());
                                } else if ("page_type".equals(noticeName)) {
                                    notice.setPageType(parser.nextText());
                                } else if ("clickTip".equals(noticeName)) {
                            		notice.setClickTip(parser.nextText());
                            	}
                            }
                            // Checked after the start branch on purpose: nextText leaves the
                            // parser on the child's end tag, so the same pass balances the depth
                            // it just added. Children that are not read with nextText reach their
                            // end tag on a later pass.
                            if (parser.getEventType() == XmlPullParser.END_TAG) {
                                depth--;
                            }
                    }
                    // Added even when the document ends before the notice's end tag.
                    notices.add(notice);
                }
            }
        }
        // 200 and 0 both count as success, and 0 also covers a missing or non-numeric status.
        if (status == 200 || status ==0) {
            return noticeList;
        } else {
            // The message is the info text, which is null when no info tag appeared.
            throw new ServiceException(info);
        }
    }
}
