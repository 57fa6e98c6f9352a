/*
 * Connects a Unity game to the Google Mobile Ads SDK on Android. Static entry points, called from
 * the game, drive one shared plugin object that holds the activity, a banner AdView and an
 * InterstitialAd. initializePlugin must run first to store the activity, and every step that
 * touches views is posted to the activity's UI thread with runOnUiThread. Banner and interstitial
 * listener events are forwarded by UnitySendMessage to the Unity object named through
 * setCallbackHandlerName, and only once a name is set. Public static flags expose banner
 * visibility and height and interstitial readiness to callers.
 */
package com.google.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class GPAdMobPluginPB
{
	private final static String LOGTAG = "GPAdPluginPB";
	public final static String VERSION = "1.2.1";


	// private so no one makes another instance
	private GPAdMobPluginPB() {}

	private static GPAdMobPluginPB instance;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static GPAdMobPluginPB instance()
	{
		if (instance == null)
			instance = new GPAdMobPluginPB();

		return instance;
	}
	
	/**
	 * Last height read from the banner view, in pixels. It is set on load (only when a handler
	 * name is set) and in showBannerView, and is 0 before either happens.
	 */
	public static int AdHeight=0;
	/**
	 * Records whether the caller asked for the banner to be shown; onAdLoaded reads it to keep a
	 * newly loaded banner hidden until showBannerView runs.
	 */
	public static boolean AdVisible = false;

	Activity activity;
	public String[] testDeviceIDs;
	String publisherID;

	String callbackHandlerName;

	AdView adView;
	InterstitialAd interstitial;

	/**
	 * Turned on by setTestDeviceIDs and never turned off here; it gates the debug log lines.
	 */
	static Boolean isDebugging = false;
	
	/**
	 * Cleared by each interstitial request and load, and set only after show() is called.
	 */
	public static boolean DidShowInterstitial=false;
	/**
	 * Set by the interstitial listener when a load finishes; cleared when a new load starts and
	 * just before showing.
	 */
	public static boolean InterstitialIsReady=false;
	
	/**
	 * To be called before creating a banner ad view
	 */
	public static void initializePlugin(Activity activity)
	{
		GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		plugin.activity = activity;
	}
	
	/**
	 * On the UI thread, this maps the size string, tears down any existing banner, then builds a
	 * new AdView with the given unit id and listener. The new view goes into a full-width
	 * LinearLayout strip added to the content view. No ad is loaded here; requestBannerAd does
	 * that. The new banner starts invisible with AdVisible false, so showBannerView is needed to
	 * reveal it.
	 */
	public static void createBannerView(final String publisherId, final String adSizeString, final boolean atTop)
	{
		if (isDebugging)
			Log.d(LOGTAG,"called createBannerView in Java code");
		
		// get an instance of the plugin
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();

		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call initializePlugin first.");
			return;
		}

		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// create the ad size
				AdSize adSize = adSizeFromSize(adSizeString);
				// An unknown size string returns before teardown, so an existing banner stays on
				// screen untouched.
				if (adSize == null)
				{
					Log.e(LOGTAG, "AdSize is null. Did you use an AdSize constant?");
					return;
				}
				
				// The banner's parent is the LinearLayout strip added below, so removing that
				// strip from its own parent detaches both before the view is destroyed.
				if(plugin.adView!=null)
				{
					plugin.adView.setVisibility(AdView.GONE);
					plugin.adView.setAdListener(null);
					View strip = (View) plugin.adView.getParent();
					((ViewGroup) strip.getParent()).removeView(strip);
					plugin.adView.destroy();
					plugin.adView=null;
				}

				plugin.adView = new AdView(plugin.activity);
				
				plugin.publisherID = publisherId;

				plugin.adView.setAdSize(adSize);
				plugin.adView.setAdUnitId(publisherId);				
				plugin.adView.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						if (isDebugging)
						{
							Log.d(LOGTAG, "ad recieved - forwarding to callback Object");
							Log.d(LOGTAG, "Ad unit id:"+plugin.adView.getAdUnitId());
							Log.d(LOGTAG, "Ad unit shown: "+plugin.adView.isShown());
						}
						if (plugin.callbackHandlerName != null)
						{
							// The height is recorded only when a handler name is set, so without
							// one AdHeight keeps its earlier value.
							AdHeight = plugin.adView.getHeight();
							
							// A load that arrives while the caller wants the banner hidden hides
							// it again, since the AdView may have been made visible in the
							// meantime.
							if(AdVisible==false)
							{
								plugin.adView.setVisibility(View.INVISIBLE);
							}
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnReceiveAd", "");
						}
					}

					@Override
					public void onAdFailedToLoad(int error)
					{
						if (isDebugging)
							Log.d(LOGTAG, "failed to recieve ad - forwarding to callback Object");

						if (plugin.callbackHandlerName != null)
						{
							// The SDK error code is sent as a decimal string, so code 3 arrives in
							// Unity as "3".
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnFailedToReceiveAd", error + "");
						}
					}

					@Override
					public void onAdOpened()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnPresentScreen", "");
						}
					}

					@Override
					public void onAdClosed()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnDismissScreen", "");
						}
					}

					@Override
					public void onAdLeftApplication()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnLeaveApplication", "");
						}
					}
				});

				LinearLayout layout = new LinearLayout(plugin.activity);

				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The gravity applies within the activity's content frame: true pins the strip to
				// the top edge, false to the bottom.
				layoutParams.gravity = atTop ? Gravity.TOP : Gravity.BOTTOM;

				plugin.activity.addContentView(layout, layoutParams);

				LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				
				layout.addView(plugin.adView, adParams);
				
				// A fresh banner always starts hidden, whatever AdVisible was before.
				AdVisible = false;
				plugin.adView.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Names the Unity GameObject that receives every forwarded event; a null name suppresses all
	 * forwarding.
	 */
	public static void setCallbackHandlerName(final String callbackHandlerName)
	{
		GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		plugin.callbackHandlerName = callbackHandlerName;
	}
	
	/**
	 * Uses the same teardown steps as createBannerView. A second call finds adView null on the UI
	 * thread, logs and returns.
	 */
	public static void destroyAdView()
	{
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call createBannerView before destroyAdView.");
			return;
		}
		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(plugin.adView==null)
				{
					Log.e(LOGTAG, "AdView is null. No need to destroy.");
					return;				
				}
				plugin.adView.setVisibility(AdView.GONE);
				plugin.adView.setAdListener(null);
				View strip = (View) plugin.adView.getParent();
				((ViewGroup) strip.getParent()).removeView(strip);
				plugin.adView.destroy();
				plugin.adView=null;
			}
		});
	}

	/**
	 * The stored IDs are added to requests only when isTesting is true. Calling this also turns on
	 * debug logging for the rest of the run.
	 */
	public static void setTestDeviceIDs(final String[] testDeviceIDs)
	{
		GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		plugin.testDeviceIDs = testDeviceIDs;
		Log.d(LOGTAG, "Set test device ids to " + TextUtils.join(", ", testDeviceIDs));
		isDebugging=true;
	}
	
	public static void requestBannerAd(final boolean isTesting)
	{
		requestBannerAd(isTesting, null);
	}

	/**
	 * Requires createBannerView to have produced a banner; otherwise the UI-thread task logs and
	 * returns. When testing, the request lists the emulator plus every stored test device ID.
	 */
	public static void requestBannerAd(final boolean isTesting, final String extrasJson)
	{
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call createBannerView before requestBannerAd.");
			return;
		}
		
		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(plugin.adView==null)
				{
					Log.e(LOGTAG, "AdView is null. Aborting requestBannerAd.");
					return;				
				}

				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				if (isTesting)
				{
					adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
					if (plugin.testDeviceIDs != null)
						for (String deviceId : plugin.testDeviceIDs)
							adRequestBuilder.addTestDevice(deviceId);
				}

				if (isDebugging)
					Log.d(LOGTAG, "called loadAd in Java code");

				plugin.adView.loadAd(adRequestBuilder.build());
			}
		});
	}
	
	/**
	 * Sets AdVisible before changing the view so that later onAdLoaded calls leave the banner
	 * visible. It also gives the view a transparent background and copies its current height into
	 * AdHeight.
	 */
	public static void showBannerView()
	{
		if (isDebugging)
			Log.d(LOGTAG, "called showBannerView in PB Java code");
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call createBannerView before showBannerView.");
			return;
		}
		plugin.activity.runOnUiThread(new Runnable()
		{
			
			public void run()
			{		
				if(plugin.adView==null)
				{
					Log.e(LOGTAG, "AdView is null. Aborting showBannerView.");
					return;				
				}
				AdVisible = true;
				plugin.adView.setVisibility(AdView.VISIBLE);
				
				if(isDebugging)
					Log.d(LOGTAG,"Trying to make ad appear!");
				
				plugin.adView.requestLayout();
				plugin.adView.setBackgroundColor(plugin.activity.getResources().getColor(android.R.color.transparent));
				
				AdHeight = plugin.adView.getHeight();
				
				if(isDebugging)
					Log.d(LOGTAG,"Admob View now visible with height "+AdHeight);
			}
		});
	}
	
	/**
	 * INVISIBLE keeps the banner's layout space, unlike the GONE used during teardown, and
	 * AdVisible false makes later loads keep it hidden.
	 */
	public static void hideBannerView()
	{
		if (isDebugging)
			Log.d(LOGTAG, "called hideBannerView in PB Java code");
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call createBannerView before hideBannerView.");
			return;
		}
		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{	
				if(plugin.adView==null)
				{
					Log.e(LOGTAG, "AdView is null. Aborting hideBannerView.");
					return;				
				}
				
				AdVisible = false;
				plugin.adView.setVisibility(AdView.INVISIBLE);
			}
		});
	}
	
	/**
	 * Matches exact upper-case constant names only. For example, "BANNER" gives AdSize.BANNER,
	 * while "banner" or null logs a warning and returns null.
	 */
	static AdSize adSizeFromSize(String size)
	{
		AdSize adSize = null;

		if ("BANNER".equals(size))
		{
			adSize = AdSize.BANNER;
		} 
		else if ("MEDIUM_RECTANGLE".equals(size))
		{
			adSize = AdSize.MEDIUM_RECTANGLE;
		} 
		else if ("FULL_BANNER".equals(size))
		{
			adSize = AdSize.FULL_BANNER;
		} 
		else if ("LEADERBOARD".equals(size))
		{
			adSize = AdSize.LEADERBOARD;
		} 
		else if ("SMART_BANNER".equals(size))
		{
			adSize = AdSize.SMART_BANNER;
		} 
		else
		{
			Log.w(LOGTAG, String.format("Unexpected ad size string: %s", size));
		}

		return adSize;
	}
	
	/**
	 * Each call builds a new InterstitialAd that replaces any earlier one, attaches a listener,
	 * then loads it on the UI thread. DidShowInterstitial is cleared on the calling thread before
	 * the activity check, so it is reset even when the method then returns early.
	 */
	public static void requestInterstitialView(final boolean isTesting, final String adMobID)
	{
		if (isDebugging)
			Log.d(LOGTAG, "called requestInterstitial in Java code");

		DidShowInterstitial = false;
		
		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call createBannerView before requestInterstitial.");
			return;
		}

		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				plugin.interstitial = new InterstitialAd(plugin.activity);
				plugin.interstitial.setAdUnitId(adMobID);

				// Create ad listener
				plugin.interstitial.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						if (isDebugging)
							Log.d(LOGTAG, "interstital loaded - forwarding to callback Object");

						InterstitialIsReady = true;

						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnReceiveInterstitialAd", "");
						}
					}

					@Override
					public void onAdFailedToLoad(int error)
					{
						if (isDebugging)
							Log.d(LOGTAG, "failed to recieve interstitial - forwarding to callback Object");

						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnFailedToReceiveInterstitialAd",
									error + "");
						}
					}

					@Override
					public void onAdOpened()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnPresentInterstitialScreen", "");
						}
					}

					@Override
					public void onAdClosed()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnDismissInterstitialScreen", "");
						}
					}

					@Override
					public void onAdLeftApplication()
					{
						if (plugin.callbackHandlerName != null)
						{
							UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnLeaveInterstitialApplication", "");
						}
					}
				});

				// Runs after plugin.interstitial is assigned above, which loadInterstitial depends
				// on.
				loadInterstitial(isTesting);
			}
		});
	}
	/**
	 * Reads the static field directly instead of calling instance(), so the plugin and its
	 * interstitial must already exist. Both flags are reset so that readiness reflects only this
	 * new load.
	 */
	static void loadInterstitial(boolean isTesting)
	{
		DidShowInterstitial = false;
		InterstitialIsReady = false;
		
		final GPAdMobPluginPB plugin = instance;
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		if (isTesting)
		{
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			if (plugin.testDeviceIDs != null)
				for (String deviceId : plugin.testDeviceIDs)
					adRequestBuilder.addTestDevice(deviceId);
		}

		plugin.interstitial.loadAd(adRequestBuilder.build());
	}
	/**
	 * Returns false until an interstitial exists and its listener has reported a load since the
	 * most recent load or show.
	 */
	public static boolean interstitialReady()
	{
		GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		
		if(plugin.interstitial == null)
			return false;
		else
			return InterstitialIsReady;
	}
	/**
	 * The null checks run on the calling thread. On the UI thread the ad is shown only if the SDK
	 * reports it loaded; otherwise nothing happens and no message is sent.
	 */
	public static void showInterstitial(final boolean isTesting)
	{
		if (isDebugging)
			Log.d(LOGTAG, "called showInterstitial in Java code");

		final GPAdMobPluginPB plugin = GPAdMobPluginPB.instance();
		if (plugin.activity == null)
		{
			Log.e(LOGTAG, "Activity is null. Call requestInterstitial before showInterstitial.");
			return;
		}
		else
			if(plugin.interstitial == null)
			{
				Log.e(LOGTAG, "Interstitial is null, call requestInterstitial before show");
				return;
			}
		plugin.activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (plugin.interstitial.isLoaded())
				{
					// Readiness is cleared before show() so that a poll cannot report the same ad
					// as ready again.
					InterstitialIsReady = false;
					plugin.interstitial.show();
					DidShowInterstitial = true;
				}
			}
		});
	}
}
