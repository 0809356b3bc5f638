/*
 * Launch screen that prepares a fresh session, hands off to the next screen and finishes itself at
 * once. onCreate logs device info, clears per-session analytics data and the session id, and locks
 * phones to portrait. It then opens AppUtilityActivity when that feature is on. Otherwise it
 * starts MainActivity for registration when ServiceLocator has no stored key, or goes to the home
 * navigation. A link in the launch intent is then queued as SAP handlers, or checked with a HEAD
 * request if it is another https link.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.Analytics;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.CacheFlags;

import java.util.List;

public class SplashActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initialize();
		
		// Tablets keep free rotation. Phones follow the sensor but only in portrait.
		if (!ActivityUtils.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		if (AppFeedManager.isAppUtilityEnabled())
		{
			launchAppUtility();
		}
		else 
		{
			startNavigation();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// Marks the app as backgrounded: this clears the current activity and stamps the time that
		// the next resume uses to test for a session timeout.
		TheChurchApp.onAppStopped();
	}
	
	private void initialize()
	{
		logDeviceInfo();

		getWindow().setFormat(PixelFormat.RGBA_8888);

		//clear anything recorded from the previous session
		TheChurchApp.clearAnalyticsSessionData();
		
		TheChurchApp.refreshSessionId();
	}
	
	private void startNavigation()
	{
		// Skips all routing if finish() has already been called on this activity.
		if (isFinishing())
		{
			return;
		}
		
		// Records this activity as the current one before routing begins.
		TheChurchApp.onContextResumed(this);
		
		boolean needInstanceRegistration = !ServiceLocator.Companion.getInstance().hasAppKey("YOUR_APP_KEY");
		if (needInstanceRegistration)
		{
			//register
			MainActivity.startMainActivity("YOUR_APP_KEY", this, Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else 
		{
			//start navigation
			NavigationHandler.navigate("home", null, TheChurchApp.getAppContext());
		}
		
		handleIntentData(needInstanceRegistration);
		
		// Finishing here keeps the splash screen out of the back stack.
		finish();
	}
	
	private void launchAppUtility()
	{
		if (isFinishing())
		{
			return;
		}
		
		Intent intent = new Intent(this, AppUtilityActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void handleIntentData(boolean needsRegistration)
	{
		//handle a pending SAP URI (e.g. deep link)
		Uri sapUri = getIntent().getData();
		if (sapUri != null)
		{
			//check if it is an SAP link
			List<FeedHandler> sapHandlers = NavigationHandler.getSapHandlersFromUri(sapUri);
			// A null list means the URI is not an SAP link, and only then is the https branch
			// tried.
			if (sapHandlers != null)
			{
				NavigationHandler.queueSapHandlers(sapHandlers);
			}
			else if ("https".equals(sapUri.getScheme()))
			{
				//https links that are not SAP links: perform a HEAD request
				CacheFlags flags = new CacheFlags();
				flags.useCache = false;
				flags.method = "HEAD";
				
				// HEAD with caching off forces a fresh response. SapShortUrlCallback receives the
				// response together with the original URI.
				new HttpRequest(new SapShortUrlCallback(SplashActivity.this, flags, sapUri)).fetch(sapUri.toString(), null, flags);
			}
		}
		else if (!needsRegistration && TheChurchApp.pendingSapHandlers.size() > 0)
		{
			//pending handlers are handled after a short delay
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new MainActivityRunnable(SplashActivity.this), 200);
		}
	}
	
	private void logDeviceInfo()
	{
		Analytics.logEvent(SplashActivity.class.getSimpleName(), getPackageName());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Logs the screen size as width x height, for example 1080x1920.
		Analytics.logEvent(SplashActivity.class.getSimpleName(), String.format("%sx%s", dm.widthPixels + "", dm.heightPixels + ""));
		Analytics.logEvent(SplashActivity.class.getSimpleName(), dm.toString());
	}
}
