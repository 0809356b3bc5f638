package com.lanmetra.util;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * A screen with a top bar whose drawer arrow, home indicator and title can be set (ThemeApplier
 * tints the arrow and the indicator with the bar's palette).
 */
public interface TopBarHost {
    void setHeaderContent(DrawerArrowDrawable drawable);

    DrawerArrowDrawable getHeaderContent();

    void setHeaderIcon(Drawable icon);

    Drawable getHeaderIcon();

    void setTitleText(String text);
}
