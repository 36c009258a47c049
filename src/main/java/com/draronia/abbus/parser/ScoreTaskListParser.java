/*
 * Parses a score task list response into a ScoreTaskList. Paging values and the response status
 * and info come from tags outside task elements. Each task element becomes one ScoreTaskModle,
 * appended to the list in document order. Tasks are read by a depth-counting inner loop, so tags
 * inside a task, such as its own status, never reach the outer checks. Once the whole document is
 * read, a status other than 200 or 0 is raised as ApiException.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.self.ScoreTaskList;
import com.draronia.abbus.self.ScoreTaskModle;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScoreTaskListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		return parseScoreTaskList(parser);
	}

	protected ScoreTaskList parseScoreTaskList(XmlPullParser parser)
			throws ApiException, IOException, XmlPullParserException {
		ScoreTaskList scoreTaskList = new ScoreTaskList();
		
		String message = null;
		int status = 0;
		ScoreTaskModle stm = null; 
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("status".equals(tagName)) {
					// Unlike the other numeric tags, the response status is read with the
					// inherited parseInt, with 0 as its default.
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(tagName)) {
					message = parser.nextText();
				} else if ("total".equals(tagName)) {
					scoreTaskList.setCurrentPage(SafeParser.parseIntOrDefault(parser.nextText(), 0));
				} else if ("p".equals(tagName)) {
					scoreTaskList.setTotalPage(SafeParser.parseIntOrDefault(parser.nextText(), 0));
				} else if ("pn".equals(tagName)) {
					scoreTaskList.setPageSize(SafeParser.parseIntOrDefault(parser.nextText(), 0));
				} else if("task".equals(tagName)) {
					// Each task gets a fresh model; stm only holds the task currently being read.
					stm = new ScoreTaskModle();
					// level counts open elements from <task>: a text child raises it to 2, and
					// nextText leaves the parser on that child's end tag, which the check below
					// uses to bring it back to 1. </task> takes it to 0, and reaching the end of
					// the document breaks out with the partly filled task still added.
					int level = 1;
	                while (level > 0) {
	                    if (parser.next() == XmlPullParser.END_DOCUMENT) {
	                        break;
	                    }
	                	if (parser.getEventType() == XmlPullParser.START_TAG) {
	                		level++;
	                		String name2 = parser.getName();
		                    if ("name".equals(name2)) {
		                    	stm.setTaskName(parser.nextText());
		                    } else if ("title".equals(name2)) { 
		                    	stm.setHint(parser.nextText());
		                    } else if ("type".equals(name2)) { 
		                    	stm.setSortOrder(SafeParser.parseIntOrDefault(parser.nextText(), 0));
		                    } else if ("coin".equals(name2)) {
		                    	stm.setReward(parser.nextText());
		                    } else if ("city".equals(name2)) { 
		                    	stm.setExtra(parser.nextText());
		                    } else if ("description".equals(name2)) { 
		                    	stm.setDescription(parser.nextText());
		                    } else if ("addtime".equals(name2)) {
		                    	stm.setRemark(parser.nextText());
		                    } else if ("status".equals(name2)) { 
		                    	stm.setStatus(SafeParser.parseIntOrDefault(parser.nextText(), 0));
		                    } else if ("awardStatus".equals(name2)) { 
		                    	stm.setCoinType(SafeParser.parseIntOrDefault(parser.nextText(), 0));
		                    } else if ("result".equals(name2)) { 
		                    	stm.setResultMessage(parser.nextText());
		                    } else if ("content".equals(name2)) {
		                    	stm.setSubmittedContent(parser.nextText());
		                    } else if ("picUrl".equals(name2)) { 
		                    	stm.setImageUrl(parser.nextText());
		                    } else if ("tid".equals(name2)) { 
		                    	// tid is the only value read as a long, through
		                    	// SafeParser.parseLong.
		                    	stm.setTaskId(SafeParser.parseLong(parser.nextText()));
		                    } else if ("taskStatus".equals(name2)) { 
		                    	stm.setState(SafeParser.parseIntOrDefault(parser.nextText(), 0));
		                    } 
	                	}
	                    if (parser.getEventType() == XmlPullParser.END_TAG) {
	                        level--;
	                    }
	                }
	                scoreTaskList.getTasks().add(stm);
				}
			}
		}

		// 0 is accepted alongside 200 so that a response without a status tag is not treated as an
		// error. For any other status, the info text, or null if there was none, becomes the
		// exception message.
		if (status != 200 && status != 0 ) {
			// 其他错误
			throw new ApiException(message);
		}

		return scoreTaskList;
	}

}
