/*
 * Forwards each edited search text to applyKeyword; as an inner subclass, it needs the activity as
 * its outer instance.
 */
package com.melnorix.talkmessage.chat.search;

import android.text.Editable;

class SearchTextWatcher extends SearchActivity.TextWatcherAdapter {

    final SearchChatRecordActivity activity;

    SearchTextWatcher(SearchChatRecordActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.applyKeyword(s.toString());
    }
}
