/*
 * Result record with a key, name, address, a status starting at 0 and a long time value.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class BusRecord implements ResultType {
    public String key;
    public String name;
    public String address;
    public int    status = 0; 
    public long   time;      
}
