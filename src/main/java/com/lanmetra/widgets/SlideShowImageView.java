package com.lanmetra.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanmetra.util.ObservableList;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * An image view that shows the bitmaps of its collection in turn. The first bitmap shows as soon
 * as it is added; once there are two or more, SlideShowRunnable advances to the next one every
 * 10 seconds while the view is attached.
 */
public class SlideShowImageView extends AppCompatImageView implements Observer {

    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When set, the next scheduled advance is skipped once.
     */
    boolean skipNextAdvance = false;

    private final ObservableList<Bitmap> bitmaps = new ObservableList<>();
    private final SlideShowRunnable slideShowRunnable = new SlideShowRunnable(this);
    private int currentIndex = -1;
    private boolean running = false;

    public SlideShowImageView(Context context) {
        super(context);
        bitmaps.addObserver(this);
    }

    public SlideShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmaps.addObserver(this);
    }

    /**
     * The bitmaps to show. Bitmaps added to it appear in the slide show.
     */
    public List<Bitmap> getBitmapCollection() {
        return bitmaps;
    }

    /**
     * Shows the next bitmap, wrapping around at the end; with animate the new bitmap fades in.
     */
    void advance(boolean animate) {
        if (bitmaps.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex + 1) % bitmaps.size();
        setImageBitmap(bitmaps.get(currentIndex));
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(500);
            startAnimation(fadeIn);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (currentIndex < 0) {
            advance(false);
        }
        startSlideShow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSlideShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slideShowRunnable);
        running = false;
        super.onDetachedFromWindow();
    }

    private void startSlideShow() {
        if (!running && bitmaps.size() > 1 && isAttachedToWindow()) {
            running = true;
            handler.postDelayed(slideShowRunnable, 10000L);
        }
    }
}
