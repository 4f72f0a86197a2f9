/*
 * Shows a contact's name and phone entries and lets the user copy or dial an entry, or send an
 * invitation SMS. When the add-contact marker extra is present, it shows one row holding the phone
 * number that was passed in. Otherwise it finds a ContactEntry from
 * MessageQueryService.listMessageOptions whose rank equals the contact id extra, and adds one row
 * and one popup item for each member pair. The send button texts the number directly when there is
 * exactly one member; otherwise it opens the popup, and the position of the tapped item indexes
 * the members list.
 */
package com.melnorix.talkmessage.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.EnvironmentConfig;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.state.StringPair;
import app.contact.ContactEntry;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.dialog.ActionDialog;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.List;

public class ContactInfoActivity extends ShanLiaoActivityWithBack implements ItemClickListener {
    private String contactName;
    private int contactId;
    private String phoneNumber;
    private boolean fromAddContact;
    private LinearLayout infoLayout;
    private ContactEntry contactInfo;
    private PopupMenu menuView;
    @Override
    protected String getTitleString() {
        return getString(2131822368);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492935);
        readIntentExtras();
        bindViews();
    }

    protected void readIntentExtras(){
        // Any non-empty value of the marker selects the add-contact path, and only that path reads
        // the phone extra.
        if(!StringUtils.isEmpty(getIntent().getStringExtra("INTENT_KET_FROM_ADD_CONTACT"))){
            fromAddContact = true;
            phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
        }
        contactName = getIntent().getStringExtra("INTENT_CONTACT_NAME");
        // A missing id gives -1, which is then matched against getRank like any other value.
        contactId = getIntent().getIntExtra("INTENT_CONTACT_ID", -1);
    }

    protected void bindViews(){
        TextView nameText = (TextView) findViewById(R.id.text_user_name);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        CustomRoundImage headImage =(CustomRoundImage) findViewById(R.id.head_image);
        // The menu must exist before the member loop below, because that loop adds its items.
        menuView = new PopupMenu(this);
        menuView.setOnItemClickListener(this);

        if(headImage != null) {
            // An empty URL is passed together with the contact name.
            headImage.setUrlAndName("",  contactName);
        }
        TextView sendMessage = (TextView) findViewById(R.id.send_sms);
        // When no entry matches, contactInfo stays null after the toast. In that case no rows are
        // added, the name is not set, and the send button gets no listener.
        if(!fromAddContact){
            loadContactInfo();
            if(contactInfo != null){
                List<StringPair> members = contactInfo.getMembers();
                // For each pair, the first value is the row label and the second value is the
                // number.
                for(int i = 0; i < contactInfo.getMembers().size(); i ++){
                    addInfoRow(contactInfo.getMembers().get(i).getFirst(), contactInfo.getMembers().get(i).getSecond());
                    // Menu items are added in the same order as members, so onPopupItemClick can use
                    // the position as a member index.
                    menuView.addTextItemWithId(ItemType.NORMAL, contactInfo.getMembers().get(i).getFirst() + ":  " + contactInfo.getMembers().get(i).getSecond(), 0);
                }
                nameText.setText(contactName);
                sendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With zero members the popup opens with no items.
                        if(members.size() ==1){
                            sendSms(members.get(0).getSecond());
                        }else{
                            menuView.show();
                        }
                    }
                });
            }
        }else{
            // The add-contact path has a single row, labelled from a string resource.
            addInfoRow(getString(2131822009), phoneNumber);
            nameText.setText(contactName);
            sendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendSms(phoneNumber);
                }
            });
        }

    }
    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app. The body is a format string filled
     * with the user's own name and the server URL. If no app can handle the intent, the error is
     * caught and shown as a toast.
     */
    protected void sendSms(String phoneNumber){
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", getString(2131822927, SettingsStore.getInstance().getSelfName(), EnvironmentConfig.getInstance().getServerUrl()));
        try {
            startActivity(intent);
        }catch (Exception e){
           ToastUtils.showToastText(this, "please check if not support to send sms");
        }
    }



    /**
     * Each call appends a vertical block to infoLayout in call order: a 12sp label, then a 15sp
     * value 4dp below it, with 10dp above the block. Tapping the value opens the copy and dial
     * actions.
     */
    private void addInfoRow(String key, final String value) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams containParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        containParam.topMargin = UiUtils.dpToPx(10);
        infoLayout.addView(linearLayout, containParam);

        TextView nameText = new TextView(this);
        nameText.setTextColor(UiUtils.getAppColor(2131100073));
        nameText.setText(key);
        nameText.setTextSize(12);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView phoneNumText = new TextView(this);
        phoneNumText.setTextSize(15);
        phoneNumText.setText(value);
        LinearLayout.LayoutParams phoneParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneParam.topMargin = UiUtils.dpToPx(4);
        phoneNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhoneActions(value);
            }
        });

        linearLayout.addView(nameText, nameParam);
        linearLayout.addView(phoneNumText, phoneParam);
    }

    private void showPhoneActions(final String value){
        ActionDialog.Builder builder = new ActionDialog.Builder(this, true);
        // The dialog is created before its buttons are added so that both click listeners can
        // close it.
        final ActionDialog dialog = builder.create();
        builder.addButton(getString(2131821280), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyToClipboard(ContactInfoActivity.this, value);
                dialog.dismiss();
            }
        });
        builder.addButton(getString(2131821359), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call. The dialog closes whether or not the dialer starts.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                try {
                    startActivity(intent);
                }catch (Exception e){
                    ToastUtils.showToastText(ContactInfoActivity.this, "please check if not support to dial");
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The first option whose rank matches is used. An empty list and a list with no match both
     * show the same toast.
     */
    private void loadContactInfo(){
        List<ContactEntry> options = MessageQueryService.getInstance().listMessageOptions();
        if(options.isEmpty()){
            ToastUtils.showToast(this, 2131821268);
            return;
        }
        for(ContactEntry option : options){
            if(option.getRank() == contactId){
                contactInfo = option;
                return;
            }
        }
        ToastUtils.showToast(this, 2131821268);
    }

    @Override
    public void onPopupItemClick(int position, PopupItem item, int id) {
        // Popup items were added in member order, so the position is a member index. Items exist
        // only when contactInfo was found.
        sendSms(contactInfo.getMembers().get(position).getSecond());
    }
}
