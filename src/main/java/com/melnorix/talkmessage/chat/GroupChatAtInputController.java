/*
 * Listens for a broadcast that carries chosen members and writes them into the group chat input as
 * @mentions. registerReceiver registers the receiver once, guarded by the inherited expanded flag,
 * and unregisterReceiver removes it only when that flag is set. Each broadcast either inserts one
 * at-all mention or walks comma-separated names and ids. For each id it builds MentionUser entries
 * in the inherited attachment lists and inserts the @name text through inputWidget and bottomBar.
 */
package com.melnorix.talkmessage.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.broadcast.BroadcastHelper;
import app.facade.ChatManager;
import app.log.AsyncLog;
import app.text.convert.TextConverter;
import app.user.model.User;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.chat.mention.MentionUser;

public class GroupChatAtInputController extends ChatInputBase {


    public GroupChatAtInputController(Activity baseChatActivity) {
        super(baseChatActivity);
    }

    /**
     * The expanded flag makes repeated calls harmless: only the first call registers
     * addTextReceiver.
     */
    public void registerReceiver() {
        if (expanded) {
            return;
        }
        expanded = true;

        IntentFilter addTextFilter = new IntentFilter("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
        addTextFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(addTextReceiver, addTextFilter);
    }

    /**
     * Skips the call when registerReceiver never ran, so the helper is never asked to drop a
     * receiver it does not hold.
     */
    public void unregisterReceiver() {
        if (expanded) {
            BroadcastHelper.getInstance().unregisterReceiver(addTextReceiver);
        }
    }

    private final BroadcastReceiver addTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is closing are dropped before anything
            // touches the input.
            if (activity.isFinishing()) {
                return;
            }
            try {
                String addText = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY");
                String addUserIds = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY");
                // The reply uuid extra overwrites draftText on every broadcast and becomes null
                // when the extra is absent.
                draftText = intent.getStringExtra("GROUP_CHAT_REPLY_UUID");

                boolean needAddAt = intent.getBooleanExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", true);
                boolean needAt = intent.getBooleanExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", false);
                boolean needReply = intent.getBooleanExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", false);
                boolean isAtAll = intent.getBooleanExtra("GROUP_CHAT_IS_AT_ALL", false);
                int position = intent.getIntExtra("AT_SECTION_INDEX", 0);

                // The name and id lists are matched by position: "ANN,BOB" with "12,34" gives @ANN
                // for id 12 and @BOB for id 34. Ids go through Integer.parseInt before being
                // widened to long. A shorter id list, a null extra or a non-numeric id throws, and
                // the catch below logs it.
                if (!isAtAll) {
                    String[] split = addText.split(",");
                    String[] split1 = addUserIds.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String userName = split[i];
                        userName = TextConverter.toUpper(userName);
                        long userId_i = Integer.parseInt(split1[i]);
                        if (userName != null && inputWidget != null) {
                            String userName_i = "@" + userName;
                            String userNickName_i = userName;

                            User userInfo = (User) ChatManager.getInstance().getSessionInfo(userId_i);
                            // A non-empty label from the session info replaces the plain name as
                            // the nickname stored in the mention.
                            if (!StringUtils.isEmpty(userInfo.getLabel())) {
                                userNickName_i = userInfo.getLabel();
                            }
                            // An id of -1 adds no MentionUser, but the @name can still be inserted
                            // into the text below.
                            if (userId_i != -1L) {
                                // For a reply, only the first listed user goes into attachments
                                // and the rest go into extraAttachments.
                                if (needReply) {
                                    if (i == 0) {
                                        attachments.add(new MentionUser(userId_i, userName_i, userNickName_i));
                                    } else {
                                        extraAttachments.add(new MentionUser(userId_i, userName_i, userNickName_i));
                                    }

                                } else {
                                    attachments.add(new MentionUser(userId_i, userName_i, userNickName_i));
                                }
                            }
                            if (needAddAt) {
                                // Bar visibility is read before the insert and restored after it,
                                // so inserting a name leaves the bar as it was.
                                boolean expand1 = bottomBar.isVisible();
                                inputWidget.insertMemberName(userName_i, needAt, bottomBar.getSelectionStart(),
                                        bottomBar.getSelectionEnd(), bottomBar.getCursorPosition());
                                bottomBar.setVisible(expand1);
                            }
                        }
                    }
                } else {
                    // For at-all, one mention is inserted at the cursor using the section index. A
                    // non-null range is recorded in the bar's items and the bar is shown.
                    IndexRange range = inputWidget.insertMention(bottomBar.getCursorPosition(), position);
                    if (range != null) {
                        bottomBar.getItems().add(range);
                        bottomBar.setVisible(true);
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing or inserting is logged and the rest of that broadcast
                // is skipped.
                AsyncLog.exception(e);
            }
        }
    };
}
