package com.lanmetra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanmetra.util.ImageUtils;

/**
 * Allows for better control of image placement in the view (using {@link android.view.Gravity}), and adds capability for rounded corners. To
 * align the image, include the 'android:gravity' attribute on your instance in XML.
 *
 */
public class BetterImageView extends ImageView {
    private double cornerRadius = 0;
    private int gravity = 0;

    /**
     * Alignment fractions from 0 to 1. Both at 0 means top-left.
     */
    private float alignX = 0, alignY = 0;

    /* constructors */

    public BetterImageView(Context context) {
        super(context);

        init(context, null, 0);
    }

    public BetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public BetterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /* methods */

    private void applyGravity() {
        // Only the five plain gravities are mapped. Combinations such as TOP|LEFT, or
        // CENTER_HORIZONTAL, keep the top-left alignment.
        switch (gravity) {
            default:
                break;

            case Gravity.LEFT:
                setAlignment(0, 0.5f);
                break;

            case Gravity.TOP:
                setAlignment(0.5f, 0);
                break;

            case Gravity.RIGHT:
                setAlignment(1, 0.5f);
                break;

            case Gravity.BOTTOM:
                setAlignment(0.5f, 1);
                break;

            case Gravity.CENTER:
                setAlignment(0.5f, 0.5f);
                break;
        }

        // when setting a new scale type we need to call this method to update the display
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Align the image within this view, in a range representing top-left (0.0) to bottom-right (1.0) inclusive.
     *
     * @param x Align horizontally.
     * @param y Align vertically.
     */
    private void setAlignment(float x, float y) {
        alignX = x;
        alignY = y;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.gravity}, defStyleAttr, 0);

            // A gravity of 0 means none, and the image then keeps the default scale type and
            // matrix.
            gravity = arr.getInt(0, 0);

            if (gravity != 0) {
                applyGravity();
            }

            arr.recycle();
        }
    }

    private void updateImageMatrix() {
        Drawable d = getDrawable();

        // set up various values for dimensions
        int dw = (d != null ? getDrawable().getIntrinsicWidth() : 0);
        int dh = (getDrawable() != null ? getDrawable().getIntrinsicHeight() : 0);

        // With no drawable, or a zero intrinsic size, the current matrix is left unchanged.
        if (dw == 0 || dh == 0) {
            return;
        }

        int w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();

        // Compares aspect ratios without dividing. It is true when the drawable is relatively
        // wider than the view, so height sets the scale and the image is cropped horizontally.
        boolean bestFitH = dw * h > dh * w;

        // offsetW and offsetH are the view size in drawable pixels. A 200x100 drawable in a
        // 100x100 view gives scale 1, offsetW 100 and offsetH 100.
        float scale = (bestFitH ? h / (float) dh : w / (float) dw), offsetW = w / scale, offsetH = h / scale;

        // In that example alignX 0.5 starts the source at x 50, cropping 50 from each side. alignX
        // 0 keeps the left edge.
        float midOffsetW = alignX * (dw - offsetW), midOffsetH = alignY * (dh - offsetH);

        RectF src = new RectF(midOffsetW, midOffsetH, midOffsetW + offsetW, midOffsetH + offsetH), dst = new RectF(0, 0, w, h);

        // update point matrix
        Matrix m = getImageMatrix();

        // Maps the visible source window onto a w by h area.
        m.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);

        // apply it to the image
        setImageMatrix(m);
    }

    /* accessors */

    public double getCornerRadius() {
        return cornerRadius;
    }

    /* object overrides */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // have a gravity value if we need to update the representation of the image
        if (gravity != 0) {
            updateImageMatrix();
        }
    }

    /* mutators */

    public void setCornerRadius(double radius) {
        // Affects only later setImageBitmap calls. A bitmap already set is not reprocessed.
        cornerRadius = radius;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // have a gravity value if we need to update the representation of the image
        if (gravity != 0) {
            // This runs before super.setFrame, so it still uses the old width and height. onLayout
            // runs it again with the new size.
            updateImageMatrix();
        }

        return super.setFrame(left, top, right, bottom);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Rounding uses the view's current width and height, not the bitmap's size.
        if (cornerRadius > 0) {
            // set the background to transparent to guarantee curved edges are visible
            setBackgroundColor(Color.TRANSPARENT);

            // prepare the bitmap with curved corners if we are using corner radius
            bm = ImageUtils.ImageProcessor.roundCorners(bm, getWidth(), getHeight(), cornerRadius);
        }

        super.setImageBitmap(bm);
    }
}
