/*
 * Result pairing a name with an integer count.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class KeyedCount implements ResultType {
    public String name;
    /**
     * 次数
     */
    public int count;
}
