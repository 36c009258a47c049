package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

/**
 * Carries one public text string as a ResultType.
 */
public class TextHolder implements ResultType {
    
    public String text;

}
