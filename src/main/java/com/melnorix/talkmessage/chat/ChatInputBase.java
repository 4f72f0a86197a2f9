/*
 * Holds the shared state of a chat input area: a draft string, two lists of MentionUser entries,
 * an expanded flag, and a bottom bar and input widget that callers inject through setters. Callers
 * fill the lists with addItems and read them back, and clearAll resets both lists and the draft
 * together.
 */
package com.melnorix.talkmessage.chat;

import android.app.Activity;

import com.melnorix.talkmessage.chat.bottombar.InputBarBase;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;
import com.melnorix.talkmessage.chat.mention.MentionUser;

import java.util.ArrayList;
import java.util.List;

public class ChatInputBase {
    protected Activity activity;
    protected String draftText;
    /**
     * Both lists are created once in the constructor and never replaced, so each getter returns
     * this same live list and any change made through it shows here.
     */
    protected final List<MentionUser> attachments;
    protected final List<MentionUser> extraAttachments;
    protected boolean expanded;
    protected InputBarBase bottomBar;
    protected ChatInputBottomWidget inputWidget;

    public ChatInputBase(Activity activity) {
        this.attachments = new ArrayList();
        this.extraAttachments = new ArrayList();
        this.activity =activity;
    }

    public void clearAll() {
        this.attachments.clear();
        this.extraAttachments.clear();
        this.draftText = "";
    }

    public List<MentionUser> getExtraAttachments() {
        return this.extraAttachments;
    }

    /**
     * Stays null until setDraftText or clearAll has run.
     */
    public String getDraftText() {
        return this.draftText;
    }


    public List<MentionUser> getAttachments() {
        return this.attachments;
    }

    /**
     * A null argument is skipped. Items are appended, so repeated calls keep duplicates.
     */
    public void addItems(List<MentionUser> mentionUsers, List<MentionUser> mentionUsers2) {
        if (mentionUsers != null) {
            this.attachments.addAll(mentionUsers);
        }
        if (mentionUsers2 != null) {
            this.extraAttachments.addAll(mentionUsers2);
        }
    }
    public void setBottomBar(InputBarBase bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void setInputWidget(ChatInputBottomWidget inputBottomWidget) {
        this.inputWidget = inputBottomWidget;
    }

    public void setDraftText(String text) {
        this.draftText = text;
    }
}
