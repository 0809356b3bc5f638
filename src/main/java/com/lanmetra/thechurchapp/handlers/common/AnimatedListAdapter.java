/*
 * List adapter that plays a staggered enter animation over its bound rows. Each bound view is
 * hidden and stored at its position in itemViews, and animation then starts at position 0. When an
 * item's animation starts, ItemAnimationListener schedules the next position on the Handler, and
 * empty slots are skipped. Animation is off unless a subclass returns true from
 * isEnterAnimationEnabled. It also stops for new binds once scrolling or setItems sets
 * suppressEnterAnimation.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.table.BaseTableAdapter;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.glide.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnimatedListAdapter<T> extends BaseTableAdapter<T> {

    protected View.OnClickListener clickListener = null;
    private List<View> itemViews = new ArrayList<>();
    /**
     * Created on the constructing thread and bound to its Looper, so every queued animation step
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Public so WeakScrollListener can set it; nothing in this class sets it back to false.
     */
    public boolean suppressEnterAnimation = false;
    private WeakReference<Context> contextRef = null;
    protected int layoutId;

    public AnimatedListAdapter(Context context, AbsListView listView, View.OnClickListener clickListener,
            ImageLoader imageLoader, int layoutId, List<T> items) {
        super(context, imageLoader, layoutId, items);
        this.contextRef = new WeakReference<>(context);
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        if (listView != null) {
            listView.setOnItemClickListener(null);
            WeakReference adapterRef = new WeakReference<>(this);
            if (shouldAnimateItems()) {
                // The scroll listener is installed only when animation is enabled at construction
                // time.
                listView.setOnScrollListener(new WeakScrollListener(this, adapterRef));
            }
        }
    }

    // Hides a newly bound view and records it at its position so the enter animations run in order.
    private void queueItemView(int position, View view) {
        // Only a position not yet recorded is hidden and stored; rebinding a recorded position
        // leaves the list unchanged.
        if (this.itemViews != null && this.itemViews.size() < position + 1) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            // Pads with nulls so the view lands at its own index. For example, with an empty list
            // and position 2, two nulls are added and the view goes at index 2.
            for (int size = this.itemViews.size(); size < position; size++) {
                this.itemViews.add(null);
            }
            this.itemViews.add(position, view);
        }
        // Each queued view restarts the chain from position 0. The new thread only posts to the
        // Handler, so the animation itself runs on the Handler's thread.
        new Thread(new FirstItemRunnable(this)).start();
    }

    void animateItem(int position) {
        if (this.itemViews == null || position >= this.itemViews.size()) {
            return;
        }
        View view = this.itemViews.get(position);
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), getEnterAnimation());
            animation.setAnimationListener(new ItemAnimationListener(this, view, position));
            view.startAnimation(animation);
        } else {
            // An empty slot has no view to animate, so the chain moves straight on to the next
            // position.
            scheduleItemAnimation(position + 1);
        }
    }

    final void scheduleItemAnimation(int position) {
        // Positions past the last stored view are dropped, which ends the chain.
        if (this.itemViews != null && position < this.itemViews.size()) {
            this.handler.post(new AnimateItemRunnable(this, position));
        }
    }

    private boolean shouldAnimateItems() {
        return isEnterAnimationEnabled() && !suppressEnterAnimation && contextRef.get() != null
                && !DeviceUtils.shouldSkipAnimations(contextRef.get());
    }

    @Override
    protected void bindItemView(int position, View view, T item) {
        super.bindItemView(position, view, item);
        if (shouldAnimateItems()) {
            queueItemView(position, view);
        }
    }

    protected int getEnterAnimation() {
        return R.anim.list_item_enter;
    }

    protected boolean isEnterAnimationEnabled() {
        return false;
    }

    @Override
    public void setItems(List<T> items, boolean animate) {
        // After the items are replaced, later binds are no longer animated, and the stored views
        // are cleared as well.
        suppressEnterAnimation = true;
        if (this.itemViews != null) {
            this.itemViews.clear();
        }
        super.setItems(items, animate);
    }
}
