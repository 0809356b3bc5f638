/*
 * Captures the generic type HashMap<String, Boolean> so Gson can deserialize into it.
 */
package com.lanmetra.util;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class HashMapBooleanTypeToken extends TypeToken<HashMap<String, Boolean>> {

}
