// Stand-in for the Aria 3.x download library's AbsSchedulerListener
// (com.arialyy.aria.core.scheduler): the base of the generated listener proxies
// (such as ARDownloadingFragment$$DownloadListenerProxy) that AriaManager calls for each task event.
package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public abstract class AbsSchedulerListener<TASK, ENTITY extends AbsNormalEntity> {

    public void onWait(TASK task) {
    }

    public void onTaskPre(TASK task) {
    }

    public void onTaskStart(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onNoSupportBreakPoint(TASK task) {
    }

    public void setListener(Object obj) {
    }
}
