/*
 * Shows a chat's images and videos in a four-column grid with sticky section headers, and lets the
 * user select items to forward or to act on through a popup menu. Subclasses provide the presenter
 * and the paging in loadFiles, and onViewCreated wires the parts in a fixed order, ending with the
 * first load. The inner FileGridAdapter works directly on the fragment's fileList, selectedFiles,
 * sections and sectionIndexes, grouping items by getName into numbered sections. Selection is held
 * in two places at once, each item's pinned flag and the selectedFiles list, and the tap and
 * checkbox handlers keep them in step. Scrolling to the bottom starts a load-more, gated by
 * isLoading and isEnd.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.AppConfig;
import app.facade.ItemFacade;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.state.SettingsStore;
import app.cache.ImageUrls;
import app.chat.message3.MediaMessage;
import app.chat.type.ChatType;

import com.g.elogin.R;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.conversation.ChatCountItem;
import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.conversation.ConversationTimeComparator;
import com.melnorix.talkmessage.chat.forward.ForwardImageActivity;
import com.melnorix.talkmessage.chat.photo.ChatPhotosViewActivity;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.talkmodule.TextRectRegistry;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import com.melnorix.talkmessage.widget.materialrefresh.MaterialRefreshLayout;
import com.melnorix.talkmessage.widget.materialrefresh.MaterialRefreshListener;
import com.melnorix.talkmessage.widget.stickyheadergridview.HeaderGridAdapter;
import com.melnorix.talkmessage.widget.stickyheadergridview.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class ChatFileListFragment extends AbstractFileFragment
        implements View.OnClickListener, ItemClickListener
{
    /**
     * The items shown in the grid; buildSections sorts them with ConversationTimeComparator, and
     * setData replaces the reference outright.
     */
    protected List<ConversationInfo> fileList = new ArrayList<>();
    protected List<ConversationInfo> pendingList = new ArrayList<>();
    protected List<ConversationInfo> tempList = new ArrayList<>();
    protected List<MediaMessage> sourceList = new ArrayList<>();
    protected FileGridAdapter adapter;
    /**
     * With the UNKNOWN default, saveSelected makes no status call and only records titles.
     */
    protected ChatType chatType = ChatType.UNKNOWN;
    protected long roomId;
    protected TabFileActivity activity;
    protected MaterialRefreshLayout refreshLayout;
    /**
     * While true, neither the scroll check nor onRefreshLoadMore asks for another page.
     */
    protected boolean isEnd;
    /**
     * markLoading sets this when a page is requested and finishLoading clears it; it stops the
     * scroll check from starting a second load.
     */
    protected boolean isLoading;
    protected StickyGridHeadersGridView gridView;
    protected RelativeLayout emptyView;
    protected long groupId = -1;
    /**
     * Compared, along with lastScrollY, against the last visible position and the last child's
     * on-screen y before a load-more starts.
     */
    protected int lastPosition = 0;
    protected int lastScrollY = 0;
    /**
     * Holds the items whose pinned flag is set; the bottom buttons, the popup actions and
     * forwardSelected all read it.
     */
    protected List<ConversationInfo> selectedFiles = new ArrayList<>();
    /**
     * One ChatCountItem per distinct getName value; its selection field holds how many items fall
     * in that section.
     */
    protected List<ChatCountItem> sections = new ArrayList<>();
    /**
     * Maps a section name to the numeric id that buildSections writes into each item with
     * setUnread.
     */
    protected Map<String, Integer> sectionIndexes = new HashMap<>();
    /**
     * The next section id to hand out, starting at 1.
     */
    protected int nextSectionId = 1;
    /**
     * Color strings that getView parses with Color.parseColor, so every entry must parse, and the
     * array must be non-empty for Random.nextInt.
     */
    String[] colors;
    protected PopupMenu menuDialog2;

    abstract protected void setupPresenter();


    /**
     * Needs activity to be assigned already, which is why onViewCreated calls it after the cast.
     */
    private void initDialog()
    {
        menuDialog2 = new PopupMenu(activity);
        menuDialog2.setOnItemClickListener(this);
    }

    private void showSelectionMenu()
    {
        // The old items are cleared first so the menu does not grow with each opening.
        menuDialog2.clearItems();
        // The menu's single entry uses item id 0, which onPopupItemClick routes to saveSelected.
        menuDialog2.addTextItemWithId(ItemType.NORMAL, String.format(getString(2131821351), selectedFiles.size()), 0);
        menuDialog2.show();
    }

    private void initColors()
    {
        // Loaded once in onViewCreated, before initViews creates the adapter whose getView reads
        // it.
        colors = activity.getResources().getStringArray(2130903040);
    }

    /**
     * Caches one cell's views in the convertView tag so recycled cells skip findViewById.
     */
    class FileItemHolder
    {
        RelativeLayout container;
        RecyclingImageView thumbnail;
        CheckBox checkBox;
        RelativeLayout videoMask;
        TextView durationText;
        ImageView typeIcon;
    }

    /**
     * The same tag cache, for a section header.
     */
    class SectionHeaderHolder
    {
        TextView title;
        TextView count;
    }

    /**
     * Redraws the bottom bar after each selection change. With nothing selected, both action texts
     * get the first drawable and color pair, stop taking clicks, and the count label is hidden.
     * Otherwise they take clicks and the label shows selectedFiles.size().
     */
    @Override
    public void showSelectMode()
    {
        if (selectedFiles.isEmpty())
        {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231224, 0, 0);
            timeText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231222, 0, 0);
            nameText.setTextColor(UiUtils.getAppColor(2131099812));
            timeText.setTextColor(UiUtils.getAppColor(2131099812));
            // set click state
            nameText.setClickable(false);
            timeText.setClickable(false);
            sizeText.setVisibility(View.GONE);
        } else
        {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 2131232190, 0, 0);
            timeText.setCompoundDrawablesWithIntrinsicBounds(0, 2131231203, 0, 0);
            nameText.setTextColor(UiUtils.getAppColor(2131100184));
            timeText.setTextColor(UiUtils.getAppColor(2131100184));
            // set click state
            nameText.setClickable(true);
            timeText.setClickable(true);
            sizeText.setText(String.format(getString(2131822407), selectedFiles.size()));
            sizeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public boolean isSelecting()
    {
        return adapter.isEmpty();
    }

    @Override
    public void hideSelectMode()
    {

    }

    public void updateEmptyView()
    {
        if (adapter.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        } else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the photo viewer with every item's id and title, the tapped index and the tapped
     * cell's screen bounds (width, height, left, top), with no window animation.
     */
    protected void openPreview(ArrayList<String> urlList, ArrayList<String> fileNameList, int position, Rect rect)
    {
        Intent intent = new Intent(getContext(), ChatPhotosViewActivity.class);
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", urlList);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", fileNameList);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.photoShow.ordinal());
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("index", position);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", rect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", rect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", rect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", rect.top);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
        // Clearing before addAll leaves the static list holding exactly the current fileList
        // items, not those from an earlier preview.
        ChatState.chatUpdateListeners.clear();
        ChatState.chatUpdateListeners.addAll(fileList);
    }

    /**
     * nameText is bound to the tv_action view and timeText to tv_delete; both send clicks to
     * onClick, which switches on those ids.
     */
    public void initViews(View view)
    {

        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.grid_view);
        bottomBar = (LinearLayout) view.findViewById(R.id.ll_bottom);
        nameText = (TextView) view.findViewById(R.id.tv_action);
        timeText = (TextView) view.findViewById(R.id.tv_delete);
        sizeText = (TextView) view.findViewById(R.id.tv_select_count);
        emptyView = (RelativeLayout) view.findViewById(R.id.container_empty);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setRefresh(false);
        // getView sizes each cell as a quarter of the screen width, so this count and that divisor
        // have to change together.
        gridView.setNumColumns(4);
        // The adapter constructor clears ChatState.chatListeners and builds sections from whatever
        // fileList holds at this moment.
        adapter = new FileGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        nameText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The grid position is used directly as an index into fileList.
                ConversationInfo conversationInfo = fileList.get(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                // In select mode a tap toggles the item; otherwise it opens the preview.
                if (activity.selectMode)
                {
                    // select mode
                    if (conversationInfo.isPinned())
                    {
                        // Unpinning removes just this item from selectedFiles and redraws the
                        // grid.
                        conversationInfo.setPinned(false);
                        checkBox.setChecked(false);
                        selectedFiles.remove(conversationInfo);
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        // Pinning rebuilds selectedFiles from the pinned flags, so the list
                        // follows grid order and holds no duplicates.
                        conversationInfo.setPinned(true);
                        checkBox.setChecked(true);
                        selectedFiles.clear();
                        for (ConversationInfo message : fileList)
                        {
                            if (message.isPinned())
                            {
                                selectedFiles.add(message);
                            }
                        }
                    }
                    showSelectMode();
                } else
                {
                    // Ids and titles are collected in fileList order, so the tapped position
                    // indexes the same item in the viewer.
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<String> list2 = new ArrayList<>();
                    for (ConversationInfo info : fileList)
                    {
                        list.add(info.getId());
                        list2.add(info.getTitle());
                    }
                    Rect rect = UiUtils.getViewRect(view);
                    openPreview(list, list2, position, rect);
                }
            }

        });


        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Checked only once scrolling stops, not on every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    int lastVisibleItem = view.getLastVisiblePosition();
                    int totalItemCount = view.getCount();
                    // 判断滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1))
                    {
                        // The last child is null when the grid has no children, and then nothing
                        // is loaded.
                        View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);

                        if (lastVisibleItemView == null)
                        {
                            return;
                        }
                        // 判断visibleView是否可见
                        int[] location = new int[2];
                        lastVisibleItemView.getLocationOnScreen(location);
                        int y = location[1];
                        // A load-more starts only if both position and y differ from the stored
                        // values, no request is in flight and the end has not been reached. For
                        // example, with 20 items, last visible position 19, lastPosition 0 and
                        // isLoading false, autoRefreshLoadMore runs.
                        if (view.getLastVisiblePosition() != lastPosition && lastScrollY != y && !isLoading && !isEnd)
                        {
                            refreshLayout.autoRefreshLoadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener()
        {
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout)
            {
                // Passes false, where the first load in onViewCreated passes true, then marks the
                // load in flight.
                if (!isEnd)
                {
                    loadFiles(false);
                    markLoading();
                }
            }

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout)
            {
            }
        });
    }


    /**
     * Used for group chats by saveSelected and by popup item 21; it forwards the room id, the
     * item's title and its timestamp to PageFacade.renamePage.
     */
    public void saveGroupFile(long roomId, ConversationInfo info)
    {
        PageFacade.getInstance().renamePage(roomId, info.getTitle(), info.getTimestamp());
    }

    /**
     * Used by popup item 22; it passes the same three values to PageFacade.updatePageRef.
     */
    public void savePrivateFile(long roomId, ConversationInfo info)
    {
        PageFacade.getInstance().updatePageRef(roomId, info.getTitle(), info.getTimestamp());
    }

    public abstract void loadFiles(boolean showLoading);

    /**
     * With nothing selected, only a toast is shown and select mode stays on.
     */
    @Override
    public void onClick(View view)
    {
        if (selectedFiles.isEmpty())
        {
            ToastUtils.showToast(activity, 2131823144);
            return;
        }
        switch (view.getId())
        {
            case R.id.tv_action:
                // forward selected
                adapter.forwardSelected();
                break;
            case R.id.tv_delete:
                // The extra menu is shown only in a group chat where ItemFacade.countOf(roomId)
                // equals the current user id; every other case gets the single-entry selection
                // menu.
                if (chatType == ChatType.GROUP_CHAT && ItemFacade.getInstance().countOf(roomId) == SettingsStore.getInstance().getCurrentUserId()) {
                    showMoreMenu();
                } else {
                    showSelectionMenu();
                }
                break;
        }
        // Select mode ends in both branches: the bar is hidden, the flag is cleared and the grid
        // is redrawn so checkboxes hide. selectedFiles is left as it is, because the popup actions
        // run later and read it.
        bottomBar.setVisibility(View.GONE);
        activity.selectMode = false;
        activity.setRightButtonText(com.netease.nim.uikit.R.string.choose);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(2131492975, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a TabFileActivity, or this cast throws ClassCastException.
        activity = (TabFileActivity) getActivity();
        initColors();
        TextRectRegistry.getInstance().clearItems();
        // The order matters: the presenter is set up before the views, the popup needs activity,
        // and loadFiles runs last, once the adapter and refresh layout exist.
        setupPresenter();
        initViews(view);
        initDialog();
        loadFiles(true);
    }

    /**
     * Backs the grid with fileList, supplies headers from sections, and as a ViewLoader listener
     * copies downloaded files into the pictures directory.
     */
    class FileGridAdapter extends BaseAdapter implements HeaderGridAdapter, ViewLoader.Listener
    {

        public FileGridAdapter()
        {
            ChatState.chatListeners.clear();
            buildSections();
        }

        /**
         * Sorts fileList, then gives each item the id of its name's section, creating a
         * ChatCountItem when a name is first seen. For example, with empty maps and sorted names
         * A, A, B, A gets id 1 and B gets id 2, and the items carry 1, 1 and 2. It then sets each
         * section's selection to the number of items whose id equals its getCount(), and drops
         * sections whose count is zero.
         */
        private void buildSections()
        {
            Collections.sort(fileList, new ConversationTimeComparator());
            for (ConversationInfo info : fileList)
            {
                String section = info.getName();
                if (!sectionIndexes.containsKey(section))
                {
                    info.setUnread(nextSectionId);
                    sectionIndexes.put(section, nextSectionId);
                    ChatCountItem item = new ChatCountItem(section, nextSectionId);
                    sections.add(item);
                    nextSectionId++;
                } else
                {
                    int position = sectionIndexes.get(section);
                    info.setUnread(position);
                }
            }
            // count the items of each section
            for (int j = 0; j < sections.size(); j++)
            {
                int i = 0;
                for (ConversationInfo item : fileList)
                {
                    // An item's id, stored through setUnread, is matched against the section's
                    // getCount().
                    if (item.getUnread() == sections.get(j).getCount())
                    {
                        i++;
                    }
                }
                sections.get(j).setSelection(i);
            }
            removeEmptySections();
        }

        /**
         * Does nothing on an error or a null path. Otherwise it copies the file into the pictures
         * directory, appending .mp4 when the name has no dot at all, so "abc" becomes "abc.mp4"
         * and "a.png" stays as it is. It then has MediaScannerConnection index the copy and shows
         * a toast naming the directory.
         */
        @Override
        public void onResult(String key, boolean hit, Object data, Object imageView, int type, String srcPath, byte[] bytes, Object miscData, Exception error, boolean loadedFromCache)
        {
            if (error != null || srcPath == null)
            {
                return;
            }
            File file = new File(srcPath);
            String filename = file.getName();
            if (!filename.contains("."))
            {
                filename += ".mp4";
            }

            //保存到本地目录
            String destPath = FileUtils.getPictureDirPath() + File.separatorChar + filename;
            FileUtils2.copyFile(srcPath, destPath);
            MediaScannerConnection.scanFile(activity, new String[]{destPath}, null, null);
            String output = activity.getString(2131823166);
            ToastUtils.showToastText(activity, String.format(output, FileUtils.getPictureDirPath()));
        }

        @Override
        public void onProgress(String key, Object data, Object imageView, int type, long progress, long maxLength)
        {
        }

        @Override
        public Object decodeData(String key, boolean hit, String srcPath, int type, byte[] bytes, Object miscData)
        {
            return null;
        }

        /**
         * Reuses the header view through its tag, and fills in the section's text and its
         * formatted item count.
         */
        @Override
        public View getHeaderView(int section, View convertView, ViewGroup parent)
        {
            SectionHeaderHolder holder;
            if (convertView == null)
            {
                holder = new SectionHeaderHolder();
                convertView = LayoutInflater.from(activity).inflate(2131493732, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else
            {
                holder = (SectionHeaderHolder) convertView.getTag();
            }
            ChatCountItem item = sections.get(section);
            holder.title.setText(item.getText());
            holder.count.setText(String.format(activity.getString(2131822935), item.getSelection()));
            return convertView;
        }

        public void removeEmptySections()
        {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // removing from sections inside a for-each would throw.
            for (Iterator<ChatCountItem> iterator = sections.iterator(); iterator.hasNext(); )
            {
                ChatCountItem item = iterator.next();
                if (item.getSelection() == 0)
                {
                    iterator.remove();
                }
            }
        }

        /**
         * Popup item 0 calls this with roomId. A private chat updates each item through
         * MessageRepository.updateStatus and a group chat goes through saveGroupFile; every title
         * is added to ChatState.selectedIds, and the items then leave the grid.
         */
        public void saveSelected(long targetId)
        {
            for (ConversationInfo info : selectedFiles)
            {
                switch (chatType)
                {
                    case PRIVATE_CHAT:
                        MessageRepository.getInstance().updateStatus(targetId, info.getTitle(), info.getTimestamp());
                        break;
                    case GROUP_CHAT:
                        saveGroupFile(targetId, info);
                        break;
                    default:
                        break;
                }
                ChatState.selectedIds.add(info.getTitle());
            }
            removeSelectedAndRefresh();
        }

        @Override
        public int getSectionCount()
        {
            return sections.size();
        }

        /**
         * These counts come from buildSections counting the items of fileList.
         */
        @Override
        public int getSectionItemCount(int section)
        {
            return sections.get(section).getSelection();
        }

        @Override
        public int getCount()
        {
            return fileList.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            // Past the end this returns null, and getView then hands back the cell without binding
            // it.
            return position < fileList.size() ? fileList.get(position) : null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a square cell a quarter of the screen wide, minus a 3 dp gap. For example, on
            // a 1080 px screen where 3 dp is 9 px, the cell is 270 - 9 = 261 px.
            int columnWidth = CommonFunc.getScreenWidth() / 4 - UiUtils.dpToPx(3.0F);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    columnWidth, columnWidth);
            FileItemHolder holder;
            if (convertView == null)
            {
                holder = new FileItemHolder();
                // Inflated with no parent; the size comes from the layout params applied on every
                // bind below.
                convertView = LayoutInflater.from(activity).inflate(2131493733, null);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.thumbnail);
                holder.videoMask = (RelativeLayout) convertView.findViewById(R.id.fl_video_mask);
                holder.durationText = (TextView) convertView.findViewById(R.id.text_duration);
                holder.typeIcon = (ImageView) convertView.findViewById(R.id.tv_type_icon);
                convertView.setTag(holder);
            } else
            {
                holder = (FileItemHolder) convertView.getTag();
            }

            convertView.setLayoutParams(layoutParams);
            final ConversationInfo conversationInfo = (ConversationInfo) getItem(position);
            if (conversationInfo == null)
            {
                return convertView;
            }
            // Each bind picks a fresh random color from colors as the thumbnail fallback, so a
            // cell's placeholder color can change as it is recycled.
            Random random = new Random();
            int colorIndex = random.nextInt(colors.length);
            ColorDrawable transparentDrawable = new ColorDrawable(Color.parseColor(colors[colorIndex]));
            // IMAGE hides the video mask and duration, and shows the type icon only for GIF ids.
            // VIDEO shows the mask and the duration formatted from getLastTime. Any other owner
            // leaves the recycled cell's visibility as it last was.
            switch (conversationInfo.getOwner())
            {
                case IMAGE:
                    UiUtils.setGone(holder.videoMask, holder.durationText);
                    if (FileUtils.isGifFile(conversationInfo.getId()))
                    {
                        UiUtils.setVisible(holder.typeIcon);
                    } else
                    {
                        UiUtils.setGone(holder.typeIcon);
                    }
                    break;
                case VIDEO:
                    UiUtils.setVisible(holder.videoMask, holder.durationText);
                    UiUtils.setGone(holder.typeIcon);
                    holder.durationText.setText(TimeUtils.formatMinuteSecond(conversationInfo.getLastTime()));
                    break;
            }


            if (activity.selectMode)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (conversationInfo.isPinned())
                {
                    holder.checkBox.setChecked(true);
                } else
                {
                    holder.checkBox.setChecked(false);
                }
            } else
            {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The selected state follows the pinned flag even when select mode is off and the
            // checkbox is hidden.
            holder.checkBox.setSelected(conversationInfo.isPinned());
            final FileItemHolder holderRef = holder;
            // The listener is replaced on every bind so it points at the current item. Unlike a
            // tap on the grid, it appends to selectedFiles or removes from it without rebuilding
            // the list.
            holderRef.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (holderRef.checkBox.isChecked())
                    {
                        conversationInfo.setPinned(true);
                        selectedFiles.add(conversationInfo);
                    } else
                    {
                        conversationInfo.setPinned(false);
                        selectedFiles.remove(conversationInfo);
                    }
                    showSelectMode();
                }
            });
            // If AppConfig marks the id as cached, an image loads its medium URL, built for GIFs
            // from the id renamed to .jpg; otherwise the id itself is loaded.
            switch (conversationInfo.getOwner())
            {
                case IMAGE:
                    if (FileUtils.isGifFile(conversationInfo.getId()))
                    {
                        String url;
                        if (AppConfig.getInstance().isCached(conversationInfo.getId()))
                        {
                            url = ImageUrls.toMediumUrl(toJpgName(conversationInfo.getId()));
                        } else
                        {
                            url = conversationInfo.getId();
                        }
                        ImageLoader.create(activity).loadWithFallback(url, holder.thumbnail, transparentDrawable);
                    } else
                    {
                        String url;
                        if (AppConfig.getInstance().isCached(conversationInfo.getId()))
                        {
                            url = ImageUrls.toMediumUrl(conversationInfo.getId());
                        } else
                        {
                            url = conversationInfo.getId();
                        }
                        ImageLoader.create(activity).loadWithFallback(url, holder.thumbnail, transparentDrawable);
                    }
                    break;
                case VIDEO:
                    if (AppConfig.getInstance().isCached(conversationInfo.getId()))
                    {
                        // String.replace swaps every occurrence of the extension text in the id,
                        // not just the trailing one.
                        String previewUrl = conversationInfo.getId().replace(StringUtils.getFileExtension(conversationInfo.getId()), ".jpg");
                        ImageLoader.create(activity).loadWithFallback(previewUrl, holder.thumbnail, transparentDrawable);
                    } else
                    {
                        String previewUrl = conversationInfo.getId().replace(StringUtils.getFileExtension(conversationInfo.getId()), ".jpg");
                        // When the id is not cached, the .jpg preview is loaded from the file path
                        // that CacheManager reports for it.
                        String path = CacheManager.getInstance().getCachePath(previewUrl, false);
                        File file = new File(path);
                        ImageLoader.create(activity).loadWithFallback(file, holder.thumbnail, transparentDrawable);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later removals also change that
         * list; sections are rebuilt before the redraw.
         */
        public void setData(List<ConversationInfo> list)
        {
            fileList = list;
            buildSections();
            notifyDataSetChanged();
        }

        /**
         * Hands the selection to ForwardImageActivity through static ChatState.chatListeners,
         * which is set to the selectedFiles list itself.
         */
        public void forwardSelected()
        {
            ChatState.chatListeners = selectedFiles;
            Intent intent = new Intent(activity, ForwardImageActivity.class);
            activity.startActivity(intent);
        }

        /**
         * Replaces the text after the last dot with "jpg", so "a.b.gif" becomes "a.b.jpg". A name
         * with no dot comes back unchanged, and null gives null.
         */
        public String toJpgName(String name)
        {
            if (name == null)
            {
                return null;
            }
            int index = name.lastIndexOf(".");
            if (index < 0)
            {
                return name;
            }
            String tmp = name.substring(0, index);
            return tmp + ".jpg";
        }

        public void removeSelectedAndRefresh()
        {
            // Items leave fileList before the selection is cleared, because removeAll needs
            // selectedFiles. Sections are then rebuilt so counts drop and emptied headers go, and
            // the empty view is updated last.
            fileList.removeAll(selectedFiles);
            selectedFiles.clear();
            buildSections();
            notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void markLoading()
    {
        isLoading = true;
    }

    /**
     * Closes the load-more indicator, clears isLoading so the scroll check can request again, and
     * dismisses the loading dialog.
     */
    protected void finishLoading()
    {
        refreshLayout.finishRefreshLoadMore();
        isLoading = false;
        LoadingUtils.dismiss();
    }

    /**
     * Turns off the refresh layout's load-more.
     */
    protected void disableLoadMore()
    {
        refreshLayout.setLoadMore(false);
    }

    /**
     * Item 0 comes from showSelectionMenu. Items 21 and 22 handle the selection through
     * saveGroupFile or savePrivateFile, record each title in ChatState.selectedIds and remove the
     * items from the grid. Any other id is ignored.
     */
    @Override
    public void onPopupItemClick(int itemId, PopupItem popupItem, int index)
    {
        switch (itemId)
        {
            case 0:
                adapter.saveSelected(roomId);
                break;
            case 21:
                for (ConversationInfo info : selectedFiles)
                {
                    saveGroupFile(roomId, info);
                    ChatState.selectedIds.add(info.getTitle());
                }
                adapter.removeSelectedAndRefresh();
                break;
            case 22:
                for (ConversationInfo info : selectedFiles)
                {
                    savePrivateFile(roomId, info);
                    ChatState.selectedIds.add(info.getTitle());
                }
                adapter.removeSelectedAndRefresh();
                break;
            default:
                break;
        }
    }
}
