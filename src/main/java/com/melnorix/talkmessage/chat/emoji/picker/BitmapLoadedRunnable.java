/*
 * Posted through MainThread by LoadBitmapTask when its fetch ends; it puts the fetched bitmap into
 * the holder's image, or, when the fetch gave null, has that image load task.path itself.
 */
package com.melnorix.talkmessage.chat.emoji.picker;

import android.graphics.Bitmap;

import com.melnorix.talkmessage.components.recycling.RecyclingImageView;

class BitmapLoadedRunnable implements Runnable{
	final LoadBitmapTask   task;
	final Bitmap bitmap;
	BitmapLoadedRunnable(LoadBitmapTask task, Bitmap source){
		this.task = task;
		this.bitmap = source;
	}
	
	@Override
	public void run() {
		RecyclingImageView image = task.holder.image;
		if(image != null){
			if(bitmap != null){
				image.setImageBitmap(bitmap);
			}else{
				image.loadImageWithOptions(task.path, 0, true, false);
			}
		}
	}
}
