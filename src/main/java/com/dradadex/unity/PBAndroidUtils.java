/*
 * Static entry points for analytics reports, screenshot or text sharing, installer lookup and
 * toasts. All of them go through one lazily created singleton that holds the host Activity.
 * PBInitAndroidUtils should run first: it stores the Activity and sets up Google Analytics, and
 * the GA setup happens only on the first call. The sharing, installer lookup and toast calls
 * return early while no Activity is stored. Screen and event reports get one Tracker per tracking
 * id from a synchronized cache, which creates and configures the Tracker on first use and takes
 * its context from the stored Activity. Sharing and toasts are posted to the Activity's UI thread.
 */
package com.dradadex.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

/**
 * Suppressed because PBshareScreenShot calls toLowerCase() without a Locale.
 */
@SuppressLint("DefaultLocale")
public class PBAndroidUtils  {
	
	public static final String VERSION = "1.2.1";
	private static final String LOGTAG = "PBAndroidUtils";

	private Activity mainActivity;
	private static PBAndroidUtils instance = null;
	
	/**
	 * Set before any setup work, so later PBInitAndroidUtils calls skip GA configuration even when
	 * the first attempt found no GA instance.
	 */
	private boolean didInitGA = false;

	/**
	 * Maps each tracking id to the single Tracker made for it, so repeated reports reuse one
	 * Tracker.
	 */
	private HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	private PBAndroidUtils()
	{
		
		Log.d(LOGTAG, "Created Instance!");
	}

	public static PBAndroidUtils instance()
	{
	if (instance == null)
	{
		instance = new PBAndroidUtils();


	}

	return instance;

	}
	
	
	void initGoogleAnalytics(Activity inActivity, boolean useLogLevel) {
		if (didInitGA == false) {
			didInitGA = true;
			Log.i(LOGTAG, "setting up GA");
			GoogleAnalytics ga = GoogleAnalytics.getInstance(inActivity.getApplicationContext());

			if (ga != null) {
				
				// Only with useLogLevel true are verbose GA logging, a 20-second local dispatch
				// period and automatic activity reports switched on; otherwise the GA instance
				// keeps its defaults.
				if(useLogLevel) {
				ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
				ga.setLocalDispatchPeriod(20);
				ga.enableAutoActivityReports(inActivity.getApplication());
				}
			} else {
				Log.i(LOGTAG, "GA is null!");
			}
			
		}
		
		
	}

