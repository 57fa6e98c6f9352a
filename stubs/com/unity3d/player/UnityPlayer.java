// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player), which cannot be had here.
// UnitySendMessage writes one log line, tag "UnityPlayer", naming what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + ", " + method + ", " + message);
    }
}
