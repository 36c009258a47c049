// Stands in for a ShareSDK platform: no client or service is reachable, so sign-in, profile and share report an error to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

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
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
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

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new Throwable(name + " is not available"));
		}
	}
}
