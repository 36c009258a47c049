package com.draronia.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 方便记录代码执行时间
 */
public class TimingRecorder {
    /**
     * Static and shared by all callers. Marking a name again overwrites its earlier timestamp.
     */
    private static Map<String, Long> timestamps = new HashMap<String, Long>();

    /**
     * 以name为key保存一个时间戳
     * 
     * @param name
     *            时间戳的名称
     */
    public static void mark(String name, long timestamp) {
        timestamps.put(name, timestamp);
    }

    /**
     * 根据时间戳的名称获取时间戳
     * 
     * @param name
     *            时间戳的名称
     * @return 对应name的时间戳
     */
    public static long getTimestamp(String name) {
        // Unboxing throws NullPointerException for a name never marked, so mark must come first.
        return timestamps.get(name);
    }

    /**
     * 获取name对应的时间戳和当前时间之间的差值
     * 
     * @param name
     *            时间戳的名称
     * @return 距离名称为name的时间戳的时间差
     */
    public static long getElapsed(String name) {
        // The result is in milliseconds only if mark was given a System.currentTimeMillis value.
        return System.currentTimeMillis() - getTimestamp(name);
    }
}
