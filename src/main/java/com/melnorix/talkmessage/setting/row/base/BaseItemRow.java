/*
 * Base for settings rows: the constructor inflates the subclass layout into this RelativeLayout,
 * subclasses fill their views in bind, and onClick passes the row's target and the clicked view to
 * clickHandler.
 */
package com.melnorix.talkmessage.setting.row.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;

public abstract class BaseItemRow extends RelativeLayout
        implements View.OnClickListener{
    protected Context context;
    protected OnSettingItemClickListener clickHandler;
    protected RowModel item;
    public BaseItemRow(Context context,AttributeSet attribute){
        super(context,attribute);
        this.context = context;
        // This runs inside the super constructor, so getLayoutViewResId must not read subclass
        // fields, which are still unset at that point.
        LayoutInflater.from(context).inflate(getLayoutViewResId(),this);
    }

    protected abstract int getLayoutViewResId();
    public void bind(RowModel data){

    }

    @Override
    public void onClick(View view) {
        //点击事件
        clickHandler.onItemClick(item.target,view);
    }
}
