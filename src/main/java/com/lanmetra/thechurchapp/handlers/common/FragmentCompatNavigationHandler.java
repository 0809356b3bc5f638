/*
 * Navigation handler that can report loading results to a LoadListener instead of its base class,
 * and adds its title to the parcelled state. When a callback is set, a failure marks the data
 * state DOWNLOAD_FAILED and calls onError, and a finished parse calls onLoaded. Without a
 * callback, the base behaviour runs.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Parcel;
import android.util.Log;

import com.lanmetra.thechurchapp.api.LoadListener;

public class FragmentCompatNavigationHandler extends NavigationHandler {

    public static final String TAG = "FragmentCompatNavigationHandler";
    private LoadListener fragmentCompatCallback = null;

    @Override
    public void loadDataFailed(FeedHandler.FailureReason error) {
        if (this.fragmentCompatCallback != null) {
            // The failure reason is not passed on; the callback only learns that loading failed.
            dataState = FeedHandler.DataState.DOWNLOAD_FAILED;
            this.fragmentCompatCallback.onError();
        } else {
            super.loadDataFailed(error);
        }
    }

    @Override
    protected void onParseCompleted() {
        Log.d(TAG, "Parse completed");
        if (this.fragmentCompatCallback != null) {
            this.fragmentCompatCallback.onLoaded();
        } else {
            super.onParseCompleted();
        }
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // The title is read after the base fields, matching the order in writeToParcel.
        setTitle(parcel.readString());
    }

    public void setHandlerFragmentCompatCallback(LoadListener fragmentCompatCallback) {
        this.fragmentCompatCallback = fragmentCompatCallback;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(getTitle());
    }
}
