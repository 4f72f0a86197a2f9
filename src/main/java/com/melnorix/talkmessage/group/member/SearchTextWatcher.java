/*
 * Passes each finished edit of the search input to GroupMemberSearchActivity.onKeywordChanged,
 * which starts a new background search.
 */
package com.melnorix.talkmessage.group.member;

import android.text.Editable;

import com.melnorix.talkmessage.chat.search.SearchActivity;

class SearchTextWatcher extends SearchActivity.TextWatcherAdapter {
    final GroupMemberSearchActivity activity;

    SearchTextWatcher(GroupMemberSearchActivity activity) {
        // TextWatcherAdapter is an inner class of SearchActivity, so its constructor is called
        // with the activity as the enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.onKeywordChanged(editable.toString());
    }
}
