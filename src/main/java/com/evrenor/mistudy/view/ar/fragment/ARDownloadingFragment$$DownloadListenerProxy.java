/*
 * Forwards each Aria scheduler callback for a DownloadTask to the same-named method of the
 * ARDownloadingFragment given to setListener. Every callback applies one rule, keyed by its own
 * name in keyMapping. If there is no entry, every task is forwarded. If there is an entry, only
 * tasks whose key is in that set are forwarded and the rest are dropped. setListener has to run
 * before any callback, because the fragment field starts out null.
 */
package com.evrenor.mistudy.view.ar.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ARDownloadingFragment$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * Maps a callback name such as "onTaskRunning" to the task keys that callback is limited to. A
   * present but empty set blocks that callback for every task.
   */
  private Map<String,Set<String>> keyMapping = new HashMap<>();

  /**
   * Null until setListener; a callback arriving earlier would throw NullPointerException.
   */
  private ARDownloadingFragment fragment;

  @Override
  public void onTaskCancel(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskCancel");
    // Example: with "onTaskCancel" mapped to {"a"}, a task with key "a" reaches
    // fragment.onTaskCancel and a task with key "b" stops at the return. With no entry, both tasks
    // go through.
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskCancel(task);
      }
      // This return makes the filter exclusive. Without it, a task that was filtered out would
      // fall through to the unconditional call below.
      return;
    }
    fragment.onTaskCancel(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    // Same name-keyed filter as onTaskCancel, looked up under "onTaskRunning".
    Set<String> keySet = keyMapping.get("onTaskRunning");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskRunning(task);
      }
      return;
    }
    fragment.onTaskRunning(task);
  }

  @Override
  public void onWait(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onWait");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onWait(task);
      }
      return;
    }
    fragment.onWait(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    // The filter is checked per callback name, so a task can be forwarded for one event and
    // dropped for another.
    Set<String> keySet = keyMapping.get("onTaskComplete");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskComplete(task);
      }
      return;
    }
    fragment.onTaskComplete(task);
  }

  @Override
  public void onNoSupportBreakPoint(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onNoSupportBreakPoint");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onNoSupportBreakPoint(task);
      }
      return;
    }
    fragment.onNoSupportBreakPoint(task);
  }

  @Override
  public void onTaskPre(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskPre");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskPre(task);
      }
      return;
    }
    fragment.onTaskPre(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskResume");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskResume(task);
      }
      return;
    }
    fragment.onTaskResume(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskStart");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskStart(task);
      }
      return;
    }
    fragment.onTaskStart(task);
  }

  @Override
  public void onTaskFail(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskFail");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskFail(task);
      }
      return;
    }
    fragment.onTaskFail(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    Set<String> keySet = keyMapping.get("onTaskStop");
    if (null != keySet) {
      if (keySet.contains(task.getKey())) {
        fragment.onTaskStop(task);
      }
      return;
    }
    fragment.onTaskStop(task);
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException for anything other than an ARDownloadingFragment, and
    // each call replaces the previous fragment.
    this.fragment = (ARDownloadingFragment)obj;
  }
}
