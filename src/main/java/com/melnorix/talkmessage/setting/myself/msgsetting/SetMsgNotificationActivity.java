/*
 * Shows the message notification switches, and each switch uploads its new value through
 * ChatManager when toggled. Every toggle goes to IoController's background runner, and the submit
 * call gets an UploadCallback. That callback posts its UI work back through MainThread, skips a
 * finished activity, and on failure reverts the switch from SettingsStore and shows a toast.
 * initData reads every switch state from SettingsStore and runs while the checked-change listeners
 * are detached, both in onCreate and after a successful merge. The master switch gates the other
 * switches and the quiet-period row. Group and private chat each pair an on/off switch with a
 * detail switch, and the pair maps to a DetailsMode.
 */
package com.melnorix.talkmessage.setting.myself.msgsetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.config.EnvironmentConfig;
import app.facade.AccountFacade;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.settings4.DetailsMode;
import app.settings5.SettingKey;
import app.session.model.SettingKeySet;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.setting.myself.keepalive.KeepAliveChecker;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SetMsgNotificationActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * Package-private so MasterSwitchUpdater can restore its checked state after a failed upload;
   * the other views are private.
   */
  SwitchButton                      notificationSwitch;
  private SwitchButton              soundSwitch;
  private SwitchButton              newContactSwitch;
  private SwitchButton              vibrateSwitch;
  private SwitchButton              blockSwitch;
  /**
   * Group and private chat each have an on/off switch plus a detail switch, and each detail switch
   * sits in a container that is hidden while its on/off switch is off.
   */
  private SwitchButton              groupChatSwitch;
  private SwitchButton              groupDetailSwitch;
  private LinearLayout              groupDetailContainer;
  private SwitchButton              privateChatSwitch;
  private SwitchButton              privateDetailSwitch;
  private LinearLayout              privateDetailContainer;
  private RelativeLayout            quietPeriodContainer;
  private TextView                  quietPeriodText;
  private RelativeLayout            mergeSettingContainer;

  /**
   * Last states derived from SettingsStore by initGroupChatState and initPrivateChatState. While a
   * chat flag is false its detail flag is true, so the detail switch stays checked and turning the
   * chat back on submits ENABLED.
   */
  boolean                           groupChatEnabled;
  boolean                           groupDetailEnabled;
  boolean                           privateChatEnabled;
  boolean                           privateDetailEnabled;
  /**
   * Created on first use by showConfirmDialog and reused afterwards.
   */
  public TextContentDialog          confirmDialog;
  private TextView                  helpText;

  /**
   * Routes all nine switches to onCheckedChanged and the help text, quiet-period row and merge row
   * to onClick; calling it again replaces the same listeners.
   */
  private void bindListeners() {
    helpText.setOnClickListener(this);
    notificationSwitch.setOnCheckedChangeListener(this);
    soundSwitch.setOnCheckedChangeListener(this);
    newContactSwitch.setOnCheckedChangeListener(this);
    blockSwitch.setOnCheckedChangeListener(this);
    groupChatSwitch.setOnCheckedChangeListener(this);
    groupDetailSwitch.setOnCheckedChangeListener(this);
    privateChatSwitch.setOnCheckedChangeListener(this);
    vibrateSwitch.setOnCheckedChangeListener(this);
    privateDetailSwitch.setOnCheckedChangeListener(this);
    quietPeriodContainer.setOnClickListener(this);
    mergeSettingContainer.setOnClickListener(this);
  }

  /**
   * Detaches only the checked-change listeners, so that programmatic setChecked calls such as
   * those in initData do not reach onCheckedChanged and upload every value again; click listeners
   * stay bound.
   */
  private void unbindSwitchListeners() {
    notificationSwitch.setOnCheckedChangeListener(null);
    soundSwitch.setOnCheckedChangeListener(null);
    newContactSwitch.setOnCheckedChangeListener(null);
    blockSwitch.setOnCheckedChangeListener(null);
    groupChatSwitch.setOnCheckedChangeListener(null);
    groupDetailSwitch.setOnCheckedChangeListener(null);
    privateChatSwitch.setOnCheckedChangeListener(null);
    vibrateSwitch.setOnCheckedChangeListener(null);
    privateDetailSwitch.setOnCheckedChangeListener(null);
  }

  /**
   * Enables or disables every switch under the master switch. A detail switch is touched only when
   * its chat switch is enabled and checked, so disabling leaves the detail switch as it was. Its
   * container is hidden whenever enabled is false or the chat switch is off or disabled. Example:
   * with enabled true and group chat checked, the group detail switch is enabled and shown; with
   * group chat unchecked, the detail switch is untouched and its container is gone.
   */
  final void setSwitchesEnabled(boolean enabled) {
    soundSwitch.setEnabled(enabled);
    newContactSwitch.setEnabled(enabled);
    vibrateSwitch.setEnabled(enabled);
    blockSwitch.setEnabled(enabled);
    groupChatSwitch.setEnabled(enabled);
    if (groupChatSwitch.isEnabled() && groupChatSwitch.isChecked()) {
      groupDetailSwitch.setEnabled(enabled);
    }
    privateChatSwitch.setEnabled(enabled);
    if (privateChatSwitch.isEnabled() && privateChatSwitch.isChecked()) {
      privateDetailSwitch.setEnabled(enabled);
    }

    groupDetailContainer.setVisibility((!enabled || !groupChatSwitch.isChecked() || !groupChatSwitch.isEnabled()) ? View.GONE : View.VISIBLE);
    privateDetailContainer.setVisibility((!enabled || !privateChatSwitch.isChecked() || !privateChatSwitch.isEnabled()) ? View.GONE : View.VISIBLE);
  }

  /**
   * Must run before initData and bindListeners, which use these views.
   */
  private void findViews() {
    helpText = (TextView) this.findViewById(R.id.set_msg_notification_help_text);
    notificationSwitch = (SwitchButton) this.findViewById(R.id.set_msg_open_notification_btn);
    soundSwitch = (SwitchButton) this.findViewById(R.id.set_msg_open_sound_notification_btn);
    newContactSwitch = (SwitchButton) this.findViewById(R.id.set_msg_open_new_contact_notification_btn);
    vibrateSwitch = (SwitchButton) this.findViewById(R.id.set_msg_open_vibrate_notification_btn);
    blockSwitch = (SwitchButton) this.findViewById(R.id.msg_setting_set_block_btn);
    groupChatSwitch = (SwitchButton) this.findViewById(R.id.open_group_chat_notification_btn);
    groupDetailSwitch = (SwitchButton) this.findViewById(R.id.detailed_open_group_chat_notification_btn);
    groupDetailContainer = (LinearLayout) this.findViewById(R.id.detailed_open_group_chat_notification_container);
    privateChatSwitch = (SwitchButton) this.findViewById(R.id.open_private_chat_notification_btn);
    privateDetailSwitch = (SwitchButton) this.findViewById(R.id.detailed_open_private_chat_notification_btn);
    privateDetailContainer = (LinearLayout) this.findViewById(R.id.detailed_open_private_chat_notification_container);
    quietPeriodContainer = (RelativeLayout) this.findViewById(R.id.quiet_period_container);
    quietPeriodText = (TextView) this.findViewById(R.id.quiet_period_time_text);
    mergeSettingContainer = (RelativeLayout) this.findViewById(R.id.merge_setting_container);
  }

  /**
   * Maps the stored getDetailsVisibility() value onto the two private switches. DISABLED gives
   * chat off and detail on; ENABLED gives both on; DO_NOT_SHOW_DETAILS gives chat on and detail
   * off. Any other value keeps the previous field values. The detail switch is then enabled and
   * shown only when chat is on. Called at startup and to revert after a failed private upload.
   */
  final void initPrivateChatState() {
    switch (SettingsStore.getInstance().getSettings().getDetailsVisibility()) {
    case DISABLED:
      privateChatEnabled = false;
      privateDetailEnabled = true;
      break;
    case ENABLED:
      privateChatEnabled = true;
      privateDetailEnabled = true;
      break;
    case DO_NOT_SHOW_DETAILS:
      privateChatEnabled = true;
      privateDetailEnabled = false;
      break;
    }
    privateChatSwitch.setChecked(privateChatEnabled);
    privateDetailSwitch.setChecked(privateDetailEnabled);
    setPrivateDetailEnabled(privateChatEnabled);
  }

  /**
   * Same mapping as initPrivateChatState, applied to the group switches and the stored
   * getPreviewLevel() value; used at startup and to revert after a failed group upload.
   */
  final void initGroupChatState() {
    switch (SettingsStore.getInstance().getSettings().getPreviewLevel()) {
    case DISABLED:
      groupChatEnabled = false;
      groupDetailEnabled = true;
      break;
    case ENABLED:
      groupChatEnabled = true;
      groupDetailEnabled = true;
      break;
    case DO_NOT_SHOW_DETAILS:
      groupChatEnabled = true;
      groupDetailEnabled = false;
      break;
    }
    groupChatSwitch.setChecked(groupChatEnabled);
    groupDetailSwitch.setChecked(groupDetailEnabled);
    setGroupDetailEnabled(groupChatEnabled);
  }

  /**
   * Asks AccountFacade.runMerge to merge nine notification-related keys. A loading indicator is
   * posted first, and the callback dismisses it on the main thread. On success the screen is
   * reloaded with listeners detached and a success toast is shown. On failure, code 1 shows
   * account_closed, code 5 shows timestamp_error, and any other code goes to ErrorHandler. Called
   * on the background runner from the confirm dialog.
   */
  private boolean requestMergeSettings() {
    MainThread.postRunnable(new Runnable() {
      @Override
      public void run() {
        if (!isActivityFinished()) {
          LoadingUtils.showLoading(getContext());
        }
      }
    });
    // A HashSet, so each key is sent once and order does not matter.
    Set<SettingKey> keySet = new HashSet<>();
    keySet.add(SettingKey.NOTIFICATION_ENABLED);
    keySet.add(SettingKey.SOUND_NOTIFICATION_ENABLED);
    keySet.add(SettingKey.VIBRATE_NOTIFICATION_ENABLED);
    keySet.add(SettingKey.ACCEPT_VIBRATION_ENABLED);
    keySet.add(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED);
    keySet.add(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING);
    keySet.add(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING);
    keySet.add(SettingKey.QUIET_PERIOD_START_TIME);
    keySet.add(SettingKey.QUIET_PERIOD_END_TIME);
    SettingKeySet bundle = new SettingKeySet(keySet);
    AccountFacade.getInstance().runMerge(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            LoadingUtils.dismiss();
            boolean success = params.getSource();
            if (success) {
              // Listeners are detached around initData so its setChecked calls do not re-upload
              // the merged values.
              unbindSwitchListeners();
              initData();
              bindListeners();
              ToastUtils.showToastText(getContext(), getString(R.string.merge_settings_success));
            } else {
              // getLink() is read as the error code that picks the failure message.
              int errorCode = params.getLink();
              switch (errorCode) {
              case 1:
                ToastUtils.showToastText(SetMsgNotificationActivity.this, getString(R.string.account_closed));
                break;
              case 5:
                ToastUtils.showToastText(SetMsgNotificationActivity.this, getString(R.string.timestamp_error));
                break;
              default:
                ErrorHandler.showError(SetMsgNotificationActivity.this, params);
                break;
              }
            }
          }
        });
      }
    }, bundle);
    return true;
  }

  /**
   * Reads the five simple flags from SettingsStore, then both chat pairs, then gates everything on
   * the master value. Each switch reads its own getter: isArchived() for the master switch,
   * isAcceptVibrationEnabled() for block, isVibrateNotificationEnabled() for vibrate, isActive()
   * for sound and isRoomSettingsShown() for new contact. Each failure path reverts from the same
   * getter. Call it only with checked-change listeners detached.
   */
  private void initData() {
    boolean notificationEnabled = SettingsStore.getInstance().getSettings().isArchived();
    boolean blockEnabled = SettingsStore.getInstance().getSettings().isAcceptVibrationEnabled();
    boolean vibrateEnabled = SettingsStore.getInstance().getSettings().isVibrateNotificationEnabled();
    boolean soundEnabled = SettingsStore.getInstance().getSettings().isActive();
    boolean newContactEnabled = SettingsStore.getInstance().getSettings().isRoomSettingsShown();
    notificationSwitch.setChecked(notificationEnabled);
    vibrateSwitch.setChecked(vibrateEnabled);
    blockSwitch.setChecked(blockEnabled);
    soundSwitch.setChecked(soundEnabled);
    newContactSwitch.setChecked(newContactEnabled);
    // The chat pairs are set before setSwitchesEnabled because it reads the chat switches' checked
    // state to decide detail visibility.
    initGroupChatState();
    initPrivateChatState();
    setSwitchesEnabled(notificationEnabled);
    refreshQuietPeriod(notificationEnabled);
  }

  /**
   * Submits the vibrate switch value through submitStarFlag. refreshHelpText runs on every result,
   * and a failure restores the switch from isVibrateNotificationEnabled() and shows a toast.
   */
  private void updateVibrate(boolean enabled) {
    ChatManager.getInstance().submitStarFlag(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            refreshHelpText();
            if (!params.getSource()) {
              vibrateSwitch.setChecked(SettingsStore.getInstance().getSettings().isVibrateNotificationEnabled());
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, enabled);
  }

  /**
   * Result handling is in MasterSwitchCallback and MasterSwitchUpdater, which also re-gate the
   * other switches and the quiet-period row.
   */
  private void updateNotifyEnabled(boolean enabled) {
    ChatManager.getInstance().submitFoldFlag(new MasterSwitchCallback(this, enabled), enabled);
  }

  /**
   * Submits the block switch through submitBlockFlag; on failure the switch is reset from
   * isAcceptVibrationEnabled(), the same getter initData uses for it.
   */
  private void updateBlockFlag(boolean enabled) {
    ChatManager.getInstance().submitBlockFlag(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            if (!params.getSource()) {
              blockSwitch.setChecked(SettingsStore.getInstance().getSettings().isAcceptVibrationEnabled());
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, enabled);
  }

  /**
   * Submits the private detail choice: checked sends ENABLED and unchecked sends
   * DO_NOT_SHOW_DETAILS, so this path never sends DISABLED. On failure both private switches are
   * reloaded from SettingsStore.
   */
  private void updatePrivateDetails() {
    DetailsMode mode = privateDetailSwitch.isChecked() ? DetailsMode.ENABLED : DetailsMode.DO_NOT_SHOW_DETAILS;
    ChatManager.getInstance().submitTask(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            if (!params.getSource()) {
              initPrivateChatState();
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, mode);
  }

  /**
   * Builds the mode from both private switches. Chat off gives DISABLED; chat on with detail
   * checked gives ENABLED; chat on with detail unchecked gives DO_NOT_SHOW_DETAILS. The checked
   * value is captured here and passed to PrivateSwitchCallback, so the result handler applies the
   * value that was sent.
   */
  private void updatePrivateChat() {
    DetailsMode mode;
    boolean checked = privateChatSwitch.isChecked();
    if (checked) {
      DetailsMode dms = privateDetailSwitch.isChecked() ? DetailsMode.ENABLED : DetailsMode.DO_NOT_SHOW_DETAILS;
      mode = dms;
    } else {
      mode = DetailsMode.DISABLED;
    }
    ChatManager.getInstance().submitTask(new PrivateSwitchCallback(this, checked), mode);
  }

  /**
   * Enables the private detail switch and shows its container together, or disables and hides
   * both.
   */
  final void setPrivateDetailEnabled(boolean enabled) {
    privateDetailSwitch.setEnabled(enabled);
    privateDetailContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * Submits the new-contact switch through submitHideFlag; on failure the switch is reset from
   * isRoomSettingsShown().
   */
  private void updateNewContact(boolean enabled) {
    ChatManager.getInstance().submitHideFlag(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            if (!params.getSource()) {
              newContactSwitch.setChecked(SettingsStore.getInstance().getSettings().isRoomSettingsShown());
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, enabled);
  }

  /**
   * Group counterpart of updatePrivateDetails, submitted through submitInviteRequest; on failure
   * both group switches are reloaded from the stored getPreviewLevel().
   */
  private void updateGroupDetails() {
    DetailsMode mode = groupDetailSwitch.isChecked() ? DetailsMode.ENABLED : DetailsMode.DO_NOT_SHOW_DETAILS;
    ChatManager.getInstance().submitInviteRequest(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            if (!params.getSource()) {
              initGroupChatState();
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, mode);
  }

  /**
   * Same mode choice as updatePrivateChat for the group pair, sent through submitInviteRequest
   * like the group detail switch; GroupSwitchCallback receives the captured checked value.
   */
  private void updateGroupChat() {
    DetailsMode mode;
    boolean checked = groupChatSwitch.isChecked();
    if (checked) {
      DetailsMode dms = groupDetailSwitch.isChecked() ? DetailsMode.ENABLED : DetailsMode.DO_NOT_SHOW_DETAILS;
      mode = dms;
    } else {
      mode = DetailsMode.DISABLED;
    }
    ChatManager.getInstance().submitInviteRequest(new GroupSwitchCallback(this, checked), mode);
  }

  final void setGroupDetailEnabled(boolean enabled) {
    groupDetailSwitch.setEnabled(enabled);
    groupDetailContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * Updates the quiet-period row after a 300 ms delay. With notifications on, the row is clickable
   * and shows the close text when isLocked() is false, or otherwise the stored start and end
   * times. With notifications off, it shows the close text and cannot be clicked.
   */
  final void refreshQuietPeriod(final boolean enabled) {
    MainThread.postRunnableDelayed(new Runnable() {

      @Override
      public void run() {
        if (enabled) {
          quietPeriodContainer.setClickable(true);
          if (!SettingsStore.getInstance().getSettings().isLocked()) {
            quietPeriodText.setText(getString(R.string.close));
          } else {
            int startHour = SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getCount();
            int startMinute = SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getIndex();
            int endHour = SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getCount();
            int endMinute = SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getIndex();
            // Example: a start of 7 and 5 and an end of 22 and 30 format as "07:05 -- 22:30",
            // because %02d pads single digits with a leading zero.
            String timeText = String.format(Locale.getDefault(), "%02d:%02d -- %02d:%02d", startHour, startMinute, endHour, endMinute);
            quietPeriodText.setText(timeText);
          }
        } else {
          quietPeriodText.setText(getString(R.string.close));
          quietPeriodContainer.setClickable(false);
        }
      }
    }, 300L);
  }

  /**
   * KeepAliveChecker.isKeepAliveAllowed() runs on IoController's background runner and only its
   * result is posted back. The help text is shown when that result is true and hidden otherwise.
   */
  final void refreshHelpText() {
    IoController.getInstance().runOnBackground(new Runnable() {
      @Override
      public void run() {
        final boolean keepAliveAllowed = KeepAliveChecker.isKeepAliveAllowed();
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (helpText != null) {
              UiUtils.setVisibleOrGone(keepAliveAllowed, helpText);
            }
          }
        });
      }
    });
  }

  /**
   * Submits the sound switch through submitMuteFlag; on failure the switch is reset from
   * isActive().
   */
  private void toggleSound(boolean enabled) {
    ChatManager.getInstance().submitMuteFlag(new UploadCallback() {
      @Override
      public void execute(final UploadParams params) {
        MainThread.postRunnable(new Runnable() {
          @Override
          public void run() {
            if (isActivityFinished()) {
              return;
            }
            if (!params.getSource()) {
              soundSwitch.setChecked(SettingsStore.getInstance().getSettings().isActive());
              ToastUtils.showToastText(getContext(), getString(R.string.operation_fail));
            }
          }
        });
      }
    }, enabled);
  }

  @Override
  protected String getTitleString() {
    return getString(R.string.set_msg_notification);
  }

  /**
   * Request code 1 is the quiet-period screen opened from onClick. After 1000 ms the row shows the
   * "time_str" extra from the result. That delay is longer than the 300 ms used by
   * refreshQuietPeriod.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      MainThread.postRunnableDelayed(new Runnable() {
        @Override
        public void run() {
          quietPeriodText.setText(data.getStringExtra("time_str"));
        }
      }, 1000L);
    }
  }

  /**
   * Starts the screen for a result and plays the left slide-in animation.
   */
  @Override
  public void gotoActivityForResult(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode);
    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
  }

  /**
   * Every toggle made while listeners are bound, whether by the user or by setChecked, is sent to
   * IoController's background runner. The matching update method then submits the value and
   * handles the result on the main thread. isChecked is final so the runnables can capture it.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
    switch (buttonView.getId()) {
    case R.id.set_msg_open_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateNotifyEnabled(isChecked);
        }
      });

      break;
    case R.id.set_msg_open_sound_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          toggleSound(isChecked);
        }
      });

      break;
    case R.id.set_msg_open_new_contact_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateNewContact(isChecked);
        }
      });

      break;
    case R.id.set_msg_open_vibrate_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateVibrate(isChecked);
        }
      });

      break;
    case R.id.msg_setting_set_block_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateBlockFlag(isChecked);
        }
      });

      break;
    // The group and private cases pass no value, because their update methods read both switches
    // of the pair to build a DetailsMode.
    case R.id.open_group_chat_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateGroupChat();
        }
      });
      break;
    case R.id.detailed_open_group_chat_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updateGroupDetails();
        }
      });
      break;
    case R.id.open_private_chat_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updatePrivateChat();
        }
      });
      break;
    case R.id.detailed_open_private_chat_notification_btn:
      IoController.getInstance().runOnBackground(new Runnable() {
        @Override
        public void run() {
          updatePrivateDetails();
        }
      });

      break;
    }
  }

  /**
   * The dialog is created once, and its texts and confirm listener are set again on each show.
   * Confirming runs requestMergeSettings on the background runner.
   */
  private void showConfirmDialog() {
    if (confirmDialog == null) {
      confirmDialog = new TextContentDialog(this);
    }
    confirmDialog.setMessageText(getString(R.string.set_msg_notification));
    confirmDialog.setTitle(getString(R.string.merge_settings_confirm));
    confirmDialog.getCancelButton().setText(getString(R.string.merge_settings_confirm_ok));
    confirmDialog.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        IoController.getInstance().runOnBackground(new Runnable() {
          @Override
          public void run() {
            requestMergeSettings();
          }
        });
      }
    });
    confirmDialog.show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // Request code 1 is matched in onActivityResult.
    case R.id.quiet_period_container:
      gotoActivityForResult(new Intent(getContext(), SetQuietPeriodActivity.class), 1);
      break;
    case R.id.set_msg_notification_help_text:
      // The page address is the configured help entry URL with the lowercased device manufacturer
      // appended, so a manufacturer of "ExampleMaker" appends "examplemaker".
      WebLoadActivity.launch(SetMsgNotificationActivity.this, getString(R.string.dont_disturb),
          EnvironmentConfig.getInstance().getHelpEntryUrl() + Build.MANUFACTURER.toLowerCase());
      KeepAliveChecker.startKeepAlive();
      break;
    case R.id.merge_setting_container:
      showConfirmDialog();
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Views are found first, state is loaded while no listeners are attached, and listeners are
    // bound last, so the initial setChecked calls submit nothing.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_msg_notification);
    setThemeStyle(R.color.chat_top_bg);
    findViews();
    initData();
    bindListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-checks keep-alive status on each resume, such as when returning from the help page.
    refreshHelpText();
  }

}
