/*
 * Holds the four views of one group row so the adapters look them up once at inflation and then
 * reach them through getters on every rebind. The adapters keep an instance in the row view's tag.
 * Each field is null until its setter runs, so a getter called before setup returns null.
 */
package com.melnorix.talkmessage.group.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class GroupViewHolder {
    private View divider;
    private CustomRoundImage avatar;
    private RelativeLayout container;
    private TextView nameView;

    public GroupViewHolder() {
    }

    public final View getDivider() {
        return this.divider;
    }

    public final CustomRoundImage getAvatar() {
        return this.avatar;
    }

    public final RelativeLayout getContainer() {
        return this.container;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final void setDivider(View divider) {
        this.divider = divider;
    }

    public final void setAvatar(CustomRoundImage avatar) {
        this.avatar = avatar;
    }

    public final void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public final void setNameView(TextView nameView) {
        this.nameView = nameView;
    }
}
