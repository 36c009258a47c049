// Stands in for ShareSDK's WeChat callback activity: hands the request WeChat starts it with to the handler methods, then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	/** Extra "request": "get" asks the app for a message, "show" shows one of the app's (its text in "ext_info"). */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXMediaMessage msg = new WXMediaMessage();
		String extInfo = getIntent().getStringExtra("ext_info");
		if (extInfo != null) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = extInfo;
			msg.mediaObject = obj;
		}
		String request = getIntent().getStringExtra("request");
		if ("get".equals(request)) {
			onGetMessageFromWXReq(msg);
		} else if ("show".equals(request)) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
