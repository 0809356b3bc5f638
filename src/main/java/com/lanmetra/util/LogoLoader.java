/*
 * Sizes and shows a logo placeholder inside a view that holds a container and an image child. The
 * shorter overloads fill in defaults: the theme's block accent colour, a 0.7 ratio and a resized
 * container. The container takes the maximum size, the image gets a square scaled from the
 * limiting dimension, and Glide displays it. setLogoVisibility shows or hides the same element.
 */
package com.lanmetra.util;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.glide.GlideRequestManager;

public class LogoLoader {
	/**
	 * Example: 200x100 at 0.7 uses min 100, giving 70. If either side is zero or negative, the
	 * larger is used instead: 0x150 gives 105.
	 */
	private static int computeLogoSize(final int width, final int height, final float ratio) {
		final int dimension = (width > 0 && height > 0)?Math.min(width, height):Math.max(width, height);
		return (int) (ratio * dimension);
	}

	public static View loadLogo(final GlideRequestManager glide, final View view, final int maxWidth, final int maxHeight) {
		final int backgroundColor = ColorUtils.parseColor(ApplicationInstance.getThemePalette().blockAccent);
		return loadLogo(glide, view, maxWidth, maxHeight, backgroundColor);
	}

	public static View loadLogo(final GlideRequestManager glide, final View view, final int maxWidth, final int maxHeight, final int backgroundColor) {
		return loadLogo(glide, view, maxWidth, maxHeight, backgroundColor, 0.7F);
	}

	public static View loadLogo(final GlideRequestManager glide, final View view, final int maxWidth, final int maxHeight, final int backgroundColor, final float dimensionRatio) {
		return loadLogo(glide, view, maxWidth, maxHeight, backgroundColor, dimensionRatio, true);
	}

	public static View loadLogo(final GlideRequestManager glide, final View view, final int maxWidth, final int maxHeight, final int backgroundColor, final float dimensionRatio, final boolean resizeBackground) {
		// A null view leaves both background and image null, and the method then returns null.
		final View background = (view != null)?view.findViewById(R.id.logo_loader_container):null;
		if (resizeBackground) {
			ViewUtils.setSize(background, maxWidth, maxHeight);
		}
		final ImageView image = (view != null)?view.findViewById(R.id.logo_loader):null;
		final View logoView = (image != null)?image:null;
		if (logoView != null) {
			final int logoSize = computeLogoSize(maxWidth, maxHeight, dimensionRatio);
			ViewUtils.setSize(logoView, logoSize, logoSize);
			ImageLoader.displayWithGlide(glide, image, logoSize, backgroundColor, "logo_loader");
		}
		// Returns the container when present, otherwise the image, matching the element that
		// setLogoVisibility toggles.
		return (background != null)?background:logoView;
	}

	/**
	 * The image's own visibility changes only when the view has no container.
	 */
	public static void setLogoVisibility(final View view, final int visibility) {
		if (view != null) {
			final View background = view.findViewById(R.id.logo_loader_container);
			if (background != null) {
				background.setVisibility(visibility);
			} else {
				final View logoView = view.findViewById(R.id.logo_loader);
				if (logoView != null) {
					logoView.setVisibility(visibility);
				}
			}
		}
	}
}
