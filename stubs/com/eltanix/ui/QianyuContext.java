// Stands in for the speech-input SDK's context provider: what a request is about, by request id.
package com.eltanix.ui;

public interface QianyuContext {
	Object getQianyuContext(int requestId);
}
