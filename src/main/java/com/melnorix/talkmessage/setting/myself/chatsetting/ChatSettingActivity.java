/*
 * Shows the chat settings screen: four switches tied to stored settings, a notification switch,
 * and entries for background, text size, cache clearing and clearing chat history. onResume looks
 * up the views once and then calls initData on every resume, which loads stored values into the
 * switches with their listeners detached and afterwards binds all listeners. Each switch change is
 * sent to ChatManager, and on failure the switch is reset to the stored value. Clearing history
 * resets a fixed set of setting keys and the text size through AccountFacade, then reloads the
 * switches on success. Cache clearing runs through a CacheCleanController that reports back via
 * onItemClick.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import app.settings5.SettingKey;
import app.facade.AccountFacade;
import app.facade.ChatManager;
import app.state.SettingsStore;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.SetTextSizeActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.CacheCleanController;

import app.session.model.SettingKeySet;

import java.util.HashSet;
import java.util.Set;

/**
 * Setting activity.
 */
public class ChatSettingActivity extends ShanLiaoActivityWithBack implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		OnSettingItemClickListener {

	/**
	 * 聊天背景
	 */
	private RelativeLayout contentLayout;

	/**
	 * 字体大小
	 */
	private RelativeLayout textSizeLayout;
	
	private RelativeLayout clearHistoryLayout;

	private RelativeLayout actionLayout;

	/**
	 * Created anew on every tap of the cache row; onItemClick confirms only when one exists and
	 * something in it is checked.
	 */
	private CacheCleanController actionDialog;

	private SwitchButton notifySwitch;

	private SwitchButton autoLoadImageSwitch;

	private SwitchButton groupAutoLoadImageSwitch;

	private SwitchButton autoLoadSoundSwitch;

	private SwitchButton groupAutoLoadSoundSwitch;

	/**
	 * Created on first use and reused; its texts and confirm listener are set again each time it
	 * is shown.
	 */
	public TextContentDialog clearHistoryDialog;

	/**
	 * 
	 * 初始化
	 */
	private void initData() {
		// Each switch takes its initial value from a settings getter, and the failure branch in
		// onCheckedChanged resets it from the same getter.
		boolean autoLoadImage = SettingsStore.getInstance().getSettings().isAutoPlayAnimation();
		boolean groupAutoLoadImage = SettingsStore.getInstance().getSettings().isAutoLoadSound();
		boolean autoLoadSound = SettingsStore.getInstance().getSettings().isAutoSaveImage();
		boolean groupAutoLoadSound = SettingsStore.getInstance().getSettings().isVibrateEnabled();
		// Listeners are detached before the stored values are applied, so loading them does not
		// reach onCheckedChanged and submit them again.
		groupAutoLoadImageSwitch.setOnCheckedChangeListener(null);
		autoLoadImageSwitch.setOnCheckedChangeListener(null);
		groupAutoLoadSoundSwitch.setOnCheckedChangeListener(null);
		autoLoadSoundSwitch.setOnCheckedChangeListener(null);
		notifySwitch.setOnCheckedChangeListener(null);
		groupAutoLoadImageSwitch.setChecked(groupAutoLoadImage);
		autoLoadImageSwitch.setChecked(autoLoadImage);
		groupAutoLoadSoundSwitch.setChecked(groupAutoLoadSound);
		autoLoadSoundSwitch.setChecked(autoLoadSound);
		// The notification switch mirrors AccountFacade.isReady, while changes to it go through
		// setEnabled.
		notifySwitch.setChecked(AccountFacade.getInstance().isReady());
		// Re-binding on every resume sets the same listeners again, which is how the detached
		// switch listeners come back.
		bindClickListeners();
	}

	/**
	 * listener
	 */
	private void bindClickListeners() {
		contentLayout.setOnClickListener(this);
		textSizeLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);

