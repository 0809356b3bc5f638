package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;

import java.net.URL;
import java.util.List;

public class InboxDetailFragment extends HandlerFragment
{
    private InboxDetailHandler inboxDetailHandler = null;


    /**
     * This constructor leaves inboxDetailHandler null; the setup methods below all read it.
     */
    public InboxDetailFragment()
    {
    }

    /**
     * The handler must be an InboxDetailHandler, or the cast below throws ClassCastException.
     */
    public InboxDetailFragment(NavigationHandler handler)
    {
        super(handler);

        this.inboxDetailHandler = (InboxDetailHandler) this.handler;
    }


    @Override
    public int getBackgroundResourceId()
    {
        return R.color.white;
    }


    @Override
    public int getLayoutResourceId()
    {
        return R.layout.inbox_detail;
    }


    /**
     * Only the first button of group 0 is used. With no buttons, the button is hidden rather than
     * left blank.
     */
    private void setupDetailButton()
    {
        List<NavigationItem> items = this.inboxDetailHandler.getButtons(0);
        NavigationItem item = items != null && !items.isEmpty() ? items.get(0) : null;

        Button button = (Button) findViewById(R.id.inbox_detail_button);

        if (item != null)
        {
            button.setText(item.getName());
            button.setOnClickListener(new DetailButtonClickListener(this, item));
        }
        else
        {
            button.setVisibility(View.GONE);
        }
    }


    private void setupPosterImage()
    {
        if (this.inboxDetailHandler.images == null)
        {
            return;
        }

        // The margin applies to both sides. For example, a 1080px-wide display with a 32px margin
        // gives width 1016 and a 16:9 height of 571.
        int marginPx = (int) (getResources().getDimension(R.dimen.inbox_detail_poster_margin_horizontal) * 2);
        int widthPx = ActivityUtils.getDisplayMetrics().widthPixels - marginPx;
        // 16:9 poster
        int heightPx = (int) (widthPx * 0.5625F);

        ImageSet.ImageSpec imageSpec = this.inboxDetailHandler.images.getOptimalImageSpec(widthPx, 0, null);

        // Without a matching spec, the containers keep their layout sizes and no logo or poster is
        // loaded.
        if (imageSpec == null)
        {
            return;
        }

        ViewGroup posterContainer = (ViewGroup) findViewById(R.id.inbox_detail_poster_container);

        ViewGroup.LayoutParams posterContainerLayout = posterContainer.getLayoutParams();
        posterContainerLayout.height = heightPx;
        posterContainer.setLayoutParams(posterContainerLayout);

        ViewGroup posterContent = (ViewGroup) findViewById(R.id.inbox_detail_poster_content);
        ViewGroup.LayoutParams posterContentLayout = posterContent.getLayoutParams();
        posterContentLayout.width = widthPx;
        posterContent.setLayoutParams(posterContentLayout);

        // The logo is sized to the same box as the poster.
        LogoLoader.loadLogo(GlideKt.with(this), this.contentRootView, widthPx, heightPx);

        URL url = imageSpec.url;

        if (url != null)
        {
            ImageLoader.load(url.toString(), GlideKt.with(this)).into((ImageView) findViewById(R.id.poster_image));
        }

        String bgColorHex = imageSpec.color;

        // The container background changes only when the spec supplies a color.
        if (bgColorHex != null)
        {
            posterContainer.setBackgroundColor(ColorUtils.parseColor(bgColorHex));
        }
    }

    /**
     * Fills the optional title icon with the "title" image, sized to the small favorites icon. The
     * icon is visible only when a URL was found.
     */
    private void setupTitleImage()
    {
        ImageView imageView = (ImageView) findViewById(R.id.title_icon);

        if (imageView != null)
        {
            Resources resources = TheChurchApp.getAppContext().getResources();
            int searchIconSize = resources.getDimensionPixelSize(R.dimen.favorites_icon_size_small);

            ImageSet images = this.inboxDetailHandler.images;
            URL url = images != null ? images.getOptimalUrl(searchIconSize, searchIconSize, "title") : null;

            String urlString = url != null ? url.toString() : null;

            if (urlString != null)
            {
                ImageLoader.load(urlString, GlideKt.with(this)).into(imageView);
            }

            ViewUtils.setVisible(imageView, urlString != null);
        }
    }


    @Override
    public void initializeContent()
    {
        // There is nothing to fill until the content view exists.
        if (this.contentRootView == null)
        {
            return;
        }

        // Opening a message stores the current time as the read time, so every message up to now
        // counts as read.
        InboxHandler.saveReadTime();

        setupPosterImage();

        setupTitleImage();

        ViewUtils.setText(this.contentRootView, R.id.inbox_detail_text, this.inboxDetailHandler.title, true);

        setupDetailButton();

        ViewUtils.setHtmlText(this.contentRootView, R.id.inbox_detail_more_information, this.inboxDetailHandler.description, true);

        ViewUtils.setText(this.contentRootView, R.id.inbox_detail_channel, this.inboxDetailHandler.subtitle, true);

        String date = FormatUtils.formatDateTime(this.inboxDetailHandler.date, true);
        ViewUtils.setText(this.contentRootView, R.id.inbox_detail_date, date, true);

        // Content is revealed only after every field has been filled.
        showContent();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setBackgroundResource(getBackgroundResourceId());

        return view;
    }
}
