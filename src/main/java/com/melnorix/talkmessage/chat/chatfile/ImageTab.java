/*
 * Base fragment for a chat's file tab, where subclasses supply defaults, the data load and the
 * action button, and this class shows a list of month header rows (type 1) each followed by file
 * rows (type 0), runs downloads and handles select-and-delete. Batches go from loadFileList to a
 * FileLoadTask on a background thread, which posts FileLoadCallback to rebuild the rows on the
 * main thread. Download state sits in static maps on FileUtils keyed by a message's send time,
 * shared by click handling, row binding and the broadcast receiver that clears entries.
 * onViewCreated must set the activity and adapter before bindViews, whose listeners and setAdapter
 * use them.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.chat.presenter.MessageListPresenter;
import app.chat.presenter.session.CachedMessagePresenter;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.chat.message3.TextMessage;
import app.chat.type.ChatType;

import com.g.elogin.R;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.conversation.ChatItemHolder;
import com.melnorix.talkmessage.chat.conversation.DateFormatUtils;
import com.melnorix.talkmessage.service.MessageSyncManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.FileUtils.DownloadStatus;
import com.melnorix.talkmessage.utils.MediaMetadataUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public abstract class ImageTab extends AbstractFileFragment implements ItemClickListener {
    /**
     * Copied from each FileLoadTask by FileLoadCallback; while true, loadMoreIfAtBottom requests
     * nothing.
     */
    protected boolean loading;
    protected ListView listView;
    protected RelativeLayout emptyView;
    protected TabFileActivity activity;
    protected FileListAdapter adapter;
    /**
     * Set by onScroll when the last row is visible, then consumed and reset once scrolling goes
     * idle.
     */
    protected boolean atBottom = false;
    protected String countPrefix;
    protected String countSuffix;
    protected long chatId;
    protected com.melnorix.talkmessage.widget.menu.PopupMenu tipDialog;
    /**
     * Rebuilt by FileLoadCallback and passed to adapter.setItems, after which it is the same list
     * object as items.
     */
    protected List<ChatItemHolder> loadedItems = new ArrayList<>();
    protected ChatType chatType = ChatType.UNKNOWN;
    protected MessageListPresenter loader;
    private FileLoadReceiver loadReceiver;
    /**
     * The rows the adapter shows, each header followed by its file rows; replaced wholesale by
     * FileListAdapter.setItems.
     */
    private List<ChatItemHolder> items = new ArrayList<>();

    abstract protected void initDefaults();

    abstract protected void loadData();

    abstract protected void onActionClick();

    /**
     * Registered on the activity here and unregistered in onDestroyView, so the two calls must
     * stay paired or the activity keeps a receiver from a destroyed view.
     */
    private void registerLoadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LIAOBEI_DEFINITION_FLIE_LOAD_TAG");
        intentFilter.addAction("LIAOBEI_DEFINITION_FILE_LOAD_TAG_FAIL");
        loadReceiver = new FileLoadReceiver();
        activity.registerReceiver(loadReceiver, intentFilter);
    }

    /**
     * A single item with id 0, which onPopupItemClick maps to deleteSelected(false). The count covers
     * selected file rows only, never headers.
     */
    private void showDeleteConfirm() {
        tipDialog.clearItems();

        tipDialog.addTextItemWithId(ItemType.NORMAL,
            String.format(this.getString(R.string.document_file_delete), adapter.countSelected()), 0);

        tipDialog.show();
    }

    /**
     * Keys each row by its message text and stores its receive time; a later row with the same
     * text overwrites an earlier one. This map is what the loader's mark calls receive.
     */
    private Map<String, Long> buildSizeMap(List<ChatItemHolder> items) {
        Map<String, Long> map = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            ChatItemHolder item = items.get(i);
            map.put(item.getItem().getText(), item.getItem().getReceiveTime());
        }
        return map;
    }

    /**
     * Steps run in order: mark the selected rows through the loader, remove them from the adapter
     * (which recounts and prunes headers), sync their bodies through MessageSyncManager, then
     * refresh the bottom bar with showSelectMode. deleteOther picks markReadOnServer only when the
     * loader is a CachedMessagePresenter; otherwise markAsRead is used.
     */
    private void deleteSelected(boolean deleteOther) {
        List<ChatItemHolder> selected = adapter.getSelectedItems();
        // With nothing selected only a toast shows; the loader, adapter and sync manager are not
        // touched.
        if (selected.size() == 0) {
            ToastUtils.showToastText(activity, getString(R.string.no_file_selected));
            return;
        }
        Map<String, Long> idSizes = buildSizeMap(selected);
        if (deleteOther && this.loader instanceof CachedMessagePresenter) {
            ((CachedMessagePresenter) loader).markReadOnServer(idSizes);
        } else {
            loader.markAsRead(idSizes);
        }

        adapter.removeItems(selected);
        // Guava's Lists.transform gives a lazy view over selected; because getSelectedItems built
        // a fresh list, removing rows from the adapter above does not change what this view
        // yields.
        final List<String> ids = Lists.transform(selected, new Function<ChatItemHolder, String>() {
            @Override
            public String apply(ChatItemHolder x) {
                return x.getItem().getBody();
            }
        });
        MessageSyncManager.getInstance().addAllAndSync(ids);
        showSelectMode();
    }

    /**
     * Binds the list, empty view and bottom bar and wires their listeners; adapter must already
     * exist because it is set on the list here and read by every listener.
     */
    private void bindViews(View view) {
        emptyView = (RelativeLayout) view.findViewById(R.id.doc_empty_view);
        listView = (ListView) view.findViewById(R.id.content_list);
        nameText = (TextView) view.findViewById(R.id.txt_clear);
        timeText = (TextView) view.findViewById(R.id.txt_delete);
        sizeText = (TextView) view.findViewById(R.id.txt_count);
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEmpty()) {
                    ToastUtils.showToast(activity, R.string.no_operation_file);
                    return;
                }
                // In a group chat where ItemFacade's countOf for this chat equals the current user
                // id, showMoreMenu is used; every other case gets the single delete confirmation.
                if (chatType == ChatType.GROUP_CHAT
                        && ItemFacade.getInstance().countOf(chatId) == SettingsStore.getInstance().getUserId()) {
                    showMoreMenu();
                } else {
                    showDeleteConfirm();
                }
            }
        });
        // onScroll only flags reaching the end; the load waits until scrolling goes idle, so one
        // fling past the end asks for one batch instead of one per scroll callback.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (atBottom && scrollState == SCROLL_STATE_IDLE) {
                    loadMoreIfAtBottom();
                    atBottom = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    atBottom = true;
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In lists built by FileLoadCallback row 0 is always a header, so it never reaches
                // selection or download handling.
                if (adapter.getCount() == 0 || position == 0) {
                    return;
                }
                // In select mode a tap toggles the row's flag, and showSelectMode then recounts
                // the selection for the bottom bar.
                if (activity.selectMode) {
                    ChatItemHolder item = (ChatItemHolder) adapter.getItem(position);
                    // section header rows are not selectable
                    if (item.getType() == 1) {
                        return;
                    }
                    // Both the model flag and the visible checkbox are set, so the row updates
                    // without a full notifyDataSetChanged.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    if (item.isSelected()) {
                        item.setSelected(false);
                        checkBox.setChecked(false);
                    } else {
                        item.setSelected(true);
                        checkBox.setChecked(true);
                    }
                    showSelectMode();
                } else {

                    ChatItemHolder item = (ChatItemHolder) adapter.getItem(position);
                    if (item.getType() == 1) {
                        return;
                    }
                    // Outside select mode the tap depends on getFileState: finish opens the file,
                    // loading pauses or resumes it, and unload starts the download.
                    DownloadStatus fileState = adapter.getFileState(item.getItem().getBody(),
                        item.getItem().getSendTime());
                    ImageView retryButton = (ImageView) view.findViewById(R.id.btn_retry);
                    ImageView downloadButton = (ImageView) view.findViewById(R.id.btn_load_file);
                    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_file);
                    TextView fileSizeText = (TextView) view.findViewById(R.id.tv_file_size);
                    if (fileState == DownloadStatus.finish) {
                        progressBar.setVisibility(GONE);
                        FileUtils.openFile(activity, item.getItem().getBody());
                    } else if (fileState == DownloadStatus.loading) {
                        progressBar.setVisibility(VISIBLE);
                        // A visible download button marks a paused row, so the tap resumes it;
                        // otherwise the tap pauses, first storing the byte count parsed from the
                        // size text so bindFileView can redraw the partial bar.
                        if (downloadButton.getVisibility() == VISIBLE) {
                            retryButton.setVisibility(VISIBLE);
                            downloadButton.setVisibility(GONE);
                            fileSizeText.setVisibility(VISIBLE);
                            DownloadManager.DownloadTaskInfo taskInfo = null;
                            // Task info is built only when the message has a recipient; otherwise
                            // Optional.fromNullable passes absent to startLoad.
                            if (item.getItem().getRecipient().isPresent()) {
                                TextMessage m = item.getItem();
                                taskInfo = new DownloadManager.DownloadTaskInfo(chatId,
                                    m.getText(), chatType.getValue(), item.getType());
                            }
                            adapter.startLoad(item.getItem().getBody(), retryButton, progressBar, fileSizeText,
                                item.getItem().getSendTime(), Optional.fromNullable(taskInfo));

                        } else {
                            retryButton.setVisibility(GONE);
                            downloadButton.setVisibility(VISIBLE);
                            // The stored progress is what getProgress later returns; a size text
                            // such as the formatted bytes done so far is turned back into a long
                            // by parseSizeToBytes.
                            adapter.putProgress(item.getItem().getSendTime(),
                                FileUtils.parseSizeToBytes(fileSizeText.getText().toString()));
                            adapter.cancelDownload(item.getItem().getBody(), item.getItem().getSendTime());
                        }
                    } else if (fileState == DownloadStatus.unload) {
                        progressBar.setVisibility(VISIBLE);
                        retryButton.setVisibility(VISIBLE);
                        downloadButton.setVisibility(GONE);
                        fileSizeText.setVisibility(VISIBLE);
                        DownloadManager.DownloadTaskInfo taskInfo = null;
                        if (item.getItem().getRecipient().isPresent()) {
                            TextMessage m = item.getItem();
                            taskInfo = new DownloadManager.DownloadTaskInfo(chatId,
                                m.getText(), chatType.getValue(), item.getType());
                        }
                        adapter.startLoad(item.getItem().getBody(), retryButton, progressBar, fileSizeText,
                            item.getItem().getSendTime(), Optional.fromNullable(taskInfo));
                    }

                }
            }
        });
        // The action button's meaning comes from the subclass's onActionClick.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionClick();
            }
        });
    }

    /**
     * Popup clicks are routed to onPopupItemClick, which maps item ids to deleteSelected.
     */
    private void initTipDialog() {
        tipDialog = new PopupMenu(activity);
        tipDialog.setOnItemClickListener(this);
    }

    private void initAdapter() {
        adapter = new FileListAdapter(activity, chatId, chatType);
        activity.setRightButtonText(com.netease.nim.uikit.R.string.choose);
        // Used by showSelectMode to build the selected-count label around the number.
        countPrefix = String.format(this.getString(R.string.forward_choose_count_prefix));
        countSuffix = String.format(this.getString(R.string.forward_choose_count_suffix));
    }

    /**
     * The loading guard keeps a new batch from being requested while one is still being applied.
     */
    private void loadMoreIfAtBottom() {
        if(!loading && atBottom) {
            loader.loadMore();
        }
    }

    /**
     * For MP3 titles: when the cached file exists and either the edit time is absent or negative
     * or the quote is empty, audio info is extracted. asSet yields zero or one entry, so at most
     * one pass sets the quote to its sticker id and the edit time to the file length, which this
     * class displays as the file size.
     */
    private void loadFileSize(final TextMessage m) {
        if(FileUtils.existsInCacheLoad(m.getBody())) {
            File f = FileUtils.getLocalFile(m.getBody());
            if(f != null && f.exists() && (m.getEditTime().or(-1L) < 0 || m.getQuote().or("").isEmpty())) {
                Optional<ChatMessage> opt = MediaMetadataUtils.extractAudioInfo(f);
                for(ChatMessage info: opt.asSet()) {
                    m.setQuote(info.getStickerId());
                    m.setEditTime(f.length());
                }
            }
        }
    }

    /**
     * Called on the background thread by FileLoadTask and mutates the messages in place before
     * FileLoadCallback shows them; each message goes by its title, MP3s to loadFileSize and all
     * others to fillFileSize.
     */
    final void loadFileSizes(LinkedHashMap<Long, List<TextMessage>> map) {
        for (long key : map.keySet()) {
            for (TextMessage m : map.get(key)) {
                if (FileUtils.isMp3(m.getTitle())) {
                    loadFileSize(m);
                } else {
                    fillFileSize(m);
                }
            }
        }

    }

    /**
     * Sets the edit time to the local file length only when it is absent or negative (or(-1L) <
     * 0), so a size already present is kept.
     */
    private void fillFileSize(final TextMessage m) {
        if (FileUtils.existsInCacheLoad(m.getBody())) {
            File f = FileUtils.getLocalFile(m.getBody());
            if (f != null && f.exists() && m.getEditTime().or(-1L) < 0) {
                m.setEditTime(f.length());
            }
        }
    }

    /**
     * Reads the enclosing tab's items field for every call, so setItems only swaps that reference
     * and callers must notify the list themselves.
     */
    class FileListAdapter extends BaseAdapter {

        /**
         * An existing entry, such as pause, is left as is, so startLoad on a tracked row keeps its
         * prior state.
         */
        public void putStateIfAbsent(long messageid, DownloadStatus defautValue) {
            if (!FileUtils.downloadStatuses.containsKey(messageid)) {
                FileUtils.downloadStatuses.put(messageid, defautValue);
            }
        }

        public void putProgress(long messageId, long progress) {
            FileUtils.downloadProgress.put(messageId, progress);
        }

        /**
         * Cancels by path in DownloadManager, then marks the row paused only if its state is
         * already tracked.
         */
        public void cancelDownload(String s, long messageId) {
            DownloadManager.getInstance().cancelLoad(s);
            markPaused(messageId);
        }

        class SectionHolder {
            TextView headerView;
            TextView countView;
        }

        class ViewHolder {
            ImageView thumbView;
            CheckBox checkBox;
            ImageView statusIcon;
            ImageView retryIcon;
            ProgressBar progressBar;
            TextView sizeView;
            TextView modifiedView;
            TextView nameView;
            TextView timeView;
            TextView dateView;
        }

        private Context context;

        private final ChatType chatType;
        private final long chatId;

        public FileListAdapter(Context context, long chatID, ChatType chatType) {
            this.chatId = chatID;
            this.chatType = chatType;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Returns the holder type, 0 or 1; ListView needs every type within [0,
         * getViewTypeCount()), so any other holder type would break view recycling.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Recycled views keep their holder in the tag; ListView only hands back a convertView of
         * the same view type, so the tag always matches the holder class cast here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final ChatItemHolder item = (ChatItemHolder) getItem(position);
            // type 1 is a month section header, type 0 a file row
            if (type == 1) {
                SectionHolder holder;
                if (convertView == null) {
                    holder = new SectionHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
                    holder.headerView = (TextView) convertView.findViewById(R.id.section_text);
                    holder.countView = (TextView) convertView.findViewById(R.id.section_count_text);
                    convertView.setTag(holder);
                } else {
                    holder = (SectionHolder) convertView.getTag();
                }
                // Header text is the year and month of the expire time; the count is whatever
                // setCount last stored.
                holder.headerView.setText(DateFormatUtils.formatYearMonth(item.getItem().getExpireTime()));
                holder.countView.setText(String.format(context.getString(R.string.count_prefix), item.getCount()));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
                    holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_file_icon);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.btn_load_file);
                    holder.retryIcon = (ImageView) convertView.findViewById(R.id.btn_retry);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_file);
                    holder.sizeView = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.modifiedView = (TextView) convertView.findViewById(R.id.tv_modified_file_size);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_file_time);
                    holder.dateView = (TextView) convertView.findViewById(R.id.tv_file_date);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                TextMessage m = item.getItem();
                loadThumbnail(holder.thumbView, m.getTitle(), m.getBody());
                bindFileView(m, holder.statusIcon, holder.retryIcon, holder.progressBar, holder.sizeView, holder.modifiedView);
                holder.nameView.setText(m.getTitle());
                // splitDateTime's first element is shown as the date and its second as the time.
                String[] splits = DateFormatUtils.splitDateTime(m.getExpireTime());
                holder.dateView.setText(splits[0]);
                holder.timeView.setText(splits[1]);
                // Checkboxes show only in select mode, reflecting each row's stored flag so
                // recycled views do not keep another row's tick.
                if (activity.selectMode) {
                    holder.checkBox.setVisibility(VISIBLE);
                    //If item selected set checked
                    if (item.isSelected()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(GONE);
                }
            }

            return convertView;
        }

        /**
         * Only tracked messages change; an untracked id stays untracked.
         */
        public void markPaused(long messageId) {
            if (FileUtils.downloadStatuses.containsKey(messageId)) {
                FileUtils.downloadStatuses.put(messageId, DownloadStatus.pause);
            }
        }

        /**
         * Picks the thumbnail by extension: a mapped icon when getFileIconRes is not -1, a small
         * JPG form of the url for image files, and the unknown-file icon otherwise or when there
         * is no extension; the two loaded cases fall back to the empty photo.
         */
        private void loadThumbnail(ImageView thumbView, String fileName, String url) {
            thumbView.setVisibility(VISIBLE);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String ext = FileUtils.getFileExtension(fileName);
            if (!StringUtils.isEmpty(ext)) {
                int icon = FileUtils.getFileIconRes(ext);
                if (icon != -1) {
                    thumbView.setImageResource(icon);
                } else if (FileUtils.isImageFile(ext)) {
                    ImageLoader.create(context.getApplicationContext())
                        .loadWithFallback(ImageUrls.toSmallJpgUrl(url), thumbView,
                            UiUtils.getCachedDrawable(R.drawable.emptyphoto));
                } else {
                    ImageLoader.create(context.getApplicationContext())
                        .loadWithFallback(R.drawable.file_icon_unknown, thumbView,
                            UiUtils.getCachedDrawable(R.drawable.emptyphoto));
                }
            } else {
                ImageLoader.create(context.getApplicationContext())
                    .loadWithFallback(R.drawable.file_icon_unknown, thumbView,
                        UiUtils.getCachedDrawable(R.drawable.emptyphoto));
            }
        }

        /**
         * Runs on every getView, so each branch sets every view's visibility to clear a recycled
         * row. The branches are: loading (restart the load to attach this row's views), paused
         * with stored progress (partial bar), not downloaded (download button only), and finished
         * (size only).
         */
        private void bindFileView(TextMessage m, ImageView downloadButton, ImageView retryButton,
                                  ProgressBar progressBar, TextView fileSizeText,
                                  TextView modifiedSizeText) {
            String path = m.getBody();
            long messageId = m.getSendTime();

            retryButton.setVisibility(GONE);
            downloadButton.setVisibility(GONE);
            DownloadStatus defaultState = getStateOrDefault(messageId);
            // Drops any messageid tag a recycled row carried from an earlier message.
            retryButton.setTag(R.id.messageid, null);

            if (getFileState(path, messageId) == DownloadStatus.loading) {
                retryButton.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                downloadButton.setVisibility(GONE);
                fileSizeText.setVisibility(VISIBLE);
                if (m.getEditTime().isPresent()) {
                    modifiedSizeText.setVisibility(VISIBLE);
                    modifiedSizeText.setText(FileUtils.formatFileSize(m.getEditTime().get()));
                } else {
                    modifiedSizeText.setVisibility(INVISIBLE);
                }
                Optional<DownloadManager.DownloadTaskInfo> downloadInfo =
                    ChatMessageValidator.toFileMessageInfo(m, chatId, chatType);

                // Restarting the load hands DownloadManager this row's views, so progress shows on
                // the current, possibly recycled, row.
                startLoad(path, retryButton, progressBar, fileSizeText, messageId, downloadInfo);
            } else if (defaultState == DownloadStatus.pause && getProgress(messageId) != 0) {
                retryButton.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                fileSizeText.setVisibility(VISIBLE);
                downloadButton.setVisibility(VISIBLE);
                if (m.getEditTime().isPresent()) {
                    modifiedSizeText.setVisibility(VISIBLE);
                    modifiedSizeText.setText(FileUtils.formatFileSize(m.getEditTime().get()));
                    fileSizeText.setText(FileUtils.formatFileSize(getProgress(messageId)) + "/");
                    // The float math avoids integer division; 250000 of 1000000 bytes gives 0.25 ×
                    // 100 = 25.
                    progressBar.setProgress((int) ((getProgress(messageId) * 1.0f / m.getEditTime().get()) * 100));
                } else {
                    modifiedSizeText.setVisibility(INVISIBLE);
                }
            } else if (getFileState(path, messageId) == DownloadStatus.unload) {
                retryButton.setVisibility(GONE);
                downloadButton.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                fileSizeText.setVisibility(GONE);
                if (m.getEditTime().isPresent()) {
                    modifiedSizeText.setVisibility(VISIBLE);
                    modifiedSizeText.setText(FileUtils.formatFileSize(m.getEditTime().get()));
                } else {
                    modifiedSizeText.setVisibility(INVISIBLE);
                }
            } else {
                // Reached when the file is present and not paused with progress: only the total
                // size is shown.
                downloadButton.setVisibility(GONE);
                retryButton.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                fileSizeText.setVisibility(GONE);
                if (m.getEditTime().isPresent()) {
                    modifiedSizeText.setVisibility(VISIBLE);
                    modifiedSizeText.setText(FileUtils.formatFileSize(m.getEditTime().get()));
                } else {
                    modifiedSizeText.setVisibility(INVISIBLE);
                }
            }

        }

        /**
         * Requires the first row to be a header. Each header's count is written when the next
         * header is reached, and the last header's after the loop; for example, [H1, f, f, H2, f]
         * sets H1 to 2 and H2 to 1.
         */
        private void computeGroupCounts() {
            ChatItemHolder  firstDate = null;
            int groupCount = 0;

            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getType() == 1) {
                    if (j == 0) {
                        firstDate = items.get(j);
                    } else {
                        firstDate.setCount(groupCount);
                        groupCount = 0;
                        firstDate = items.get(j);
                    }
                } else {
                    ++groupCount;
                }

            }
            if (firstDate != null) {
                firstDate.setCount(groupCount);
            }

        }

        /**
         * Counts only file rows, so headers never add to the delete or selection count.
         */
        public int countSelected() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == 0 && items.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        public List<ChatItemHolder> getSelectedItems() {
            List<ChatItemHolder> list = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == 0 && items.get(i).isSelected()) {
                    list.add(items.get(i));
                }
            }
            return list;
        }

        /**
         * Walking from the tail, c counts consecutive headers; a header is dropped when it is the
         * last row or sits directly before another header. For [H1, f, H2, H3, f, H4], H4 is last
         * and H2 precedes H3, so both go and H1 and H3 stay.
         */
        public void removeEmptyGroups() {
            List<Long> tobeRemove = new ArrayList<>();
            //from tail to head find empty date section
            int c = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getType() == 1) {
                    c++;
                    if (c > 1 || i == items.size() - 1) {
                        tobeRemove.add(items.get(i).getItem().getExpireTime());
                    }
                } else {
                    c = 0;
                }
            }
            // Removal matches by expire time among header rows, so every header sharing a dropped
            // header's time is removed.
            for (int index = 0; index < tobeRemove.size(); index++) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType() != 0) {
                        if (items.get(i).getItem().getExpireTime() == tobeRemove.get(index)) {
                            items.remove(i);
                        }
                    }
                }
            }

            // A single leftover row empties the list, so isEmpty turns true and the empty view and
            // isSelecting react to it.
            if (items.size() == 1) {
                items.clear();
            }

        }

        /**
         * Clears the static maps shared by every file tab; called from onDestroyView.
         */
        public void clearStates() {
            FileUtils.downloadStatuses.clear();
            FileUtils.downloadProgress.clear();
        }

        /**
         * Checked in order: an empty path counts as finished, then an active task or listener
         * means loading, then a file absent from the cache means not downloaded. Only after that
         * is a stored state used, else finished.
         */
        public DownloadStatus getFileState(String path, long messageId) {
            if (StringUtils.isEmpty(path)) {
                return DownloadStatus.finish;
            }
            int progress = ViewLoader.getTaskProgress(path);

            // a running task or a registered listener means the file is still loading
            if (progress > -1 || DownloadManager.getInstance().hasNetworkListener(path)) {
                return DownloadStatus.loading;
            } else if (!FileUtils.existsInCacheLoad(path)) {
                return DownloadStatus.unload;
            }
            if (FileUtils.downloadStatuses.containsKey(messageId)) {
                return FileUtils.downloadStatuses.get(messageId);
            }
            return DownloadStatus.finish;
        }

        /**
         * Untracked ids give 0, which bindFileView treats as having no paused progress.
         */
        public long getProgress(long messageId) {
            if (FileUtils.downloadProgress.containsKey(messageId)) {
                return FileUtils.downloadProgress.get(messageId);
            }
            return 0;
        }

        /**
         * DownloadManager receives this row's views to update; the state becomes loading only when
         * none is stored yet.
         */
        public void startLoad(String path, ImageView downloadButton, View progressBar,
                              View fileSizeText, long messageId,
                              Optional<DownloadManager.DownloadTaskInfo> downloadInfo) {

            DownloadManager.getInstance().loadFile(path, downloadButton, progressBar, fileSizeText, messageId, downloadInfo, true);
            putStateIfAbsent(messageId, DownloadStatus.loading);
        }

        /**
         * Untracked ids report notExsit, which bindFileView never treats as paused.
         */
        public DownloadStatus getStateOrDefault(long messageId) {
            if (FileUtils.downloadStatuses.containsKey(messageId)) {
                return FileUtils.downloadStatuses.get(messageId);
            }
            return DownloadStatus.notExsit;
        }

        /**
         * Each selected row removes only the first row whose text equals its own, skipping rows
         * with null text; header counts are then recomputed before empty groups are pruned and the
         * list refreshed.
         */
        public void removeItems(List<ChatItemHolder> selected) {
            for (int j = 0; j < selected.size(); j++) {
                for (int i = 0; i < items.size(); i++) {
                    if(items.get(i).getItem().getText() != null) {
                        if (items.get(i).getItem().getText().equals(selected.get(j).getItem().getText())) {
                            items.remove(i);
                            break;
                        }
                    }
                }
            }
            computeGroupCounts();
            removeEmptyGroups();
            notifyDataSetChanged();
        }

        public void setItems(List<ChatItemHolder> items) {
            ImageTab.this.items = items;
        }

        /**
         * Removing both entries lets getFileState fall back to the cache check for this message.
         */
        public void clearState(long messageId) {
            //clear download progress
            if (FileUtils.downloadProgress.containsKey(messageId)) {
                FileUtils.downloadProgress.remove(messageId);
            }
            if (FileUtils.downloadStatuses.containsKey(messageId)) {
                FileUtils.downloadStatuses.remove(messageId);
            }
        }
    }

    /**
     * When the adapter has no rows select mode is left and the empty view shown; otherwise the
     * bottom bar is updated. With no selection both buttons are greyed and unclickable and the
     * count hidden, else both are enabled.
     */
    @Override
    public void showSelectMode() {
        if (isSelecting()) {
            emptyView.setVisibility(VISIBLE);
            activity.exitSelectMode(ImageTab.this);
            activity.updateSlideBack(ImageTab.this);
        } else {
            int selectCount = adapter.countSelected();
            if (selectCount == 0) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_disable, 0, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clear_icon_disable, 0, 0);
                nameText.setTextColor(getResources().getColor(R.color.color_aaa4a4a4));
                timeText.setTextColor(getResources().getColor(R.color.color_aaa4a4a4));
                nameText.setClickable(false);
                timeText.setClickable(false);
                sizeText.setVisibility(GONE);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_enable, 0, 0);
                timeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.clear_icon_enabled, 0, 0);
                nameText.setTextColor(getResources().getColor(R.color.primary_text_color));
                timeText.setTextColor(getResources().getColor(R.color.primary_text_color));
                nameText.setClickable(true);
                timeText.setClickable(true);
                // With 3 selected, %S prints "3" between the prefix and suffix strings.
                sizeText.setText(String.format(countPrefix + "%S" + countSuffix, selectCount + ""));
                sizeText.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * True exactly when the adapter has no rows; showSelectMode uses this to leave select mode
     * once the list empties.
     */
    @Override
    public boolean isSelecting() {
        return adapter.isEmpty();
    }

    /**
     * Only the flags change; the list is not notified here.
     */
    @Override
    public void hideSelectMode() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_list_file_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregister download broadcast
        activity.unregisterReceiver(loadReceiver);
        // Clears the shared download maps, so state from this view does not reach the next one.
        adapter.clearStates();
    }

    /**
     * activity must be set first, since initAdapter and initTipDialog pass it on; the adapter must
     * exist before bindViews sets it on the list, and the receiver is registered before loadData
     * starts downloads.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = ((TabFileActivity) getActivity());
        initDefaults();
        initAdapter();
        initTipDialog();
        bindViews(view);
        initDefaults();
        registerLoadReceiver();
        loadData();

    }

    /**
     * Only messages and loading reach the FileLoadTask, which does the size work off the main
     * thread.
     */
    protected void loadFileList(final LinkedHashMap<Long, List<TextMessage>> messages, final boolean loading, final boolean forward) {
        IoController.getInstance().runOnBackground(new FileLoadTask(this, messages, loading));
    }

    /**
     * Ids 0 and 21 delete with deleteOther false, using markAsRead; 22 passes true, which uses
     * markReadOnServer when the loader supports it. Id 0 is the single item showDeleteConfirm
     * adds.
     */
    @Override
    public void onPopupItemClick(int position, PopupItem item, int textId) {
        switch (position) {
            case 21:
                deleteSelected(false);
                break;
            case 22:
                deleteSelected(true);
                break;
            case 0:
                deleteSelected(false);
                break;
        }
    }

    /**
     * Both actions read the same long extra, with -1 when it is missing, and clear that message's
     * tracked state so later binds derive it from the cache again.
     */
    private class FileLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LIAOBEI_DEFINITION_FLIE_LOAD_TAG")) {
                long messageId = intent.getLongExtra("FLIE_LOAD_FINISH", -1);
                adapter.clearState(messageId);
            } else if (action.equals("LIAOBEI_DEFINITION_FILE_LOAD_TAG_FAIL")) {
                long messageId = intent.getLongExtra("FLIE_LOAD_FINISH", -1);
                adapter.clearState(messageId);
            }

        }
    }
}
