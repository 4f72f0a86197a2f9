/*
 * Task run through the ActivityRunnable base built with a context: it dismisses the shared loading
 * indicator, has the time-search activity set up its months from the given timestamp, then builds
 * the month list from the activity's monthDays.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.utils.LoadingUtils;

class RecordLoadTask extends ActivityRunnable {

    final long timestamp;

    final SearchChatRecordByTimeActivity activity;

    RecordLoadTask(SearchChatRecordByTimeActivity activity, Context context, long timestamp){
        super(context);
        this.activity = activity;
        this.timestamp = timestamp;
    }


    @Override
    public void run() {
        LoadingUtils.dismiss();
        // setupMonths runs first, so buildMonthList is handed monthDays as it stands after that
        // call.
        activity.setupMonths(timestamp);
        activity.buildMonthList(activity.monthDays);
    }
}
