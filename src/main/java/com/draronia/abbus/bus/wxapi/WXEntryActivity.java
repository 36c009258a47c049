/*
 * An activity the WeChat client calls back into through the ShareSDK handler base class. It reacts
 * to two request types: it relaunches this app, or it shows the extension info of a
 * WXAppExtendObject as a toast.
 */
package com.draronia.abbus.bus.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message，此处打开本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg)
	{
		// Uses the package manager's launch intent for this app's own package, the same entry
		// point a launcher tap starts.
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}
	
	/**
	 * 处理微信向第三方应用发起的消息，
	 * 若为WXAppExtendObject则以Toast显示其extInfo
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg)
	{
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject))
		{
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		} 
	}
}
