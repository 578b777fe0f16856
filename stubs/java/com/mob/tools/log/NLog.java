/*
 * Stand-in for the tool library's (com.mob) logger: one logger per SDK tag, writing to
 * android.util.Log.
 */
package com.mob.tools.log;

import android.util.Log;

import com.mob.commons.logcollector.LogsCollector;

import java.util.HashMap;

public class NLog {
	private static final HashMap<String, NLog> loggers = new HashMap<String, NLog>();
	private String tag = "NLog";
	private LogsCollector collector;

	protected NLog() {
	}

	/** Makes this logger the one of the SDK tag, its lines prefixed with the collector's name. */
	public void setCollector(String sdkTag, LogsCollector collector) {
		this.tag = sdkTag;
		this.collector = collector;
		synchronized (loggers) {
			loggers.put(sdkTag, this);
		}
	}

	/** The logger of an SDK tag; a plain one is made for it when none is set and create is true. */
	public static NLog getInstanceForSDK(String sdkTag, boolean create) {
		synchronized (loggers) {
			NLog log = loggers.get(sdkTag);
			if (log == null && create) {
				log = new NLog();
				log.tag = sdkTag;
				loggers.put(sdkTag, log);
			}
			return log;
		}
	}

	private String line(String msg) {
		String prefix = LogsCollector.prefixOf(collector);
		return prefix == null ? String.valueOf(msg) : prefix + ": " + msg;
	}

	public void d(String msg) {
		Log.d(tag, line(msg));
	}

	public void d(Throwable t) {
		Log.d(tag, line(Log.getStackTraceString(t)));
	}

	public void w(Throwable t) {
		Log.w(tag, line(Log.getStackTraceString(t)));
	}
}
