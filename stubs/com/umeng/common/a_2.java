// Stands in for Umeng's debug log: a switch and a log call that prints nothing.
package com.umeng.common;

public class a_2 {
	public static boolean a;

	public static void a(String tag, String message) {
	}
}
