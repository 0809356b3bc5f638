/*
 * Builds a header from a data-binding layout, binds the first two items of a Header to it, and
 * turns the first item's image into a blurred background and a round icon. Builder fills the
 * fields, and build() inflates the binding, which must exist before any bindItem call. A list
 * callback keeps the bound items in step with header.items. ImageLoader fills the bitmaps list and
 * calls onLoaded, which starts the two async tasks. Colors come from the first item's image spec,
 * then the header tint, then the app tint, and release() undoes the registrations and clears the
 * state.
 */
package com.lanmetra.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cache.LocalCache;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

public class HeaderView extends RelativeLayout implements ImageLoader.ImageLoadListener {

    /**
     * Package-visible so the async tasks can look up views through it. It is null after release(),
     * which makes those tasks drop their results.
     */
    Activity activity = null;
    private int layoutId;
    private int iconViewId;
    /**
     * Filled by ImageLoader.loadBitmaps, and onLoaded uses only element 0.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private Header header = null;
    private ViewDataBinding binding = null;
    private ObservableList.OnListChangedCallback<ObservableList<HeaderItem>> itemCallback = null;

    public HeaderView(Context c) {
        super(c);
    }

    public static class Builder {
        HeaderView view = null;

        public Builder(Context c) {
            view = new HeaderView(c);
            // Only an Activity context sets activity, and without it build() returns null.
            if(view.getContext() instanceof Activity) {
                view.activity = (Activity) view.getContext();
            }
        }

        public Builder withLayoutId(int id) {
            view.layoutId = id;
            return this;
        }

        public Builder withIconViewId(int iconViewId) {
            view.iconViewId = iconViewId;
            return this;
        }

        public Builder withHeader(Header header) {
            view.header = header;
            return this;
        }

        public HeaderView build() {
            // Returns null without inflating when any of these is missing, so callers must check
            // the result.
            if(view.activity == null || view.layoutId == -1 || view.header == null) {
                return null;
            }
            view.inflateBinding();
            return view;
        }
    }


    private HeaderView inflateBinding() {
        // Inflated with this view as parent and attached to it. Each step after it needs the
        // binding or its views.
        binding = DataBindingUtil.inflate((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), layoutId, this, true);
        registerItemCallback();
        bindItem(0);
        bindItem(1);
        loadIcon();
        bindPalette();

        return this;
    }

    private void bindPalette() {

        ColorPalette palette = ApplicationInstance.getSideMenuThemePalette();
        // variable ids of the generated layout binding
        binding.setVariable(23, ColorUtils.parseColor(palette.block));
        binding.setVariable(14, ColorUtils.parseColor(palette.secondaryAccent));
        updateCircleColor();
    }

    private HeaderItem getItem(int index) {
        // Null for a missing header or list, an empty list, or an index at or past the size. With
        // a list of one item, index 1 yields null.
        if(header != null && header.items != null && !header.items.isEmpty() && header.items.size() > index) {
            return header.getItem(index);
        }
        return null;
    }

    private void registerItemCallback() {
        if(header.items == null) {
            return;
        }
        // Kept so that release() can unregister the same instance.
        itemCallback = new HeaderItemListCallback(this);
        header.items.addOnListChangedCallback(itemCallback);
    }

    final void bindItem(int index) {
        HeaderItem item = getItem(index);
        // variable ids of the generated layout binding
        if(index == 0) {
            // Item 0 also drives the circle color, so the color is recomputed each time it is
            // rebound. Index 1 only sets its variable, and any other index is ignored.
            binding.setVariable(19, item);
            updateCircleColor();
        }
        else if(index == 1) {
            binding.setVariable(15, item);
        }
    }

    @Override
    public void onLoaded(ImageView view, boolean animate) {
        // The list is empty when there was no image URL or loading added nothing, and then no task
        // starts. One bitmap feeds both the blurred background, in the view given by iconViewId
        // unless that is -1, and the round icon in header_icon.
        if(bitmaps.size() > 0) {
            Bitmap bmp = bitmaps.get(0);
            if(iconViewId != -1) {
                applyBlurBackground(bmp, iconViewId);
            }
            applyCircleIcon(bmp, R.id.header_icon);
        }
    }

    @Override
    public void onError(ImageView view) {

    }

    private void loadIcon() {
        // Cleared first so that element 0 in onLoaded comes from this load.
        bitmaps.clear();
        URL imageUrl = getIconUrl();
        if(imageUrl != null) {
            ImageLoader.loadBitmaps(bitmaps, imageUrl.toString(), true, this);
        }

        // The default icon is set from the local cache whether or not an image URL exists.
        ImageView defaultImage = (ImageView) findViewById(R.id.header_icon_default);
        if(defaultImage != null) {
            Bitmap sourceBitmap = LocalCache.getCachedBitmap("icon_account_user", (int) getResources().getDimension(R.dimen.app_menu_header_icon_default_size));
            defaultImage.setImageBitmap(sourceBitmap);
        }
    }

    private void updateCircleColor() {

        HeaderItem item = getItem(0);
        int color;
        // With no first item, or one without a subtitle, the fixed default color is used, and
        // otherwise getBackgroundColor.
        if(item == null || !item.getHasSubtitle()) {
            color = getResources().getColor(R.color.app_menu_header_icon_background_circle_default);
        }
        else {
            color = getBackgroundColor();
        }

        View view = findViewById(R.id.background_circle);
        if(view != null) {
            ViewCompat.setBackgroundTintList(view,
                    ColorStateList.valueOf(color));
        }
    }

    private void applyBlurBackground(Bitmap bitmap, int backgroundViewId) {
        // Each task gets a weak reference so a running task does not keep this view alive. Both
        // run on the shared thread pool and may finish in either order.
        WeakReference<HeaderView> headerRef = new WeakReference<>(this);
        new HeaderBackgroundTask(headerRef,backgroundViewId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    private void applyCircleIcon(Bitmap bitmap, int iconViewId) {
        WeakReference<HeaderView> headerRef = new WeakReference<>(this);
        new HeaderIconTask(headerRef, iconViewId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    private URL getIconUrl() {
        return getItem(0) == null ? null : getItem(0).getImageUrl(getIconSize());
    }

    public int getScrimColor() {
        // With an icon URL, the spec's average color is parsed with no fallback. Without one, the
        // fallback chain of getBackgroundColor applies.
        if(getIconUrl() != null) {
            return ColorUtils.parseColor(getAverageColorHex());
        }
        return getBackgroundColor();
    }

    public int getBackgroundColor() {
        // Tries the spec's average color, then the header's tintColorHex when that is empty, and
        // falls back to the root instance's tint when the chosen string is not a valid color. A
        // first item without images yields null here, so the header tint is tried next.
        String colorHex = getAverageColorHex();
        if(StringUtils2.isEmpty(colorHex)) {
           colorHex = header.tintColorHex;
        }
        if(StringUtils2.isValidColor(colorHex)) {
            return ColorUtils.parseColor(colorHex);
        }
        return ApplicationInstance.getRootInstance().getTintColor();
    }

    private String getAverageColorHex() {
        String colorHex = null;

        ImageSet set = getItem(0) == null ? null : getItem(0).images;

        if(set != null) {
            // The spec is chosen for the icon size in pixels. The result is null when there is no
            // first item or it has no images.
            colorHex = set.getOptimalImageSpec(getIconSize(), 0, null).color;
        }
        return colorHex;
    }

    private int getIconSize() {
        // getDimension returns pixels as a float, which is truncated here.
        return (int) getResources().getDimension(R.dimen.settings_header_icon_size);
    }

    public void release() {
        setOnClickListener(null);
        View button = findViewById(R.id.settings_button);
        if(button != null) {
            button.setOnClickListener(null);
        }
        if(header != null && header.items != null && itemCallback != null) {
            // Removed before header.destroy and before the fields are nulled, so later list
            // changes no longer reach bindItem, which would otherwise write into a null binding.
            header.items.removeOnListChangedCallback(itemCallback);
        }
        if(header != null) {
            header.destroy();
        }
        itemCallback = null;
        activity = null;
        bitmaps = null;
        header = null;
        binding = null;
    }
}
