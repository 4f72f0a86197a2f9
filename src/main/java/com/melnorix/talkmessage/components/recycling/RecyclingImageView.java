/*
 * Image view that hands all image loading to the DownloadManager singleton, with an unknown
 * content length, and carries a loadSuccess flag that outside code sets and reads.
 */
package com.melnorix.talkmessage.components.recycling;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;

public class RecyclingImageView extends AppCompatImageView {

    protected boolean loadSuccess = false;

    public RecyclingImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context) {
        super(context);
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void loadImage(String url, int position) {
        DownloadManager.getInstance().loadImage(url, this, position, null, false, CachedDownloadTask.unknownLength);
    }

    /**
     * disableCache and autoRecycle are forwarded unchanged to loadImageWithCache, together with
     * the position.
     */
    public void loadImageWithOptions(String url, int position, boolean disableCache, boolean autoRecycle) {

        DownloadManager.getInstance().loadImageWithCache(url, this, position, null, disableCache, autoRecycle, CachedDownloadTask.unknownLength);

    }

    /**
     * Uses the personal avatar drawable in the argument slot where loadImageWithOptions passes the
     * position, with auto-recycle switched off.
     */
    public void loadDefaultImage(String url, boolean disableCache) {

        DownloadManager.getInstance().loadImageWithCache(url, this, R.drawable.personal_avatar, null, disableCache, false, CachedDownloadTask.unknownLength);
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
