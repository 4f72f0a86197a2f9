/*
 * Lets a user write or edit a group announcement made of text and an optional photo, then publish
 * it with pin and notify flags. onCreate binds the views. If the intent carries an announcement
 * id, initData loads that announcement in the background and fills the form on the UI thread. A
 * text watcher keeps the input within 200 width units and shows half of the remaining units as a
 * counter. A photo is picked from the album or cropped, size-checked and uploaded in the
 * background, and the returned url waits in photoUrl. publishAnnouncement then sends photoUrl with
 * the text and both switch states; on success it sets result 32 and finishes.
 */
package com.melnorix.talkmessage.group.groupinfo.newgroup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.task.EditHeadImageCallbackTask;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.log.AsyncLog;
import app.response.model.ListingHolder;
import app.response.model.RouteHolder;
import app.state.SettingsStore;
import app.util2.UrlUtils;

import com.bumptech.glide.Glide;

import com.google.common.primitives.Chars;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.edittext.EditTextWithCountCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class GroupAnnouncementAddActivity extends ShanLiaoActivityWithCreate {
    /**
     * Used only by charsToTrim. A two-char window that matches makes the pair count as four units
     * and two chars instead of two units and one char.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
    private ImageView photoView;
    private ImageView deletePhotoView;
    private TextView countText;
    private EditTextWithCountCheck contentInput;
    private SwitchButton notifySwitch;
    private SwitchButton topSwitch;

    private long roomId;
    private long announcementId;
    /**
     * Filled by initData for an existing announcement and null for a new one; showAnnouncement and
     * getAnnouncementContent treat null as empty.
     */
    private ListingHolder.Listing announcement;
    /**
     * The photo url sent on publish. It starts as the loaded announcement's subtitle, is replaced
     * by the url from the upload callback, and is set to null when the photo is deleted.
     */
    private String photoUrl;

    /**
     * Reads the room and announcement ids from the intent, both defaulting to 0. An announcement
     * id of 0 loads nothing and leaves the form blank for a new announcement.
     */
    private void initData(){

        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0L);
        announcementId = getIntent().getLongExtra("announcementId", 0L);
        ConversationChecks.isProtected(roomId);
        if(announcementId != 0 ){
            IoController.getInstance().runOnBackground(()->{
                ItemFacade.getInstance().moveItem(ioResult -> {
                    // getSource() is the success flag. On success the result is cast to
                    // RouteHolder to reach the listing; on failure getKind() supplies the toast
                    // text.
                    if(ioResult.getSource()){
                        announcement = ((RouteHolder)ioResult).getRoute();
                        photoUrl = announcement.getSubtitle();
                        // showAnnouncement touches views, so it is posted to the UI thread from
                        // the background callback.
                        runOnUiThread(()-> showAnnouncement());
                    }else {
                        ToastUtils.showToastText(getContext(),ioResult.getKind());
                    }

                },roomId, announcementId);
            });

        }
    }

    private String getAnnouncementContent(){
        if(announcement != null){
            return announcement.getTitle();
        }
        return "";
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492963);
        setRightButtonTextEnabled(2131821428, true);
        // initView must run before initData and setupTextWatcher, because both use the view fields
        // it assigns.
        initView();
        initData();
        setupTextWatcher();
        styleRightButton();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100412));
        StatusBarUtils.setLightStatusBar(this);

    }


    /**
     * Besides the text watcher, wires both photo views to one PhotoClickListener, which tells them
     * apart by view id.
     */
    private void setupTextWatcher(){
        PhotoClickListener listener = new PhotoClickListener();
        photoView.setOnClickListener(listener);
        deletePhotoView.setOnClickListener(listener);
        contentInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Each char with a zero high byte is one unit and any other char is two. For
                // example, ten CJK chars give 20 units, leaving 180, so the counter shows 90.
                int currentCount = countChars(content);
                // the limit is 200 width units, shown to the user as half of the remaining units
                if (currentCount <= 200) {
                    currentCount = 200 - currentCount;
                    countText.setText(String.valueOf(currentCount / 2));
                    return;
                }
                // Over the limit, currentCount becomes the excess: a text of 203 units gives 3
                // units to remove.
                currentCount -= 200;
                // end is the index just past the inserted text, so trimming removes the newest
                // input rather than text at the end of the field.
                int end = start + count;
                String subStr = content.substring(0, end);
                // charsToTrim turns the excess units into a number of chars counted back from end.
                // With an excess of 3 and two trailing two-unit chars it returns 2, and those two
                // chars are deleted.
                currentCount = charsToTrim(subStr, currentCount);
                contentInput.getEditableText().delete(end - currentCount, end);
                currentCount = countChars(content);
                currentCount = 200 - currentCount;
                // The counter is refreshed only when the recount of content is not over 200.
                if (currentCount >= 0) {
                    countText.setText(String.valueOf(currentCount / 2));
                }
            }



            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Sums charLength over every char; an empty string counts as 0.
     */
    private int countChars(String targetString) {
        int length = 0;
        for (char c : targetString.toCharArray()) {
            length += charLength(c);
        }
        return length;
    }
    // a char whose high byte is zero counts as one unit, any other char as two
    private int charLength(char c) {
        int width = 1;
        // Guava's Chars.toByteArray gives the char's two bytes in big-endian order, so bytes[0] is
        // the high byte. For example, 'a' gives 1 unit and any char from U+0100 upward gives 2.
        byte[] bytes = Chars.toByteArray(c);
        if (bytes[0] == 0) {
            width = 1;
        } else {
            width = 2;
        }
        return width;
    }

    // counts how many chars from the end have to be removed to drop the given width
    private int charsToTrim(String targetString, int length) {
        char[] strArray = targetString.toCharArray();
        int count = 0;
        // Walks backward from the last char, counting chars until the removed width reaches the
        // requested length. If the string runs out first, the result is the whole string length.
        for (int i = (strArray.length - 1); i >= 0; i--) {
            count++;
            int width = charLength(strArray[i]);
            // A two-unit char is paired with the char before it when the two match EMOJI_PATTERN.
            // Both chars are then counted, the width becomes 4, and i skips the partner.
            if (width == 2) {
                if ((i - 1) >= 0) {
                    String str = new String(strArray, i - 1, 2);
                    if (EMOJI_PATTERN.matcher(str).find()) {
                        width += 2;
                        count++;
                        i--;
                    }
                }
            }
            length -= width;
            // Stops as soon as the removed width covers the excess, so it can remove one unit more
            // than needed. For example, an excess of 1 against a trailing two-unit char still
            // removes that whole char.
            if (length <= 0) {
                break;
            }
        }
        return count;
    }

    /**
     * Sets the text and the pin switch from the loaded announcement, and shows its photo and
     * delete button when the subtitle is not empty. The notify switch is left as it is. With no
     * announcement it clears the photo and hides its delete button.
     */
    private void showAnnouncement(){
        if(announcement != null){
            contentInput.setText(getAnnouncementContent());
            topSwitch.setChecked(announcement.isEnabled());
            if(!TextUtils.isEmpty(announcement.getSubtitle())){
                deletePhotoView.setVisibility(View.VISIBLE );
                Glide.with(GroupAnnouncementAddActivity.this)
                        .load(UrlUtils.resolveUrl(announcement.getSubtitle()))
                        .into(photoView);
            }

        }else {
            photoView.setImageResource(0);
            deletePhotoView.setVisibility(View.GONE);
        }
    }


    /**
     * A photo click opens the album only while photoView has no drawable, so a photo already set
     * must be deleted first. Clicks on the delete view always ask for confirmation.
     */
    class PhotoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.photoView:
                    if(photoView.getDrawable() == null){
                        pickPhoto();
                    }
                    break;
                case R.id.deletePhotoView:
                    showDeletePhotoDialog();
                    break;
            }
        }
    }

    /**
     * Request code 202 sends the pick result to the 202 case of onActivityResult.
     */
    private void pickPhoto(){
        CropManager.getInstance(getContext()).pickFromAlbum(202, 1024*30, 360,360);
    }

    /**
     * The dialog's cancel button is relabelled and acts as the confirm button. It clears the
     * image, hides the delete button and nulls photoUrl, so a later publish sends no photo.
     * Because the drawable is gone, the next photo click can pick a photo again.
     */
    private void showDeletePhotoDialog(){
        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.setTitleId(2131822969);
        dialog.getCancelButton().setText(2131822262);
        dialog.getCancelButton().setOnClickListener(v->{
            if(dialog.isShowing()){
                dialog.dismiss();
                photoView.setImageResource(0);
                deletePhotoView.setVisibility(View.GONE);
                photoUrl = null;
            }
        });
        dialog.setCancelable(true);
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Binds the view fields and makes the text input focusable by touch.
     */
    private void initView(){
        contentInput = (EditTextWithCountCheck)findViewById(R.id.contentInput);
        photoView = (ImageView)findViewById(R.id.photoView);
        deletePhotoView = (ImageView)findViewById(R.id.deletePhotoView);
        countText = (TextView) findViewById(R.id.countText);
        notifySwitch = (SwitchButton) findViewById(R.id.notifySwitch);
        topSwitch = (SwitchButton) findViewById(R.id.topSwitch);

        setRightButtonTextEnabled(2131822701, true);
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three request codes: 3025 passes the captured photo's uri on to cropping, 102
        // handles the crop outcome, and 202 handles an album pick.
        switch (requestCode){
            case 3025:
                if(resultCode == 1){
                    Uri uri = MediaPickerLauncher.getInstance(this).getPhotoUri();
                    CropManager.getInstance(this).cropImage(uri);
                }
                break;
            case 102:
                // 224 goes back to the gallery. Any other result uploads the cropped file, but only if a
                // uri comes back.
                if(resultCode == 224){
                    CropManager.getInstance(getContext()).openGallery();
                }else{
                    Uri uri = CropManager.getInstance(this).getCropResult(data);
                    if(uri != null){
                        IoController.getInstance().runOnBackground(()->{
                            // The upload runs in the background. Its callback returns a url, which
                            // goes into photoUrl on the UI thread while Glide previews the local
                            // cropped file.
                            SendBoxManager.getInstance().createMessageWithOptions(1840,
                                    SettingsStore.getInstance().getUserId(), SettingsStore.getInstance().getToken(),null,
                                    Collections.singletonList(uri.getPath()),null, new EditHeadImageCallbackTask.PathCallback() {
                                        @Override
                                        public void onPathSelected(final String url) {
                                            runOnUiThread(()->{
                                                photoUrl = url;
                                                // Glide failures are swallowed, so photoUrl is still
                                                // set and the delete button may stay hidden if the
                                                // preview fails.
                                                try{
                                                    Glide.with(GroupAnnouncementAddActivity.this)
                                                            .load(uri.getPath())
                                                            .into(photoView);
                                                    deletePhotoView.setVisibility(View.VISIBLE );
                                                }catch (Exception ignore){

                                                }
                                            });

                                        }
                                    });
                        });

                    }
                }
                break;
            case 202:
                if(data != null){
                    // Only the first path in the returned list is used.
                    ArrayList<String> srcList = data.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                    if(srcList != null && srcList.size() > 0){
                        Uri uri = Uri.parse(srcList.get(0));
                        if(uri!= null){
                            File file = new File(uri.getPath());

                            // A file over 5,000,000 bytes is refused with a toast before any
                            // loading dialog appears. A path whose file does not exist skips the
                            // size check and is still uploaded.
                            if(file.exists()) {
                                AsyncLog.info("file.length() " + file.length());
                                if (file.length() > 5 * 1000 * 1000) {
                                    String text = getString(2131821784);
                                    ToastUtils.showToastText(this, text);
                                    return;
                                }
                            }

                            // This loading dialog is dismissed only in the upload callback.
                            LoadingUtils.showLoadingCancelable(this, false);
                            IoController.getInstance().runOnBackground(()->{
                                SendBoxManager.getInstance().createMessageWithOptions(1840,
                                        SettingsStore.getInstance().getUserId(),
                                        SettingsStore.getInstance().getToken(),
                                        null,
                                        Collections.singletonList(uri.getPath()),
                                        null,
                                        new EditHeadImageCallbackTask.PathCallback() {
                                            @Override
                                            public void onPathSelected(final String url) {
                                                runOnUiThread(()->{
                                                    LoadingUtils.dismiss();
                                                    photoUrl = url;
                                                    try{
                                                        Glide.with(GroupAnnouncementAddActivity.this)
                                                                .load(uri.getPath())
                                                                .into(photoView);
                                                        deletePhotoView.setVisibility(View.VISIBLE );
                                                    }catch (Exception ignore){

                                                    }
                                                });

                                            }
                                        });

                            });
                        }
                    }
                }
                break;
        }


    }


    /**
     * Empty text is refused with a toast. Otherwise a confirm dialog's relabelled cancel button
     * publishes the text, photoUrl and the pin and notify switches.
     */
    private void publishAnnouncement(){

        if(contentInput.getTextString().length() <=0){
            ToastUtils.showToast(getContext(), 2131823426);
            return;
        }

        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.setTitleId(2131821260);
        dialog.getCancelButton().setText(2131822262);
        dialog.getCancelButton().setOnClickListener(v->{
            dialog.dismiss();
            LoadingUtils.showLoadingCancelable(GroupAnnouncementAddActivity.this,false);
            IoController.getInstance().runOnBackground(()->{
                // addLabeledItem receives the room id, the text, photoUrl (null when there is no
                // photo), and the pin and notify switch states read when the background task runs.
                ItemFacade.getInstance().addLabeledItem(result -> runOnUiThread(()->{
                    LoadingUtils.dismiss();
                    if(!result.getSource()){
                        ToastUtils.showToastText(getContext(), result.getKind());
                    }else {
                        // Result code 32 makes GroupAnnouncementInfoActivity finish too when it
                        // opened this page for editing.
                        setResult(32);
                        ToastUtils.showToast(getContext(), 2131822481);
                        finish();
                    }
                }),roomId, contentInput.getTextString(), photoUrl, topSwitch.isChecked(), notifySwitch.isChecked());

            });
        });
        dialog.setCancelable(true);
        if(!dialog.isShowing()){
            dialog.show();
        }

    }


    @Override
    protected String getTitleString() {
        return getString(2131821622);

    }

    @Override
    protected void onRightButtonClick() {
        publishAnnouncement();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
