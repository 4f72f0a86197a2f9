/*
 * Shows a two-page picker for choosing where to share: page 0 lists pending conversations and page
 * 1 lists contacts, in a ViewPager with a tab strip and a switch control kept in step with it.
 * onCreate builds things in a fixed order: tab titles, subclass data, the conversation list,
 * subclass extra views, then the contact list. It then hands both lists to PageAdapter and wires
 * the switch and the pager to each other. Subclasses supply loadData, initExtraViews and the two
 * selection callbacks, which the ForwardCallback methods forward to. The tab last reported to
 * onTabChanged decides whether slide-back is allowed.
 */
package com.melnorix.talkmessage.group;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.facade.MessageQueryService;
import app.facade.ChatSessionManager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ContactListAdapter;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.chatfile.FileTabLayout;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.button.SwitchTextLayout;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareMessageToOther extends ShanLiaoActivityWithBack implements ForwardCallback, FileTabLayout.TabListener {
    /**
     * Page 1 of the pager, a contact list built in initPlainListView.
     */
    protected ListView pageListView;
    /**
     * Page 0 of the pager, the conversation list built in initListView.
     */
    protected XListView pullListView;
    protected ChatMessageItem chatAdapterHolder;
    /**
     * Filled by initTitle; setupTabs reads entries 0 and 1 for the tab labels and passes the list
     * to PageAdapter.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * The order of this list is the page order, set in setupTabs.
     */
    private List<View> pageViews = new ArrayList<>();
    private FileTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Starts true and is updated by onTabChanged; supportSlideBack returns it.
     */
    private boolean slideBackEnabled = true;

    /**
     * Serves a fixed list of views that are already built, using each View itself as the page key,
     * so the same instance is removed and added back as the pager moves.
     */
    public class PageAdapter extends PagerAdapter {
        private List<View> pages;
        private List<String> titles;

        public PageAdapter(List<View> list, List<String> arrayList) {
            this.pages = list;
            this.titles = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Only detaches the view; it stays in pages so instantiateItem can attach it again
            // later.
            viewGroup.removeView(this.pages.get(position));
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles needs at least as many entries as pages, or this throws
            // IndexOutOfBoundsException.
            return this.titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            viewGroup.addView(this.pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity test, matching instantiateItem, which returns the page view itself.
            return view == obj;
        }
    }

    protected abstract void initExtraViews();

    protected abstract void loadData();

    protected abstract void onFriendSelected(long userId, String nickName);

    protected abstract void onGroupSelected(long groupChatId, String groupName);

    /**
     * Must run before setupTabs, which reads indices 0 and 1.
     */
    private void initTitle() {
        this.tabTitles.add(getString(R.string.private_chat));
        this.tabTitles.add(getString(R.string.group_chat));
    }

    private void bindSwitchAndPager() {
        SwitchTextLayout switchTextLayout = (SwitchTextLayout) findViewById(R.id.layout_discover_top);
        switchTextLayout.setSwitchchangeListener(index -> {
            // Only moves the pager when an adapter is set, so a switch tap before setupTabs does
            // nothing.
            if (this.viewPager.getAdapter() != null && index <= this.viewPager.getAdapter().getCount()) {
                this.viewPager.setCurrentItem(index);
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the switch thumb to follow swipes, so a swipe and a switch tap leave both
                // controls on the same page.
                switchTextLayout.moveThumbTo(position);
            }
        });
    }

    private void setupTabs() {
        // Both lists must already be built here; initListView and initPlainListView run before
        // setupTabs in onCreate.
        this.pageViews.add(this.pullListView);
        this.pageViews.add(this.pageListView);
        this.tabLayout.setTabMode(1);
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles.get(0)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles.get(1)));
        // The adapter is set before setupWithViewPager so the tab strip can read the pages and
        // titles.
        this.viewPager.setAdapter(new PageAdapter(this.pageViews, this.tabTitles));
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabListener(this);
    }

    @Override
    public void onPrivateChatSelected(long chatId, String chatName, String extra) {
        onGroupSelected(chatId, chatName);
    }

    @Override
    public void onGroupChatSelected(long chatId, String chatName, String extra) {
        onFriendSelected(chatId, chatName);
    }

    @Override
    public void onTabChanged(int index) {
        // Slide-back is allowed only while tab 0 is showing; any other index turns it off.
        slideBackEnabled = (index == 0);
    }

    @Override
    protected void initNavigationBarBack() {
        super.initNavigationBarBack();
        // Hides the back arrow image and shows a text label in its place, sized in sp and coloured
        // as a link.
        getLeftButton().getBgImageView().setVisibility(View.GONE);
        getLeftButton().getTextView().setVisibility(View.VISIBLE);
        getLeftButton().getTextView().setText(getString(R.string.cancel));
        getLeftButton().getTextView().setTextColor(getResources().getColor(R.color.common_text_link));
        getLeftButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    }

    protected void initListView() {
        pullListView = new XListView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 44dp bottom margin keeps the list's last rows clear of the bottom of the container.
        params.bottomMargin = UiUtils.dpToPx(44.0F);
        pullListView.setLayoutParams(params);
        pullListView.setDividerHeight(0);
        pullListView.setDivider(null);
        MessageHomeListAdapter adapter = new MessageHomeListAdapter(this);
        pullListView.setAdapter(adapter);
        // Pull-to-refresh is off, and the footer is put into its loading state straight away.
        pullListView.setPullRefreshEnable(false);
        pullListView.startFooterLoading();
        // Reset every other swiped row when one row is touched
        pullListView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int position, View v) {
                // Resets every other row. Example: first visible position 10, five children,
                // touched position 12: child 2 is skipped and children 0, 1, 3 and 4 scroll back
                // to start.
                for (int i = 0; i < pullListView.getChildCount(); i++) {
                    if (pullListView.getFirstVisiblePosition() + i != position) {
                        View child = pullListView.getChildAt(i);
                        if (child instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) child).scrollToStart();
                        }
                    }
                }
            }
        });
        // The list is filled once from ChatSessionManager's pending items when it is built.
        adapter.replaceConversations(ChatSessionManager.getInstance().listPendingItems());
    }

    protected void initPlainListView() {
        this.pageListView = new ListView(this);
        this.pageListView.setDivider(null);
        ContactListAdapter adapter = new ContactListAdapter(this);
        // Contacts are read from MessageQueryService once, when the page is built.
        adapter.setContacts(MessageQueryService.getInstance().listMemberProfiles());
        this.pageListView.setAdapter(adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = UiUtils.dpToPx(42.0F);
        this.pageListView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_select_item_layout2);
        this.tabLayout = (FileTabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        initTitle();
        // loadData runs before either list exists; initExtraViews runs after the conversation list
        // exists but before the contact list is built.
        loadData();
        initListView();
        initExtraViews();
        initPlainListView();
        setupTabs();
        bindSwitchAndPager();
    }

    @Override
    public boolean supportSlideBack() {
        return this.slideBackEnabled;
    }
}
