/*
 * Reads a rank reply into a RouteInfo: status into its index, info into its title, and the current
 * and previous rank texts into its label and remark. Any exception, checked or not, propagates
 * unchanged through rethrow, so the override can leave out a throws clause.
 */
package com.draronia.abbus.parser;

import com.draronia.abbus.types.RouteInfo;
import com.draronia.common.exception.ApiException;
import com.draronia.common.parser.XmlParserUtil;
import com.draronia.common.types.ResultType;

import org.xmlpull.v1.XmlPullParser;

public class RankResultParser extends XmlParserUtil<ResultType> {

    @Override
    protected ResultType parseInner(XmlPullParser parser) {
        int status = 0;
        // Default text for the exception when the status signals an error but nothing was read
        // into info.
        String info = "请求异常";
        RouteInfo result = new RouteInfo();
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();

                if ("status".equals(name)) { // 处理错误状态
                    status = parseInt(parser.nextText(), 0);
                    result.setIndex(status);
                    continue;
                } else if ("info".equals(name)) {
                    info = parser.nextText();
                    result.setTitle(info);
                    continue;
                } else if ("currRank".equals(name)) {
                    info = parser.nextText();
                    result.setLabel(info);
                    continue;
                } else if ("lastRank".equals(name)) {
                    info = parser.nextText();
                    result.setRemark(info);
                    continue;
                }
            }

            // A value of 0 means no status tag came, and like 200 it returns the result. Any other
            // status throws with the status attached.
            if (status != 200 && status != 0) {
                ApiException e = new ApiException(info);
                e.status = status;
                throw e;
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown as it is. The
        // caller's throw statement is never reached and only satisfies the compiler.
        throw (T) thrown;
    }
}
