// Stands in for Umeng analytics' settings: the session length set through the facade a_2.
package com.umeng.a;

class e {
	static long a;
}
