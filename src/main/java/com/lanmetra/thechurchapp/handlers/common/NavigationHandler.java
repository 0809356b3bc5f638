package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.auth.AuthBrowserHandler;
import com.lanmetra.thechurchapp.auth.AuthLoginHandler;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.browser.BrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.chat.ChatHandler;
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandler;
import com.lanmetra.thechurchapp.handlers.feedback.FeedbackHandler;
import com.lanmetra.thechurchapp.handlers.inbox.InboxDetailHandler;
import com.lanmetra.thechurchapp.handlers.inbox.InboxHandler;
import com.lanmetra.thechurchapp.handlers.notification.NotificationHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteHandler;
import com.lanmetra.thechurchapp.handlers.notes.NoteListHandler;
import com.lanmetra.thechurchapp.handlers.location.LocationsHandler;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;
import com.lanmetra.thechurchapp.handlers.playlist.MediaDownloadsHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.reader.ReaderHandler;
import com.lanmetra.thechurchapp.handlers.settings.LocationSettingsHandler;
import com.lanmetra.thechurchapp.handlers.settings.SettingsHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;
import com.lanmetra.thechurchapp.handlers.user.AppUserHandler;
import com.lanmetra.thechurchapp.handlers.subtabs.SubtabsHandler;
import com.lanmetra.thechurchapp.handlers.system.EmailHandler;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.thechurchapp.handlers.table.CarouselTableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.widgets.showcase.PromptHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A handler that opens a screen. CreateHandler maps the feed's handler name to the handler class;
 * navigate starts the handler's target activity (FragmentHostActivity unless a subclass names
 * another) with the handler parcelled under "keyHandlerParcel" and its string extras as intent
 * extras. A name no class is known for gives a plain NavigationHandler, whose screen is the error
 * page.
 */
public class NavigationHandler extends FeedHandler implements Parcelable {

    public static final String KEY_HANDLER_PARCEL = "keyHandlerParcel";
    /** Delay before a still-running load shows the loading view, so quick loads never flash it. */
    private static final long LOADING_VIEW_DELAY = 300L;

    public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandlerCreator();

    public HandlerType type = HandlerType.Undefined;
    /** The header above the content, from a feed's header element or "header" object. */
    @Expose
    public Header header;
    /** Handler to return to when this handler's screen finishes (see getLastNavigationHandler). */
    public NavigationHandler backNavigation;
    /** String extras handed to the target activity with the intent. */
    public HashMap<String, String> extras = new HashMap<>();

    private String navigationTitle;
    private boolean external = false;
    private int intentFlags = 0;
    private HandlerFragment placeholderFragment;

    public NavigationHandler() {
        super();
    }

    /////////////////////////////////////////////////////////////////////////////
    // static
    /////////////////////////////////////////////////////////////////////////////

    public static NavigationHandler CreateHandler(String handlerName, String url) {
        return CreateHandler(handlerName, url != null ? Uri.parse(url) : null);
    }

    public static NavigationHandler CreateHandler(String handlerName, URL url) {
        return CreateHandler(handlerName, url != null ? Uri.parse(url.toString()) : null);
    }

    /**
     * A new handler of the class for the name, with that name and the feed URI set. Names are
     * matched without case; a name may carry an index after a space ("audio 2").
     */
    public static NavigationHandler CreateHandler(String handlerName, Uri feedUri) {
        NavigationHandler handler = createForName(handlerName);
        if (handlerName != null) {
            handler.setHandlerName(handlerName);
        }
        handler.setFeedUri(feedUri);
        return handler;
    }

    /**
     * Reads "handler" and "url". List handlers go through TableHandler.CreateHandler, which picks
     * the table style.
     */
    public static NavigationHandler CreateHandler(JsonObject handlerObject) {
        String handlerName = StringUtils2.getString(handlerObject, JSON_KEY_HANDLER);
        if (TableHandler.JSON_VALUE.equals(handlerName)) {
            return TableHandler.CreateHandler(handlerObject);
        }
        return CreateHandler(handlerName, StringUtils2.getString(handlerObject, JSON_KEY_URL));
    }

