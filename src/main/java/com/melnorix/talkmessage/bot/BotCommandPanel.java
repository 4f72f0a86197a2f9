/*
 * Shows a list of bot commands over the input area of a group chat. loadCommands collects the
 * commands once from the group's item lists. filter narrows them by the text after the first
 * character and shows or hides the panel, and tapping a row hands that command to the input
 * widget. The adapter always reads the current filteredCommands, so replacing that list and
 * notifying is enough to refresh the rows.
 */
package com.melnorix.talkmessage.bot;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.cache.PinyinHelper;
import app.chat.model4.ScopedItem;
import app.facade.ItemFacade;
import app.order.model.ItemList;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.command.BotCommand;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.FixListView;

import java.util.ArrayList;
import java.util.List;

public class BotCommandPanel {
    /**
     * Every command available in this group; filled only by loadCommands.
     */
    protected List<BotCommand> allCommands = new ArrayList<>();
    /**
     * The commands on screen; filter replaces this with a new list on each call.
     */
    protected List<BotCommand> filteredCommands = new ArrayList<>();
    protected List<ItemList> sessions = new ArrayList<>();
    protected LayoutInflater inflater;
    protected FixListView listView;
    protected View botView;
    protected GroupChatActivity activity;
    protected ChatInputBottomWidget inputWidget;
    /**
     * Set by show and cleared by hide, so the list animation runs only when the panel goes from
     * hidden to shown through show.
     */
    protected boolean isShown;
    private CommandAdapter adapter;

    public BotCommandPanel(GroupChatActivity activity1, ChatInputBottomWidget inputWidget1) {
        this.inputWidget = inputWidget1;
        init(activity1);
    }

    /**
     * The activity must contain a FrameLayout with id fl_at_list_container. The panel is added to
     * it at full width with bottom gravity and starts hidden.
     */
    private void init(GroupChatActivity activity1) {
        this.activity = activity1;
        this.inflater = (LayoutInflater) activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.botView = inflater.inflate(R.layout.panel_bot, null);
        this.listView = botView.findViewById(R.id.panel_bot_cmd_list);
        this.listView.setDivider(null);
        // The list view must exist before the adapter is attached.
        initAdapter();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        FrameLayout container = (FrameLayout) activity1.findViewById(R.id.fl_at_list_container);
        container.addView(botView, layoutParams);

        hide();
        bindItemClick();
    }

    private void bindItemClick() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes filteredCommands through the adapter, so this is the command
                // shown in the tapped row.
                BotCommand command = (BotCommand) adapterView.getItemAtPosition(i);
                inputWidget.sendBotCommand(command);
            }
        });
    }

    public void filter(CharSequence s) {
        // Drops the first character, so s must hold at least one character or subSequence throws.
        s = s.subSequence(1, s.length());
        filteredCommands = new ArrayList<>();

        // When only the first character has been typed, every command is listed.
        if (TextUtils.isEmpty(s)) {
            filteredCommands.addAll(allCommands);
        } else {
            for (BotCommand command : allCommands) {
                String name = command.getName();

                // Case-insensitive: matches a substring of the name or a prefix of toPinyin's
                // output for it. E.g. name "Weather" with text "/eat" leaves "eat", and "WEATHER"
                // contains "EAT".
                if (name.toUpperCase().contains(s.toString().toUpperCase())
                        || PinyinHelper.getInstance().toPinyin(name).toUpperCase().startsWith(s.toString().toUpperCase())) {
                    filteredCommands.add(command);
                }
            }
        }

        adapter.notifyDataSetChanged();

        // An empty result hides the panel instead of showing an empty list.
        if (!filteredCommands.isEmpty()) {
            botView.setVisibility(View.VISIBLE);
        } else {
            hide();
        }
    }

    public void hide() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
        botView.setVisibility(View.INVISIBLE);
        isShown = false;
    }

    public void loadCommands() {
        // Queries only while the list is empty, so later calls reuse the first result; a group
        // that yields no commands is queried again on every call.
        if (allCommands.isEmpty()) {
            sessions = ItemFacade.getInstance().listItemLists(activity.getGroupId());

            for (ItemList session : sessions) {
                for (ScopedItem si : session.getFilters()) {
                    // Only GROUP_CHAT_ONLY and GLOBAL filters become commands, and other scopes
                    // are skipped. Each command takes its list's avatar as its icon and keeps the
                    // list itself.
                    switch (si.getScope()) {
                        case GROUP_CHAT_ONLY:
                        case GLOBAL:
                            allCommands.add(new BotCommand(si.getName(), si.getDescription(), session.getAvatarUrl(), session));
                    }
                }
            }
        }
    }

    public void initAdapter() {
        adapter = new CommandAdapter();
        listView.setAdapter(adapter);
    }

    public void show() {
        // Does nothing until filter has produced at least one command.
        if (filteredCommands.isEmpty()) {
            return;
        }

        if (!isShown) {
            listView.startLayoutAnimation();
        }

        botView.setVisibility(View.VISIBLE);
        isShown = true;
    }

    class CommandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredCommands.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredCommands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Reuses row views: a new row is inflated and its child views are kept in a ViewHolder
            // tag, and reused rows read the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_bot_cmd, null);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.avatarView = convertView.findViewById(R.id.civ_avatar);
                holder.descView = convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BotCommand command = filteredCommands.get(position);
            holder.nameView.setText(command.getName());
            holder.descView.setText(command.getDescription());
            // The icon is turned into its small-size URL and paired with the owning list's display
            // name.
            holder.avatarView.setUrlAndName(ImageUrls.toSmallUrlKeepExt(command.getIcon()),
                    command.getSession().getDisplayName());

            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            CustomRoundImage avatarView;
            TextView descView;
        }
    }
}
