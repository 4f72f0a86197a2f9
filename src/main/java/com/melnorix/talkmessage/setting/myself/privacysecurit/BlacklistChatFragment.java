/*
 * Lists the cached private conversations as chat rows and lets the user pick one whose user is
 * then added to the blacklist. loadData reads the cache on an IO thread, wraps each conversation
 * in a ChatSession and hands the list to MessageHomeListAdapter on the main thread. The search box
 * filters that same full list by room name. A row tap sends a blacklist request for that row's
 * user id, and the result code decides between showing a toast and moving on to the blacklist
 * screen. onCreateView must run first, because initViews reads every view through rootView.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.blacklist.BlacklistAction;
import app.cache.ImageUrls;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.facade.ChatManager;
import app.facade.ChatSessionManager;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.session.model.Filter;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.UploadManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MessageStatusIcons3;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.ActivityNumberTextView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.schedulers.Schedulers;

/**
 * Rows are built by the inner adapter, which calls getStatusIcon through the enclosing instance.
 */
public final class BlacklistChatFragment extends Fragment {

    /**
     * Shows either the full list or a search subset. It keeps its own list reference, which
     * differs from messages while a filter is active.
     */
    private MessageHomeListAdapter adapter;
    /**
     * The full, unfiltered list. It starts empty so the adapter has a list before loading
     * finishes, and loadData replaces the reference rather than filling it.
     */
    private List<ChatSession> messages = new ArrayList<>();

    private XListView listView;
    private LinearLayout emptyLayout;
    private View rootView;
    private TextView emptyTextView;

