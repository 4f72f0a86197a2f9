/*
 * Hosts a three-page ViewPager (files, images, links) for the chat room whose id arrives in the
 * launching intent, with a FileTabLayout strip bound to it. Subclasses create each page's fragment
 * and react to scrolls. This class keeps the shared selectMode flag and the enter/exit routines,
 * which switch the right button's text, show or hide the page's bottom bar and the app tab bar,
 * and notify the fragment and its adapter. Pages are found through the FragmentManager by the
 * pager's tag scheme rather than kept in fields.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ActivityHelper;

import java.util.Locale;

public abstract class TabFileActivity extends ShanLiaoActivityWithCreate {
    protected ViewPager viewPager;
    /**
     * True from enterSelectMode until exitSelectMode; one flag serves all three pages.
     */
    protected boolean selectMode;
    /**
     * Read by supportSlideBack; it is true only while tab 0 is the chosen tab.
     */
    private boolean slideBackEnabled = true;

    /**
     * Stays 0 when the intent carries no room id.
     */
    protected long roomId;

    protected abstract void onTabPageScrolled(int position);

    private void bindTabListeners(FileTabLayout tabLayout) {
        tabLayout.setTabListener(new FileTabLayout.TabListener() {
            @Override
            public void onTabChanged(int position) {
                // The right button is hidden while the current page reports that it is selecting.
                updateSlideBack(getTabFragment(viewPager.getCurrentItem()));
                // For example, choosing tab 0 allows slide-back, and choosing tab 2 blocks it.
                slideBackEnabled = position == 0;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onTabPageScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void readRoomId() {
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0);
    }

    protected void updateSlideBack(AbstractFileFragment fileFragment) {
        // Despite the method's name, only the right button's visibility changes here.
        if (fileFragment.isSelecting())
            setRightButtonVisible(false);
        else
            setRightButtonVisible(true);
    }

    protected void exitSelectMode(AbstractFileFragment fileFragment) {
        ActivityHelper.getInstance().sendTabBarVisibility(this, true);
        selectMode = false;
        setRightButtonText(R.string.choose);
        // bottomBar must already be assigned by the fragment, or this call fails.
        fileFragment.bottomBar.setVisibility(View.GONE);
        fileFragment.getAdapter().notifyDataSetChanged();
        fileFragment.hideSelectMode();
    }

    protected void enterSelectMode(AbstractFileFragment fileFragment) {
        ActivityHelper.getInstance().sendTabBarVisibility(this, false);
        // The push-from-bottom animation is attached before the bar is made visible so that it
        // slides in.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        fileFragment.bottomBar.setAnimation(animation);
        animation.start();
        fileFragment.bottomBar.setVisibility(View.VISIBLE);
        animation.start();
        setRightButtonText(R.string.cancel);
        selectMode = true;
        // Adapters redraw after the flag changes, then the fragment switches its own select state.
        fileFragment.getAdapter().notifyDataSetChanged();
        fileFragment.showSelectMode();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.filters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_tab_manage);
        setRightButtonText(R.string.choose);
        FileTabPagerAdapter adapter = new FileTabPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        // A limit of 2 keeps all three pages alive, so getTabFragment can still find pages that
        // are off screen.
        viewPager.setOffscreenPageLimit(2);
        // roomId is read before the adapter is set, so the create*Tab methods see the real id when
        // pages are built.
        readRoomId();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        FileTabLayout tabLayout = (FileTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        bindTabListeners(tabLayout);
    }

    @Override
    public boolean supportSlideBack() {
        return slideBackEnabled;
    }

    public class FileTabPagerAdapter extends FragmentPagerAdapter {

        public FileTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return createFileTab();
                case 1:
                    return createImageTab();
                case 2:
                    return createVideoTab();
                default:
                    // getCount caps positions at 3, so this branch serves only out-of-range calls.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the device's default locale.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.file).toUpperCase(l);
                case 1:
                    return getString(R.string.image).toUpperCase(l);
                case 2:
                    return getString(R.string.link).toUpperCase(l);
            }
            return null;
        }
    }

    protected abstract ImageTab createImageTab();

    protected abstract AbstractChatFileFragment createVideoTab();

    protected abstract ChatFileListFragment createFileTab();

    // Pages added by the pager adapter are tagged "android:switcher:<pager id>:<position>"
    protected AbstractFileFragment getTabFragment(int position) {
        // findFragmentByTag returns null until the pager has added that page, and the cast assumes
        // that every page extends AbstractFileFragment.
        return (AbstractFileFragment) getSupportFragmentManager().findFragmentByTag(
                        "android:switcher:" + R.id.container + ":" + position);
    }
}
