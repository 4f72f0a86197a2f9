/*
 * Lists profiles returned by ChatManager.submitClear, skipping any whose isHidden is true, and
 * lets the user remove one entry or all of them through ChatManager.submitRecordUpdate. onCreate
 * binds the views, then initView attaches ListAdapter2 and starts the loads, whose callbacks pass
 * lists to showList. showList replaces the shared items list that the adapter reads and switches
 * between the empty state and the list. Each row is a horizontal scroll view wider than the
 * screen, and touch scrolling is blocked, so a row's delete button appears only through the
 * animated scroll started from edit mode.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.privacy.ProfileEditor;
import app.settings5.UserSettings;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.session.model.PrivacyVisibilityChange;
import app.ticket.model.TicketList;
import app.cache.ImageUrls;
import app.util2.UrlUtils;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.RepeatGuard;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Handles clicks only for the clear button; addLayout and the rows use their own listeners set in
 * initView and getView.
 */
public class PermanentInvisibleListActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {
    private XListView listView;

    private ListAdapter2 adapter;
    
    private View divider;

    /**
     * Backing list for ListAdapter2, which reads this outer field directly. showList swaps in a
     * new list and a successful single delete removes an entry in place, so both change what the
     * adapter shows.
     */
    List<ProfileEditor> items = new ArrayList<>();
    private TextView emptyHint;
    private LinearLayout clearButton;
    private LinearLayout bottomBar;
    private LinearLayout addLayout;
    private TextView tipText;

    /**
     * Must run after setContentView and before initView, because initView and showList use these
     * fields without null checks.
     */
    private void findViews() {
        addLayout = (LinearLayout) findViewById(R.id.add_layout);

        listView = (XListView) findViewById(R.id.friend_list);
        divider = findViewById(com.netease.nim.uikit.R.id.line);
        emptyHint = (TextView) findViewById(R.id.no_record);
        clearButton = (LinearLayout) findViewById(R.id.clear);
        bottomBar = (LinearLayout) findViewById(R.id.clear_layout);
        tipText = (TextView) findViewById(R.id.tip_text);
    }

    /**
     * Copies the kept profiles into a new ArrayList, so the list passed in is left unchanged. For
     * example, three profiles where only the second reports isHidden() give a two-element list in
     * the original order.
     */
    private List<ProfileEditor> filterVisible(List<ProfileEditor> list) {
        
        return Lists.newArrayList(Iterables.filter(list, new Predicate<ProfileEditor>() {
            @Override
            public boolean apply(ProfileEditor profile) {
                return !profile.isHidden();
            }
        }).iterator());
        
    }

