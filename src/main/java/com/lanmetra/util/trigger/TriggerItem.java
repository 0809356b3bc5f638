/*
 * Gson-mapped trigger entry that drives a showcase from content load to display. execute starts
 * loading through the first action, but only when that action is a showcase content handler. The
 * loaded-content listener then calls setActionForOnPreparedTargetView, which runs the callback at
 * once when there is no target, or posts a toolbar check to the main thread. That check and its
 * pre-draw retry call updateTargetViewRect, which caches the target's window position in
 * targetViewRect.
 */
package com.lanmetra.util.trigger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.widgets.showcase.ShowcaseContentHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TriggerItem {

    public interface ActionCallback {
        void onTargetReady();
    }

    @SerializedName("sapid")
    @Expose
    public String showcaseId;

    @SerializedName("trigger_key")
    @Expose
    public TriggerKey triggerKey;

    @Expose
    @SerializedName("actions")
    public ArrayList<FeedHandler> actions;

    /**
     * This field has no Expose annotation, so the Gson setup in TriggerManager ignores it; -1
     * means there is no target view, and TriggerManager.selectTarget assigns it.
     */
    public int targetViewId = -1;

    public Rect targetViewRect = null;

    public void execute(Context context) {
        // Any other handler type, or a null or empty action list, makes execute do nothing.
        if (getHandler() instanceof ShowcaseContentHandler) {
            ShowcaseContentHandler handler = (ShowcaseContentHandler) getHandler();
            handler.setOnContentLoadedListener(new TriggerContentLoadedListener(this, context));
            handler.loadData();
        }
    }

    public FeedHandler getHandler() {
        return actions != null && !actions.isEmpty() ? actions.get(0) : null;
    }

    public void setActionForOnPreparedTargetView(final Context context, final ActionCallback callback) {
        if (targetViewId == -1) { // no target view to wait for, run the action right away.
            if (callback != null) {
                callback.onTargetReady();
            }
            return;
        }

        final WeakReference<Context> contextRef = new WeakReference<>(context);

        // look for the main toolbar on the main thread before locating the target view.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new TargetViewPostRunnable(this, callback, contextRef));
    }

    public Rect updateTargetViewRect(Context context) {
        if (targetViewId == -1) {
            // no target
            return targetViewRect;
        }

        // A non-activity context, including a null one, keeps the previous rect instead of
        // clearing it.
        if (!(context instanceof Activity)) {
            // not an activity...
            return targetViewRect;
        }

        final Activity activity = (Activity) context;
        final View view = activity.findViewById(targetViewId);

        if (view == null) {
            targetViewRect = null;

            return targetViewRect;
        }

        final int[] location = new int[2];
        view.getLocationInWindow(location);

        final int offsetX = location[0];
        int offsetY = location[1];

        // Before Lollipop, the window location is shifted up by the top of the visible frame.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Rect rect = ActivityUtils.getWindowVisibleFrame(view);

            offsetY -= rect.top;
        }

        // Example: a window location of (100, 50) with padding left 8 and right 4 gives centerX
        // 102; a width of 40 then makes the rect span 102 to 142 horizontally.
        final int centerX = offsetX + (view.getPaddingLeft() - view.getPaddingRight()) / 2;
        final int centerY = offsetY + (view.getPaddingTop() - view.getPaddingBottom()) / 2;

        targetViewRect = new Rect(centerX, centerY, centerX + view.getWidth(), centerY + view.getHeight());

        return targetViewRect;
    }
}
