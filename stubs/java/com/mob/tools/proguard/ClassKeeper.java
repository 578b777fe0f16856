/* Stand-in for the tool library's (com.mob) marker of classes kept whole by code shrinkers. */
package com.mob.tools.proguard;

public interface ClassKeeper {
}
