/* Stand-in for the tool library's (com.mob) handler thread: a plain HandlerThread with a name of its own. */
package com.mob.tools;

import android.os.HandlerThread;

public class MobHandlerThread extends HandlerThread {
	public MobHandlerThread() {
		super("MobHandlerThread");
	}
}
