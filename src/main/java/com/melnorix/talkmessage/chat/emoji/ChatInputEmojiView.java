/*
 * Emoji panel that shows emoji groups as tabs in a strip inside this view and their pages in a
 * ViewPager with a page-dot control, both looked up in the host widget. setEmotionChatWidget must
 * run first: it wires the adapters and calls loadEmojiData, which builds an EmojiCatalog in an
 * IoController task and posts it through MainThread. refreshPages then swaps in the new groups and
 * pages and reselects the saved tab. Tab clicks move the pager, page swipes move the tab
 * selection, and selectedTab and currentPage track both.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.broadcast.BroadcastHelper;
import app.cache.MainThread;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCatalog;
import com.melnorix.talkmessage.chat.emoji.model.EmojiCode;
import com.melnorix.talkmessage.chat.emoji.model.EmojiInfo;
import com.melnorix.talkmessage.chat.emoji.picker.EmojiGridAdapter;
import com.melnorix.talkmessage.chat.emoji.picker.EmojiPagerAdapter;
import com.melnorix.talkmessage.chat.emoji.sources.PngEmojiSource;
import com.melnorix.talkmessage.chat.emoji.usage.EmojiPageManager;
import com.melnorix.talkmessage.chat.emoji.usage.UsageRecordStore;
import com.melnorix.talkmessage.setting.myself.emotionshop.EmotionShopActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.widget.PageControlView;

import java.util.ArrayList;
import java.util.List;

public class ChatInputEmojiView extends RelativeLayout implements EmojiGridAdapter.OnEmojiClickListener, EmojiPagerAdapter.OnEmojiSendListener {
    private ChatInputHost emotionWidget;
    private ChatBottomHorizontalScrollView tabScroll;
    private EmojiGridAdapter tabAdapter;
    private ViewPager viewPager;
    private PageControlView pageControl;
    private EmojiPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * Cleared by onPause and set by onResume; a catalog that finishes loading while this is false
     * is dropped.
     */
    private boolean active = true;

    private List<EmojiCode> emojiGroups = new ArrayList<>();
    private List<EmojiInfo> pages = new ArrayList<>();
    /**
     * Holds the selected group's name, matched against EmojiCode.describe(). It survives reloads
     * so refreshPages can reselect the same tab.
     */
    private String selectedTab = EmojiCode.labelOne();
    /**
     * The page last reached by swiping. setBottomBarSelection clears it, so it survives only page
     * changes that stay inside one group.
     */
    private EmojiInfo currentPage;
    private final Context context;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null) {
                // Only an intent whose UPDATE_CUSTOM_EMOTION extra is true triggers a reload.
                // onResume also marks the view active, so the reloaded catalog is applied.
                boolean needUpdate = intent.getBooleanExtra("UPDATE_CUSTOM_EMOTION", false);
                if (needUpdate) {
                    onResume();
                }
            }
        }
    };

    public ChatInputEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.chat_input_emoji_layout, this, true);

        registerReceiver();
    }

    private EmojiCode findGroup(String code) {
        if (emojiGroups == null) {
            return null;
        }
        for (int i = 0; i < emojiGroups.size(); i++) {
            if (code.equals(emojiGroups.get(i).describe())) {
                return emojiGroups.get(i);
            }
        }

        return null;
    }

    /**
     * Falls back to 0, the first tab, when the code is null or no group matches.
     */
    private int indexOfGroup(String code) {
        if (emojiGroups != null && code != null) {
            for (int i = 0; i < emojiGroups.size(); i++) {
                if (code.equals(emojiGroups.get(i).describe())) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void setupViews(View rootView) {
        if (emotionWidget == null) {
            return;
        }

        // The pager and dots are looked up only in these two host types.
        if (emotionWidget instanceof ChatInputBottomWidget) {
            viewPager = ((ChatInputBottomWidget)emotionWidget).findViewById(R.id.emoji_pagers);
            pageControl = ((ChatInputBottomWidget)emotionWidget).findViewById(R.id.pageControlView);
        } else if (emotionWidget instanceof OnlyUseEmotionWidget) {
            viewPager = ((OnlyUseEmotionWidget)emotionWidget).findViewById(R.id.emoji_pagers);
            pageControl = ((OnlyUseEmotionWidget)emotionWidget).findViewById(R.id.pageControlView);
        }

        tabScroll = (ChatBottomHorizontalScrollView)rootView.findViewById(R.id.emojiTabScroll);

        tabAdapter = new EmojiGridAdapter(context, this);
        tabAdapter.setItems(emojiGroups);
        tabScroll.setAdapter(tabAdapter);

        pagerAdapter = new EmojiPagerAdapter(context, emotionWidget.getEdtMessageContent(), this);
        pagerAdapter.setPages(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                EmojiInfo emojiInfo = pages.get(position);
                currentPage = emojiInfo;
                setPageControl(emojiInfo);
                String groupTitle = emojiInfo.title;
                // A swipe across a group boundary moves the tab selection and scrolls the strip to
                // the new group, and setBottomBarSelection then clears currentPage.
                if (groupTitle != null && !groupTitle.equals(selectedTab)) {
                    setBottomBarSelection(emojiInfo.title);
                    tabScroll.scrollToItem(indexOfGroup(emojiInfo.title));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setPageDot(0);
    }

    private void loadEmojiData() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EmojiPageManager.getInstance().setEnabled(!ChatInputEmojiView.this.emotionWidget.isEmotionEnabled());

                final EmojiCatalog emojiCatalog = EmojiPageManager.getInstance().buildPageData();

                MainThread.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The catalog is applied only while the view is active; otherwise it is
                        // discarded, and the next onResume loads again.
                        if (active) {
                            emojiGroups = emojiCatalog.codes;
                            pages = emojiCatalog.infos;
                            refreshPages();
                        }
                    }
                });
            }
        });
    }

    private void setBottomBarSelection(String tabName) {
        if (tabScroll == null) {
            return;
        }
        selectedTab = tabName;
        if (tabAdapter != null) {
            tabAdapter.setSelectedKey(tabName);
        }
        // Clearing currentPage makes a later refreshPages land on the selected group's first page.
        currentPage = null;
        int index = indexOfGroup(tabName);
        tabScroll.setSelection(index);
    }

    private void setPageControl(EmojiInfo emojiInfo) {
        if (pageControl == null) {
            return;
        }
        if (emojiInfo != null) {
            // Dots are hidden when the page's ids or tags array is present but empty. width is
            // passed as the dot count and height as the dot position.
            if (emojiInfo != null && emojiInfo.ids != null && emojiInfo.ids.length == 0) {
                pageControl.setNeedDraw(false);
            } else if (emojiInfo != null && emojiInfo.tags != null && emojiInfo.tags.length == 0) {
                pageControl.setNeedDraw(false);
            } else {
                pageControl.setNeedDraw(true);
            }
            pageControl.setCount(emojiInfo.width);
            pageControl.setPosition(emojiInfo.height);
        }
    }

    private void setPageDot(int index) {
        if (pages != null && pages.size() > index) {
            EmojiInfo emojiInfo = pages.get(index);
            setPageControl(emojiInfo);
        }
    }

    private void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.setPages(pages);
        }

        if (tabAdapter != null) {
            tabAdapter.setItems(emojiGroups);
        }

        // The target is the group's first page index, its flags, plus the current page's height
        // when that page belongs to the selected group. For example, flags 6 and height 2 give
        // pager item 8. If selectedTab matches no group, the pager goes to item 0.
        int currentPagerIndex = 0;
        EmojiCode emojiCode = findGroup(selectedTab);
        if (emojiCode != null) {
            currentPagerIndex = emojiCode.flags;
            if (currentPage != null && selectedTab != null && selectedTab.equals(currentPage.title)) {
                currentPagerIndex += currentPage.height;
            }
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(currentPagerIndex);
        }

        setPageDot(currentPagerIndex);
        setBottomBarSelection(selectedTab);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_UPDATE_CUSTOM_EMOTION");
        BroadcastHelper.getInstance().registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        BroadcastHelper.getInstance().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onEmojiClick(View view) {
        // The tab view's tag holds its ViewHolder, and its position indexes emojiGroups.
        EmojiGridAdapter.ViewHolder vh = (EmojiGridAdapter.ViewHolder)view.getTag();
        if (vh == null) {
            return;
        }

        EmojiCode emojiCode = emojiGroups.get(vh.position);
        int pageIndex = emojiCode.flags;

        // A flags value of -1 marks a group with no page, so the pager stays where it is;
        // otherwise it jumps there without animation.
        if (pageIndex != -1) {
            viewPager.setCurrentItem(pageIndex, false);
        }

        // Types 1 and 3 select the tab. Type 4 opens EmotionShopActivity with the user id and this
        // class's canonical name. Other types only move the pager.
        if (emojiCode.type == 1 || emojiCode.type == 3) {
            setBottomBarSelection(emojiCode.describe());
            return;
        }

        if (emojiCode.type == 4) {
            Intent intent = new Intent(getContext(), EmotionShopActivity.class);
            intent.putExtra("INTENT_KEY_USERID", SettingsStore.getInstance().getUserId());
            intent.putExtra("INTENT_KEY_FROM", ChatInputEmojiView.class.getCanonicalName());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onEmojiSend(ChatMessageItem chatMessage) {
        if (emotionWidget != null) {
            emotionWidget.acceptsMessage(chatMessage);
        }
    }

    /**
     * Resets the shared PngEmojiSource and removes the receiver registered in the constructor, so
     * later custom-emotion broadcasts no longer reload the panel.
     */
    public void release() {
        PngEmojiSource.getInstance().reset();
        unregisterReceiver();
    }

    /**
     * The order matters: setupViews needs the host to find the pager and dots, and loadEmojiData
     * reads the host's emotion setting.
     */
    public void setEmotionChatWidget(ChatInputHost emotionChatWidget) {
        emotionWidget = emotionChatWidget;
        setupViews(this);
        loadEmojiData();
    }

    public void onPause() {
        active = false;
        UsageRecordStore.getInstance().saveAll();
    }

    public void onResume() {
        // Without a host nothing loads yet; setEmotionChatWidget triggers the first load.
        active = true;

        if (emotionWidget == null) {
            return;
        }

        loadEmojiData();
    }
}
