/*
 * Shows toast messages on the main thread from any caller and keeps at most one on screen. Every
 * overload ends in one of two three-argument methods, which post to a main-looper Handler. On the
 * main thread, under synObj, they cancel the previous shared toast and show the new one. The
 * overloads without a context use the context given to init and do nothing until init has been
 * called.
 */
package com.evrenor.mistudy.controller.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Set only by init. While it is null, the overloads that use it return at once without showing
     * anything.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Bound to the main looper, so the toast is created and shown on the UI thread whichever
     * thread called showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * showMessage
     *
     * @param msg
     */
    public static void showMessage(final int msg) {
        // msg is a string resource id here, resolved by Toast.makeText(Context, int, int).
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * showMessage
     *
     * @param msg
     */
    public static void showMessage(final String msg) {
        showMessage(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示消息
     *
     * @param act
     * @param msg
     */
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示消息
     *
     * @param act
     * @param msg
     */
    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示消息
     *
     * @param act
     * @param msg
     * @param len
     */
    public static void showMessage(final Context act, final String msg, final int len) {
        // A null context makes the call a silent no-op.
        if (act == null) {
            return;
        }
        // The toast is shown later, on the main thread, after a short-lived thread posts it. Calls
        // from different threads appear in the order their posts reach the handler.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                // The toast still on screen is cancelled, so rapid calls replace
                                // each other instead of queueing.
                                toast.cancel();
                                toast = Toast.makeText(act, msg, len);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 显示消息
     *
     * @param act
     * @param msg
     * @param len
     */
    public static void showMessage(final Context act, final int msg, final int len) {
        // Same flow as the String version, but msg is a string resource id.
        if (act == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.cancel();
                                toast = Toast.makeText(act, msg, len);
                            } else {
                                toast = Toast.makeText(act, msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

}
