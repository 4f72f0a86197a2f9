/*
 * Calls clearAtList on a chat activity when a broadcast carries IS_NEED_CLEAN_AT_LIST set to true;
 * a missing extra counts as false.
 */
package com.melnorix.talkmessage.chat.talkmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.chat.ChatActivity;

import java.lang.ref.WeakReference;

public class CleanAtRecordReceiver extends BroadcastReceiver {
    private WeakReference<ChatActivity> mActivityRef;

    public CleanAtRecordReceiver(ChatActivity activity){
        mActivityRef=new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(context==null||intent==null){
            return;
        }
        boolean needClean=intent.getBooleanExtra("IS_NEED_CLEAN_AT_LIST",false);
        if(!needClean){
            return;
        }
        // The activity is held only weakly, so it may already be collected and get() would be
        // null.
        if(!WeakRefUtils.isAlive(mActivityRef)){
            return;
        }
        mActivityRef.get().clearAtList();
    }
}
