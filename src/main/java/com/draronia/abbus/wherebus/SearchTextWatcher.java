/*
 * Filters the real-time line list as the user types. Each change reloads the lines from the
 * database, which returns the history count, then splits matches into history rows (kept in stored
 * order) and index rows (scored and sorted by LineSorter). The adapter receives history matches
 * first. An empty query restores the full list with history deletion enabled.
 */
package com.draronia.abbus.wherebus;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

class SearchTextWatcher implements TextWatcher {
    final WhereBusTab tab;
    
    SearchTextWatcher(WhereBusTab tab) {
        this.tab = tab;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs before the filters because both read tab.displayLines and depend on this returned
        // boundary.
        int historyCount = tab.loadLinesFromDb();
        
        if (!TextUtils.isEmpty(s.toString())) {
            ArrayList<LineListAdapter.LineItem> historyMatch = filterBeforeIndex(s, historyCount);
            ArrayList<LineListAdapter.LineItem> indexMatch = filterFromIndex(s, historyCount);
            LineSorter lineSorter = new LineSorter();
            // Only index matches are reordered; history matches keep their original order above
            // them.
            lineSorter.sortByMatch(indexMatch, s.toString());
            
            ArrayList<LineListAdapter.LineItem> allMatch = 
                new ArrayList<LineListAdapter.LineItem>();
            allMatch.addAll(historyMatch);
            allMatch.addAll(indexMatch);

            tab.headerTipLayout.setVisibility(View.GONE);
            // The history boundary becomes the number of matching history rows, so the icons line
            // up. Passing false hides delete icons while a query is active.
            tab.lineAdapter.updateItems(allMatch, historyMatch.size(), false);
            tab.lineAdapter.notifyDataSetChanged();
        } else {
            tab.headerTipLayout.setVisibility(View.VISIBLE);
            // The full list is shown with editable true, so history rows show delete icons again.
            tab.lineAdapter.updateItems(tab.displayLines,
                    historyCount, true);
            tab.lineAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Collects rows from the boundary to the end whose name contains the query as a plain
     * substring, case-sensitive.
     */
    private ArrayList<LineListAdapter.LineItem> filterFromIndex(Editable s, int index) {
        ArrayList<LineListAdapter.LineItem> results = new ArrayList<LineListAdapter.LineItem>();
        
        for (int i = index; i < tab.displayLines.size(); i++) {
            if (tab.displayLines.get(i).getLineName().contains(s.toString())) {
                results.add(tab.displayLines.get(i));
            }
        }
        
        return results;
    }
    
    /**
     * Collects rows before the boundary whose name contains the query. The boundary must not
     * exceed the size of displayLines.
     */
    private ArrayList<LineListAdapter.LineItem> filterBeforeIndex(Editable s, int index) {
        ArrayList<LineListAdapter.LineItem> results = new ArrayList<LineListAdapter.LineItem>();
        
        for (int i = 0; i < index; i++) {
            if (tab.displayLines.get(i).getLineName().contains(s.toString())) {
                results.add(tab.displayLines.get(i));
            }
        }
        
        return results;
    }
}
