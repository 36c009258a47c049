/*
 * Result entry with a long time, a title and a tag, all public.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class RecordItem implements ResultType {
    public long   time;
    public String title;
    public String tag;
}
