// Stand-in for the Aria 3.x download library's DownloadTaskEntity (com.arialyy.aria.core.download):
// the task side of a download, answering with its entity's state.
package com.arialyy.aria.core.download;

public class DownloadTaskEntity {

    private final DownloadEntity entity;

    DownloadTaskEntity(DownloadEntity entity) {
        this.entity = entity;
    }

    public int getState() {
        return entity.getState();
    }
}
