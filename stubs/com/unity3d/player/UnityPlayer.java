// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (not rebuilt here):
// UnitySendMessage logs what it would deliver to the GameObject's method.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Nothing reaches a GameObject here, unlike Unity.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
