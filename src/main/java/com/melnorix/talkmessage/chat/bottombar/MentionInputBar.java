/*
 * Follows edits to the group-chat message box through one TextWatcher and a selection listener.
 * Each edit throttles a call to the activity's sendTextThrottled, shows or hides the command panel
 * for a leading '/', reports an input event to the optional listener, and shifts or drops the
 * protected item ranges. The watcher also tracks where the '@' being typed starts and ends, so the
 * lazily built suggestion panel can search with those bounds. A Handler delivers a delayed
 * botInputFinish event one second after the latest '@' edit. Bot members load in the background
 * and are matched by display name or username.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.bot.BotCommandPanel;
import com.melnorix.talkmessage.bot.BotListManager;
import com.melnorix.talkmessage.bot.RecentImagePanel;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.IndexRange;
import com.melnorix.talkmessage.chat.bottombar.input.ImageLinkHandler;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.order.model.ItemList;
import app.cloud.model.ItemListEntity;
import app.im.conversation.ConversationPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Input-bar controller for group chat: it follows '@' mentions, '/' bot commands and protected
 * text items while the user edits the message box.
 */
public class MentionInputBar extends InputBarBase {

    /**
     * Null means no events are reported; clearInputListener also drops any pending delayed
     * message.
     */
    InputEventListener inputListener;

    private long groupId;

    /**
     * Millisecond stamp of the last edit that sent throttled text, or 0 right after an edit that
     * was skipped.
     */
    long lastTextChangeTime;

    /**
     * Set on every onTextChanged call and read by MentionSearchTask when it runs, so the search
     * sees the latest text rather than the text when it was scheduled.
     */
    CharSequence currentText;

    protected ChatAdapter chatHost;

    /**
     * Stays null until the background fetch in loadBotMembers completes; extractMentionName treats
     * null as no match.
     */
    private List<ItemList> botMembers;

    /**
     * Set to true whenever the text starts with '/'.
     */
    protected boolean commandMode;

    public MentionInputBar(GroupChatActivity groupChatActivity,
                           ChatInputBottomWidget groupSetLabelTextView, long groupId) {
        // Builds the command panel only if none exists yet.
        if (commandHandler == null) {
            commandHandler = new BotCommandPanel(groupChatActivity,
                    groupSetLabelTextView);
        }
        inputHelper = new ImageLinkHandler(groupChatActivity);
        this.groupId = groupId;
        this.activity = groupChatActivity;
        this.inputWidget = groupSetLabelTextView;

        // Must run after inputWidget is assigned, because the listeners are registered on its edit
        // text.
        bindListeners();
    }

    /**
     * Returns true when the insert point lies inside range, which tells the caller to drop it;
     * otherwise moves the range right by count if the insert comes before its last character.
     * Example: range start 10, length 4, and 3 characters inserted at 2, so the start becomes 13.
     */
    final boolean shiftRangeForInsert(IndexRange range, int start, int count) {
        if (range.contains(start))
            return true;
        else if (start < range.getStart() + range.getLength() - 1)
            range.setStart(range.getStart() + count);
        return false;
    }

    /**
     * Returns true when the deletion starts inside range or the deleted span (start, length
     * before) overlaps it; otherwise a deletion before the range moves it left. Example: range
     * start 10, and 2 characters deleted at 3, so the start becomes 8.
     */
    final boolean shiftRangeForDelete(IndexRange range, int start, int before) {
        if (range.contains(start))
            return true;
        else if (range.overlaps(new IndexRange(start, before)))
            return true;
        else if (start < range.getStart())
            range.setStart(range.getStart() - before);
        return false;
    }

    /**
     * Hides the group panel first so only one list shows, and clears botMenu before appending so
     * entries from an earlier query do not remain.
     */
    public void showMentionList(List<ItemListEntity.KeyValue> mentionList, int start) {
        hideGroupPanel();
        RelativeLayout parent = (RelativeLayout) activity
                .findViewById(R.id.reply_reminde_panel_anchor_layout);
        // Called before botMenu is attached or filled.
        ensureBotHelper();
        botMenu.attachTo(parent);
        botMenu.clear();
        botMenu.appendItems(mentionList, start);
    }

    /**
     * The panel is created and attached with groupId only on the first call; later calls reuse it,
     * so their groupId argument is not used.
     */
    public void showBotList(List<ConversationPage.PageEntry> bots, long groupId, int start) {
        if (botSession == null) {
            FrameLayout parent = (FrameLayout) activity
                    .findViewById(R.id.fl_edittext_emoji);
            botSession = new RecentImagePanel(activity);
            botSession.attachTo(parent, 1, groupId);
        }
        botSession.show();
        botSession.addItems(bots, start);
    }

