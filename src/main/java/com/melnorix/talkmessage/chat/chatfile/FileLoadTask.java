/*
 * Background half of a file-tab load: it fills in file sizes (and audio metadata for MP3 titles)
 * on the grouped messages in place, then posts a FileLoadCallback to the main thread to show them.
 */
package com.melnorix.talkmessage.chat.chatfile;

import app.cache.MainThread;
import app.chat.message3.TextMessage;

import java.util.LinkedHashMap;
import java.util.List;

class FileLoadTask implements Runnable {
    final ImageTab tab;
    final LinkedHashMap<Long, List<TextMessage>> map;
    final boolean loading;

    FileLoadTask(ImageTab tab, LinkedHashMap<Long, List<TextMessage>> map, boolean loading) {
        this.tab = tab;
        this.map = map;
        this.loading = loading;
    }

    @Override
    public void run() {
        tab.loadFileSizes(map);
        MainThread.postRunnable(new FileLoadCallback(this));
    }

}
