package com.lanmetra.thechurchapp.handlers.inbox;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.handlers.table.TableRowAdapter;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;

import java.net.URL;
import java.util.List;

public class InboxRowAdapter<T> extends TableRowAdapter<T>
{

    public InboxRowAdapter(Context context, GlideRequestManager glideRequestManager, int layoutResourceId, List<T> listItems)
    {
        super(context, glideRequestManager, layoutResourceId, listItems);
    }


    @Override
    protected void bindThumbnail(int position, View rowView, ImageView thumbImageView, ImageSet.ImageSpec imageSpec, boolean showPlaceholder)
    {
        super.bindThumbnail(position, rowView, thumbImageView, imageSpec, showPlaceholder);

        // The unread indicator is visible exactly when the placeholder is shown.
        ViewUtils.setVisible(rowView.findViewById(R.id.inbox_item_indicator), showPlaceholder);
    }


    @Override
    protected void bindRow(int position, View rowView, T item)
    {
        super.bindRow(position, rowView, item);

        // Items that are not TableRows get only the base binding.
        if (!(item instanceof TableRow))
        {
            return;
        }

        TableRow tableRow = (TableRow) item;

        ImageView imageView = (ImageView) rowView.findViewById(R.id.title_icon);

        if (imageView != null)
        {
            Resources resources = TheChurchApp.getAppContext().getResources();
            int searchIconSize = resources.getDimensionPixelSize(R.dimen.favorites_icon_size_small);

            URL url = tableRow.getOptimalUrl(searchIconSize, searchIconSize, "title");
            String urlString = url != null ? url.toString() : null;

            if (urlString != null)
            {
                ImageLoader.load(urlString, this.glideManager).into(imageView);
            }

            ViewUtils.setVisible(imageView, urlString != null);
        }

        TextView labelTextView = (TextView) rowView.findViewById(R.id.row_name);

        if (labelTextView != null)
        {
            // A row without a date counts as time 0.
            long time = tableRow.getDate() != null ? tableRow.getDate().getTime() : 0;
            long readTime = InboxHandler.getLastReadTime();

            // A row is read only when a read time is stored and it is at or after the row date.
            // With a read time of 0, every row is unread. Once any time is stored, a dateless row
            // is read.
            final boolean read = readTime > 0 && readTime >= time;

            int labelStyleId = read ? R.style.InboxRowTitle : R.style.InboxRowTitle_Unread;

            TextViewCompat.setTextAppearance(labelTextView, labelStyleId);

            // Two lines when both a date and an alternative are present, otherwise three.
            int maxLines = tableRow.getDate() != null && tableRow.getAlternative() != null ? 2 : 3;
            labelTextView.setMaxLines(maxLines);
        }

        String subtitle = FormatUtils.formatDateTime(tableRow.getDate(), true);
        ViewUtils.setText(rowView, R.id.row_date, subtitle, true);
    }


    /**
     * Height uses the width dimension, so thumbnails are square.
     */
    @Override
    protected int getThumbnailHeight()
    {
        return dimenToPixels(R.dimen.inbox_row_thumbnail_width);
    }


    @Override
    protected int getThumbnailWidth()
    {
        return dimenToPixels(R.dimen.inbox_row_thumbnail_width);
    }


    @Override
    protected boolean isNameShown()
    {
        return true;
    }
}
