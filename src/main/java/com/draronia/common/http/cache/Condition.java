/*
 * Declares one yes-or-no check that callers can query through isSatisfied.
 */
package com.draronia.common.http.cache;

public interface Condition {

    public boolean isSatisfied();
}
