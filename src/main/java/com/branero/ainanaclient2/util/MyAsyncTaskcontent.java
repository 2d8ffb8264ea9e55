/*
 * Loads a bitmap scaled by width only, through FileOperate.getBitmapWidth. If the ImageView's tag
 * still equals the path, it shows the bitmap and sizes the view to its parent's width with
 * wrap-content height.
 */
package com.branero.ainanaclient2.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyAsyncTaskcontent extends AsyncTask<Integer,Integer,Bitmap>{
	
	private ImageView img;
    private String path;
    private int w;
    
	public MyAsyncTaskcontent(ImageView img,String path, int w) {
        this.img = img;
        this.path = path;
        this.w = w;
    }
	
	@Override
    protected Bitmap doInBackground(Integer... params) {
		Log.e("ffc", "path==="+path);
        return FileOperate.getBitmapWidth(path, w);
    }
	
	@Override
    protected void onPostExecute(Bitmap result) {
    	// Layout changes are made only together with the bitmap, so a stale result leaves both the
    	// image and the view's size untouched.
    	if(img.getTag() != null && path != null&& path.equals(img.getTag().toString())){
    		img.setImageBitmap(result);
    		ViewGroup.LayoutParams param = img.getLayoutParams(); 
    		// The view's own params are changed and set back, so the next layout pass picks up the
    		// new size.
    		param.height = ViewGroup.LayoutParams.WRAP_CONTENT; 
    		param.width = ViewGroup.LayoutParams.MATCH_PARENT; 
    		img.setLayoutParams(param);
    	}
        super.onPostExecute(result);
    }


}
