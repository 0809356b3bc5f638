/*
 * Captures the generic type android.util.Pair<String, String> for Gson calls that need it.
 */
package com.lanmetra.util;

import com.google.gson.reflect.TypeToken;

public final class StringPairTypeToken extends TypeToken<android.util.Pair<String, String>> {
    StringPairTypeToken() {
    }
}
