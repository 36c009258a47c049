/*
 * Builds a CueWordBook of line suggestions from an XML reply. parseCueWordList requires the parser
 * to sit on a start tag, then walks the rest of the document. It hands each keywords or wordsList
 * element to a helper that fills the shared book and returns once that element's end tag has been
 * consumed. Entries from keywords carry a lineId and a lineName; entries from wordsList carry only
 * a lineId.
 */
package com.draronia.abbus.parser;

import android.text.TextUtils;

import com.draronia.abbus.types.CueWordBook;
import com.draronia.abbus.types.CueWordLine;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析线路提示词列表
 */
public class CueWordLineParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {

		return parseCueWordList(xmlPullParser);
	}

	protected CueWordBook parseCueWordList(
			XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		// require throws XmlPullParserException unless the current event is a start tag. Any name
		// and namespace are accepted.
		xmlPullParser.require(XmlPullParser.START_TAG, null, null);
		CueWordBook cueBook = new CueWordBook();
		int event;
		while ((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
				String name = xmlPullParser.getName();

				if ("keywords".equals(name)) {
					parseKeywords(xmlPullParser,cueBook);
				}else if ("wordsList".equals(name)) {
					parseWordsList(xmlPullParser,cueBook);
				}
			}
		}

		return cueBook;

	}
	
	private void parseKeywords(XmlPullParser xmlPullParser,
			CueWordBook cueBook) throws IOException, XmlPullParserException{
		// i counts open elements and starts at 1 for keywords itself. Each start tag adds one and
		// each end tag takes one away, so the loop stops right after keywords closes. nextText
		// leaves the parser on the child's end tag, so a leaf child adds and removes one in the
		// same pass.
		int i = 1;
		int event;
		while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
				i++;
				String name = xmlPullParser.getName();
				if("keyword".equals(name)){
					CueWordLine cueWordLine = new CueWordLine();
					int j = 1;
					// The inner counter j tracks a single keyword element. When the loop ends, the
					// current event is the keyword end tag, and the check at the bottom of the
					// outer loop counts it.
					while (j > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
							j++ ;
							name = xmlPullParser.getName();
							if("name".equals(name)){
								cueWordLine.lineId = xmlPullParser.nextText() ;
							}else if("detail".equals(name)){
								cueWordLine.lineName = xmlPullParser.nextText() ;
							}
						}
						if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
							j -- ;
						}
					}
					// A keyword with no detail text, or an empty one, is dropped.
					if(!TextUtils.isEmpty(cueWordLine.lineName)){
						cueBook.addLine(cueWordLine);
					}
				}
			}
			if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
				i -- ;
			}
		}
		
	}
	
	private void parseWordsList(XmlPullParser xmlPullParser,
			CueWordBook cueBook) throws IOException, XmlPullParserException{
		int i = 1;
		int event;
		while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
				i++;
				String name = xmlPullParser.getName();
				if("keyword".equals(name)){
					CueWordLine cueWordLine = new CueWordLine();
					// The line is added before its id is set. Because the book holds the same
					// object, the id still shows up there, and entries with empty text are kept.
					cueBook.addLine(cueWordLine);
					cueWordLine.lineId = xmlPullParser.nextText();
				}
			}
			if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
				i -- ;
			}
		}
	}

}
