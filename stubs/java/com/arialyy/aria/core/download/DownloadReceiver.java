// Stand-in for the Aria 3.x download library's DownloadReceiver (com.arialyy.aria.core.download):
// what Aria.download(obj) answers: the downloads of this process, and the registration of obj's
// generated listener proxy (named in com.arialyy.aria.ProxyClassCounter).
package com.arialyy.aria.core.download;

import com.arialyy.aria.ProxyClassCounter;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadReceiver {

    private final Object obj;
    private final AriaManager manager = Aria.get(null);

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(manager, url);
    }

    /**
     * Looks only at tasks the shared manager holds now; Aria reads the entity from its database by
     * url, so a download saved by an earlier run is found there but gives null in this stub.
     */
    public DownloadEntity getDownloadEntity(String url) {
        DownloadTask task = manager.getTask(url);
        return task == null ? null : task.getEntity();
    }

    public DownloadTaskEntity getDownloadTask(String url) {
        DownloadTask task = manager.getTask(url);
        return task == null ? null : new DownloadTaskEntity(task.getEntity());
    }

    public List<DownloadEntity> getAllNotCompletTask() {
        List<DownloadEntity> entities = new ArrayList<>();
        for (DownloadTask task : manager.getTasks()) {
            if (task.getEntity().getState() != AbsNormalEntity.STATE_COMPLETE) {
                entities.add(task.getEntity());
            }
        }
        return entities;
    }

    @SuppressWarnings("unchecked")
    public void register() {
        String name = obj.getClass().getName();
        if (!new ProxyClassCounter().getDownloadCounter().contains(name)) {
            manager.log(name + " has no download listener proxy");
            return;
        }
        try {
            AbsSchedulerListener<DownloadTask, ?> listener = (AbsSchedulerListener<DownloadTask, ?>)
                    Class.forName(name + "$$DownloadListenerProxy").newInstance();
            listener.setListener(obj);
            manager.addListener(obj, listener);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create the download listener proxy of " + name, e);
        }
    }

    public void unRegister() {
        manager.removeListener(obj);
    }
}
