/*
 * Lists emotion packs in a ListView and tracks a download button for each row. The list comes from
 * KeywordManager.getHistory on an IoController thread and is swapped in on the main thread.
 * Download tasks of type 1800 are read from SendBoxManager into downloadTasks, keyed as type/id.
 * Each row's button status is remembered in downloadStatus, keyed by cover URL, so it survives
 * view recycling. Tapping a row opens EmotionShopDetailActivity for a result, and an OK result
 * refreshes the list. Tapping the button removes a selected pack, opens a screen, steps the
 * status, or creates a send-box task, whose progress then returns through the PhotoItemListener
 * callbacks.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.MainThread;
import app.cache.task.SendBoxModel;
import app.cache.task.SendBoxPresenter;
import app.facade.KeywordManager;
import app.model.result.ResultList;
import app.settings.AppConfig;
import c.h.b.l.media.SelectableMedia;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.myself.aboutme.AboutMeActivity;
import com.melnorix.talkmessage.task.IoController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionShopActivity extends ShanLiaoActivityWithBack implements SendBoxPresenter.PhotoItemListener{
	/**
	 * reloadEmotions replaces this whole list on the main thread. The adapter, the item click
	 * handler and the button listener all index into it by row position.
	 */
	private List<SelectableMedia> emotions = new ArrayList<>();
	/**
	 * Keys are the type, a slash and the media id, for example 1800/42, matching the key that
	 * getView builds.
	 */
	private Map<String, SendBoxModel> downloadTasks = new HashMap<>();
	/**
	 * Keyed by cover URL. getView and the click listener both read and write this map, so a row's
	 * status outlasts the recycling of its view.
	 */
	private Map<String, Integer> downloadStatus = new HashMap<>();
	private EmotionAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDefaultDataListenerMode(false);
		setContentView(R.layout.emotionshop_activity_layout);
		setShanliaoTitle(getString(R.string.emotion_shop_text));
		initView();
		reloadEmotions();
	}

	@Override
	protected void onResume() {
		// downloadTasks is rebuilt on every resume, replacing tasks added by clicks with whatever
		// SendBoxManager currently returns.
		reloadDownloadTasks();
		refreshDownloads();
		super.onResume();
	}

	@Override
	protected void setThemeStyle() {
		super.setThemeStyle();
	}


	/**
	 * The status is stored even when the button is null, so the map stays current when no view is
	 * attached.
	 */
	private void setButtonStatus(EmotionDownloadButton downloadButton, int status, String filePath){
		if(downloadButton != null){
			downloadButton.setStatus(status);
		}
		downloadStatus.put(filePath, status);
	}
	


	private void initView() {
		ListView listView=(ListView)findViewById(R.id.listView);
		adapter = new EmotionAdapter(); 
		if(listView!=null){
			listView.setAdapter(adapter);
			// Item clicks look up emotions by list position, which relies on the adapter showing
			// that same list.
			listView.setOnItemClickListener((parent, view, position, id) -> {
				SelectableMedia m = emotions.get(position);
				if(m != null){
					openDetail(m.getMedia().getId());
				}
			});
		}
	}

	private void openDetail(long keywordId){
		Intent i = new Intent(this, EmotionShopDetailActivity.class);
		i.putExtra("INTENT_KEY_LONG", keywordId);
		// Request code 2 is the one onActivityResult checks before refreshing.
		this.gotoActivityForResult(i, 2);
	}

	private void openAboutMe(){
		Intent intent = new Intent(EmotionShopActivity.this, AboutMeActivity.class);
		startActivity(intent);
	}


	
	private void reloadDownloadTasks(){
		// Only tasks of type 1800 are loaded, the same type that getView and the click listener
		// use.
		List<SendBoxModel> pending = SendBoxManager.getInstance().queryByType(1800);
		Map<String, SendBoxModel> tasksByKey = new HashMap<>();
		for(SendBoxModel model : pending){
			String key = model.getType() + "/" + model.getId();
			tasksByKey.put(key, model);
		}
		// The map is replaced rather than merged, so entries added by the click listener are
		// dropped unless SendBoxManager still returns them.
		this.downloadTasks = tasksByKey;
	}


	public void refreshDownloads(){
		// The list is reloaded only when getSource() is true and the reply is a ResultList; any
		// other reply leaves the list unchanged.
		KeywordManager.getInstance().fetchAccount(jsonResult -> {
			if(jsonResult.getSource() && jsonResult instanceof ResultList){
				reloadEmotions();
			}
		});
	}


	@Override
	public void onItemDelete(SendBoxModel model, int position) {
	}

	@Override
	public void onItemStatusChanged(SendBoxModel model, View view, int position) {
		if(view != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			int downloadedCount = model.getUploadedCount();
			int totalCount = model.getPhotoCount();
			// Progress is a whole percentage of finished items; for example, 3 of 4 gives 300 / 4
			// = 75.
			int currentProgress = downloadedCount * 100 / totalCount;
			holder.downloadButton.setProgress(currentProgress);
			// setProgress has just cleared indeterminate mode, so 97 and 98 switch it back on. 99
			// sets status 257 under the task's getJson() key, and 100 reloads the list. Other
			// statuses only update the progress value.
			switch (model.getStatus()){
				case 97:
					holder.downloadButton.getProgressBar().setIndeterminate(true);
				break;
				case 98:
					holder.downloadButton.getProgressBar().setIndeterminate(true);
					break;
				case 99:
					setButtonStatus(holder.downloadButton, 257, model.getJson());
					break;
				case 100:
					reloadEmotions();
					break;
			}

		}
	}

	@Override
	public void onItemChildClick(SendBoxModel model, int progress, View v, int position) {
		if(v != null){
			ViewHolder holder = (ViewHolder) v.getTag();
			int downloadedCount = model.getUploadedCount();
			int totalCount = model.getPhotoCount();
			// The progress argument is added in the same percent units before dividing. For
			// example, 2 of 4 done with the third at 50 gives (200 + 50) / 4 = 62.
			int currentProgress = (downloadedCount * 100  + progress) / totalCount;
			holder.downloadButton.setProgress(currentProgress);
		}
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode){
			case 2:
				refreshDownloads();
				break;
		}
	}


	/**
	 * Stored as the row's tag, and wrapped in a WeakReference as the button's tag. kind and
	 * position tell the click listener which list entry the button belongs to.
	 */
	private class ViewHolder{
		RecyclingImageView coverImage;
		ImageView typeIcon;
		TextView nameText;
		ProgressBar progressBar;
		EmotionDownloadButton downloadButton;
		int kind;
		int position;
	}
	
	private class EmotionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return emotions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View resultView;
			// New rows are built once and keep their holder as a tag; recycled rows reuse it, so
			// every field below is reset for the current position.
			if(convertView == null){
				holder=new ViewHolder();
				resultView=layoutInflater.inflate(R.layout.emotionshop_list_item_layout,null);
				holder.coverImage = (RecyclingImageView) resultView.findViewById(R.id.imageHeader);
				holder.nameText=(TextView)resultView.findViewById(R.id.nameText);
				holder.progressBar=(ProgressBar)resultView.findViewById(R.id.itemProgressBar);
				holder.downloadButton=(EmotionDownloadButton)resultView.findViewById(R.id.downloadBtn);
				// The row's own progress bar replaces the button's, so the button's status changes
				// show and hide this row's bar.
				holder.downloadButton.setPro(holder.progressBar);
				holder.typeIcon = (ImageView)resultView.findViewById(R.id.gifIcon);
				holder.downloadButton.setOnClickListener(clickListener);
				resultView.setTag(holder);
			}else{
				resultView=convertView;
				holder=(ViewHolder) resultView.getTag();
			}
			
			SelectableMedia item = emotions.get(position);
			holder.kind = 1800;
			boolean isUsed = item.isSelected();//是否已被选用
			// Uses the same key format as reloadDownloadTasks.
			SendBoxModel downloadTaskModel = downloadTasks.get("1800/" + item.getMedia().getId());

			holder.position = position;
			holder.nameText.setText(item.getMedia().getName());
			holder.coverImage.setTag(R.id.filePath, Boolean.TRUE);
			holder.coverImage.loadDefaultImage(item.getMedia().getCoverUrl(), true);
			holder.typeIcon.setVisibility(item.getMedia().isJoined() ? View.VISIBLE : View.GONE);
			holder.downloadButton.setTag(new WeakReference<>(holder));

			// A selected pack always shows status 260, and its view is unbound from any task
			// listener.
			if (isUsed){
				SendBoxManager.getInstance().unbindView(resultView);
				setButtonStatus(holder.downloadButton, 260, item.getMedia().getCoverUrl());
			}
			else {
				// Order of checks: a pending task forces 259; otherwise a stored status other than
				// 260 is restored; otherwise the row shows 257. This includes a stored 260 for a
				// pack that is no longer selected, so such a pack comes back as 257.
				Integer status = downloadStatus.get(item.getMedia().getCoverUrl());
				if(downloadTaskModel != null && downloadTaskModel.isPending()) {
					setButtonStatus(holder.downloadButton, 259, item.getMedia().getCoverUrl());
				}
				else if(status != null && status != 260){
					setButtonStatus(holder.downloadButton, status, item.getMedia().getCoverUrl());
				}
				else {
					setButtonStatus(holder.downloadButton, 257, item.getMedia().getCoverUrl());
				}
				if(downloadTaskModel != null){
					// This activity is bound as the listener, so progress for this task arrives in
					// onItemStatusChanged and onItemChildClick with this row view. Rows without a
					// task have unbindView called on their recycled view.
					SendBoxManager.getInstance().bindListener(EmotionShopActivity.this, downloadTaskModel, downloadTaskModel.getUuid(), resultView, 0);
				}else{
					SendBoxManager.getInstance().unbindView(resultView);
				}

			}
			return resultView;
		}

	}

	/**
	 * getHistory runs off the main thread, and both the list assignment and the adapter
	 * notification happen on the main thread.
	 */
	public void reloadEmotions(){
		IoController.getInstance().submitTask(() -> {
			List<SelectableMedia> loaded = KeywordManager.getInstance().getHistory();
			MainThread.postRunnable(() -> {
				emotions = loaded;
				adapter.notifyDataSetChanged();
			});
		});
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View clickedView) {
			// The tag is the WeakReference set in getView; if the reference has been cleared, the
			// click ends here.
			WeakReference<ViewHolder> ref = (WeakReference<ViewHolder>) clickedView.getTag();
			if(!WeakRefUtils.isAlive(ref)){
				return;
			}
			EmotionDownloadButton mEmotionDownloadButton=(EmotionDownloadButton)clickedView;
			ViewHolder holder = ref.get();
			TextView actionText =(TextView)mEmotionDownloadButton.findViewById(R.id.actionText);
			SelectableMedia emotion = null;
			String emotionLocalPath = null;
			// Only kind 1800 selects an entry; any other kind leaves emotion null, and the click
			// does nothing.
			switch (holder.kind){
				case 1800:
					emotion = emotions.get(holder.position);
					emotionLocalPath = AppConfig.getInstance().getDefaultPath();
					break;
			}
			if (emotion == null){
				return;
			}
			// If the button still shows the use label but the pack is no longer selected, the
			// label is first changed to the share text.
			if(actionText.getText().equals(ContextUtils.getAppContext().getString(R.string.emotion_shop_use_status)) && !emotion.isSelected()){
				actionText.setText(ContextUtils.getAppContext().getString(R.string.share_emotion_status));
			}
			if(emotion.isSelected()){
				final SelectableMedia selectableMedia = emotion;
				// A selected pack is removed by id on the IO thread, and the list is then
				// reloaded.
				IoController.getInstance().submitTask(() -> KeywordManager.getInstance().removeItem(selectableMedia.getMedia().getId()));
				reloadEmotions();
			}
			else{
				// Statuses 259 and 260 open the detail screen and 153 opens AboutMeActivity. Any
				// other value except 257 only advances the status and stores it.
				if(mEmotionDownloadButton.getStatus()==259 || mEmotionDownloadButton.getStatus()==260){
					openDetail(emotion.getMedia().getId());
					return;
				}
				if(mEmotionDownloadButton.getStatus() == 153){
					openAboutMe();
					return;
				}
				if(mEmotionDownloadButton.getStatus()!=257){
					downloadStatus.put(emotion.getMedia().getCoverUrl(), mEmotionDownloadButton.advanceStatus());
					return;
				}
				// Status 257 advances to 259 before the task is created, so the row shows the
				// progress state even if createMessage returns null.
				downloadStatus.put(emotion.getMedia().getCoverUrl(), mEmotionDownloadButton.advanceStatus());
				List<String> list = new ArrayList<>();
				list.add(emotionLocalPath);
				SendBoxModel model = null;
				model = SendBoxManager.getInstance().createMessage(holder.kind, emotion.getMedia().getId(), emotion.getMedia().getName(),
						emotion.getMedia().getCoverUrl(), list, null);
				if(model == null){
					return;
				}
				switch (holder.kind){
					case 1800:
						// The task is registered under the same type/id key so that getView binds
						// the row to it on the next redraw.
						downloadTasks.put("1800/" + emotion.getMedia().getId(), model);
						break;
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

}
