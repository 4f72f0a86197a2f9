/*
 * Lets the user hand ownership of a group to another member; the group id comes from the
 * INTENT_KEY_GROUPID extra. Members arrive through the ContactListLoader listener and are kept in
 * members, while the adapter may show only the subset matching the search box. Tapping a row
 * records owner and at once opens a confirmation dialog. Confirming sends the transfer for roomId
 * and the chosen member's id. On code 0 the user goes to the group chat or, when the quit extra is
 * set, a quit request for the group is sent next and the main tab screen opens.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.facade.ItemFacade;
import app.facade.PageFacade;
import app.cache.ImageUrls;
import app.contact.model.NamedChat;
import app.user.model.User;
import app.user.option.IdToken;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatListenerManager;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.ContactListLoader;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AnimCheckBox;
import com.melnorix.talkmessage.widget.dialog.BaseDialog;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ChangeGroupOwnerActivity extends ShanLiaoActivityWithCreate implements ContactListLoader.ContactsListener {
    /**
     * Intent key for a boolean; when true, a successful transfer is followed by
     * quitGroupAndOpenChat.
     */
    public static String quitExtraKey = "EXTRA_NEED_QUIT";
    private MemberAdapter adapter;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Full member list, refilled by onContactsChanged and used as the source for search filtering.
     */
    private List<ContactWrapper> members = new ArrayList();
    private boolean needQuit = false;
    /**
     * Null until a row is tapped; set through onOwnerSelected and read by the adapter, the dialog
     * title and confirmTransfer.
     */
    private ContactWrapper owner = null;
    /**
     * -1 when the intent has no group id extra.
     */
    private long roomId;

    private class MemberAdapter extends BaseAdapter {
        /**
         * Holds either the full member list or a search result, whichever setMembers was given
         * last.
         */
        private List<ContactWrapper> members = new ArrayList();

        /**
         * When an owner is chosen, the member's checked flag is set to match whether it is the
         * owner; with no owner only the box is cleared and the flag is left as it was.
         */
        private void setMemberCheckbox(ViewHolder holder, ContactWrapper member) {
            if (owner == null) {
                holder.cbox.setCheckedWithAnimation(false, false);
            } else if (member.getId() == owner.getId()) {
                holder.cbox.setCheckedWithAnimation(true, false);
                member.setChecked(true);
            } else {
                holder.cbox.setCheckedWithAnimation(false, false);
                member.setChecked(false);
            }
        }

        private void setMembers(List<ContactWrapper> contacts) {
            // Keeps the given list itself rather than a copy, then redraws.
            this.members = contacts;
            notifyDataSetChanged();
        }

        private void setMemberRoleText(ViewHolder holder, ContactWrapper member) {
            // Only bot members get the role label; every other row hides it, so a recycled row
            // does not keep a stale label.
            if (member.getUserType() == User.UserType.BOT) {
                holder.roleTxt.setVisibility(View.VISIBLE);
                holder.roleTxt.setText(R.string.bot);
                holder.roleTxt.setTextColor(UiUtils.getAppColor(R.color.bg_bot_text));
                return;
            }
            holder.roleTxt.setVisibility(View.GONE);
        }

        @Override
        public int getCount() {
            return this.members.size();
        }

        @Override
        public Object getItem(int position) {
            return this.members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across filtering.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            View rowView;
            // A new row is inflated and its child views are cached in a ViewHolder tag; a recycled
            // row reuses that tag.
            if (view == null) {
                holder = new ViewHolder();
                rowView = ChangeGroupOwnerActivity.this.inflater.inflate(R.layout.item_select_member, viewGroup, false);
                holder.parentRl = (RelativeLayout) rowView.findViewById(R.id.parent_rl);
                holder.iconImg = (CustomRoundImage) rowView.findViewById(R.id.iv_icon);
                holder.cbox = (AnimCheckBox) rowView.findViewById(R.id.cb_item);
                holder.titleTxt = (TextView) rowView.findViewById(R.id.tv_title);
                holder.roleTxt = (TextView) rowView.findViewById(R.id.tv_member_role);
                holder.dividerLine = rowView.findViewById(com.netease.nim.uikit.R.id.divider_line);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                rowView = view;
            }
            // The checkbox is hidden on every row, even though setMemberCheckbox still updates it
            // below.
            holder.cbox.setVisibility(View.GONE);
            if (this.members.size() > 0) {
                // The first row hides its divider; every other row shows one, and both branches
                // are needed because rows are recycled.
                if (position == 0) {
                    holder.dividerLine.setVisibility(View.GONE);
                } else {
                    holder.dividerLine.setVisibility(View.VISIBLE);
                }
                final ContactWrapper contactWrapper = this.members.get(position);
                NamedChat appItem = contactWrapper.getAppItem();
                // Loads the avatar from an absolute URL built by ImageUrls, with the display name
                // passed as well.
                holder.iconImg.setUrlAndName(ImageUrls.toAbsoluteUrl(appItem.getFormattedName()), appItem.getOwner().getText());
                // Bot titles use a different text colour from other members.
                if (contactWrapper.getUserType() == User.UserType.BOT) {
                    holder.titleTxt.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                } else {
                    holder.titleTxt.setTextColor(UiUtils.getAppColor(R.color.list_title_bg));
                }
                EmojiSpans.setEmojiText(appItem.getOwner().getText(), holder.titleTxt);
                setMemberRoleText(holder, contactWrapper);
                setMemberCheckbox(holder, contactWrapper);
                // Each bind replaces the click listener with one tied to this row's member.
                holder.parentRl.setOnClickListener(v -> onOwnerSelected(contactWrapper));
            }
            return rowView;
        }
    }

    private static class ViewHolder {
        private AnimCheckBox cbox;
        private View dividerLine;
        private CustomRoundImage iconImg;
        private RelativeLayout parentRl;
        private TextView roleTxt;
        private TextView titleTxt;
    }

    private void initData() {
        this.listView.setDivider(null);
        this.adapter = new MemberAdapter();
        this.listView.setAdapter(this.adapter);
        // Removing first avoids adding this activity as a listener twice; onDestroy removes it
        // again. The refresh result arrives in onContactsChanged.
        ContactListLoader.getInstance().removeListener(this);
        ContactListLoader.getInstance().addListener(this);
        ContactListLoader.getInstance().refresh(this.roomId, true);
    }

    private void initView() {
        this.listView = (ListView) findViewById(R.id.group_chat_list);
        LinearLayout layoutTop = (LinearLayout) findViewById(R.id.layout_top);
        View view = UiUtils.inflateViewFromContext(this, R.layout.item_search_top);
        view.setBackgroundColor(getResources().getColor(R.color.bg_common_gray4));
        EditText editText = (EditText) view.findViewById(R.id.et_search);
        editText.setFocusableInTouchMode(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable inputText) {
                // An empty query puts the full member list back.
                if (TextUtils.isEmpty(inputText)) {
                    adapter.setMembers(members);
                    return;
                }
                List<ContactWrapper> searchList = new ArrayList<>();
                for (ContactWrapper member : members) {
                    // Plain case-sensitive substring match on the name. For example, the query
                    // "an" matches "Joanna" but not "ANNA".
                    if (member.getName().contains(inputText)) {
                        searchList.add(member);
                    }
                }
                adapter.setMembers(searchList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        layoutTop.addView(view);
    }

    /**
     * Tapping a member makes it the current choice, replacing any earlier one, and asks for
     * confirmation again.
     */
    public void onOwnerSelected(ContactWrapper m) {
        this.owner = m;
        this.adapter.notifyDataSetChanged();
        refreshOwnerState();
    }

    /**
     * Runs once in onCreate with no owner, where it only hides the right button, and again after
     * each tap.
     */
    private void refreshOwnerState() {
        if (this.owner != null) {
            getRightButton().setVisibility(View.GONE);
        } else {
            getRightButton().setVisibility(View.GONE);
        }
        // Picking a member asks for confirmation right away
        if (this.owner != null) {
            // With an owner chosen, this goes straight to the network check and confirmation
            // dialog, with no button press needed.
            onRightButtonClick();
        }
    }

    private void readIntentExtras() {
        // roomId must be read before initData, which passes it to ContactListLoader.
        this.roomId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
        this.needQuit = getIntent().getBooleanExtra(quitExtraKey, false);
    }

    /**
     * Sends the quit for groupId with a loading indicator shown until the callback. Code 0 takes
     * the success path; each listed error code shows its own toast; any other code goes to
     * ErrorHandler. Unlike confirmTransfer, the callback does not check whether the activity has
     * finished.
     */
    private void quitGroupAndOpenChat(final long groupId) {
        IdToken userId = new IdToken(groupId);
        LoadingUtils.showLoading(getContext());
        ItemFacade.getInstance().addVersionItem(result -> {
            LoadingUtils.dismiss();
            switch (result.getLink()) {
                case 0:
                    ToastUtils.showToast(getContext(), R.string.group_quit_success);
                    // On success the group's local item is flushed and a result code is set before
                    // the main tab screen opens with IS_FROM_CHAT.
                    PageFacade.getInstance().flushItem(groupId);
                    ((Activity) getContext()).setResult(262);
                    ChatListenerManager.getInstance().dispatchPause();
                    Intent intent = new Intent(ChangeGroupOwnerActivity.this, MainTabActivity.class);
                    intent.putExtra("IS_FROM_CHAT", true);
                    startActivity(intent);
                    return;
                case 1007:
                    ToastUtils.showToast(getContext(), R.string.no_permission);
                    return;
                case 1002:
                    ToastUtils.showToast(getContext(), R.string.error_not_exist);
                    return;
                case 1005:
                    ToastUtils.showToast(getContext(), R.string.group_is_disbanded);
                    return;
                case 5:
                    ToastUtils.showToast(getContext(), R.string.error_submit_invalid);
                    return;
            }
            ErrorHandler.showError(getContext(), result);
        }, userId);
    }

    /**
     * The result is dropped once the activity is finished. Codes 1007, 1002 and 5 show a toast and
     * stop there. Unlisted codes go to ErrorHandler.
     */
    private void confirmTransfer() {
        LoadingUtils.showLoading(this);
        // The request is issued from a background task; owner is non-null here because the
        // confirmation dialog is only shown once an owner is chosen.
        IoController.getInstance().runOnBackground(() -> ItemFacade.getInstance().addLinkedItem(result -> {
            if (!ChangeGroupOwnerActivity.this.isActivityFinished()) {
                LoadingUtils.dismiss();
                switch (result.getLink()) {
                    case 0:
                        // With needQuit set, success chains into the quit request instead of
                        // opening the group chat.
                        if (needQuit) {
                            quitGroupAndOpenChat(roomId);
                            return;
                        }
                        Intent intent = new Intent(ChangeGroupOwnerActivity.this, GroupChatActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", roomId);
                        ChangeGroupOwnerActivity.this.gotoActivity(intent);
                        return;
                    // Code 1012 shows a duplicate-name toast; with the codes below it, each ends
                    // the callback after its toast.
                    case 1012:
                        ToastUtils.showToast(ContextUtils.getAppContext(), R.string.error_name_exist);
                        return;
                    case 1007:
                        ToastUtils.showToast(ContextUtils.getAppContext(), R.string.no_permission);
                        break;
                    case 1002:
                        ToastUtils.showToast(ContextUtils.getAppContext(), R.string.error_not_exist);
                        break;
                    case 5:
                        ToastUtils.showToast(ContextUtils.getAppContext(), R.string.not_admin_or_owner);
                        break;
                    default:
                        ErrorHandler.showError(getContext(), result);
                        break;
                }
            }
        }, roomId, owner.getId()));
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.transfer_owner);
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_contact_select);
        setThemeStyle(R.color.bg_common_gray4);
        // The right button is labelled and styled here, and refreshOwnerState then hides it, since
        // no owner is chosen yet.
        setRightButtonText(R.string.send);
        styleRightButton();
        refreshOwnerState();
        // The inflater must exist before the adapter's getView runs, so it is set before initData
        // attaches the adapter.
        this.inflater = LayoutInflater.from(this);
        readIntentExtras();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactListLoader.getInstance().removeListener(this);
    }

    @Override
    public void onContactsChanged(List<ContactWrapper> contacts) {
        // Null input is ignored. Otherwise members is refilled in place, and the adapter is given
        // the new full list, which drops any search filter in effect.
        if (contacts != null) {
            this.members.clear();
            this.members.addAll(contacts);
            if (this.adapter != null) {
                this.adapter.setMembers(contacts);
            }
        }
    }

    @Override
    protected void onRightButtonClick() {
        if (this.owner != null) {
            // Without a network connection only a toast is shown and no dialog opens.
            if (!SystemUtils.isNetworkConnected(this)) {
                ToastUtils.showToast(ContextUtils.getAppContext(), R.string.network_utavailable_label);
                return;
            }
            BaseDialog dialog = new TextContentDialog(this);
            // The dialog title is formatted with the chosen member's display name; confirming
            // calls confirmTransfer.
            dialog.setTitle(getString(R.string.transfer_my, new Object[]{this.owner.getAppItem().getOwner().getText()}));
            dialog.setConfirmListener(view -> confirmTransfer());
            dialog.show();
        }
    }
}
