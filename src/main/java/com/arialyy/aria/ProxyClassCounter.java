/*
 * Stores sets of class names under category keys and returns each set through a getter. The
 * constructor fills only the "download" key, so the upload, group and group-sub getters return
 * null unless entries are added under those keys.
 */
package com.arialyy.aria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 管理所有要统计数量的类，请自行添加
 */

public final class ProxyClassCounter {
    private Map<String, Set<String>> typeMapping = new HashMap<>();

    public ProxyClassCounter() {

        Set<String> download = new HashSet<>();
        download.add("com.evrenor.mistudy.view.ar.fragment.ARDownloadingFragment");
        typeMapping.put("download", download);
    }

    public final Set<String> getDownloadCounter(){
        // Returns the set stored in the map itself, so callers that add to it change what later
        // calls see.
        return typeMapping.get("download");
    }

    public final Set<String> getUploadCounter(){
        return typeMapping.get("upload");
    }

    public final Set<String> getDownloadGroupCounter(){
        return typeMapping.get("downloadGroup");
    }

    public final Set<String> getDownloadGroupSubCounter(){
        return typeMapping.get("downloadGroupSub");
    }
}
