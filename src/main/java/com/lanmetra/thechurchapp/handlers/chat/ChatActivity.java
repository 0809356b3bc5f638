/*
 * Hosts the React Native "Chat" screen inside a native activity. onCreate unpacks the ChatHandler
 * passed in the intent and starts the React app with the Bundle that handler builds. The lifecycle
 * callbacks forward resume, pause and destroy to the app-wide ReactInstanceManager. Back presses
 * and permission results are routed through React so JavaScript can handle them first.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ThemeApplier;

public class ChatActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private PermissionListener permissionListener;
    /**
     * Taken from the application's shared ReactNativeHost when the activity object is created, so
     * every instance of this activity drives the same React instance.
     */
    private ReactInstanceManager reactInstanceManager = ((TheChurchApp)TheChurchApp.getAppContext()).getReactNativeHost().getReactInstanceManager();
    private ReactRootView reactRootView;
    protected ChatHandler chatHandler = null;

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when JavaScript does not handle a back press. It goes straight to super
        // because this class's onBackPressed would hand the press back to React again.
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only the latest listener is kept, and onRequestPermissionsResult passes results to it.
        permissionListener = listener;
        this.requestPermissions(permissions, requestCode);
    }

    @Override
    public void setupTopBar(Toolbar toolbar) {
        ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
        builder.setPrimaryColor(Color.WHITE);
        builder.setPrimaryAccentColor(Color.BLACK);
        builder.setGravity(Gravity.TOP);
        builder.apply();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.react_host_activity);

        // The extra must hold a ChatHandler under "keyHandlerParcel". A missing extra leaves
        // chatHandler null, and the getProps call below then throws.
        chatHandler = (ChatHandler)getIntent().getParcelableExtra("keyHandlerParcel");
        reactRootView = findViewById(R.id.react_container);

        reactRootView.startReactApplication(reactInstanceManager, "Chat", chatHandler.getProps());

        // The native toolbar from the layout is hidden, leaving the React view in its place.
        findViewById(R.id.main_toolbar).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            // The host is destroyed after super.onDestroy, and the root view is unmounted after
            // that.
            reactInstanceManager.onHostDestroy(this);
        }
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(i, strings, ints);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler lets React call invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this);
        }
    }
}
