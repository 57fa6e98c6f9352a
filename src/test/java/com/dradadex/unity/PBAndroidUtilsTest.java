/*
 * Checks PBAndroidUtils against a plain Activity through Robolectric's shadows: tracker hits
 * appear as GAv4 log lines, toasts through ShadowToast, and shares as the chooser the activity
 * started. Name order makes analyticsIsSetUpOnceByTheFirstInit run first and make the one flagged
 * init; every other test calls PBInitAndroidUtils before using the class.
 */
package com.dradadex.unity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.dradadex.Logs;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Analytics is set up once per process: the first test, by name, makes the first init. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PBAndroidUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idleFor(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /**
     * Share calls start a chooser that wraps the real intent, so this checks the outer action and
     * unwraps EXTRA_INTENT.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Writes a 4x4 PNG to the cache directory and returns its path, giving the share code a real
     * image file to read.
     */
    private String screenshot() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void analyticsIsSetUpOnceByTheFirstInit() {
        // Before any init, the installer query returns null and a share starts nothing.
        assertNull(PBAndroidUtils.PBgetInstallerString(activity.getPackageName()));
        PBAndroidUtils.PBshareScreenShot("", "text", "subject", false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second init, without the flag, must leave the first setup in place, and the first
        // GAv4 line is still the queued hit.
        PBAndroidUtils.PBInitAndroidUtils(activity, true);
        PBAndroidUtils.PBInitAndroidUtils(activity);
        PBAndroidUtils.reportToTracker("UA-1", "Menu");
        String hit = "{&t=screenview, &tid=UA-1, &cd=Menu}";
        assertEquals("Queued hit: " + hit, Logs.of("GAv4").get(0));
        // The hit is queued at once and dispatched only at 20 seconds: after 19 there is still one
        // line, and one more second brings the dispatch.
        idleFor(Duration.ofSeconds(19));
        assertEquals(1, Logs.of("GAv4").size());
        idleFor(Duration.ofSeconds(1));
        assertEquals("Dispatched hit: " + hit, Logs.of("GAv4").get(1));

        // An activity started after setup is reported by class name, so the tracker follows
        // activity starts.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("Reported activity start: android.app.Activity", Logs.of("GAv4").get(2));
    }

    @Test
    public void installerStringNamesThePackagesInstaller() {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        // The shadow package manager keeps the installer set here, which PBgetInstallerString then
        // returns.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "store");
        assertEquals("store", PBAndroidUtils.PBgetInstallerString(activity.getPackageName()));
    }

    @Test
    public void packageNameOfTheActivity() {
        assertEquals("com.dradadex.audioplugin", PBAndroidUtils.PBgetPackageName(activity));
        // A null activity gets a fixed message rather than an exception.
        assertEquals("No Activity passed!", PBAndroidUtils.PBgetPackageName(null));
    }

    @Test
    public void reportEventToTrackerDispatchesAnEventHit() {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        PBAndroidUtils.reportEventToTracker("UA-3", "level", "won", "forest", 7);
        // Idling 30 minutes runs past any dispatch delay; the event hit lists category, action,
        // label, value and tracker id.
        idleFor(Duration.ofMinutes(30));
        assertTrue(Logs.of("GAv4").contains(
                "Dispatched hit: {&t=event, &ec=level, &ea=won, &el=forest, &ev=7, &tid=UA-3}"));
    }

    @Test
    public void reportToTrackerDispatchesAScreenViewOfTheSameTracker() {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        // getTracker returns the same object for the same id before and after a report.
        Object tracker = PBAndroidUtils.instance().getTracker("UA-2");
        PBAndroidUtils.reportToTracker("UA-2", "Shop");
        assertSame(tracker, PBAndroidUtils.instance().getTracker("UA-2"));
        idleFor(Duration.ofMinutes(30));
        assertTrue(Logs.of("GAv4").contains("Dispatched hit: {&t=screenview, &tid=UA-2, &cd=Shop}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareImageOpensAChooserWithTheMediaStoreEntry() throws Exception {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        PBAndroidUtils.PBshareScreenShot(screenshot(), "Look", "My score", false);
        Intent shared = sharedIntent();
        assertEquals("image/*", shared.getType());
        assertEquals("Look", shared.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI of the media store, so the image was inserted there.
        assertEquals("content://media", stream.getScheme() + "://" + stream.getAuthority());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOfAnImageThatTheMediaStoreRefusesOpensNothing() throws Exception {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        // A provider whose insert returns null takes the media authority, so inserting the image
        // gives no URI and no chooser starts.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        PBAndroidUtils.PBshareScreenShot(screenshot(), "Look", "My score", false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareTextOpensAChooserOrGoesStraightToFacebook() {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        // An empty path shares text with its subject; with the last argument true and no app
        // resolving the package below, a chooser still opens.
        PBAndroidUtils.PBshareScreenShot("", "Play with me", "New game", true);
        Intent shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertEquals("Play with me", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("New game", shared.getStringExtra(Intent.EXTRA_SUBJECT));

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        // Once a resolve info for that package answers the shared intent, the same call sends
        // ACTION_SEND straight to it, with no chooser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(shared, facebook);
        PBAndroidUtils.PBshareScreenShot("", "Play with me", "New game", true);
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals("com.facebook.katana", direct.getPackage());
    }

    @Test
    public void showToastShowsAShortToast() {
        PBAndroidUtils.PBInitAndroidUtils(activity);
        PBAndroidUtils.PBShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // LENGTH_SHORT is checked so that a change to the toast duration fails here.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
