package com.cyvilor.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Used to download an image in a separate thread asynchronously
 *
 */
class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;
    final private int placeholderImageResource;
    
    public BitmapDownloaderTask(ImageView view){
    	imageViewReference = new WeakReference<ImageView>(view);
    	placeholderImageResource = 0;
    }
    
    public BitmapDownloaderTask(ImageView view, int resId){
    	imageViewReference = new WeakReference<ImageView>(view);
    	placeholderImageResource = resId;
    }
    
    /**
	 * Downloads a bitmap specified by the given url
	 * 
	 * @param url 	the url of the image
	 * @return	the bitmap object, or null if the download failed
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			InputStream is = (InputStream) aURL.getContent();
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.i("Military By Owner App", "Error downloading " + url);
			e.printStackTrace();
		}
		return bm;
	}
    
    // Decode image in background.
    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params[0]);
    }

    // Once complete, see if ImageView is still around and set bitmap.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // Without a bitmap the placeholder, if one is set, is shown instead.
                if(bitmap == null && placeholderImageResource != 0) imageView.setImageResource(placeholderImageResource);
                else imageView.setImageBitmap(bitmap);
            }
        }
    }
}
