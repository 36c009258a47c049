package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

/**
 * Pairs a key string with a value string as a ResultType. Both start null and are set and read
 * only through plain accessors.
 */
public class NameValue implements ResultType {
    
    private String key;
    
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        return this.value;
    }
}
