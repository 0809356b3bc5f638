package com.lanmetra.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog drawn edge to edge, behind transparent status and navigation bars.
 */
public final class FullScreenDialog extends Dialog {
    /**
     * Creates a new instance of [FullScreenDialog].
     *
     * @param context A [Context].
     * @param themeResId The resource ID of the theme. May be 0 to use the default dialog theme.
     */
    public FullScreenDialog(final Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // lay the content out behind the status and navigation bars
        Window window = getWindow();

        View decorView = window != null?window.getDecorView():null;

        // With no window or decor view, the layout flags are skipped.
        if(decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // These window calls exist only from API 21, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // draw transparent system bars
            Window barWindow = getWindow();
            if(barWindow != null) {
                // Bar colours take effect only with this flag set, so it is added before the
                // colours.
                barWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            barWindow = getWindow();
            if(barWindow != null) {
                // Colour 0 is fully transparent, which lets the content show through.
                barWindow.setNavigationBarColor(0);
            }

            barWindow = getWindow();
            if(barWindow != null) {
                barWindow.setStatusBarColor(0);
            }
        }
    }
}
