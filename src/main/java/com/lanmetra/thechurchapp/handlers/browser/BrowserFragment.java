/*
 * Shows web content for a browser handler in a WebView and decides which navigations leave the
 * page for native apps or other app handlers. The WebView, client and JavaScript bridge are built
 * once by onCreateView through setupWebView. initializeContent then reads the handler and intent
 * data, applies modifiers, titles and browser-bar listeners, and calls loadContent last. That call
 * loads either inline HTML from the intent or the handler's URL with its HTTP headers. Navigations
 * reach shouldOverrideUrlLoading, which asks didLaunchNatively to try an ordered chain of URL
 * matchers. The flags initialLoadComplete, isErrorActive and needsReloadForAuth, set by page and
 * error events, decide whether a later loadContent reloads and whether the loading or content
 * views may show.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.ContentGestureDetector;
import com.lanmetra.thechurchapp.api.JavascriptBridge;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ThemeApplier;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserFragment extends HandlerFragment implements ContentGestureDetector.GestureListener {

	private static final String TAG = "BrowserFragment";
	/**
	 * Matched two ways: as a substring of the handler name in getHandlerData, and lowercased
	 * against the intent's modifier words in setupModifiers.
	 */
	private static final String SHOW_BROWSER_BAR = "showBrowserBar";
	/**
	 * Serves as the "no link" default of getLinkParameter, which launchLink ignores, and is loaded
	 * into the WebView when the back key leaves the screen.
	 */
	private static final String WEBVIEW_BLANK = "about:blank";

	/**
	 * Created in setupWebView once the WebView exists; location callbacks are evaluated through
	 * it, and onDestroy releases it and sets it to null.
	 */
	public JavascriptBridge jsManagerCompat = null;
	private ContentGestureDetector gestureManager = null;

	private boolean hideNavBar = false;
	/**
	 * Decides whether updateInternalBrowser shows the browser bar; URIs without a showBrowserBar
	 * parameter keep the current value.
	 */
	private boolean showBrowserBar = false;
	/**
	 * Chooses the externalBrowser or the internalBrowser handler when launchLink opens a link.
	 */
	private boolean clickOpensExternalBrowser = false;
	WebView webView;


	/**
	 * While false, loadContent on API levels below 23 first issues a separate request for
	 * auth-protected URLs; a SAP URI that swaps the handler resets it.
	 */
	boolean hasCheckedProtectedContentUrl = false;
	/**
	 * Set by setErrorActive and cleared when loadContent starts a reload; while true, showContent
	 * does nothing and showLoading is allowed.
	 */
	private boolean isErrorActive = false;
	/**
	 * When true, the back key finishes the activity instead of stepping back through WebView
	 * history.
	 */
	private boolean isInterceptingBack = false;

	/**
	 * Set in onPageFinished; while false, every loadContent call reloads originalUrl.
	 */
	protected boolean initialLoadComplete = false;
	/**
	 * Set by auth-related errors so the next loadContent reloads even after the first page has
	 * loaded.
	 */
	private boolean needsReloadForAuth = false;
	/**
	 * Stops onPageFinished from using the document's title when no title is known.
	 */
	protected boolean suppressWebViewTitle = false;

	/**
	 * The handler's content URI as a string; loadContent loads it, and it stays null when the
	 * handler has no URI.
	 */
	protected String originalUrl;
	/**
	 * URL of the page most recently started; onReceivedError ignores errors for any other URL.
	 */
	protected String pageUrl;

	/**
	 * Comes from the intent's "title" extra or a title parameter; while it is empty, the document
	 * title may be used.
	 */
	private String pageTitle;
	/**
	 * HTML from the intent's "content" extra; when it is non-empty it is shown instead of
	 * originalUrl.
	 */
	private String pageContent;

	public BrowserFragment() {
		super();
	}

	public BrowserFragment(NavigationHandler handler) {
		super(handler);
	}

	/**
	 * Returns whether it finished the activity, so onBackKeyPressed can tell an intercepted back
	 * key from a normal one.
	 */
	private boolean closeIfInterceptingBack() {
		if (isInterceptingBack) {
			getActivity().finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a navigation item whose handler comes from the id and link; any extras are copied
	 * onto that handler, and null extras are skipped.
	 */
	private NavigationItem createNavigationItem(String name, String id, String linkUri, HashMap<String, String> extras) {
		NavigationItem navigationItem = new NavigationItem(false);
		navigationItem.setName(name);
		navigationItem.setNavigationHandler(NavigationHandler.CreateHandler(id, linkUri));

		if (extras != null) {
			for (Map.Entry<String,String> entry : extras.entrySet()) {
				navigationItem.getNavigationHandler().setExtra(entry.getKey(),entry.getValue());
			}
		}

		return navigationItem;
	}

	private WebViewClient createWebViewClient() {
		// The client gets both this fragment and a weak reference to it.
		WeakReference<BrowserFragment> weakReference = new WeakReference<>(this);
		return new BrowserWebViewClient(this, weakReference);
	}

	/**
	 * Calls a page JavaScript function with location results, and only for CURRENT_LOCATION
	 * requests whose callback has a name. Each argument name maps to a value, joined by commas.
	 * For example, callback "onLoc" with args LAT, LNG, ERROR, location 1.5/2.5 and no error gives
	 * "onLoc(1.5,2.5,null)". A missing location gives "0" for both coordinates, an error string is
	 * wrapped in double quotes, and unknown argument names add an empty value.
	 */
	final void executeJSForCurrentLocation(BrowserHandler.RequestItem item, Location location, String error) {
		if (item == null || item.id != BrowserHandler.RequestItem.RequestId.CURRENT_LOCATION) {
			return;
		}

		if (item.callback == null || !StringUtils2.isNotEmpty(item.callback.name)) {
			return;
		}

		String params = "";
		for (BrowserHandler.CallbackArg arg : item.callback.args) {
			String paramValue = "";
			switch (arg.name) {
				case LAT:
					paramValue = location != null ? Double.toString(location.getLatitude()) : "0";
					break;
				case LNG:
					paramValue = location != null ? Double.toString(location.getLongitude()) : "0";
					break;
				case ERROR:
					paramValue = error != null ? String.format("\"%s\"", error) : "null";
					break;
				default:
					break;
			}

			// If we're processing the last argument, cancel out the comma
			boolean isLastArg = item.callback.args.indexOf(arg) == item.callback.args.size() - 1;
			paramValue = isLastArg ? paramValue : paramValue + ",";

			// Add the formatted argument to the full string of parameters
			params = String.format("%s%s", params, paramValue);
		}

		// Evaluate the string as JavaScript
		String jsFunction = String.format("%s(%s)", item.callback.name, params);
		jsManagerCompat.evaluate(jsFunction, null);
	}

	private View.OnClickListener getActionsOnClickListener() {
		return new ActionsClickListener(this);
	}

	private View.OnClickListener getBackOnClickListener() {
		return new BackClickListener(this);
	}

	/**
	 * Passes the default as "1" or "0" so that a URI without the parameter parses back to the
	 * default. A captured "1" gives true and "0" gives false; a value that is not a number logs
	 * and falls back to the default.
	 */
	private boolean getBooleanParameterValue(String uriString, String regex, boolean defaultValue) {
        boolean showBrowserBar = false;
        try {
            String stringValue = getParameterValue(uriString, regex, defaultValue ? "1" : "0");
            showBrowserBar = (new Integer(stringValue) != 0);
        } catch (NumberFormatException ex) {
            Log.e(TAG, ex.toString());
            showBrowserBar = defaultValue;
        }

        return showBrowserBar;
	}

	private boolean getClickOpensExternalBrowserParameter(String uriString) {
        // The current field is the default, so a URI without the parameter keeps the earlier
        // setting.
        return getBooleanParameterValue(uriString, ".+clickOpensExternalBrowser=([0-1])&*.*", clickOpensExternalBrowser);
	}

	private boolean getCloseParameter(String uriString) {
        // Unlike the other flags this defaults to false, so only an explicit close=1 finishes the
        // activity.
        return getBooleanParameterValue(uriString, ".+close=([0-1])&*.*", false);
	}

	private View.OnClickListener getForwardOnClickListener() {
		return new ForwardClickListener(this);
	}

	/**
	 * Fills originalUrl, pageTitle, pageContent and showBrowserBar from the handler and the
	 * activity intent. With no handler or content URI, originalUrl stays null, the error view is
	 * shown and nothing else is read.
	 */
	private void getHandlerData() {
		originalUrl = null;

		BrowserHandler browserHandler = (BrowserHandler) handler;
		if (handler != null && browserHandler.getContentUri() != null) {
			originalUrl = browserHandler.getContentUri().toString();
		}

		if (originalUrl == null) {
			showError();

		} else if (isActivityContextAlive()) {
			// URLs that FallbackStrings reports as needing conversion are replaced by its
			// converted form before anything loads them.
			if (FallbackStrings.needsConversion(originalUrl)) {
				originalUrl = FallbackStrings.convert(originalUrl).toString();
			}

			Log.d(TAG, "Original URL: " + originalUrl);

			Bundle extras = getActivity().getIntent().getExtras();
			if (extras != null) {
				pageTitle = extras.getString("title");
				pageContent = extras.getString("content");
			}

			// The browser bar is shown when the handler name contains "showBrowserBar" or the
			// handler asks for browser controls.
			showBrowserBar = (handler != null && handler.getHandlerName() != null && handler.getHandlerName().contains(SHOW_BROWSER_BAR)) || browserHandler.showBrowserControls;
		}
	}

	/**
	 * Splits a query tail into a map without URL-decoding it. For example, "a=1&b&c=2" gives
	 * a→"1", b→"" and c→"2". Only the text between the first and second "=" is kept, so "x=1=2"
	 * gives "1", and a repeated key keeps its last value.
	 */
	private HashMap<String, String> getHashMapFromUrlParameters(String url) {
		HashMap<String, String> result = new HashMap<>();
		if (!StringUtils2.isEmpty(url)) {
			String[] parameters = url.split("&");
			for (int i = 0; i < parameters.length; i++) {
				String[] parts = parameters[i].split("=");
				// A parameter without "=" has an empty value
				result.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
		}

		return result;
	}

	private boolean getHideNavBarParameter(String uriString) {
        return getBooleanParameterValue(uriString, ".+hideNavBar=([0-1])&*.*", hideNavBar);

	}

	private boolean getIsInterceptingBackParameter(String uriString) {
		return getBooleanParameterValue(uriString, ".+interceptBackButton=([0-1])&*.*", isInterceptingBack);
	}

	/**
	 * The class [.[^&]] matches any character except "&", so the captured link runs up to the next
	 * "&". The greedy ".+" makes the last "link=" in the URI win. The value is still URL-encoded;
	 * launchLink decodes it.
	 */
	private String getLinkParameter(String uriString) {
		return getParameterValue(uriString, ".+link=([.[^&]]+)&*.*", WEBVIEW_BLANK);
	}

	private View.OnClickListener getRefreshOnClickListener() {
		return new ReloadClickListener(this);
	}

	private boolean getShowBrowserBarParameter(String uriString) {
        return getBooleanParameterValue(uriString, ".+showBrowserBar=([0-1])&*.*", showBrowserBar);
	}

	private String getTitleParameter(String uriString) {
		// An empty title is returned when the parameter is missing, so updateInternalBrowser
		// leaves the current title alone.
		String title = getParameterValue(uriString, ".+title=([.[^&]]+)&*.*", "");

        return URLDecoder.decode(title);
	}

	/**
	 * The scheme check is case-insensitive; shouldOverrideUrlLoading keeps any such URI out of the
	 * WebView even when no matcher handled it.
	 */
	private boolean isLanmetraURI(String url) {
        if (Pattern.compile("lanmetra://(.*)", Pattern.CASE_INSENSITIVE).matcher(url).matches()) {
            return true;
        }
        return false;
	}

	/**
	 * Decodes the link first. An empty link or "about:blank" in any case does nothing; any other
	 * link is opened by the external or internal browser handler, as clickOpensExternalBrowser
	 * decides.
	 */
	private void launchLink(String link) {
		link = URLDecoder.decode(link);
		if (!StringUtils2.isEmpty(link) && !link.toLowerCase().equals(WEBVIEW_BLANK)) {
			String handlerId = clickOpensExternalBrowser ? "externalBrowser" : "internalBrowser";
			NavigationItem navigationItem = createNavigationItem(handlerId, handlerId, link, null);

			if (isActivityContextAlive()) {
				NavigationHandler.loadHandler(TAG, navigationItem.getNavigationHandler(), getActivity());
			}
		}
	}

	/**
	 * Hands the URI to whichever app handles ACTION_VIEW for the given MIME type; nothing happens
	 * once the activity is gone.
	 */
	private void launchUsingNativeIntent(String uri, String type) {
		if (!isActivityContextAlive()) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(uri);
		intent.setDataAndType(data, type);
		getActivity().startActivity(intent);
	}

	private boolean launched3GP(String uri) {
		// The extension is found anywhere in the URL, including a query string, so such URLs are
		// never loaded in the WebView.
		if (uri.contains(".3gp")) {
			launchUsingNativeIntent(uri, "video/3gp");
			return true;
		} else {
			return false;
		}
	}

	private boolean launchedCallbackUri(String uri) {
		Uri targetDataUri = Uri.parse(uri);

		Class callbackContentClass = getCallbackClass(targetDataUri);
		if (callbackContentClass != null) {
			String encodedJSONStr = targetDataUri.getLastPathSegment();
			if (StringUtils2.isEmpty(encodedJSONStr)) {
				return false;
			}

			BrowserHandler.CallbackContent callbackContent = null;
			try {
				// Decode the base64 string to JSON
				byte[] data = Base64.decode(encodedJSONStr, Base64.URL_SAFE);
				String jsonString = new String(data);

				// Convert the JSON string to a GSON object to be consumed elsewhere
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				callbackContent = (BrowserHandler.CallbackContent) gson.fromJson(jsonString, callbackContentClass);
			} catch (Exception ex) {
				// eat it
			}

			return handleCallbackWithContent(callbackContent);

		} else {
			return false;
		}
	}

	/**
	 * Handles Chrome intent URIs by loading their browser fallback URL
	 */
	private boolean launchedChromeIntent(String uri) {
		// Create a regex to grab the fallback URL
		String pattern = "intent://(.+);S.browser_fallback_url=(.+?);(.*)";
		Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

		// Grab the fallback URL
		Matcher matcher = compiledPattern.matcher(uri);
		String fallbackUrl = null;
		if (matcher.matches() && matcher.groupCount() >= 2) {
			fallbackUrl = URLDecoder.decode(matcher.group(2));
		}

		// Load the fallback URL in the WebView
		if (fallbackUrl != null && !fallbackUrl.equals(webView.getUrl())) {
			webView.loadUrl(fallbackUrl);
		}

		// If the URL was an Android intent, return `true` to stop the WebView from loading it directly
		return fallbackUrl != null;
	}

	private boolean launchedEmailHandler(String uri) {

		// Parameters must come in the fixed order subject, address, body, and the address must
		// hold an "@" followed later by a dot; other orders fall through to later matchers.
		Pattern pattern = Pattern.compile("lanmetra://email\\?subject=(.+)&address=(.+@.+\\..+)&body=(.+)", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uri);
		if (matcher.matches()) {

			Intent i = new Intent(Intent.ACTION_SEND);

			i.putExtra(Intent.EXTRA_EMAIL, new String[]{URLDecoder.decode(matcher.group(2))});
			i.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(matcher.group(1)));
			i.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(matcher.group(3)));
			i.setType("text/plain");

			String title = getString(R.string.email_chooser);
			if (isActivityContextAlive()) {
				getActivity().startActivity(Intent.createChooser(i, title));
			}

			// Reported as handled even when the activity is gone, so the WebView never loads the
			// lanmetra URI.
			return true;
		} else {
			return false;
		}
	}

	private boolean launchedHandler(String uri) {
		Pattern pattern = Pattern.compile("lanmetra://([a-zA-Z 0-9]+)\\?link=([.[^&]]+)&?(.*)", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uri);

		if (matcher.matches()) {
			if (!isActivityContextAlive()) {
				return true;
			}

			String handler = matcher.group(1);
			String linkUri = URLDecoder.decode(matcher.group(2));
			HashMap<String, String> extras = getHashMapFromUrlParameters(matcher.group(3));

			NavigationItem navigationItem = createNavigationItem(handler, handler, linkUri, extras);
			NavigationHandler.loadHandler(TAG, navigationItem.getNavigationHandler(), getActivity());

			return true;
		} else {
			return false;
		}
	}

	private boolean launchedInternalBrowserHandler(String uri) {

		Pattern pattern = Pattern.compile("lanmetra://internalBrowser\\?(.*)", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uri);

		if (matcher.matches()) {

			if (!isActivityContextAlive()) {
				return true;
			}

			if (getCloseParameter(uri)) {
				getActivity().finish();
				return true;
			}

			String linkUrl = getLinkParameter(uri);

			hideNavBar = getHideNavBarParameter(uri);
			boolean showNavBar = !hideNavBar;

			// The toolbar is re-themed only when the wanted visibility differs from the action
			// bar's current one: the "topBar" palette when showing, black and white when hiding.
			if (showNavBar != ((AppCompatActivity)getActivity()).getSupportActionBar().isShowing()) {
				Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.main_toolbar);

				if (showNavBar) {
					ThemeApplier.Builder themeApplier = new ThemeApplier.Builder(getActivity());
					themeApplier.setPaletteName("topBar");
					themeApplier.setGravity(Gravity.TOP);
					themeApplier.setTarget(toolbar);
					themeApplier.apply();
					((AppCompatActivity)getActivity()).getSupportActionBar().show();
				} else {
					ThemeApplier.Builder themeApplier = new ThemeApplier.Builder(getActivity());
					themeApplier.setPrimaryColor(Color.BLACK);
					themeApplier.setPrimaryAccentColor(Color.WHITE);
					themeApplier.setGravity(Gravity.TOP);
					themeApplier.setTarget(toolbar);
					themeApplier.apply();
					((AppCompatActivity)getActivity()).getSupportActionBar().hide();
				}
			}

			showBrowserBar = getShowBrowserBarParameter(uri);
			clickOpensExternalBrowser = getClickOpensExternalBrowserParameter(uri);
			isInterceptingBack = getIsInterceptingBackParameter(uri);

			String title = getTitleParameter(uri);
			updateInternalBrowser(title);
			launchLink(linkUrl);

			return true;
		} else {
			return false;
		}
	}

	private boolean launchedMP3(String uri) {
		if (uri.contains(".mp3")) {
			launchUsingNativeIntent(uri, "audio/mp3");
			return true;
		} else {
			return false;
		}
	}

	private boolean launchedMP4(String uri) {
		if (uri.contains(".mp4")) {
			launchUsingNativeIntent(uri, "video/mp4");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the mailto fields into an ACTION_SEND intent; CC is passed only when present. With no
	 * context it returns false, so the remaining matchers still run.
	 */
	private boolean launchedMailToScheme(String uri) {
		if (uri.startsWith("mailto:")) {
			MailTo mt = MailTo.parse(uri);
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
			i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
			i.putExtra(Intent.EXTRA_CC, mt.getCc() != null ? new String[]{mt.getCc()} : null);
			i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			Context context = getContext();
			if (context != null) {
				context.startActivity(i);
				return true;
			}
		}

		return false;
	}

	/**
	 * PDF URLs open in the "pdf" handler; they count as handled even when the activity is gone.
	 */
	private boolean launchedPDFHandler(String url) {
		boolean isPDFUrl = NavigationHandler.isPDF(Uri.parse(url));

		if (isPDFUrl) {
			if (isActivityContextAlive()) {
				NavigationHandler.navigate("pdf", url, getActivity());
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A SAP URI whose action is an internal browser with a content URI is loaded in place. This
	 * fragment adopts the new handler, getHandlerData recomputes originalUrl, and both load flags
	 * are reset so loadContent does a full reload and repeats the protected-URL check. Other
	 * navigation handlers navigate away; anything else returns false.
	 */
	private boolean launchedSapURI(String uri) {
		Uri sapUri = Uri.parse(uri);
		if (NetworkUtils.isSapAppUri(sapUri) || NetworkUtils.isLanmetraSapUri(sapUri)) {
			FeedHandler actionHandler = FeedHandler.createSapActionItem(sapUri);
			if (actionHandler != null) {
				if (actionHandler instanceof BrowserHandler) {
					BrowserHandler browserHandler = (BrowserHandler) actionHandler;
					if (browserHandler.style == BrowserHandler.BrowserStyle.Internal && browserHandler.contentUri != null) {
						handler = browserHandler;
						((BrowserHandler)handler).setFragment(this);

						getHandlerData();
						initialLoadComplete = false;
						hasCheckedProtectedContentUrl = false;

						// Setting pageUrl here means errors for the new URL pass the check in
						// onReceivedError.
						pageUrl = originalUrl;
						loadContent();
						return true;
					}
				}

				if (actionHandler instanceof NavigationHandler) {
					if (isActivityContextAlive()) {
						((NavigationHandler)actionHandler).navigate(getActivity());
					}
					return true;
				}
			}
		}
		return false;
	}

	private boolean launchedSmsScheme(String uri) {
		if (uri.startsWith("sms:")) {
			// ACTION_SENDTO opens a messaging app with the sms: URI as its data.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
			Context context = getContext();
			if (context != null) {
				context.startActivity(i);
				return true;
			}
		}

		return false;
	}

	private boolean launchedTelScheme(String uri) {
		if (uri.startsWith("tel:")) {
			// ACTION_DIAL only fills in the dialer; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			Context context = getContext();
			if (context != null) {
				context.startActivity(intent);
				return true;
			}
		}

		return false;
	}

	private boolean launchedTelephoneHandler(String uri) {
		// The whole URI must be the prefix followed by digits only, so any extra parameter makes
		// this matcher decline.
		Pattern pattern = Pattern.compile("lanmetra://phone\\?number=[0-9]+", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uri);

		if (matcher.matches()) {
			if (isActivityContextAlive()) {
				String number = uri.replace("lanmetra://phone?number=", "");
				DimensUtils.dial(getActivity(), number);
			}

			return true;
		} else {
			return false;
		}
	}

	private boolean launchedYouTubeUrl(String uri) {
		// Any vnd.youtube: URI is passed to ACTION_VIEW without a MIME type.
		Pattern pattern = Pattern.compile("vnd.youtube:([^\\?]+)?.*", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uri);
		if (matcher.matches()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			if (isActivityContextAlive()) {
				getActivity().startActivity(intent);
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Has three outcomes: wait for the protected-URL check, show inline HTML, or load originalUrl
	 * with headers. An already loaded page with no error or pending auth is left alone, so a
	 * repeated call does not reload.
	 */
	final void loadContent() {
		// Before continuing, make sure the URL is valid, if this is a secure URL
		if (!verifyHttpStatusCompat()) {
			// The status check reports back when the request is finished
			return;
		}

		if (StringUtils2.isNotEmpty(pageContent)) {
			String format = "data:text/html;charset=utf-8;base64,%s";
			// Android's default charset is UTF-8, which matches the charset the data URL declares.
			String encodedContent = Base64.encodeToString(pageContent.getBytes(), Base64.DEFAULT);
			String finalUri = String.format(format, encodedContent);
			webView.loadUrl(finalUri);

			showContent();

		} else {
			// Reload if the initial load hasn't completed, an error is showing, auth needs a reload,
			// or nothing has been loaded yet.
			boolean reload = !initialLoadComplete || isErrorActive || needsReloadForAuth || webView.getUrl() == null;
			if (reload) {
				isErrorActive = false;
				needsReloadForAuth = false;
				Log.i(TAG, "Loading url in webView: " + originalUrl);

				// Add the handler's http options as headers
				Map<String, String> headerMap = null;
				if (handler != null) {
					headerMap = NetworkUtils.buildHeaderMap(handler.getHttpURLConnectionOptions());
				}

				webView.loadUrl(originalUrl, headerMap);
			}
		}

	}

	/**
	 * Handles only errors for the current page. Auth errors mark a reload as needed; when the
	 * handler's auth response asks for display and the body's Content-Length is above 5, the error
	 * is ignored. Other errors are swallowed while the handler validates auth. Errors other than
	 * host lookup failures show a toast, and host lookup failures show the error state.
	 */
	final void onReceivedError(WebView view, int errorCode, String description, Map<String, String> headers, String failingUrl) {
		if (handler == null) {
			return;
		}

		// Make sure we're processing the error for the currently viewed page
		if (!FormatUtils.equalsNullable(pageUrl, failingUrl)) {
			return;
		}

		FeedHandler.FailureReason failureReason = FeedHandler.FailureReason.NONE;

		boolean isAuthError = NetworkUtils.isAuthError(errorCode);
		if (isAuthError) {
			needsReloadForAuth = true;

			// Check for auth failure
			boolean shouldDisplayError = handler.handleAuthErrorResponse(headers);

			// The error is ignored if the response has content and `handleAuthErrorResponse` succeeded.
			String contentLengthString = FormatUtils.findValueIgnoreCase("Content-Length", headers);
			int contentLength = StringUtils2.parseInt(TAG, contentLengthString);
			if (contentLength > 5 && shouldDisplayError) {
				return;
			}

			// If we get to this point, we were unable to fetch the necessary auth token
			failureReason = FeedHandler.FailureReason.AUTH_FAILED;

		} else {
			// If the handler is validating auth, then we just ignore all errors...
			if (handler.isValidatingAuth) {
				needsReloadForAuth = true;
				return;
			}

			if (!isActivityContextAlive()) {
				return;
			}

			// Errors other than host lookup failures are only reported with a toast.
			if (errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
				Locale locale = Locale.US;
				String msg = "Loading page: %s failed with error code: %d. %s";
				msg = String.format(locale, msg, failingUrl, errorCode, description);
				Log.e(TAG, msg);

				String errorString = getActivity().getString(R.string.error_sorry);
				Toast.makeText(getActivity(), errorString + " " + description, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Reached with AUTH_FAILED for auth errors and with NONE for host lookup failures.
		setErrorActive(failureReason);
	}

	/**
	 * Undoes setupListeners: it releases the gesture detector and clears the browser-bar click
	 * listeners; onDestroy calls it.
	 */
	private void removeListeners() {

		if (gestureManager != null) {
			gestureManager.release();
		}
		gestureManager = null;

		View browserbar = findViewById(R.id.browser_bar);
		if (browserbar == null) {
			return;
		}

		final ImageButton backButton = (ImageButton) browserbar.findViewById(R.id.browser_back);
		final ImageButton forwardButton = (ImageButton) browserbar.findViewById(R.id.browser_forward);
		final ImageButton refreshButton = (ImageButton) browserbar.findViewById(R.id.browser_refresh);
		final ImageButton actionsButton = (ImageButton) browserbar.findViewById(R.id.browser_actions);

		if (backButton != null) {
			backButton.setOnClickListener(null);
		}

		if (forwardButton != null) {
			forwardButton.setOnClickListener(null);
		}

		if (refreshButton != null) {
			refreshButton.setOnClickListener(null);
		}

		if (actionsButton != null) {
			actionsButton.setOnClickListener(null);
		}
	}

	/**
	 * A location that LocationUtil returns at once goes straight to the callback.
	 */
	private void requestLocationWithCurrentCallback() {
		if (currentLocationCallback == null) return;

		LocationUtil locationUtil = LocationUtil.getInstance();
		Location location = locationUtil.requestLocation(currentLocationCallback);

		if (location != null) {
			currentLocationCallback.onLocationFound(location);
		}
	}

	/**
	 * Clearing history means the back key cannot step into pages from before the failure;
	 * onBackKeyPressed then leaves the screen.
	 */
	private void setErrorActive(FeedHandler.FailureReason failureReason) {
		// Track the fact that an error is currently active
		isErrorActive = true;

		// When showing an error, make sure we also clear all browser history.
		webView.clearHistory();

		// Tell the handler about the failure
		if (handler != null) {
			handler.loadDataFailed(failureReason);
		}
	}

	/**
	 * Set by handleCallbackWithContent; while it is non-null, further location requests are
	 * ignored, and permission results are sent to it.
	 */
	LocationUtil.LocationCallback currentLocationCallback = null;

	/**
	 * Reads whitespace-separated words from the intent's "modifier" extra, ignoring case, and only
	 * ever turns flags on. "hideNavBar showBrowserBar" sets both flags. The hideNavBar flag here
	 * changes no view; the action bar is toggled only in launchedInternalBrowserHandler.
	 */
	private void setupModifiers() {
		if (!isActivityContextAlive()) {
			return;
		}

		Intent intent = getActivity().getIntent();
		String modifier = intent.getStringExtra("modifier");

		if (modifier == null || modifier.equals("")) {
			return;
		}

		String[] modifiers = modifier.split("\\s+");
		for (int i = 0; i < modifiers.length; i++) {
			String modNoSpaces = modifiers[i].toLowerCase();

			if (modNoSpaces.equals("hidenavbar")) {
				hideNavBar = true;
			} else if (modNoSpaces.equals(SHOW_BROWSER_BAR.toLowerCase())) {
				showBrowserBar = true;
			}
		}

		updateInternalBrowser();
	}

	final void showActionsDialog() {
		String[] items = new String[]{"Open in Browser", "Mail Link to this Page"};

		WeakReference<BrowserFragment> weakReference = new WeakReference<>(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Actions");

		// The share listener gets the index of the chosen entry in items.
		builder.setItems(items, new ShareDialogListener(this, weakReference))
				.setNegativeButton("Cancel", new DismissDialogListener(this));

		// Show the dialog
		builder.show();
	}

	/**
	 * An empty title keeps the current one. GONE, unlike INVISIBLE, also removes the bar's space
	 * from the layout.
	 */
	private void updateInternalBrowser(String title) {
		if (StringUtils2.isNotEmpty(title)) {
			pageTitle = title;
			setTitle(title);
		}

		// Update the browser bar
		View browserBar = findViewById(R.id.browser_bar);
		if (browserBar == null) {
			return;
		}

		int visibility = showBrowserBar ? View.VISIBLE : View.GONE;
		browserBar.setVisibility(visibility);
	}

	protected String currentPageTitle() {
		return pageTitle;
	}

	/**
	 * The matchers run left to right and stop at the first that claims the URL, so order matters.
	 * The media checks come first, so a lanmetra link whose URL contains ".mp3" opens as audio
	 * instead of reaching a handler.
	 */
	protected boolean didLaunchNatively(String url) {
		// Check whether the URL needs to be launched natively or handled as a lanmetra:// URI
		boolean urlHandled = launchedMP3(url) ||
				launchedMP4(url) ||
				launched3GP(url) ||
				launchedChromeIntent(url) ||
				launchedTelephoneHandler(url) ||
				launchedEmailHandler(url) ||
				launchedPDFHandler(url) ||
				launchedInternalBrowserHandler(url) ||
				launchedHandler(url) ||
				launchedYouTubeUrl(url) ||
				launchedSapURI(url) ||
				launchedCallbackUri(url) ||
				launchedMailToScheme(url) ||
				launchedSmsScheme(url) ||
				launchedTelScheme(url);
		return urlHandled;
	}

	/**
	 * Allows subclasses to specify a `CallbackContent` subtype for any callbacks they expect
	 */
	protected Class getCallbackClass(Uri targetDataUri) {
		if (targetDataUri == null) {
			return null;
		}

		// Verify that the URI follows the format the app is expecting
		boolean isScheme = "browser".equals(targetDataUri.getScheme());
		boolean isAuthority = "callback".equals(targetDataUri.getHost());

		// Only the scheme "browser" with host "callback" is accepted; any other URI makes
		// launchedCallbackUri decline.
		return isScheme && isAuthority ? BrowserHandler.CallbackContent.class : null;
	}

	/**
	 * The default null delegate is handed to the JavaScript bridge in setupWebView.
	 */
	protected JavascriptBridge.JavascriptBridgeListener getJSManagerCompatDelegate() {
		return null;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.browser;
	}

	protected String getParameterValue(String uriString, String regex, String defValue) {
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(uriString);
		String result = defValue;
		if (matcher.matches() && matcher.groupCount() > 0) {
			result = matcher.group(1);
		}
		return result;
	}

	@Override
	public int getSupportedOrientations() {
		// Follow the user's orientation preference on API 28 and greater, otherwise use the sensor
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ?  ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	}

	protected WebView getWebView() {
		return webView;
	}

	/**
	 * Null content returns false so other matchers run; content with no requests still counts as
	 * handled. A GET current-location request with a callback starts a location lookup only when
	 * none is outstanding; later ones in the same list are ignored.
	 */
	protected boolean handleCallbackWithContent(BrowserHandler.CallbackContent callbackContent) {

		if (callbackContent == null) {
			return false;
		}

		List<BrowserHandler.RequestItem> requests = callbackContent.requests;

		if (requests == null) {
			return true;
		}

		// Only current-location GET requests are handled
		for (final BrowserHandler.RequestItem request : requests) {
			boolean isCurrentLocation = request.id == BrowserHandler.RequestItem.RequestId.CURRENT_LOCATION;
			if (!isCurrentLocation) {
				continue;
			}

			boolean isGetRequest = request.method == BrowserHandler.RequestItem.MethodType.GET;
			if (isGetRequest && request.callback != null && this.currentLocationCallback == null) {
				WeakReference<BrowserFragment> weakReference = new WeakReference<>(this);
				this.currentLocationCallback = new LocationResultCallback(this, weakReference, request);
				requestLocationWithCurrentCallback();
			}

		}

		// The URL had a callback object, so the URL was handled
		return true;
	}

	@Override
	public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.handleRequestPermissionsResult(requestCode, permissions, grantResults);

		if (currentLocationCallback == null) {
			// No outstanding requests, so this event is for something else.
			return;
		}

		// Only request code 1 is handled, and an empty result array counts as a denial.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission was granted, so just try to fetch the location again
				requestLocationWithCurrentCallback();
			} else {
				// The permission request was denied so forward the error to the callback
				String error = "Authorization Denied";
				currentLocationCallback.onLocationFailed(error);
			}
		}
	}

	@Override
	public void initializeContent() {
		super.initializeContent();

		getHandlerData();
		setupModifiers();
		updatePageTitle();
		setupListeners();
		updateInternalBrowser();
		loadContent();
	}

	@Override
	public boolean onBackKeyPressed() {
		// When back is intercepted, or there is no history, the WebView is blanked and false is
		// returned so the key is not consumed; otherwise it steps back and consumes the key.
		boolean isIntercepting = closeIfInterceptingBack();
		if (isIntercepting || !webView.canGoBack()) {
			webView.loadUrl(WEBVIEW_BLANK);
			return false;
		} else {
			webView.goBack();
			return true;
		}
	}

	@Override
	public void onContentScrollFast() {
	}

	@Override
	public void onContentScrollVertical(boolean scrollUp) {
	}

	@Override
	public void onContentTapped() {
	}

	@Override
	public void onContentTouch(View view, MotionEvent event) {
		// Touches refresh the enabled state of back and forward, since WebView history can change
		// through in-page navigation.
		refreshToolbar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");

		// The view is built only once, so a recreated view keeps the same WebView and loaded page.
		if (viewPort == null) {
			super.onCreateView(inflater, container, savedInstanceState);
			setBackgroundResource(getBackgroundResourceId());
			setupWebView();
		}

		return viewPort;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeListeners();

		if (jsManagerCompat != null) {
			jsManagerCompat.release();
		}
		jsManagerCompat = null;

		// Releases the bridge, the WebView reference and any pending location callback together
		// with the listeners.
		webView = null;
		currentLocationCallback = null;
	}

	/**
	 * The document title is used only when no title is known and titles are not suppressed. A
	 * title that parses as a URI with "lanmetra" in its host is skipped. The first finished load
	 * of a URL with "#" calls loadContent while initialLoadComplete is still false, so originalUrl
	 * loads once more; the flag is set afterwards, so this happens at most once.
	 */
	protected void onPageFinished(WebView view, String url) {
		Log.i(TAG, "onPageFinished()");

		// Use the page's title when no title was given
		if (StringUtils2.isEmpty(currentPageTitle())) {
			if (!suppressWebViewTitle) {
				String title = view.getTitle();
				Uri jumpUri = StringUtils2.parseUri(TAG, title);
				if (jumpUri != null) {
					// Don't use titles that are lanmetra URIs
					if (jumpUri.getHost() == null || !jumpUri.getHost().contains("lanmetra")) {
						setTitle(title);
					}
				} else {
					setTitle(title);
				}
			}
		}

		// Force-show the content (if there is any)
		showContent();

		// Focus on WebView
		view.requestFocus(View.FOCUS_DOWN);

		// Reload once if the initial page is anchored
		if (!initialLoadComplete && url.contains("#")) {
			loadContent();
		}

		// Make sure we know that the initial load has now completed
		initialLoadComplete = true;
	}

	/**
	 * Each newly started URL becomes the current page and resets the handler's auth-refresh
	 * attempt, so every new page may try one auth refresh.
	 */
	protected void onPageStarted(WebView view, String url) {

		if (!FormatUtils.equalsNullable(pageUrl, url)) {
			pageUrl = url;

			if (handler != null) {
				handler.hasAttemptedAuthRefresh = false;
			}
		}
	}

	/**
	 * Does nothing here.
	 */
	protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
			// A javascript: URL fires a "pageshow" event so the page can react when the screen
			// returns.
			webView.loadUrl("javascript:dispatchEvent(new Event('pageshow'));");
		}
	}

	/**
	 * Enables back and forward from the WebView's history; missing buttons are skipped.
	 */
	protected void refreshToolbar() {
		ImageButton backButton = (ImageButton) contentRootView.findViewById(R.id.browser_back);
		ImageButton forwardButton = (ImageButton) contentRootView.findViewById(R.id.browser_forward);

		if (backButton != null) {
			backButton.setEnabled(webView.canGoBack());
		}
		if (forwardButton != null) {
			forwardButton.setEnabled(webView.canGoForward());
		}
	}

	/**
	 * The gesture detector is attached to the WebView even when there is no browser bar; the bar's
	 * buttons are wired only if the bar exists.
	 */
	protected void setupListeners() {
		if (!isActivityContextAlive()) {
			return;
		}

		gestureManager = new ContentGestureDetector(getActivity(), webView, this);

		View browserbar = findViewById(R.id.browser_bar);
		if (browserbar == null) {
			return;
		}

		final ImageButton backButton = (ImageButton) browserbar.findViewById(R.id.browser_back);
		final ImageButton forwardButton = (ImageButton) browserbar.findViewById(R.id.browser_forward);
		final ImageButton refreshButton = (ImageButton) browserbar.findViewById(R.id.browser_refresh);
		final ImageButton actionsButton = (ImageButton) browserbar.findViewById(R.id.browser_actions);

		refreshToolbar();

		if (backButton != null) {
			backButton.setOnClickListener(getBackOnClickListener());
		}

		if (forwardButton != null) {
			forwardButton.setOnClickListener(getForwardOnClickListener());
		}

		if (refreshButton != null) {
			refreshButton.setOnClickListener(getRefreshOnClickListener());
		}

		if (actionsButton != null) {
			actionsButton.setOnClickListener(getActionsOnClickListener());
		}
	}

	/**
	 * Does nothing when a WebView already exists. Remote content debugging is enabled only for
	 * debuggable builds. JavaScript and DOM storage are turned on, and the wide viewport with
	 * overview mode fits pages to the screen width. Pinch zoom works while the on-screen zoom
	 * buttons stay hidden. The bridge is created last because it wraps the configured WebView.
	 */
	protected void setupWebView() {
		if (webView != null) {
			return;
		}

		int flags = TheChurchApp.getAppContext().getApplicationInfo().flags;
		if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView = (WebView) contentRootView.findViewById(R.id.browser_webview);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(createWebViewClient());
		webView.setWebChromeClient(new BrowserChromeClient(this));

		WebSettings webSettings = webView.getSettings();

		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setDomStorageEnabled(true);
		webSettings.setDisplayZoomControls(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);

		webView.requestFocus(View.FOCUS_DOWN);

		jsManagerCompat = new JavascriptBridge(getWebView(), getJSManagerCompatDelegate());
	}

	/**
	 * Returning true keeps the WebView from loading the URL: either a matcher handled it or it is
	 * a lanmetra URI, which is never loaded as a page.
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean didLaunch = didLaunchNatively(url);
		boolean isURI = isLanmetraURI(url);

		if (didLaunch || isURI) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void showContent() {
		// Keeps the error view in place while an error is active.
		if (!isErrorActive) {
			super.showContent();
		}
	}

	@Override
	public void showLoading() {
		// Only show the loading view for the initial load or while an error is active
		if (!initialLoadComplete || isErrorActive) {
			super.showLoading();
		}
	}

	protected void updateInternalBrowser() {
		updateInternalBrowser(null);
	}

	/**
	 * Applies the known title, if any; an empty one leaves the current title.
	 */
	public void updatePageTitle() {

		String title = currentPageTitle();
		if (StringUtils2.isNotEmpty(title)) {
			setTitle(title);
		}
	}

	/**
	 * Below API 23, protected content URLs are checked with a separate request before loading.
	 * Returns false while that check is pending.
	 */
	protected boolean verifyHttpStatusCompat() {
		if (handler != null && !StringUtils2.isEmpty(handler.authProviderId) && !hasCheckedProtectedContentUrl
				&& Build.VERSION.SDK_INT < 23) {
			if (handler != null) {
				CacheFlags httpURLConnectionOptions = handler.getHttpURLConnectionOptions();
				// Caching is turned off for this check so the response reflects the server's
				// current status.
				httpURLConnectionOptions.useCache = false;
				WeakReference<BrowserFragment> weakReference = new WeakReference<>(this);
				new HttpRequest(new ProtectedContentCallback(this, weakReference)).fetch(originalUrl, null, httpURLConnectionOptions);
			}
			return false;
		}
		return true;
	}
}
