/* Stand-in for the tool library's (com.mob) marker of classes whose public members are kept by shrinkers. */
package com.mob.tools.proguard;

public interface PublicMemberKeeper {
}
