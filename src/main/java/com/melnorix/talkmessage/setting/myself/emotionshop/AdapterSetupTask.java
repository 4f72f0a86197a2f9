/*
 * Runs on the main thread after the emotion list has loaded in the background. It builds the
 * activity's adapter over the activity's emotions list and attaches that adapter to the drag-sort
 * list view.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import com.g.elogin.R;
import com.melnorix.talkmessage.widget.dragsortlistview.DragSortListView;

class AdapterSetupTask implements Runnable {
    final EmotionShopManageActivity activity;
    final DragSortListView listView;

    AdapterSetupTask(EmotionShopManageActivity activity, DragSortListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void run() {
        // 2131493388: list item layout, 2131297217: logo image view inside it
        activity.adapter = activity.new EmotionAdapter(activity, 2131493388, 2131297217, R.id.text, activity.emotions);
        listView.setAdapter(activity.adapter);
    }
}
