/*
 * Plays a raw app resource chosen by name as a bound Android service. playAudio runs stopAudio,
 * then initAudio turns the name into a raw resource id and hands it to LoopMediaPlayer.create.
 * Clients get the service object through LocalBinder.getService after binding. stopAudio stops the
 * current loop player and releases the MediaPlayer field if one is set. onDestroy runs stopAudio,
 * so playback is stopped when the service is torn down.
 */
package com.dradadex.audioplugin;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private NotificationManager m_noteMan;
    private MediaPlayer m_mediaPlayer = null;
    private LoopMediaPlayer m_loopPlayer = null;

    /**
     * onBind returns this binder, and getService hands back the service object itself, so the cast
     * a client makes only works inside the same process.
     */
    public class LocalBinder extends Binder {
        AudioService getService() {
            return AudioService.this;
        }
    }
    public void initAudio(String _filename) {
        Log.d("DRC","Service - initAudio");
        // getIdentifier returns 0 when no raw resource has this name; the name is given without a
        // file extension, e.g. "theme" for res/raw/theme.
        int resid = getResources().getIdentifier(_filename, "raw", getPackageName());

        m_loopPlayer = LoopMediaPlayer.create(this, resid);

    }

    public void listDirectory(String _dir) {
        String[] results = null;
        try {
            results = getResources().getAssets().list(_dir);
            Log.d("DRC", "******* Results coming up for '" + _dir + "'");
            for (int i = 0; i < results.length; i++) {
                Log.d("DRC", "Results - '" + results[i] + "'");
            }
            Log.d("DRC", "**** Results done for '" + _dir + "'");

        }
        catch (IOException e) {
            Log.d("DRC", "error : " + e.toString());
        }
    }

    public void playAudio(String _filename) {
        Log.d("DRC","Service - playAudio called : " + _filename);
        // Stopping first keeps the previous loop player from playing on after initAudio replaces
        // m_loopPlayer.
        stopAudio();
        initAudio(_filename);
    }

    public void stopAudio() {
        Log.d("DRC","Service - stopAudio called");

        if (m_loopPlayer != null) {
            m_loopPlayer.StopPlayer();
        }

        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
        }
        // Clearing the field makes a second stopAudio call skip release instead of releasing the
        // same player again.
        m_mediaPlayer = null;
    }

    public void onCreate() {

        m_noteMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DRC", "Service - Received start id : " + startId + ", " + intent);
        // START_STICKY asks the system to recreate a started service after it is killed.
        return START_STICKY;
    }

    public void onPrepared(MediaPlayer player) {
        Log.d("DRC","Service - onPrepared called");

        player.start();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("DRC","Service - onError");

        m_mediaPlayer.reset();
        return true;
    }

    public void onDestroy() {
        Log.d("DRC","Service - onDestroy");
        stopAudio();
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d("DRC","Service binder = " + m_binder);

        return m_binder;
    }

    /**
     * Instance fields are initialised before any method can run, so onBind returns this binder
     * even though the field is declared last.
     */
    private final IBinder m_binder = new LocalBinder();
}
