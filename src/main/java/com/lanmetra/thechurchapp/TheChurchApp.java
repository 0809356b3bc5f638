/*
 * Application class that also acts as a process-wide static hub. The constructor stores the
 * instance so static helpers can reach the app context. onCreate registers device headers with
 * NetworkUtils, initializes SoLoader, resumes the report queue and schedules a transmit task for
 * 30 seconds later. Static fields track the current activity, a pending permission, the session id
 * and when the app went to the background. onAppStopped stamps that time, and onContextResumed
 * uses it either to restart after twelve hours away or to refresh uploads and triggers. Other
 * helpers handle permissions, launch counts, preferences and a guest bearer token.
 */
package com.lanmetra.thechurchapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.AppLifecycleMonitor;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.Analytics;
import com.lanmetra.util.BitmapSizeLimiter;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.TriggerActionManager;
import com.lanmetra.util.http.HttpHeader;
import com.lanmetra.util.reporting.ReportQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TheChurchApp extends Application implements ReactApplication
{
    // react-native next lines
    private final ReactNativeHost reactNativeHost =
    new ReactHost(this, this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    private static TheChurchApp instance = null;
	
	public TheChurchApp()
	{
		// Set when the system constructs the Application, so getAppContext returns null only
		// before that point.
		instance = this;
	}
	
	/**
	 * The foreground activity. It is set on resume, cleared in onAppStopped, and used as the
	 * target for permission requests.
	 */
	private static Activity currentActivity = null;
    
    /**
     * Holds a permission that was requested while no activity was current. resumePendingPermission
     * replays it and then clears it. Only one is held at a time, so a later request overwrites an
     * earlier one.
     */
    private static String pendingPermission = null;
    
    private static String sessionId = null;
    
    /**
     * Stays true until clearFreshLaunch is called, and restartApp sets it back to true.
     */
    private static boolean freshLaunch = true;
    
    //timestamp for the last time that we went to the background
    private static long backgroundTimestamp = 0L;

    private static Object pendingObject = null;

    //pending SAP handlers
  	public static ArrayList<FeedHandler> pendingSapHandlers = new ArrayList<FeedHandler>();
    
    public static void requestPermission(Activity context, String permission, int requestCode)
    {
		String[] permissions = new String[] {permission};
		
		// On Android 10 and later, a fine or coarse location request also asks for background
		// location in the same call. The permission name is compared without regard to case.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)))
		{
			//location permissions are requested together with background location
			permissions = new String[]{permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
		}
		
		ActivityCompat.requestPermissions(context, permissions, requestCode);
	}
    
	public static void onContextResumed(Context context)
	{
		if (context != null && context instanceof Activity)
		{
			currentActivity = (Activity)context;
		}
		
		// The time since going to the background must exceed 700 ms, so a quick stop and resume
		// does not count. For example, stopped at 1000 and resumed at 1500 skips the check. A
		// value of 0 means the app was never stopped or the gap has already been handled.
		if (backgroundTimestamp > 0 && DimensUtils.getCurrentTime() - backgroundTimestamp > 700)
		{
			//foregrounding after more than a short context switch
			checkSessionTimeout(context);
		}
		
		// Cleared on every resume, so the next gap is measured from the next onAppStopped.
		backgroundTimestamp = 0;
	}
	
	public static boolean hasAuthorizationHeader(List<HttpHeader> headerList)
	{
		if (headerList != null)
		{
			for (HttpHeader header : headerList)
			{
				// Exact, case-sensitive match on the header name, so a lower-case authorization
				// header is not detected.
				if ("Authorization".equals(header.getName()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static void setPendingObject(Object obj)
	{
		pendingObject = obj;
	}
	
	public static void addAnalyticsParams(List<Pair<String, String>> redirectParams)
	{
		SharedPreferences prefs = getAppPreferences();

		// Missing values default to 0 and none. The list passed in is changed in place, so it must
		// be mutable.
		redirectParams.add(Pair.create("analytics_launch_count", Integer.toString(prefs.getInt("analytics_launch_count", 0))));
		redirectParams.add(Pair.create("PushDeviceToken", prefs.getString("PushDeviceToken", "none")));
	}
	
    public static boolean requestPermissionIfNeeded(String permission)
    {
    	// Uses request code 1 for fine location and 0 for everything else, the same rule
    	// resumePendingPermission applies.
    	return requestPermissionIfNeeded(permission, Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission) ? 1 : 0);
    }
    
    public static boolean requestPermissionIfNeeded(String permission, int requestCode)
    {
    	if (isPermissionGranted(permission))
		{
			return true;
		}
		else
		{
			// With no current activity, the permission is parked and false is returned. The
			// request is sent later from resumePendingPermission.
			if (getCurrentActivity() != null)
			{
				requestPermission(getCurrentActivity(), permission, requestCode);
			}
			else
			{
				pendingPermission = permission;
			}
                
            return false;
		}
    }
	
	public static void resumePendingPermission(Context context)
	{
		if (context instanceof Activity)
		{
			currentActivity = (Activity)context;
			AppLifecycleMonitor.instance.onActivityResumed();
			if (pendingPermission != null)
			{
				// Rebuilds the request code with the same rule, because only the permission name
				// was saved.
				int requestCode = Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(pendingPermission) ? 1 : 0;
				requestPermission(currentActivity, pendingPermission, requestCode);
				pendingPermission = null;
			}
		}
	}
    
    public static void clearFreshLaunch()
    {
    	if (freshLaunch)
    	{
    		freshLaunch = false;
    	}
    }

    public static boolean isFreshLaunch()
    {
    	return freshLaunch;
    }

    public static List<HttpHeader> addAuthorizationHeader(List<HttpHeader> headerList)
	{
		// A guest bearer token is added only when no Authorization header exists and a guest token
		// is set. In that case a new list is returned and the caller's list is left untouched.
		// Otherwise the same list comes back, and it may be null.
		if (!hasAuthorizationHeader(headerList) && ApplicationInstance.getRootInstance().getGuestToken() != null)
		{
			//use the guest token unless there is an authorization header present already
			String bearerToken = String.format("Bearer %s", ApplicationInstance.getRootInstance().getGuestToken());
			HttpHeader guestTokenHeader = new HttpHeader("Authorization", bearerToken);
			List<HttpHeader> editableHeaders = new ArrayList<HttpHeader>();
			if (headerList != null)
			{
				editableHeaders.addAll(headerList);
			}
			editableHeaders.add(guestTokenHeader);
			return editableHeaders;
		}
		
		return headerList;
	}
	
	public static void resetState()
	{
        setPendingObject(null);
        PlaybackManager.releaseInstance();
	}
	
	public static Context getAppContext()
	{
		return instance;
	}
	
	public static Object getPendingObject()
	{
        return pendingObject;
	}
	
	public static boolean isPermissionGranted(String permission)
	{
		return ContextCompat.checkSelfPermission(getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 
	 * @return - firebase analytics
	 */
	public static FirebaseAnalytics getFirebaseAnalytics()
	{
		return FirebaseAnalytics.getInstance(getAppContext());
	}
	
	/**
	 * 
	 * @return - the Firebase app named "sap", created on demand
	 */
	public static FirebaseApp getSapFirebaseApp()
	{
		FirebaseApp firebaseApp = null;
		
		try
		{
			// getInstance throws when no app has this name. The exception is swallowed and null is
			// kept, so the app is created below.
			firebaseApp = FirebaseApp.getInstance("sap");
		}
		catch (Exception e)
		{
			
		}
		
		if (firebaseApp == null)
		{
			//manually create a Firebase project
			FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
			
			builder.setApplicationId("YOUR_FIREBASE_APP_ID");
			builder.setGcmSenderId("YOUR_FIREBASE_SENDER_ID");
			
			FirebaseOptions firebaseOptions = builder.build();
			
			// Registering under the name sap lets later calls find the app in the first lookup.
			FirebaseApp.initializeApp(getAppContext(), firebaseOptions, "sap");
		}
		
		try
		{
			// Looked up again so the app just created is the one returned.
			firebaseApp = FirebaseApp.getInstance("sap");
		}
		catch (Exception e)
		{
			
		}
		
		return firebaseApp;
	}
	
	/**
	 * 
	 * @return - a unique ID for the current UI session
	 */
	public static String getSessionId()
	{
		// Created lazily. The id is the current time in milliseconds as a decimal string.
		if (sessionId == null)
		{
			refreshSessionId();
		}
		
		return sessionId;
	}
	
	public static SharedPreferences getAppPreferences()
	{
		return getPreferences(getAppContext());
	}
	
	public static SharedPreferences getPreferences(Context context)
	{
        // The file name comes from the preferences string resource, and getAppPreferences passes
        // the app context.
        return context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
	}
	
	/**
	 * 
	 * @return app preferences that are excluded from Google Drive/cloud. this should be used for preferences that only matter this device+install.
	 */
	public static SharedPreferences getNoBackupPreferences()
	{
		Context context = getAppContext();
		return context.getSharedPreferences(context.getString(R.string.preferences_without_auto_backup), Context.MODE_PRIVATE);
	}
	
	public static int getLaunchCount()
	{
		if (isSimulated())
		{
			return 9999;
		}
		else
		{
			// Defaults to 0 when unset. incrementLaunchCount writes the same key.
			return getAppPreferences().getInt("analytics_launch_count", 0);
		}
	}
	
	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}
	
	public static boolean isSimulated()
	{
		return false;
	}
	
	public static void incrementLaunchCount()
	{
		Analytics.logEvent("TCA", "Incrementing application launches");
		SharedPreferences prefs = getAppPreferences();
		SharedPreferences.Editor edit = prefs.edit();
		// Read-modify-write followed by commit, which writes synchronously. A stored 4 becomes 5,
		// and an absent key becomes 1.
		edit.putInt("analytics_launch_count", prefs.getInt("analytics_launch_count", 0) + 1);
		edit.commit();
	}
	
	public static void onAppStopped()
	{
		// Stays null until the next onContextResumed or resumePendingPermission.
		currentActivity = null;
		
		// Start of the background gap that onContextResumed measures.
		backgroundTimestamp = DimensUtils.getCurrentTime();
		
		ReportQueue.flush();
        AppLifecycleMonitor.instance.onAppStopped();
	}
	
	public static void clearAnalyticsSessionData()
	{
		SharedPreferences prefs = getAppPreferences();
		SharedPreferences.Editor edit = prefs.edit();
		
		//don't clear launch count
		
		String[] prefsArr = new String[] {"analytics_session_start", "analytics_session_end", "analytics_last_pause", "analytics_event_history", "analytics_log_post"};
		
		// Absent keys are skipped, and a single commit applies all the removals.
		for (String prefName : prefsArr)
		{
			if (prefs.contains(prefName))
			{
				edit.remove(prefName);
			}
		}
		
		edit.commit();
	}
	
	public static void refreshSessionId()
	{
		// Two refreshes within the same millisecond produce the same id.
		sessionId = Long.toString(System.currentTimeMillis());
	}
	
	private static void checkSessionTimeout(Context context)
    {
	    //restart after 12 hours in the background
	    boolean sessionExpired = backgroundTimestamp > 0 && DimensUtils.getCurrentTime() - backgroundTimestamp > 43200000L;
	    // The timestamp is cleared before restarting, so the onContextResumed call inside
	    // restartApp does not run this check again.
	    if (sessionExpired)
		{
	        backgroundTimestamp = 0;
            restartApp(context);
        }
        else
        {
        	// A shorter gap only uploads device status metrics and refreshes the triggers.
        	AsyncDataUploader.getInstance().uploadDeviceStatusMetrics();
        	
            //reset triggers
            TriggerActionManager.getInstance().refresh();
        }
    }
	
	public static void restartApp(Context context)
	{
		// Marks the next run as fresh and makes this context current before relaunching.
		freshLaunch = true;
		
		onContextResumed(context);
		
        BitmapSizeLimiter.getInstance().resetMode();
		
		refreshSessionId();
		
		PackageManager pm = context.getPackageManager();
	    Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
	    if (intent != null)
	    {
		    // If getLaunchIntentForPackage returned null, nothing starts, but the state above has
		    // already been reset.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    context.startActivity(intent);
	    }
	}
	
	private void addDeviceAnalyticsHeaders()
	{
        NetworkUtils.addHeader(new HttpHeader("sap-app-version", "3.12.2"));
        NetworkUtils.addHeader(new HttpHeader("sap-device-language", Locale.getDefault().toString()));
		NetworkUtils.addHeader(new HttpHeader("sap-device-model", Build.MODEL));
		NetworkUtils.addHeader(new HttpHeader("sap-device-os", "Android"));
		NetworkUtils.addHeader(new HttpHeader("sap-device-os-version", Build.VERSION.RELEASE));
		NetworkUtils.addHeader(new HttpHeader("sap-device-type", ActivityUtils.getDeviceType()));
		NetworkUtils.addHeader(new HttpHeader("sap-device-timezone-offset", ActivityUtils.getTimezoneOffset()));
		NetworkUtils.addHeader(new HttpHeader("sap-user-install-id", DimensUtils.getInstallId()));
		NetworkUtils.addHeader(new HttpHeader("sap-device-resolution", ActivityUtils.getScreenResolution()));
		
		// Returns null when the installer is not recorded, for example for a sideloaded install,
		// so the header falls back to undefined.
		String packageSource = getPackageManager().getInstallerPackageName(getPackageName());
		if (packageSource == null)
		{
			packageSource = "undefined";
		}
		
		NetworkUtils.addHeader(new HttpHeader("sap-package-source", packageSource));
		
		addDebugAnalyticsHeaders();
	}
	
	private void addDebugAnalyticsHeaders()
	{
		boolean launchedApp4UFeed = AppFeedManager.isAppUtilityEnabled();
		// The apputility header is sent only while that feature is enabled.
		if (launchedApp4UFeed)
		{
			NetworkUtils.addHeader(new HttpHeader("sap-app-debug-apputility", launchedApp4UFeed ? "1" : "0"));
		}
		
		String commit = "release-3.12.2";
		// The branch and commit headers are added only when commit is non-empty.
		if (StringUtils2.isNotEmpty(commit))
		{
			NetworkUtils.addHeader(new HttpHeader("sap-app-debug-branch", "HEAD"));
			NetworkUtils.addHeader(new HttpHeader("sap-app-debug-commit", commit));
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after the base context is attached and before onCreate, so classes in
		// secondary dex files can load.
		MultiDex.install(this);
		}

	@Override
	public void onCreate()
	{
    	super.onCreate();
    	
    	// Device headers are registered before any other startup work.
    	addDeviceAnalyticsHeaders();
        // next line is react-native sdk support for SoLoader
        SoLoader.init(this, /*native exopackage*/ false);

    	//resume analytics activity
    	ReportQueue.resume();

		// new Handler() binds to the looper of the calling thread, which for Application.onCreate
		// is the main thread. TransmitQueueTask runs once after 30,000 ms.
		new Handler().postDelayed(new TransmitQueueTask(this), 1000 * 30);
	}
}
