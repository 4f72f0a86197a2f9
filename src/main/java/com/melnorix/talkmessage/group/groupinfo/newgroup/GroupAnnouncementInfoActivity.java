/*
 * Shows one group announcement with its author, time, pin label, text and optional photo, and lets
 * managers edit or delete it. initData reads the room and announcement ids, decides manager
 * status, loads the announcement in the background and binds it on the UI thread; a failed load
 * shows a toast and closes the page. Managers get a delete button in the title bar and an edit
 * button. Editing opens GroupAnnouncementAddActivity for a result, and result code 32 from it
 * closes this page as well.
 */
package com.melnorix.talkmessage.group.groupinfo.newgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.privacy.ProfileInfo;
import app.response.model.ListingHolder;
import app.response.model.RouteHolder;
import app.util2.UrlUtils;

import com.bumptech.glide.Glide;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.Date;

public class GroupAnnouncementInfoActivity extends ShanLiaoActivityWithCreate {
    private long roomId;
    private long announcementId;
    private RelativeLayout contentLayout;
    private AutoLinkTextView contentText;
    private CustomRoundImage avatarImage;
    private TextView nameText;
    private TextView timeText;
    private TextView topText;
    private TextView editButton;
    private ImageView photoView;
    private ListingHolder.Listing announcement;
    /**
     * Set from ConversationChecks.isProtected for the room; bindAnnouncement uses it to turn the
     * manager controls on or off.
     */
    private boolean isManager;


