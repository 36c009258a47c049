// Stands in for ShareSDK's PlatformDb: the stand-in account of its platform, id and nickname from the system properties sharesdk.<platform>.id and sharesdk.<platform>.nickname.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platform;

	PlatformDb(String platform) {
		this.platform = platform;
	}

	public String getUserId() {
		return System.getProperty("sharesdk." + platform + ".id", "1");
	}

	String getUserName() {
		return System.getProperty("sharesdk." + platform + ".nickname", platform + "用户");
	}
}
