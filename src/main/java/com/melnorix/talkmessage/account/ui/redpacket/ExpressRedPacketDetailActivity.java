/*
 * Shows the detail screen for a one-to-one red packet, using the base class's onCreate order of
 * readIntentData, initView and initData. readIntentData copies the amount, send time and greeting
 * from the cached packet info, and takes the other user's id from the intent. initData fills in
 * the greeting, looks up that user's profile on a background thread, and lays out the screen on
 * the main thread. If the viewer sent the packet, their own avatar is shown with one receiver row
 * for the other user. Otherwise the other user is shown as the sender and the receiver area is
 * hidden.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ChatManager;
import app.order.model.EditableItem;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class ExpressRedPacketDetailActivity extends RedPacketDetailActivity {
    private RelativeLayout receiverContainer;
    private LinearLayout bottomLayout;
    private CustomRoundImage senderAvatar;
    private TextView subtitleText;
    private TextView amountText, greetingText, hintView;
    private TextView statusText;
    private String greeting;
    private double amount;
    /**
     * Id of the other party, read from an intent extra. It is 0 when the extra is missing.
     */
    private long userId;
    /**
     * Packet time from the cached info. It is used only for the receiver row's timestamp.
     */
    private long sendTime;
    /**
     * Made visible only once the profile lookup returns an EditableItem.
     */
    private View resultLayout;

    @Override
    protected String getTitleString() {
        return getString(R.string.VIEW_DETAIL);
    }

    /**
     * Replaces the base initData entirely, so requestDetail is not called and the base status view
     * toggle does not run for this screen.
     */
    @Override
    protected void initData() {
        // When StringUtils reports the greeting as empty, the stock wishes string is shown
        // instead.
        if (StringUtils.isEmpty(greeting))
            greetingText.setText(R.string.BEST_WISHES);
        else
            greetingText.setText(greeting);

        // The profile lookup runs off the main thread. Views are only touched inside the
        // MainThread.postRunnable callback.
        IoController.getInstance().runOnBackground(() -> {
            ProfileInfo freindInfo = ChatManager.getInstance().getSessionInfo(userId);
            MainThread.postRunnable(() -> {
                // Only an EditableItem carries the display name and avatar URL used below. Any
                // other result, including null, falls through to the toast.
                if (freindInfo instanceof EditableItem) {
                    EditableItem entity = (EditableItem) freindInfo;
                    resultLayout.setVisibility(View.VISIBLE);
                    // isSender comes from the base readIntentData. As sender, the viewer's own
                    // avatar falls back to an empty URL when SettingsStore has none, and the other
                    // user becomes the only receiver row.
                    if (isSender) {
                        senderAvatar.setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getDisplayName());
                        UiUtils.setGone(hintView);
                        addReceiverView(entity.getDisplayName(), entity.getAvatarUrl());
                        statusText.setVisibility(View.GONE);
                        amountText.setText(String.format(getResources().getString(R.string.PACKET_HELP_AMOUNT), CommonFunc.formatTwoDecimals(amount)));
                        subtitleText.setText(String.format(getString(R.string.SENDER_PACKET2), SettingsStore.getInstance().getNickname()));
                    } else {
                        senderAvatar.setUrlAndName(entity.getAvatarUrl(), entity.getDisplayName());
                        statusText.setText(CommonFunc.formatTwoDecimals(amount) + getString(R.string.yuan));
                        subtitleText.setText(String.format(getString(R.string.SENDER_PACKET2), entity.getDisplayName()));
                        UiUtils.setGone(bottomLayout, receiverContainer);
                    }
                } else
                    ToastUtils.showToast(ExpressRedPacketDetailActivity.this, R.string.REDPACKET_NO_LONGER_AVAILABLE);
            });
        });
    }

    @Override
    protected void initView() {
        receiverContainer = findViewById(R.id.receiverContainer);
        senderAvatar = findViewById(R.id.avatar);
        bottomLayout = findViewById(R.id.bottomLayout);
        statusText = findViewById(R.id.statusAmount);
        subtitleText = findViewById(R.id.subtitle);
        amountText = findViewById(R.id.amount);
        hintView = findViewById(R.id.hint);
        greetingText = findViewById(R.id.greeting);
        resultLayout = findViewById(R.id.resultLayout);

    }


    @Override
    protected void readIntentData() {
        // Must run first, because it takes the packet info from TimedCache and sets isGroup and
        // isSender, which this method and initData rely on.
        super.readIntentData();
        amount = redPacketInfo.getAmount();
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
        sendTime = redPacketInfo.getTime();
        // The greeting is read from the packet info's getCurrency value.
        greeting = redPacketInfo.getCurrency();
    }

    /**
     * Builds one receiver row showing the full packet amount and the send time, and appends it to
     * receiverContainer at a fixed 60 dp height. The sender path calls it once per successful
     * lookup.
     */
    private void addReceiverView(String name, String avatarUrl) {
        // Inflated with a null parent, so the row's root layout params are dropped and replaced by
        // the params built below.
        final View rowLayout = LayoutInflater.from(this).inflate(R.layout.item_redpacket_person, null);
        CustomRoundImage receiverAvatar = rowLayout.findViewById(R.id.receiverAvatar);
        TextView receiverNameView = rowLayout.findViewById(R.id.receiverNameView);
        TextView receiverTimeView = rowLayout.findViewById(R.id.receiverTimeView);
        TextView receiverAmountView = rowLayout.findViewById(R.id.receiverAmountView);

        receiverAmountView.setText(CommonFunc.formatTwoDecimals(amount) + getString(R.string.yuan));
        receiverTimeView.setText(TimeUtils.formatDateWithResPattern(getResources(), sendTime));
        receiverAvatar.setUrlAndName(avatarUrl, name);
        receiverNameView.setText(name);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(60));
        receiverContainer.addView(rowLayout, layoutParams);

    }


    @Override
    protected int getLayoutId() {
        // The base onCreate reads this before any view lookup, so initView's findViewById calls
        // search this layout.
        return R.layout.activity_express_red_packet_detail;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }
}
