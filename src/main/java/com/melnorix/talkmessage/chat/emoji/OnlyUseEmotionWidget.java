/*
 * A LinearLayout chat input made of a message field, an emoji toggle, a send button and an emoji
 * panel inflated from a stub. As a ChatInputHost it reports emotions as enabled and accepts no
 * ChatMessageItem. Construction inflates everything, but setContentView must be called next to
 * create the EmojiKeyboardHelper that the send click, resetKeyboardState, hideEmotionPanel and
 * unregisterKeyboardReceiver use. A layout listener attached to a host-supplied layout turns large
 * height changes into "KEYBOARD_SHOW_ACTION" broadcasts, which the helper's receiver consumes.
 * User actions reach the owner through EditWidgetListener.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.widget.edittext.EditTextWithByteCountCheck;
import com.melnorix.talkmessage.widget.spans.EmojiSpanWatcher;

public class OnlyUseEmotionWidget extends LinearLayout implements ChatInputHost {
    private final Context context;
    private final LayoutInflater inflater;
    private EditTextWithByteCountCheck messageInput;
    private LinearLayout contentLayout;
    private EmojiKeyboardHelper keyboardHelper;
    private View emojiPanel;
    private View emotionView;
    private ViewStub emotionStub;
    private View emojiTabs;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // A single Intent is reused for every broadcast; its extra is overwritten each time.
        final Intent intent = new Intent("KEYBOARD_SHOW_ACTION");
        //布局发生改变的瞬间调用
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // An oldBottom of zero or less means this is the first layout, with nothing to compare
            // against.
            if (oldBottom <= 0) {
                return;
            }
            int diff = Math.abs(bottom - oldBottom);
            // Only changes between 20% of the screen and the full screen count. On a 2340 screen
            // the cutoff is 468, so a bottom moving from 2208 to 1400 (diff 808, shrinking)
            // broadcasts true, meaning the keyboard is showing.
            if (diff > CommonFunc.getScreenHeight() * 0.2 && diff < CommonFunc.getScreenHeight()) {
                if (bottom > oldBottom) {
                    intent.putExtra("KEYBOARD_SHOW", false);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                } else if (bottom < oldBottom) {
                    intent.putExtra("KEYBOARD_SHOW", true);
                    BroadcastHelper.getInstance().sendBroadcast(intent);
                }
            }
        }
    };
    private EditWidgetListener editWidgetListener;
    private Button sendButton;
    private ImageView emojiToggle;

    public OnlyUseEmotionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Spans are built on a throwaway EditText whose paint copies messageInput's text size, so the
     * emoji spans are sized to match the real field.
     */
    private Editable buildEditable(String origin) {
        EditText editText = new EditText(context);
        editText.setText(origin, TextView.BufferType.SPANNABLE);
        TextPaint paint = editText.getPaint();
        paint.setTextSize(messageInput.getPaint().getTextSize());
        EmojiUtils.refreshEmojiSpans(editText, true);
        return editText.getEditableText();
    }

    private void ensureEmotionView() {
        if (emotionView == null) {
            // A ViewStub can inflate only once, so the null check on emotionView keeps this to one
            // call.
            View inflate = emotionStub.inflate();
            emotionView = inflate;
            emojiTabs = emotionView.findViewById(R.id.emoji_tabs);
            emojiPanel = emotionView.findViewById(R.id.emoji_panel);
            // The tabs and the panel start hidden; the helper shows them once setContentView
            // passes them to setPanels.
            emojiTabs.setVisibility(View.GONE);
            emojiPanel.setVisibility(View.GONE);
            ChatInputEmojiView emojiLayout = (ChatInputEmojiView) emotionView.findViewById(R.id.gif_layout);
            emojiLayout.setEmotionChatWidget(this);
            new EmojiSpanWatcher(messageInput);
        }
    }

    private void initViews() {
        inflater.inflate(R.layout.only_use_emotion_widget, this, true);
        LinearLayout smallGroup = (LinearLayout) findViewById(R.id.small_group);
        messageInput = (EditTextWithByteCountCheck) findViewById(R.id.message_input);
        messageInput.setTextColor(Color.WHITE);
        contentLayout = (LinearLayout) findViewById(R.id.message_content);
        emojiToggle = (ImageView) findViewById(R.id.emoji_toggle);
        emotionStub = (ViewStub) findViewById(R.id.stub_emotion);

        sendButton = (Button) findViewById(R.id.submit);
        smallGroup.setAlpha(0.75f);

        // Inflating during init means emojiPanel and emojiTabs are non-null before setContentView
        // hands them to the helper.
        ensureEmotionView();
        setupSendClick();
    }

    private void setupSendClick() {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the keyboard is up, it is hidden. Otherwise, if the panel is showing,
                // onPanelClosed is sent while the panel itself stays visible. In every case the
                // current text is then submitted. This needs setContentView to have created
                // keyboardHelper.
                if (keyboardHelper.isKeyboardShown()) {
                    keyboardHelper.hideKeyboard();
                } else if (emojiPanel.isShown() && editWidgetListener != null) {

                    //这里用这个逻辑 多添加一个listener 回调 panel关闭状态
                    editWidgetListener.onPanelClosed();
                }

                if (editWidgetListener != null) {
                    editWidgetListener.onTextSubmitted(messageInput.getText().toString());
                }
            }
        });
    }

    public void addLayoutListener(LinearLayout oneView) {
        if (oneView != null) {
            // Removing first keeps repeated calls from registering the same listener twice.
            removeLayoutListener(oneView);
            //给布局添加OnLayoutChangeListener
            oneView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public EditTextWithByteCountCheck getEdtMessageContent() {
        return messageInput;
    }

    @Override
    public boolean acceptsMessage(ChatMessageItem msg) {
        // Returns false for every message.
        return false;
    }

    @Override
    public boolean isEmotionEnabled() {
        return true;
    }

    public String getText() {
        // Returns null only when the message field is not set.
        if (messageInput != null) {
            return messageInput.getText().toString();
        }
        return null;
    }

    public void unregisterKeyboardReceiver() {
        keyboardHelper.stopKeyboardListening();
    }

    public void hideEmotionPanel() {
        // Checks getVisibility rather than isShown, so the panel is hidden even when an ancestor
        // is not visible. The keyboard is hidden as well.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(GONE);
            emojiTabs.setVisibility(GONE);
            emojiToggle.setBackgroundResource(R.drawable.btn_emoji);
            keyboardHelper.hideKeyboard();
        }
    }

    public void removeLayoutListener(LinearLayout oneView) {
        if (oneView != null) {
            oneView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    public void resetKeyboardState() {
        // Stopping before starting keeps the receiver registered once, even when the dialog is
        // shown repeatedly.
        keyboardHelper.stopKeyboardListening();
        keyboardHelper.startKeyboardListening();
        keyboardHelper.showKeyboard();
    }


    public void setContentView(View contentView) {
        // The context must be an Activity, or the cast fails.
        EmojiKeyboardHelper keyboardHelper = EmojiKeyboardHelper.attach((Activity) context);
        keyboardHelper.setContentView(contentView);

        keyboardHelper.bindEditText(messageInput);

        // The click handler goes on contentLayout; emojiToggle only has its background swapped
        // between the emoji and keyboard icons.
        keyboardHelper.bindToggle(contentLayout, emojiToggle);
        keyboardHelper.setPanels(emojiPanel, emojiTabs);
        keyboardHelper.setVisibilityListener(new EmojiKeyboardHelper.EmotionPanelListener() {
            @Override
            public void onKeyboardHidden() {
                // 键盘收起时必须先检查emojipanel是否已显示
                if (editWidgetListener != null && !emojiPanel.isShown()) {
                    editWidgetListener.onPanelClosed();
                }
            }

            @Override
            public void onEmotionRequested() {
                if (editWidgetListener != null) {
                    editWidgetListener.onEmotionOpened();
                }
            }
        });
        // Sets the soft input mode on the activity's window.
        keyboardHelper.setAdjustResize();
        // The field is assigned only after the helper is fully configured; the local variable
        // shadows it until then.
        this.keyboardHelper = keyboardHelper;
    }

    public void setEditWidgetListener(EditWidgetListener editWidgetListener) {
        this.editWidgetListener = editWidgetListener;
    }

    public interface EditWidgetListener {
        void onPanelClosed();

        void onTextSubmitted(String text);

        void onEmotionOpened();
    }

    public void setText(String text) {
        if (messageInput == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            messageInput.setText("");
        } else {
            messageInput.setText(buildEditable(text));
            // The cursor goes to the trimmed length: "hi  " has length 4, trims to 2, and puts the
            // cursor right after "hi".
            messageInput.setSelection(text.trim().length());
        }
    }
}
