/*
 * A settings row showing a title and a flow of tag chips built from TokenInfo entries. When there
 * are no tags it shows an empty message and an add button instead. Both constructors feed a
 * TokenInfo list into init, which inflates the layout, wires the add button to the click listener
 * and sets the chip adapter. The second constructor first converts each ticket part into a
 * TokenInfo. setTags later swaps in a new adapter and reapplies the empty-or-filled visibility.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.model4.TokenInfo;
import app.ticket.model.TicketInfo;

import java.util.ArrayList;
import java.util.List;

public class TagGroupView extends RelativeLayout {
    private TagFlowLayout tagFlowLayout;
    private OnSettingItemClickListener clickListener;
    /**
     * Holds the SettingItemType given to the constructor; it is handed back to clickListener so
     * the listener can tell which row was tapped.
     */
    private SettingItemType itemListener;
    private LinearLayout emptyContainer;
    private TextView emptyText, addButton;
    private LinearLayout extraContainer;
    private TextView titleView;
    private View footerDivider, dividerView;

    /**
     * 默认TagGroupView视图，是带有标题名字的，也可以不带标题名字。
     * @param context
     * @param itemTitle 标题名字
     * @param tags list内容
     * @param hideDivider 是否隐藏titile下面的横线
     */
    public TagGroupView(Context context, String itemTitle, List<TokenInfo> tags, boolean addButtonVisibility, boolean hideDivider,
                        SettingItemType Item, OnSettingItemClickListener Listener) {
        super(context);
        init(context, itemTitle, tags, addButtonVisibility, hideDivider, Item, Listener);
        // In init, the add button's visibility depends only on whether the list is empty, so this
        // is what hides it when the flag is false, even for an empty list.
        if (!addButtonVisibility) {
            addButton.setVisibility(GONE);
        }
    }

    /**
     * 默认TagGroupView视图，是带有标题名字的，也可以不带标题名字。
     * 没有添加按钮
     * @param context
     * @param itemTitle 标题名字
     * @param tags list内容
     */
    public TagGroupView(Context context, String itemTitle, ImmutableList<TicketInfo.TicketPart> tags, SettingItemType Item, OnSettingItemClickListener Listener) {
        super(context);
        // Each ticket part becomes a TokenInfo built from its number, author, label and size, in
        // that argument order.
        List<TokenInfo> list = new ArrayList<>();
        for (TicketInfo.TicketPart entry : tags) {
            list.add(new TokenInfo(
                    entry.getNumber(),
                    entry.getAuthor(),
                    entry.getLabel(),
                    entry.getSize()
            ));
        }
        // This row is built without an add button and with the divider hidden; the extra container
        // and the add button are then hidden after init has run.
        init(context, itemTitle, list, false, true, Item, Listener);
        extraContainer.setVisibility(GONE);
        addButton.setVisibility(GONE);
    }


    private void init(Context context, String itemTitle, List<TokenInfo> tags, boolean addButtonVisibility, boolean hideDivider, SettingItemType Item, OnSettingItemClickListener Listener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflated layout is attached and the root, which is this view,
        // is returned, so v.findViewById and findViewById search the same tree.
        View v = inflater.inflate(R.layout.layout_setting_tag_group_item, this);
        this.emptyText = findViewById(R.id.setting_invite_code_manager_info_txt);
        this.emptyContainer = findViewById(R.id.setting_qr_code_others_ll);
        titleView = (TextView) v.findViewById(R.id.setting_item_title);
        tagFlowLayout = (TagFlowLayout) v.findViewById(R.id.tag_flow_layout);
        this.dividerView = v.findViewById(R.id.setting_item_top_divider);
        this.footerDivider = v.findViewById(R.id.divider_line_one);

        titleView.setText(itemTitle);
        this.itemListener = Item;
        this.clickListener = Listener;

        extraContainer = (LinearLayout)v.findViewById(R.id.setting_invite_code_manager_ll);

        dividerView.setVisibility(hideDivider ? GONE : VISIBLE);
        // The footer divider is hidden in every case; only the top divider follows hideDivider.
        footerDivider.setVisibility(GONE);

        addButton = (TextView) v.findViewById(R.id.setting_invite_code_manager_create_btn);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The stored SettingItemType and this view are passed along, so the listener can
                    // tell which row was tapped.
                    clickListener.onItemClick(itemListener, TagGroupView.this);
                }
            }
        });
        final LayoutInflater inflater1 = LayoutInflater.from(getContext());
        // An empty list shows the empty text and the add button; a non-empty list shows only the
        // chips.
        if (tags.size() == 0) {
            tagFlowLayout.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
            addButton.setVisibility(VISIBLE);
        } else {
            tagFlowLayout.setVisibility(VISIBLE);
            emptyText.setVisibility(GONE);
            addButton.setVisibility(GONE);
        }

        // Each chip is a TextView showing the tag's scope at 10sp, and it is colored by
        // ThemeColors from a ChoiceItem built from scope, token and retry delay.
        tagFlowLayout.setAdapter(new TagAdapter<TokenInfo>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TokenInfo data) {
                // The chip is inflated with attachToRoot false because the flow layout adds the
                // returned view itself.
                TextView tv = (TextView) inflater1.inflate(R.layout.layout_tag, tagFlowLayout, false);
                tv.setText(data.getScope());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);

                ChoiceItem item = new ChoiceItem(data.getScope(), data.getToken(), data.getRetryDelay());
                ThemeColors.applyOutlinedTag(getContext(), tv, item);
                return tv;
            }
        });
    }

    /**
     * Replaces the chips with ones inflated from a different layout. An empty list shows the add
     * button again, even when a constructor had hidden it.
     */
    public void setTags(List<TokenInfo> tags) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if (tags.size() == 0) {
            tagFlowLayout.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
            addButton.setVisibility(VISIBLE);
        } else {
            tagFlowLayout.setVisibility(VISIBLE);
            emptyText.setVisibility(GONE);
            addButton.setVisibility(GONE);
        }

        tagFlowLayout.setAdapter(new TagAdapter<TokenInfo>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, TokenInfo data) {
                TextView tv = (TextView) inflater.inflate(R.layout.layout_tag_verify_version, tagFlowLayout, false);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
                tv.setText(data.getScope());
                ChoiceItem item = new ChoiceItem(data.getScope(), data.getToken(), data.getRetryDelay());
                ThemeColors.applyOutlinedTag(getContext(), tv, item);
                return tv;
            }
        });
    }
}
