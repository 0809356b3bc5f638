package com.lanmetra.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device settings the UI adapts to.
 */
public class DeviceUtils {

    /** True when the user has switched animations off (animator duration scale 0). */
    public static boolean shouldSkipAnimations(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }
}
