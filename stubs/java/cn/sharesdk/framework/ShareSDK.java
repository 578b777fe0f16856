package cn.sharesdk.framework;

/**
 * Stand-in for the share service the recording SDK reaches by class name (the service itself
 * can't be had). It offers one platform, "Android", which hands the shared text to other apps
 * through the system share sheet.
 */
public class ShareSDK {
	private static final Platform[] PLATFORMS = { new Platform("Android") };

	public static Platform[] getPlatformList() {
		return PLATFORMS;
	}

	/** The platform's index in the list, -1 for a name not offered */
	public static int platformNameToId(String name) {
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (PLATFORMS[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
