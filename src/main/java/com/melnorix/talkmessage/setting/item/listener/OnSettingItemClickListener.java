package com.melnorix.talkmessage.setting.item.listener;

import android.view.View;

import com.melnorix.talkmessage.setting.item.SettingItem2;

/**
 * Receives the clicked row's SettingItem2 and the tapped view.
 */
public interface OnSettingItemClickListener {
    void onItemClick(SettingItem2 viewType, View v);
}
