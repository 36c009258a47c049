/*
 * Orders station name strings so that names containing the keyword come first. Two names that both
 * contain it, or both lack it, compare as equal.
 */
package com.draronia.abbus.station;

import java.util.Comparator;

/**
 * 排序算法类
 * 标记关键字排序
 */
class KeywordOrderComparator implements Comparator {

    final StationDistanceItem sorter;
    private final String keyword;

    KeywordOrderComparator(StationDistanceItem sorter, String keyword) {
        this.sorter = sorter;
        this.keyword = keyword;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByKeyword((String) obj1, (String) obj2);
    }

    public int compareByKeyword(String name1, String name2) {
        String k = keyword;
        // 去掉首尾的逗号分隔符
        if (k.contains(",") && k.length() != 1) {
            // Only keywords that contain a comma and are longer than one character get trimmed, so
            // a bare "," stays ",". For example, ",abc," becomes "abc", and "a,b" is left as is.
            if (k.endsWith(",") || k.startsWith(",")) {
                k = k.replaceAll("^,+|,+$", "");
            }
        }

        // With keyword "abc", "abc路" against "xyz" gives -1, the reverse gives 1, and "xyz"
        // against "def" gives 0.
        if (name1.contains(k) && name2.contains(k)) {
            return 0;
        } else if (name1.contains(k) && !name2.contains(k)) {
            return -1;
        } else if (!name1.contains(k) && name2.contains(k)) {
            return 1;
        } else if (!name1.contains(k) && !name2.contains(k)) {
            return 0;
        }
        return 0;
    }

}
