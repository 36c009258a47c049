// Stands in for an obfuscated third-party hook called at boot: does nothing.
package fwuc.wsng.lmm;

import android.content.Context;

public class pdl {

	public static void u(Context context) {
	}
}
