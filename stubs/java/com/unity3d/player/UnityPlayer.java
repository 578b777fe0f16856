// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer). The engine is not rebuilt and
// no scene runs: this is a plain FrameLayout that holds the views added to it, keeps the player's
// running state, takes all input, and records every message sent to the engine (sentMessages).
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Each message sent to the engine, as {game object, method, argument}, oldest first. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean activated;

    public UnityPlayer(Context context) {
        super(context);
        activated = true;
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[]{gameObject, method, argument});
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public void removeViewFromPlayer(View view) {
        removeView(view);
    }

    public boolean isActivated() {
        return activated;
    }

    public void pause() {
        activated = false;
    }

    public void resume() {
        activated = true;
    }

    public void quit() {
        activated = false;
        removeAllViews();
    }

    /**
     * Empty here; Unity's player passes low memory to the engine.
     */
    public void lowMemory() {
    }

    /**
     * Ignored here; Unity's player passes the new configuration to the engine.
     */
    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * Ignored too; Unity's player reports focus changes to the engine.
     */
    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