    public BlacklistChatFragment() {
        // Fragment should keep a default constructor
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition resolves the row through the list view's adapter, so the
                // tapped item comes from whichever list is shown, filtered or not. The set holds
                // exactly one id.
                Set<Long> userIds = ImmutableSet.of(((ChatSession) parent.getItemAtPosition(position)).getUserId());
                addToBlacklist(userIds);
            }
        });
    }

    /**
     * Shows the empty tip when there is no adapter or it has no rows. INVISIBLE rather than GONE
     * keeps the tip's space in the layout.
     */
    private void updateEmptyView() {
        if (adapter == null || adapter.getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Emits ChatSessionManager's cached conversations as one list through onNext.
     */
    private Observable<List<PrivateConversation>> loadContacts() {
        // Observable.create runs this body on each subscription, so every subscriber reads the
        // cache afresh, and subscribeOn moves that read to the IO scheduler.
        return Observable.create(new Observable.OnSubscribe<List<PrivateConversation>>() {
            @Override
            public void call(Subscriber<? super List<PrivateConversation>> subscriber) {
                subscriber.onNext(ChatSessionManager.getInstance().listCachedItems());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Picks at most one row icon. A group chat always gets the group icon. For any other
     * non-archive chat, a pinned chat gets the pin flag even if it is muted, and an unpinned muted
     * chat gets the mute icon. An archive chat, or one that is neither pinned nor muted, gets
     * null, which bindStatusIcon turns into a hidden icon. Example: a pinned, muted private chat
     * shows the pin flag.
     */
    private Drawable getStatusIcon(ChatSession chat) {
        boolean disturb = !chat.enableNotification;
        boolean pin = chat.isSticky();
        boolean archive = chat.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
        if (chat.getType() == Conversation.ConversationType.GROUP_CHAT) {
            return UiUtils.getCachedDrawable(R.drawable.ic_push_group_white_16dp);
        } else if (!archive) {
            if (pin) {
                return UiUtils.getCachedDrawable(R.drawable.nim_top_flag_icon);
            } else if (disturb) {
                return UiUtils.getCachedDrawable(R.drawable.nim_message_mute);
            }
        }

        return null;
    }

    /**
     * The adapter is built over the messages field, which is still empty here; loadData fills it
     * later. Pull-to-load and pull-to-refresh are turned off, so the list has no paging.
     */
    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.group_member_empty_view);
        listView = rootView.findViewById(R.id.listView);
        adapter = new MessageHomeListAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.startFooterLoading();
        emptyTextView = rootView.findViewById(R.id.empty_text_view);
        // The tip text is set only when the layout has that view.
        if (emptyTextView != null) {
            emptyTextView.setText(getString(R.string.blacklist_no_item_tip_text));
        }
        initItemClick();
        SearchStretchingView searcherView = rootView.findViewById(R.id.searcher_view);
        searcherView.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list.
                if (TextUtils.isEmpty(s)) {
                    adapter.updateData(messages);
                } else {
                    // Matching is a case-sensitive substring test on the room name, so typing "an"
                    // keeps "Hannah" but not "Anna".
                    List<ChatSession> matches = new ArrayList<>();
                    for (ChatSession msg : messages) {
                        if (msg.getRoomName().contains(s)) {
                            matches.add(msg);
                        }
                    }
                    adapter.updateData(matches);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static BlacklistChatFragment newInstance() {
        return new BlacklistChatFragment();
    }

    /**
     * Shows a loading indicator and then submits the request. The callback dismisses the indicator
     * before it looks at the result, so every result code closes it.
     */
    private void addToBlacklist(Set<Long> userIds) {
        Filter filter = new Filter(userIds, BlacklistAction.ADD_INTO_BLACKLIST);
        LoadingUtils.showLoading(getContext());
        ChatManager.getInstance().submitNodeRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams param) {
                LoadingUtils.dismiss();
                // getLink carries the result code. 0 counts as success; 2010, 5 and 2018 each show
                // their own message, and any other value shows the generic failure text.
                switch (param.getLink()) {
                    case 0:
                        ToastUtils.showToastText(getActivity(), getString(R.string.response_tips_success));
                        // On success the blacklist screen opens and the host activity finishes, so
                        // back does not return to this picker. overridePendingTransition applies
                        // to the startActivity just before it, so it must come right after that
                        // call.
                        getActivity().startActivity(new Intent(getActivity(), MyBlacklistActivity.class));
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        getActivity().finish();
                        break;

                    case 2010:
                        ToastUtils.showToastText(getActivity(), getString(R.string.response_tips_repeat_operation));
                        break;

                    case 5:
                        ToastUtils.showToastText(getActivity(), getString(R.string.response_tips_operation_no_permission));
                        break;

                    case 2018:
                        ToastUtils.showToastText(getActivity(), getString(R.string.response_tips_no_add_yourself_to_blacklist));
                        break;

                    default:
                        ToastUtils.showToastText(getActivity(), getString(R.string.response_tips_failed_reason));
                }

            }

        }, filter);
    }

    /**
     * Maps the conversation list to ChatSession rows and delivers them on the main thread.
     * Lists.transform returns a lazy view, so each get builds a new ChatSession from its
     * conversation instead of converting once up front.
     */
    private void loadData() {
        loadContacts().map(new Func1<List<PrivateConversation>, List<ChatSession>>() {
            @Override
            public List<ChatSession> call(List<PrivateConversation> contacts) {
                return Lists.transform(contacts, new Function<PrivateConversation, ChatSession>() {

                    @Override
                    public ChatSession apply(PrivateConversation input) {
                        return new ChatSession(input);
                    }
                });
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<ChatSession>>() {
            @Override
            public void call(List<ChatSession> messages) {
                // Rebinding the field lets the search filter work on the newly loaded list.
                BlacklistChatFragment.this.messages = messages;
                // setData does not notify, hence the explicit notifyDataSetChanged on the next
                // line.
                adapter.setData(BlacklistChatFragment.this.messages);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    /**
     * Returns the live field, not a copy; it is empty until loading completes.
     */
    public List<ChatSession> getMessages() {
        return messages;
    }

    /**
     * loadData runs first, but its result is observed on the main thread, which queues the
     * delivery until this method has returned. By then initViews has built the adapter that the
     * subscriber uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_blacklist, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Hides the fragment's view while its menu is not visible and shows it again when it is.
     * getView is null before onCreateView, so the call is skipped then.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter over a list reference that the fragment can swap; no copy is made.
     */
    private class MessageHomeListAdapter extends BaseAdapter {

        private Context context;
        private List<ChatSession> messages;
        /**
         * Created on first use and then reused for every row as a scratch editor for emoji span
         * processing.
         */
        private EditText measureEditText;
        private LayoutInflater inflater;

        public MessageHomeListAdapter(Context context, List<ChatSession> messages) {
            this.context = context;
            this.messages = messages;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null icon from getStatusIcon hides the view; otherwise the drawable is set on it.
         */
        private void bindStatusIcon(MessageHomeViewHolder holder, ChatSession item) {
            Drawable icon = getStatusIcon(item);
            boolean visible = icon != null;
            UiUtils.setVisibleOrGone(visible, holder.flagIcon);
            if (visible) {
                holder.flagIcon.setImageDrawable(icon);
            }
        }

        /**
         * A null item binds nothing. The room logo URL is converted to its small variant, keeping
         * the extension, and passed to the avatar view with the room name.
         */
        private void loadAvatar(ChatSession item, MessageHomeViewHolder holder) {
            if (item != null) {
                String fitAvatarUrl = ImageUrls.toSmallUrlKeepExt(item.getRoomLogo());
                holder.avatar.setUrlAndName(fitAvatarUrl, item.getRoomName());
            }
        }

        /**
         * Draft rows, found by the draft tip text in the last message, never show a send-status
         * icon. Otherwise only outgoing messages with a non-null status show one. Every other row
         * hides it, which also resets recycled rows.
         */
        private void bindTagView(MessageHomeViewHolder holder, ChatSession item) {
            String draft = item.getLastMessageContent();
            if (draft != null && draft.contains(context.getResources().getString(R.string.tips_draft))) {
                holder.statusIcon.setVisibility(View.GONE);
            } else if (item.getStatus() != null && MessageModel.Direction.OUT == item.getDirection()) {
                MessageStatusIcons3.setStatusIcon(item.getStatus(), holder.statusIcon);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The badge is hidden first so a recycled row does not keep an earlier badge; setContent
         * shows it again only when there are unread messages. Any exception while binding is
         * reported with its stack trace, and the row is left as far as binding got.
         */
        private void bindItem(ChatSession item, MessageHomeViewHolder holder) {
            try {
                holder.badgeView.setVisibility(View.GONE);

                EmojiSpans.setEmojiText(item.getRoomName(), holder.nameView);
                EmojiSpans.setEmojiText(item.getLastMessageContent(), holder.subtitleView);
                setContent(holder, item);
                bindTagView(holder, item);
            } catch (Exception e) {
                UploadManager.getInstance().reportException("MessageHomeListAdapter" + ParseUtils.getStackTraceString(e));
            }
        }

        /**
         * Builds the preview text: a null message becomes empty, non-system messages get a leading
         * space, and the extended emotion marker is removed. The text is then run through
         * measureEditText so that emoji spans are applied, and that editable replaces the trimmed
         * text set earlier.
         */
        public void setContent(MessageHomeViewHolder holder, ChatSession item) {
            String draft = item.getLastMessageContent();
            String content = draft != null ? draft : "";
            if (item.getMessageType() != MessageContent.ContentType.SYSTEM) {
                if (holder.statusIcon.getVisibility() == View.VISIBLE) {
                    content = " " + content;
                } else {
                    content = " " + content;
                }

            }
            if (!StringUtils.isEmpty(content) && content.contains("%EXTENDED_EMOTION%")) {
                content = content.replace("%EXTENDED_EMOTION%", "");
            }
            holder.contentView.setText(content != null ? content.trim() : content);
            if (measureEditText == null) {
                measureEditText = new EditText(holder.contentView.getContext());
            }
            // Draft previews colour the first five characters red, counting the leading space
            // added above.
            if (content.contains(context.getResources().getString(R.string.tips_draft))) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.material_red)), 0, 5,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                measureEditText.setText(ssb);
            } else {
                measureEditText.setText(content + " ", TextView.BufferType.SPANNABLE);
            }
            // Only shows the badge; bindItem hides it before this call.
            if (item.getUnreadCount() > 0) {
                holder.badgeView.setVisibility(View.VISIBLE);
            }
            EmojiUtils.refreshEmojiSpans(measureEditText, false);
            holder.contentView.setText(measureEditText.getEditableText());
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when the list is filtered.
            return position;
        }

        /**
         * Recycles rows through the view-holder tag, so child views are looked up only once per
         * inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageHomeViewHolder holder;
            ChatSession item = messages.get(position);
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the row's root in XML are
                // not applied.
                convertView = inflater.inflate(R.layout.message_home_list_item,
                        null);
                holder = new MessageHomeViewHolder();
                holder.container = convertView.findViewById(R.id.message_home_item_container);
                holder.avatar = convertView.findViewById(R.id.message_header);
                holder.nameView = convertView.findViewById(R.id.message_header_name);
                holder.subtitleView = convertView.findViewById(R.id.message_username);
                holder.contentView = convertView.findViewById(R.id.message_content);
                holder.unreadBadge = convertView.findViewById(R.id.message_num);
                holder.divider = convertView.findViewById(R.id.divider_stranger_folder_item);
                holder.pinIcon = convertView.findViewById(R.id.pin_icon);
                holder.timeView = convertView.findViewById(R.id.message_time);
                holder.statusIcon = convertView.findViewById(R.id.message_item_sending_text);
                holder.badgeView = convertView.findViewById(R.id.unread_badge);
                holder.separator = convertView.findViewById(R.id.status_separator);
                holder.flagIcon = convertView.findViewById(R.id.message_flag_icon);
                convertView.setTag(holder);
            } else {
                holder = (MessageHomeViewHolder) convertView.getTag();
            }

            // INVISIBLE keeps the icon's space so rows with and without notifications stay aligned.
            boolean archive = item.enableNotification;
            holder.pinIcon.setVisibility(archive ? View.INVISIBLE : View.VISIBLE);
            // -1 hides the time view; any other value is formatted by TimeUtils and shown.
            if (item.getTimestamp() == -1) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setText(TimeUtils.formatRelativeTime(context.getResources(),
                        item.getTimestamp()));
                holder.timeView.setVisibility(View.VISIBLE);
            }

            bindStatusIcon(holder, item);
            loadAvatar(item, holder);
            bindItem(item, holder);

            // Only the first row shows the separator. Every other row has it removed, so recycled
            // rows do not keep it.
            boolean first = (position == 0);
            UiUtils.setVisibleOrGone(first, holder.separator);
            return convertView;
        }

        /**
         * Replaces the list without notifying; the caller must call notifyDataSetChanged.
         */
        public void setData(List<ChatSession> data){
            this.messages = data;
        }
        /**
         * Replaces the list and notifies at once.
         */
        public void updateData(List<ChatSession> data) {
            this.messages = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's child views and is stored as that row's tag.
     */
    private static class MessageHomeViewHolder {

        RelativeLayout container;
        CustomRoundImage avatar;
        ActivityNumberTextView unreadBadge;
        View divider;
        TextView nameView;
        TextView subtitleView;
        TextView contentView;
        ImageView pinIcon;
        TextView timeView;
        ImageView statusIcon;
        TextView badgeView;
        View separator;
        ImageView flagIcon;
    }
}
