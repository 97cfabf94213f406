/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which is not rebuilt here: it keeps
 * the current activity and logs each message sent to the game under the tag "Unity", so that a run
 * shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Unlike Unity, nothing reaches a game object here.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
