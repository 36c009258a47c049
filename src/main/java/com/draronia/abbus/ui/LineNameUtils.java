/*
 * String helpers that pull parts out of bus and metro line names: the base name before the bracket
 * groups, the first and last terminal of the bracketed route, and text held between braces, stars
 * or hashes. Most methods catch their own exceptions and fall back to the input or an empty
 * string. trimLineName relies on countOccurrences and getBaseName for names with several groups.
 */
package com.draronia.abbus.ui;

import android.text.TextUtils;

public class LineNameUtils {


    /**
     * Returns the name before its first "(" group, so "2号线(A-B)" gives "2号线". Null, empty and
     * full-width "（" names come back unchanged. With two or more "(" and a "-" the call goes to
     * getBaseName.
     */
    public static String trimLineName(String lineName) {
        String line = lineName;
        if (!TextUtils.isEmpty(line)) {
            try {
                // 沈阳304路(工业大学-南站西)(11-24)(09:00-22:00)
                // 深圳地铁{5号线-5.2}
                // 公交测试4路(公交站-公交站)
                // 北京地铁2号线(国贸-西直门)
                // 公交测试路(公交站-公交站)
                // 268路(富贵园（诚信街）-带路河(小学路))
                // 222路（快）内环(悦龙春天—悦好花园)
                // 216路内环(黎明路—汇隆路)
                // 北京地铁6号线(金安桥)(北京公交-车公庄)(06:00-08:00)
                // 《001路》
                if (countOccurrences(lineName, "\\(") > 1 && lineName.contains("-")) {
                    // If getBaseName throws, this assignment is skipped and the full name is
                    // returned.
                    line = getBaseName(lineName);
                } else if (!TextUtils.isEmpty(line) && line.contains("(")) {
                    // Example: "12(A-B)" has one "(", so this branch returns "12".
                    line = line.substring(0, line.indexOf("("));
                }
            } catch (Exception e) {
                // nothing
            }
        }
        return line;
    }

    public static String getSubLineName(String lineName) {
        String sublinename = "";
        try {
            // 沈阳304路(工业大学-南站西)(11-24)(09:00-22:00)
            if (!TextUtils.isEmpty(lineName) && lineName.contains("(") && lineName.contains("-")) {
                String tmpline = trimLineName(lineName);
                // Example: "12(A-B)" trims to "12". The text before the first "-" is "12(A", and
                // skipping "12(" leaves "A", the first terminal.
                sublinename = lineName.split("-")[0].substring(tmpline.length() + 1);
            }
        } catch (Exception ex) {
            // none
        }
        return sublinename;
    }

    public static String getDestinationName(String lineName) {
        String dstname = "";
        try {
            if (!TextUtils.isEmpty(lineName)) {
                // 849路(跨省) 289路(华北电力大学(北门)-灵境胡同（地铁站）) 833二号线(亦庄线)(东管头--富华西里)(07:00-22:30)
                // 914路(区间)(延庆--沙河)(07:00-17:30,周末07:00-18:30)
                if (lineName.contains("849")) {
                    // Names containing "849" lose that exact group, then the text between the last
                    // "-" and the last ")" is taken.
                    String templine = lineName.replace("849路(跨省)", "849路");
                    if (!TextUtils.isEmpty(templine) && templine.contains("(") && templine.contains("-")) {
                        String temp = templine;
                        dstname = temp.substring(temp.lastIndexOf("-") + 1, temp.lastIndexOf(")"));
                    }
                } else if (!TextUtils.isEmpty(lineName) && lineName.contains("(") && lineName.contains("-")) {
                    String temp = lineName;
                    int last = temp.lastIndexOf("-") + 1;
                    int end = temp.lastIndexOf(")");
                    // Example: "12(A-B)" ends in ")", giving "B". "12(A-B)x" does not, so
                    // everything after the last "-" is returned: "B)x".
                    if (end == temp.length() - 1) {
                        dstname = temp.substring(last, end);
                    } else {
                        dstname = temp.substring(last, temp.length());
                    }
                }
            }
        } catch (Exception ex) {
            // nothing
        }
        return dstname;
    }


