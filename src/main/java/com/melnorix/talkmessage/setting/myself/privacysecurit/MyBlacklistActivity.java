/*
 * Shows the user's blacklist, and from it lets them open a blocked person's profile, unblock
 * someone, or go to a screen for adding members. Each onResume runs a RefreshTask on a background
 * worker. Its ChatManager callback swaps in the new list, then posts the adapter refresh and the
 * empty-state switch to the main thread. The adapter keeps an edit flag that the navigation-bar
 * button toggles. Each row is a horizontal scroll view that an animation slides sideways to show
 * the unblock action. After each refresh, the activity's blacklist field and the adapter's items
 * refer to the same list object, so a removal through the adapter changes both.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cache.GlLimits;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.facade.ChatManager;
import app.privacy.ProfileEditor;
import app.util2.UrlUtils;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.chat.settings.ListHolder;
import app.session.model.Timing;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.RepeatGuard;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.NavigationBarButton;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.MaxValueListView;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表界面
 */
public class MyBlacklistActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Created in bindViews and styled in initView, so bindViews must run first or initView's
     * getEditButton calls would hit null.
     */
    protected NavigationBarButton editButton;
    private ScrollView contentView;
    private MaxValueListView listView;
    private LinearLayout addLayout, emptyView;
    /**
     * Replaced wholesale by each refresh result rather than filled in place, which is why the
     * adapter is handed the new reference through setItems.
     */
    private List<ProfileEditor> blacklist = new ArrayList<>();
    private BlacklistAdapter adapter;
    /**
     * Created lazily and reused, so every onResume reruns the same Runnable instance.
     */
    private RefreshTask refreshTask;

    @Override
    protected String getTitleString() {
        return getString(R.string.blacklist_page);
    }

    private void bindViews() {
        contentView = (ScrollView) findViewById(R.id.content_view);
        emptyView = (LinearLayout) findViewById(R.id.empty_layout);
        listView = (MaxValueListView) findViewById(R.id.blacklist_list);
        listView.setFocusable(false);
        addLayout = (LinearLayout) findViewById(R.id.addBlaceListLayout);
        editButton = new NavigationBarButton(this, R.drawable.edit_selecter);

    }

    private void initView() {
        getEditButton().getBgImageView().setVisibility(View.GONE);
        getEditButton().getTextView().setVisibility(View.VISIBLE);
        getEditButton().getTextView().setText(getString(R.string.edit));
        getEditButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        getEditButton().getTextView().setBackground(getResources().getDrawable(R.drawable.create_chat_item_selecter));
        getEditButton().getTextView().setPadding(UiUtils.dpToPx(13), UiUtils.dpToPx(5), UiUtils.dpToPx(13), UiUtils.dpToPx(5));
        getEditButton().getTextView().setTextColor(getResources().getColor(R.color.text_color_black));
        getEditButton().getTextView().setGravity(Gravity.CENTER);
        // The cast assumes the button's text view sits inside a RelativeLayout; any other parent
        // layout would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getEditButton().getTextView().getLayoutParams();
        layoutParams.setMargins(0, UiUtils.dpToPx(6), UiUtils.dpToPx(15), 0);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getEditButton().getTextView().setLayoutParams(layoutParams);
        setRightMenu(editButton);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag alone changes nothing on screen; notifyDataSetChanged below
                // rebinds every row, and getView then puts each row into its delete or normal
                // layout.
                adapter.setEditMode(!adapter.isEditMode());
                getEditButton().getTextView().setText(getString(adapter.isEditMode() ? R.string.done : R.string.edit));
                adapter.notifyDataSetChanged();
            }
        });
        listView.setDividerHeight(0);//去掉边线
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new BlacklistAdapter(this, blacklist);
        listView.setAdapter(adapter);
        // When a row at adapter position i is touched, every other visible child that is an
        // AutoResetHorizontalScrollView is scrolled back to its start, so only the touched row can
        // stay open.
        listView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int i, View itemView) {
                //归位打开的条目View
                for (int index = 0 ; index < listView.getChildCount() ; index++) {
                    // Child indexes count from the first visible item, so adding
                    // getFirstVisiblePosition maps a child index to the position being compared
                    // with i. For example, with first visible 4, child 2 stands for position 6.
                    if (i != (listView.getFirstVisiblePosition() + index)) {
                        View childView = listView.getChildAt(index);
                        if (childView instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) childView).scrollToStart();
                        }
                    }
                }
            }
        });

        addLayout.setOnClickListener(this);
    }

    private void loadBlacklist() {
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
        }
        // Each call queues another background run. Because onResume calls this, the list is
        // reloaded whenever the screen returns to the front, for example after coming back from
        // AddBlacklistMemberActivity.
        IoController.getInstance().runOnBackground(refreshTask);
    }

    private ChatManager getBlacklistManager() {
        return ChatManager.getInstance();
    }

    private void updateEmptyState(List<ProfileEditor> blacklist) {
        // An empty list hides the whole scroll content, including the add entry, and shows the
        // empty layout instead.
        if (blacklist.size() < 1) {
            contentView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addBlaceListLayout:
                Intent intent = new Intent(this, AddBlacklistMemberActivity.class);
                gotoActivity(intent);
                break;
            default:
        }
    }

    /**
     * Runs on an IoController background thread. The work itself is handed to ChatManager, and the
     * result arrives later through the UploadCallback, on a thread the shown code does not fix,
     * hence the post to the main thread.
     */
    private class RefreshTask implements Runnable {

        @Override
        public void run() {
            Timing timing = new Timing(500, -1L);
            getBlacklistManager().submitTiming(new UploadCallback() {
                @Override
                public void execute(UploadParams params) {
                    // Results that arrive after the activity has died are dropped, so no views of
                    // a dead screen get touched.
                    if (GlLimits.isActivityDead(MyBlacklistActivity.this)) {
                        return;
                    }
                    // Only when params.getSource() is true is the result treated as a ListHolder;
                    // otherwise the current list and views stay as they are.
                    if (params.getSource()) {
                        ListHolder holder = (ListHolder) params;
                        blacklist = holder.getExtras();
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // adapter is created in initView. The null check guards a result
                                // that is posted before that has happened.
                                if (adapter != null) {
                                    adapter.setItems(blacklist);
                                    updateEmptyState(blacklist);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }, timing);
        }
    }

    /**
     * Binds blocked users to swipe-style rows. Edit mode decides whether a row rests with its
     * delete control or its normal content showing, and revealDeleteAction slides a row over to
     * its unblock button.
     */
    private final class BlacklistAdapter extends BaseAdapter {
        private boolean editMode = false;  // 是否处于编辑状态
        private final Context context;  // 上下文
        private List<ProfileEditor> items;

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public void setItems(List<ProfileEditor> items) {
            this.items = items;
        }

        /**
         * The list is kept by reference, not copied, so changes made through items are visible to
         * the activity.
         */
        private BlacklistAdapter(Context context, List<ProfileEditor> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty. Note that getItem and getView still index items
            // directly.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when an earlier item is removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                // The row layout's root must be a HorizontalScrollView. It is inflated with no
                // parent, so layout params the root declares in XML are not applied.
                view = (HorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.blacklist_oper_process_list_item, null);
                holder = new ViewHolder();
                holder.scrollView = (HorizontalScrollView) view;
                holder.avatar = (CustomRoundImage) view.findViewById(R.id.group_avtar_item);
                holder.nameText = (TextView) view.findViewById(R.id.person_name_txt_item);
                holder.unblockButton = (TextView) view.findViewById(R.id.agreedButton);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
                holder.subtitleText = (TextView) view.findViewById(R.id.subhead_txt_item);
                holder.deleteButton = view.findViewById(R.id.deleteButton);
                holder.contentButton = view.findViewById(R.id.normalContent);
                // Sizes the main row area to the full screen width, so other views inside the
                // scrolled child lie past the visible width and are reached only by scrolling.
                holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(CommonFunc.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                // The cast assumes the name text's parent is a FrameLayout. Making it fill the
                // parent's height and centring it puts the name vertically in the row.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.nameText.getLayoutParams();
                holder.nameText.setGravity(Gravity.CENTER);
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                holder.nameText.setLayoutParams(layoutParams);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows may still be slid open from an earlier binding. Both branches scroll
            // the row back to zero, so a rebind always starts closed.
            if (isEditMode()) {
                showDeleteAction(holder);
            } else {
                showContent(holder);
            }
            // 设置并加载用户头像
            String avatar = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(items.get(position).getAvatarUrl()));
            holder.avatar.setUrlAndName(avatar, items.get(position).getDisplayName());
            // 设置用户昵称
            EmojiSpans.setEmojiText(items.get(position).getDisplayName(), holder.nameText);
            holder.subtitleText.setVisibility(View.GONE);
            // This listener consumes touch events that reach the scroll view itself, so the user
            // cannot drag it. The row moves only when animateScroll calls scrollTo.
            holder.scrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            holder.deleteButton.setOnClickListener(clickedView -> revealDeleteAction(holder));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEditMode()) {
                        revealDeleteAction(holder);
                        return;
                    }
                    Intent intent = new Intent(MyBlacklistActivity.this, SearchPersonalDetails.class);
                    intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, items.get(position).getEntityId());
                    startActivity(intent);
                }
            });
            holder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guard is keyed by view id. Every row's unblock button comes from the
                    // same layout and shares one id, so a quick second tap on any row's button
                    // counts as a repeat.
                    if (RepeatGuard.isRepeatedClick(view.getId())) {
                        return;
                    }
                    long userId = items.get(position).getEntityId();
                    LoadingUtils.showLoading(MyBlacklistActivity.this.getContext());
                    // The loading indicator must be dismissed in every outcome, which is why
                    // dismiss comes first in the callback.
                    getBlacklistManager().submitGroupRequest(userId, new UploadCallback() {

                        @Override
                        public void execute(UploadParams params) {
                            LoadingUtils.dismiss();
                            if (params.getSource()) {
                                // Removes by the position captured when this row was bound.
                                // Because items is the activity's list too, the activity's
                                // blacklist loses the entry as well.
                                items.remove(position);
                                adapter.setItems(items);
                                // Switches to the empty layout when the last blocked user is
                                // removed.
                                getOuterActivity().updateEmptyState(items);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastText(getContext(), getString(R.string.operation_failed));
                            }
                        }

                    });
                }
            });
            // The unblock button takes focus only while revealed. When another row is revealed and
            // requests focus for its own button, this one loses focus, becomes unfocusable again
            // and slides back to its edit or normal layout.
            holder.unblockButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        holder.unblockButton.setFocusable(false);
                        holder.unblockButton.setFocusableInTouchMode(false);
                        if (isEditMode()) {
                            showDeleteAction(holder);
                        } else {
                            showContent(holder);
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Used both for the normal state and to close a row; an offset of 0 always takes
         * animateScroll's return-to-start path.
         */
        private void showContent(ViewHolder holder) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.contentButton.setVisibility(View.VISIBLE);
            animateScroll(holder, 0);
        }

        private void showDeleteAction(ViewHolder holder) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.contentButton.setVisibility(View.GONE);
            animateScroll(holder, 0);
        }

        private void revealDeleteAction(ViewHolder holder) {
            holder.contentButton.setVisibility(View.GONE);
            // The widest the row can scroll is its child's width minus its own visible width,
            // clamped at 0. For example, 500 minus 360 gives 140; with scrollX already 20, the
            // offset passed is 120.
            int comPareValue = (holder.scrollView.getChildAt(0).getWidth() - holder.scrollView.getWidth());
            if (comPareValue < 0) {
                comPareValue = 0;
            }
            int scrollX = holder.scrollView.getScrollX();
            // When the offset comes out zero or negative, for example when the row is already
            // fully open, animateScroll takes its reset branch and scrolls back to 0 instead.
            animateScroll(holder, Math.max(0, comPareValue) - scrollX);
            holder.unblockButton.setFocusable(true);
            holder.unblockButton.setFocusableInTouchMode(true);
            holder.unblockButton.requestFocus();
        }

        private void animateScroll(final ViewHolder holder, final int offset) {
            final HorizontalScrollView scrollView = holder.scrollView;
            // The alpha stays at 1.0 throughout, so the animator only serves as a 250 ms timer.
            // The update listener below does the actual scrolling and translating.
            ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "alpha", 1.0f, 1.0f);
            animator.setDuration(250);
            // Target sideways shift of the row content, worked out from the unblock button's right
            // edge, the visible width, the content's current x and a third of the avatar width. It
            // is measured from current layout, so it is only meaningful once the row has been laid
            // out.
            final int endTranslation = (int) (holder.unblockButton.getRight() - holder.scrollView.getWidth() - holder.itemLayout.getX() - holder.avatar.getWidth() / 3);
            final float startTranslation = holder.itemLayout.getTranslationX();
            final int startScroll = scrollView.getScrollX();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (offset > 0) {
                        // Opening moves linearly from the start scroll by fraction times offset.
                        // For example, starting at 0 with offset 120, halfway through gives
                        // scrollTo(60), while the content translation grows toward endTranslation.
                        int curScroll = startScroll + (int) (offset * animation.getAnimatedFraction());
                        scrollView.scrollTo(curScroll, 0);
                        holder.itemLayout.setTranslationX(endTranslation * animation.getAnimatedFraction());
                    } else {
                        // Closing scrolls from the start position down to 0 and eases the
                        // translation back from its start value to 0. For example, starting at 120
                        // with fraction 0.25 gives scrollTo(90).
                        int curScroll = startScroll - (int) (startScroll * animation.getAnimatedFraction());
                        scrollView.scrollTo(curScroll, 0);
                        holder.itemLayout.setTranslationX(startTranslation * (1 - animation.getAnimatedFraction()));
                    }
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }

        final MyBlacklistActivity getOuterActivity() {
            return MyBlacklistActivity.this;
        }
    }

    /**
     * Caches one row's views. It is stored as the row's tag, so recycled rows skip the
     * findViewById calls.
     */
    static class ViewHolder {
        HorizontalScrollView scrollView;
        CustomRoundImage avatar;
        TextView nameText;
        TextView subtitleText;
        RelativeLayout itemLayout;
        TextView unblockButton;
        View deleteButton, contentButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views, and initView needs the views
        // and edit button that bindViews fills in.
        setContentView(R.layout.mypage_blacklist_activity);
        setThemeStyle(R.color.main_page_bg_color);
        bindViews();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here rather than in onCreate, so changes made on other screens show
        // up whenever this one resumes.
        loadBlacklist();
    }

    /**
     * The edit button, the right button of the navigation bar, styled in initView.
     */
    public NavigationBarButton getEditButton() {
        return editButton;
    }

}
