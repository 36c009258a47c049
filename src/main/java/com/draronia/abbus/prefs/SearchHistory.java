package com.draronia.abbus.prefs;

/**
 * The application builds one at start; searches are kept in HistoryStore, so it holds nothing.
 */
public class SearchHistory {
}
