/*
 * Blurs a bitmap off the UI thread, then shows it. The blurred result goes into one image view,
 * and the controller's first stored bitmap goes into a placeholder view. An empty argument list or
 * any exception while casting or blurring gives a null result.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanmetra.util.ImageUtils;

class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
	final EventDetailView mapController;
	final ImageView placeholderView;
	final ImageView imageView;
	
	BitmapLoadTask(EventDetailView mapController, ImageView placeholderView, ImageView imageView){
		this.mapController = mapController;
		this.placeholderView = placeholderView;
		this.imageView = imageView;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) 
	{
		// Reads index 0 of the controller's bitmaps, so that list must be non-empty when the task
		// finishes.
		placeholderView.setImageBitmap((Bitmap) mapController.bitmaps.get(0));
		imageView.setImageBitmap(result);
	}

	@Override
	protected Bitmap doInBackground(Object... params) 
	{
		if(params.length > 0)
		{
			try{
				Bitmap result = (Bitmap)(params[0]);
				
				result = ImageUtils.ImageProcessor.blur(result);
				
				return result;
			}catch(Exception e){
				return null;
			}
		}else{
			return null;
		}
	}
}
