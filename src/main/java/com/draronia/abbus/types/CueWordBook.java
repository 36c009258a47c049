/*
 * Result object that collects CueWordLine entries in insertion order and, as a cache Condition,
 * always reports itself satisfied.
 */
package com.draronia.abbus.types;

import com.draronia.common.http.cache.Condition;
import com.draronia.common.types.ResultType;
import java.util.ArrayList;

public class CueWordBook implements Condition, ResultType {
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<CueWordLine> lines = new ArrayList<CueWordLine>();
    
    @Override
    public boolean isSatisfied() {
        return true;
    }
    
    public void addLine(CueWordLine line) {
        lines.add(line);
    }
    
    /**
     * Returns the live list, so changes made by the caller show up in this book.
     */
    public ArrayList<CueWordLine> getLines() {
        return lines;
    }
}
