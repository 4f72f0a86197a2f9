/*
 * Private-chat version of the tab file screen. It fills the three pages (files, images, links)
 * with private-chat fragments bound to roomId. The right-hand button toggles select mode on
 * whichever page is showing, and any pager scroll drops the showing page out of select mode.
 */
package com.melnorix.talkmessage.chat.chatfile;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.ToastUtils;

public class PrivateTabFileActivity extends TabFileActivity {
    @Override
    protected void onTabPageScrolled(int position) {
        // onPageScrolled fires on every scroll frame, so this runs repeatedly during a swipe; it
        // uses the pager's current item rather than the scrolled position.
        AbstractFileFragment fragment = getTabFragment(viewPager.getCurrentItem());
        exitSelectMode(fragment);
    }

    @Override
    protected void onRightButtonClick() {
        AbstractFileFragment abstractFileFragment = getTabFragment(viewPager.getCurrentItem());
        // Cases follow the pager adapter's order (0 file, 1 image, 2 link), and each cast depends
        // on the matching create*Tab method returning that fragment type.
        switch (viewPager.getCurrentItem()) {
            case 0:
                PrivateChatFileListFragment fileFragment = (PrivateChatFileListFragment) abstractFileFragment;
                // With nothing to select, a toast is shown and selectMode is left unchanged.
                if (fileFragment.adapter.isEmpty()) {
                    ToastUtils.showToast(this, R.string.no_file);
                    return;
                }
                // selectMode is one activity-wide flag, so the button acts as a toggle: when it is
                // true this press cancels, otherwise it starts selecting.
                if (selectMode)
                    exitSelectMode(fileFragment);
                else
                    enterSelectMode(fileFragment);
                fileFragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                PrivateChatFileSelectFragment selectFragment = (PrivateChatFileSelectFragment) abstractFileFragment;
                // Unlike case 0, this page's adapter may still be null and is checked first.
                if (selectFragment.adapter == null || selectFragment.adapter.isEmpty()) {
                    ToastUtils.showToast(this, R.string.no_image);
                    return;
                }
                if (selectMode)
                    exitSelectMode(selectFragment);
                else
                    enterSelectMode(selectFragment);
                selectFragment.adapter.notifyDataSetChanged();
                break;
            case 2:
                PrivateChatLinkSelectFragment privateChatLinkSelectFragment = (PrivateChatLinkSelectFragment) abstractFileFragment;
                if (privateChatLinkSelectFragment.adapter == null || privateChatLinkSelectFragment.adapter.isEmpty()) {
                    ToastUtils.showToast(this, R.string.not_laylink);
                    return;
                }
                if (selectMode)
                    exitSelectMode(privateChatLinkSelectFragment);
                else
                    enterSelectMode(privateChatLinkSelectFragment);
                privateChatLinkSelectFragment.adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected ImageTab createImageTab() {
        // The image slot holds PrivateChatFileSelectFragment, which case 1 casts back to.
        return PrivateChatFileSelectFragment.newInstance(roomId);
    }

    @Override
    protected AbstractChatFileFragment createVideoTab() {
        // The video slot holds the link fragment, matching the "link" title at position 2.
        return PrivateChatLinkSelectFragment.newInstance(roomId);
    }

    @Override
    protected ChatFileListFragment createFileTab() {
        return PrivateChatFileListFragment.newInstance(roomId);
    }
}
