/*
 * Counts a timestamp as valid until SHORT_TERM_EXPIRY milliseconds have passed since it; a
 * timestamp in the future also counts as valid.
 */
package com.draronia.common.http.cache;

import java.util.Date;

class ShortTermExpiryPolicy implements CacheExpiryPolicy {

    private static final long SHORT_TERM_EXPIRY = 436800000L;

    @Override
    public boolean isValid(long timeValue) {
        long now = new Date().getTime();
        if (now - timeValue < SHORT_TERM_EXPIRY) {
            return true;
        }
        return false;
    }

}