		groupAutoLoadImageSwitch.setOnCheckedChangeListener(this);
		autoLoadImageSwitch.setOnCheckedChangeListener(this);
		autoLoadSoundSwitch.setOnCheckedChangeListener(this);
		groupAutoLoadSoundSwitch.setOnCheckedChangeListener(this);
		notifySwitch.setOnCheckedChangeListener(this);
		clearHistoryLayout.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: findViews
	 * @Description: 控件初始化
	 */
	private void findViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.rl_background);
		textSizeLayout = (RelativeLayout) findViewById(R.id.rl_text_size);
		actionLayout = (RelativeLayout) findViewById(R.id.rl_action);
		autoLoadImageSwitch = (SwitchButton) findViewById(R.id.switch_auto_load_image);
		groupAutoLoadImageSwitch = (SwitchButton) findViewById(R.id.switch_group_auto_load_image);
		autoLoadSoundSwitch = (SwitchButton) findViewById(R.id.switch_auto_load_sound);
		groupAutoLoadSoundSwitch = (SwitchButton) findViewById(R.id.switch_group_auto_load_sound);
		clearHistoryLayout = (RelativeLayout) findViewById(R.id.rl_clear_chat_history);
		notifySwitch = (SwitchButton) findViewById(R.id.switch_notify);
	}

	/**
	 * Shows a loading indicator, clears the stored key, resets the text size to 0, and asks
	 * AccountFacade to reset six auto-load setting keys in one merge.
	 */
	private void clearAllChatHistory(){
		LoadingUtils.showLoading(getContext());
		AccountFacade.getInstance().storeKey("");
		Set<SettingKey> keySet = new HashSet<>();
		keySet.add(SettingKey.AUTO_LOAD_IMAGE);
		keySet.add(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE);
		keySet.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE);
		keySet.add(SettingKey.AUTO_LOAD_SOUND);
		keySet.add(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND);
		keySet.add(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND);
		AppPreferences.saveTextSize(this, 0);
		SettingKeySet args = new SettingKeySet(keySet);
		AccountFacade.getInstance().runMerge(result -> {
			LoadingUtils.dismiss();
			if (result.getSource()){
				// Reloading the switches shows the reset values without leaving the screen.
				initData();
				ToastUtils.showToastText(getContext(), getString(R.string.chat_clear_cache_success_toast));
			}else{
				// Failure codes 1 and 5 each get their own toast string; any other code goes to
				// ErrorHandler.
				switch(result.getLink()){
					case 1:
						ToastUtils.showToastText(ChatSettingActivity.this,
								getString(R.string.chat_clear_cache_failed_for_storage_full));
						break;
					case 5:
						ToastUtils.showToastText(ChatSettingActivity.this,
								getString(R.string.chat_clear_cache_failed_for_authentication));
						break;
					default:
						ErrorHandler.showError(ChatSettingActivity.this, result);
						break;
				}
			}
		}, args);
	}

	private void showClearHistoryDialog() {
		if (clearHistoryDialog == null) {
			clearHistoryDialog = new TextContentDialog(this);
		}
		clearHistoryDialog.getCancelButton().setText(
				getString(R.string.app_cancel));
		clearHistoryDialog
				.setMessageText(getString(R.string.chat_settings_chat_history_label));
		clearHistoryDialog
				.setTitle(getString(R.string.chat_settings_clear_chat_history));
		// Nothing is cleared until the user confirms in this dialog.
		clearHistoryDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAllChatHistory();
			}
		});
		clearHistoryDialog.show();
	}

	@Override
	public void onItemClick(SettingItemType item, View view) {
		// Called back by CacheCleanController; the confirm dialog appears only when at least one
		// cache entry is checked, and confirming shows a non-cancelable loading text before
		// confirmClear.
		if (actionDialog != null && !actionDialog.isNoneChecked()) {
			final TextContentDialog clearDialog = new TextContentDialog(this);
			clearDialog
					.setMessageText(getContext().getString(R.string.delete_dialog_message));
			clearDialog.setTitleId(R.string.delete_dialog_title);
			clearDialog.getCancelButton().setText(R.string.delete_dialog_cancel);
			clearDialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadingUtils.showLoadingText(ChatSettingActivity.this,
							getString(R.string.clear_cache_label), false);
					actionDialog.confirmClear();
				}

			});
			clearDialog.show();

		}
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.chat_settings_chat_history_label);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up only on the first resume, while initData runs on every resume so the
		// switches reflect changes made on other screens.
		if (contentLayout == null) {
			findViews();
		}
		initData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_background:
			intent = new Intent(this, GlobalChatRoomBackgroundSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_text_size:
			intent = new Intent(this, SetTextSizeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_action:
			// Passing this as the listener routes the controller's item callbacks to onItemClick.
			actionDialog = new CacheCleanController(this, this);
			actionDialog.startScan();
			break;
			case R.id.rl_clear_chat_history:
				showClearHistoryDialog();
				break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_group_auto_load_image:
			// Each switch submits its new state; if the result fails, the switch is set back from
			// the stored settings and a network error toast is shown.
			ChatManager.getInstance().submitDisableFlag(
					result -> {
						if (!result.getSource()){
							groupAutoLoadImageSwitch
									.setChecked(SettingsStore.getInstance().getSettings()
											.isAutoLoadSound());
							ToastUtils.showToastText(getContext(),
									getString(R.string.network_exception_toast));
						}
					}, isChecked);
			break;
		case R.id.switch_notify:
			// The notification switch has no failure callback, so nothing resets it.
			AccountFacade.getInstance().setEnabled(isChecked);
			break;
		case R.id.switch_auto_load_image:
			ChatManager.getInstance().submitNotifyFlag(
					result -> {
						if (!result.getSource()){
							autoLoadImageSwitch
									.setChecked(SettingsStore.getInstance().getSettings()
											.isAutoPlayAnimation());
							ToastUtils.showToastText(getContext(),
									getString(R.string.network_exception_toast));
						}
					}, isChecked);
			break;
		case R.id.switch_auto_load_sound:
			ChatManager.getInstance().submitReadFlag(
					result -> {
						if (!result.getSource()){
							autoLoadSoundSwitch
									.setChecked(SettingsStore.getInstance().getSettings()
											.isAutoSaveImage());
							ToastUtils.showToastText(getContext(),
									getString(R.string.network_exception_toast));
						}
					}, isChecked);
			break;
		case R.id.switch_group_auto_load_sound:
			ChatManager.getInstance().submitPinFlag(
					result -> {
						if (!result.getSource()){
							groupAutoLoadSoundSwitch
									.setChecked(SettingsStore.getInstance().getSettings().isVibrateEnabled());
							ToastUtils.showToastText(getContext(),
									getString(R.string.network_exception_toast));
						}
					}, isChecked);
			break;
		}
	}
}
