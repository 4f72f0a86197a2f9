/*
 * Shows slash-command suggestions for the current bot above the chat input and sends the tapped
 * one through the input widget. The panel inflates itself into the activity's bottom layout on
 * construction and starts hidden. setChatInfo supplies the bot, and filterBots rebuilds the
 * suggestion list from the bot's filters and the typed text, then shows or hides the panel. The
 * adapter reads filteredBots directly, so that list and the visible flag are the state shared by
 * filtering, showing and hiding.
 */
package com.melnorix.talkmessage.bot;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import app.order.model.ItemList;
import app.chat.model4.ScopedItem;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.FixListView;

import java.util.ArrayList;
import java.util.List;

public class BotPanel {
    protected Activity activity;
    protected LayoutInflater inflater;
    protected ItemList chatInfo;
    protected FixListView listView;
    private BotSuggestionAdapter adapter;
    /**
     * Rebuilt on every filterBots call from those of the bot's filters that have an allowed scope.
     */
    protected List<ScopedItem> allBots = new ArrayList<>();
    /**
     * The list the adapter displays; each filter pass builds a new one.
     */
    protected List<ScopedItem> filteredBots = new ArrayList<>();
    protected ChatInputBottomWidget inputWidget;
    protected View rootView;
    /**
     * Tracks whether the panel is shown, so the layout animation runs only when going from hidden
     * to shown.
     */
    protected boolean visible;

    public BotPanel(Activity context, ChatInputBottomWidget inputWidget) {
        this.inputWidget = inputWidget;
        initView(context);
    }

    private void initView(Activity context ) {
        this.activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The activity must have a RelativeLayout with id bottom_layout; the panel is pinned to
        // its bottom edge at full width.
        rootView = inflater.inflate(R.layout.bot_panel, null);

        listView = (FixListView) rootView.findViewById(R.id.bot_panel_list);
        listView.setDivider(null);

        initAdapter();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout parentLayout = (RelativeLayout) context.findViewById(R.id.bottom_layout);
        parentLayout.addView(rootView, layoutParams);

        hidePanel();
        setupItemClick();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                ScopedItem chatItem = (ScopedItem)parent.getItemAtPosition(position);
                // The tapped suggestion goes straight to the input widget as a bot message.
                inputWidget.sendBotMessage(chatItem);
            }
        });
    }

    /**
     * Expects the text to start with one leading character, the slash, which is dropped;
     * setChatInfo must have been called first. Example: with "/we", a command named "Weather"
     * matches on its name regardless of case. An empty remainder, as with just "/", lists every
     * allowed command.
     */
    public void filterBots(CharSequence cs) {
        CharSequence filterStr = cs.subSequence(1, cs.length());

        filteredBots = new ArrayList<>();
        allBots = new ArrayList<>();
        for (ScopedItem item : chatInfo.getFilters()) {
            // Only PRIVATE_CHAT_ONLY and GLOBAL items are offered. Any other scope is skipped.
            switch (item.getScope()) {
                case PRIVATE_CHAT_ONLY:
                case GLOBAL:
                    allBots.add(item);
                    break;
            }
        }

        if (TextUtils.isEmpty(filterStr)) {
            filteredBots.addAll(allBots);
        } else {
            for (ScopedItem item  : allBots) {
                // The typed text may appear anywhere in the name, ignoring case, but must be a
                // prefix of the name's pinyin, also ignoring case.
                String itemName = item.getName();
                //Simple Chinese or English Filter
                if (itemName.toUpperCase().contains(filterStr.toString().toUpperCase()) ||
                        PinyinHelper.getInstance().toPinyin(itemName).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filteredBots.add(item);
                }

            }
        }

        // The adapter is notified before the visibility change, so the panel shows the new list
        // when it appears.
        adapter.notifyDataSetChanged();
        if (filteredBots.isEmpty()) {
            hidePanel();
        } else {
            showPanel();
        }
    }
    
    /**
     * INVISIBLE hides the panel but keeps its space in the layout.
     */
    public  void hidePanel() {
        rootView.setVisibility(View.INVISIBLE);
        visible = false;
    }


    public void initAdapter() {
        adapter = new BotSuggestionAdapter();
        listView.setAdapter(adapter);
    }

    public void setChatInfo(ItemList chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void showPanel() {
        // An empty suggestion list keeps the panel hidden, even when called directly.
        if (filteredBots.isEmpty()) {
            return;
        }

        if (!visible) {
            listView.startLayoutAnimation();
        }

        rootView.setVisibility(View.VISIBLE);

        visible = true;
    }

    class BotSuggestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredBots.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredBots.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder;
            // Rows are inflated once and afterwards reuse their cached views through the tag.
            if (convertView == null) {
                holder = new SuggestionViewHolder();
                convertView = inflater.inflate(R.layout.bot_suggestion_item,null);
                holder.title = (TextView) convertView.findViewById(R.id.bot_suggestion_title_tv);
                holder.subtitle = (TextView) convertView.findViewById(R.id.bot_suggestion_subtitle_tv);
                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.bot_suggestion_avatar_iv);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder)convertView.getTag();
            }

            ScopedItem dto = filteredBots.get(position);
            holder.title.setText(dto.getName());
            holder.subtitle.setText(dto.getDescription());
            // Every row uses the bot's avatar URL in its small form, together with that command's
            // name.
            holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(chatInfo.getAvatarUrl()),dto.getName() );

            return convertView;
        }

        class SuggestionViewHolder {
            TextView title;
            TextView subtitle;
            CustomRoundImage avatar;
        }

    }
}
