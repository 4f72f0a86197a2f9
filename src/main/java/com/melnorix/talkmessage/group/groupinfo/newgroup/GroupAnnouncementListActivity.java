/*
 * Lists a group's announcements and lets managers add, pin or unpin, and delete them. onResume
 * calls initData every time: it reads the room id, styles the title-bar button for managers or
 * hides it, and loads the list in the background before setupList binds it on the UI thread.
 * Because the list reloads on each resume, changes made on the add and info pages appear on
 * return. Pin, unpin and delete each run in the background and call initData again on success;
 * failures show a toast with the result's kind.
 */
package com.melnorix.talkmessage.group.groupinfo.newgroup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.response.model.ListingHolder;

import com.google.common.collect.ImmutableList;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public class GroupAnnouncementListActivity extends ShanLiaoActivityWithCreate {
    private RecyclerView listView;
    private TextView addButton;
    private TextView emptyText;
    private long roomId;
    private boolean isManager;
    /**
     * Created on the first long-click and reused; its items are rebuilt each time it opens.
     */
    private PopupMenu actionMenu;
    /**
     * The latest loaded listings, replaced on each reload and read by the adapter callbacks and
     * the menu listener.
     */
    private ImmutableList<ListingHolder.Listing> announcements;
    private TextContentDialog dialog;
    /**
     * Menu items are matched by their visible text against the same string resources
     * showActionMenu uses, so labels and checks must stay in step. A listing's getEndTime value is
     * used as its id.
     */
    private ItemClickListener actionListener =new ItemClickListener() {
        @Override
        public void onPopupItemClick(int position, PopupItem menuItem, int subPosition) {
            if(announcements!= null && announcements.size() > position){
                ListingHolder.Listing announcement = announcements.get(position);
                long id = announcement.getEndTime();
                // The label shown for an enabled listing turns pinning off; the other label turns
                // it on.
                if(TextUtils.equals(menuItem.getText(), getString(2131821113))) {
                    setAnnouncementTop(id, false);
                }else if(TextUtils.equals(menuItem.getText(), getString(2131821114))){
                    setAnnouncementTop(id, true);
                }else if(TextUtils.equals(menuItem.getText(), getString(R.string.delete))){
                    showDeleteDialog(position, id);
                }
            }
        }
    };

    /**
     * A new dialog is built on each call and kept in the field. Its relabelled cancel button
     * confirms the delete.
     */
    private void showDeleteDialog(int position, long id){
        dialog = new TextContentDialog(getContext());
        dialog.setTitleId(2131821623);
        dialog.getCancelButton().setText(2131822262);
        dialog.getCancelButton().setOnClickListener(v->{
            if(dialog.isShowing()){
                dialog.dismiss();
                deleteAnnouncement(position, id);
            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }


    private void openAddPage(){
        Intent intent = new Intent(getContext(), GroupAnnouncementAddActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        startActivity(intent);
    }

    private void openInfoPage(long id){
        Intent intent = new Intent(getContext(), GroupAnnouncementInfoActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("announcementId", id);
        startActivity(intent);
    }

    private void setupList(){
        // The add button shows only for managers with a non-empty list; an empty or missing list
        // shows the empty text instead.
        if(announcements != null && announcements.size() >0 ){
            addButton.setVisibility(isManager ? View.VISIBLE : View.GONE);
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            addButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // A new adapter is set only when a list was loaded.
        if(announcements != null){
            listView.setAdapter(new JoinRecordAdapter(announcements) {
                @Override
                public void onItemClick(View view, int pos) {
                    // An item click opens the info page with the listing's getEndTime value as the
                    // announcement id; a long-click opens the action menu for managers only.
                    if(pos < announcements.size()){
                        ListingHolder.Listing announcement = announcements.get(pos);
                        openInfoPage(announcement.getEndTime());
                    }
                }

                @Override
                public void onItemLongClick(View view, int pos) {
                    if(isManager){
                        showActionMenu(pos);
                    }
                }
            });
        }

    }

    /**
     * Success reloads the whole list through initData rather than removing one row.
     */
    private void deleteAnnouncement(int position, long id){
        IoController.getInstance().runOnBackground(()->{
            ItemFacade.getInstance().addRangedItem(result -> runOnUiThread(()->{
                if(result.getSource()){
                    initData();
                }else{
                    ToastUtils.showToastText(getContext(), result.getKind());
                }
            }), roomId, id);
        });
    }

    /**
     * Sends the pin flag through setPriority; success reloads the list through initData.
     */
    private void setAnnouncementTop(long id, boolean top){
        IoController.getInstance().runOnBackground(()->{
            ItemFacade.getInstance().setPriority(result -> runOnUiThread(()->{
                if(result.getSource()){
                   initData();
                }else{
                    ToastUtils.showToastText(getContext(), result.getKind());
                }
            }), roomId, id, top);
        });


    }

    /**
     * Rebuilds the menu for the long-clicked row: a pin or unpin item chosen by the listing's
     * isEnabled, then delete, each added with pos as its id. If pos is out of range, only delete
     * is added.
     */
    private void showActionMenu(int pos){
        if(actionMenu == null){
            actionMenu = new PopupMenu(this);
            actionMenu.setOnItemClickListener(actionListener);
        }
        actionMenu.clearItems();
        if(announcements != null && announcements.size() > pos){
            ListingHolder.Listing announcement = announcements.get(pos);
            String str = announcement.isEnabled() ? getString(2131821113) : getString(2131821114);
            actionMenu.addTextItemWithId(ItemType.NORMAL, str, pos);
        }
        actionMenu.addTextItemWithId(ItemType.NORMAL, getString(R.string.delete), pos);
        if(!actionMenu.isShowing()){
            actionMenu.show();
        }
    }


    /**
     * Runs on every resume. For managers the right button is restyled as a bold add button, 58 by
     * 28 dp with a 15 dp right margin; for others it is hidden.
     */
    private void initData(){
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0L);
        isManager = ConversationChecks.isProtected(roomId);
        if(isManager){
            setRightButtonTextEnabled(2131820901, true);
            getRightButton().getTextView().setTypeface(Typeface.DEFAULT_BOLD);
            getRightButton().getTextView().setTextColor(getResources().getColor(2131100127));
            getRightButton().getTextView().setBackground(getResources().getDrawable(2131230912));
            getRightButton().getTextView().setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getRightButton().getTextView().getLayoutParams();
            params.setMargins(0,3,StatusBarUtils.dpToPx(getContext(), 15),3);
            params.width = StatusBarUtils.dpToPx(getContext(), 58);
            params.height = StatusBarUtils.dpToPx(getContext(), 28);
        }else {
            getRightButton().setVisibility(View.GONE);
        }
        IoController.getInstance().runOnBackground(()->{
            // shiftItem loads the room's listings; on success the result is cast to ListingHolder.
            ItemFacade.getInstance().shiftItem(result -> {
                if(result.getSource()){
                    announcements = ((ListingHolder)result).getListings();
                    runOnUiThread(()-> setupList());
                }else{
                    ToastUtils.showToastText(getContext(), result.getKind());
                }


            }, roomId);
        });

    }

    private void initView(){
        listView = (RecyclerView) findViewById(R.id.listView);
        addButton = (TextView) findViewById(R.id.addButton);
        emptyText = (TextView) findViewById(R.id.emptyText);
    }


    @Override
    protected String getTitleString() {
        return getString(2131821621);
    }

    @Override
    protected void onRightButtonClick() {
        openAddPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492962);

        // Data loading is left to onResume, so it runs after the views are bound and again each
        // time the page returns to the front.
        initView();


        setThemeStyle(2131100107);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131100412));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
