/*
 * Binds one group row: a round avatar, the group name with emoji rendering, and a "more" view
 * whose visibility follows a flag. The constructor inflates the layout before looking up the three
 * child views. Each bind cancels the previous load, starts a member lookup on the io scheduler,
 * and sets the avatar on the main thread once it emits. The name and the "more" view are set right
 * away, without waiting for the load.
 */
package com.melnorix.talkmessage.widget.groupavatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.group.adapter.GroupInfo;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.image.ImageInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class GroupMemberView extends RelativeLayout {
    private CustomRoundImage avatar;
    private TextView nameView;
    private View moreView;
    /**
     * Kept so the next bind can cancel a load still running for the previous group; it is null
     * until the first bind.
     */
    private Subscription membersSubscription;

    public GroupMemberView(Context context) {
        super(context);
        // Inflation must come first, since bindViews finds its children inside the views inflated
        // here.
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(2131493374, this);
    }

    /**
     * Deferred: the member lookup runs only when subscribed, on the io scheduler, and emits one
     * list and then completes.
     */
    private Observable<List<ImageInfo>> loadMembers(final long groupId) {
        return Observable.create(new Observable.OnSubscribe<List<ImageInfo>>() {
            @Override
            public void call(Subscriber<? super List<ImageInfo>> subscriber) {
                subscriber.onNext(GroupMemberUtils.getGroupMemberItems(groupId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private void bindViews() {
        avatar = findViewById(2131297256);
        nameView = findViewById(2131298677);
        moreView = findViewById(2131297346);
    }

    public void bind(final GroupInfo info, boolean noMore) {
        // Cancelling first stops a slow result for an earlier group from overwriting the avatar
        // after the row is rebound to a new group.
        if (membersSubscription != null) {
            membersSubscription.unsubscribe();
        }
        membersSubscription = loadMembers(info.getGroupId()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageInfo>>() {
                    @Override
                    public void call(List<ImageInfo> imageInfos) {
                        avatar.setUrlAndName(info.getAvatarUrl(), info.getGroupName());
                    }
                });
        // Set at once, so the name is shown before the avatar load finishes.
        EmojiSpans.setEmojiText(info.getGroupName(), nameView);
        UiUtils.setVisibleOrGone(noMore, moreView);
    }
}
