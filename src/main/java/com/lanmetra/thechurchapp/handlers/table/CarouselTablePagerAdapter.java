/*
 * Supplies the pages of the large image carousel, one per row of the table handler. A page first
 * shows the row's small thumbnail, unless the full-size image is already cached. Once ViewPager
 * marks a page primary, or refreshItem reports that its content has loaded, the full-size URL is
 * resolved from the row's loaded content and displayed, with a spinner that HideOnLoadCallback
 * hides when the image arrives. currentView and currentPosition track the primary page, so a
 * refresh only touches the visible one. release clears cached images and references, and the
 * adapter must not be used after that.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ViewUtils;

import java.net.URL;

public class CarouselTablePagerAdapter extends PagerAdapter {

    private Context context;
    private View.OnClickListener clickListener = null;
    /**
     * Primary page view and its index, both set in setPrimaryItem; -1 means no page has been
     * primary yet.
     */
    private View currentView = null;
    private int currentPosition = -1;
    private int imageWidth;
    private int imageHeight;

    private CarouselTableHandler tableHandler;

    public CarouselTablePagerAdapter(Context context, CarouselTableHandler pager, int imageWidth, int imageHeight) {
        this.context = context;
        this.tableHandler = pager;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Skips the load when url is null or already equals the ImageView's tag, so repeated calls for
     * an unchanged page don't restart the spinner.
     */
    private void loadLargeImage(View rootView, String url) {
        Context context = this.context;
        View spinner = rootView.findViewById(R.id.loading_spinner);
        ImageView image = (ImageView) rootView.findViewById(R.id.carousel_image_large);

        if (url != null && !url.equals((String) image.getTag())) {
            spinner.setVisibility(View.VISIBLE);
            ImageLoader.display(image, url, true, new HideOnLoadCallback(this, spinner, context));
        }
    }

    /**
     * Returns null until the row's content handler has data, and also when getOptimalUrl finds no
     * URL.
     */
    private String getImageUrl(int position) {
        CarouselContentHandler content = this.tableHandler.getItemContent(position);

        URL optimalUrl = null;
        if (content != null && content.hasData()) {
            optimalUrl = content.images.getOptimalUrl(-1, 0, null);
        }
        String urlString = (optimalUrl != null ? optimalUrl.toString() : null);

        return urlString;
    }

    /**
     * Evicts from ImageLoader's cache the URL chosen for imageWidth of every row whose content has
     * loaded; rows without loaded content are skipped.
     */
    private void preloadImages() {
        // remove each loaded item's image from the cache
        for (int i = 0; i < this.tableHandler.tableRows.size(); i++) {
            CarouselContentHandler content = this.tableHandler.getItemContent(i);
            if (content != null && content.hasData()) {
                String url = content.images.getOptimalUrl(imageWidth, 0, null).toString();
                ImageLoader.removeFromCache(url);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("CarouselTableAdapter", "instantiateItem(" + position + ")");

        // Row labels are 1-based, so position 0 is labelled "1".
        TableRow row = this.tableHandler.tableRows.get(position);
        row.setPosition(Integer.toString(position + 1));

        View item = ViewUtils.inflate(R.layout.table_carousel_item, null, this.context);
        container.addView(item);

        ImageView imageLarge = (ImageView) item.findViewById(R.id.carousel_image_large);
        imageLarge.setOnClickListener(this.clickListener);

        // see if we have an image to use
        String url = this.getImageUrl(position);
        // The full-size image is used straight away only if it is cached. Otherwise the thumbnail
        // sized for the small carousel is shown first, and setPrimaryItem loads the full image
        // later.
        boolean canLoadInFull = (url != null && ImageLoader.isCached(url));

        if (!canLoadInFull) {
            // use small image
            url = row.getOptimalUrl((int) this.context.getResources().getDimension(R.dimen.small_carousel_thumbnail_width), 0, null).toString();

            FeedHandler handler = this.tableHandler.getItemContent(position);
            // A non-null content handler means the row has content to load; the spinner shows only
            // while that content has no data yet.
            boolean isAlbum = (handler != null);

            if (isAlbum && !handler.hasData()) {
                View spinner = item.findViewById(R.id.loading_spinner);
                spinner.setVisibility(View.VISIBLE);
            }
        }

        ImageLoader.display(imageLarge, url, true);

        return item;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Releases the page view before it is detached from the pager.
        ViewUtils.releaseView((View) view);
        container.removeView((ViewGroup) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the inflated views themselves, so an identity comparison is enough.
        return view == ((ViewGroup) object);
    }

    @Override
    public int getCount() {
        return this.tableHandler.tableRows.size();
    }

    /**
     * Nothing is saved, and restoreState ignores its input, so pages are rebuilt from the handler
     * each time.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Reloads the large image only for the current primary page. Calls for off-screen positions
     * are ignored; setPrimaryItem loads that image when the page becomes primary.
     */
    public void refreshItem(int position) {
        if (position == this.currentPosition && this.currentView != null) {
            String url = this.getImageUrl(position);
            loadLargeImage(this.currentView, url);
        }
    }

    /**
     * Images are evicted first because preloadImages reads tableHandler; after the references are
     * dropped, any method that touches tableHandler throws NullPointerException.
     */
    public void release() {
        this.preloadImages();
        this.context = null;
        this.currentView = null;
        this.tableHandler = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        HeapInternal.capture_androidx_viewpager_widget_PagerAdapter_setPrimaryItem(this, container, position, object);

        // ViewPager may call this repeatedly for the same page; the tag check in loadLargeImage
        // avoids reloading it.
        this.currentView = (ViewGroup) object;
        this.currentPosition = position;

        String url = this.getImageUrl(position);
        loadLargeImage(this.currentView, url);

        super.setPrimaryItem(container, position, object);
    }
}
