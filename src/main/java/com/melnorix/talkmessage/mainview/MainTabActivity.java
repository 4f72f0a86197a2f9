package com.melnorix.talkmessage.mainview;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.mainview.swipeback.SwipeBackHandler;
import com.melnorix.talkmessage.message.ChatConversationListActivity;
import com.melnorix.talkmessage.setting.myself.MySettingActivity;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.splash.SplashActivity;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.UnreadCountFormatter;

/**
 * The main screen after sign-in: hosts the tab screens (chats, contacts, me) as child activities,
 * so each tab's getParent() is this activity. A tab is started the first time it is shown and
 * kept afterwards; its window's decor view is tagged with its index under R.id.container, which
 * SwipeBackHandler uses to slide between neighbouring tabs.
 */
public class MainTabActivity extends ActivityGroup {

    private static final Class<?>[] TABS = {
            ChatConversationListActivity.class, ContactsActivity.class, MySettingActivity.class};
    private static final int[] TAB_BUTTONS = {R.id.main_tab_chat, R.id.main_tab_contact, R.id.main_tab_setting};

    private FrameLayout container;
    private TextView unreadBadge;
    private SwipeBackHandler swipeBackHandler;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatState.mainTabCreated = true;
        setContentView(R.layout.activity_main_tab);
        container = findViewById(R.id.main_tab_container);
        unreadBadge = findViewById(R.id.unread_number_tip);
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            final int index = i;
            findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> switchTab(index));
        }
        swipeBackHandler = new SwipeBackHandler(getWindow(), container, this);
        switchTab(0);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        ChatState.mainTabCreated = false;
        super.onDestroy();
    }

    /**
     * IS_KILL_APP (after the environment was switched or the data wiped) restarts the app from
     * the splash screen; IS_FROM_CHAT returns to the chats tab; a start by a vibration message
     * shows its text; a link from outside is opened by the URL router (a melnorix:// link as a deep
     * link).
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("IS_KILL_APP", false)) {
            Intent restart = new Intent(this, SplashActivity.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restart);
            finish();
            return;
        }
        if (intent.getBooleanExtra("IS_FROM_CHAT", false)) {
            switchTab(0);
        }
        if (intent.getBooleanExtra("IS_START_BY_VIBRATION", false)) {
            String text = intent.getStringExtra("INTENT_KEY_STRING");
            if (text != null) {
                ToastUtils.showToastText(this, text);
            }
        }
        Uri inviteLink = intent.getParcelableExtra("GROUP_INVITE_LINK");
        if (inviteLink != null && "melnorix".equals(inviteLink.getScheme())) {
            UrlRouter.getInstance().handleDeepLink(this, inviteLink);
        } else if (inviteLink != null) {
            UrlRouter.getInstance().handleUrl(this, inviteLink.toString(), true);
        }
    }

    /**
     * Shows tab index, starting its screen the first time; the other tabs' screens are hidden and
     * paused by the activity manager.
     */
    public void switchTab(int index) {
        if (index == currentTab || index < 0 || index >= TABS.length) {
            return;
        }
        View page = getLocalActivityManager()
                .startActivity(String.valueOf(index), new Intent(this, TABS[index]))
                .getDecorView();
        page.setTag(R.id.container, index);
        if (page.getParent() == null) {
            container.addView(page, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == page ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            findViewById(TAB_BUTTONS[i]).setSelected(i == index);
        }
        currentTab = index;
    }

    /**
     * The unread count on the chats tab; hidden at 0, "99+" above 99.
     */
    public void updateUnreadBadge(int count) {
        unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unreadBadge.setText(UnreadCountFormatter.formatCount99(count));
    }

    /**
     * Starts a screen from a tab with the slide-in animation; its result comes back here.
     */
    public void startActivityWithSlide(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackHandler.handleTouch(ev, currentTab)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
