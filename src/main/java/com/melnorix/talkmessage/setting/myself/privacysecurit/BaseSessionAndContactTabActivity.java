/*
 * Base screen with two pages, a session tab and a contact tab, whose fragments come from
 * subclasses through the abstract factory methods. onCreate sets the layout and hides the right
 * button's text, then wires the tab layout and a SwitchTextLayout to the same ViewPager. On each
 * tab change the subclass decides whether the save button shows and whether slide-back is allowed;
 * the slide-back answer is stored for supportSlideBack.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.chatfile.FileTabLayout;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.button.SwitchTextLayout;

abstract public class BaseSessionAndContactTabActivity extends ShanLiaoActivityWithCreate {
	/**
	 * Its length sets the page count, so a new tab needs a title here and a case in both getItem
	 * and getPageTitle.
	 */
	private int[] titleIds = {R.string.chatlist_out_session, R.string.ctm_drawer_contact};
	private FileTabLayout tabLayout;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Starts true, so slide-back works until the first tab change overrides it.
	 */
	private boolean slideBackEnabled = true;
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.tab_activity_layout);
		
		applyTitleStyle(false);
		
		initViews();
		setupTabListener();
		setupSwitchAndPager();
	}
	
	private void initViews(){
		tabLayout = (FileTabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		if(viewPager != null) {
			viewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(viewPager);
		}
	}

	private void setupTabListener(){
		tabLayout.setTabListener(new FileTabLayout.TabListener() {
			@Override
			public void onTabChanged(int position) {
				// getItem calls the subclass factory again, so the two predicates get whatever
				// fragment that call returns.
				Fragment item = pagerAdapter.getItem(position);
				applyTitleStyle(shouldShowTitle(item));
				slideBackEnabled = supportsSlideBackFor(item);
			}
		});
	}

	/**
	 * Keeps the right button a text-only save button; visible only controls whether its text
	 * shows, and the background image is always hidden.
	 */
	public void applyTitleStyle(boolean visible){
		setRightButtonText(R.string.save);
		UiUtils.setVisibleOrGone(visible,getRightButton().getTextView());
		getRightButton().getBgImageView().setVisibility(View.GONE);
	}

	@Override
	public boolean supportSlideBack() {
		return slideBackEnabled;
	}

	private void setupSwitchAndPager() {
		final SwitchTextLayout switchLayout = (SwitchTextLayout)findViewById(R.id.tabhost);
		// Switch and pager follow each other. A switch tap jumps the pager without animation, and
		// a selected page moves the switch thumb.
		switchLayout.setSwitchchangeListener(position -> {
            if (viewPager.getAdapter() != null) {
                if (position <= viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switchLayout.moveThumbTo(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Any position past 1 falls back to the session fragment, just as getPageTitle falls
			// back to the first title.
			switch (position) {
				case 0:
					return createSessionFragment();
				case 1:
					return createContactFragment();
				default:
					return createSessionFragment();
			}
		}

		@Override
		public int getCount() {
			return titleIds.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return getString(titleIds[0]);
				case 1:
					return getString(titleIds[1]);
				default:
					return getString(titleIds[0]);
			}
		}
	}

	abstract protected Fragment createSessionFragment();

	abstract protected Fragment createContactFragment();

	abstract protected boolean supportsSlideBackFor(final Fragment currentFragment);

	abstract protected boolean shouldShowTitle(final Fragment currentFragment);
}
