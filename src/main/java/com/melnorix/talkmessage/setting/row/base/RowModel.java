package com.melnorix.talkmessage.setting.row.base;

import com.melnorix.talkmessage.setting.item.SettingItem2;

public  class RowModel{
    public String title;
    public String summary;
    public boolean compact;
    public SettingItem2 target;
    /**
     * The type argument is not stored. compact starts false and is assigned directly.
     */
    public RowModel(int type,String title,String summary,SettingItem2 target){
        this.title = title;
        this.summary = summary;
        this.target = target;
    }
}
