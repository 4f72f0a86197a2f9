/*
 * Plain data for one settings row: a title, a summary, the click target and a compact flag, which
 * the constructor leaves false.
 */
package com.melnorix.talkmessage.setting.row.base;

import com.melnorix.talkmessage.setting.item.SettingItemType;

public  class RowModel{
    public String title;
    public String summary;
    public boolean compact;
    public SettingItemType target;
    public RowModel(int type,String title,String summary,SettingItemType target){
        this.title = title;
        this.summary = summary;
        this.target = target;
    }
}
