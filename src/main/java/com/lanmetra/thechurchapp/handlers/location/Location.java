package com.lanmetra.thechurchapp.handlers.location;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.FieldItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A place: its name, address lines, map position and extra detail rows (service times, website,
 * phone...).
 */
public class Location {
    @Expose public String title;
    @Expose private double latitude;
    @Expose private double longitude;
    @Expose @SerializedName("address") private List<String> addressLines = new ArrayList<String>();

    private final List<FieldItem> fieldItems = new ArrayList<FieldItem>();

    public void addAddressLine(String line) {
        addressLines.add(line);
    }

    /**
     * Null when there is no line at that index.
     */
    public String getAddressLine(int index) {
        return (index >= 0 && index < addressLines.size()) ? addressLines.get(index) : null;
    }

    public void addFieldItems(List<FieldItem> items) {
        fieldItems.addAll(items);
    }

    public List<FieldItem> getFieldItems() {
        return fieldItems;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The feed gives no pin of its own, so every location uses the map's default pin.
     */
    public Drawable getMapPin() {
        return null;
    }

    /**
     * A position of exactly 0, 0 counts as none.
     */
    public boolean hasPosition() {
        return latitude != 0 || longitude != 0;
    }

    /**
     * A location can be shown on a map, or found by directions, when it has a position or an
     * address.
     */
    public boolean isValid() {
        return hasPosition() || !addressLines.isEmpty();
    }

    /**
     * The address on one line, e.g. "100 Main St, Springfield".
     */
    public String getDisplayAddress() {
        return TextUtils.join(", ", addressLines);
    }

    /**
     * The name and the address lines, one per line. Null when the location has neither.
     */
    public String getFormattedDescription() {
        List<String> lines = new ArrayList<String>();
        if (title != null && title.length() > 0) {
            lines.add(title);
        }
        lines.addAll(addressLines);
        return lines.isEmpty() ? null : TextUtils.join("\n", lines);
    }

    /**
     * Directions to the position, or to the address when there is no position.
     */
    public Uri getGoogleMapsUri() {
        String destination = hasPosition() ? latitude + "," + longitude : getDisplayAddress();
        return Uri.parse("https://maps.google.com/maps").buildUpon()
                .appendQueryParameter("daddr", destination)
                .build();
    }
}
