/*
 * Passes each edit of the link search box to SearchChatLinkActivity, storing the new text as its
 * keyword and rerunning the link search.
 */
package com.melnorix.talkmessage.chat.search;

import android.text.Editable;

class LinkTextWatcher extends SearchActivity.TextWatcherAdapter {
    final SearchChatLinkActivity activity;

    LinkTextWatcher(SearchChatLinkActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString();
        activity.searchLinks();
    }
}
