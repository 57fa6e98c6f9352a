// Stand-in for the Unity engine's host activity (com.unity3d.player), which cannot be had here:
// a plain Activity, so that MainActivity runs under Android (Robolectric) without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
