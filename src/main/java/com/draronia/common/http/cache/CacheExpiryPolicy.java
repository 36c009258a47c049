/*
 * Judges whether a cached entry's millisecond timestamp is still valid; three shared instances
 * cover the block, short-term and long-term rules.
 */
package com.draronia.common.http.cache;

public interface CacheExpiryPolicy {

    public static final CacheExpiryPolicy BLOCK_POLICY = new BlockExpiryPolicy();
    public static final CacheExpiryPolicy SHORT_TERM_POLICY = new ShortTermExpiryPolicy();
    public static final CacheExpiryPolicy LONG_TERM_POLICY = new LongTermExpiryPolicy();

    public boolean isValid(long timeValue);
}
