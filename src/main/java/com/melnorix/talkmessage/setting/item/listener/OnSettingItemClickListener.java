package com.melnorix.talkmessage.setting.item.listener;

import android.view.View;

import com.melnorix.talkmessage.setting.item.SettingItemType;

/**
 * Receives the clicked row's SettingItemType and the tapped view.
 */
public interface OnSettingItemClickListener {
    void onItemClick(SettingItemType viewType, View v);
}
