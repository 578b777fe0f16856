/*
 * Subclasses UnityPlayer with a single constructor that passes the given ContextWrapper straight
 * to the UnityPlayer constructor.
 */
package com.evrenor.mistudy.view.ar.unity;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class CustomUnityPlayer extends UnityPlayer {
    public CustomUnityPlayer(ContextWrapper ctx) {
        super(ctx);
    }
}
