/*
 * Background half of the path-based emoji load: execute fetches the bitmap for path from
 * DownloadManager and posts a BitmapLoadedRunnable carrying it, possibly null, through MainThread.
 */
package com.melnorix.talkmessage.chat.emoji.picker;

import android.graphics.Bitmap;

import app.cache.MainThread;
import app.util.collect.ExecutableTask;
import com.melnorix.talkmessage.cache.DownloadManager;

class LoadBitmapTask implements ExecutableTask{
	final EmojiGridAdapter.ViewHolder holder;
	final String path;
	
	LoadBitmapTask(EmojiGridAdapter adapter, String path, EmojiGridAdapter.ViewHolder holder){
		this.path = path;
		this.holder = holder;
	}
	
	@Override
	public void execute() {
		final Bitmap source = DownloadManager.getInstance().getBitmap(path);
		MainThread.postRunnable(new BitmapLoadedRunnable(this, source));
	}
}
