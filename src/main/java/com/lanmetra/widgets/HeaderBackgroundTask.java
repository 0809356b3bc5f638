/*
 * Runs a bitmap through ImageProcessor.blur off the main thread and shows the result in a view of
 * the header's activity. doInBackground works on the first parameter. onPostExecute then finds the
 * view with viewId and places the bitmap there. The header is held only through a weak reference,
 * and both steps stop early once it is gone.
 */
package com.lanmetra.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.lanmetra.util.ImageUtils;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;

class HeaderBackgroundTask extends AsyncTask <Object, Void, Bitmap> {
    /**
     * Weak so that a pending task does not keep the HeaderView alive. onPostExecute drops the
     * result once the header is collected or released, which leaves activity null.
     */
    final WeakReference headerRef;
    final int viewId;

    HeaderBackgroundTask(WeakReference ref, int viewId) {
        headerRef = ref;
        this.viewId = viewId;
    }

    /*-----------------------
     onPostExecute
    ------------------------*/
    @Override
    protected void onPostExecute(Bitmap result) {
        HeaderView header = (HeaderView) headerRef.get();
        if(header == null || header.activity == null) {
            return;
        }

        View bgView = header.activity.findViewById(viewId);
        // An ImageView gets the bitmap as its image, and any other view gets it as its background.
        // An id that is not in the activity changes nothing.
        if(bgView instanceof ImageView) {
            ((ImageView) bgView).setImageBitmap(result);
            // Made invisible first so that ViewUtils.setVisible starts from a hidden view.
            bgView.setVisibility(View.INVISIBLE);
            ViewUtils.setVisible(bgView, true, header.getContext());
        }
        else if(bgView != null) {
            bgView.setBackgroundDrawable(new BitmapDrawable(result));
        }
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap result = null;

        HeaderView header = (HeaderView) headerRef.get();
        if(header == null) {
            return null;
        }

        // Only params[0] is used. With no parameters, or when blur throws, null is returned and
        // passed on to onPostExecute.
        if(params.length > 0) {
            try {
                result = ImageUtils.ImageProcessor.blur((Bitmap) params[0]);
            }
            catch(Exception e) {
                // a failed blur leaves the result null
            }
        }
        return result;
    }
}