    /**
     * Mirrors showMentionList: it hides the mention panel, then reattaches botWatcher to the emoji
     * frame and replaces its items.
     */
    public void showGroupList(List<ConversationPage.PageEntry> groups, int start) {
        hideMentionPanel();
        FrameLayout parent = (FrameLayout) activity
                .findViewById(R.id.fl_edittext_emoji);
        ensureBotWatcher();
        botWatcher.attachTo(parent);
        botWatcher.clear();
        botWatcher.addItems(groups, start);
    }

    public void clearInputListener() {
        inputListener = null;
        // Removing all messages also cancels a pending botInputFinish delivery.
        messageHandler.removeCallbacksAndMessages(null);
    }

    protected String extractMentionName(String inputText) {
        if (StringUtils.isEmpty(inputText)) {
            return null;
        }
        // A space at index 0 counts as no space, but text that passes the '@' test below never has
        // one there.
        int lastSpaceIndex = inputText.indexOf(" ") > 0 ? inputText
                .indexOf(" ") : inputText.length();
        if (!inputText.startsWith(String.valueOf('@'))) {
            return null;
        }
        String resolvedMention = inputText.substring(1, lastSpaceIndex);
        // Only starts a load, so botMembers can still be null on the first calls.
        loadBotMembers();
        if (botMembers != null) {
            for (int i = 0; i < botMembers.size(); i++) {
                if (botMembers.get(i).isEnabled()) {
                    if (resolvedMention.equals(botMembers.get(i).getDisplayName()))
                        return botMembers.get(i).getDisplayName();
                    if (resolvedMention.equals(botMembers.get(i).getUsername()))
                        return botMembers.get(i).getUsername();
                }
            }
        }
        return null;
    }

    public void loadBotMembers() {
        // Each call made while the list is null starts its own background fetch.
        if (botMembers == null) {
            IoController.getInstance().runOnBackground(new Runnable() {

                @Override
                public void run() {
                    botMembers = BotListManager.getInstance().getBotsForGroup(
                            groupId);
                }
            });
        }
    }

    public void setInputListener(InputEventListener listener) {
        inputListener = listener;
    }

    public void bindListeners() {
        this.inputWidget.getEdtMessageContent().addTextChangedListener(
                new MentionTextWatcher(this));
        // Only the selection end is passed on, so a cursor or range end inside an inserted range
        // is moved.
        this.inputWidget
                .getEdtMessageContent()
                .setOnSelectionChangedListener(
                        new EditTextWithByteCountCheck.SelectionChangedListener() {

                            @Override
                            public void onSelectionChange(int selStart,
                                                          int selEnd) {
                                onSelectionMoved(selEnd);
                            }
                        });

    }

    public void setChatHost(ChatAdapter host) {
        this.chatHost = host;
    }

    public void dismissMentionPopup() {
        // Acts only after the watcher has built the suggestion panel.
        if (mentionPopup != null) {
            mentionPopup.reloadMembers();
        }
    }

    /**
     * Created in onTextChanged the first time the text contains '@' and does not end with a space.
     */
    protected AtSuggestionPanel mentionPopup;

    /** Where the '@' being typed sits in the input and how many characters follow it; -1 when none. */
    int atStart = -1;
    /**
     * Trace: typing '@' at index 3 gives atStart 3 and atEnd 0, and then typing 'b' at index 4
     * gives atEnd 4+1-3-1 = 1.
     */
    int atEnd = -1;
    /** The mention items were shifted for the current edit. */
    boolean rangesPruned;
    /** Some inserted mention is still whole in the input. */
    boolean rangesActive;

    @Override
    void onTextEdited(CharSequence text, int start, int added) {
        // Clearing the flag after the base update lets onTextChanged shift the ranges exactly once
        // for this edit.
        super.onTextEdited(text, start, added);
        rangesPruned = false;
    }

    /** A cursor placed inside an inserted mention goes to its end. */
    void onSelectionMoved(int position) {
        // Example: a range at start 3 with length 5 moves a cursor at 5 to 8; a cursor already at
        // 8 stays. Math.min keeps the target within the current text length.
        for (IndexRange range : items) {
            if (range.contains(position) && position != range.getStart() + range.getLength()) {
                inputWidget.getEdtMessageContent().setSelection(
                        Math.min(range.getStart() + range.getLength(), inputWidget.getEdtMessageContent().length()));
                return;
            }
        }
    }

    /**
     * TextWatcher implementation for parsing '@' actions.
     *
     */
    class MentionTextWatcher implements TextWatcher {

        /**
         * A single instance, so removeFromWorker can withdraw a search that is already queued.
         */
        Runnable searchTask;

        final MentionInputBar owner;

        MentionTextWatcher(MentionInputBar owner) {
            this.owner = owner;
            searchTask = new MentionSearchTask(this);
        }

