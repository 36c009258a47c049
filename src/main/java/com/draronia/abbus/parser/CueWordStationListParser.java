/*
 * Builds a CueWordStationList of station suggestions from an XML reply. parseCueWordStationList
 * requires a start tag, then scans the document and passes each keywords or wordsList element to a
 * helper that adds CueWordStation entries to the shared list. keywords entries are read field by
 * field and kept only when they have a name; wordsList entries hold just a name and are always
 * kept.
 */
package com.draronia.abbus.parser;

import android.text.TextUtils;

import com.draronia.abbus.types.CueWordStation;
import com.draronia.abbus.types.CueWordStationList;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析站点提示词列表
 */
public class CueWordStationListParser extends XmlParserUtil {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {

		return parseCueWordStationList(xmlPullParser);
	}

	protected CueWordStationList parseCueWordStationList(
			XmlPullParser xmlPullParser)
			throws IOException, XmlPullParserException {
		// Throws XmlPullParserException unless the parser currently sits on a start tag of any
		// name.
		xmlPullParser.require(XmlPullParser.START_TAG, null, null);
		CueWordStationList cueBook = new CueWordStationList();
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
			CueWordStationList cueBook) throws IOException, XmlPullParserException{
		// Depth counter for keywords. Take <keywords><keyword><name>A</name></keyword></keywords>:
		// i becomes 2 at keyword, the inner loop reads name and stops on the keyword end tag, the
		// check below brings i to 1, and the keywords end tag brings it to 0.
		int i = 1;
		int event;
		while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
				i++;
				String name = xmlPullParser.getName();
				if("keyword".equals(name)){
					CueWordStation cueWordStation = new CueWordStation();
					int j = 1;
					while (j > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
						if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
							j++ ;
							name = xmlPullParser.getName();
							if("name".equals(name)){
								cueWordStation.stationName = xmlPullParser.nextText() ;
							}else if("isSubway".equals(name)){
								// The isSubway text becomes the station type through the base
								// class parseInt, with 0 as the fallback.
								cueWordStation.setType(parseInt(xmlPullParser.nextText(), 0));
							}else if("detail".equals(name)){
								// detail fills cityCode and mapxy fills district; tags not listed
								// here are skipped but still counted by j.
								cueWordStation.cityCode = xmlPullParser.nextText();
							}else if("mapxy".equals(name)){
								cueWordStation.district = xmlPullParser.nextText();
							}
						}
						if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
							j -- ;
						}
					}
					// A station with no name, or an empty one, is not added.
					if(!TextUtils.isEmpty(cueWordStation.stationName)){
						cueBook.addStation(cueWordStation);
					}
				}
			}
			if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
				i -- ;
			}
		}
		
	}
	
	private void parseWordsList(XmlPullParser xmlPullParser,
			CueWordStationList cueBook) throws IOException, XmlPullParserException{
		int i = 1;
		int event;
		while (i > 0 && (event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
			if(xmlPullParser.getEventType() == XmlPullParser.START_TAG){
				i++;
				String name = xmlPullParser.getName();
				if("keyword".equals(name)){
					CueWordStation cueWordStation = new CueWordStation();
					// The station is added first and named afterwards. Because it is the same
					// object, the name is seen in the list, and stations with empty names are kept
					// here.
					cueBook.addStation(cueWordStation);
					cueWordStation.stationName = xmlPullParser.nextText();
				}
			}
			if(xmlPullParser.getEventType() == xmlPullParser.END_TAG){
				i -- ;
			}
		}
	}

}
