/*
 * Builds a TextContentDialog with a text input, either for inviting someone else or for joining
 * oneself. The constructor picks a JoinType. setupDialog then hides the title, puts the type's
 * title text in the message area, uses the type's message text as the input hint and adds the
 * input view. On confirm, the input, passed through CommonFunc.trimWhitespace, goes to the
 * listener if one is set, and the dialog closes. chatId is only stored for the caller.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.widget.edittext.NoChineseTextCountView;
import com.melnorix.talkmessage.widget.edittext.TextCountView;

public class InviteDialog {

    public interface OnInputSubmitListener {
        void onSubmit(String text);
    }

    private enum JoinType {
        /**
         * The strings are read from the application context once, when the enum class is first
         * used, so both texts are fixed at that point.
         */
        INITIATIVE_JOIN(ContextUtils.getAppContext().getString(R.string.self_join_title),ContextUtils.getAppContext().getString(R.string.inter_chat_join_base_tips)),
        INVITE_OTHER_JOIN(ContextUtils.getAppContext().getString(R.string.invite_other_join_title),ContextUtils.getAppContext().getString(R.string.invite_other_join_tips));

        private final String titleText;
        private final String messageText;

        JoinType(String titleText,String messageText)
        {
            this.titleText=titleText;this.messageText=messageText;
        }
        public String getTitle()
        {
            return titleText;
        }
        public String getMessage()
        {
            return messageText;
        }
    }

    private Context context;
    private long chatId;
    private TextContentDialog dialog;
    private OnInputSubmitListener listener;
    /**
     * The constructor always replaces this initial value: true gives INVITE_OTHER_JOIN, and false
     * gives INITIATIVE_JOIN.
     */
    private JoinType joinType=JoinType.INVITE_OTHER_JOIN;

    public InviteDialog(Context context,boolean isInvite) {
        this.context = context;
        dialog = new TextContentDialog(context);
        joinType=isInvite?JoinType.INVITE_OTHER_JOIN:JoinType.INITIATIVE_JOIN;
        setupDialog();
    }

    private View createInputView() {
        // Input is limited to 32 units as counted by NoChineseTextCountView, with its setNoChinese
        // mode enabled.
        TextCountView textCountView = new NoChineseTextCountView(context, R.layout.layout_input, 32);
        textCountView.setInputHint(joinType.getMessage());
        return textCountView.getView();
    }

    private void setupDialog() {
        if (this.dialog == null) {
            return;
        }
        dialog.setCancelable(false);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setMaxLines(4);
        dialog.setMessageText(joinType.getTitle());
        dialog.getCancelButton().setText(R.string.dialog_cancel);
        dialog.getConfirmButton().setTextColor(Color.parseColor("#666666"));
        dialog.wrapMessage=true;

        final View view = createInputView();
        dialog.addCustomView(view);

        dialog.setConfirmListener(clickedView -> {
            if (listener != null) {
                // The edit text is looked up at click time inside the custom view. If it is
                // missing or not an EditText, nothing is submitted, but the dialog still closes.
                View editView = view.findViewById(R.id.input_editText);
                if (editView != null && editView instanceof EditText) {
                    EditText editText = (EditText) editView;
                    String content = editText.getText().toString();
                    listener.onSubmit(CommonFunc.trimWhitespace(content));
                }
            }
            dialog.dismiss();
        });
    }

    public void setListener(OnInputSubmitListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Guards against calling show on a dialog that is already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }
}
