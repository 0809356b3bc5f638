/*
 * Dialog with a single row holding a playback-speed slider for the shared PlaybackManager. The
 * SeekBar has 16 steps, 0 to 15, which map to speeds from 0.5 to 2.0 in 0.1 increments. User drags
 * go through SpeedSeekBarListener and the reset button goes through SpeedResetClickListener, and
 * both end in applySpeed. SpeedIndicatorPositioner places a label over the thumb on the next
 * pre-draw.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.BaseDialog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SpeedControlBottomSheet extends BaseDialog {
    private SpeedControlAdapter adapter;

    static class SpeedControlAdapter extends ArrayAdapter<PlaybackManager> {
        public SpeedControlAdapter(Context context, List<PlaybackManager> list) {
            super(context, R.layout.media_speed_control, list);
        }

        /**
         * Inverse of progressToSpeed, clamped to 0..15; for example 1.5 gives round(1.0 / 0.1) =
         * 10, and 3.0 gives 15.
         */
        private int speedToProgress(float speed) {
            if (speed > 2.0f) {
                return 15;
            }
            if (speed < 0.5f) {
                return 0;
            }
            return Math.round((speed - 0.5f) / 0.1f);
        }

        private void updateIndicator(View view) {
            SeekBar seekBar;
            if (view != null && (seekBar = (SeekBar) view.findViewById(R.id.seek)) != null) {
                // Speed is recomputed from the bar's current position, so the label shows the
                // snapped step rather than the requested speed.
                float progress = ((float) seekBar.getProgress()) / seekBar.getMax();
                float progressToSpeed = progressToSpeed(progress);
                // The reset button is shown only when the step differs from 1.0x.
                ViewUtils.setVisible(view.findViewById(R.id.reset), progressToSpeed != 1.0f);
                TextView textView = (TextView) view.findViewById(R.id.indicator_text);
                if (textView != null) {
                    textView.setText(FormatUtils.formatMultiplier(progressToSpeed));
                    // Label placement waits for a pre-draw pass because widths are only known
                    // after layout.
                    seekBar.getViewTreeObserver().addOnPreDrawListener(new SpeedIndicatorPositioner(this, seekBar, progress, textView));
                }
            }
        }

        /**
         * Moves the bar first, then applies the speed, then refreshes the label. A programmatic
         * setProgress reaches SpeedSeekBarListener with fromUser false, so it does not loop back
         * here. A null PlaybackManager skips everything.
         */
        final void applySpeed(PlaybackManager mediaPlayback, View view, float speed) {
            if (mediaPlayback != null) {
                SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek);
                if (seekBar != null) {
                    seekBar.setProgress(speedToProgress(speed));
                }
                mediaPlayback.setPlaybackSpeed(speed);
                updateIndicator(view);
            }
        }

        final float progressToSpeed(float fraction) {
            if (fraction < 0.0f) {
                return 0.5f;
            }
            // Maps a 0..1 fraction to 0.5 + 1.5 × fraction, capped at 2.0; for example 10/15 gives
            // about 1.5.
            return Math.min(2.0f, (15.0f * fraction * 0.1f) + 0.5f);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (position >= getCount()) return null;
            if (view == null) {
                view = ViewUtils.inflate(R.layout.media_speed_control, null, getContext());
                Resources resources = TheChurchApp.getAppContext().getResources();
                int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.bottom_sheet_vertical_padding);
                // The bottom-sheet vertical padding is subtracted from top and bottom only on
                // fresh inflation, so recycled rows are not shrunk twice.
                view.setPadding(
                        view.getPaddingLeft(),
                        view.getPaddingTop() + -dimensionPixelSize,
                        view.getPaddingRight(),
                        view.getPaddingBottom() + -dimensionPixelSize
                );
            }

            PlaybackManager mediaPlayback = getItem(position);
            Button resetButton = (Button) view.findViewById(R.id.reset);
            if (resetButton != null) {
                resetButton.setOnClickListener(new SpeedResetClickListener(this, mediaPlayback, view));
            }
            // The fixed end labels match the 0.5 and 2.0 bounds used by speedToProgress and
            // progressToSpeed.
            float minSpeed = 0.5f, maxSpeed = 2.0f;
            boolean atomicCondition = false;
            ViewUtils.setText((TextView) view.findViewById(R.id.min_value), FormatUtils.formatMultiplier(minSpeed), atomicCondition);
            ViewUtils.setText((TextView) view.findViewById(R.id.max_value), FormatUtils.formatMultiplier(maxSpeed), atomicCondition);

            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek);
            if (seekBar != null) {
                // This max of 15 must stay in step with the 15 used in both mapping methods.
                seekBar.setMax(15);
                seekBar.setProgress(speedToProgress(mediaPlayback.getPlaybackSpeed()));
                updateIndicator(view);
                ColorPalette palette = ApplicationInstance.getCurrentInstance().displayOptions.getPalette("brand");

                String hexColor = (palette != null) ? palette.primary : null;
                int parsedColor = (hexColor != null) ? ColorUtils.parseColor(hexColor) : 0;
                // The brand primary is used only if it parsed to a non-zero value that contrasts
                // with white; otherwise a fixed fallback color is used.
                parsedColor = (parsedColor != 0 && ColorUtils.hasEnoughContrast(parsedColor, Color.WHITE))
                        ? parsedColor
                        : ColorUtils.parseColor("#323233");

                ViewUtils.setSeekBarColor(seekBar, parsedColor);

                // The listener gets the adapter both directly and through a weak reference, and
                // onProgressChanged bails out if the weak one is cleared.
                WeakReference weakRef = new WeakReference(this);
                SpeedSeekBarListener listener = new SpeedSeekBarListener(this, weakRef, mediaPlayback, view);
                seekBar.setOnSeekBarChangeListener(listener);
            }

            return view;
        }
    }

    public SpeedControlBottomSheet(Context context) {
        super(context);
        setContentView(R.layout.bottom_sheet);
        ListView listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            listView.setAdapter(ensureAdapter());
        }
    }

    private SpeedControlAdapter ensureAdapter() {
        if (this.adapter == null) {
            // Single-item list, so the sheet only ever shows the shared PlaybackManager instance.
            this.adapter = new SpeedControlAdapter(getContext(), Arrays.asList(PlaybackManager.getInstance()));
        }
        return this.adapter;
    }

    /**
     * Only drops the cached adapter; unlike PlaylistBottomSheet, it does not reattach one to the
     * list view.
     */
    public void resetAdapter() {
        this.adapter = null;
    }
}
