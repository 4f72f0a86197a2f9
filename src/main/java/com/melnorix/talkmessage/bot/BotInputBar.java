/*
 * Extends the mention input controller with a slash-command mode for bot chats. Its text watcher
 * checks each change: text starting with '/' in a bot chat shows the BotPanel with the selected
 * bot's commands and stops there. Other text falls through to '@' mention resolution, input events
 * for the listener and the mention panel. selectedBot must be set before a slash is typed, because
 * the panel reads its command list from it.
 */
package com.melnorix.talkmessage.bot;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import app.order.model.ItemList;

import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.bottombar.InputBarBase;
import com.melnorix.talkmessage.chat.bottombar.MentionInputController;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;

public class BotInputBar extends MentionInputController {
     /**
      * The bot whose command list the panel filters.
      */
     protected ItemList selectedBot;
     protected BotPanel botPanel;
     /**
      * True while the text is a slash command; it keeps the mention panel from opening while the
      * bot panel is in use.
      */
     protected boolean commandMode;

    public BotInputBar(Context context, ChatInputBottomWidget inputWidget) {
        super(context, inputWidget);
        this.inputWidget = inputWidget;
        if (this.botPanel == null) {
            // The context must be an Activity, because the panel attaches itself to that
            // activity's bottom layout.
            botPanel = new BotPanel((Activity)context, inputWidget);
        }
    }

    public void setSelectedBot(ItemList selectedBot) {
        this.selectedBot = selectedBot;
    }

    @Override
    public void dismissBotViews() {
        super.dismissBotViews();
        if (this.botPanel != null) {
            this.botPanel.hidePanel();
         }
    }

    @Override
    public void addTextWatcher() {
        inputWidget.getEdtMessageContent().setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rememberText(s.toString());  //保持草稿
                // Each edit starts with mentions inactive.
                setMentionActive(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (botPanel != null) {
                    // setChatInfo runs before filterBots, which reads the command list from it;
                    // the showPanel call here has no effect until filterBots has filled the
                    // suggestions.
                    if (!s.toString().isEmpty() && isBotChat() && s.charAt(0) == '/') {
                        botPanel.showPanel();
                        botPanel.setChatInfo(selectedBot);
                        commandMode = true;

                        if (BotInputBar.this.inputListener != null) {
                            BotInputBar.this.inputListener.onInputEvent(InputBarBase.InputEventType.normalInput, "", "");
                        }
                        //show suggestions
                        botPanel.filterBots(s);
                        // Returning here skips mention handling and the activity refresh at the
                        // end for command text.
                        return; 
                    } else {
                        botPanel.hidePanel();
                        commandMode = false;
                    }
                }
                if (!s.toString().isEmpty()) {
                    // Only mention text that begins with '@' is handled; mention text with any
                    // other first character sends no input event.
                    if (isMentionInput(s.toString())) {
                        if (s.charAt(0) == '@') {
                            lastInput = s.toString();
                            resolvedMention = resolveMention(lastInput);
                            String prompt = extractMention(lastInput);
                            if (BotInputBar.this.inputListener != null) {
                                if (resolvedMention != null) {
                                    inputListener.onInputEvent(InputBarBase.InputEventType.botInput, prompt, resolvedMention);
                                } else {
                                    inputListener.onInputEvent(InputBarBase.InputEventType.normalInput, prompt, null);
                                }
                            }
                            if (prompt != null) {
                                // Each new prompt clears every pending message on the handler and
                                // queues itself for 1000 ms, so only the last prompt typed within
                                // a second is delivered as what 1. The message is obtained before
                                // the clearing, which does not touch it because it is not queued
                                // yet.
                                Message message = handler.obtainMessage();
                                message.what = 1;
                                if (handler.hasMessages(1)){
                                    handler.removeCallbacksAndMessages(null);
                                }
                                message.obj = prompt.trim();
                                handler.sendMessageDelayed(message, 1000);
                            }
                        }
                    } else {
                        if (inputListener != null) {
                           // Whitespace-only text such as "  " is reported as empty; fully empty
                           // text sends no event at all.
                           if (s.toString().trim().length() == 0) {
                                inputListener.onInputEvent(InputBarBase.InputEventType.empty, "", "");
                            } else {
                                inputListener.onInputEvent(InputBarBase.InputEventType.normalInput, "", "");
                            }
                         }
                    }
                }

                // The mention panel opens only outside command mode, and only for text beginning
                // with '@'.
                if (!commandMode && mentionPanel != null) {
                    if (!s.toString().isEmpty() && s.charAt(0) == '@') {
                        //show suggestions
                       mentionPanel.show();
                       mentionPanel.filterMembers();
                    } else {
                       mentionPanel.hide();
                    }
                }

                ((PersonalChatActivity) activity).throttledRefresh();
            }
            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }
}
