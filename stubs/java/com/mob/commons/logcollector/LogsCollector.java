/*
 * Stand-in for the tool library's (com.mob) log collector: an SDK names its tag and version,
 * which NLog puts before each line it writes.
 */
package com.mob.commons.logcollector;

public abstract class LogsCollector {
	protected abstract int getSDKVersion();

	protected abstract String getSDKTag();

	String prefix() {
		return getSDKTag() + " " + getSDKVersion();
	}

	public static String prefixOf(LogsCollector collector) {
		return collector == null ? null : collector.prefix();
	}
}
