/*
 * Base type for presenters hosted by SecureScreenActivity; it adds nothing to ActivityDelegate.
 */
package cn.milalia.gui.activities;

import cn.milalia.core.gui.ActivityDelegate;

public abstract class SecureScreenPresenter extends
		ActivityDelegate<SecureScreenActivity> {

}
