/*
 * Reads a user profile reply into one GetGreenUserResult through its setters: coins, scores,
 * carbon figures and ranks at several levels, plus their ids and names. parseGreenUser makes a
 * single flat pass over the document, matches tag names at any depth, and keeps status and info
 * apart from the result. After the end of the document it throws ApiException with info unless
 * status is 200 or 0.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.personalcenter.GetGreenUserResult;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;
import com.draronia.common.util.SafeParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GreenUserParser extends XmlParserUtil {

    @Override
    protected ResultType parseInner(XmlPullParser parser) throws ApiException, IOException,
            XmlPullParserException {
        return parseGreenUser(parser);
    }

    protected GetGreenUserResult parseGreenUser(XmlPullParser parser) throws ApiException, IOException,
            XmlPullParserException {
        GetGreenUserResult result = new GetGreenUserResult();
        // Stays 0 when no status tag arrives, and the final check treats 0 like 200.
        int status = 0;
        // Stays null without an info tag, so any ApiException thrown then has a null message.
        String info = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // No depth is tracked. Any element whose name is not listed is passed over, and a tag
            // that appears twice sets its field twice, with the last text winning.
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String name = parser.getName();

            if ("status".equals(name)) {
                // A status that does not parse becomes 0 and therefore causes no exception.
                status = SafeParser.parseIntOrDefault(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            } else if ("uid".equals(name)) {
                // The branch chain below is the only place that pairs each tag with a setter, so
                // look a tag up here before renaming either side.
                result.setNickname(parser.nextText());
            } else if ("uname".equals(name)) {
                result.setAvatar(parser.nextText());
            } else if ("grade".equals(name)) {
                result.setPhone(parser.nextText());
            } else if ("gradeName".equals(name)) {
                result.setCity(parser.nextText());
            } else if ("commonCoin".equals(name)) {
                // Integer tags are parsed with 0 as the default, so a 0 in the result can mean
                // either a real 0 or that the default was used.
                result.setRank(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("greenCoin".equals(name)) {
                result.setType(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("totalCoin".equals(name)) {
                result.setTotal(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("totalGreenCoin".equals(name)) {
                result.setStatus(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("greenCoinRank".equals(name)) {
                result.setScore(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("currentCoin".equals(name)) {
                result.setCount(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("totalScore".equals(name)) {
                result.setValue(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("todayCoin".equals(name)) {
                result.setGrade(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("todayScore".equals(name)) {
                result.setLevel(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("totalDist".equals(name)) {
                // totalDist is the one float field, with 0.0f as its default.
                result.setRatio(SafeParser.parseFloatOrDefault(parser.nextText(), 0.0f));
            } else if ("currCarbon".equals(name)) {
                result.setPending(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("totalCarbon".equals(name)) {
                result.setExtra(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("coinRank".equals(name)) {
                result.setFlag(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("currRank".equals(name)) {
                result.setAmount(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("lastRank".equals(name)) {
                result.setQuota(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("rankPercent".equals(name)) {
                result.setUsed(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("provCurrRank".equals(name)) {
                result.setBonus(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("provLastRank".equals(name)) {
                result.setLimit(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("starCurrRank".equals(name)) {
                result.setDays(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("starLastRank".equals(name)) {
                result.setIndex(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("univCurrRank".equals(name)) {
                result.setHits(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("univLastRank".equals(name)) {
                result.setDepth(SafeParser.parseIntOrDefault(parser.nextText(), 0));
            } else if ("provId".equals(name)) {
                // From here on, the id and name tags are stored as text without parsing.
                result.setDistrict(parser.nextText());
            } else if ("starId".equals(name)) {
                result.setAddress(parser.nextText());
            } else if ("univId".equals(name)) {
                result.setEmail(parser.nextText());
            } else if ("provName".equals(name)) {
                result.setTitle(parser.nextText());
            } else if ("starName".equals(name)) {
                result.setRemark(parser.nextText());
            } else if ("univName".equals(name)) {
                result.setCode(parser.nextText());
            }

        }

        // Example: status 500 throws ApiException with the info text and discards the partly
        // filled result, while status 200 returns it.
        if (status != 200 && status != 0) {
            throw new ApiException(info);
        }

        return result;
    }

}
