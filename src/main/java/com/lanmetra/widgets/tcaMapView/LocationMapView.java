/*
 * Shows a list of locations as markers on a Google map, turns marker and map taps into a selection
 * index for a listener, and swaps the selected and unselected pin icons. The map object may not
 * exist yet: applyMapSettings either configures it or hands a MapReadyCallback to getMapAsync, and
 * refreshMarkers sets pinsPending when pins arrive before the map so that a later applyMapSettings
 * builds them. Markers are kept in the same order as locations, so a marker's list position is the
 * location index used by selectPin, getScreenPoint and the listener. Pin icons are drawn into one
 * shared bitmap that is reused while the same unselected drawable repeats.
 */
package com.lanmetra.widgets.tcaMapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that displays {@link Location location} pins on a Google Map.
 */
public class LocationMapView extends MapView
        implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, PinMapApi.PinMapView
{

    private List<Location> locations = null;
    /**
     * Position i holds the marker built for locations.get(i); setLocationPins replaces this with a
     * new empty list.
     */
    private ArrayList<Marker> markers = null;
    Drawable defaultPin = null;
    /**
     * Cache key for pinBitmap: the drawable last drawn in its unselected state, or null after a
     * selected draw so the next unselected call redraws.
     */
    private Drawable selectedPin = null;
    /**
     * Shared by every marker; each redraw overwrites it, so callers pass it to
     * BitmapDescriptorFactory before the next getPinBitmap call.
     */
    private Bitmap pinBitmap = null;
    GoogleMap googleMap = null;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * True when pins were given while no map existed; applyMapSettings then builds them.
     */
    private boolean pinsPending = false;
    private boolean myLocationEnabled = true;
    private PinMapApi.PinSelectionListener selectionListener;
    private Context context;
    /**
     * Read by onMeasure; 0 or less keeps the layout's own height.
     */
    private float heightRatio = 0;
    private int cornerRadius = 0;

    public LocationMapView(final Context context, final MapViewOptions options)
    {
        super(context, new GoogleMapOptions().camera(toCameraPosition(options)).mapType(toMapType(options)));
        this.context = context;

        defaultPin = (options != null) ? options.defaultPin : null;
        myLocationEnabled = (options != null) ? options.myLocationEnabled : true;

        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initMap();
    }

    /**
     * Picks the location's own pin or the default pin and returns a bitmap of it, or null when
     * neither exists.
     */
    private Bitmap getPinBitmap(int index, boolean selected)
    {
        //get the appropriate pin drawable
        Location location = locations.get(index);
        Drawable pin = location.getMapPin();
        if (pin == null)
        {
            pin = defaultPin;
        }

        //if the pin changed or the selected pin changed, draw the pin
        if (pin != null && (pin != selectedPin || pinBitmap == null || selected))
        {
            if (selected)
            {
                // The focused state lets a state-list drawable show its selected image.
                pin.setState(new int[] { android.R.attr.state_focused });
                // Clearing the key stops the next unselected call from reusing this focused image.
                selectedPin = null;
            }
            else
            {
                pin.setState( new int[] { });
                selectedPin = pin;
            }
            int width = pin.getIntrinsicWidth();
            int height = pin.getIntrinsicHeight();

            //create an empty bitmap for the pin
            pinBitmap = ImageUtils.ImageProcessor.load(new PinBitmapAllocator(this, width, height));
            if (pinBitmap != null)
            {
                //draw the pin onto the bitmap
                Canvas canvas = new Canvas(pinBitmap);
                // The drawable is sized to the bitmap, not to its intrinsic size, so it fills
                // whatever was allocated.
                int pinWidth = canvas.getWidth();
                int pinHeight = canvas.getHeight();
                pin.setBounds(0, 0, pinWidth, pinHeight);
                pin.draw(canvas);
            }
        }

        return (pin != null) ? pinBitmap : null;
    }

    private static CameraPosition toCameraPosition(final MapViewOptions options)
    {
        // Without options the camera starts at latitude 0, longitude 0, zoom 0.
        return (options != null) ? CameraPosition.fromLatLngZoom(
                new LatLng(options.latitude, options.longitude), options.zoom) :
                CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    }

    private static int toMapType(final MapViewOptions options)
    {
        // getRetainedMapViewOptions reads satellite back by comparing the map type with hybrid.
        return (options != null && options.satellite) ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL;
    }

