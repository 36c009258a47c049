// Stands in for a vendor SDK's start-up call: there is nothing to start.
package com.vendor.sdk;

import android.content.Context;

public class SdkInitializer {

	public static void initialize(Context context) {
	}
}
