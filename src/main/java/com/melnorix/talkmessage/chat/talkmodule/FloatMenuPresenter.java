/*
 * Owns one FloatChatMenuView, adds it hidden to the activity's main_content FrameLayout at the top
 * right with 11 dp margins, and turns taps on it into popup menu actions. A tap closes an open
 * popup, or else builds a new one whose items depend on the panel's mode. Choosing an item
 * switches the panel between talking and muted or dismisses it. The panel's DisappearingListener
 * callbacks hold mClickLocked while a dismiss animation runs, so a second dismiss is not started.
 */
package com.melnorix.talkmessage.chat.talkmodule;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public class FloatMenuPresenter implements View.OnClickListener, FloatChatMenuView.DisappearingListener, ItemClickListener {
    /**
     * Must be an Activity, because addFloatViewToActivity casts it to find the root layout.
     */
    private Context mContext;

    private FloatChatMenuView mFloatMenuView;

    private PopupMenu mPopupMenu;

    /**
     * True between onDismissing and onDismissed; dismissFloatView does nothing while it is set.
     */
    private boolean mClickLocked = false;


    private void addFloatViewToActivity() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT; // 设置布局为右对齐
        layoutParams.rightMargin = UiUtils.dpToPx(11);
        layoutParams.topMargin = UiUtils.dpToPx(11);
        // 将FloatChatMenuView添加到Activity的布局中
        FrameLayout rootView = ((Activity) mContext).findViewById(R.id.main_content);
        rootView.addView(mFloatMenuView, layoutParams);
    }

    public FloatMenuPresenter(Context context, long storageId) {
        mContext = context;
        initFloatView();
    }

    // 初始化浮窗
    private void initFloatView() {
        // 创建FloatChatMenuView实例并添加到Activity的布局中
        mFloatMenuView = new FloatChatMenuView(mContext);
        // Starts in TALKING, so the first tap offers the mute and close items.
        mFloatMenuView.setCurrentMode(FloatChatMenuView.MenuMode.TALKING);
        addFloatViewToActivity();
        mFloatMenuView.setVisibility(View.GONE);
        mFloatMenuView.setOnClickListener(this);
        mFloatMenuView.setFloatViewDisappearingListener(this);
    }

    private void showPopupMenu(FloatChatMenuView.MenuMode mode) {
        // A fresh menu is built for each tap; modes other than TALKING and MUTE leave it with no
        // items.
        mPopupMenu = new PopupMenu(mContext);
        // 添加菜单项
        mPopupMenu.clearItems();
        switch (mode) {
            case TALKING:
                mPopupMenu.addTextItemWithId(ItemType.NORMAL, mContext.getString(R.string.mute_the_microphone), 1);
                mPopupMenu.addTextItemWithId(ItemType.NORMAL, mContext.getString(R.string.close_audio), 2);
                break;
            case MUTE:
                mPopupMenu.addTextItemWithId(ItemType.NORMAL, mContext.getString(R.string.open_microphone), 0);
                mPopupMenu.addTextItemWithId(ItemType.NORMAL, mContext.getString(R.string.close_audio), 2);
                break;
            default:
                break;
        }

        mPopupMenu.setOnItemClickListener(this);

    }

    @Override
    public void onDismissed() {
        mClickLocked = false;
    }

    @Override
    public void onDismissing() {
        mClickLocked = true;
    }

    public boolean isFloatViewVisible() {
        return mFloatMenuView != null && mFloatMenuView.getVisibility() == View.VISIBLE;
    }

    public void onFocusChanged(boolean hasFocus) {

    }

    public void dismissFloatView() {
        if (isFloatViewVisible() && !mClickLocked) {
            // Stops the repeating ring pulse first so that only the dismiss animation runs.
            mFloatMenuView.cancelCircleAnimator();
            mFloatMenuView.animateDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
        } else {
            if (mFloatMenuView.getCurrentMode() == FloatChatMenuView.MenuMode.LOADING) {
                return;
            }
            showPopupMenu(mFloatMenuView.getCurrentMode());
            mPopupMenu.show();
        }


    }

    @Override
    public void onPopupItemClick(int size, PopupItem popupItem, int id) {
        // The switch reads the first argument. Its values 0, 1 and 2 are the ids given to the
        // items in showPopupMenu: 0 opens the microphone and shows talking, 1 shows muted, and 2
        // closes audio by dismissing the panel.
        switch (size) {
            case 0:
                mFloatMenuView.showTalkingState();
                break;
            case 1:
                mFloatMenuView.showMuteState();
                break;
            case 2:
                dismissFloatView();
                break;
        }
    }
}
