// Stand-in for the Aria 3.x download library's entry point (com.arialyy.aria.core.Aria), whose
// published versions no longer have the API the app calls. Downloads are real: AriaManager runs
// each one over HTTP through OkHttp and reports to the registered listeners.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    /**
     * Ignores context, which Aria's own get uses to set up the manager.
     */
    public static AriaManager get(Context context) {
        return AriaManager.getInstance();
    }

    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
