/*
 * Parses the meta config XML into a MetaServerConfig. Each <module> element becomes a KeyedCount,
 * where moduleName gives the name and version gives the count (0 if not a number). The same depth
 * counting used by the detail parser decides where each module ends.
 */
package com.draronia.abbus.config;

import com.draronia.abbus.types.KeyedCount;
import com.draronia.common.parser.XmlParserUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析meta config，读取各module的名称和版本号
 */
public class ServerMetaConfigParser extends XmlParserUtil<MetaServerConfig> {

    @Override
    protected MetaServerConfig parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        MetaServerConfig result = null;
        parser.require(XmlPullParser.START_TAG, null, null);
        result = new MetaServerConfig();
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("module".equals(name)) {
                KeyedCount module = new KeyedCount();
                // The entry is added before its children are read, so a module with no moduleName
                // or version is still kept, with KeyedCount's default values.
                result.add(module);
                // Trace for <module><moduleName>x</moduleName></module>: the start tag makes depth
                // 2, nextText leaves the parser on </moduleName> and depth drops to 1, and
                // </module> brings it to 0.
                int depth = 1;
                while (depth > 0
                        && parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        depth++;
                        String localName = parser.getName();
                        if ("moduleName".equals(localName)) {
                            module.name = parser.nextText();
                        } else if ("version".equals(localName)) {
                            // A non-numeric version gives 0, and
                            // MetaServerConfig.isNeedUpdateNextBus then treats it as no newer
                            // version.
                            module.count = parseInt(parser.nextText(), 0);
                        }
                    } 
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        depth--;
                    }
                }
            }
        }
        return result;
    }
}
