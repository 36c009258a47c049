/*
 * Accepts a timestamp only while it lies in the epoch-aligned, fixed-length block that holds the
 * current time.
 */
package com.draronia.common.http.cache;

import java.util.Date;

/**
 * 仅当时间落在当前固定长度的时间段内时有效
 * 
 */
class BlockExpiryPolicy implements CacheExpiryPolicy {

    private static final long BLOCK_EXPIRY = 62400000L;

    @Override
    public boolean isValid(long timeValue) {
        long now = new Date().getTime();
        // E.g. now 100000000 gives block 62400000 and next 124800000.
        long block = now - now % BLOCK_EXPIRY;
        long next = block + BLOCK_EXPIRY;
        if (timeValue < next && timeValue >= block) {
            return true;
        }
        return false;
    }
}
