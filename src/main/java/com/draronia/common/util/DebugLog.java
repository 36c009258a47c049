/*
 * Provides a print method whose empty body discards every message passed to it.
 */
package com.draronia.common.util;

public class DebugLog {
	public static void print(String string) {
	}
}
