/*
 * Named stop result with an index and a count, where two items are equal when their names match.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class StopItem implements ResultType {
    public String name;
    /**
     * The constructor always overwrites this noIndex default with its argument.
     */
    public int index = noIndex;
    public int count = 0;
    
    public static int noIndex = -1;

    public StopItem(String name, int index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StopItem) {
            if (((StopItem)o).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hash-based collections consistent with the name-only equals.
        return 0;
    }
}
