/*
 * Lays out a 'more' page from a MoreHandler: a banner that shows the app logo until a slideshow
 * image loads, a description, and two button grids fed from the handler's groups 0 and 1.
 * initializeContent first binds the views and derives two layout facts from the screen and the
 * data: the single-column width, and whether a horizontal container collapses to one column. It
 * then runs the setup methods, which all read those fields. Colours come from
 * ApplicationInstance's theme palette throughout.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.widgets.ButtonGridLayout;
import com.lanmetra.widgets.SlideShowImageView;

import java.net.URL;
import java.util.List;

public class MoreFragment extends HandlerFragment {
    private static final String TAG = "MoreFragment";

    private static int contentMarginHorizontal = TheChurchApp.getAppContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.more_content_margin_horizontal);

    /**
     * Computed from the current screen each time content is initialized. For example, with a
     * 1080 px screen and a ratio of 0.8, single-column content is 864 px wide.
     */
    private int horizontalContentLayoutSingleColumnWidth;
    /**
     * Resolved once, when the class is loaded. It becomes the pre-button grid's bottom margin when
     * a vertical page has no description.
     */
    private static int preButtonMarginBottomForNoDescription = TheChurchApp.getAppContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.button_grid_spacing);

    /**
     * Reassigned from HandlerFragment's handler in initializeContent. A fragment made by the empty
     * constructor has it only from then on.
     */
    private MoreHandler morePage;

    private LinearLayout contentContainer = null;
    private ButtonGridLayout preButtons = null;
    private ButtonGridLayout postButtons = null;

    /**
     * True only for a horizontal container that lacks a description, buttons or both. It is
     * recomputed on each initializeContent.
     */
    private boolean isHorizontalContentLayoutSingleColumn = false;

    /**
     * Android recreates fragments through the public no-argument constructor; morePage is then
     * taken from the handler that HandlerFragment restores, when content is initialized.
     */
    public MoreFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument. super
     * receives the same handler, so HandlerFragment's handler and morePage agree.
     */
    @SuppressLint("ValidFragment")
    public MoreFragment(MoreHandler morePage) {
        super(morePage);
        this.morePage = morePage;
    }

    /**
     * The layout params are cast to LinearLayout.LayoutParams, so the grid must sit directly in a
     * LinearLayout. A null grid is ignored.
     */
    private void setButtonGridLayoutWidth(ButtonGridLayout buttonGridLayout, int widthInPixels) {
        if (buttonGridLayout != null) {
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) buttonGridLayout.getLayoutParams();
            params.width = widthInPixels;
            buttonGridLayout.setLayoutParams(params);
        }
    }

    /**
     * The container's size is fixed from the screen before the logo is loaded at that size. The
     * logo therefore matches the area the slideshow covers.
     */
    private void setupBanner() {
        View bannerBackground = findViewById(R.id.banner_background);
        if (bannerBackground != null) {
            bannerBackground.setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().block));
        }

        // Unlike the background, this view is used without a null check, so the layout must
        // contain banner_container.
        View bannerContainer = findViewById(R.id.banner_container);

        // Set the width and height on the container.
        ViewGroup.LayoutParams bannerLayoutParams = bannerContainer.getLayoutParams();
        // For example, a 1080 px screen with a ratio of 1.0 gives a width of 1080 and a height of
        // (int) 393.75 = 393. Both casts truncate.
        bannerLayoutParams.width = (int) (ActivityUtils.getScreenWidth() * DimensUtils.getDimenFloat(R.dimen.more_width_ratio_banner));
        bannerLayoutParams.height = (int) (bannerLayoutParams.width * 0.3645833333333333); // fixed banner aspect ratio
        bannerContainer.setLayoutParams(bannerLayoutParams);
        bannerContainer.setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().block));

        // Load the logo into the container. It will be shown if no image gets loaded.
        LogoLoader.loadLogo(GlideKt.with(this), bannerContainer, bannerLayoutParams.width, bannerLayoutParams.height);

        // Load the image(s) into the slide show image view.  When the image is loaded,
        // the logo loader will hide the logo.
        SlideShowImageView bannerImage = (SlideShowImageView) findViewById(R.id.more_banner);
        // One callback serves all URLs. The first successful load hides the logo, and later loads
        // just set GONE again.
        BannerImageCallback imageCallback = new BannerImageCallback(this, bannerContainer);
        // This is null when neither parsed banner URLs nor a BANNER-style header exist. The loop
        // is then skipped and the logo stays visible.
        List<URL> bannerUrls = morePage.getBannerUrls();
        if (bannerUrls != null) {
            for (URL url : bannerUrls) {
                ImageLoader.loadBitmaps(bannerImage.getBitmapCollection(), url.toString(), true, imageCallback);
            }
        }
    }

    /**
     * Only two cases change the container. The single-column case fixes its width and strips
     * horizontal margins, and any other tablet layout stretches it to the screen width. Phones
     * outside the single-column case keep the inflated layout.
     */
    private void setupContentContainer() {
        if (contentContainer != null) {
            LinearLayout.LayoutParams contentContainerLayoutParams = (android.widget.LinearLayout.LayoutParams) contentContainer.getLayoutParams();

            if (isHorizontalContentLayoutSingleColumn) {
                contentContainerLayoutParams.width = horizontalContentLayoutSingleColumnWidth;
                contentContainerLayoutParams.leftMargin = 0;
                contentContainerLayoutParams.rightMargin = 0;
                contentContainer.setLayoutParams(contentContainerLayoutParams);

                // Have to remove the margins from the child views also.
                int l = contentContainer.getChildCount();
                for (int i = 0; i < l; i++) {
                    View child = contentContainer.getChildAt(i);
                    LinearLayout.LayoutParams childLayoutParams = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
                    childLayoutParams.leftMargin = 0;
                    childLayoutParams.rightMargin = 0;
                    child.setLayoutParams(childLayoutParams);
                }
            } else if (ActivityUtils.isTablet()) {
                // Only the width changes here; horizontal margins from the layout are kept.
                contentContainerLayoutParams.width = ActivityUtils.getScreenWidth();
                contentContainer.setLayoutParams(contentContainerLayoutParams);
            }
        }
    }

    /**
     * An empty or null description hides the view with GONE, so it takes no space. The secondary
     * accent colour is applied in either case.
     */
    private void setupDescription() {
        TextView descriptionTextView = (TextView) findViewById(R.id.more_description);

        if (morePage.hasDescription()) {
            descriptionTextView.setText(morePage.description);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        ViewUtils.setTextColor(descriptionTextView, ApplicationInstance.getThemePalette().secondaryAccent);
    }

    /**
     * Each grid's visibility follows its own group. The margin, width and fill steps below run
     * only if at least one group has buttons.
     */
    private void setupPrePostButtons() {
        ViewUtils.setVisible(preButtons, morePage.hasButtons(0));
        ViewUtils.setVisible(postButtons, morePage.hasButtons(1));

        if (morePage.hasButtons()) {
            // In a vertical page without a description, the pre-button grid takes the button-grid
            // spacing as its bottom margin. preButtons is used unchecked in this branch, so a
            // vertical layout must contain it.
            if (contentContainer != null && contentContainer.getOrientation() == LinearLayout.VERTICAL && !morePage.hasDescription()) {
                LinearLayout.LayoutParams buttonsContainerLayoutParams = (android.widget.LinearLayout.LayoutParams) preButtons.getLayoutParams();
                buttonsContainerLayoutParams.bottomMargin = preButtonMarginBottomForNoDescription;
                preButtons.setLayoutParams(buttonsContainerLayoutParams);
            }

            // In the single-column case each non-empty grid gets the same width as the content
            // container, so the grids line up with it.
            if (isHorizontalContentLayoutSingleColumn) {
                if (morePage.hasButtons(0)) {
                    setButtonGridLayoutWidth(preButtons, horizontalContentLayoutSingleColumnWidth);
                }

                if (morePage.hasButtons(1)) {
                    setButtonGridLayoutWidth(postButtons, horizontalContentLayoutSingleColumnWidth);
                }
            }

            if (preButtons != null) {
                // Clearing first means a repeated initializeContent replaces the grid's buttons
                // instead of leaving the earlier ones in place.
                preButtons.removeAllViews();
                preButtons.addItems(morePage.getButtons(0), true, this.getActivity());
            }

            if (postButtons != null) {
                postButtons.removeAllViews();
                postButtons.addItems(morePage.getButtons(1), true, this.getActivity());
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.more;
    }

    /**
     * Fields are bound first because every setup method reads them. The single-column flag must be
     * known before setupContentContainer and setupPrePostButtons branch on it, and showContent
     * comes last, after every view is filled. content_container is read without a null check, so
     * the layout must provide it.
     */
    @Override
    public void initializeContent() {
        // initialization of member variables
        morePage = (MoreHandler) handler;
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        preButtons = (ButtonGridLayout) findViewById(R.id.more_pre_buttons);
        postButtons = (ButtonGridLayout) findViewById(R.id.more_post_buttons);
        horizontalContentLayoutSingleColumnWidth = (int) (ActivityUtils.getScreenWidth() * DimensUtils.getDimenFloat(R.dimen.more_width_ratio_content_container));

        // Examples: a horizontal container with a description and no buttons gives true, and one
        // with both a description and buttons gives false. A vertical container gives false
        // whatever the data.
        isHorizontalContentLayoutSingleColumn = contentContainer.getOrientation() == LinearLayout.HORIZONTAL &&
                (!morePage.hasDescription() || !morePage.hasButtons());

        // initialization of laying out content
        setupBanner();
        setupContentContainer();
        setupDescription();
        setupPrePostButtons();

        setTitle(morePage.title);

        showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The palette's primary colour is applied once the superclass has built the view.
        setBackgroundColor(ColorUtils.parseColor(ApplicationInstance.getThemePalette().primary));

        return view;
    }

    /**
     * The argument is ignored. Loading views use the theming instance's display options whatever
     * the caller passes.
     */
    @Override
    protected void updateLoadingView(DisplayOptions displayOptions) {
        super.updateLoadingView(ApplicationInstance.getInstanceForTheming().displayOptions);
    }

}
