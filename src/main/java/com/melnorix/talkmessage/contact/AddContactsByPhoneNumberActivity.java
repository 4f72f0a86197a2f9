/*
 * Screen for adding a friend by name and phone number. onCreate reads an optional prefilled name
 * and phone from the intent before initViews fills the fields. The right button checks both inputs
 * and calls addContact, which looks up the account through MessageQueryService. On success it
 * opens the person detail screen and, when no phone was passed in, also saves the entry to the
 * device contacts. On the error link value 2021 it saves the entry to the device contacts, asking
 * for permission first if needed, and opens ContactInfoActivity; other errors are shown through
 * ErrorHandler.
 */
package com.melnorix.talkmessage.contact;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.content.message.ContentHolder;
import app.facade.MessageQueryService;
import app.user.selector.AccountQuery;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

public class AddContactsByPhoneNumberActivity extends ShanLiaoActivityWithCreate {

    EditText nameEditText;
    EditText phoneEditText;
    private String initialPhone;
    private String initialName;

    /**
     * selectionStart and selectionCount hold the range of the last edit from onTextChanged, so
     * afterTextChanged only converts emojis inside the inserted text; typing 2 characters at index
     * 3 gives the range 3 to 5.
     */
    private int selectionStart = 0;
    private int selectionCount = 0;
    private LinearLayout hintLayout;

    /**
     * name and phone are captured when the right button is clicked and read later by the request
     * callback and the permission result.
     */
    String name;
    String phone;

    private void openContactInfo() {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("INTENT_KET_FROM_ADD_CONTACT", "INTENT_KET_FROM_ADD_CONTACT");
        intent.putExtra("INTENT_CONTACT_NAME", name);
        intent.putExtra("INTENT_PHONE_NUMBER", phone);
        startActivity(intent);
        finish();
    }

    private void readIntentExtras() {
        initialName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        initialPhone = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
    }

    private void initViews() {
        nameEditText = findViewById(R.id.addcontacts_username_edittext);
        phoneEditText = findViewById(R.id.addcontact_by_phone);
        hintLayout = findViewById(R.id.head_hint_layout);
        final TextView hintView = findViewById(R.id.head_hint_text);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectionStart = start;
                selectionCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                EmojiSpans.replaceEmojisInRange(s, nameEditText.getPaint().getFontMetricsInt(),
                        (int) nameEditText.getTextSize(),
                        true, selectionStart, selectionStart + selectionCount);

                // The hint shows the first character of the name. If that character is an emoji,
                // the whole code point is taken (for example 2 chars for a surrogate pair) so it
                // isn't cut in half, and it is drawn as an emoji span.
                if (!s.toString().isEmpty()) {
                    int codePoint = s.toString().codePointAt(0);
                    if (EmojiUtils.isEmojiCodePoint(codePoint)) {
                        EmojiSpans.setEmojiText(s.toString().substring(0, EmojiUtils.codePointCharCount(codePoint)), hintView);
                    } else {
                        hintView.setText(s.toString().substring(0, 1));
                    }
                } else {
                    hintView.setText("");
                }
            }
        });
        // A prefilled name goes through emoji rendering, and the cursor is placed at its end.
        if (!StringUtils.isEmpty(initialName)) {
            EmojiSpans.setEmojiText(initialName, nameEditText);
            nameEditText.setSelection(initialName.length());
        }
        // With a prefilled phone, the name field gets a 20dp top margin; the hint layout is made
        // visible only when no phone was passed in.
        if (!StringUtils.isEmpty(initialPhone)) {
            phoneEditText.setText(initialPhone);
            phoneEditText.setSelection(initialPhone.length());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameEditText.getLayoutParams();
            params.topMargin = UiUtils.dpToPx(20);
            nameEditText.setLayoutParams(params);
        } else {
            hintLayout.setVisibility(View.VISIBLE);
        }

    }

    private void addContact() {
        // The loading indicator is dismissed as the first step of the callback, whatever the
        // outcome.
        LoadingUtils.showLoading(this);

        AccountQuery quary = new AccountQuery(name, phone);
        MessageQueryService.getInstance().submitCloseRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams request) {
                LoadingUtils.dismiss();

                if (request.getSource()) {
                    ContentHolder response = (ContentHolder) request;
                    ContentHolder.ContentData data = response.getData();
                    Intent intent = new Intent(AddContactsByPhoneNumberActivity.this, PersonDetailActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", data.getEntityId());
                    intent.putExtra("INTENT_KEY_USER_NAME", data.getAuthor().getText());
                    gotoActivity(intent);
                    finish();

                    // The entry is saved to the device contacts only when the phone was typed by
                    // hand rather than passed in; that step is posted to the main thread.
                    if (StringUtils.isEmpty(initialPhone)) {
                        IoController.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ContactManager.addContact(name, phone);
                            }
                        });
                    }
                } else {
                    // For link value 2021, the entry is saved to the device contacts instead. A
                    // false return from addContact triggers the toast asking the user to open the
                    // permission.
                    if (request.getLink() == 2021) {

                        if (PermissionUtil.getInstance().hasContactsPermission(AddContactsByPhoneNumberActivity.this)) {
                            boolean isSuccesfull = ContactManager.addContact(name, phone);
                            if (isSuccesfull) {
                                openContactInfo();
                            } else {
                                ToastUtils.showToast(AddContactsByPhoneNumberActivity.this, R.string.please_open_permission);
                            }
                        } else {
                            // The permission answer arrives in onRequestPermissionsResult, which
                            // on grant saves the contact but does not open ContactInfoActivity.
                            PermissionUtil.getInstance().requestContactsPermission(AddContactsByPhoneNumberActivity.this);
                        }

                    } else {
                        ErrorHandler.showError(AddContactsByPhoneNumberActivity.this, request);
                    }
                }
            }
        }, quary);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.ok);
    }


    /**
     * Checks the name before the phone; either one empty shows a toast, and no request is sent.
     */
    @Override
    protected void onRightButtonClick() {
        name = nameEditText.getText().toString();
        phone = phoneEditText.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(this, R.string.please_enter_friends_name);
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, R.string.please_enter_friends_phone);
            return;
        }

        addContact();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_by_phonenumber);
        setRightButtonText(R.string.friends_information);
        readIntentExtras();
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant it saves the name and phone captured at the last click; on denial it shows a
        // toast and dismisses the loading indicator.
        if (requestCode == PermissionUtil.REQUEST_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContactManager.addContact(name, phone);
            } else {
                ToastUtils.showToast(this, R.string.no_permission);
                LoadingUtils.dismiss();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
