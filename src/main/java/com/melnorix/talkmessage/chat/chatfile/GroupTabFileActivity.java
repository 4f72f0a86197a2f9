/*
 * Group-chat version of TabFileActivity that supplies the group fragments for each tab and handles
 * page scrolls and the right-hand button. The image, video and file tab factories return
 * ChatFileFragment, GroupChatLinkSelectFragment and GroupChatFileListFragment. Scrolling exits
 * select mode on the current fragment, and the right button toggles select mode on it unless its
 * list is empty.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.os.Bundle;

import com.melnorix.talkmessage.utils.ToastUtils;

public class GroupTabFileActivity extends TabFileActivity {
    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    protected ImageTab createImageTab() {
        return ChatFileFragment.newInstance(this.roomId);
    }

    @Override
    protected AbstractChatFileFragment createVideoTab() {
        return GroupChatLinkSelectFragment.newInstance(this.roomId);
    }

    @Override
    protected ChatFileListFragment createFileTab() {
        return GroupChatFileListFragment.newInstance(this.roomId);
    }

    @Override
    protected void onTabPageScrolled(int pagePosition) {
        exitSelectMode(getTabFragment(this.viewPager.getCurrentItem()));
    }

    @Override
    protected void onRightButtonClick() {
        AbstractFileFragment abstractFileFragment = getTabFragment(this.viewPager.getCurrentItem());
        // The pager index decides the cast: 0 is the group file list, 1 is ChatFileFragment and 2
        // is the group link select fragment. Any other index does nothing.
        switch (viewPager.getCurrentItem()) {
            case 0:
                ChatFileListFragment fileTab = (GroupChatFileListFragment) abstractFileFragment;
                // An empty list shows a toast and leaves select mode unchanged.
                if (fileTab.adapter.isEmpty()) {
                    ToastUtils.showToast(this, 2131822191);
                    return;
                }
                if (selectMode) {
                    exitSelectMode(fileTab);
                } else {
                    enterSelectMode(fileTab);
                }
                // Notifying the adapter redraws the rows in the new mode.
                fileTab.adapter.notifyDataSetChanged();
                return;
            case 1:
                ImageTab imageTab = (ChatFileFragment) abstractFileFragment;
                if (imageTab.adapter == null || imageTab.adapter.isEmpty()) {
                    ToastUtils.showToast(this, 2131822189);
                    return;
                }
                if (selectMode) {
                    exitSelectMode(imageTab);
                } else {
                    enterSelectMode(imageTab);
                }
                imageTab.adapter.notifyDataSetChanged();
                return;
            case 2:
                AbstractChatFileFragment linkSelectFragment = (GroupChatLinkSelectFragment) abstractFileFragment;
                if (linkSelectFragment.adapter == null || linkSelectFragment.adapter.isEmpty()) {
                    ToastUtils.showToast(this, 2131822190);
                    return;
                }
                if (selectMode) {
                    exitSelectMode(linkSelectFragment);
                } else {
                    enterSelectMode(linkSelectFragment);
                }
                linkSelectFragment.adapter.notifyDataSetChanged();
                return;
        }
    }
}
