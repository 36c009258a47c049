/*
 * A single-method callback for anything that can reload its content on request.
 */
package com.draronia.abbus.callback;

public interface Refreshable {

    public abstract void refresh();

}
