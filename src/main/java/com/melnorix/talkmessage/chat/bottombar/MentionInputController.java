/*
 * Watches the chat input for a leading '@', matches the typed name against the bot friends list
 * and reports each change to an InputEventListener as empty, normal or bot input. A recognised
 * command is reported again as finished through the handler once typing pauses. While the text
 * starts with '@', a MentionPanel is shown and filtered. The constructor needs a ChatActivity, and
 * the mention panel, bot-chat check and text watcher cast the same activity to
 * PersonalChatActivity.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import app.cloud.model.ItemListEntity;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.order.model.ItemList;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.bot.RecentImagePanel;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.bottombar.input.ImageLinkHandler;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;

import app.im.conversation.ConversationPage;

import java.util.List;

public class MentionInputController
        extends InputBarBase
{
    // Reports the finished bot command one second after the last keystroke.
    protected Handler handler = new Handler()
    {
        // Reads resolvedMention when the message is delivered, so it reports the value from the
        // latest keystroke rather than from when the message was posted.
        @Override
        public void handleMessage(Message msg)
        {
            if (inputListener != null) {
                String content = (String)msg.obj;
                inputListener.onInputEvent(InputEventType.botInputFinish, content, resolvedMention);
            }
        }
    };
    /**
     * May be null; every report checks it first, and resetMentionState sets it back to null.
     */
    protected InputEventListener inputListener;
    protected MentionPanel mentionPanel;
    /**
     * Loaded on the first resolveMention call and reloaded only while it is null, so an empty list
     * stays cached.
     */
    private List<ItemList> cachedMembers;

    /**
     * With a null widget it stops after storing the fields, so no mention panel or text watcher is
     * set up.
     */
    public MentionInputController(Context context, ChatInputBottomWidget widget)
    {
        this.activity = ((Activity)context);
        this.inputHelper = new ImageLinkHandler((ChatActivity)this.activity);
        this.inputWidget = widget;
        if (widget == null) {
            return;
        }
        initMentionPanel();
        addTextWatcher();
    }

    /**
     * Also hides the mention panel, which the base method does not manage.
     */
    @Override
    public void dismissBotViews()
    {
        super.dismissBotViews();
        if (this.mentionPanel != null) {
            this.mentionPanel.hide();
        }
    }

    /**
     * Hides any open panel, then reattaches the shared bot menu to the input row and replaces its
     * items.
     */
    public void showBotPanelFromList(List<ItemListEntity.KeyValue> keyValues, int n)
    {
        hideBotPanel();
        RelativeLayout parentLayout = (RelativeLayout)this.activity.findViewById(R.id.rlUserInput);
        ensureBotHelper();
        this.botMenu.attachTo(parentLayout);
        this.botMenu.clear();
        this.botMenu.appendItems(keyValues, n);
    }

    /**
     * The panel is created and attached once, using the entityId of the first call; later calls
     * reuse it and ignore a different entityId.
     */
    public void showBotPanel(List<ConversationPage.PageEntry> entries, long entityId, int n)
    {
        if (this.botSession == null)
        {
            this.botSession = new RecentImagePanel(this.activity);
            RelativeLayout parentLayout = (RelativeLayout) this.activity.findViewById(R.id.rlUserInput);
            this.botSession.attachTo(parentLayout, 0, entityId);
        }
        this.botSession.show();
        this.botSession.addItems(entries, n);
    }

    /**
     * Same pattern as showBotPanelFromList but with the bot watcher: hide, attach to the input
     * row, clear, then add the entries.
     */
    public void showMentionPanel(List<ConversationPage.PageEntry> entries, int n)
    {
        hideMentionPanel();
        RelativeLayout parentLayout = (RelativeLayout)this.activity.findViewById(R.id.rlUserInput);
        ensureBotWatcher();
        this.botWatcher.attachTo(parentLayout);
        this.botWatcher.clear();
        this.botWatcher.addItems(entries, n);
    }

    /**
     * Also removes every pending handler message, so no botInputFinish arrives after the reset.
     */
    public void resetMentionState()
    {
        this.inputListener = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    protected String resolveMention(String inputText)
    {
        if (StringUtils.isEmpty(inputText)) {
            return null;
        }

        int end = inputText.length();
        if (inputText.indexOf(" ") > 0)
        {
            end = inputText.indexOf(" ");
        }
        if (!inputText.startsWith(String.valueOf('@'))) {
            return null;
        }
        String name = inputText.substring(1, end);
        if (this.cachedMembers == null) {
            this.cachedMembers = BotListManager.getInstance().getBotFriendsList();
        }
        if ((this.cachedMembers == null) || (this.cachedMembers.size() == 0)) {
            return null;
        }
        for (int n = 0; n < this.cachedMembers.size(); n++)
        {
            if (!this.cachedMembers.get(n).isEnabled()) {
                continue;
            }
            if (name.equals(this.cachedMembers.get(n).getDisplayName())) {
                return this.cachedMembers.get(n).getDisplayName();
            }
            if (name.equals(this.cachedMembers.get(n).getUsername())) {
                return this.cachedMembers.get(n).getUsername();
            }
        }
        return null;
    }

    /**
     * Creates the panel only once and needs a non-null input widget.
     */
    public void initMentionPanel() {
        if (this.mentionPanel == null) {
            this.mentionPanel = new MentionPanel((PersonalChatActivity) this.activity, this.inputWidget.getEdtMessageContent());
        }
    }

    protected boolean isBotChat() {
        return ((PersonalChatActivity) this.activity).getChatTarget().getType() == User.UserType.BOT;
    }

    public void setInputListener(InputEventListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Each change classifies the text and reports it, restarts the one-second finish timer for '@'
     * commands, and shows or hides the mention panel.
     */
    public void addTextWatcher() {
        this.inputWidget.getEdtMessageContent().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // Text that no longer starts with '@' cancels any pending finish message.
                if (text.length() == 0 || text.charAt(0) != '@') {
                    MentionInputController.this.handler.removeMessages(1);
                }
                if (!text.toString().isEmpty())
                {
                    if (!MentionInputController.this.isMentionInput(text.toString()))
                    {
                        if (MentionInputController.this.inputListener != null)
                        {
                            // Whitespace-only text is reported as empty rather than normal input.
                            if (text.toString().trim().length() == 0) {
                                MentionInputController.this.inputListener.onInputEvent(InputEventType.empty, "", "");
                            } else {
                                MentionInputController.this.inputListener.onInputEvent(InputEventType.normalInput, "", "");
                            }
                        }
                    }
                    else if (text.charAt(0) == '@')
                    {
                        // These base-class fields are written here, and the handler reads
                        // resolvedMention later.
                        lastInput = text.toString();
                        resolvedMention = MentionInputController.this.resolveMention(MentionInputController.this.lastInput);
                        final String command = MentionInputController.this.extractMention(MentionInputController.this.lastInput);
                        if (MentionInputController.this.inputListener != null) {
                            if (MentionInputController.this.resolvedMention != null) {
                                MentionInputController.this.inputListener.onInputEvent(InputEventType.botInput, command, MentionInputController.this.resolvedMention);
                            } else {
                                MentionInputController.this.inputListener.onInputEvent(InputEventType.normalInput, command, null);
                            }
                        }

                        // Debounce: any pending message is dropped and a new one is posted 1000 ms
                        // later, so each keystroke restarts the wait.
                        if (command != null)
                        {
                            Message message = MentionInputController.this.handler.obtainMessage();
                            message.what = 1;
                            if (MentionInputController.this.handler.hasMessages(1)) {
                                MentionInputController.this.handler.removeCallbacksAndMessages(null);
                            }
                            message.obj = command.trim();
                            MentionInputController.this.handler.sendMessageDelayed(message, 1000L);
                        }
                    }
                    // Runs for every non-empty change, whether or not it was a mention.
                    MentionInputController.this.onTextEdited(text, start, count);
                }
                else
                {
                    if (MentionInputController.this.inputListener != null) {
                        MentionInputController.this.inputListener.onInputEvent(InputEventType.empty, "", "");
                    }
                }
                // The panel is shown and filtered only while the text begins with '@'; any other
                // text hides it.
                if (mentionPanel != null)
                {
                    if ((!text.toString().isEmpty())&& text.charAt(0) == '@')
                    {
                        mentionPanel.show();
                        mentionPanel.filterMembers();
                    }
                    else
                    {
                        mentionPanel.hide();
                    }
                }
                ((PersonalChatActivity)activity).throttledRefresh();

            }

            // Saves the text as it was before the edit and clears the mention-active flag before
            // each change.
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
                MentionInputController.this.rememberText(text.toString());
                MentionInputController.this.setMentionActive(false);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
    }

}
