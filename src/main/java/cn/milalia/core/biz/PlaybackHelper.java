/*
 * Keeps a replaceable static PlaybackHelper that receives callbacks passed to registerCallback.
 * The base doRegister does nothing, so registration only takes effect once a subclass instance is
 * set through setInstance. Also formats seconds as "mm:ss".
 */
package cn.milalia.core.biz;

import android.os.Handler;

public class PlaybackHelper {
    protected static PlaybackHelper instance;
    protected static String name;

    public static void setInstance(PlaybackHelper api) {
        instance = api;
    }

    public static void setName(String shareId) {
        name = shareId;
    }

    public static void registerCallback(Handler.Callback cb) {
        if (instance != null) {
            instance.doRegister(cb);
        }
    }

    protected void doRegister(Handler.Callback cb) {

    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
     */
    public static String formatTime(int seconds) {
        int ss = seconds % 60;
        String sss = ss < 10 ? "0" + ss : String.valueOf(ss);
        int mm = seconds / 60;
        String mms = mm < 10 ? "0" + mm : String.valueOf(mm);
        return mms + ":" + sss;
    }

}
