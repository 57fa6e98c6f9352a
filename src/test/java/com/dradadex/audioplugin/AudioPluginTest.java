/*
 * Drives MainActivity and AudioService through AndroidHost and checks playback by reading the
 * private fields m_loopPlayer and m_mediaPlayer with ReflectionHelpers, along with the shadow
 * player's state. The lifecycle comes from the ActivityController and screen-off from a real
 * broadcast, so each test shows how playback and the binding react to Home, screen off and
 * destroy.
 */
package com.dradadex.audioplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dradadex.Logs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPluginTest {

    private Application app;
    private AudioService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        AndroidHost host = new AndroidHost();
        app = host.app;
        service = host.service;
        controller = host.controller;
        activity = host.activity;
    }

    /**
     * Null either when the service holds no loop or when its loop holds no player.
     */
    private MediaPlayer player() {
        Object loop = ReflectionHelpers.getField(service, "m_loopPlayer");
        return loop == null ? null : ReflectionHelpers.<MediaPlayer>getField(loop, "m_mediaPlayer");
    }

    private void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast before the next lifecycle step, so onStop sees the
        // screen-off flag.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void launchBindsTheAudioService() {
        assertSame(service, ReflectionHelpers.getField(activity, "m_audioService"));
    }

    @Test
    public void playAudioLoopsTheNamedSoundAndANewCallReplacesTheLoop() {
        activity.playAudio("placeholder");
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        // Idling 150 ms, one and a half times SOUND_MS, runs past the first completion; the player
        // still playing shows that the listener restarted it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AndroidHost.SOUND_MS * 3 / 2));
        assertTrue(first.isPlaying());

        activity.playAudio("placeholder");
        // A second playAudio must release the old player (END state) and build a new one rather
        // than reuse it.
        assertEquals(State.END, shadowOf(first).getState());
        assertNotSame(first, player());
        assertTrue(player().isPlaying());
    }

    @Test
    public void stopAudioStopsPlaybackAndMayBeRepeated() {
        activity.playAudio("placeholder");
        MediaPlayer playing = player();
        activity.stopAudio();
        // The second call has nothing left to stop and must not throw.
        activity.stopAudio();
        assertEquals(State.END, shadowOf(playing).getState());
        assertNull(player());
    }

    @Test
    public void unknownNamesPlayNothing() {
        // Only the bare resource name resolves; with the extension the lookup finds nothing, so no
        // player exists.
        activity.playAudio("placeholder.wav");
        assertNull(player());
    }

    @Test
    public void loadAudioFileOnlyLogs() {
        activity.loadAudioFile("placeholder");
        assertNull(ReflectionHelpers.getField(service, "m_loopPlayer"));
        assertEquals("Activity load audio placeholder", Logs.last("DRC"));
    }

    @Test
    public void homeStopsAudioAndUnbindsAndResumeBindsAgain() {
        activity.playAudio("placeholder");
        MediaPlayer playing = player();
        // pause then stop with no screen-off broadcast is the Home path: audio released,
        // connection unbound, field cleared.
        controller.pause().stop();
        assertEquals(State.END, shadowOf(playing).getState());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(ReflectionHelpers.getField(activity, "m_audioService"));

        // Resuming binds again, and idling delivers the connection before the field is checked.
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertSame(service, ReflectionHelpers.getField(activity, "m_audioService"));
    }

    @Test
    public void callsAndHomeBeforeTheConnectionArrivesDoNotCrash() {
        // The activity is created and started but its connection is never delivered because the
        // looper is not idled, and onResume is called by hand, so playAudio, stopAudio and onStop
        // must all cope with no service.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().start().get();
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnResume(early);
        early.playAudio("placeholder");
        early.stopAudio();
        instrumentation.callActivityOnStop(early);
        shadowOf(getMainLooper()).idle();
        assertNull(player());
    }

    @Test
    public void screenOffKeepsAudioPlayingAndTheServiceBound() {
        activity.playAudio("placeholder");
        screenOff();
        // With the screen-off flag set, onStop leaves playback running and keeps the binding.
        controller.pause().stop();
        assertTrue(player().isPlaying());
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void destroyStopsAudioAndUnbinds() {
        activity.playAudio("placeholder");
        MediaPlayer playing = player();
        screenOff();
        // destroy stops and unbinds even after the screen-off path kept both in onStop.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(playing).getState());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void listDirectoryLogsTheFolderBetweenHeaderAndFooter() {
        service.listDirectory("images");
        List<String> lines = Logs.of("DRC");
        // Requires at least one entry line between header and footer, each a quoted name, and no
        // error line.
        int header = lines.indexOf("******* Results coming up for 'images'");
        int footer = lines.indexOf("**** Results done for 'images'");
        assertTrue(header >= 0 && footer > header + 1);
        for (String line : lines.subList(header + 1, footer)) {
            assertTrue(line, line.matches("Results - '.+'"));
        }
        assertFalse(lines.contains("error : "));
    }
}
