/*
 * Hosts a fragment like FragmentHostActivity and can switch between full screen and showing the
 * status and navigation bars.
 */
package com.lanmetra.thechurchapp;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

public class FullscreenFragmentActivity extends FragmentHostActivity {
    /**
     * Clears one window flag before adding its opposite, so FULLSCREEN and FORCE_NOT_FULLSCREEN
     * are never set together here.
     */
    private void setFullscreenFlags (boolean showSystemUi) {
        if (showSystemUi) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isActionBarShowing() {
        ActionBar ab = getSupportActionBar();
        return ab != null && ab.isShowing();
    }

    /**
     * Updates the window fullscreen flags and toggles the hidden navigation flag.
     */
    public void setFullscreen(boolean showSystemUi) {
        setFullscreenFlags(showSystemUi);

        View decorView = getWindow().getDecorView();
        // Starts from the current visibility bits so only the hide-navigation bit changes and
        // other bits are preserved.
        int uiOptions = decorView.getSystemUiVisibility();

        if (showSystemUi)
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        else
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
