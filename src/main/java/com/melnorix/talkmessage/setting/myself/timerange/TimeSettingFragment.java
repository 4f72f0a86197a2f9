/*
 * Shows two time pickers for a start and end time and reports each change to the host activity.
 * onAttach requires the host to implement TimeRangeListener, so the casts in onTimeChanged hold.
 * Every resume loads the pickers from the stored session settings. A negative stored start hour
 * means unset and gives a 22:00–08:00 range instead.
 */
package com.melnorix.talkmessage.setting.myself.timerange;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import app.state.SettingsStore;

import com.melnorix.talkmessage.R;

/**
 * 开始/结束时间范围设置
 */
public class TimeSettingFragment extends Fragment implements TimePicker.OnTimeChangedListener {


    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time guarantees the casts to TimeRangeListener in onTimeChanged
        // succeed.
        if (!TimeRangeListener.class.isInstance(activity)) {
            throw new ClassCastException("Activity must implement OnWidgetTimeSetListener.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_setting, container, false);
        startPicker = (TimePicker)view.findViewById(R.id.start_time_picker);
        endPicker = (TimePicker)view.findViewById(R.id.end_time_picker);
        startPicker.setOnTimeChangedListener(this);
        endPicker.setOnTimeChangedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume replaces any picker values with the stored ones.
        loadSavedTimes();
    }

    private void loadSavedTimes() {
        // The left entry's count is the stored start hour; a negative value falls back to the
        // defaults.
        applyTimes(SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getCount());
    }

    private void applyTimes(int startHour) {
        int startH;
        int startM;
        int endH;
        int endM;
        if (startHour < 0) {
            // For example, a stored start hour of -1 shows 22:00 as start and 08:00 as end.
            startH = 22;
            startM = 0;
            endH = 8;
            endM = 0;
        }
        else {
            startH = startHour;
            // Stored layout: left count and index are the start hour and minute, right count and
            // index are the end hour and minute.
            startM = SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getIndex();
            endH = SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getCount();
            endM = SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getIndex();
        }

        startPicker.setCurrentHour(startH);
        startPicker.setCurrentMinute(startM);
        endPicker.setCurrentHour(endH);
        endPicker.setCurrentMinute(endM);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The picker's id decides whether the host gets a start change or an end change.
        switch (view.getId()) {
            case R.id.start_time_picker:
                ((TimeRangeListener) getActivity()).onStartTimeChanged(hourOfDay, minute);
                break;
            case R.id.end_time_picker:
                ((TimeRangeListener) getActivity()).onEndTimeChanged(hourOfDay, minute);
                break;
        }
    }
}
