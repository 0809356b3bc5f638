package com.lanmetra.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers. Lookups by id tolerate a missing view, so optional parts of a layout can be left out.
 */
public class ViewUtils {

    /**
     * Target visibility of fade animations still running, by view. A new request for the same
     * target is ignored; VisibilityAnimationListener removes the entry when its animation ends.
     */
    public static final Map<View, Boolean> pendingVisibility = new WeakHashMap<>();

    /** Inflates the layout; with a parent the view is attached to it and the parent is returned. */
    public static View inflate(int layoutResId, ViewGroup parent, Context context) {
        return LayoutInflater.from(context).inflate(layoutResId, parent);
    }

    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible, View.GONE, false);
    }

    /** Fades the view in or out; a faded-out view ends INVISIBLE. */
    public static void setVisible(View view, boolean visible, Context context) {
        if (view == null) return;
        Animation running = view.getAnimation();
        Boolean pending = running != null && !running.hasEnded() ? pendingVisibility.get(view) : null;
        boolean shown = pending != null ? pending : view.getVisibility() == View.VISIBLE;
        if (shown == visible) return;
        pendingVisibility.put(view, visible);
        Animation animation = AnimationUtils.loadAnimation(context, visible ? android.R.anim.fade_in : android.R.anim.fade_out);
        animation.setAnimationListener(new VisibilityAnimationListener(visible, view));
        if (visible) view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /** Shows the view, or gives it hiddenVisibility (INVISIBLE or GONE); animate fades it. */
    public static void setVisibility(View view, boolean visible, int hiddenVisibility, boolean animate) {
        if (view == null) return;
        if (animate) {
            setVisible(view, visible, view.getContext());
            return;
        }
        pendingVisibility.remove(view);
        view.clearAnimation();
        view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public static void setBackground(View view, int backgroundResId) {
        view.setBackgroundResource(backgroundResId);
    }

    /** Sets the text of the TextView with this id inside root; see setText(TextView, String, boolean). */
    public static void setText(View root, int id, String text, boolean hideIfEmpty) {
        setText(root != null ? (TextView) root.findViewById(id) : null, text, hideIfEmpty);
    }

    /** Sets the text; with hideIfEmpty the view is GONE for empty text and VISIBLE otherwise. */
    public static void setText(TextView textView, String text, boolean hideIfEmpty) {
        if (textView == null) return;
        textView.setText(text);
        if (hideIfEmpty) {
            textView.setVisibility(StringUtils2.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** Like setText, with the text read as HTML and its links clickable. */
    public static void setHtmlText(View root, int id, String html, boolean hideIfEmpty) {
        TextView textView = root != null ? (TextView) root.findViewById(id) : null;
        if (textView == null) return;
        textView.setText(html != null ? HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY) : null);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (hideIfEmpty) {
            textView.setVisibility(StringUtils2.isEmpty(html) ? View.GONE : View.VISIBLE);
        }
    }

    public static void setTextColor(View root, int id, int color) {
        TextView textView = root != null ? (TextView) root.findViewById(id) : null;
        if (textView != null) textView.setTextColor(color);
    }

    /** An invalid or missing colour leaves the text colour as it is. */
    public static void setTextColor(View root, int id, String colorHex) {
        if (StringUtils2.isValidColor(colorHex)) setTextColor(root, id, ColorUtils.parseColor(colorHex));
    }

    /** An invalid or missing colour leaves the text colour as it is. */
    public static void setTextColor(TextView textView, String colorHex) {
        if (StringUtils2.isValidColor(colorHex)) textView.setTextColor(ColorUtils.parseColor(colorHex));
    }

    /** Gives the text view with this id the bold title style. */
    public static void markTitle(View root, int id) {
        TextView textView = (TextView) root.findViewById(id);
        if (textView != null) textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    public static void applyStyle(View view, int styleResId) {
        if (view instanceof TextView) TextViewCompat.setTextAppearance((TextView) view, styleResId);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Tints the view's content: the image of an ImageView, the button of a CompoundButton, the text
     * of other TextViews, else the background.
     */
    public static void setTint(View view, int color) {
        if (view == null) return;
        ColorStateList tint = ColorStateList.valueOf(color);
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, tint);
        } else if (view instanceof CompoundButton) {
            CompoundButtonCompat.setButtonTintList((CompoundButton) view, tint);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            setBackgroundTint(view, color);
        }
    }

    public static void setBackgroundTint(View view, int color) {
        if (view != null) ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /** An invalid or missing colour leaves the background as it is. */
    public static void setBackgroundTint(View view, String colorHex) {
        if (StringUtils2.isValidColor(colorHex)) setBackgroundTint(view, ColorUtils.parseColor(colorHex));
    }

    /** Tints both the progress track and the thumb. */
    public static void setSeekBarColor(SeekBar seekBar, int color) {
        if (seekBar == null) return;
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
        seekBar.setThumbTintList(ColorStateList.valueOf(color));
    }

    /**
     * Sets the binding root's left and right margins to a fraction of the screen width; the
     * fraction is a float dimen.
     */
    public static void applyMarginPercent(ViewDataBinding binding, int percentDimenResId) {
        View root = binding.getRoot();
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int margin = Math.round(ActivityUtils.getScreenWidth() * DimensUtils.getDimenFloat(percentDimenResId));
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
            root.setLayoutParams(params);
        }
    }

    public static int dpToPx(double dp) {
        return (int) Math.round(dp * TheChurchApp.getAppContext().getResources().getDisplayMetrics().density);
    }

    /** A dimen resource in scaled pixels, as TextView.setTextSize(float) takes it. */
    public static float getTextSize(Context context, int dimenResId) {
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Drops the images of the view and its children so their bitmaps can be freed. */
    public static void releaseView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }
}
