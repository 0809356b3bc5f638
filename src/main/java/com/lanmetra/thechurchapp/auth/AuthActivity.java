/*
 * Hosts the authentication screens. It strips the action bar down to an untitled bar with no logo,
 * themes the toolbar white with black accents, and adds a close menu item that finishes the
 * activity. Every activity result goes to the one optional listener; when none is set, the result
 * is dropped.
 */
package com.lanmetra.thechurchapp.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.widget.Toolbar;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ThemeApplier;

public class AuthActivity extends FragmentHostActivity {
    /**
     * Only one listener is held. Assigning a new one replaces the old, and null means results go
     * nowhere.
     */
    public ActivityResultListener activityResultListener = null;

    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar can return null, in which case these tweaks are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.auth_activity, menu);
        menu.findItem(R.id.menuitem_close).setOnMenuItemClickListener(new CloseMenuItemListener(this));
        return b;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning true keeps the menu shown as inflated; the superclass preparation step is not
        // run.
        return true;
    }

    @Override
    public void setupTopBar(Toolbar toolbar) {
        ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
        builder.setPrimaryColor(Color.WHITE);
        builder.setPrimaryAccentColor(Color.BLACK);

        // Toolbar layout
        builder.setGravity(Gravity.TOP);

        builder.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // super.onActivityResult is not called here, and the listener's boolean return value is
        // ignored.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
