/*
 * Contract for objects that must be handed a FakeActivity instance.
 */
package cn.milalia.core.gui;

import com.mob.tools.FakeActivity;

public interface FAUser {

	void setActivity(FakeActivity activity);
	
}
