/*
 * One-method hook that starts a push client; PushManager.start calls it.
 */
package com.draronia.abbus.push;

public interface PushInitializer {
    void initialize();
}
