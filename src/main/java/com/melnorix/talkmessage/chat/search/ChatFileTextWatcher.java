/*
 * Feeds every edit of the file search box into SearchChatFileActivity as its new keyword and
 * reloads the file list.
 */
package com.melnorix.talkmessage.chat.search;

import android.text.Editable;

class ChatFileTextWatcher extends SearchActivity.TextWatcherAdapter {
    final SearchChatFileActivity activity;

    ChatFileTextWatcher(SearchChatFileActivity activity) {
        // TextWatcherAdapter is a non-static inner class of SearchActivity, so it needs an
        // enclosing instance; the activity passed in supplies it.
        activity.super();
        this.activity = activity;
    }
    @Override
    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString();
        activity.loadFiles();
    }
}
