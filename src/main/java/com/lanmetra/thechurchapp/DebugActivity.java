/*
 * Screen that lists diagnostic name/value pairs from AppFeedManager, one inflated debug_item row
 * per pair, above copy and email buttons. One DebugMenuClickListener, holding the text summary
 * from getDebugInfoString, is shared by the copy and email buttons of both button grids.
 */
package com.lanmetra.thechurchapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ViewUtils;

import java.util.ArrayList;

public class DebugActivity extends BaseActivity {
	private void populateDebugInfo() {
		ViewGroup debugContent = (ViewGroup)this.findViewById(R.id.debugContent);
		ArrayList<Pair<String, String>> debugInfo = AppFeedManager.getDebugInfo();
		String debugText = AppFeedManager.getDebugInfoString();
		
		// For each pair, first becomes the row title and second its subtitle.
		for (Pair<String, String> debugItem : debugInfo) {
			// With no parent given, layout params in debug_item's root are ignored and addView
			// applies default ones.
			View cell = this.getLayoutInflater().inflate(R.layout.debug_item, null);
			ViewUtils.setText(cell, R.id.title, debugItem.first, false);
			ViewUtils.setText(cell, R.id.subtitle, debugItem.second, false);
			debugContent.addView(cell);
		}
		
		View buttonGrid1 = findViewById(R.id.debugOverlay_buttonGrid1);
		View buttonGrid2 = findViewById(R.id.debugOverlay_buttonGrid2);
		
		// One listener instance serves all four buttons; click callbacks receive the clicked view.
		View.OnClickListener listener = createShareListener(debugText);
		buttonGrid1.findViewById(R.id.debugCopy).setOnClickListener(listener);
		buttonGrid1.findViewById(R.id.debugEmail).setOnClickListener(listener);
		buttonGrid2.findViewById(R.id.debugCopy).setOnClickListener(listener);
		buttonGrid2.findViewById(R.id.debugEmail).setOnClickListener(listener);
	}

	private View.OnClickListener createShareListener(String debugText) {
		return new DebugMenuClickListener(this, this, debugText);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if (!ActivityUtils.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

        // Must come before populateDebugInfo, which finds its views by id; through BaseActivity
        // this also sets up the toolbar.
        this.setContentView(R.layout.debug);
        
        populateDebugInfo();
    }
}
