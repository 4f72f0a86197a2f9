package com.melnorix.talkmessage.chat.bottombar;

import android.app.Activity;

import app.util.collect.StringUtils;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.bot.ChatSuggestionPanel;
import com.melnorix.talkmessage.bot.RecentImagePanel;
import com.melnorix.talkmessage.bot.SuggestionPanel;
import com.melnorix.talkmessage.chat.IndexRange;
import com.melnorix.talkmessage.chat.bottombar.input.ImageLinkHandler;
import com.melnorix.talkmessage.chat.emoji.ChatInputBottomWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部输入框的基类
 */
public abstract class InputBarBase {
    protected Activity activity;
    protected String text = "";

    protected ImageLinkHandler inputHelper;




    /**
     * 输入类型
     */
    protected int inputType;

    public List<IndexRange> getItems() {
        return items;
    }

    protected String extractMention(String text){
        String signal = String.valueOf('@');
        if(StringUtils.isEmpty(text)){
            return null;
        }
        if(text.startsWith(signal)&&text.indexOf(" ")>0){
            return text.substring(text.indexOf(" "),text.length());
        }
        return null;
    }


    public int getInputType(){
        return inputType;
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    /**
     * How many characters follow the '@' typed at selectionStart up to the cursor: the part of
     * the input a picked member name replaces (0 right after the '@' itself).
     */
    public int getSelectionEnd() {
        return Math.max(0, cursorPosition - selectionStart - 1);
    }

    public boolean isVisible() {
        return visible;
    }


    /**
     * 默认Bot输入框对象
     */
    protected ChatSuggestionPanel botMenu;
    protected RecentImagePanel botSession;
    protected SuggestionPanel botWatcher;
    protected final List<IndexRange> items = new ArrayList<IndexRange>();
    protected boolean visible = false;
    protected boolean botMode = false;
    protected String searchKeyword;
    protected String draft = "";
    /**
     * 输入框 现在位置
     */
    protected int cursorPosition = -1;
    protected int selectionStart = -1;
    protected ChatInputBottomWidget inputWidget;
    //重置
    public void reset(){
        dismissBotViews();
    }

    //隐藏
    public void dismissBotViews() {
        // Each panel may be null because ensureBotHelper and ensureBotWatcher create them only on
        // demand.
        if(null != botSession){
            botSession.clear();
        }
        if(null != botWatcher){
            botWatcher.clear();
        }
        if(null != botMenu){
            botMenu.clear();
        }
    }

    /** The text typed after a leading '@', and the bot name it resolves to. */
    protected String lastInput;
    protected String resolvedMention;
    /** The input holds the "@all members " mention; its spans are kept here. */
    private boolean mentionActive;
    private final List<Object> mentionSpans = new ArrayList<>();
    /** The current edit was made by code (an inserted mention), not typed. */
    protected boolean suppressed;

    boolean isMentionActive() {
        return mentionActive;
    }

    protected void setMentionActive(boolean mentionActive) {
        this.mentionActive = mentionActive;
    }

    List<Object> getMentionSpans() {
        return mentionSpans;
    }

    /** Keeps the input's text as it was before the edit now being made. */
    protected void rememberText(String before) {
        text = before;
    }

    void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /** Records where the edit happened; mentions are inserted at the cursor. */
    void onTextEdited(CharSequence text, int start, int added) {
        selectionStart = start;
        cursorPosition = start + added;
    }

    /** Text that holds an '@' may be a mention or a bot command. */
    protected boolean isMentionInput(String text) {
        return !StringUtils.isEmpty(text) && text.indexOf('@') >= 0;
    }

    /** Hides the panel of @-mention suggestions. */
    protected void hideMentionPanel() {
        if (botMenu != null) {
            botMenu.clear();
        }
    }

    /** Hides the bot's result panel. */
    protected void hideBotPanel() {
        if (botSession != null) {
            botSession.clear();
        }
    }

    /** Hides the panel of group suggestions. */
    protected void hideGroupPanel() {
        if (botWatcher != null) {
            botWatcher.clear();
        }
    }

    protected void ensureBotHelper() {
        if (this.botMenu == null) {
            this.botMenu = new ChatSuggestionPanel(this.activity);
        }
    }

    protected void ensureBotWatcher() {
        if (this.botWatcher == null) {
            this.botWatcher = new SuggestionPanel(this.activity);
        }
    }

    public boolean isBotMode() {
        return botMode;
    }

    /**
     * 是否为@某人
     */
    protected boolean isAtMention(String input) {
        // True under the same conditions where extractMention returns non-null.
        return !Strings.isNullOrEmpty(input) && input.charAt(0) == '@' && input.contains(" ");
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBotMode(boolean enabled) {
        this.botMode = enabled;
    }


    public void setVisible(boolean visible){
        this.visible = visible;
    }

    public void setInputType(int inputType){
        this.inputType = inputType;
    }

    public interface InputEventListener{
        void onInputEvent(InputBarBase.InputEventType type, String text, String mention);
    }

    /**
     * 输入框状态
     */
    public enum InputEventType{
        empty,botInput,botInputFinish,normalInput
    }
    /**
     * 输入的文本段被inputHelper处理后，从输入框中移除该段文本
     * @param s 输入框文本内容
     * @param start 文本段起始位置
     * @param length 文本段长度
     */
    protected void removeMentionText(CharSequence s,int start,int length){
        // Segments of 5 characters or fewer are never handed to inputHelper.
        if(length<=5){
            return;
        }

        if(inputWidget==null){
            return;
        }

        if(inputHelper==null){
            return;
        }
        String content = s.toString();

        // start + length must lie within s, or substring throws.
        String match = content.substring(start,(start+length));

        boolean b = this.inputHelper.handleInput(s.toString().substring(start,
                (start+length)));
        if(b){
            // Only the segment at start is removed; other copies of the same text stay. The
            // edit box is then given the whole new text.
            String result = content.substring(0, start) + content.substring(start + length);
            this.inputWidget.getEdtMessageContent().setText(result);
        }


    }

}