    /**
     * Subscribes on the io scheduler, so any work here runs off the main thread; loadList switches
     * back to the main thread before it touches views.
     */
    private Observable<List<ProfileEditor>> loadInvisibleObservable() {
        return Observable.create(new Observable.OnSubscribe<List<ProfileEditor>>() {

            @Override
            public void call(Subscriber<? super List<ProfileEditor>> subscriber) {
                // Completes immediately without emitting a list
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the current settings from the SettingsStore singleton on each call rather than caching
     * them, so each change request uses the display mode at the moment it is built.
     */
    final UserSettings getUserStore() {
        return SettingsStore.getInstance().getSettings();
    }

    final ChatManager getInvisibleManager() {
        return ChatManager.getInstance();
    }

    /**
     * Sends one change request holding every entity id now in items, with an empty set as the
     * second collection. ImmutableSet.copyOf drops duplicate ids, so two rows for the same entity
     * send one id.
     */
    private void removeAllInvisible() {
        ImmutableSet ids = ImmutableSet.copyOf(Lists.transform(items, new Function<ProfileEditor, Long>() {

            @Override
            public Long apply(ProfileEditor f) {
                return f.getEntityId();
            }
        }));
        PrivacyVisibilityChange selection = new PrivacyVisibilityChange(getUserStore().getDisplayMode(),
            Collections.<Long> emptySet(), ids);
        // The loading indicator stays up until the callback runs, and each result branch below
        // starts by dismissing it.
        LoadingUtils.showLoading(getContext());
        getInvisibleManager().submitRecordUpdate(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                LoadingUtils.dismiss();
                // Result code 0 clears the screen through showList with a fresh empty list; 5 and
                // every other code leave items untouched and only show a different toast.
                switch (params.getLink()) {
                    case 0:
                        showList(new ArrayList<ProfileEditor>());
                        ToastUtils.showToastText(getContext(), getString(R.string.confirm_delete_success));
                        break;
                    case 5:
                        ToastUtils
                            .showToastText(getContext(), getString(R.string.error_update_names));
                        break;
                    default:
                        ToastUtils.showToastText(getContext(), getString(R.string.confirm_delete_fail));
                }
            }
        }, selection);
    }

    /**
     * Keeps the row views consistent with the data. An empty list hides the divider, clear button
     * and bottom bar and shows the empty hint. A non-empty list shows the bottom bar only while
     * the adapter is in edit mode, which matches the rule in onRightButtonClick. adapter must
     * already exist, so this cannot run before initView.
     */
    final void showList(List<ProfileEditor> result) {
        items = result;
        if (result.isEmpty()) {
            UiUtils.setVisibleOrGone(false, divider);
            UiUtils.setVisibleOrGone(true, emptyHint);
            UiUtils.setVisibleOrGone(false, clearButton);
            UiUtils.setVisibleOrGone(false, bottomBar);
        }
        else {
            UiUtils.setVisibleOrGone(true, divider);
            UiUtils.setVisibleOrGone(false, emptyHint);
            UiUtils.setVisibleOrGone(true, clearButton);
            if (adapter.isEditMode()) {
                UiUtils.setVisibleOrGone(true, bottomBar);
            }
            else {
                UiUtils.setVisibleOrGone(false, bottomBar);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes each emitted list through filterVisible and delivers it to showList on the main
     * thread, because showList changes views.
     */
    private void loadList() {
        loadInvisibleObservable()
            .flatMap(new Func1<List<ProfileEditor>, Observable<List<ProfileEditor>>>() {
                @Override
                public Observable<List<ProfileEditor>> call(List<ProfileEditor> profiles) {
                    return Observable.just(filterVisible(profiles));
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ProfileEditor>>() {
                @Override
                public void call(List<ProfileEditor> list) {
                    showList(list);
                }
            });
    }

    /**
     * Any result code other than 0 only shows a network-failure toast and keeps the current list.
     * On 0 the params object is cast to TicketList and its groups are filtered before display, so
     * this relies on the success callback carrying that type.
     */
    private void loadInvisibleList() {
        ChatManager.getInstance().submitClear(new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                if (params.getLink() != 0) {
                    ToastUtils.showToastText(getContext(), getString(R.string.network_failure));
                }
                else {
                    showList(filterVisible(((TicketList) params).getGroups()));
                }
            }
        });
    }

    /**
     * Order matters: the adapter is created and attached before loadList and loadInvisibleList
     * run, because their callbacks call showList, which uses adapter.
     */
    private void initView() {

        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.startFooterLoading();

        clearButton.setOnClickListener(this);

        adapter = new ListAdapter2(this);
        listView.setFocusable(false);
        listView.setAdapter(adapter);

        addLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                Intent intent = new Intent(getContext(), AddPermanentInvisibleUserActivity.class);
                gotoActivity(intent);
            }
        });

        // When a row is touched, every other visible child is scrolled back to its start, so at
        // most one row stays open. A child's adapter position is taken as the first visible
        // position plus its child index; for example, with the first visible position 4, child 2
        // is position 6.
        listView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {

            @Override
            public void onItemTouch(int position, View v) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (position != listView.getFirstVisiblePosition() + i) {
                        View backView = listView.getChildAt(i);
                        if (backView instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) backView).scrollToStart();
                        }

                    }
                }
            }
        });

        loadList();
        loadInvisibleList();

    }

    @Override
    protected String getTitleString() {
        return getString(R.string.permanent_invisible);
    }
    
    

    /**
     * Toggles edit mode and relabels the right button "done" or "edit". The bottom bar shows only
     * when edit mode is on and items is non-empty, following the same rule as showList. The final
     * notify makes getView move each visible row to the panel for the new mode.
     */
    @Override
    protected void onRightButtonClick() {
        adapter.setEditMode(!adapter.isEditMode());
        getRightButton().getTextView().setText(
            getString(adapter.isEditMode() ? R.string.done : com.netease.nim.uikit.R.string.edit));
        if (adapter.isEditMode()) {
            if (items.isEmpty()) {
                UiUtils.setVisibleOrGone(false, bottomBar);
            }
            else {
                UiUtils.setVisibleOrGone(true, bottomBar);
            }
        }
        else {
            UiUtils.setVisibleOrGone(false, bottomBar);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
            	// Deletion of all entries happens only from the dialog's confirm listener. The
            	// cancel button is just relabeled and gets no listener here.
            	final TextContentDialog dialog = new TextContentDialog(this);
            	dialog.setTitle(getString(R.string.confirm_delete_all));
            	dialog.setConfirmListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			removeAllInvisible();
            		}
            	});
            	dialog.getCancelButton().setText(R.string.confirm_delete);
            	dialog.setMessageText(getString(R.string.confirm_delete_allInvisible));
            	dialog.show();
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, which looks up its ids.
        setContentView(R.layout.activity_my_invisibled_list);
        setRightButtonText(com.netease.nim.uikit.R.string.edit);
        styleRightButton();
        getRightButton().getTextView().setBackgroundResource(R.drawable.round_rect_button_green);
        getRightButton().getTextView().setTextColor(getResources().getColor(R.color.white));

        findViews();
        initView();
    }

    /**
     * Caches each row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups. scrollView is the row's root view itself.
     */
    class ItemViewHolder {
        HorizontalScrollView scrollView;
        FrameLayout container;
        CustomRoundImage avatar;
        TextView titleText;
        TextView actionText;
        RelativeLayout contentLayout;
        TextView subText;
        View normalPanel, editPanel;
    }

    /**
     * Reads the activity's items field rather than keeping its own copy. editMode selects which
     * panel each row shows and what tapping the content does.
     */
    class ListAdapter2 extends BaseAdapter {

        private Context context;

        private boolean editMode = false;

        /**
         * Both state helpers swap the two panels and then animate with an offset of 0, which takes
         * the scroll-back branch of animateScroll and returns the row to scroll 0 with no
         * translation.
         */
        private void showNormalState(ItemViewHolder viewHolder) {
            viewHolder.editPanel.setVisibility(View.GONE);
            viewHolder.normalPanel.setVisibility(View.VISIBLE);
            animateScroll(viewHolder, 0);
        }

        private void showEditState(ItemViewHolder viewHolder) {
            viewHolder.editPanel.setVisibility(View.VISIBLE);
            viewHolder.normalPanel.setVisibility(View.GONE);
            animateScroll(viewHolder, 0);
        }

        /**
         * Opens a row to reveal the delete button. The largest scroll is the child's width minus
         * the viewport width, clamped at 0. For example, a 1080 viewport with a 1280 child gives
         * 200, and a current scroll of 50 gives an offset of 150. Focus then moves to actionText,
         * so when it loses focus its listener in getView puts the row back in its panel state.
         */
        private void resetScroll(final ItemViewHolder viewHolder) {
            viewHolder.normalPanel.setVisibility(View.GONE);
            int totalWidth = viewHolder.scrollView.getWidth();
            int total = viewHolder.scrollView.getChildAt(0).getWidth();
            int current = total - totalWidth;
            int firstW = (Math.max(0, current));
            final int cur = viewHolder.scrollView.getScrollX();
            animateScroll(viewHolder, Math.max(0, firstW) - cur);
            viewHolder.actionText.setFocusable(true);
            viewHolder.actionText.setFocusableInTouchMode(true);
            viewHolder.actionText.requestFocus();
        }

        /**
         * The alpha animator runs from 1 to 1, so it changes no alpha; it only drives the update
         * listener for 250 ms. targetVPosition is taken once, before the animation starts. A
         * positive offset scrolls linearly from oldScrollX to oldScrollX + offset while the
         * content translation grows from 0 to targetVPosition. For example, at fraction 0.5, start
         * 50 and offset 150, the scroll is 125. A zero or negative offset scrolls back to 0 and
         * shrinks the existing translation to 0.
         */
        private void animateScroll(final ItemViewHolder viewHolder, final int offsetWidth) {
            final HorizontalScrollView targetView = viewHolder.scrollView;
            ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 1f);
            anim.setDuration(250L);
            final int targetVPosition = (int) (viewHolder.actionText.getRight()
                - viewHolder.scrollView.getWidth()
                - viewHolder.contentLayout.getX() - viewHolder.avatar.getWidth() / 3);
            final float oldTranslationX = viewHolder.contentLayout.getTranslationX();
            final int oldScrollX = targetView.getScrollX();
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (offsetWidth > 0) {
                        int newScroll = oldScrollX
                            + (int) (offsetWidth * animation.getAnimatedFraction());
                        targetView.scrollTo(newScroll, 0);
                        viewHolder.contentLayout
                            .setTranslationX((targetVPosition) * animation.getAnimatedFraction());
                    }
                    else {
                        int newScroll = oldScrollX
                            - (int) (oldScrollX * animation.getAnimatedFraction());
                        targetView.scrollTo(newScroll, 0);
                        viewHolder.contentLayout.setTranslationX(
                            oldTranslationX * (1 - animation.getAnimatedFraction()));
                    }
                }
            });

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            anim.start();
        }

        /**
         * Returns 0 while items is null, so the list can be attached before any data has arrived.
         */
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Uses the row position as the id, so ids do not stay attached to a profile after a
         * removal.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds each row once and reuses its holder. contentLayout is forced to the full screen
         * width, which makes the row wider than the viewport, and that extra width is the scroll
         * range resetScroll uses. Listeners are set again on every call because a recycled view
         * may now show a different position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            final HorizontalScrollView container;
            if (convertView == null) {
                container = (HorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.permanent_invisible_item, null);
                convertView = container;
                holder = new ItemViewHolder();
                holder.scrollView = container;
                holder.container = (FrameLayout) convertView.findViewById(R.id.container);
                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.avatar);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.actionText = (TextView) convertView.findViewById(R.id.delete_button);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
                holder.subText = (TextView) convertView.findViewById(R.id.description);
                holder.contentLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(CommonFunc.getScreenWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.editPanel = convertView.findViewById(R.id.edit_panel);
                holder.normalPanel = convertView.findViewById(R.id.normal_panel);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.titleText
                    .getLayoutParams();
                holder.titleText.setGravity(Gravity.CENTER);
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                holder.titleText.setLayoutParams(params);

                holder.actionText.setText(getString(R.string.confirm_delete));

                final ItemViewHolder itemHolder = holder;
                holder.actionText.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                itemHolder.actionText.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            }
                            else {
                                itemHolder.actionText.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                convertView.setTag(holder);
            }
            else {
                container = (HorizontalScrollView) convertView;
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Sets the panel state on each bind, so a recycled row that was left open is animated
            // closed.
            if (isEditMode()) {
                showEditState(holder);
            }
            else {
                showNormalState(holder);
            }

            holder.avatar.setUrlAndName(
                UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(items.get(position).getAvatarUrl())),
                items.get(position).getDisplayName());
            EmojiSpans.setEmojiText(items.get(position).getDisplayName(), holder.titleText);
            // Consuming every touch stops the user from dragging the row; rows move only through
            // animateScroll.
            holder.scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            final ItemViewHolder itemHolder = holder;
            holder.editPanel.setOnClickListener(v -> resetScroll(itemHolder));
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditMode()) {
                        resetScroll(itemHolder);
                    }
                    else {
                        Intent intent = new Intent(PermanentInvisibleListActivity.this, SearchPersonalDetails.class);
                        intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY,
                            items.get(position).getEntityId());
                        startActivity(intent);
                    }
                }
            });
            // Each bind creates a new listener holding the position for this row, so recycled rows
            // delete the entry they now show.
            holder.actionText.setOnClickListener(new DeleteClickListener(this, position));
            // Losing focus clears focusability again, so actionText can take focus only after
            // resetScroll sets it. The row then falls back to the panel for the current mode.
            holder.actionText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        itemHolder.actionText.setFocusable(false);
                        itemHolder.actionText.setFocusableInTouchMode(false);
                        if (isEditMode()) {
                            showEditState(itemHolder);
                        }
                        else {
                            showNormalState(itemHolder);
                        }
                    }
                }
            });
            return convertView;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        private ListAdapter2(Context context) {
            this.context = context;
        }

        /**
         * Sends a change request for a single entity id, built the same way removeAllInvisible
         * builds one for all ids.
         */
        class DeleteClickListener implements View.OnClickListener {
            final ListAdapter2 listAdapter;
            final int position;

            DeleteClickListener(ListAdapter2 listAdapter, int position) {
                this.listAdapter = listAdapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Repeated taps on the same view id are ignored, so the loading dialog and the
                // request are not started twice.
                if (RepeatGuard.isRepeatedClick(view.getId()))
                {
                    return;
                }
                ImmutableSet ids = ImmutableSet
                    .of(Long.valueOf(items.get(position).getEntityId()));
                PrivacyVisibilityChange selection = new PrivacyVisibilityChange(getUserStore().getDisplayMode(),
                    Collections.<Long> emptySet(), ids);
                LoadingUtils.showLoading(getContext());
                getInvisibleManager().submitRecordUpdate(new DeleteCallback(this), selection);

            }

            /**
             * Result code 0 removes the entry at the saved position only while the list is still
             * longer than that position. Code 5 shows the names error. Any other code only
             * dismisses the loading indicator. After removal, showList recomputes the empty state,
             * so deleting the last row shows the empty hint.
             */
            class DeleteCallback implements UploadCallback {
                final DeleteClickListener deleteClickListener;

                DeleteCallback(DeleteClickListener deleteClickListener) {
                    this.deleteClickListener = deleteClickListener;
                }

                @Override
                public void execute(UploadParams params) {
                    LoadingUtils.dismiss();
                    switch (params.getLink()) {
                        case 0:
                            if (items.size() > deleteClickListener.position)
                            {
                                items.remove(deleteClickListener.position);
                            }
                            deleteClickListener.listAdapter.notifyDataSetChanged();
                            showList(items);
                            ToastUtils.showToast(PermanentInvisibleListActivity.this, R.string.confirm_delete_success);
                            break;
                        case 5:
                            ToastUtils.showToast(PermanentInvisibleListActivity.this, R.string.error_update_names);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the list again each time the activity resumes, including after the add screen opened
     * from addLayout closes. The null check skips the fetch if the views were never bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null) {
            loadInvisibleList();
        }
    }

    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();
    }
}
