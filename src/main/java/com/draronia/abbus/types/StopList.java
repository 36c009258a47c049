/*
 * Result holding BusRecord entries in insertion order, read back by position.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;
import java.util.ArrayList;
import java.util.List;

public class StopList implements ResultType {
    List<BusRecord> items = new ArrayList<BusRecord>();
    
    public BusRecord getItem(int index) {
        // An out-of-range index returns null instead of throwing, so with 3 items, index 3 or -1
        // gives null.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
    
    public void addItem(BusRecord item) {
        items.add(item);
    }
    
    public int getSize() {
        return items.size();
    }
}
