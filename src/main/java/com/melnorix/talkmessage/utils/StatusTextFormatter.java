/*
 * Writes a contact's presence into a TextView in three stages that each overwrite the last: the
 * contact's own state, then the signed-in user's flag, then the bot label.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.widget.TextView;

import app.state.SettingsStore;
import app.user.model.User;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;

public class StatusTextFormatter {
    public static void updateStatusView(ContactWrapper contact, TextView statusView) {
        // The application context is used only in the offline branch, for the resources TimeUtils
        // formats with.
        Context context = ContextUtils.getAppContext();
        // Fuzzy time takes precedence over isOnline, and any fuzzy value other than the two named
        // cases shows the same text as recent activity.
        if (contact.isUseFuzzyTime()) {
            switch(contact.getFuzzyLastActiveTime())
            {
                case BEEN_ONLINE_RECENTLY:
                    statusView.setText(R.string.just_online);
                    break;
                case NOT_ONLINE_FOR_A_LONG_TIME:
                    statusView.setText(R.string.online_long_ago);
                    break;
                default:
                    statusView.setText(R.string.just_online);
                }

                statusView.setTextColor(
                        UiUtils.getAppColor(R.color.greyer_color));
        } else if (contact.isOnline()) {
            statusView.setText(R.string.str_online);
            statusView.setTextColor(
                    UiUtils.getAppColor(R.color.blue_color));
        } else {
            // 格式化显示时间
            String later =
                    TimeUtils.formatRelativeTime(
                            context.getResources(), contact.getLastActiveTime());
            statusView.setText(later);
            statusView.setTextColor(
                    UiUtils.getAppColor(R.color.greyer_color));
        }

        // 用户自己的在线状态
        if (contact.getAppItem().getId() == SettingsStore.getInstance().getId()) {
            // When the contact is the signed-in user, ShanLiaoActivity.isMyselfOnline replaces the
            // contact's own status, with green rather than blue for online.
            if (ShanLiaoActivity.isMyselfOnline) {
                statusView.setText(R.string.str_online);
                statusView.setTextColor(
                        UiUtils.getAppColor(R.color.green_color));
            } else {
                statusView.setText(R.string.str_offline);
                statusView.setTextColor(
                        UiUtils.getAppColor(R.color.greyer_color));
            }
        }
        // 机器人显示机器人标签
        if (contact.getUserType() == User.UserType.BOT) {
            // Applied last, so a bot shows this label even if it is the signed-in user or online.
            statusView.setText(R.string.text_robot);
            statusView.setTextColor(
                    UiUtils.getAppColor(R.color.greyer_color));
        }
    }
}
