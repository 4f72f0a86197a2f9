/*
 * Lets the user pick a contact to send as a card and returns the choice to the caller through
 * setResult and finish. Member profiles load on a background task, the current user is placed
 * first, and the list shows with a letter sidebar that is hidden when sorting by last active time.
 * Tapping a registered contact with several distinct numbers, or a phone-book entry with several
 * numbers, fills an action sheet. onPopupItemClick then hands the index to onChooseItem.
 * selectedItem, selectedPhones and multiSelect carry state from the tap to that choice. Tapping
 * the search field opens ContactPickerPopup with the same list.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.cache.MainThread;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.state.SettingsStore;
import app.state.StringPair;
import app.contact.ContactEntry;
import app.contact.model.GeneralChat;
import app.contact.model.NamedChat;
import app.facade.AccountFacade;
import app.facade.MessageQueryService;
import app.user.model.CredentialsImpl;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.privacy.OnlineStatus;
import app.privacy.SortOrder;
import app.content.message.DataMapHolder;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.contact.SendContactAdapter;
import com.melnorix.talkmessage.contact.ContactListSorter;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SendContactActivity extends ShanLiaoActivityWithBack implements AdapterView.OnItemClickListener,ItemClickListener {
	private ListView contactList;
	private SendContactAdapter adapter;
	private TextView emptyView;
	/**
	 * Replaced as a whole on each load, then read by the adapter and by the popup.
	 */
	private List<ContactWrapper> contactItems = new ArrayList<ContactWrapper>();
	private SortOrder sortMode;
	private ContactPickerPopup popupMenu;
	private SideBar sideBar;
	private TextView hintView;
	private AppCompatEditText searchEdit;
	//用户选择联系人后是否有多个手机号码
	private boolean multiSelect = false;
	private PopupMenu actionSheet;

	@Override
	protected boolean isNeedSearch() {
		return true;
	}
	
	/**
	 * 当前选中的联系人
	 */
	private Object selectedItem;

	//一个联系人可能有多个手机号码，显示在ActionSheet里的内容
	private List<StringPair> selectedPhones = new ArrayList<StringPair>();

	private void initData() {
		sortMode = AccountFacade.getInstance().getSnapshot();
		adapter = new SendContactAdapter(this);
		contactList.setAdapter(adapter);
	}
	
	/**
	 * 为联系人列表和弹出框列表设置点击事件
	 */
	private void bindListeners() {
		contactList.setOnItemClickListener(this);
		actionSheet.setOnItemClickListener(this);
	}

	private void setupSideBar(TextView hintView) {
		sideBar.setOnTouchingLetterChangedListener(s -> {
			// -1 leaves the list where it is, -2 scrolls to the top, and any other value is the
			// row to select.
			int index = adapter.getPositionForLetter(s.charAt(0));
			if (index != -1) {
				if (index != -2) {
					contactList.setSelection(index);
				} else {
					contactList.setSelection(0);
				}
			}
		});
		sideBar.setTextView(hintView);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		contactList = (ListView) findViewById(R.id.b_send_contact_listview);
		emptyView = (TextView) findViewById(R.id.contact_text_hint);
		sideBar = (SideBar) findViewById(R.id.contact_sidebar);
		hintView = (TextView) findViewById(R.id.hint_sided);
		setupSideBar(hintView);
		contactList.setDivider(null);
		contactList.setSelector(R.color.transparent_color);
		contactList.setCacheColorHint(Color.TRANSPARENT);
		searchEdit = (AppCompatEditText) findViewById(R.id.searchEdit);
		// Tapping the search field opens the contact popup instead of taking typed text.
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup();

			}
		});

	}

	/**
	 * 获取好友列表
	 */

	private void loadContacts() {

		List<NamedChat> items = MessageQueryService.getInstance().listMemberProfiles();

		//自己的信息
		GeneralChat general = new GeneralChat(SettingsStore.getInstance().getUserId(), SettingsStore.getInstance().getNameOptional().or(""), new CredentialsImpl(SettingsStore.getInstance().getAccount(), "", ""), SettingsStore.getInstance().getSessionKey(), -1L, OnlineStatus.UNKNOWN , SettingsStore.getInstance().getDefaultSetting(),true);

		List<ContactWrapper> list = new ArrayList<ContactWrapper>();
		//隐去用户自己的聊天
		for (NamedChat item : items) {
			// Drops the user's own chat from the loaded list; a self entry built from settings is
			// added below.
			if(item.getId() == SettingsStore.getInstance().getUserId()){
				continue;
			}
			ContactWrapper wrapper = new ContactWrapper(item);
			list.add(wrapper);
		}
		//添加自己
		list.add(0,new ContactWrapper(general));
		contactItems = list;

	}

	/**
	 * Removes every dash, space and plus sign, then one leading "86". For example, "+86
	 * 138-0000-0000" becomes "13800000000".
	 */
	private String normalizePhone(String phone){
		if(phone.contains("-")){
			phone = phone.replace("-","");
		}
		if(phone.contains(" ")){
			phone = phone.replace(" ","");
		}
		if(phone.contains("+")){
			phone = phone.replace("+","");
		}
		if(phone.startsWith("86")){
			phone = phone.substring(2);
		}
		return phone;
	}

	@Override
	protected ChatListener getDataListener() {
		return new ServerListenerAdapter() {

			@Override
			public void onImportContacts(DataMapHolder data) {
				super.onImportContacts(data);
				// Reloads only when getSource() is true.
				if(data.getSource()){
					requestData();
				}
			}

		};
	}
	
	@Override
	protected String getTitleString() {
		return getString(R.string.b_share_b_send_contact_title);
	}
	
	/**
	 * Labels are kept and numbers are normalized; the order follows the set's iteration order.
	 */
	public List<StringPair> convertPhones(Set<StringPair> phones){
		List<StringPair> p = new ArrayList<StringPair>();
		p.addAll(phones);
		List<StringPair> result = new ArrayList<StringPair>();
		for(int i = 0;i<p.size();i++){
			StringPair s = new StringPair(p.get(i).getFirst(),normalizePhone(p.get(i).getSecond()));
			result.add(s);
		}
		return result;
	}

	@Override
	protected void onClickSearchView(View v) {
		showPopup();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionSheet = new PopupMenu(SendContactActivity.this);
		setContentView(R.layout.activity_send_contact);
		initViews();
		initData();
		requestData();
		bindListeners();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Object item = contactList.getItemAtPosition(position);
		onItemClick(item);
	}

	/**
	 * Keeps the first copy of each number. The inner loop runs backwards, so a removal does not
	 * shift entries it has not checked yet; for example, [A:1, B:2, C:1] becomes [A:1, B:2].
	 */
	public void removeDuplicatePhones(){
		for(int i = 0;i<selectedPhones.size();i++){
			for(int j = selectedPhones.size()-1;j>i;j--){
				if(selectedPhones.get(i).getSecond().equals(selectedPhones.get(j).getSecond())){
					selectedPhones.remove(j);
				}
			}
		}
	}
	
	public void requestData(){
		// Loading runs on the IO task; the view updates below are posted to the main thread.
		IoController.getInstance().submitTask(()->{
			sortMode = AccountFacade.getInstance().getSnapshot();
			loadContacts();
			MainThread.postRunnable(()->{

				UiUtils.setVisibleOrGone(contactItems.size() <= 0, emptyView);
				if (!contactItems.isEmpty()) {

					// Last-active-time order hides the sidebar and section headers and regroups
					// the list with ContactListSorter; other orders show the list as loaded.
					if (sortMode == SortOrder.LAST_ACTIVE_TIME) {
						sideBar.setVisibility(View.GONE);
					} else {
						sideBar.setVisibility(View.VISIBLE);
					}

					boolean visible = sortMode != SortOrder.LAST_ACTIVE_TIME;
					adapter.setHideSectionHeaders(!visible);

					if (sortMode == SortOrder.LAST_ACTIVE_TIME) {
						ContactListSorter sorter = new ContactListSorter();
						sorter.sortAndGroup(contactItems);
					}
					adapter.setContacts(contactItems);
				}

			});
		});
	}
	/**
	 * 选择内容后，返回数据生成名片布局
	 * @param which
	 */
	public void onChooseItem(int which) {
		// With several numbers, choice 0 (the number moved to the top) returns the app contact
		// card; any other choice returns a phone card with the contact's name and the picked
		// number.
		if (multiSelect) {
			if (which == 0) {
				returnAppContact((ContactWrapper)selectedItem);
			} else {
				Intent i = new Intent();
				i.putExtra("IS_APP_CONTACTS", false);
				i.putExtra("CARD_NAME",((ContactWrapper)this.selectedItem).getName());
				i.putExtra("LOCAL_PHONE", selectedPhones.get(which).getSecond());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		} else {
			// For a phone-book entry, which is an index into the entry's own numbers.
			returnPhoneContact((ContactEntry)selectedItem, which);
		}
	}
	/**
	 * 好友
	 * @param cw
	 */
	public void returnAppContact(ContactWrapper cw) {
		Intent i = new Intent();
		i.putExtra("IS_APP_CONTACTS", true);
		i.putExtra("CARD_ID", cw.getAppItem().getId());
		i.putExtra("CARD_HEAD_URL", cw.getAppItem().getFormattedName());
		i.putExtra("CARD_NAME", cw.getDisplayName());
		i.putExtra("USER_NAME", cw.getUsername().or(""));//用户号
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	//机器人名片
	public void returnBotContact(ContactWrapper cw){
		Intent i = new Intent();
		i.putExtra("IS_APP_CONTACTS", true);
		i.putExtra("CARD_ID", cw.getAppItem().getId());
		i.putExtra("CARD_HEAD_URL", cw.getAppItem().getFormattedName());
		i.putExtra("CARD_NAME", cw.getDisplayName());
		i.putExtra("USER_NAME", cw.getUsername().or(""));//用户号
		// Same extras as returnAppContact, plus IS_BOT so the caller can tell a bot card apart.
		i.putExtra("IS_BOT",true);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
	/**
	 * 非好友，根据手机号码返回名片
	 * @param ce
	 * @param selected
	 */
	public void returnPhoneContact(ContactEntry ce, int selected) {
		Intent i = new Intent();
		i.putExtra("IS_APP_CONTACTS", false);
		i.putExtra("CARD_NAME", ce.getChat().getText());
		// The number is taken from the entry's list as stored, without normalizePhone.
		i.putExtra("LOCAL_PHONE", ce.getMembers().get(selected).getSecond());
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	//将已注册的手机号码移到列表顶部
	public void moveMatchedToTop(ContactWrapper cw){
		// A number equal to the profile value read here, with spaces removed, is moved to index 0;
		// only GENERAL chats are checked.
		for(int i = 0;i<selectedPhones.size();i++){
			NamedChat named = cw.getAppItem();
			if(named.getChatType()== User.UserType.GENERAL){
				if (StringUtils.equalsCaseSensitive(selectedPhones.get(i).getSecond(),String.valueOf(((GeneralChat)named).getProfile().getDuration()).replace(" ", ""))) {
					StringPair s = selectedPhones.get(i);
					selectedPhones.remove(i);
					selectedPhones.add(0, s);
				}
			}
		}
	}
	
	public void showPopup() {
		// The popup is built once and reused, and it gets the current contact list on every show.
		if(popupMenu==null){
			popupMenu = new ContactPickerPopup(SendContactActivity.this);
		}
		popupMenu.setContacts(contactItems);
		popupMenu.showFromLayout(m_root,rlNavigationBar);
	}

	@Override
	public void onPopupItemClick(int position, PopupItem item, int index) {
		onChooseItem(position);
	}

	public void onItemClick(Object item) {
		// Stored before any branch, so onChooseItem can read it after the sheet is answered.
		selectedItem = item;
		if (item != null) {
			if(item instanceof ContactWrapper) {
				ContactWrapper cw = (ContactWrapper)item;
				NamedChat chat = cw.getAppItem();
				//选择的是用户自己，直接返回用户自己的chat
				if(chat.getId()== SettingsStore.getInstance().getUserId()) {
					returnAppContact(cw);
				}else{
					if(chat.getChatType()== User.UserType.GENERAL){
						GeneralChat ci = (GeneralChat)chat;
						Set<StringPair> p = MessageQueryService.getInstance().findContacts(ci.getProfile());
						selectedPhones = convertPhones(p);
						//去除重复的手机号
						removeDuplicatePhones();
						//所有已经注册的手机号码放到最顶部
						moveMatchedToTop(cw);
						// The sheet appears only with more than one distinct number; otherwise the
						// app card returns directly.
						if (selectedPhones.size() > 1) {
							actionSheet.clearItems();
							multiSelect = true;
							for (int i = 0; i < selectedPhones.size(); i++) {
								actionSheet.addTextItemWithId(ItemType.NORMAL,
										selectedPhones.get(i).getFirst() + ":"
												+ selectedPhones.get(i).getSecond(), i);
							}
							actionSheet.show();
						} else {
							returnAppContact(cw);
						}
					}
					//机器人名片
					else if(chat.getChatType()== User.UserType.BOT){
						returnBotContact(cw);
					}
				}
			}else {
				// Any item that is not a ContactWrapper is cast to ContactEntry.
				ContactEntry ce = (ContactEntry)item;
				List<StringPair> phones = ce.getMembers();
				
				if (phones.size() > 1) {
					actionSheet.clearItems();
					for (int i = 0; i < phones.size(); i++) {
						actionSheet.addTextItemWithId(ItemType.NORMAL,
								phones.get(i).getFirst() + ":" + phones.get(i).getSecond(), i);
					}
					actionSheet.show();
				} else {
					// With one number, it is used directly.
					returnPhoneContact(ce, 0);
				}
			}
		}		
	}

}
