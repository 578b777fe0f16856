/*
 * Runs execute on a new named thread for each start call, and sends any Throwable to onError,
 * which logs it unless a subclass overrides it.
 */
package cn.milalia.uploader.biz;

import cn.milalia.core.biz.MilaLiaLog;

/** 在后台线程执行的业务任务，出错时交给onError */
public abstract class BizTask {
	private final String name;

	public BizTask(String name) {
		this.name = name;
	}

	protected abstract void execute();

	protected void onError(Throwable t) {
		MilaLiaLog.getLogger().w(t);
	}

	public void start() {
		// Every start makes its own thread; the name only labels it.
		new Thread("BizTask-" + name) {
			@Override
			public void run() {
				try {
					execute();
				} catch (Throwable t) {
					onError(t);
				}
			}
		}.start();
	}
}
