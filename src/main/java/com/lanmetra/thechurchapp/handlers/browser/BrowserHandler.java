/*
 * A navigation handler that shows a web page either inside the app or in an outside app, chosen by
 * its style. The external style builds a view intent straight to the content URI. The internal
 * style targets BrowserActivity and lazily creates a BrowserFragment. When a content URI exists,
 * loadData skips downloading and lets the fragment load the page. The nested classes model JSON
 * requests from the page, such as a current-location request answered through a named callback
 * with typed arguments.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;

import java.util.List;

public class BrowserHandler extends NavigationHandler {
    private static final String TAG = "BrowserHandler";
    public static final String JSON_VALUE = "browser";

    public static final String CALLBACK_SCHEME = "browser";
    public static final String CALLBACK_HOST = "callback";

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandler.NavigationHandlerCreator();

    @Expose
    @SerializedName("contentUrl")
    public Uri contentUri;

    @Expose
    protected BrowserStyle style;

    @Expose
    public boolean showBrowserControls;

    protected HandlerFragment fragment = null;
    public void setFragment(HandlerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public HandlerFragment getFragment() {
        // Only the internal style creates a fragment here; with the external style this returns
        // null unless setFragment supplied one.
        if (this.fragment == null && style == BrowserStyle.Internal) {
            this.fragment = new BrowserFragment(this);
        }
        return this.fragment;
    }
    @Override
    public void resetFragment() {
        // The next getFragment call then builds a fresh BrowserFragment when the style is
        // internal.
        this.fragment = null;
    }

    @Expose(serialize = false)
    @SerializedName("actionSheet")
    public SharingData sharingData = null;

    public Uri getContentUri() {
        return this.contentUri;
    }

    public BrowserHandler() {
        super();

        this.style = BrowserStyle.Internal;
    }

    @Override
    public Intent getIntent(Context context) {
        if (this.style == BrowserStyle.External) {
            // Without a URI there is nothing to open, so no intent is returned.
            if (getContentUri() == null) {
                return null;
            }

            Intent result = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the intent start from a context that is not an activity; the URI is
            // normalized before it is set as data.
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.setData(FallbackStrings.normalizeUri(getContentUri()));
            return result;
        }
        else {
            return super.getIntent(context);
        }
    }

    @Override
    public Class<?> getTargetActivityClass() {
        if (this.style == BrowserStyle.Internal) {
            return BrowserActivity.class;
        }
        else {
            return super.getTargetActivityClass();
        }
    }

    @Override
    protected Uri getRequestUri() {
        // The content URI takes priority; the superclass request URI is only a fallback.
        Uri uri = getContentUri();
        if (uri == null) {
            uri = super.getRequestUri();
        }
        return uri;
    }

    @Override
    public boolean loadData() {
        // With a content URI nothing is downloaded: the state becomes DOWNLOAD_COMPLETE and true
        // is returned at once, whether or not a fragment exists.
        if (getContentUri() != null) {
            this.dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
            if (this.fragment != null) {
                this.fragment.showLoading();
                // Content is initialized only once the fragment is attached to an activity; the
                // loading view is shown either way.
                if (this.fragment.getActivity() != null) {
                    this.fragment.initializeContent();
                }
            }
            return true;
        }
        else {
            return super.loadData();
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.contentUri = StringUtils2.parseUri(TAG, in.readString());
        // valueOf throws if the parceled name matches no BrowserStyle constant, so style must be
        // non-null when it is written.
        this.style = Enum.valueOf(BrowserStyle.class, in.readString());
        // The boolean travels as an int, 1 for true and 0 for false.
        this.showBrowserControls = in.readInt() > 0;
        String callbackMethodsJson = in.readString();
        // The last string is this handler's own toJson output, handed back to parseJson.
        this.parseJson(callbackMethodsJson);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null URI is written as a null string, which is what parseUri receives on read.
        dest.writeString(this.contentUri != null ? contentUri.toString() : null);
        dest.writeString(this.style.name());
        dest.writeInt(this.showBrowserControls ? 1 : 0);
        dest.writeString(this.toJson());
    }

    public static enum BrowserStyle {
        @SerializedName("internal")
        Internal,
        @SerializedName("external")
        External
    }

    public static class RequestItem {
        public static enum RequestId {
            @SerializedName("none")
            NONE,
            @SerializedName("currentLocation")
            CURRENT_LOCATION,
            @SerializedName("unknown")
            UNKNOWN
        }

        public static enum MethodType {
            @SerializedName("none")
            NONE,
            @SerializedName("get")
            GET,
            @SerializedName("unknown")
            UNKNOWN
        }

        @Expose
        public RequestId id;

        @Expose
        public MethodType method;

        @Expose
        public CallbackMethod callback;
    }
    public static class CallbackMethod {
        @Expose
        public String name;

        @Expose
        public List<CallbackArg> args;
    }
    /**
     * One callback argument, named error, lat or lng, with a double or string value type.
     */
    public static class CallbackArg {
        public static enum ArgType {
            @SerializedName("none")
            NONE,
            @SerializedName("double")
            DOUBLE,
            @SerializedName("string")
            STRING,
            @SerializedName("unknown")
            UNKNOWN
        }

        public static enum ArgName {
            @SerializedName("none")
            NONE,
            @SerializedName("error")
            ERROR,
            @SerializedName("lat")
            LAT,
            @SerializedName("lng")
            LNG,
            @SerializedName("unknown")
            UNKNOWN;
        }

        @Expose
        public ArgName name;

        @Expose
        public ArgType type;
    }
    public static class CallbackContent {
        @Expose
        public List<RequestItem> requests;
    }
}
