package com.melnorix.talkmessage.setting.myself.timerange;

/**
 * The host activity of TimeSettingFragment must implement this. It is called on every change of
 * either picker.
 */
public interface TimeRangeListener {
    /**
     * 开始时间设置
     * @param hourOfDay
     * @param minute
     */
    void onStartTimeChanged(int hourOfDay, int minute);

    /**
     * 结束时间设置
     * @param hourOfDay
     * @param minute
     */
    void onEndTimeChanged(int hourOfDay, int minute);
}
