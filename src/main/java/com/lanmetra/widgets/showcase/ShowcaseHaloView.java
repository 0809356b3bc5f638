/*
 * Paints one filled, anti-aliased circle in the showcase halo colour around a target rectangle,
 * and nothing until setTarget supplies one. The rect is kept by reference, and setTarget
 * invalidates the view so the next draw uses it.
 */
package com.lanmetra.widgets.showcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.getsemaniministries.R;

/**
 * Draws the spotlight circle of a showcase over its target view. The target rect is in window
 * coordinates, as TriggerItem.updateTargetViewRect measures it.
 */
public class ShowcaseHaloView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect target = null;

    public ShowcaseHaloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.showcase_halo));
    }

    public void setTarget(Rect target) {
        this.target = target;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        // Canvas coordinates start at this view's top-left corner, so the view's own window
        // position is subtracted from the target centre.
        int[] location = new int[2];
        getLocationInWindow(location);
        // Example: a 40 by 60 target gives a radius of 60 × 0.75 = 45, a 90-wide circle that
        // covers the longer side.
        float radius = Math.max(target.width(), target.height()) * 0.75f;
        canvas.drawCircle(target.exactCenterX() - location[0], target.exactCenterY() - location[1], radius, paint);
    }
}
