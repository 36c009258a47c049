/*
 * Orders search results by how well each line matches the query. It first writes a score into
 * every item, then sorts by score, highest first, and breaks ties by display name. sortByMatch
 * must be used instead of sorting directly, because the comparator reads scores that only
 * computeMatchFlags sets.
 */
package com.draronia.abbus.wherebus;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineSorter {
    private class LineComparator implements Comparator {
        
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((LineListAdapter.LineItem)lhs, (LineListAdapter.LineItem)rhs);
        }

        public int compareItems(LineListAdapter.LineItem a, LineListAdapter.LineItem b) {
            // Returns a descending order by score. Scores are at most 7, so the subtraction cannot
            // overflow.
            if (a.matchScore != b.matchScore)
                return b.matchScore - a.matchScore;
            // Equal scores fall back to ascending display-name order.
            return a.busLine.getDisplayName().compareTo(b.busLine.getDisplayName());
        }
        
    }
    
    public void sortByMatch(List<LineListAdapter.LineItem> dataSet, String query) {
        computeMatchFlags(dataSet, query);
        Collections.sort(dataSet, new LineComparator());
    }

    /**
     * 对于每一个条目，计算它们对当前查询的匹配程度，一个Byte值，按位表示匹配程度，
     * 值越大排得越靠前。
     * @param dataSet
     * @param query
     */
    private void computeMatchFlags(List<LineListAdapter.LineItem> dataSet, String query) {
        // If the query holds no number this is empty, and startsWith("") then gives bit 2 to every
        // item that has a first word.
        String queryStart = LineListAdapter.LineItem.extractFirstWord(query);
        for (LineListAdapter.LineItem item : dataSet) {
            // Reset each time, because the score left from an earlier query would otherwise leak
            // into this one.
            item.matchScore = 0;
            
            //线路编号与查询中的编号相同
            if (!TextUtils.isEmpty(item.getFirstWord()) &&
                    item.getFirstWord().equals(queryStart))
                item.matchScore |= 4;
            
            //线路编号以查询中的编号开头
            if (!TextUtils.isEmpty(item.getFirstWord()) &&
                    item.getFirstWord().startsWith(queryStart))
                item.matchScore |= 2;
            
            //线路名以查询开头
            if (item.getLineName().startsWith(query))
                item.matchScore |= 1;
        }
    }
}
