/*
 * Decides whether a notification may be raised and with which alerts. It combines quiet hours from
 * QuietHours, global settings from SettingsStore, per-chat schedules from ScheduleManager, open
 * pages from PageFacade and per-chat switches from MessageRepository. NotificationHelper asks it
 * for light, vibration and sound.
 */
package com.melnorix.talkmessage.notification;

import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.facade.ScheduleManager;
import app.state.SettingsStore;
import app.chat.type.ChatType;
import app.settings5.NotificationMode;

import com.melnorix.talkmessage.setting.myself.schedule.QuietHours;

/**
 * 判断是否允许产生系统通知
 */
public class NotificationPolicy {

    private static boolean isSettingEnabled() {
        // 非免打扰时间段 ？ 设置通知 ： 不设置通知
        return !QuietHours.isInQuietPeriod();
    }

    /**
     * True only when the global mode is not ENABLE and a schedule is active for the chat; under
     * ENABLE no chat counts as muted.
     */
    private static boolean isChatMuted(long chatId, ChatType type) {
        // 单独设置 ？
        return SettingsStore.getInstance().getSettings().getNotificationMode() != NotificationMode.ENABLE
                && ScheduleManager.getInstance().isActive(chatId, type);
    }

    /**
     * Light follows the other two alerts: on when either sound or vibration is on.
     */
    static boolean isLightEnabled() {
        return isSoundEnabled() || isVibrateEnabled();
    }

    static boolean isSoundEnabled() {

        // Sound and vibration also need the settings' isArchived flag.
        return SettingsStore.getInstance().getSettings().isArchived() && SettingsStore.getInstance().getSettings().isSoundEnabled();
    }

    static boolean isVibrateEnabled() {
        return SettingsStore.getInstance().getSettings().isArchived() && SettingsStore.getInstance().getSettings().isVibrateEnabled();
    }

    /**
     * Passes when justIfTop is set or PageFacade has a page for the chat, and never during quiet
     * hours.
     */
    public static boolean shouldNotifyChat(long chatId, boolean justIfTop) {
        return (justIfTop || PageFacade.getInstance().hasPage(chatId))
                && isSettingEnabled();
    }

    public static boolean isNotifyOn() {
        return SettingsStore.getInstance().getSettings().isArchived() && isSettingEnabled();
    }

    /**
     * Needs MessageRepository.isNotificationEnabled to be true, no active schedule for the chat under
     * PRIVATE_CHAT, and no quiet hours.
     */
    public static boolean shouldNotifyGroup(long chatId) {
        return MessageRepository.getInstance().isNotificationEnabled(chatId) && !isChatMuted(chatId, ChatType.PRIVATE_CHAT)
                && isSettingEnabled();
    }

}
