/*
 * Binds side-menu rows for a list of table-row items. For each row it loads the indicator icon
 * through Glide, tinted with the accent color, and shows a spinner while the logo key is still
 * loading. It also sets the row name, highlights the row whose position matches the inherited
 * selected index and fades the others, and shows a share button when the row can be shared. The
 * accent and highlight colors are worked out once in the constructor from the side-menu palette.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;

import java.util.List;

public class AppMenuAdapter<T> extends TableRowAdapter<T>
{
	/**
	 * Used for resources and as the activity behind the share button, so it must be an
	 * AppCompatActivity or the cast in bindShareButton throws.
	 */
	private Context context = null;
	private int accentColor = 0xFFFFFFFF; // default accent color. Will be overridden (see initColors)
	/**
	 * Replaced by initColors with the instance tint, white or black, whichever is first to
	 * contrast with the palette's primary color.
	 */
	private int selectedColor = 0xFFFFFFFF;

	public AppMenuAdapter(Context context, GlideRequestManager glideRequestManager, int rowLayoutId, List<T> data)
	{
		super(context, glideRequestManager, rowLayoutId, data);
		this.context = context;
		
		// Colors must be set here, before any row is bound, because bindRow reads both fields.
		initColors();
	}
	
	/**
	 * Returns null when the row has no sharing data or sharing is unavailable; bindShareButton
	 * treats null as "hide the button".
	 */
	private Intent createShareIntent(SharingData sharingData)
	{
		if (sharingData != null && FallbackStrings.isShareAvailable())
		{
			// TODO: localize
			Intent shareIntent = sharingData.createShareIntent();
			return Intent.createChooser(shareIntent, "Share via");
		}
		else
		{
			return null;
		}
	}

	/**
	 * The indicator view gets selectedColor or transparent; a null row view is ignored.
	 */
	private void setRowSelected(View rowView, boolean selected)
	{
		if (rowView == null) return;

		View selectedIndicator = rowView.findViewById(R.id.row_selected_indicator);

		if (selectedIndicator != null)
		{
			selectedIndicator.setBackgroundColor(selected ? selectedColor : ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.transparent));
		}

		// set the rest of the row alpha as well
		View alphaOverlay = rowView.findViewById(R.id.row_alpha);
		// Unselected rows drop to 55% opacity, while the selected row stays fully opaque.
		ViewUtils.setAlpha(alphaOverlay, selected ? 1f : 0.55f);
	}
	
	private void bindShareButton(TableRow tableRow, ImageButton secondaryAction, int iconSize)
	{
		SharingData sharingData = tableRow.getSharingData();
		AppCompatActivity activity = (AppCompatActivity)context;
		Intent intent = createShareIntent(sharingData);
		if (intent != null)
		{
			secondaryAction.setVisibility(View.VISIBLE);
			secondaryAction.setImageResource(R.drawable.appmenu_button_share);
			// The click listener gets the activity and the chooser intent built for this row.
			secondaryAction.setOnClickListener(new BadgeClickListener(this, activity, intent));
		}
		else
		{
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			secondaryAction.setVisibility(View.INVISIBLE);
		}
		// The tint is applied in both branches, so a recycled button keeps the accent color.
		ViewUtils.setTint(secondaryAction, accentColor);
	}

	/**
	 * Example: if the instance tint lacks contrast against palette.primary but white has it,
	 * selectedColor becomes 0xFFFFFFFF; if neither passes, it falls back to black.
	 */
	private void initColors()
	{
		ColorPalette palette = ApplicationInstance.getSideMenuThemePalette();

		// default accent color
		accentColor = ColorUtils.parseColor(palette.primaryAccent);

		// choose a color for the row highlight indicator
		int rowSelectedIndicatorColor = ColorUtils.parseColor(palette.primary);

		int preferredSelectedColor = ApplicationInstance.getCurrentInstance().getTintColor();

		if (ColorUtils.hasEnoughContrast(preferredSelectedColor, rowSelectedIndicatorColor))
		{
			selectedColor = preferredSelectedColor;
		}
		else if (ColorUtils.hasEnoughContrast(0xFFFFFFFF, rowSelectedIndicatorColor))
		{
			selectedColor = 0xFFFFFFFF;
		}
		else
		{
			selectedColor = 0xFF000000;
		}
	}

	@Override
	protected void bindRow(int position, View cachedRowView, T data)
	{
		// Items that are not TableRow instances leave the cached view as it was.
		if (!(data instanceof TableRow))
		{
			return;
		}
		TableRow tableRow = (TableRow)data;
		if (tableRow == null)
		{
			tableRow = new TableRow();
		}
		
		// The size in pixels is used both to pick the best image key and as the size the icon is
		// displayed at.
		int iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_menu_row_indicator_size);
		
		ImageView tableRowIndicator = (ImageView)cachedRowView.findViewById(R.id.row_indicator);
		ImageButton secondaryAction = (ImageButton)cachedRowView.findViewById(R.id.row_secondary_action);
		
		String indicatorImageKey = tableRow.getOptimalKey(iconSize, 0, null);
		ImageLoader.displayWithGlide(glideManager, tableRowIndicator, iconSize, accentColor, indicatorImageKey);

		ProgressBar loadingSpinner = (ProgressBar) cachedRowView.findViewById(R.id.loading_spinner);
		// The "logo_loader" key swaps the icon for the spinner until appMenuCurrent is set on the
		// current instance.
		if ("logo_loader".equals(indicatorImageKey))
		{
			// only show the loading spinner until the actual logo has been downloaded
			if (ApplicationInstance.getCurrentInstance().appMenuCurrent)
			{
				loadingSpinner.setVisibility(View.INVISIBLE);
				tableRowIndicator.setVisibility(View.VISIBLE);
			}
			else
			{
				loadingSpinner.setVisibility(View.VISIBLE);
				tableRowIndicator.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Only this branch checks the spinner for null, so layouts without one work only for
			// non-logo rows.
			if (loadingSpinner != null)
			{
				loadingSpinner.setVisibility(View.INVISIBLE);
			}
			tableRowIndicator.setVisibility(View.VISIBLE);
		}

		ViewUtils.setText(cachedRowView, R.id.row_name, tableRow.getName(), false);
		ViewUtils.setTextColor(cachedRowView, R.id.row_name, accentColor);
		// Only the row at the position equal to selectedCount is drawn as selected.
		setRowSelected(cachedRowView, (position == selectedCount) ? true : false);
		
		bindShareButton(tableRow, secondaryAction, iconSize);
	}
}
