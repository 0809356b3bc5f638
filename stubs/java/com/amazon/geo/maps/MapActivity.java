/*
 * Stand-in for com.amazon.geo.maps.MapActivity from the Amazon Maps API for Fire OS, which no
 * public registry serves. It replaces that compile-only base class of HandlerActivity with a plain
 * Activity; HandlerActivity calls only Activity members on it. The Amazon MapView class is left
 * out on purpose, so LocationUtil's probe for it finds no Amazon maps here.
 */
package com.amazon.geo.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
