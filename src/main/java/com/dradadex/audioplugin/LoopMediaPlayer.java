/*
 * Wraps one MediaPlayer that is opened and started in the constructor and, through its completion
 * listener, rewinds and starts again at every end, so the sound repeats until StopPlayer stops,
 * releases and drops it.
 */
package com.dradadex.audioplugin;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one raw resource from its start again each time it reaches its end, until StopPlayer.
 */
public class LoopMediaPlayer {

    /**
     * Null when no resource was given, when the player could not be opened, or after StopPlayer;
     * StopPlayer checks it before touching the player.
     */
    private MediaPlayer m_mediaPlayer = null;

    /**
     * Starts playing at once. resId 0 (no raw resource of that name) plays nothing.
     */
    public static LoopMediaPlayer create(Context _context, int _resId) {
        return new LoopMediaPlayer(_context, _resId);
    }

    private LoopMediaPlayer(Context _context, int _resId) {
        if (_resId == 0) {
            Log.d("DRC", "LoopMediaPlayer - no raw resource to play");
            return;
        }
        m_mediaPlayer = MediaPlayer.create(_context, _resId);
        if (m_mediaPlayer == null) {
            Log.d("DRC", "LoopMediaPlayer - could not open resource " + _resId);
            return;
        }
        m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion leaves the player at its end, so seeking back to 0 before start makes
                // each pass begin at the start of the sound.
                mp.seekTo(0);
                mp.start();
            }
        });
        m_mediaPlayer.start();
    }

    /**
     * Stops and releases the player; on a stopped loop it does nothing.
     */
    public void StopPlayer() {
        if (m_mediaPlayer != null) {
            m_mediaPlayer.stop();
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
    }
}