    /**
     * Recreate all the markers.
     */
    private void refreshMarkers()
    {
        GoogleMap googleMap = this.getMap();
        if (locations != null && googleMap != null)
        {
            // Cleared here, so setLocationPins before the map is ready still draws pins once it
            // is.
            pinsPending = false; //pins succeeded

            //remove any existing pins
            googleMap.clear();

            for (int i = 0; i < locations.size(); i++)
            {
                Location location = locations.get(i);
                Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(location.getLatitude(),
                        location.getLongitude()))
                        .title(location.title)
                        .snippet(location.getAddressLine(1)));
                // The icon is built right after its marker because the next pass overwrites the
                // shared bitmap.
                Bitmap pinBitmap = getPinBitmap(i, i == this.selectedIndex);
                if (pinBitmap != null)
                {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
                }
                markers.add(marker);
            }
        }
        else
        {
            // Stays false when there are no locations, so a ready map has nothing to build.
            pinsPending = (locations != null); //pins failed
        }
    }

    private void initMap()
    {
        try
        {
            // A failure is only printed; map settings are still applied below.
            MapsInitializer.initialize(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        applyMapSettings();
    }

    private void notifySelection(int index)
    {
        if (selectionListener != null)
        {
            selectionListener.onSelectionChanged(index);
        }
    }

    /**
     * With no map it asks for one through getMapAsync; with a map it turns off the location and
     * zoom buttons, installs the click listeners and builds pending pins.
     */
    final void applyMapSettings()
    {
        GoogleMap googleMap = this.getMap();
        if (googleMap == null)
        {
            this.getMapAsync(new MapReadyCallback(this));
        }
        else
        {
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);

            googleMap.setOnMapClickListener(this);
            googleMap.setOnMarkerClickListener(this);
            // Any earlier setEnabled call had no map, so this pushes the current gesture state
            // onto it.
            setEnabled(this.isEnabled());   //update map gestures

            googleMap.setMyLocationEnabled(myLocationEnabled);

            if (pinsPending)
            {
                refreshMarkers();
            }
        }
    }

    private GoogleMap getMap()
    {
        return googleMap;
    }

    @Override
    public void moveCameraWhenReady(double latitude, double longitude, double latitudeSpan, double longitudeSpan)
    {
        // CameraAnimator takes the spans before the centre, the reverse of this method's parameter
        // order.
        this.getMapAsync(new CameraAnimator(this, latitudeSpan, longitudeSpan, latitude, longitude));
    }

    @Override
    public void moveCamera(double latitude, double longitude, float zoom)
    {
        GoogleMap googleMap = this.getMap();
        // Nothing happens, and nothing is retried, before the map exists and the view has a size.
        if (googleMap != null && this.getWidth() > 0 && this.getHeight() > 0)
        {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), zoom)));
        }
    }

    @Override
    public void selectPin(int index)
    {

        // The old icon is restored first, so selecting the same index ends with the selected
        // image. Before the map is ready there are no markers yet.
        if (selectedIndex >= 0 && selectedIndex < markers.size())
        {
            //unselect the old selection
            Marker oldMarker = markers.get(selectedIndex);
            Bitmap pinBitmap = getPinBitmap(selectedIndex, false);
            if (pinBitmap != null)
            {
                oldMarker.setIcon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
            }
        }

        if (index >= 0 && index < markers.size())
        {
            //select the new marker
            Marker newMarker = markers.get(index);
            Bitmap pinBitmap = getPinBitmap(index, true);
            if (pinBitmap != null)
            {
                newMarker.setIcon(BitmapDescriptorFactory.fromBitmap(pinBitmap));
            }
        }

        //assign the new index
        if (index >= 0 && index < locations.size())
        {
            selectedIndex = index;
        }
    }

    @Override
    public void scrollMap(int dx, int dy)
    {

        GoogleMap googleMap = this.getMap();
        if (googleMap != null)
        {
            googleMap.animateCamera(CameraUpdateFactory.scrollBy(dx, dy));
        }
    }

    @Override
    public boolean isReady()
    {
        GoogleMap googleMap = this.getMap();
        return (googleMap != null && this.getWidth() > 0 && this.getHeight() > 0);
    }

    @Override
    public Point getScreenPoint(int index)
    {
        GoogleMap googleMap = this.getMap();
        // Returns null without a map or for an out-of-range index; focusPin treats null as nothing
        // to do.
        if (googleMap != null && index >= 0 && index < locations.size())
        {
            Location location = locations.get(index);
            return googleMap.getProjection().toScreenLocation(
                    new LatLng(location.getLatitude(), location.getLongitude()));
        }
        return null;
    }

    @Override
    public MapViewOptions getRetainedMapViewOptions()
    {
        // Null until the map exists.
        MapViewOptions options = null;
        GoogleMap googleMap = this.getMap();
        if (googleMap != null)
        {
            CameraPosition position = googleMap.getCameraPosition();
            options = new MapViewOptions();
            options.latitude = position.target.latitude;
            options.longitude = position.target.longitude;
            options.zoom = position.zoom;
            options.satellite = (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
            // The map does not hold the default pin, so it is copied from this view.
            options.defaultPin = this.defaultPin;
            options.myLocationEnabled = googleMap.isMyLocationEnabled();
        }
        return options;
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        if (isEnabled())
        {
            selectPin(-1);
            notifySelection(-1);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        if (isEnabled())
        {
            // A marker missing from the list gives -1, which clears the selection like a map tap.
            int index = markers.indexOf(marker);
            selectPin(index);
            notifySelection(index);
        }
        // Returning true consumes the tap, so the map skips its default marker handling.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        super.setClickable(enabled);

        GoogleMap googleMap = this.getMap();
        if (googleMap != null)
        {
            // Disabling the view also stops the map from panning and zooming.
            googleMap.getUiSettings().setAllGesturesEnabled(enabled);
        }
    }

    @Override
    public void setLocationPins(List<Location> locations)
    {
        this.locations = locations;
        // A fresh list and reset selection come first, because refreshMarkers appends to markers
        // and reads selectedIndex.
        this.markers = new ArrayList<Marker>();
        this.selectedIndex = -1;
        refreshMarkers();
    }

    @Override
    public void setOnSelectionChangedListener(PinMapApi.PinSelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    /**
     * Makes the view's height this fraction of its width; 0 leaves the height to the layout.
     */
    public void setHeightRatio(float heightRatio)
    {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    public void setCornerRadius(int cornerRadius)
    {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    /**
     * When the pin lies in none of the given free regions of the view, scrolls the map to bring it
     * to the centre of the largest one.
     */
    public void focusPin(int index, List<Rect> regions)
    {
        Point point = getScreenPoint(index);
        if (point == null || regions.isEmpty())
        {
            return;
        }

        // The first region holding the pin ends the search; otherwise the largest area wins, and
        // on a tie the earlier region stays.
        Rect target = regions.get(0);
        for (Rect region : regions)
        {
            if (region.contains(point.x, point.y))
            {
                return;
            }
            if (region.width() * region.height() > target.width() * target.height())
            {
                target = region;
            }
        }
        // Pin at (500, 900) and target 1080 by 600 at the origin, centre (540, 300): scrolling by
        // (-40, 600) brings the pin to that centre.
        scrollMap(point.x - target.centerX(), point.y - target.centerY());
    }

    /**
     * Fits the camera to all pins. A single pin gets a small area around it.
     */
    public void showAllPins()
    {
        if (locations == null || locations.isEmpty())
        {
            return;
        }

        // Starting at the extremes lets the first location set both bounds.
        double minLatitude = Double.MAX_VALUE, maxLatitude = -Double.MAX_VALUE;
        double minLongitude = Double.MAX_VALUE, maxLongitude = -Double.MAX_VALUE;
        for (Location location : locations)
        {
            minLatitude = Math.min(minLatitude, location.getLatitude());
            maxLatitude = Math.max(maxLatitude, location.getLatitude());
            minLongitude = Math.min(minLongitude, location.getLongitude());
            maxLongitude = Math.max(maxLongitude, location.getLongitude());
        }
        // The spans get a 20% margin so the outer pins are not on the edge.
        moveCameraWhenReady((minLatitude + maxLatitude) / 2, (minLongitude + maxLongitude) / 2,
                Math.max((maxLatitude - minLatitude) * 1.2, 0.01), Math.max((maxLongitude - minLongitude) * 1.2, 0.01));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (heightRatio > 0)
        {
            // Width 1000 with ratio 0.5 gives an exact height of 500, whatever the parent offered.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * heightRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (cornerRadius > 0)
        {
            // The clip is set before super draws the children, so the map itself gets the rounded
            // corners.
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.dispatchDraw(canvas);
    }
}
