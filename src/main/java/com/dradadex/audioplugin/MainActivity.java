/*
 * Binds a Unity player activity to AudioService and passes its public playAudio and stopAudio
 * calls on to that service. onResume binds whenever no service reference is held. The reference
 * arrives later in onServiceConnected, so until then the forwarding methods do nothing. A screen
 * on/off receiver is registered in onCreate and unregistered in onDestroy. In onStop the static
 * ScreenReceiver.wasScreenOn flag decides the outcome: when it is true the binding is kept, and
 * otherwise audio is stopped and the service unbound. onDestroy also stops audio and unbinds.
 */
package com.dradadex.audioplugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{

    /**
     * Non-null only from onServiceConnected until a disconnect or unbindAudioService; the
     * lifecycle methods use it as the test for a live connection.
     */
    private AudioService m_audioService;
    /**
     * Holds the result of bindService so doUnbindService calls unbindService only for a connection
     * that was really registered; unbinding an unregistered connection throws
     * IllegalArgumentException.
     */
    private boolean m_isBound;
    private BroadcastReceiver m_screenOnOffReceiver;
    private ServiceConnection m_connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast holds because AudioService.onBind returns its LocalBinder and the service
            // runs in this process.
            m_audioService = ((AudioService.LocalBinder)service).getService();
            Log.d("DRC","Activity - service connected");


        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            m_audioService = null;
            Log.d("DRC","Activity - service connection crashed");

        }
    };

    void doBindService() {

        Log.d("DRC","Activity doBindService called");

        // Establish a connection with the service, using its explicit class.
        m_isBound = bindService(new Intent(this,
                AudioService.class), m_connection, Context.BIND_AUTO_CREATE);
        Log.d("DRC","Activity Bind success = " + m_isBound);
    }

    void doUnbindService() {

        Log.d("DRC","Activity doUnbindServiced called");

        if (m_isBound) {
            // Detach our existing connection.
            unbindService(m_connection);
            m_isBound = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {


        Log.d("DRC","Activity onCreated called");

        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver is registered in code rather than in the manifest.
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        m_screenOnOffReceiver = new ScreenReceiver();
        registerReceiver(m_screenOnOffReceiver, theFilter);


        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {


        Log.d("DRC","Activity onBackPressed");

        super.onBackPressed();

    }

    @Override
    protected void onResume()
    {


        Log.d("DRC","Activity onResume");

        // After onStop has unbound through unbindAudioService the reference is null, so coming
        // back rebinds; a binding kept across a screen-off is not bound twice.
        if (m_audioService == null) {

            doBindService();
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {


        Log.d("DRC","Activity onPause");

        super.onPause();
    }

    @Override
    protected void onStop()
    {

        Log.d("DRC", "Activity onStop");

        if (ScreenReceiver.wasScreenOn) {
            // this is the case when onStop() is called by the system due to a screen state change
            Log.d("DRC", "Activity Screen turned off");

        } else {
            // this is when onStop() is called due to a press of the HOME button
            Log.d("DRC", "Activity must be the home button pressed");



            if (m_audioService != null) {
                m_audioService.stopAudio();
            }
            // Unbinds only when a service reference is held, and clears both the reference and
            // m_isBound so the doUnbindService call in onDestroy does nothing.
            unbindAudioService();

        }
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {


        Log.d("DRC","Activity onDestroy");

        // Unbinding does not call stopAudio; the service runs it only in its own onDestroy, so
        // playback is stopped here explicitly.
        if (m_audioService != null) {
            m_audioService.stopAudio();
        }

        doUnbindService();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(m_screenOnOffReceiver);

        super.onDestroy();
    }

    private void unbindAudioService() {

        Log.d("DRC","Activity unbindAudioService");

        if (m_audioService != null) {
            unbindService(m_connection);
            // A null reference is what makes the next onResume bind again.
            m_audioService = null;
            m_isBound = false;
        }
    }

    public void loadAudioFile(String _filename)
    {
        Log.d("DRC","Activity load audio " + _filename);
    }

    public void playAudio(String _filename)
    {
        Log.d("DRC","Activity play audio : " + _filename);
        // Before the connection arrives m_audioService is null and nothing plays.
        if (m_audioService != null) {
            m_audioService.playAudio(_filename);
        }

    }

    public void stopAudio()
    {
        Log.d("DRC","Activity stop audio");
        if (m_audioService != null) {
            m_audioService.stopAudio();
        }
    }



}
