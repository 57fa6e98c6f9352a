/*
 * Keeps the last screen broadcast in a static flag that other code reads: ACTION_SCREEN_OFF sets
 * it true, ACTION_SCREEN_ON sets it false, and any other action leaves it unchanged.
 */
package com.dradadex.audioplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells MainActivity.onStop whether it follows the screen going off (true) or Home (false).
 */
public class ScreenReceiver extends BroadcastReceiver {

    public static boolean wasScreenOn = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            wasScreenOn = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            wasScreenOn = false;
        }
    }
}
