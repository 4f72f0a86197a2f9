/*
 * Shows a searchable list of private conversations, filtered against account and session state,
 * and submits a visibility change for a contact when its row is tapped. onStart builds the list,
 * the adapter and the search watcher from the inflated root view. onResume then calls
 * loadBlockedContacts, which filters conversations on an IoController task and posts the result to
 * the main thread for showContacts. The contacts field holds the last full list; search feeds
 * filtered copies to the adapter without replacing it. A tap sends the change through ChatManager
 * and finishes the host activity when the reply code is zero.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.GlLimits;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.facade.ChatManager;
import app.facade.PresenceManager;
import app.privacy.ProfileEditor;
import app.session.model.PrivacyVisibilityChange;
import app.settings5.UserSettings;
import app.state.ItemSet;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.ExecutableTask;
import app.facade.AccountState;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.message.ChatSession;
import com.melnorix.talkmessage.searcher.SearchStretchingView;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlockedContactsFragment extends Fragment {


    /**
     * Full, unfiltered result of the last load. It starts empty so the adapter built in initList
     * has a non-null list before loading finishes, and search filters read from it without
     * overwriting it.
     */
    private ImmutableList<ChatSession> contacts = ImmutableList.of();
    private XListView listView;
    private TextView emptyView;
    private BlockedContactsFragment.ContactAdapter adapter;
    /**
     * Set in onCreateView; initList looks up every child view through it, so initList must not run
     * before onCreateView.
     */
    private View rootView;


    /**
     * Adapter over a plain list of sessions. The list reference is swapped by setData or
     * updateData rather than mutated, so the fragment's immutable contacts list can be handed in
     * directly.
     */
    private class ContactAdapter extends BaseAdapter {
        private List<ChatSession> contacts;
        private LayoutInflater inflater;


        public ContactAdapter(Context context, List<ChatSession> contacts) {
            this.contacts = contacts;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reuses a recycled row when one is given and reads its ViewHolder from the tag; only a
         * freshly inflated row looks up its child views.
         */
        private View bindView(int position, View convertView) {
            ChatSession session = contacts.get(position);
            BlockedContactsFragment.ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_content_list, null);
                CustomRoundImage headImage = (CustomRoundImage) convertView.findViewById(R.id.imageView);
                TextView contactName = (TextView) convertView.findViewById(R.id.conversation_list_name);
                ImageView statusView = (ImageView) convertView.findViewById(R.id.conversation_list_status);
                holder = new BlockedContactsFragment.ViewHolder(headImage, contactName, statusView);
                convertView.setTag(holder);
            } else {
                holder = (BlockedContactsFragment.ViewHolder) convertView.getTag();
            }
            // The divider line is set visible on every bind, whether the row is new or recycled.
            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            bindHolder(session, holder);
            return convertView;
        }

        /**
         * Picks at most one badge. Groups and archived stranger chats get none, a hidden chat
         * shows the hidden icon even when it is also secured, and a visible secured chat shows the
         * lock. For example, a hidden, secured private chat returns icon_conversation_hidden,
         * while a visible, unsecured one returns null, which setStatusIcon turns into a gone view.
         */
        private Drawable getStatusIcon(ChatSession session) {
            boolean e2ee = session.securedChat;
            boolean hidden = !session.isVisible();
            boolean archive = session.getType() == Conversation.ConversationType.STRANGER_CHAT_ARCHIVE;
            boolean isGroup = (session.getType() == Conversation.ConversationType.GROUP_CHAT);
            if (isGroup) {
                return null;
            }

            if (!archive) {
                if (hidden) {
                    return UiUtils.getCachedDrawable(R.drawable.icon_conversation_hidden);
                } else if (e2ee) {
                    return UiUtils.getCachedDrawable(R.drawable.icon_conversation_lock);
                }
            }
            return null;
        }

        private void bindHolder(ChatSession session, BlockedContactsFragment.ViewHolder holder) {
            // The avatar uses the small-size variant of the room logo URL, and the room name is
            // passed along with it.
            holder.setAvatar(ImageUrls.toSmallUrlKeepExt(session.getRoomLogo()), session.getRoomName());
            holder.setName(session.getRoomName());
            holder.setStatusIcon(getStatusIcon(session));
        }


        /**
         * Swaps the list without notifying, so callers such as showContacts must call
         * notifyDataSetChanged themselves, unlike with updateData.
         */
        public void setData(List<ChatSession> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return contacts == null ? 0 : contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are only positions, so the same contact gets a different id after filtering
            // or reloading.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return bindView(i, view);
        }

        public void updateData(List<ChatSession> contacts) {
            this.contacts = contacts;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the three child views of a row so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private final CustomRoundImage avatar;
        private final TextView nameView;
        private final ImageView statusView;

        public ViewHolder(CustomRoundImage avatar, TextView nameView, ImageView statusView) {
            this.avatar = avatar;
            this.nameView = nameView;
            this.statusView = statusView;
        }

        public void setAvatar(String avatarUrl, String name) {
            avatar.setUrlAndName(avatarUrl, name);
        }

        public void setName(String name) {
            EmojiSpans.setEmojiText(name, nameView);

        }

        /**
         * A null icon makes the view gone so it takes no space; a non-null icon makes it visible
         * and sets the drawable.
         */
        public void setStatusIcon(Drawable icon) {
            boolean visible = icon != null;
            UiUtils.setVisibleOrGone(visible, statusView);
            if (visible) {
                statusView.setImageDrawable(icon);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_black_request, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initList runs on every start and builds a fresh adapter from the current contacts each
        // time. Because onStart precedes onResume, the adapter exists before loadBlockedContacts
        // posts its result.
        initList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first.
        loadBlockedContacts();
    }


    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's session supplies the user id. The change carries the current
                // display mode, a one-element set holding that id and an empty second set.
                ChatSession item = (ChatSession) parent.getItemAtPosition(position);
                ImmutableSet<Long> unblockings = ImmutableSet.of(item.getUserId());
                // This indicator is dismissed first thing in the callback, whatever the result
                // code.
                LoadingUtils.showLoading(getActivity());
                final PrivacyVisibilityChange selection = new PrivacyVisibilityChange(getCurrentUser().getDisplayMode(), unblockings, Collections.<Long>emptySet());

                ChatManager.getInstance().submitRecordUpdate(new UploadCallback() {
                    @Override
                    public void execute(UploadParams arg) {
                        LoadingUtils.dismiss();
                        // A reply that lands after the screen closed is dropped.
                        if (getContext() == null) {
                            return;
                        }

                        // The value from getLink is switched on as the result code: 0 means
                        // success, 5 shows the banned message, and any other value shows the
                        // generic failure toast.
                        int code = arg.getLink();

                        switch (code) {

                            case 0:
                                ToastUtils.showToastText(getActivity(), getString(R.string.message_operation_succeeded2));

                                Activity activity = getActivity();
                                // The activity is finished only when it still exists and GlLimits
                                // does not report it dead; otherwise the success toast is the only
                                // effect.
                                boolean dead = activity == null || GlLimits.isActivityDead(activity);

                                if (dead) {
                                    return;
                                }
                                activity.finish();
                                break;
                            default:
                                ToastUtils.showToastText(getActivity(), getString(R.string.common_operation_failed));
                                break;
                            // Placing default before case 5 changes nothing, because Java matches
                            // case 5 exactly and each branch ends in break.
                            case 5:
                                ToastUtils.showToastText(getActivity(), getString(R.string.common_operation_failed_banned));
                                break;


                        }
                    }
                }, selection);
            }
        });
    }

    /**
     * Builds an ImmutableSet sorted by Conversation.compareTo, then walks the input in its
     * original order and keeps each entity the sorted set contains. Membership is decided by
     * compareTo rather than equals, and the returned list follows the input order, not the sorted
     * order.
     */
    private ImmutableList<Conversation> dedupeContacts(List<Conversation> entities) {
        ImmutableSet<Conversation> set = FluentIterable.from(entities).toSortedSet(new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                return lhs.compareTo(rhs);
            }
        });

        return FluentIterable.from(entities).filter(new Predicate<Conversation>() {
            @Override
            public boolean apply(Conversation arg) {
                return set.contains(arg);
            }
        }).toList();
    }

    /**
     * Returns the contact id for a private chat and -1 for every other type. The load filter's
     * floor of 100 then drops any -1 result, for example from a stranger archive conversation.
     */
    private long getPeerId(Conversation c) {
        long peerId = -1L;
        switch (c.getType()) {
            case GROUP_CHAT:
                // we only care about peer id of private chat
                break;
            case PRIVATE_CHAT:
                PrivateConversation pc = (PrivateConversation) c;
                peerId = pc.getContact().getId();
                break;
            default:
                break;
        }

        return peerId;
    }

    private UserSettings getCurrentUser() {
        return SettingsStore.getInstance().getSettings();
    }

    private long getCurrentUserId() {
        return SettingsStore.getInstance().getUserId();
    }

    /**
     * Pull-to-load and pull-to-refresh are turned off and the footer loading indicator is started.
     * The empty label text is set only when the layout actually has that view.
     */
    private void initList() {
        this.listView = (XListView) this.rootView.findViewById(R.id.listView);
        this.adapter = new BlockedContactsFragment.ContactAdapter(getActivity(), this.contacts);
        this.listView.setAdapter(this.adapter);
        this.listView.setDividerHeight(0);
        this.listView.setPullLoadEnable(false);
        this.listView.setPullRefreshEnable(false);
        this.listView.startFooterLoading();
        this.emptyView = (TextView) this.rootView.findViewById(R.id.empty);
        if (this.emptyView != null) {
            this.emptyView.setText(getString(R.string.resend_failed_empty));
        }
        SearchStretchingView searchBar = (SearchStretchingView) this.rootView.findViewById(R.id.searchView);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full contacts list. Otherwise the code keeps rows
                // whose room name contains the query as a case-sensitive substring, so typing "An"
                // keeps "Anna" but not "anna".
                if (TextUtils.isEmpty(s)) {
                    adapter.updateData(contacts);
                } else {
                    // Matches go into a new list so that contacts itself stays the full set for
                    // the next query.
                    List data = new ArrayList();
                    for (ChatSession contact : contacts) {
                        if (contact.getRoomName().contains(s))
                        {
                            data.add(contact);
                        }
                    }
                    adapter.updateData(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
        initItemClick();
    }


    public static BlockedContactsFragment newInstance() {
        return new BlockedContactsFragment();
    }

    public BlockedContactsFragment() {
    }


    /**
     * Does the filtering off the main thread through IoController, then posts the immutable result
     * to the main thread.
     */
    private void loadBlockedContacts() {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                ItemSet item = PresenceManager.getInstance().getConnectionInfo();
                // Peer ids found in this list are left out of the result.
                ImmutableList<Long> blocked = AccountState.getInstance().getIds();
                final List<Conversation> mergedBlockedContacts = BlockedContactsFragment.this.dedupeContacts(item.getItems());
                ImmutableList<ChatSession> ottoBlockedContacts = FluentIterable.from(mergedBlockedContacts).filter(new com.google.common.base.Predicate() {
                    @Override
                    public boolean apply(@javax.annotation.Nullable Object o) {
                        Conversation c = (Conversation) o;
                        Conversation.ConversationType t = c.getType();
                        // Unknown and group conversations are rejected before any id lookup.
                        if (t == Conversation.ConversationType.UNKNOWN || t == Conversation.ConversationType.GROUP_CHAT) {
                            return false;
                        }

                        long peerId = getPeerId(c);

                        // Session info is fetched for every remaining candidate and cast to
                        // ProfileEditor; its banned flag is the last test in the chain below.
                        ProfileEditor session = (ProfileEditor) ChatManager.getInstance().getSessionInfo(peerId);

                        // A conversation survives only if its peer is not the current user, has an
                        // id of at least 100, is absent from the AccountState id list and is not
                        // banned. For example, a private chat with peer 150 that is neither listed
                        // nor banned becomes a ChatSession row.
                        return peerId != getCurrentUserId()
                                && peerId >= 100L
                                && !blocked.contains(peerId)
                                && !session.isBanned();
                    }
                }).transform(new com.google.common.base.Function<Conversation, ChatSession>() {
                    @javax.annotation.Nullable
                    @Override
                    public ChatSession apply(@javax.annotation.Nullable Conversation input) {

                        return new ChatSession(input);
                    }
                }).toList();
                // showContacts touches views, so it is posted to the main thread instead of
                // running on the IoController task.
                MainThread.postRunnable(() -> BlockedContactsFragment.this.showContacts(ottoBlockedContacts));


            }
        });

    }

    /**
     * Replaces the full list and hands it to the adapter, which then shows every contact again
     * even if a query is still typed. It also toggles the empty label; INVISIBLE keeps the label's
     * space in the layout while it is hidden.
     */
    private void showContacts(ImmutableList<ChatSession> ottoBlockedContacts) {
        contacts = ottoBlockedContacts;
        adapter.setData(contacts);
        adapter.notifyDataSetChanged();
        if (!contacts.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