    public static String stripBraceSuffix(String lineName) {
        String result = lineName;
        try {
            if (!TextUtils.isEmpty(lineName) && lineName.contains("{") && lineName.contains("}")) {
                // Only when both braces appear; for example "L{x}" gives "L".
                result = lineName.substring(0, lineName.indexOf("{"));
            }
        } catch (Exception ex) {
            result = "";
        }
        return result;
    }

    public static String getStarSegment(String lineName) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(lineName) && lineName.contains("*")) {
                // Takes the text between the first and last "*". A single "*" makes the start pass
                // the end, substring throws, and the result stays empty.
                result = lineName.substring(lineName.indexOf("*") + 1, lineName.lastIndexOf("*"));
            }
        } catch (Exception ex) {
            // n/a
        }
        return result;
    }

    public static String stripHashSuffix(String lineName) {
        String result = lineName;
        try {
            if (!TextUtils.isEmpty(lineName) && lineName.contains("#") && lineName.contains("#")) {
                // Keeps the text before the first "#"; for example "L#x#" gives "L".
                result = lineName.substring(0, lineName.indexOf("#"));
            }
        } catch (Exception ex) {
            result = "";
        }
        return result;
    }

    public static String getHashSegment(String lineName) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(lineName) && lineName.contains("#") && lineName.contains("#")) {
                // As with stars, a lone "#" throws inside and leaves the result empty.
                result = lineName.substring(lineName.indexOf("#") + 1, lineName.lastIndexOf("#"));
            }
        } catch (Exception ex) {
            // n/a
        }
        return result;
    }

    public static boolean isBareStation(String lineName) {
        String station = getStarSegment(lineName);
        // True when the star segment is empty or, after trimming, equals either of the two literal
        // station labels.
        return TextUtils.isEmpty(station) || "公交站".equals(station.trim()) || "地铁站".equals(station.trim());
    }

    public static boolean hasNamedStation(String lineName) {
        // True only for a non-empty star segment that is not one of those labels.
        return !TextUtils.isEmpty(getStarSegment(lineName)) && !isBareStation(lineName);
    }

    public static int countOccurrences(String lineName, String pattern) {
        String line = lineName;
        int c = 0;
        if (!TextUtils.isEmpty(line)) {
            // pattern is a regular expression, hence "\\(" from callers. split drops trailing
            // empty strings, so a match at the very end is not counted: "a(b(" gives 1.
            c = line.split(pattern).length - 1;
        }
        return c;
    }

    public static String getBaseName(String line) {
        // 《001路(人民广场(南出口)-龙华路)(人民广场(南出口)-长寿路)》
        String newline = "";
        // 沈阳304路(工业大学-南站西)(11-24)(09:00-22:00)
        // 北京地铁2号线(国贸-西直门)
        if (!TextUtils.isEmpty(line) && line.contains("(") && line.contains("-")) {
            String temp = line;
            String tmp = temp.split("-")[0];
            // Both indexes are taken within the text before the first "-". Example: "X(a)(b-c)"
            // has its last "(" after its last ")", giving "X(a)"; "X(a(b)-c)" does not, giving
            // "X".
            int left = temp.split("-")[0].lastIndexOf("(");
            int right = temp.split("-")[0].lastIndexOf(")");
            if (left > 0 && right > 0) {
                if (left > right) {
                    // 《001路(人民广场(南出口)-龙华路)(人民广场(南出口)-长寿路)》
                    newline = tmp.substring(0, tmp.lastIndexOf("("));
                } else {
                    // 北京地铁2号线(金安桥)(北京公交-车公庄)
                    newline = tmp.substring(0, tmp.indexOf("("));
                }
            } else {
                // With no "(" before the first "-", this substring throws. getBaseName does not
                // catch it, though trimLineName does.
                newline = tmp.substring(0, tmp.indexOf("("));
            }
        }
        return newline;
    }
}