	/**
	 * Synchronized so two threads asking for a new id cannot both create and store a Tracker. The
	 * first request for an id builds a Tracker with advertising-id collection on, and later
	 * requests return the cached one.
	 */
	public synchronized Tracker getTracker(String inTrackerId) {
		if (!mTrackers.containsKey(inTrackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(mainActivity);
			Tracker t = analytics.newTracker(inTrackerId);
			t.enableAdvertisingIdCollection(true);
			mTrackers.put(inTrackerId, t);			
		}
			
			return mTrackers.get(inTrackerId);
	}
	
	public static void reportToTracker(String inTrackerID, String screenName)
	{
		PBAndroidUtils plugin = PBAndroidUtils.instance();
		if (plugin==null)
		{
			Log.d(LOGTAG, "Plugin not initialized!");
		}
		else {
			
		Tracker t = plugin.getTracker(inTrackerID);
		
		t.setScreenName(screenName);
		// The screen name stays set on the Tracker, so this app-view hit and any later hits from
		// the same Tracker carry it.
		t.send(new HitBuilders.AppViewBuilder().build());
            

		}
		
		
	}
	
	public static void reportEventToTracker(String inTrackerID, String categoryId, String actionId, String labelId, long value)
	{
		PBAndroidUtils plugin = PBAndroidUtils.instance();
		if (plugin==null)
		{
			Log.d(LOGTAG, "Plugin not initialized!");
		}
		else {

			Tracker t = plugin.getTracker(inTrackerID);

			// Sends a single event hit, e.g. category "ui", action "tap", label "play", value 1.
			t.send(new HitBuilders.EventBuilder()
			.setCategory(categoryId)
			.setAction(actionId)
			.setLabel(labelId)
			.setValue(value)
			.build());


		}


	}

	
	/**
	 * Same as the two-argument form with useLog false, so GA keeps its default settings.
	 */
	public static void PBInitAndroidUtils(Activity inActivity)	{

		PBInitAndroidUtils(inActivity, false);
	}
	
	public static void PBInitAndroidUtils(Activity inActivity, boolean useLog) {

		PBAndroidUtils plugin = PBAndroidUtils.instance();

		// The Activity is replaced on every call, while GA setup below runs only on the first.
		plugin.mainActivity = inActivity;
		
		plugin.initGoogleAnalytics(plugin.mainActivity, useLog);

		Log.d(LOGTAG, "PBAndroidUtils initialized");


	}


	/**
	 * Returns a fixed message instead of null when no Activity is given, so callers see a non-null
	 * string in both cases.
	 */
	public static String PBgetPackageName(Activity inActivity) {

		String retVal="";


		if(inActivity != null) {
			retVal = inActivity.getPackageName();

		} else {
			retVal = "No Activity passed!";
		}


		return retVal;
	}
	
		
	/**
	 * An empty or null path shares only the subject and text. Otherwise the image file is copied
	 * into the system image store and its content URI is shared. With forceFacebook, the first app
	 * whose package name matches the checked prefix receives the intent directly, and in every
	 * other case a chooser is shown.
	 */
	public static void PBshareScreenShot(final String thisPath, final String shareText, final String emailSub, final boolean forceFacebook) {

		final PBAndroidUtils plugin = PBAndroidUtils.instance();

	    Log.d(LOGTAG, "Sharing item called");
	    
	    // if plugin is uninitilized, detect and bail
	    if(plugin == null || plugin.mainActivity == null) {
	        Log.d(LOGTAG, "Plugin not initialized - aborting");
	        return;
	    }

	        plugin.mainActivity.runOnUiThread(new Runnable() {
	            public void run() {
	               Intent shareIntent= new Intent(android.content.Intent.ACTION_SEND);
	            	
	            	//if thisPath is null or empty we are only sharing text
	            	if(thisPath == null || thisPath.length()==0){
			    		Log.d(LOGTAG, "Sharing URL");
	            		// Plain-text share: the subject fills in email subjects and the text
	            		// becomes the message body.
	            		shareIntent.setType("text/plain");

	            		shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
	            		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
	            	}
	            	else {
			    		Log.d(LOGTAG, "Sharing image");
	            		File file = new File(thisPath);
	            	    Uri uri = null;
	            	    String url = "";
	        			Log.i(LOGTAG, "file saved to:" + file.toString());

	        			try {
	        				// insertImage copies the file into the image store and returns the new
	        				// content URI as a string, or null when it fails; a missing file
	        				// raises FileNotFoundException and leaves url empty.
	        				url = MediaStore.Images.Media.insertImage(instance().mainActivity.getContentResolver(), thisPath, "Screen", "screenshot");
	        				
	        			Log.d(LOGTAG, "new URL: " + url);
	        			} catch (FileNotFoundException e) {
	        				Log.d(LOGTAG, "File not found!");
	        				e.printStackTrace();
	        			}
	        			
	        			// Without a gallery entry there is nothing to attach, so nothing is shared.
	        			if (url == null || url.length() == 0) {
	        				return;
	        			}
	        		    uri = Uri.parse(url);
	        			Log.i(LOGTAG, "Source URI: " + uri.toString());
	        			
	        		    
	        		    	// The read-grant flag lets the receiving app open the content URI
	        		    	// attached as EXTRA_STREAM.
	        		    	shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			            	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			            	shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSub);
			            	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	            			shareIntent.setType("image/*");
	        		    

	            	}
	            	boolean   isFBActivityPresent = false;
	                if(forceFacebook) {
	                // Lists the apps that can handle this exact intent; the package name is
	                // lowercased before the prefix test, and the first match becomes the explicit
	                // target.
	                List<ResolveInfo> resInfo = plugin.mainActivity.getPackageManager().queryIntentActivities(shareIntent, 0);
	                if (!resInfo.isEmpty()){
	                    for (ResolveInfo info : resInfo) {
	                        if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")){
	                            shareIntent.setPackage(info.activityInfo.packageName);
	                            isFBActivityPresent = true;    
	                            break ;
	                        }
	                    }
	                }
	                }
	            	if(isFBActivityPresent) {
	            	plugin.mainActivity.startActivity(shareIntent);
	            	}
	            	else
	            	{
	            	     // Reached when forceFacebook is false or no listed app matched.
	            	     plugin.mainActivity.startActivity(Intent.createChooser(shareIntent, "Share with..."));
	            	}
	            }
	        });
	}

	/**
	 * Returns null before initialisation. getInstallerPackageName itself returns null when no
	 * installer is recorded and throws IllegalArgumentException for a package that is not
	 * installed.
	 */
	public static String PBgetInstallerString(String packageNameToCheck) {

	    PBAndroidUtils plugin = PBAndroidUtils.instance();
	    String installerString = null;
	    
	    if(plugin == null || plugin.mainActivity == null)
	    {
	    	Log.d(LOGTAG, "PBAndroidUtils has not been initialized!");
	    	return installerString;
	    }
	    
	    Log.d(LOGTAG, "trying to fetch installer string for " + packageNameToCheck);

        PackageManager myPM = plugin.mainActivity.getPackageManager();
		if (myPM != null) {
			installerString = myPM.getInstallerPackageName(packageNameToCheck);
			Log.d(LOGTAG, "found '" + installerString + "' as installer name");
		} else {
			installerString = "PM is NULL";
		}

		return installerString;
	}

	public static void PBShowToast(final String message)
	{
	    final PBAndroidUtils plugin = PBAndroidUtils.instance();

	    // if plugin is uninitilized, detect and bail
	    if(plugin == null || plugin.mainActivity == null) {
	        Log.d(LOGTAG, "Plugin not initialized - aborting");
	        return;
	    }

	    // Show toast via UI thread
	    plugin.mainActivity.runOnUiThread(new Runnable() {
	        public void run() {
	            // The toast must be built on the UI thread, which is why this runs inside the
	            // posted Runnable.
	            Toast.makeText(plugin.mainActivity, message, Toast.LENGTH_SHORT).show();

	        }
	    });
	}
	
	
}
