/*
 * Sets up one Robolectric world per test and exposes the application, service, controller and
 * activity as public fields. The media info and the bindService route are registered before
 * setup() runs MainActivity's lifecycle, so the binding the activity makes while starting resolves
 * to the service created here.
 */
package com.dradadex.audioplugin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Does Android's part under Robolectric: the placeholder sound as the device's media file, the
 * binder of a real AudioService handed to bindService, and MainActivity launched with the screen on.
 */
public class AndroidHost {

    /**
     * Length in milliseconds that the placeholder sound reports; tests idle for fractions and
     * multiples of it to run past a completion.
     */
    public static final int SOUND_MS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    public final AudioService service = Robolectric.buildService(AudioService.class).create().get();
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public AndroidHost() {
        // ShadowMediaPlayer plays only data sources that have media info, keyed here by the
        // android.resource URI of the placeholder's resource id.
        int resId = app.getResources().getIdentifier("placeholder", "raw", app.getPackageName());
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + resId),
                new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling delivers this broadcast, so every test begins in the screen-on state and
        // screenOff later gives the opposite.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(getMainLooper()).idle();
    }
}