    private static NavigationHandler createForName(String handlerName) {
        if (handlerName == null || handlerName.trim().length() == 0) {
            return new NavigationHandler();
        }
        String key = handlerName.trim().split(" ")[0].toLowerCase(Locale.US);
        NavigationHandler handler;
        switch (key) {
            case "home":
                return new ApplicationStructure();
            case "list":
                return new TableHandler();
            case "grid":
                handler = new TableHandler(DisplayOptions.Style.Grid);
                handler.type = HandlerType.Grid;
                return handler;
            case "carouseltable":
                return new CarouselTableHandler();
            case "reader":
                return new ReaderHandler();
            case "subtabs":
                return new SubtabsHandler();
            case "browser":
                return new BrowserHandler();
            case "internalbrowser":
                return new InternalBrowserHandler();
            case "externalbrowser":
                return new ExternalBrowserHandler();
            case "pdf":
                return new PDFHandler();
            case "chat":
                return new ChatHandler();
            case "inbox":
                return new InboxHandler();
            case "inboxdetail":
                return new InboxDetailHandler();
            case "settings":
                return new SettingsHandler();
            case "locationsettings":
                return new LocationSettingsHandler();
            case "appuser":
                return new AppUserHandler();
            case "notification":
                return new NotificationHandler();
            case "mediadownloads":
                return new MediaDownloadsHandler();
            case "audio":
                return new PlaylistHandler(HandlerType.PlayAudio);
            case "video":
                return new PlaylistHandler(HandlerType.PlayVideo);
            case "streamvideo":
                return new PlaylistHandler(HandlerType.StreamVideo);
            case "mediadetail":
                return new MediaDetailHandler();
            case "eventdetail":
                return new EventDetailHandler();
            case "moreinfo":
                return new MoreHandler();
            case "feedback":
                return new FeedbackHandler();
            case "favorites":
                return new FavoritesHandler(FavoriteType.APPS);
            case "authlogin":
                return new AuthLoginHandler();
            case "authbrowser":
                return new AuthBrowserHandler();
            case "prompt":
                return new PromptHandler();
            case "notes":
                return new NoteListHandler();
            case "note":
                return new NoteHandler();
            case "phone":
                return new PhoneHandler();
            case "email":
                return new EmailHandler();
            case "share":
                return new ShareHandler();
            case "locations":
                return new LocationsHandler();
            case "app":
                handler = new AppHandler();
                handler.type = HandlerType.App;
                return handler;
            case "appdetail":
                handler = new AppHandler();
                handler.type = HandlerType.AppDetail;
                return handler;
            default:
                break;
        }
        // Any other table style name ("style" of a list feed) is a table in that style.
        for (DisplayOptions.Style style : DisplayOptions.Style.values()) {
            if (style.name().equalsIgnoreCase(key)) {
                return new TableHandler(style);
            }
        }
        return new NavigationHandler();
    }

    public static void navigate(String handlerName, String url, Context context) {
        CreateHandler(handlerName, url).navigate(context);
    }

    /** Navigates the row's handler; a row without a navigation handler does nothing. */
    public static void navigate(TableRow row, Context context) {
        FeedHandler rowHandler = row != null ? row.getHandler() : null;
        if (rowHandler instanceof NavigationHandler) {
            ((NavigationHandler) rowHandler).navigate(context);
        }
    }

    public static void navigateOrShowError(NavigationHandler handler, Context context) {
        navigateOrShowError(handler, context, R.string.error_content_is_unavailable, 0);
    }

