/*
 * Lets the user turn a quiet period on or off and, when it is on, pick its start and end times
 * with an embedded time picker fragment. Checking the switch adds or shows the picker, and
 * unchecking hides it. The picker reports back through the TimeRangeListener callbacks, which
 * store the chosen times in the two Calendar fields. The right title-bar button sends either the
 * time range or a switch-off request through ChatManager. On success it returns a display string
 * under "time_str" to the caller and finishes. onCreate must run setupSwitch before onResume
 * copies the stored locked flag into the switch.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.facade.ChatManager;
import app.cache.GlLimits;
import app.group.info.QuietPeriodRequest;
import app.group.info.TimeOfDay;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.setting.myself.timerange.TimeRangeListener;
import com.melnorix.talkmessage.setting.myself.timerange.TimeSettingFragment;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;

import java.util.Calendar;

public class SetQuietPeriodActivity extends ShanLiaoActivityWithCreate implements TimeRangeListener {
    /**
     * Set only by the picker callbacks, so it stays null until the picker reports a time.
     */
    private Calendar endTime;
    private Calendar startTime;
    private SwitchButton quietSwitch;

    private void initData() {
        // Called from onResume, so the switch follows the stored locked flag each time the screen
        // returns to the front.
        this.quietSwitch.setChecked(SettingsStore.getInstance().getSettings().isLocked());
    }

    private void setupSwitch() {
        this.quietSwitch = (SwitchButton) findViewById(2131298251);
        this.quietSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The picker is looked up by tag, so toggling the switch repeatedly reuses one
                // fragment instead of adding another.
                Fragment fragment = SetQuietPeriodActivity.this.getSupportFragmentManager().findFragmentByTag("NoDisturbingTimePickerFragment");
                // A missing fragment always goes ahead; an existing one is left alone when its
                // host activity is reported dead.
                if (fragment == null || !GlLimits.isActivityDead(fragment.getActivity())) {
                    FragmentTransaction transaction = SetQuietPeriodActivity.this.getSupportFragmentManager().beginTransaction();
                    if (isChecked) {
                        if (fragment == null) {
                            // The first check adds the picker under the same tag the lookup uses;
                            // commitAllowingStateLoss lets the commit go through even after the
                            // activity state has been saved.
                            transaction.add(2131296954, new TimeSettingFragment(), "NoDisturbingTimePickerFragment");
                            transaction.commitAllowingStateLoss();
                        } else if (fragment.getView() != null) {
                            fragment.getView().setVisibility(View.VISIBLE);
                        }
                    } else if (fragment != null && fragment.getView() != null) {
                        // Unchecking only makes the view INVISIBLE, keeping the fragment and its
                        // layout space, so checking again shows it without recreating it.
                        fragment.getView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onStartTimeChanged(int hour, int minute) {
        // A fresh Calendar for today with the picker's hour and minute and seconds zeroed; only
        // the hour and minute are read later.
        this.startTime = Calendar.getInstance();
        this.startTime.set(Calendar.HOUR_OF_DAY, hour);
        this.startTime.set(Calendar.MINUTE, minute);
        this.startTime.set(Calendar.SECOND, 0);
    }

    @Override
    public void onEndTimeChanged(int hour, int minute) {
        this.endTime = Calendar.getInstance();
        this.endTime.set(Calendar.HOUR_OF_DAY, hour);
        this.endTime.set(Calendar.MINUTE, minute);
        this.endTime.set(Calendar.SECOND, 0);
    }

    @Override
    protected String getTitleString() {
        return getString(2131822830);
    }

    @Override
    protected void onRightButtonClick() {
        if (this.quietSwitch.isChecked()) {
            int startHour = this.startTime.get(Calendar.HOUR_OF_DAY);
            int startMinute = this.startTime.get(Calendar.MINUTE);
            int endHour = this.endTime.get(Calendar.HOUR_OF_DAY);
            int endMinute = this.endTime.get(Calendar.MINUTE);
            // For example, 22:05 to 7:00 formats as "22:05 -- 07:00".
            final String timeStr = String.format("%02d:%02d -- %02d:%02d", Integer.valueOf(startHour), Integer.valueOf(startMinute), Integer.valueOf(endHour), Integer.valueOf(endMinute));
            ChatManager.getInstance().submitBulkMessage(new UploadCallback() {
                @Override
                public void execute(UploadParams results) {
                    // A true getSource result counts as success: the formatted range goes back
                    // with RESULT_OK and the screen closes. Otherwise a toast is shown and the
                    // screen stays open.
                    if (results.getSource()) {
                        Intent intent = new Intent();
                        intent.putExtra("time_str", timeStr);
                        SetQuietPeriodActivity.this.setResult(Activity.RESULT_OK, intent);
                        SetQuietPeriodActivity.this.finish();
                        return;
                    }
                    ToastUtils.showToastText(SetQuietPeriodActivity.this.getContext(), SetQuietPeriodActivity.this.getContext().getString(2131822822));
                }
            }, new QuietPeriodRequest(new TimeOfDay(startHour, startMinute), new TimeOfDay(endHour, endMinute)));
        } else {
            // Switching off sends no times; on success the caller gets the localized "close"
            // string as time_str instead of a range.
            ChatManager.getInstance().submitSnapshot(new UploadCallback() {
                @Override
                public void execute(UploadParams results) {
                    if (results.getSource()) {
                        Intent intent = new Intent();
                        intent.putExtra("time_str", SetQuietPeriodActivity.this.getContext().getString(R.string.close));
                        SetQuietPeriodActivity.this.setResult(Activity.RESULT_OK, intent);
                        SetQuietPeriodActivity.this.finish();
                        return;
                    }
                    ToastUtils.showToastText(SetQuietPeriodActivity.this.getContext(), SetQuietPeriodActivity.this.getContext().getString(2131822822));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493006);
        setRightButtonText(2131821428);
        // Must follow setContentView, because setupSwitch finds the switch in the inflated layout.
        setupSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is only set after onCreate has run setupSwitch; this guard keeps initData
        // from touching a null field.
        if (this.quietSwitch != null) {
            initData();
        }
    }
}
