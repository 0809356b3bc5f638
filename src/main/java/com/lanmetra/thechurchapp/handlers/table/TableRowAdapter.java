/*
 * Binds table rows to list item views and gives each row one indicator kind. The kind is an image
 * thumbnail if the row has an image URL, else its position label, else a month/day calendar badge,
 * else a plain indicator; subclasses can turn kinds off through isTypeEnabled. getView inflates or
 * reuses a view, and bindRow sets the name and alternative text before bindRowView fills the
 * thumbnail, position, calendar, placeholder logo and container colour for the chosen kind. A
 * selection array and a pending ActionMode support multi-select.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.BaseArrayAdapter;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.SortType;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.BitmapSizeLimiter;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;

import androidx.appcompat.view.ActionMode;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class TableRowAdapter<T> extends BaseArrayAdapter<T> {
	/**
	 * Public counter kept beside the selected array; countSelected recounts from the array instead
	 * of reading this field.
	 */
	public int selectedCount = 0;
	/**
	 * One flag per item. It must be assigned before countSelected or clearSelection runs, since
	 * both iterate it.
	 */
	protected boolean[] selected;
	protected ActionMode pendingRequest = null;
	protected GlideRequestManager glideManager = null;

	protected int layoutResId;

	public TableRowAdapter(Context context, GlideRequestManager glideManager, int resId, List<T> items) {
		super(context, resId, items);
		this.glideManager = glideManager;
		this.layoutResId = resId;
	}

	public int countSelected() {
		int count = 0;
		for (boolean b : selected) {
			if (b) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Converts a dimension resource to whole pixels by truncating getDimension, so 47.9 becomes
	 * 47.
	 */
	protected int dimenToPixels(int dimenId) {
		return (int) this.getContext().getResources().getDimension(dimenId);
	}

	/**
	 * With show true, the image loads and the logo stays visible; with show false, the view's
	 * Glide request is cleared and the logo is hidden. A null spec or a null spec URL gives a null
	 * url.
	 */
	protected void bindThumbnail(int position, View row, ImageView thumbnail, ImageSet.ImageSpec optimalImageSpec, boolean show) {
		String url = (optimalImageSpec == null || optimalImageSpec.url == null) ? null : optimalImageSpec.url.toString();
		int loadingVisibility = View.VISIBLE;

		if (show) {
			this.loadImage(position, thumbnail, url);
		} else {
			// clear whatever image is still set on the view
			if (thumbnail != null) {
				this.glideManager.clear(thumbnail);
			}

			loadingVisibility = View.GONE;
		}

		LogoLoader.setLogoVisibility(row, loadingVisibility);
	}

	protected void bindRow(int position, View row, T data) {
		// bind data
		if (!(data instanceof TableRow)) {
			return;
		}

		TableRow tableRow = (TableRow) data;
		tableRow = (tableRow != null ? tableRow : new TableRow());
		// Tags the row view with its TableRow, so code that holds the view can read the row back.
		row.setTag(tableRow);
		ViewUtils.setText(row, R.id.row_name, tableRow.getName(), this.isNameShown());
		ViewUtils.setText(row, R.id.row_alt, tableRow.getAlternative(), true);

		this.bindRowView(position, row, data);
	}

	protected void loadImage(int position, ImageView thumbnail, String url) {
		ImageLoader.load(url, this.glideManager).into(thumbnail);
	}

	protected boolean isImageOrDefaultType(SortType type) {
		return (type == SortType.DEFAULT || type == SortType.IMAGE);
	}

	protected SortType bindRowView(int position, View row, T data) {
		// bind data
		if (!(data instanceof TableRow)) {
			return SortType.NONE;
		}

		TableRow tableRow = (TableRow) data;

		ImageSet.ImageSpec optimalImageSpec = null;
		SortType iconType = SortType.DEFAULT;

		// bind thumbnail
		ImageView thumbnail = (ImageView) row.findViewById(R.id.row_thumbnail);

		// The requested size comes from the thumbnail's layout params and is clamped by
		// BitmapSizeLimiter before an image spec is chosen.
		Point imageSize = new Point(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
		BitmapSizeLimiter.getInstance().clampToSafeSize(imageSize);

		optimalImageSpec = tableRow.getOptimalImageSpec(imageSize.x, imageSize.y, null);

		// The checks run in order and the first match wins: image, then a non-empty position, then
		// a date, then NONE, each apart from the image only if enabled. With no image and position
		// "12", the result is POSITION. If nothing matches, iconType stays DEFAULT.
		if (optimalImageSpec != null && optimalImageSpec.url != null) {
			iconType = SortType.IMAGE;
		} else if (!StringUtils2.isEmpty(tableRow.getPosition()) && this.isTypeEnabled(SortType.POSITION)) {
			iconType = SortType.POSITION;
		} else if (tableRow.getDate() != null && this.isTypeEnabled(SortType.DATE)) {
			iconType = SortType.DATE;
		} else if (this.isTypeEnabled(SortType.NONE)) {
			iconType = SortType.NONE;
		}

		if (thumbnail != null) {
			// stop any previous animations
			if (thumbnail.getAnimation() != null) {
				thumbnail.getAnimation().cancel();
				thumbnail.getAnimation().reset();
			}
			thumbnail.clearAnimation();
		}

		// The image loads only for IMAGE rows. For other kinds the Glide request is cleared, so a
		// recycled view doesn't keep the previous row's picture.
		this.bindThumbnail(position, row, thumbnail, optimalImageSpec, iconType == SortType.IMAGE);

		View thumbnailShadow = row.findViewById(R.id.row_thumbnail_shadow);
		ViewUtils.setVisible(thumbnailShadow, iconType == SortType.IMAGE ? true : false);

		// bind position
		TextView rowPosition = (TextView) row.findViewById(R.id.row_position);

		if (rowPosition != null) {
			if (iconType == SortType.POSITION) {
				rowPosition.setText(tableRow.getPosition());
				rowPosition.setVisibility(View.VISIBLE);

				// On phones, positions longer than two characters, such as "100", use the smaller
				// text size; tablets always keep the normal size.
				int fontSize = R.dimen.table_row_indicator_position_text_size;

				if (tableRow.getPosition().length() > 2 && !ActivityUtils.isTablet()) {
					fontSize = R.dimen.table_row_indicator_position_text_size_small;
				}

				rowPosition.setTextSize(ViewUtils.getTextSize(this.getContext(), fontSize));
			} else {
				rowPosition.setVisibility(View.GONE);
			}
		}

		// bind calendar
		String month = null;
		String dayOfMonth = null;

		// Month and day use the default locale, so in an English locale March 7 gives "MAR" and
		// "7". For every other kind both values stay null when passed to setText.
		if (iconType == SortType.DATE) {
			SimpleDateFormat sdf = new SimpleDateFormat();
			sdf.applyPattern("MMM");
			month = sdf.format(tableRow.getDate()).toUpperCase();
			sdf.applyPattern("d");
			dayOfMonth = sdf.format(tableRow.getDate());
		}

		ViewUtils.setText(row, R.id.row_month, month, true);
		ViewUtils.setText(row, R.id.row_dayOfMonth, dayOfMonth, true);

		// show placeholder logo
		boolean showLogo = (iconType == SortType.DEFAULT || iconType == SortType.IMAGE);
		// A per-image colour counts only for IMAGE rows whose spec carries a color value.
		boolean hasImageColor = (iconType == SortType.IMAGE && optimalImageSpec != null && optimalImageSpec.color != null);

		if (showLogo) {
			int logoColor = ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.average_color_accent);

			// The resource accent is replaced whenever there is no image colour, so DEFAULT rows
			// always use getAccentColor.
			if (!hasImageColor) {
				logoColor = this.getAccentColor();
			}

			LogoLoader.loadLogo(this.glideManager, row, this.getThumbnailWidth(), this.getThumbnailHeight(), logoColor, this.getThumbnailScale(), this.isShadowEnabled());
		}

		// This sets the final logo visibility and overrides what bindThumbnail set.
		LogoLoader.setLogoVisibility(row, showLogo ? View.VISIBLE : View.GONE);

		View loaderContainer = row.findViewById(this.getLoaderContainerId());

		if (loaderContainer != null) {
			// The container takes the image colour if there is one, else the theme block colour,
			// and turns transparent for POSITION, DATE and NONE.
			int containerColor = hasImageColor ? ColorUtils.parseColor(optimalImageSpec.color) : this.getBlockColor();

			if (!this.isImageOrDefaultType(iconType)) {
				containerColor = Color.TRANSPARENT;
			}

			// CardView's background must be set with setCardBackgroundColor to keep its card
			// drawable.
			if (loaderContainer instanceof CardView) {
				((CardView)loaderContainer).setCardBackgroundColor(containerColor);
			} else {
				loaderContainer.setBackgroundColor(containerColor);
			}
		}

		// bind indicator
		View rowIndicator = row.findViewById(R.id.row_indicator);
		// The indicator is hidden only for NONE.
		ViewUtils.setVisible(rowIndicator, iconType == SortType.NONE ? false : true);

		return iconType;
	}

	/**
	 * Finishes any pending ActionMode and unchecks all items; the list is notified only if
	 * something was selected.
	 */
	public void clearSelection() {
		// The field is cleared before finish() so isRequestPending() already reports false during
		// cancellation.
		if (this.pendingRequest != null) {
			ActionMode request = this.pendingRequest;
			this.pendingRequest = null;
			request.finish();
		}
		if (this.countSelected() > 0) {
			Arrays.fill(selected, false);
			notifyDataSetChanged();
		}
	}

	/**
	 * Every kind is enabled here, so a row with no image, position or date always gets NONE, and
	 * DEFAULT is never chosen in this class.
	 */
	protected boolean isTypeEnabled(SortType type) {
		return true;
	}

	protected int getAccentColor() {
		return ApplicationInstance.getThemePalette().getBlockAccentColor();
	}

	protected int getBlockColor() {
		return ColorUtils.parseColor(ApplicationInstance.getThemePalette().block);
	}

	protected int getLoaderContainerId() {
		return R.id.logo_loader_container;
	}

	protected int getThumbnailHeight() {
		return this.dimenToPixels(R.dimen.table_row_thumbnail_height);
	}

	protected int getThumbnailWidth() {
		return this.dimenToPixels(R.dimen.table_row_thumbnail_width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Reuses convertView when one is given; otherwise inflates layoutResId with no parent.
		if (row == null) {
			row = ViewUtils.inflate(this.layoutResId, null, this.getContext());
		}

		// A missing resource during binding is logged, and the partly bound row is still returned
		// so the list keeps drawing.
		try {
			this.bindRow(position, row, this.getItem(position));
		} catch (Resources.NotFoundException e) {
			Log.e("TableRowAdapter", e.toString());
		}

		return row;
	}

	/**
	 * Scale factor passed to LogoLoader together with the thumbnail size.
	 */
	protected float getThumbnailScale() {
		return 0.7f;
	}

	public boolean isRequestPending() {
		return (this.pendingRequest != null);
	}

	/**
	 * Returns false, so row_name is set as not shown unless a subclass overrides this.
	 */
	protected boolean isNameShown() {
		return false;
	}

	protected boolean isShadowEnabled() {
		return true;
	}
}