    /**
     * Navigates the handler with the intent flags added, or shows ErrorActivity with the error text
     * (and a retry button) when the handler is missing, of no known kind, or has nothing to open.
     */
    public static void navigateOrShowError(NavigationHandler handler, Context context, int errorTextId, int intentFlags) {
        if (handler != null && handler.getClass() != NavigationHandler.class && handler.getIntent(context) != null) {
            handler.intentFlags = intentFlags;
            try {
                handler.navigate(context);
            } finally {
                handler.intentFlags = 0;
            }
            return;
        }
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra(ErrorFragment.KEY_ERROR_TEXT_ID, errorTextId);
        intent.putExtra(ErrorFragment.KEY_ERROR_SHOW_DEFAULT_RETRY_ACTION, true);
        intent.addFlags(intentFlags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a handler built from a link in other content (logged under the caller's tag). */
    public static void loadHandler(String tag, NavigationHandler handler, Activity activity) {
        Log.i(tag, "Loading handler " + (handler != null ? handler.getHandlerName() : null));
        navigateOrShowError(handler, activity);
    }

    public static boolean isPDF(Uri uri) {
        String path = uri != null ? uri.getPath() : null;
        return path != null && path.toLowerCase(Locale.US).endsWith(".pdf");
    }

    /** The handler carried by a SAP link (sap29g7bs://sap/... or lanmetra://sap/...), or null. */
    public static List<FeedHandler> getSapHandlersFromUri(Uri uri) {
        FeedHandler handler = uri != null ? FeedHandler.createSapActionItem(uri) : null;
        if (handler == null) {
            return null;
        }
        List<FeedHandler> handlers = new ArrayList<>();
        handlers.add(handler);
        return handlers;
    }

    /** Dispatches each handler on the main thread (see HandlerNavigationRunnable). */
    public static void queueSapHandlers(List<FeedHandler> handlers) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (FeedHandler handler : handlers) {
            mainHandler.post(new HandlerNavigationRunnable(handler));
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // navigation
    /////////////////////////////////////////////////////////////////////////////

    public Class<?> getTargetActivityClass() {
        return FragmentHostActivity.class;
    }

    /**
     * The intent that shows this handler: its target activity with the handler under
     * "keyHandlerParcel", the extras and the title ("title", unless an extra sets it). A handler
     * forced external opens its content URI in another app instead.
     */
    public Intent getIntent(Context context) {
        if (external && getContentUri() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, FallbackStrings.normalizeUri(getContentUri()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        Intent intent = new Intent(context, getTargetActivityClass());
        intent.putExtra(KEY_HANDLER_PARCEL, this);
        if (getTitle() != null) {
            intent.putExtra("title", getTitle());
        }
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    public void navigate(Context context) {
        navigate(context, 0, 0);
    }

    /** Starts the intent, then plays the given activity transition (0, 0 for the default). */
    public void navigate(Context context, int enterAnimationId, int exitAnimationId) {
        Intent intent = getIntent(context);
        if (intent == null) {
            return;
        }
        // Remembered for AppUserHandler's retryAuthAction, which replays it after a login.
        ApplicationInstance app = ApplicationInstance.getCurrentInstance();
        if (app != null) {
            app.getAuthManager().cacheHandlerJson(this);
        }
        intent.addFlags(intentFlags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && (enterAnimationId != 0 || exitAnimationId != 0)) {
            ((Activity) context).overridePendingTransition(enterAnimationId, exitAnimationId);
        }
    }

    /** Buttons open their target in another app (the content URI in a browser or viewer). */
    public void forceExternal() {
        external = true;
    }

    public void setExtra(String key, String value) {
        extras.put(key, value);
    }

    /** Shows the screen in the context of the root app (its key goes with the intent as "appKey"). */
    public void setExtraWithRootAppAssociation() {
        ApplicationInstance root = ApplicationInstance.getRootInstance();
        if (root != null) {
            setExtra("appKey", root.getAppKey());
        }
    }

    /** The end of the back-navigation chain: the handler shown when this screen's back leaves. */
    public NavigationHandler getLastNavigationHandler() {
        return backNavigation != null ? backNavigation.getLastNavigationHandler() : this;
    }

    /** Whether the handler acts on taps of this toolbar view (the title). */
    public boolean supportsActionItem(int viewId) {
        return false;
    }

    public void onActionItemClicked(int viewId) {
    }

    /////////////////////////////////////////////////////////////////////////////
    // screen
    /////////////////////////////////////////////////////////////////////////////

    /**
     * The fragment showing this handler. Handlers with a screen of their own override this; the
     * default is the error page, so a handler of unknown kind shows "content unavailable".
     */
    public HandlerFragment getFragment() {
        if (placeholderFragment == null) {
            placeholderFragment = new ErrorFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(ErrorFragment.KEY_ERROR_TEXT_ID, R.string.error_content_is_unavailable);
            placeholderFragment.setArguments(arguments);
        }
        return placeholderFragment;
    }

    public void resetFragment() {
        placeholderFragment = null;
    }

    public String getTitle() {
        return navigationTitle;
    }

    public void setTitle(String title) {
        navigationTitle = title;
    }

    /** The page a browser handler shows (see BrowserHandler); other handlers have none, so forceExternal leaves them in the app. */
    public Uri getContentUri() {
        return null;
    }

    /** The header's style; NONE without a header or style. */
    public Header.HeaderStyle getHeaderStyle() {
        return header != null && header.getStyle() != null ? header.getStyle() : Header.HeaderStyle.NONE;
    }

    /** A fresh handler with the same definition and no loaded data or fragment. */
    public NavigationHandler copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            NavigationHandler copy = CREATOR.createFromParcel(parcel);
            copy.dataState = DataState.NOT_LOADED;
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        resetFragment();
    }

    /////////////////////////////////////////////////////////////////////////////
    // loading
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean loadData() {
        DataState previousState = dataState;
        boolean result = super.loadData();
        if (dataState == DataState.DOWNLOADING && previousState != DataState.DOWNLOADING) {
            new Handler(Looper.getMainLooper()).postDelayed(new LoadingStateRunnable(this, previousState), LOADING_VIEW_DELAY);
        }
        return result;
    }

    /** The fragment shows the failure when its view exists; otherwise it does on creation. */
    @Override
    public void loadDataFailed(FailureReason reason) {
        super.loadDataFailed(reason);
        HandlerFragment fragment = getFragment();
        if (fragment != null && fragment.getView() != null) {
            fragment.showError(reason);
        }
    }

    /** The fragment builds its content when its view exists; otherwise it does on creation. */
    @Override
    protected void onParseCompleted() {
        super.onParseCompleted();
        HandlerFragment fragment = getFragment();
        if (fragment != null && fragment.getView() != null) {
            fragment.initializeContent();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Parcelable
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        extras = new HashMap<>();
        in.readMap(extras, getClass().getClassLoader());
        external = in.readInt() == 1;
        backNavigation = in.readParcelable(NavigationHandler.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeMap(extras);
        dest.writeInt(external ? 1 : 0);
        dest.writeParcelable(backNavigation, flags);
    }

    /**
     * Rebuilds a handler from a parcel: the name and feed URL (the first two strings) pick the class
     * through CreateHandler, then readFromParcel reads the rest.
     */
    public static class NavigationHandlerCreator implements Parcelable.Creator<NavigationHandler> {

        @Override
        public NavigationHandler createFromParcel(Parcel source) {
            String handlerName = source.readString();
            String url = source.readString();
            NavigationHandler handler = CreateHandler(handlerName, url);
            handler.readFromParcel(source);
            return handler;
        }

        @Override
        public NavigationHandler[] newArray(int size) {
            return new NavigationHandler[size];
        }
    }
}
