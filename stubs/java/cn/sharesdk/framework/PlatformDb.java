package cn.sharesdk.framework;

/** Stand-in (see ShareSDK): the system share sheet signs no user in, so there is no user id. */
public class PlatformDb {

	/**
	 * Always null here, where ShareSDK's gives the id of the authorized user.
	 */
	public String getUserId() {
		return null;
	}
}