    private void initData(){

        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0L);
        announcementId = getIntent().getLongExtra("announcementId", 0L);
        isManager = ConversationChecks.isProtected(roomId);
        IoController.getInstance().runOnBackground(()->{
            ItemFacade.getInstance().moveItem(result -> {
                if(result.getSource()){
                    announcement = ((RouteHolder)result).getRoute();
                    // After a successful load, a second background call, rangeItem, is sent with
                    // the room and the listing's getEndTime value. Its result is ignored.
                    IoController.getInstance().runOnBackground(()->{
                        ItemFacade.getInstance().rangeItem(ioResult -> {
                        }, roomId, announcement.getEndTime());

                    });

                    runOnUiThread(()-> bindAnnouncement());
                }else {
                    // A failed load shows the error kind and closes the page, since there is
                    // nothing to display.
                    ToastUtils.showToastText(getContext(), result.getKind());
                    finish();
                }

            }, roomId, announcementId);

        });

    }

    private void bindAnnouncement(){
        if(announcement != null){
            contentLayout.setVisibility(View.VISIBLE);
            // The author's name and avatar come from ChatManager's session info, looked up by the
            // listing's getDuration value. The time shown is getStartTime formatted as yyyy-MM-dd
            // HH:mm.
            ProfileInfo sessionInfo = ChatManager.getInstance().getSessionInfo(announcement.getDuration());
            avatarImage.setUrlAndName(UrlUtils.resolveUrl(sessionInfo.getAvatar()), sessionInfo.getDisplayName());
            nameText.setText(sessionInfo.getDisplayName());
            timeText.setText(TimeUtils.formatDate(new Date(announcement.getStartTime()), "yyyy-MM-dd HH:mm"));
            contentText.setNotNumber(true);
            contentText.setLinkText(getAnnouncementContent(), null);
            topText.setVisibility(announcement.isEnabled() ? View.VISIBLE : View.GONE);
            // The photo view is shown only for a non-empty subtitle. Glide errors are printed and
            // otherwise ignored.
            if(!TextUtils.isEmpty(announcement.getSubtitle())){
                    photoView.setVisibility(View.VISIBLE);
                    try{
                        Glide.with(this).load( UrlUtils.resolveUrl(announcement.getSubtitle()))
                                .into(photoView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
            // Manager controls are switched on only after data arrives; initView hid them first.
            if(isManager){
                setManagerMode(true);
            }else {
                setManagerMode(false);
            }
        }else {
            // With no announcement the content area is hidden and the manager controls stay off.
            contentLayout.setVisibility(View.GONE);
            setManagerMode(false);
        }
    }

    private String getAnnouncementContent(){
        if(announcement != null){
            return announcement.getTitle();
        }
        return "";
    }

    private void openPhoto(String url){
        // The viewer receives photoView along with the resolved url.
        PhotosViewActivity.open(getContext(), photoView , url);
    }

    /**
     * Sends photo clicks to the viewer with the resolved subtitle url and edit clicks to
     * openEditPage; both read data that the load sets.
     */
    class InfoClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.photoView:
                    openPhoto(UrlUtils.resolveUrl(announcement.getSubtitle()));
                    break;
                case R.id.editButton:
                    openEditPage();
                    break;
            }
        }
    }

    /**
     * Passes the same two extras the Add page reads in its initData, so that page loads this
     * announcement for editing.
     */
    private void openEditPage(){
        Intent intent = new Intent();
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("announcementId", announcementId);
        intent.setClass(getContext(), GroupAnnouncementAddActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 32 is the code the Add page sets after a successful publish; any other result keeps this
        // page open.
        if (resultCode == 32){
            finish();
        }
    }

    private void setupClickListeners(){
        InfoClickListener listener = new InfoClickListener();
        editButton.setOnClickListener(listener);
        photoView.setOnClickListener(listener);
    }

    /**
     * true shows the title-bar delete button, with fixed colours, a 53 by 27 dp size and a 15 dp
     * right margin, plus the edit button; false hides both.
     */
    private void setManagerMode(boolean isManager){
        if(isManager){
            setRightButtonVisible(true);
            setRightButtonTextEnabled(R.string.delete, true);
            editButton.setVisibility(View.VISIBLE);
            getRightButton().getTextView().setTextColor(getResources().getColor(2131100127));
            getRightButton().getTextView().setBackgroundColor(getResources().getColor(2131099908));
            getRightButton().getTextView().setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getRightButton().getTextView().getLayoutParams();
            params.setMargins(0,3,StatusBarUtils.dpToPx(getContext(), 15),3);
            params.width = StatusBarUtils.dpToPx(getContext(), 53);
            params.height = StatusBarUtils.dpToPx(getContext(), 27);
            getRightButton().getTextView().setTextSize(16);
        }else {
            setRightButtonVisible(false);
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131821624);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492965);
        setRightButtonTextEnabled(2131821428, true);
        initView();
        // runOnUiThread posts the bind, so the listeners set right after this are in place before
        // the data is shown.
        initData();
        setupClickListeners();

        setThemeStyle(2131100107);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100412));
        StatusBarUtils.setLightStatusBar(this);
    }


    private void initView(){
        contentLayout = (RelativeLayout)findViewById(R.id.contentLayout);
        contentText = (AutoLinkTextView)findViewById(R.id.contentInput);
        avatarImage = (CustomRoundImage) findViewById(R.id.avatarImage);
        nameText = (TextView) findViewById(R.id.nameText);
        timeText = (TextView) findViewById(R.id.timeText);
        topText = (TextView) findViewById(R.id.topText);
        editButton = (TextView) findViewById(R.id.editButton);
        photoView = (ImageView)findViewById(R.id.photoView);
        setManagerMode(false);
    }


    /**
     * Deletes through addRangedItem with the room and announcement ids. On the UI thread, success
     * closes the page and failure shows the error kind.
     */
    private void deleteAnnouncement(){
        IoController.getInstance().runOnBackground(()->{
            ItemFacade.getInstance().addRangedItem(result -> runOnUiThread(()->{
                if(result.getSource()){
                    finish();
                }else{
                    ToastUtils.showToastText(getContext(), result.getKind());
                }
            }), roomId, announcementId);
        });
    }



    @Override
    protected void onRightButtonClick() {

        TextContentDialog dialog = new TextContentDialog(getContext());
        dialog.setTitleId(2131821623);
        dialog.getCancelButton().setText(2131822262);
        dialog.getCancelButton().setOnClickListener(v->{
            if(dialog.isShowing()){
                dialog.dismiss();
                deleteAnnouncement();
            }
        });
        dialog.setCancelable(true);
        if(!dialog.isShowing()){
            dialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
