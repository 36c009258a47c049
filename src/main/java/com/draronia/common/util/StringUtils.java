package com.draronia.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种乱七八糟的辅助函数 Utility library of string operation
 */

public final class StringUtils {

    /**
     * 解析数字，如果解析失败返回默认值 supply a default value if parse failure
     */
    public static int parseIntOrDefault(String string, int defaultValue) {
        // Null, blank, non-numeric or out-of-int-range input returns defaultValue, because every
        // exception is swallowed. For example, "  42 " gives 42.
        int result = defaultValue;
        try {
            result = Integer.valueOf(string.trim());
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 按字符类型切分后以下划线连接并转为小写
     */
    public static String toSnakeCase(String string) {
        // Example: "parseIntOrDefault" becomes "parse_int_or_default".
        return TextUtils.join("_", splitWords(string)).toLowerCase();
    }

    /**
     * 根据字符类型将字符串分开 split a camelCase string based on character type
     * 
     * @param string
     * @return the split words
     */
    public static String[] splitWords(String string) {
        return splitByCharType(string, true);
    }

    /**
     * regroup all the characters of a string into each group based on
     * {@link java.lang.Character#getType(char)} on the fly.
     * <p>
     * eg. "Xmad2ppl" => "Xmad", "2", "ppl"
     * 
     * @param str
     *            the string to be segmented
     * 
     */
    private static String[] splitByCharType(final String str,
            final boolean splitByChineseAndEnglish) {
        // Null input gives null, and empty input gives an empty array.
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return new String[0];
        }
        final char[] c = str.toCharArray();
        final List<String> list = new ArrayList<String>();
        int tokenStart = 0;
        int currentType = Character.getType(c[tokenStart]);
        for (int pos = tokenStart + 1; pos < c.length; pos++) { // 从下一个字符开始
            final int type = Character.getType(c[pos]);
            if (type == currentType) {
                continue;
            }
            // An uppercase letter followed by a lowercase one starts a new token, so it stays with
            // its word. For example, "ABCDef" gives "ABC" and "Def".
            if (splitByChineseAndEnglish && (type == Character.LOWERCASE_LETTER && currentType == Character.UPPERCASE_LETTER)) {
                final int newTokenStart = pos - 1;
                // A single uppercase letter is already the token start, so nothing is emitted yet.
                if (newTokenStart != tokenStart) {
                    list.add(new String(c, tokenStart, newTokenStart - tokenStart));
                    tokenStart = newTokenStart;
                }
            } else {
                list.add(new String(c, tokenStart, pos - tokenStart));
                tokenStart = pos;
            }
            currentType = type;
        }
        // The last token is always added, so non-empty input yields at least one element.
        list.add(new String(c, tokenStart, c.length - tokenStart));
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * 判断字符串是否为null、"null"或空白
     * @param s
     */
    public static boolean isBlank(String s) {
      // The literal string "null" and whitespace-only strings both count as blank.
      if (s == null || "null".equals(s) || "".equals(s.trim())) {
        return true;
      }

      return false;
    }

    /**
     * Escapes text for an xml element; null is written as "null", as StringBuilder.append writes it.
     */
    public static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
