/*
 * Declares an empty public class with no fields or methods.
 */
package com.draronia.abbus.history;

public class DatabaseStub {
}
