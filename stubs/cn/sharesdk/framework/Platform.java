// Stands in for a ShareSDK platform: sign-in and profile complete with the stand-in account of the platform, and a share completes posting nothing.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.HashMap;

public class Platform {
	static final int ACTION_AUTHORIZING = 1;
	static final int ACTION_USER_INFOR = 8;
	static final int ACTION_SHARE = 9;

	public static class ShareParams {
		String text;
		String title;
		String address;
		String imagePath;
		String imageUrl;
		Bitmap imageData;
		int shareType;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Completes at once with an empty result. ShareSDK instead runs the platform's sign-in and
	 * reports to the listener afterwards.
	 */
	public void authorize() {
		complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/** The profile under the platform's own key for the nickname. */
	public void showUser(String account) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put(SinaWeibo.NAME.equals(name) ? "screen_name" : "nickname", db.getUserName());
		complete(ACTION_USER_INFOR, res);
	}

	/**
	 * Posts nothing and reports success, where ShareSDK sends the post to the platform.
	 */
	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(int action, HashMap<String, Object> res) {
		if (listener != null) {
			listener.onComplete(this, action, res);
		}
	}
}
