/*
 * Turns a goods-exchange XML response into a GoodsExchangeResult by walking every event of the
 * document once and matching start tags by name at any depth. Numeric tags go through SafeParser
 * with a default of 0, and text tags are copied as they are. Each medal element is handed to
 * parseMedal, which consumes it up to its closing tag so its children never reach the outer loop.
 * The status and info values are kept apart from the result and checked only after the whole
 * document has been read.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.personalcenter.GoodsExchangeResult;
import com.draronia.abbus.personalcenter.Medal;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

    public class GoodsExchangeParser extends XmlParserUtil {

        @Override
        protected ResultType parseInner(XmlPullParser parser) throws ApiException, IOException,
                XmlPullParserException {
            return parseGoodsExchange(parser);
        }

        protected GoodsExchangeResult parseGoodsExchange(XmlPullParser parser)
                throws ApiException, IOException, XmlPullParserException {
            GoodsExchangeResult goodsExchangeRe = new GoodsExchangeResult();
            String message = null;
            // Starts at 0 so that a response without any status tag passes the check after the
            // loop.
            int status = 0; 
            int eventType;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    if ("status".equals(tagName)) {
                        status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                    } else if ("info".equals(tagName)) {
                        message = parser.nextText();
                    } else if ("score".equals(tagName)) {
                        // Tags map to the fields written on each line rather than to fields of the
                        // same name, e.g. score fills type and carbon fills price; these
                        // tag-to-field pairs are what callers of the result read.
                        goodsExchangeRe.type = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                    } else if ("coin".equals(tagName)) {
                    	// This is the result's own status field, separate from the local status
                    	// that decides whether an ApiException is thrown.
                    	goodsExchangeRe.status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
                    }else if ("commonCoin".equals(tagName)) {
                        goodsExchangeRe.points= SafeParser.parseIntOrDefault(parser.nextText(), 0);  
                    }else if ("greenCoin".equals(tagName)) {
                        goodsExchangeRe.count= SafeParser.parseIntOrDefault(parser.nextText(), 0);      
                    }else if ("carbon".equals(tagName)) {
                        goodsExchangeRe.price= SafeParser.parseIntOrDefault(parser.nextText(), 0);      
                    }else if ("grade".equals(tagName)) {
                    	goodsExchangeRe.title = parser.nextText();
                    } else if ("gradeName".equals(tagName)) {
                    	goodsExchangeRe.description= parser.nextText();
                    }else if ("medal".equals(tagName)) {
                        // parseMedal returns with the parser on </medal>, so the outer loop
                        // resumes after that medal; medals are appended in document order.
                        goodsExchangeRe.medals.add(parseMedal(parser));
                    }
             
                }  
            }
            // Only a status other than 200 or 0 fails: 500, for example, throws with the info
            // text, which is null if the document had no info tag.
            if (status != 200 && status != 0 ) {
            	//其他错误
                throw new ApiException(message);
            }
            return goodsExchangeRe;
        }
        
    	/**
    	 * Reads the children of one medal element, starting just after its start tag, and returns
    	 * on the first end tag named medal. Unknown children are not consumed, so their end tags
    	 * also arrive here but are ignored. If the document ends first, the partly filled medal is
    	 * returned.
    	 */
    	private Medal parseMedal(XmlPullParser parser) throws IOException, XmlPullParserException {
    		Medal medal = new Medal();
    		int eventType;
    		while((eventType=parser.next()) != XmlPullParser.END_DOCUMENT){
    			if(eventType == XmlPullParser.END_TAG) {
                    String endTagName = parser.getName();
                    if("medal".equals(endTagName)){
                    	return medal;
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                	String startTagName = parser.getName();
                	if("title".equals(startTagName)){
                		medal.setName(parser.nextText());
                	}else if("sort".equals(startTagName)){
                		medal.setMedalId(SafeParser.parseIntOrDefault(parser.nextText(),0));
                	}else if("addtime".equals(startTagName)){
                		medal.setDescription(parser.nextText());
                	}else if("picUrl".equals(startTagName)){
                		medal.setIcon(parser.nextText());
                	}
                }
    		}
    		return medal;
    	}
    }
