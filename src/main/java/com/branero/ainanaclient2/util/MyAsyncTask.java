/*
 * Decodes the image at path off the UI thread through FileOperate.getPicBitmap at the given width
 * and height. It then sets the result on the ImageView only if the view's tag still equals the
 * path.
 */
package com.branero.ainanaclient2.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class MyAsyncTask extends AsyncTask<Integer,Integer,Bitmap>{

    private ImageView img;
    private String path;
    private int w,h;

	public MyAsyncTask(ImageView img,String path, int w,int h) {
        this.img = img;
        this.path = path;
        this.w = w;
        this.h = h;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        return FileOperate.getPicBitmap(path, w,h);
    }

	@Override
    protected void onPostExecute(Bitmap result) {
    	// If the view's tag changed while loading, the stale bitmap is dropped; a null tag or null
    	// path also drops it.
    	if(img.getTag() != null && path != null&& path.equals(img.getTag().toString()))
        img.setImageBitmap(result);
        super.onPostExecute(result);
    }
}
