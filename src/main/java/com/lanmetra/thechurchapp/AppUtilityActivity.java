package com.lanmetra.thechurchapp;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.ImageLoader;

import java.util.Calendar;

public class AppUtilityActivity extends AppCompatActivity implements AppLoadListener {
    private void saveLastCode(String lastCode) {
        SharedPreferences.Editor editor = TheChurchApp.getAppPreferences().edit();
        editor.putString("apputility_last_code", lastCode);
        // commit writes synchronously, so the code is already stored when submitCode goes on to
        // start MainActivity, and the next launch prefills it.
        editor.commit();
    }

    private void setupInputField() {
        getInputField().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        getInputField().setOnEditorActionListener(
                new AppUtilityEditorActionListener(this));
        // Prefills the last submitted code; on first run the preference is missing and the default
        // is used.
        getInputField().setText(getLastCode());
    }

    private void setupSubmitListener() {
        getSubmitButton().setOnClickListener(new AppUtilityClickListener(this));
    }

    private void showVersion() {
        TextView versionView = (TextView) findViewById(R.id.utility_version);
        // The layout may lack this view; the method then leaves the screen unchanged rather than
        // failing.
        if (versionView == null) return;

        versionView.setText(
                String.format(
                        getResources().getString(R.string.utility_version),
                        "3.12.2"));
    }

    private void showCopyright() {
        TextView copyrightView = (TextView) findViewById(R.id.utility_copyright);
        if (copyrightView == null) return;
        Calendar calendar = Calendar.getInstance();
        // The year comes from the device clock when the screen is created.
        copyrightView.setText(
                String.format(
                        getResources().getString(R.string.utility_copyright),
                        calendar.get(Calendar.YEAR)));
    }

    @Override
    public void onAppInstanceLoaded(ApplicationInstance instance) {
        //do nothing
    }

    private EditText getInputField() {
        return (EditText) findViewById(R.id.utility_input);
    }

    final ImageButton getSubmitButton() {
        return (ImageButton) findViewById(R.id.utility_submit);
    }

    private String getLastCode() {
        return TheChurchApp.getAppPreferences().getString("apputility_last_code", "");
    }

    final void submitCode() {
        TheChurchApp.onContextResumed(this);
        // Upper-casing makes "grace1" and "GRACE1" save and launch as the same "GRACE1".
        String code = getInputField().getText().toString().toUpperCase();
        saveLastCode(code);
        MainActivity.startMainActivity(code, this, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityUtils.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The fixed key is used only while no instance has been counted, so coming back here with
        // instances loaded does not start loading again.
        if (ApplicationInstance.getInstanceCount() <= 0) {
            AppFeedManager.getInstance().initApp("YOUR_APP_KEY", this);
        }

        // Must come before the setup calls, which all find their views by id in this layout.
        this.setContentView(R.layout.utility);
        setupKeyboard();
        setupSubmitListener();
        setupInputField();
        showVersion();
        showCopyright();
        ImageLoader.clearCache();
        TheChurchApp.incrementLaunchCount();

        // CastActivity adds to pendingSapHandlers before starting the splash screen; when the list
        // is non-empty the prefilled last code is submitted at once, which works because
        // setupInputField has already run.
        if (TheChurchApp.pendingSapHandlers.size() > 0) {
            submitCode();
        }
    }

    private void setupKeyboard() {
        DimensUtils.bindKeyboard(getInputField(), this);
    }

    @Override
    public void onAppInstanceChanged(ApplicationInstance instance) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a finishing activity pops the instance, so a recreation after rotation keeps it.
        if (isFinishing()) {
            ApplicationInstance.popInstance();
        }
    }

    @Override
    public void onAppLoadError(ApplicationInstance instance, AppLoadContext context, Exception ex) {

    }
}
