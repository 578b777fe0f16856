/*
 * Supplies the "MILALIA" logger used across this package as an NLog subclass. The constructor
 * registers a LogsCollector under the same tag. getLogger obtains the shared instance through
 * getInstanceForSDK, while createLogger builds a new one.
 */
package cn.milalia.core.biz;

import com.mob.commons.logcollector.LogsCollector;
import com.mob.tools.log.NLog;

public class MilaLiaLog extends NLog {
	
	private MilaLiaLog() {
		setCollector("MILALIA", new LogsCollector() {
			protected int getSDKVersion() {
				return 20001;
			}
			
			protected String getSDKTag() {
				return "MILALIA";
			}
		});
	}
	
	/**
	 * 获取日志实例
	 */
	public static NLog getLogger() {
		return getInstanceForSDK("MILALIA", true);
	}
	
	public static NLog createLogger() {
		return new MilaLiaLog();
	}

	protected String getSDKTag() {
		return "MILALIA";
	}
	
}
