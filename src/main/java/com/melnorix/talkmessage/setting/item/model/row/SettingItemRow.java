/*
 * A row model that adds a free-text detail string to the id, title, subtitle and SettingItemType
 * action that RowModel stores.
 */
package com.melnorix.talkmessage.setting.item.model.row;

import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.row.base.RowModel;

public final class SettingItemRow extends RowModel {
    public String detail;

    public SettingItemRow(int objectId, String detail,
                          String title, String subtitle, SettingItemType action) {
        super(objectId, title, subtitle, action);
        this.detail = detail;
    }
}
