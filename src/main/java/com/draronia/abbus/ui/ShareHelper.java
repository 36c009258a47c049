/*
 * Drives a one-key share sheet: share copies a ShareData object into an OnekeyShare instance and
 * then shows it. For empty fields it substitutes the app-name string, a fixed site address or
 * fixed coordinates. Before showing, share stores the data in the static lastShareData, which
 * ShareContentCallback reads while adjusting parameters per target platform, so the callback
 * depends on share having run first.
 */
package com.draronia.abbus.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.draronia.abbus.bus.AbbusApplication;
import com.draronia.abbus.bus.R;
import com.draronia.common.types.ResultType;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	/**
	 * Chooses per-platform changes by comparing platform names; platforms not listed keep their
	 * parameters unchanged.
	 */
	public static class ShareContentCallback implements ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform, Platform.ShareParams params) {
			if (SinaWeibo.NAME.equals(platform.getName())) {
				platform.SSOSetting(true);
			} else if( "QZone".equals(platform.getName())){
				// QQ空间不做额外处理
			} else if( "TencentWeibo".equals(platform.getName())){
				// Uses the image path from the most recent share call when it is present, and
				// always blanks the image URL.
				if(! TextUtils.isEmpty(lastShareData.imagePath)){
					params.setImagePath(lastShareData.imagePath);
				}
				params.setImageUrl("");
			} else if( "WechatMoments".equals(platform.getName()) ){
				
				// Both WeChat targets send share type 4 with the bundled notification icon as
				// image data; Moments also copies the text into the title.
				params.setShareType(4);
				params.setImageData(BitmapFactory.decodeResource(AbbusApplication.getInstance().getResources(), R.drawable.ic_notification));
				
				params.setTitle(params.getText());
				
			} else if( "Wechat".equals(platform.getName()) ){
				params.setShareType(4);
				params.setImageData(BitmapFactory.decodeResource(AbbusApplication.getInstance().getResources(), R.drawable.ic_notification));
				
			} 
		}
		
	}
	
	
	/** 记录最后一个分享数据 */
	public static ShareData lastShareData = null;

	/**
	 * Text fields default to empty strings, so the isEmpty checks in share fall back to defaults
	 * when these fields are left unset.
	 */
	public static class ShareData implements ResultType {
		/** 通知栏提示icon */
		public int notificationIconResId;
		/** 通知栏提示标题 */
		public String notificationTitle = "";
		/** 地址 */
		public String address = "";
		/** 标题 */
		public String title = "";
		/** 标题的链接 */
		public String titleUrl = "";
		/** 文字描述 */
		public String text = "";
		/** 分享的图片数据 */
		public Bitmap imageData;
		/** 图片路径 */
		public String imagePath = "";
		/** 图片网络路径 */
		public String imageUrl = "";
		/** 链接 */
		public String url = "";
		/** 评论 */
		public String comment = "";
		/** 分享此内容的网站名称 */
		public String site = "";
		/** 分享此内容的网站地址 */
		public String siteUrl = "";
		/** 场景名称 */
		public String venueName = "";
		/** 场景描述 */
		public String venueDescription = "";

		/** 纬度 */
		public float latitude;
		/** 经度 */
		public float longitude;
		/** 静默分享 */
		public boolean silent;
		/** 预先设置好的平台名称 */
		public String platform = "";
		/** 截屏分享的视图 */
		public View viewToShare = null;
		public List<String> hiddenPlatforms  = new ArrayList<String>();
		
		@Override
		public String toString() {
			return "ShareData [mNotificationIconResId=" + notificationIconResId + ", mNotificationTitle=" + notificationTitle + ", mAddress=" + address
					+ ", mTitle=" + title + ", mTitleUrl=" + titleUrl + ", mText=" + text + ", mImageData=" + imageData + ", mImagePath=" + imagePath
					+ ", mImageUrl=" + imageUrl + ", mUrl=" + url + ", mComment=" + comment + ", mSite=" + site + ", mSiteUrl=" + siteUrl
					+ ", mVenueName=" + venueName + ", mVenueDescription=" + venueDescription + ", mLatitude=" + latitude + ", mLongitude=" + longitude
					+ ", mSilent=" + silent + ", mPlatform=" + platform + "]";
		}
		
	}

	public static void share(Activity activity, ShareData shareData) {

		// A null argument returns at once and leaves lastShareData unchanged.
		if (null == shareData) {
			return;
		}
		
		// Must be set before show, since the customize callback reads it during sharing.
		lastShareData = shareData;
		
		OnekeyShare oks = new OnekeyShare();
		// A notification is set only when both a positive icon resource and a non-empty title are
		// given.
		if (shareData.notificationIconResId > 0 && !TextUtils.isEmpty(shareData.notificationTitle)) {
			oks.setNotification(shareData.notificationIconResId, shareData.notificationTitle);
		}
		
		if (!TextUtils.isEmpty(shareData.address)) {
			oks.setAddress(shareData.address);
		}
		
		if (!TextUtils.isEmpty(shareData.title))
			oks.setTitle(shareData.title);
		else
			oks.setTitle(activity.getString(R.string.app_name));
		
		
		// The single url field feeds the title link, the site link and the link, each falling back
		// to the same fixed address when empty.
		if (!TextUtils.isEmpty(shareData.url))
			oks.setTitleUrl(shareData.url);
		else
			oks.setTitleUrl("http://transit.example/");
		
		
		if (!TextUtils.isEmpty(shareData.url))
			oks.setSiteUrl(shareData.url);
		else
			oks.setSiteUrl("http://transit.example/");
		
		if (!TextUtils.isEmpty(shareData.url))
			oks.setUrl(shareData.url);
		else
			oks.setUrl("http://transit.example/");
		
		if (!TextUtils.isEmpty(shareData.text))
			oks.setText(shareData.text);
		else
			oks.setText("这是一条分享信息");
		
		
		// Unlike most text fields, an empty image URL gets no default.
		if (!TextUtils.isEmpty(shareData.imageUrl))
			oks.setImageUrl(shareData.imageUrl);
		
		if (!TextUtils.isEmpty(shareData.comment))
			oks.setComment(shareData.comment);
		else
			oks.setComment(activity.getString(R.string.app_name));
		
		if (!TextUtils.isEmpty(shareData.site))
			oks.setSite(shareData.site);
		else
			oks.setSite(activity.getString(R.string.app_name));
		
		if (!TextUtils.isEmpty(shareData.venueName))
			oks.setVenueName(shareData.venueName);
		else
			oks.setVenueName(activity.getString(R.string.app_name));
		
		if (!TextUtils.isEmpty(shareData.venueDescription))
			oks.setVenueDescription(shareData.venueDescription);
		else
			oks.setVenueDescription(activity.getString(R.string.app_name));
		
		// Only positive values count as set; zero or a negative value falls back to the fixed
		// default coordinate.
		if (shareData.latitude > 0)
			oks.setLatitude(shareData.latitude);
		else 
			/** 默认广州坐标 */
			oks.setLatitude(23.056082f);
		
		if (shareData.longitude > 0)
			oks.setLongitude(shareData.longitude);
		else 
			/** 默认广州坐标 */
			oks.setLongitude(113.385710f);
		
		oks.setSilent(shareData.silent);

		
		if (!TextUtils.isEmpty(shareData.platform))
			oks.setPlatform(shareData.platform);

		
		// The bitmap is passed to setViewToShare, and a view, if given, to getViewToShare.
		if(shareData.imageData!=null){
			oks.setViewToShare(shareData.imageData);
		}
		
		if(shareData.viewToShare!=null){
			oks.getViewToShare(shareData.viewToShare);
		}
		
		// Every listed platform name is hidden from the share sheet.
		for(String platform :shareData.hiddenPlatforms){
			oks.addHiddenPlatform(platform);	
		}
		
		// A fresh callback is attached each time; it holds no state of its own.
		oks.setShareContentCustomizeCallback(new ShareContentCallback());
		oks.show(activity);

	}

}
