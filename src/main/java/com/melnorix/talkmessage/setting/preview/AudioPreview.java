/*
 * Builds an inflated view that plays an audio file through AudioDisplayView, configured to appear
 * outside a chat row and with no target message.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.util2.UrlUtils;

import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.utils.ChatState;

public class AudioPreview extends PreviewBase {
    private String filePath;
    private int duration;
    private String fileName;

    public AudioPreview(Context context, String filePath, int duration, String fileName) {
        this.context = context;
        this.filePath = filePath;
        this.duration = duration;
        this.fileName = fileName;
    }

    public View createView() {
        // ChatState.flagS is true only while the layout is inflated and the in-chat-row flag is
        // set, and it is reset before any audio data is attached.
        ChatState.flagS = true;
        View view = LayoutInflater.from(context).inflate(2131493341, null);
        AudioDisplayView audioView = (AudioDisplayView) view.findViewById(2131296381);
        audioView.setInFromChatRow(false);
        ChatState.flagS = false;
        String url = UrlUtils.resolveUrl(filePath);
        // Durations of zero or less are passed as 1, so a duration of 0 is shown as 1. The file
        // path is first resolved to a url.
        audioView.setDownloadAudioData(url, duration > 0 ? duration:1, fileName);
        audioView.setTargetMessage(null);
        audioView.setIconMargins((int)audioView.getResources().getDimension(2131165345),-1,-1,-1);
        return view;
    }
}
