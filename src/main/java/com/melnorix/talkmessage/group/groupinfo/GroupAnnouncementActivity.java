/*
 * Displays a group announcement and lets the user write, change or clear it, returning the final
 * text to the caller as an activity result. onCreate first takes the announcement from TimedCache
 * and binds views, then sets up the screen from the intent, then attaches the text watcher. Two
 * modes drive the right-hand button: in EDIT it is labelled edit and switches the screen into
 * DOWN, where the editor is focused and the button becomes submit. Text length is measured by
 * weight: chars whose high byte is zero count 1, all others 2, with a cap of 200. The watcher
 * trims input past that cap, and the counter shows half the remaining weight.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ConversationChecks;
import app.group.detail.GroupInfo;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.primitives.Chars;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;
import com.melnorix.talkmessage.widget.edittext.EditTextWithCountCheck;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.Date;
import java.util.regex.Pattern;

public class GroupAnnouncementActivity extends ShanLiaoActivityWithCreate {

    /**
     * EDIT shows the text read-only with an edit button; in DOWN the editor is writable and the
     * right button reads submit.
     */
    enum EditMode {
        EDIT,
        DOWN
    }

    private TextView nameText;
    private TextView timeText;
    private TextView countText;
    private EditTextWithCountCheck contentEdit;
    private CustomRoundImage avatarImage;
    private RelativeLayout announcementLayout;
    private TextView editButton;

    /**
     * isAdmin comes from ConversationChecks.isProtected(roomId) and decides whether editing is
     * offered and whether leaving asks for confirmation.
     */
    private long roomId;
    private boolean isAdmin;

    /**
     * In computeTrimCount, a weight-2 char that matches this pattern together with the char before
     * it is trimmed as one unit of weight 4.
     */
    private static final Pattern WIDE_CHAR_PATTERN =  Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");

    private EditMode mode = EditMode.EDIT;


    private GroupInfo.Announcement announcement;

    @Override
    protected String getTitleString() {
        return getString(R.string.announcement);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        initView();
        initData();
        addTextWatcher();
    }

    private void initView() {
        // The announcement is set only when the cached value is a GroupInfo.Announcement;
        // otherwise it stays null and the screen starts as a new announcement.
        Object obj = TimedCache.getInstance().take("GROUP_ANNOUNCEMENT");

        if (obj != null && obj instanceof GroupInfo.Announcement)
            announcement = (GroupInfo.Announcement) obj;
        announcementLayout = findViewById(R.id.announcement_layout);
        contentEdit = findViewById(R.id.edit_content);
        avatarImage = findViewById(R.id.image_avatar);
        nameText = findViewById(R.id.text_name);
        timeText = findViewById(R.id.text_time);
        editButton = findViewById(R.id.edit_text);
        countText = findViewById(R.id.count_text);

    }

    @Override
    protected void onRightButtonClick() {
        // The first press only unlocks editing; the text is returned on a later press in DOWN
        // mode.
        if (mode == EditMode.EDIT) {
            mode = EditMode.DOWN;
            updateActionButton(false);
            focusEditor();
        } else {
            String text = contentEdit.getTextString();
            // Empty text with no existing announcement is refused with a toast. Empty text over an
            // existing one asks before returning the empty string, which clears it.
            if (StringUtils.isEmpty(text)) {
                if (announcement == null) {
                    ToastUtils.showToast(GroupAnnouncementActivity.this, R.string.cannot_empty);
                    return;
                }

                MarginTextDialog dialog = new MarginTextDialog(GroupAnnouncementActivity.this);
                dialog.setTitleId(R.string.delete_announcement);
                dialog.getCancelButton().setText(getResources().getString(R.string.think_again));

                dialog.setConfirmListener(v -> returnResult(text));

                dialog.show();
            } else {
                MarginTextDialog dialog = new MarginTextDialog(GroupAnnouncementActivity.this);
                dialog.setTitleId(R.string.confirm_modifications);
                dialog.getCancelButton().setText(getResources().getString(R.string.modify_later));

                dialog.setConfirmListener(v -> returnResult(text));

                dialog.show();
            }
        }
    }



    @Override
    public void onBackPressed() {

        // Non-admins leave at once. Admins are asked to confirm unless there is nothing to lose:
        // both the editor and the announcement are empty, or the text equals the stored text.
        if (isAdmin){
            String text = contentEdit.getTextString();
            if (StringUtils.isEmpty(text)) {
                if (announcement == null)
                    super.onBackPressed();
                else
                    showDiscardDialog();
            } else {
                if (announcement == null)
                    showDiscardDialog();
                else {
                    if (text.equals(getOriginalText()))
                        super.onBackPressed();
                    else
                        showDiscardDialog();
                }
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 结果返回
     */
    private void returnResult(String text){
        // The caller reads the new text from INTENT_KEY_STRING along with RESULT_OK; an empty
        // string is returned when the announcement is cleared.
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_STRING", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both flags must be cleared to block touch focus as well as keyboard focus; focusEditor sets
     * both again.
     */
    private void disableEditing(){
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
    }

    /**
     * 放弃当前编辑内容提示对话框
     */
    private void showDiscardDialog(){
        MarginTextDialog dialog = new MarginTextDialog(GroupAnnouncementActivity.this);
        dialog.setTitleId(R.string.abort_message);
        dialog.getConfirmButton().setText(getResources().getString(R.string.abort));
        dialog.getCancelButton().setText(getResources().getString(R.string.save_holiday));

        // Confirming calls the superclass's onBackPressed directly, skipping this class's checks
        // so the dialog does not open again.
        dialog.setConfirmListener(v -> GroupAnnouncementActivity.super.onBackPressed());

        dialog.show();
    }

    private void updateCountText(int remain){
        countText.setVisibility(View.VISIBLE);
        // Shows half the remaining weight, in whole units; for example, 200 left shows 100 and 5
        // left shows 2.
        countText.setText(String.valueOf(remain/2));
    }

    /**
     * 添加文本变更的回调
     */
    private void addTextWatcher(){
        contentEdit.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int weight = countWeight(text);

                /**
                 * 文本长度大于200,进行裁剪
                 */
                if (weight > 200){
                    weight = weight - 200;
                    //需要裁剪的字符个数
                    int toDeleteCount = computeTrimCount(text.substring(0, start + count), weight);
                    //删除字符
                    contentEdit.getEditableText().delete(start + count - toDeleteCount, start + count);
                    //重新计算权值
                    weight = countWeight(text);
                }

                // Updating the counter is skipped whenever the remaining weight is negative.
                int limit = 200 - weight;

                if (limit >= 0)
                    updateCountText(limit);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // For a new announcement the button depends only on whether the text is empty;
                // otherwise it depends on whether the trimmed text differs from the stored text.
                if (announcement == null){
                    if (s.length() > 0)
                        updateActionButton(true);
                    else
                        updateActionButton(false);
                    return;
                }

                String newText = s.toString().trim();
                String originalText = getOriginalText();

                if (newText.equals(originalText))
                    updateActionButton(false);
                else
                    updateActionButton(true);
            }
        });
    }

    /**
     * In DOWN mode the submit button is always enabled, whatever enable says; the flag only
     * affects the edit button.
     */
    private void updateActionButton(boolean enable){
        if (mode == EditMode.EDIT)
            setRightButtonTextEnabled(R.string.edit, enable);
        else
            setRightButtonTextEnabled(R.string.submit, true);
    }

    private void initData() {
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0L);
        isAdmin = ConversationChecks.isProtected(roomId);

        // An existing announcement opens read-only in EDIT mode. Admins get the right-hand edit
        // button and the in-layout editButton is hidden; others see editButton instead. With no
        // announcement, the header is hidden and the editor opens in DOWN mode with the keyboard
        // up.
        if (announcement != null) {
            avatarImage.setUrlAndName(UrlUtils.resolveUrl(announcement.getSender().getAlias().or("")), announcement.getSender().getName());
            nameText.setText(announcement.getSender().getName());
            timeText.setText(TimeUtils.formatDate(new Date(announcement.getTimestamp()), "yyyy-MM-dd HH:mm"));
            contentEdit.setText(getOriginalText());
            // The counter starts from the stored text's weight, so it shows half of what is left
            // under the 200 cap.
            updateCountText(200 - countWeight(getOriginalText()));
            mode = EditMode.EDIT;
            if (isAdmin) {
                updateActionButton(true);
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                setRightButtonVisible(false);
            }
            disableEditing();
        } else {
            announcementLayout.setVisibility(View.GONE);
            mode = EditMode.DOWN;
            updateActionButton(true);
            focusEditor();
        }
    }

    /**
     * 获取未格式化文本
     */
    private String getOriginalText(){
        if (announcement != null)
            return announcement.getText();
        else
            return "";
    }


    private void focusEditor() {

        contentEdit.setFocusableInTouchMode(true);
        contentEdit.setFocusable(true);
        contentEdit.requestFocus();

        /**
         * 唤起并打开键盘
         */
        KeyboardUtils.showKeyboard(GroupAnnouncementActivity.this, contentEdit);

        // Places the cursor after any existing text so typing appends to it.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    /**
     * Sums charWeight over UTF-16 chars; for example, "ab" weighs 2, and a char at or above 0x100
     * adds 2.
     */
    private int countWeight(String text){
        char[] charArray = text.toCharArray();
        int weight = 0;
        for (char c : charArray){
            weight += charWeight(c);
        }
        return weight;
    }

    private int charWeight(char c){
        // Guava's Chars.toByteArray gives the char's two bytes high byte first, so a zero first
        // byte means a value below 0x100, which has weight 1.
        byte[] buffer = Chars.toByteArray(c);

        if (buffer[0] == 0)
            return 1;
        else
            return 2;
    }

    /**
     * 计算裁剪字符串个数
     */
    private int computeTrimCount(String text, int exceedWeight){
        // Walks backward from the end of text, adding char weights until the excess is covered,
        // and returns how many chars it passed. Example: excess 2 on "abc" takes c (1 left), then
        // b (0 left), and returns 2. If the whole string is used up first, it returns its full
        // length.
        char[] trimNeededArray = text.toCharArray();
        int trimStartIdx = trimNeededArray.length - 1;
        int count = 0;
        while (trimStartIdx >= 0){
            count++;
            int charWeight = charWeight(trimNeededArray[trimStartIdx]);
            if (charWeight == 2 && (trimStartIdx-1) >= 0 && WIDE_CHAR_PATTERN.matcher(new String(trimNeededArray, trimStartIdx-1, 2)).find()){
                charWeight += 2;
                count++;
                trimStartIdx--;
            }
            exceedWeight -= charWeight;
            if (exceedWeight <= 0){
                return count;
            }

            trimStartIdx--;
        }

        return count;
    }
}