        /**
         * Searches only while an '@' position is tracked and the text does not end with a space.
         * Both callers reach this only after mentionPopup exists.
         */
        public void scheduleSearch(CharSequence s) {
            if (owner.atStart > -1 && owner.atEnd > -1) {
                if (s.toString().endsWith(" "))
                    return;
                IoController.getInstance().removeFromWorker(searchTask);
                IoController.getInstance().runOnMainThread(searchTask);
            } else {
                owner.mentionPopup.hideLoading();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This is the all-members mention with its trailing space. Once the text no longer
            // holds it, the active flag and the mention spans are cleared.
            String atString = "@"
                    + owner.activity.getString(R.string.all_members_string)
                    + " ";
            if (owner.isMentionActive()
                    && !editable.toString().contains(atString)) {
                owner.setMentionActive(false);
                owner.getMentionSpans().clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int removed, int added) {
            // Keeps the text from before the edit and clears suppression before onTextChanged
            // runs.
            owner.rememberText(s.toString());
            owner.setSuppressed(false);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int removed,
                                  int added) {

            currentText = s;
            boolean combine = false;
            // A change arriving within 100 ms of the previous one does not send the throttled
            // text and resets the timer.
            if (System.currentTimeMillis() - lastTextChangeTime <= 100) {
                // Zeroing the stamp means the change right after a skipped one always sends.
                lastTextChangeTime = 0;
            } else {
                lastTextChangeTime = System.currentTimeMillis();
                ((GroupChatActivity) owner.activity).sendTextThrottled();
            }
            if (commandHandler != null) {
                // A leading '/' loads, shows and filters commands on each edit; any other text
                // hides the panel.
                if (s.length() > 0 && s.charAt(0) == '/') {
                    commandHandler.loadCommands();
                    commandHandler.show();
                    commandMode = true;
                    commandHandler.filter(s);
                } else {
                    commandHandler.hide();
                }
            }
            // Runs before the range pruning below because it resets rangesPruned.
            owner.onTextEdited(s, start, added);

            if (s.length() == 0 || s.charAt(0) != '@') {
                // Text that no longer starts with '@' cancels a pending botInputFinish.
                messageHandler.removeMessages(1);
            }
            if (isMentionInput(s.toString())) {
                if (s.charAt(0) == '@') {
                    lastInput = s.toString();
                    resolvedMention = extractMentionName(lastInput);
                    String botMessage = extractMention(lastInput);
                    if (inputListener != null) {
                        // botInput carries the resolved name when one matches a member; otherwise
                        // the text is reported as normalInput.
                        if (resolvedMention != null) {
                            inputListener.onInputEvent(
                                    InputEventType.botInput, botMessage,
                                    resolvedMention);
                        } else {
                            inputListener.onInputEvent(
                                    InputEventType.normalInput, botMessage, null);
                        }

                    }

                    if (botMessage != null) {
                        Message message = messageHandler.obtainMessage();
                        message.what = 1;
                        // Only the newest bot message stays queued, so a pause of 1000 ms after
                        // the last edit delivers one trimmed text. The message obtained above is
                        // not queued yet, so the removal does not affect it.
                        if (messageHandler.hasMessages(1)) {
                            messageHandler.removeCallbacksAndMessages(null);
                        }
                        String newMsg = botMessage.trim();
                        message.obj = newMsg;
                        messageHandler.sendMessageDelayed(message,
                                1000L);
                    }

                }
            } else if (inputListener != null) {
                // Non-mention text is reported as empty when only whitespace remains, else as
                // normalInput, both with empty strings.
                if (s.toString().trim().length() == 0) {
                    inputListener.onInputEvent(InputEventType.empty, "", "");
                } else {
                    inputListener.onInputEvent(InputEventType.normalInput, "",
                            "");
                }
            }
            // reset (prune) items when we have an add or remove of text
            if (!items.isEmpty() && !rangesPruned) {
                // Broken ranges are collected and removed after the loop so the list is not
                // changed while it is iterated.
                List<IndexRange> changed = new ArrayList<IndexRange>();
                for (IndexRange range : items) {
                    // Pure insert, pure delete, or a replace. A replace uses the non-short-circuit
                    // | so both shifts run: removing 1 and adding 3 at 2 moves a range at 10 to 9,
                    // then to 12.
                    if (removed == 0 && added != 0)
                        combine = shiftRangeForInsert(range, start, added);
                    else if (removed != 0 && added == 0)
                        combine = shiftRangeForDelete(range, start, removed);
                    else
                        combine = shiftRangeForDelete(range, start, removed)
                                | shiftRangeForInsert(range, start, added);
                    if (combine) {
                        changed.add(range);
                    }
                }
                items.removeAll(changed);
                if (items.isEmpty())
                    rangesActive = false;
                rangesPruned = true;
            }

            // Track where the '@' being typed starts and how far the text after it reaches.
            if (text.length() < s.toString().length()) {
                // Inserting before the tracked '@' discards it; inserting after it extends atEnd
                // to cover the new characters.
                if (owner.atStart > -1) {
                    if (start < owner.atStart) {
                        owner.atStart = -1;
                        owner.atEnd = -1;
                    } else {
                        owner.atEnd = start + added - owner.atStart - 1;
                    }
                }
                // Any insertion whose first character is '@' starts tracking anew from that
                // position.
                if (s.toString().charAt(start) == '@') {
                    owner.atStart = start;
                    owner.atEnd = added - 1;
                }
            } else if (text.length() > s.toString().length()) {
                // Example: "hi @bo" with atStart 3, deleting 'o' at 5, gives atEnd 5-3-1+0 = 1. If
                // no '@' is tracked before start and the character before start is '@', tracking
                // restarts there with atEnd 0. Deleting at index 0 or down to empty text resets
                // both.
                if (s.length() > 0 && start > 0) {
                    String str = s.toString();
                    char compareChar = str.charAt(start - 1);
                    if (owner.atStart > -1 && start > owner.atStart) {
                        owner.atEnd = start - owner.atStart - 1 + added;
                    } else if (compareChar == '@') {
                        owner.atStart = start - 1;
                        owner.atEnd = 0;
                    }

                } else {
                    owner.atStart = -1;
                    owner.atEnd = -1;
                }
            } else {
                // Edits that keep the length the same stop here and skip the panel work below.
                return;
            }

            if (s.toString().contains("@")
                    && !s.toString().endsWith(" ")) {
                // The first creation does not search directly; the search runs when the panel
                // reports its data is ready, using the text captured now.
                if (owner.mentionPopup == null) {
                    owner.mentionPopup = new AtSuggestionPanel((GroupChatActivity) activity);
                    owner.mentionPopup.setListener(new MentionPopupCallback(this, s));

                } else
                    scheduleSearch(s);
            }
            if (owner.mentionPopup != null) {
                // Empty text hides loading and withdraws any queued search.
                if (s.length() == 0) {
                    owner.mentionPopup.hideLoading();
                    IoController.getInstance().removeFromWorker(searchTask);
                } else {
                    if (owner.atStart > -1) {
                        try {
                            // If the old character at start was '@' and the new character before
                            // start is not, the '@' was removed, so loading stops. Exceptions from
                            // these index reads are logged and ignored.
                            if (text.contains(s) && start > 0) {
                                char pre = text.charAt(start);
                                char now = s.charAt(start - 1);
                                if (pre == '@' && now != '@') {
                                    owner.mentionPopup.hideLoading();
                                    IoController.getInstance().removeFromWorker(  searchTask);
                                }
                            }
                        } catch (Exception e) {
                            AsyncLog.info(e.getMessage());
                        }
                    }
                }
            }
        }

        class MentionPopupCallback implements AtSuggestionPanel.OnDataReadyListener {
            final MentionTextWatcher watcher;
            /**
             * The text at the moment the panel was created, passed to scheduleSearch once data is
             * ready.
             */
            final CharSequence sequence;

            MentionPopupCallback(MentionTextWatcher watcher, CharSequence sequence){
                this.watcher = watcher;
                this.sequence = sequence;
            }

            @Override
            public void onDataReady() {
                watcher.scheduleSearch(sequence);
            }
        }

        class MentionSearchTask implements Runnable {

            final MentionTextWatcher watcher;

            MentionSearchTask(MentionTextWatcher watcher) {
                this.watcher = watcher;
            }

            @Override
            public void run() {
                // Needs both the panel and the chat host; atStart and atEnd are read when the task
                // runs, so the latest bounds are used.
                if (owner.mentionPopup != null && owner.chatHost != null) {
                    if (currentText.length() == 0) {
                        watcher.owner.mentionPopup.hideLoading();
                        return;
                    }
                    owner.mentionPopup.setData(owner.chatHost, owner.atStart,
                            owner.atEnd);
                }
            }
        }

    }

    /**
     * The no-argument Handler uses the looper of the thread that builds this bar. resolvedMention is
     * read at delivery, so it holds the latest value.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every delivered message is treated as botInputFinish, whatever its what value; with
            // no listener it is dropped.
            if (inputListener != null) {
                String text = (String) msg.obj;
                inputListener.onInputEvent(InputEventType.botInputFinish, text,
                        resolvedMention);
            }
        }

    };

    /**
     * Null-checked in onTextChanged, so the command panel steps are skipped while it is absent.
     */
    BotCommandPanel commandHandler;

}
