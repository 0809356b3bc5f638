package com.lanmetra.thechurchapp.handlers.browser;

import com.lanmetra.thechurchapp.FragmentHostActivity;

/**
 * Hosts the internal browser; BrowserHandler names it as its activity for the internal style.
 */
public class BrowserActivity extends FragmentHostActivity {
}
