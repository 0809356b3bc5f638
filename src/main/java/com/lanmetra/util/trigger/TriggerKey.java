/*
 * Keys a trigger item can carry; the SerializedName strings are the values Gson matches in the
 * JSON trigger_key field.
 */
package com.lanmetra.util.trigger;

import com.google.gson.annotations.SerializedName;

public enum TriggerKey {

    @SerializedName("none")
    NONE,

    @SerializedName("google_cast")
    GOOGLECAST,

    @SerializedName("search")
    SEARCH,

    @SerializedName("side_menu")
    SIDEMENU,

    @SerializedName("kebab_menu")
    KEBABMENU,

    @SerializedName("kebab_menu_favorites")
    KEBABMENU_FAVORITES,

    @SerializedName("unknown")
    UNKNOWN
}
