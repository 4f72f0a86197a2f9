/*
 * Detail screen for a single red packet, opened when the packet's duration is not positive.
 * initView binds the views, readIntentData takes the packet time from redPacketInfo, and
 * loadRecords fills the screen from recordDetails, so it relies on the views and both fields being
 * set first. The sender sees their own avatar and name, a status line chosen by the collect state,
 * and a receiver row once the packet is fully collected. A recipient sees the sender's avatar, the
 * amount and a release line, with the bottom area and receiver container hidden.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.model.page.RecordHolder;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public class SingleRedPacketDetailActivity extends RedPacketDetailActivity {

    private RelativeLayout detailContainer;
    private LinearLayout bottomLayout;
    private CustomRoundImage avatarImage;
    private TextView amountText;
    private TextView senderText;
    private TextView statusText;
    private TextView nameText;
    private TextView stateText;
    /**
     * Set from recordDetails.getRotation() in loadRecords and reused by addReceiverItem, so that
     * row must be built after it is set.
     */
    private double amount;

    /**
     * Stays 0 when no redPacketInfo was available.
     */
    private long packetTime;
    private String displayName;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds one receiver row and adds it to detailContainer; name and imgUrl are only fallbacks
     * for when recordDetails has no items.
     */
    private void addReceiverItem(String name, String imgUrl) {

        // The last record, if any, replaces the given receiver
        if (!recordDetails.getItems().isEmpty()) {
            // Only the last record is read. Its getSize() is the value passed to getSessionInfo.
            RecordHolder.RecordSummary details = recordDetails.getItems().get(recordDetails.getItems().size() - 1);
            // The session profile replaces both the display name and the avatar, which goes
            // through UrlUtils.getImgUrl first.
            ProfileInfo profile = ChatManager.getInstance().getSessionInfo(details.getSize());
            name = profile.getDisplayName();
            imgUrl = UrlUtils.getImgUrl(profile.getAvatar());
        }

        // Inflated with no parent, so the row's size comes from the layout params given to
        // addView.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_red_packet_detail, null);
        CustomRoundImage avatarImage = itemView.findViewById(R.id.avatar_image);
        TextView nameText = itemView.findViewById(R.id.name_text);
        TextView amountText = itemView.findViewById(R.id.amount_text);
        TextView timeText = itemView.findViewById(R.id.time_text);
        // The amount is shown with two decimals followed by the currency unit string.
        amountText.setText(CommonFunc.formatTwoDecimals(amount) + getString(R.string.red_packet_currency_unit));
        timeText.setText(TimeUtils.formatDateWithResPattern(getResources(), packetTime));
        avatarImage.setUrlAndName(imgUrl, name);
        nameText.setText(name);

        // Each row is full width and 60 dp tall, converted to pixels for the current screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dpToPx(60.0F)
        );
        // Each call adds another row; existing children of the container are not removed.
        detailContainer.addView(itemView, params);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.red_packet_detail_title);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        loadingView = findViewById(R.id.loading_container);
        detailContainer = findViewById(R.id.relative_container);
        avatarImage = findViewById(R.id.avatar);
        bottomLayout = findViewById(R.id.amount_container);
        amountText = findViewById(R.id.total_amount_text);
        senderText = findViewById(R.id.state_text);
        statusText = findViewById(R.id.remaining_text);
        stateText = findViewById(R.id.packet_amount_text);
        nameText = findViewById(R.id.message_text);
    }

    @Override
    protected void readIntentData() {
        super.readIntentData();

        // Without redPacketInfo the packet time keeps its default of 0, which is then formatted as
        // a date in the receiver row.
        if (redPacketInfo != null) {
            packetTime = redPacketInfo.getTime();
        }
    }

    @Override
    protected void loadRecords() {
        // The loading container is made visible at the start of each load.
        loadingView.setVisibility(View.VISIBLE);

        // An absent or empty label falls back to the default wish text.
        displayName = recordDetails.getLabel().or("");
        if (StringUtils.isEmpty(displayName)) {
            nameText.setText(R.string.red_packet_default_wish);
        } else {
            nameText.setText(displayName);
        }

        amount = recordDetails.getRotation();
        if (isSender) {
            avatarImage.setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getDisplayName());

            // The sender view hides the amount texts; the amount appears only inside the status
            // line or receiver row.
            UiUtils.setGone(stateText);
            amountText.setVisibility(View.GONE);
            senderText.setText(String.format(getString(R.string.released_a_red_packet), SettingsStore.getInstance().getNickname()));

            // Only the fully collected state adds a receiver row; unlisted states leave the status
            // text unchanged.
            switch (recordDetails.getExtra()) {

                case ALL_BEEN_COLLECTED:
                    // The packet's title and wish are the fallback name and image if no record
                    // items exist.
                    addReceiverItem(redPacketInfo.getTitle(), redPacketInfo.getWish());
                    statusText.setText(String.format(getString(R.string.red_packet_collected), CommonFunc.formatTwoDecimals(amount)));
                    break;
                case BEEN_REFUNDED:
                    statusText.setText(String.format(getString(R.string.red_packet_refund), CommonFunc.formatTwoDecimals(amount)));
                    break;
                case AVAILABLE_FOR_COLLECT:
                    statusText.setText(String.format(getString(R.string.red_packet_to_collect), CommonFunc.formatTwoDecimals(amount)));
                    break;
                default:
                    break;
            }
        } else {
            // A recipient sees the sender's avatar from the packet info's wish and title, the same
            // pair used as fallbacks above.
            avatarImage.setUrlAndName(redPacketInfo.getWish(), redPacketInfo.getTitle());
            amountText.setText(CommonFunc.formatTwoDecimals(amount) + getString(R.string.red_packet_currency_unit));
            senderText.setText(String.format(getString(R.string.released_a_red_packet), redPacketInfo.getTitle()));

            // Both the amount container and the receiver container are hidden for a recipient, so
            // no receiver row is shown.
            UiUtils.setGone(bottomLayout, detailContainer);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_detail;
    }
}
