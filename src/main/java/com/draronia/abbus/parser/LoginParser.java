/*
 * Turns a login reply into a UserProfile. parseInner scans the document for status, info and
 * session, and reads the children of busUser into the profile, handing any medal child to
 * parseMedal. After the scan, a status other than 200 or 0 raises a ServerException that carries
 * the status and the message. Every exception, checked or not, leaves through sneakyThrow without
 * being wrapped, so parseInner needs no throws clause.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.personalcenter.Medal;
import com.draronia.abbus.types.UserProfile;
import com.draronia.common.exception.ServerException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginParser extends XmlParserUtil<ResultType> {

	@Override
	protected ResultType parseInner(XmlPullParser xmlPullParser) {
		UserProfile userProfile = new UserProfile();
		int v=0,status=0,endTag = XmlPullParser.END_DOCUMENT;
		// A fixed default message, used as the exception text when the reply has no info element.
		String info="\u767b\u5f55\u5931\u8d25";
		try {
			while ((v = xmlPullParser.next()) != endTag) {
				if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
						&& xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
					String name = xmlPullParser.getName();
					if ("status".equals(name)) {
						// Parsed with the base class parseInt and a fallback of 0. If no status
						// element exists, status stays 0 and counts as success.
						status=parseInt(xmlPullParser.nextText(),0);
					} else if ("info".equals(name)) {
						info=xmlPullParser.nextText();
					}else if("session".equals(name)){
						// The session text is stored as the profile name.
						userProfile.setName(xmlPullParser.nextText());
					}else if("busUser".equals(name)){
						// Depth counter for busUser. The loop ends right after the busUser end
						// tag, so only that element's descendants are mapped here.
						int i = 1;
						while (i > 0 && (v = xmlPullParser.next()) != endTag) {
							if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
								i++;
								name = xmlPullParser.getName();
								if ("uid".equals(name)) {
									// Children are mapped through a fixed table, for example uid
									// to setCity, uname to setDistrict, currentCoin to setBirthday
									// and totalCarbon to setMobile. All of these values are stored
									// as strings.
									userProfile.setCity(xmlPullParser.nextText());
								} else if ("uname".equals(name)) {
									userProfile.setDistrict(xmlPullParser.nextText());
								} else if ("sex".equals(name)) {
									userProfile.setGender(xmlPullParser.nextText());
								} else if ("email".equals(name)) {
									userProfile.setJob(xmlPullParser.nextText());
								} else if ("faceUrl".equals(name)) {
									userProfile.setHobby(xmlPullParser.nextText());
								} else if ("currentCoin".equals(name)) {
									userProfile.setBirthday(xmlPullParser.nextText());
								} else if ("totalCoin".equals(name)) {
									userProfile.setLocation(xmlPullParser.nextText());
								} else if ("todayCoin".equals(name)) {
									userProfile.setEmail(xmlPullParser.nextText());
								} else if ("todayScore".equals(name)) {
									userProfile.setPhone(xmlPullParser.nextText());
								} else if ("totalScore".equals(name)) {
									userProfile.setAge(xmlPullParser.nextText());
								} else if ("grade".equals(name)) {
									userProfile.setBio(xmlPullParser.nextText());
								}  else if ("gradeName".equals(name)) {
									userProfile.setWebsite(xmlPullParser.nextText());
								} else if ("phone".equals(name)) {
									userProfile.setSignature(xmlPullParser.nextText());
								} else if ("greenCoin".equals(name)) {
									userProfile.setLevel(xmlPullParser.nextText());
								} else if ("currCarbon".equals(name)) {
									userProfile.setAddress(xmlPullParser.nextText());
								} else if ("totalCarbon".equals(name)) {
									userProfile.setMobile(xmlPullParser.nextText());
								} else if ("unameEdited".equals(name)) {
									// Text that is exactly "0" sets verified to true. Any other
									// text, including empty or space-padded text, sets it to
									// false.
									if("0".equals(xmlPullParser.nextText())){
										userProfile.setVerified(true);
									}else{
										userProfile.setVerified(false);
									}
								}else if("phoneChecked".equals(name)){
									// Here "0" gives false and anything else gives true, the
									// reverse of unameEdited. activityStatus follows this rule;
									// pwdSet follows the unameEdited one.
									if("0".equals(xmlPullParser.nextText())){
										userProfile.setOnline(false); 
									}else{
										userProfile.setOnline(true); 
									}
								}else if("activityStatus".equals(name)){
									if("0".equals(xmlPullParser.nextText())){
										userProfile.setBanned(false);
									}else{
										userProfile.setBanned(true);
									}
								}else if("pwdSet".equals(name)){
									if("0".equals(xmlPullParser.nextText())){
										userProfile.setVip(true);
									}else{
										userProfile.setVip(false);
									}
								}else if("medal".equals(name)){
									// parseMedal consumes everything up to and including the medal
									// end tag. The END_TAG check below therefore sees that tag and
									// balances the i++ made for medal.
									Medal medal = parseMedal(xmlPullParser);
									userProfile.getMedals().add(medal);
								}
							}
							if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
								i--;
							}
						}
					}
				}
			}
			if(status==200 || status==0){
				 
			}else{
				 ServerException e = new ServerException(info);
				 // The status code is kept on the exception so callers can tell failure kinds
				 // apart.
				 e.code = status;
				 throw e;
			}
		} catch (Throwable e) {
			// This also catches the ServerException thrown above and rethrows it unchanged. The
			// throw keyword only satisfies the compiler, because sneakyThrow never returns
			// normally.
			throw LoginParser.<RuntimeException>sneakyThrow(e);
		}
		return userProfile;
	}
	
	private Medal parseMedal(XmlPullParser xmlPullParser)throws IOException,
		XmlPullParserException{
		// Reads until the end tag named medal or the end of the document. Only title, sort,
		// addtime and picUrl are mapped; sort is read as an int defaulting to 0.
		Medal medal = new Medal();
		while (true) {
			int next = xmlPullParser.next();
			if (next == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (next == XmlPullParser.END_TAG
					&& xmlPullParser.getName().equals("medal")) {
				break;
			}
			if (next == XmlPullParser.START_TAG) {
				String tag = xmlPullParser.getName();
				if ("title".equals(tag)) {
					medal.setName(xmlPullParser.nextText());
				} else if ("sort".equals(tag)) {
					medal.setMedalId(SafeParser.parseIntOrDefault(xmlPullParser.nextText(), 0));
				} else if ("addtime".equals(tag)) {
					medal.setDescription(xmlPullParser.nextText());
				} else if ("picUrl".equals(tag)) {
					medal.setIcon(xmlPullParser.nextText());
				}
			}
		}
		return medal;
	}

	/**
	 * 原样抛出异常（包括受检异常），不做包装
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable T is unchecked and erased, so nothing is checked at run
		// time and the original throwable is thrown as is. The caller fixes T as RuntimeException,
		// so the compiler asks for no catch or throws.
		throw (T) thrown;
	}

}
