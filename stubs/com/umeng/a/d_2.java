// Stands in for Umeng analytics' agent behind the facade a_2: records nothing.
package com.umeng.a;

import android.content.Context;

class d_2 {

	void a(Context context) {
	}

	void b(Context context) {
	}

	void c(Context context) {
	}

	void a(Context context, String eventId, String label, long value, int count) {
	}
}
