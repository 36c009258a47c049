/*
 * Counts a timestamp as valid until LONG_TERM_EXPIRY milliseconds have passed since it; a
 * timestamp in the future also counts as valid.
 */
package com.draronia.common.http.cache;

import java.util.Date;

class LongTermExpiryPolicy implements CacheExpiryPolicy {

    private static final long LONG_TERM_EXPIRY = 1872000000L;

    @Override
    public boolean isValid(long timeValue) {
        long now = new Date().getTime();
        if (now - timeValue < LONG_TERM_EXPIRY) {
            return true;
        }
        return false;
    }

}
