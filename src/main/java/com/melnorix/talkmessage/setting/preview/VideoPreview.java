/*
 * Inflates a video preview that shows a thumbnail, a duration in minutes and seconds, and a
 * formatted file size. The thumbnail source depends on which inputs are present. A non-empty
 * remote url is resolved and loaded. Otherwise, a non-empty local path has its extension swapped
 * for .jpg, and that image is loaded with a fade.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.AppConfig;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public class VideoPreview extends PreviewBase {
    private String url;
    private String localPath;
    private int duration;
    private long fileSize;
    private Context context4;

    public VideoPreview(Context context4, String url, String localPath, int duration, long fileSize) {
        this.context4 = context4;
        this.url = url;
        this.localPath = localPath;
        this.duration = duration;
        this.fileSize = fileSize;
    }

    public View createView() {
        View view = LayoutInflater.from(context4).inflate(2131493344, null);
        ImageView image = (ImageView) view.findViewById(2131299095);
        TextView tvDuration = (TextView) view.findViewById(2131298926);
        TextView tvFileSize = (TextView) view.findViewById(2131298927);
        tvDuration.setText(TimeUtils.formatMinuteSecond(duration));
        tvFileSize.setText(FileUtils.formatFileSize(fileSize));

        // no remote url yet: show the thumbnail that sits beside the video file
        if(StringUtils.isEmpty(url) && !StringUtils.isEmpty(localPath)){
            // Paths that AppConfig recognizes as local files are loaded as they are, while any
            // other path goes through UrlUtils.resolveUrl first.
            if(AppConfig.getInstance().isLocalFile(localPath)){
                // String.replace swaps every occurrence of the extension text, not just the
                // trailing one. If the returned extension is ".mp4", then "clip.mp4" becomes
                // "clip.jpg".
                String imagePath = localPath.replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(localPath), ".jpg");
                ImageLoader.create(context4)
                        .loadUrlWithFade(imagePath, image);
            }else{
                String imagePath = localPath.replace(com.melnorix.talkmessage.utils.StringUtils.getFileExtension(localPath), ".jpg");
                ImageLoader.create(context4)
                        .loadUrlWithFade(UrlUtils.resolveUrl(imagePath), image);
            }
        }else{
            // This branch is also reached when both url and localPath are empty.
            ImageLoader.create(context4)
                    .loadUrlWithFade(UrlUtils.resolveUrl(url), image);
        }
        return view;
    }
}
