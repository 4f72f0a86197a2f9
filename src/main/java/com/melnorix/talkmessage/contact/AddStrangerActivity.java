/*
 * Screen for adding a person as a contact: it reads that person's phone number, name, id, country
 * code and avatar URL from the launching intent. It then fills an editable name field and a phone
 * line, and shows either the avatar or the first character of the name. Tapping the right button
 * checks the name and the online flag, then submits an AccountQuery through MessageQueryService.
 * The callback branches on the result's link code: it reports the outcome, opens the person's
 * details, or saves the entry to the device contacts and opens ContactInfoActivity.
 */
package com.melnorix.talkmessage.contact;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.state.SettingsStore;
import app.facade.MessageQueryService;
import app.util.collect.StringUtils;
import app.user.selector.AccountQuery;
import app.content.message.ContentHolder;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class AddStrangerActivity extends ShanLiaoActivityWithCreate{
    private EditText inputEdit;
    private TextView phoneText;
    private CustomRoundImage avatarImage;
    private TextView nameInitialText;

    private String phoneNumber;
    private long userId;
    private int countryCode;
    private String userName;
    private String headUrl;
    private String fromAddContactFlag;

    private int selectionStart = 0;
    private int selectionCount = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts request is handled here. An empty grantResults array (an interrupted
        // request) counts as a denial, so the toast shows and any loading indicator still visible
        // is closed.
        if (requestCode == PermissionUtil.REQUEST_CONTACTS && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils.showToast(this, 2131822339);
            LoadingUtils.dismiss();
        }
        // Base handling still runs for every request code, including the one handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected String getTitleString() {
        return getString(2131820802);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);
        setRightButtonText(2131821428);
        // readIntentExtras must run before bindViews, because the fill methods read the fields it
        // sets.
        readIntentExtras();
        bindViews();
    }

    @Override
    protected void onRightButtonClick() {
        String name = inputEdit.getText().toString();
        String phone = phoneText.getText().toString();

        // An empty name stops here before any request is sent; the phone text is not checked.
        if(StringUtils.isEmpty(name)){
            ToastUtils.showToast(this, 2131822417);
            return;
        }

        // Nothing is sent while the shared online flag is false; the user only gets a toast.
        if (ShanLiaoActivity.isMyselfOnline) {
            addContact(name, phone);
        }else{
            ToastUtils.showToastText(getContext(), getString(2131823148));
        }
    }


    private void addContact(final String name, final String phone){
        LoadingUtils.showLoading(this);
        AccountQuery query = new AccountQuery(name, phone);
        // The callback dismisses the loading indicator first, so every link code, including ones
        // with no case below, leaves it closed.
        MessageQueryService.getInstance().submitCloseRequest((result) -> {
            LoadingUtils.dismiss();
            switch (result.getLink()){
                case 0:{
                    ToastUtils.showToast(getContext(), 2131821267);
                    // Marks the user id from the intent as false in the shared showMap.
                    ShanLiaoActivity.showMap.put(userId, false);
                    // The cast assumes that a link-0 result is a ContentHolder.
                    ContentHolder.ContentData contentData = ((ContentHolder) result).getData();
                    // In the add-contact flow, ChatState.userNames is cleared and then holds only
                    // the new entry, and this screen returns RESULT_OK instead of opening the
                    // details screen.
                    if(!StringUtils.isEmpty(fromAddContactFlag) && fromAddContactFlag.equals("INTENT_KET_FROM_ADD_CONTACT")){
                        ChatState.userNames.clear();
                        ChatState.userNames.put(contentData.getEntityId(), contentData.getAuthor().getText());
                        finishWithResult();
                    }else{
                        Intent detailIntent = new Intent(this, PersonDetailActivity.class);
                        detailIntent.putExtra("INTENT_KEY_USERID", contentData.getEntityId());
                        detailIntent.putExtra("INTENT_KEY_USER_NAME", contentData.getAuthor().getText());
                        // The details screen is started before this one finishes, so it takes this
                        // screen's place.
                        gotoActivity(detailIntent);
                        finishWithResult();
                    }
                    break;
                }
                case 1:{
                    ToastUtils.showToast(getContext(), 2131820810);
                    finishWithResult();
                    break;
                }
                case 5:{
                    ToastUtils.showToast(getContext(), 2131822670);
                    finishWithResult();
                    break;
                }
                // Code 2021 saves the entry to the device contacts instead. Without permission it
                // only asks for it, and the user must tap the button again after granting, because
                // onRequestPermissionsResult does not retry.
                case 2021:{
                    ToastUtils.showToast(getContext(), 2131822008);
                    if(PermissionUtil.getInstance().hasContactsPermission(this)){
                        if(ContactManager.addContact(name, phone)){
                            openContactInfo(name, phone);
                        }else{
                            ToastUtils.showToast(this, 2131820800);
                        }
                    }else{
                        PermissionUtil.getInstance().requestContactsPermission(this);
                    }
                    break;
                }
            }
        }, query);
    }

    private void readIntentExtras(){
        phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        // A missing id gives 0. A missing country code gives -1, which makes fillPhoneText show
        // the bare number.
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
        countryCode = getIntent().getIntExtra("INTENT_COUNTRY_CODE", -1);
        headUrl = getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
        fromAddContactFlag = getIntent().getStringExtra("INTENT_KET_FROM_ADD_CONTACT");
    }

    private void bindViews(){
        inputEdit = (EditText) findViewById(R.id.nick_name_edit);
        phoneText = (TextView) findViewById(R.id.phone_text);
        avatarImage = (CustomRoundImage) findViewById(R.id.image_avatar);
        nameInitialText = (TextView) findViewById(R.id.name_text);

        fillNameInput();
        fillPhoneText();
        updateAvatarVisibility();
    }

    private void fillNameInput(){
        if(!StringUtils.isEmpty(userName)){
            EmojiSpans.setEmojiText(userName, inputEdit);
            inputEdit.setSelection(inputEdit.length());
        }
    }

    private void fillPhoneText(){
        int selfCountryCode = SettingsStore.getInstance().getCurrentCountdown().getId();
        // The prefix is added only for a positive code that differs from the user's own. For
        // example, own code 86, extra 1 and number "12345" give "+112345"; a code of -1 gives
        // "12345".
        if(selfCountryCode != countryCode && countryCode > 0){
            phoneText.setText("+" + countryCode + phoneNumber);
        }
        else{
            phoneText.setText(phoneNumber);
        }
    }

    private void updateAvatarVisibility(){
        // Exactly one of the avatar and the initial is visible. The initial path also installs the
        // name field's text watcher.
        if(StringUtils.isEmpty(headUrl)){
            avatarImage.setVisibility(View.GONE);
            nameInitialText.setVisibility(View.VISIBLE);
            setNameInitial(userName);
        }
        else {
            avatarImage.setVisibility(View.VISIBLE);
            nameInitialText.setVisibility(View.GONE);
            loadAvatar(headUrl, userName);
        }
    }

    private void loadAvatar(String url, String name){
        UiUtils.loadImage(avatarImage, url, name);
    }

    private void setNameInitial(String name){
        if(StringUtils.isEmpty(name)) nameInitialText.setText("");
        else{
            // Reading a code point keeps a surrogate-pair emoji whole: for an emoji outside the
            // BMP, codePointCharCount gives 2, so substring(0, 2) takes both chars.
            int firstCodePoint = name.codePointAt(0);
            if(EmojiUtils.isEmojiCodePoint(firstCodePoint)){
                int codePointCharCount = EmojiUtils.codePointCharCount(firstCodePoint);
                String emojText = name.substring(0, codePointCharCount);
                EmojiSpans.setEmojiText(emojText, nameInitialText);
            }
            else {
                // For a name that does not start with an emoji, the initial is its first UTF-16
                // char.
                nameInitialText.setText(StringUtils.isEmpty(name) ? "" : name.substring(0, 1));
            }
        }

        // The watcher is registered only when no avatar URL was given. onTextChanged records the
        // edited range for use in afterTextChanged.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 3 chars at index 5 gives start 5 and count 3, so afterTextChanged
                // re-renders emojis in [5, 8).
                selectionStart = start;
                selectionCount = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emoji spans are sized from the field's font metrics and text size. The initial
                // is then recomputed with the same emoji and first-char rule as setNameInitial.
                EmojiSpans.replaceEmojisInRange(s, inputEdit.getPaint().getFontMetricsInt(), (int) inputEdit.getTextSize(), true, selectionStart, selectionStart + selectionCount);
                if(!s.toString().isEmpty()){
                    int firstCodePoint = s.toString().codePointAt(0);
                    if(EmojiUtils.isEmojiCodePoint(firstCodePoint)){
                        int codePointCharCount = EmojiUtils.codePointCharCount(firstCodePoint);
                        String emojText = s.toString().substring(0, codePointCharCount);
                        EmojiSpans.setEmojiText(emojText, nameInitialText);
                    }else{
                        nameInitialText.setText(s.toString().substring(0, 1));
                    }
                }
                else {
                    nameInitialText.setText("");
                }
            }
        });
    }

    private void openContactInfo(String name, String phone){
        Intent intent = new Intent(this, ContactInfoActivity.class);
        // The marker extra sends ContactInfoActivity down its add-contact branch, which reads the
        // phone extra.
        intent.putExtra("INTENT_KET_FROM_ADD_CONTACT", "INTENT_KET_FROM_ADD_CONTACT");
        intent.putExtra("INTENT_CONTACT_NAME", name);
        intent.putExtra("INTENT_PHONE_NUMBER", phone);
        startActivity(intent);
        // Finishing means Back from the contact info screen does not return here.
        finish();
    }

    private void finishWithResult(){
        // RESULT_OK tells the caller that the add attempt produced a final outcome.
        setResult(RESULT_OK);
        finish();
    }

}
