/*
 * Feeds a sticky-header grid of image and video search results grouped by each item's getName(),
 * and runs actions on the items the activity marks as selected. rebuildSections sorts the items,
 * gives each name a number through the activity's shared indexMap, sections and pageNumber, stores
 * that number in the item's unread field and counts the items per section; the header and section
 * counts are read back from those sections. getView lays out square thumbnails and, in select
 * mode, a checkbox that writes the item's pinned flag. Save, forward and clear act on
 * activity.selectedItems, and clearSelection drops those items from the grid and rebuilds the
 * sections. As a ViewLoader.Listener the adapter also finishes video downloads started by
 * saveVideoToGallery.
 */
package com.melnorix.talkmessage.chat.search.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.model.media.ImageVideoType;
import app.settings.AppConfig;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.conversation.ChatCountItem;
import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.conversation.ConversationTimeComparator;
import com.melnorix.talkmessage.chat.forward.ForwardImageActivity;
import com.melnorix.talkmessage.chat.search.SearchChatImageOrVideoActivity;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.stickyheadergridview.HeaderGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class  SearchMediaAdapter extends BaseAdapter implements HeaderGridAdapter, ViewLoader.Listener {

    /**
     * Starts empty and is replaced by setItems; every section count and getView position refers to
     * this list.
     */
    private List<ConversationInfo> items = new ArrayList<>();
    private SearchChatImageOrVideoActivity activity;
    /**
     * Color strings from a resource array; getView picks one at random on each bind as the
     * thumbnail placeholder.
     */
    String[] colors;
    private MediaCheckListener checkListener;


    public SearchMediaAdapter(SearchChatImageOrVideoActivity activity) {
        super();
        this.activity = activity;
        // Items are still empty here, so every section already held by the activity is recounted
        // to zero and dropped.
        rebuildSections();
        colors = this.activity.getResources().getStringArray(R.array.string_pic_default_bg);
  }


    private void rebuildSections(){
        // Sorting first makes section numbers follow the sorted order: each new name gets the next
        // pageNumber when it is first met, so sections are appended in that order.
        Collections.sort(items, new ConversationTimeComparator());

        // Example with indexMap empty and pageNumber 0: names A, A, B give the items unread values
        // 0, 0, 1, add two sections and leave pageNumber at 2. A name already in indexMap reuses
        // its number and adds no section, and numbers are never reset here.
        for(ConversationInfo next : items) {
            String created = next.getName();
            if (!activity.indexMap.containsKey(created)) {
                next.setUnread(activity.pageNumber);
                activity.indexMap.put(created,activity.pageNumber);
                ChatCountItem chatCountItem =  new ChatCountItem(created,activity.pageNumber);
                activity.sections.add(chatCountItem);
                activity.pageNumber++;
            }else{
                next.setUnread(activity.indexMap.get(created));
            }

        }

        // Each section's selection becomes the number of items whose unread value equals that
        // section's getCount(); this is the per-section count the grid uses and the header shows.
        for(int i = 0;i < activity.sections.size();i++) {
            int selection = 0;
            for (ConversationInfo conversationInfo: items) {
                if (conversationInfo.getUnread() == activity.sections.get(i).getCount()) {
                    selection++;
                }
            }
            activity.sections.get(i).setSelection(selection);
        }

        // Sections left with no items, such as names whose items were all removed, are dropped so
        // the grid gets no empty headers.
        removeEmptySections();

    }

    @Override
    public void onResult(String url, boolean loadSuccess, Object loadData, Object extra,
        int scaleType, String filePath, byte[] data, Object viewTag, Exception exception, boolean fromMem) {

        // Runs for videos downloaded through saveVideoToGallery; a failed load, a null path or a
        // missing file copies nothing and shows no hint.
        if (!loadSuccess || filePath == null || !new File(filePath).exists()) {
            return;
        }
        File sourceVideoFile = new File(filePath);                // 旧文件
        // A name without a dot gets .mp4 so the gallery copy has an extension; a name with any dot
        // is kept as it is.
        String newName =sourceVideoFile.getName().contains(".") ? sourceVideoFile.getName() :
                sourceVideoFile.getName()+".mp4";
        String destFilePath = FileUtils.getPictureDirPath() + File.separatorChar + newName;  // ⽬标⽂件
        FileUtils2.copyFile(filePath, destFilePath);
        // Scanning the copy makes it show up in the device gallery.
        MediaScannerConnection.scanFile(activity, new String[] { destFilePath }, null, null);

        String hint = activity.getString(R.string.video_saved_hint);
        ToastUtils.showToastText(activity, String.format(hint,FileUtils.getPictureDirPath()));


    }

    /**
     * Progress is ignored; only the final result in onResult matters.
     */
    @Override
    public void onProgress(String url, Object loadData, Object extra, int scaleType, long total,
            long loaded) {
    }

    /**
     * Returns null because the adapter needs only the file path passed to onResult, not decoded
     * data.
     */
    @Override
    public Object decodeData(String url, boolean loadSuccess, String filePath, int scaleType,
            byte[] data, Object viewTag) {
        return null;
    }

  @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new FolderViewHolder();
            // Header views are recycled like rows; the background color and view lookups are set
            // only when a header is first inflated.
            view = LayoutInflater.from(activity).inflate(R.layout.sticker_header_item,
                parent, false);
            view.findViewById(R.id.header_text_view).setBackgroundResource(R.color.date_bg);
            holder.nameView = (TextView) view.findViewById(R.id.bubble_text);
            holder.countView = (TextView) view.findViewById(R.id.header_text);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }
        ChatCountItem sectionItem = activity.sections.get(section);
        holder.nameView.setText(sectionItem.getText());
        // The number shown is the section's item count from rebuildSections, formatted into the
        // chat_count_item string.
        holder.countView.setText(String.format(activity.getString(R.string.chat_count_item),sectionItem.getSelection() + ""));

        return view;
    }

    @Override
    public int getSectionCount() {
        return activity.sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Reads the count set by rebuildSections, so it is stale until that method runs again
        // after items change.
        return activity.sections.get(section).getSelection();
    }



    /**
     * Cached label views of one section header, stored in the header's tag.
     */
    class FolderViewHolder {
        TextView nameView;
        TextView countView;
    }






    /**
     * Iterator removal avoids a ConcurrentModificationException while deleting from
     * activity.sections inside the loop.
     */
    public void removeEmptySections(){
        Iterator<ChatCountItem> it = activity.sections.iterator();
        while(it.hasNext()){
            ChatCountItem chatCountItem = it.next();
            if(chatCountItem.getSelection() == 0) {
                it.remove();
            }
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing; getView checks for that null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder;
        View view = convertView;
        // Four columns per screen width, less 3dp each, giving square cells: on a 1080px screen
        // where 3dp is 9px, 1080 / 4 - 9 = 261px.
        int width = (CommonFunc.getScreenWidth() / 4) - UiUtils.dpToPx(3.0F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
        if (view == null) {
            holder = new MediaViewHolder();
            // Inflated with no parent, so the cell's size comes only from the layout params
            // applied below.
            view = LayoutInflater.from(activity).inflate(R.layout.layout_chat_media_item, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.container);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.thumbnail = (RecyclingImageView) view.findViewById(R.id.thumbnail);
            holder.overlay = (RelativeLayout) view.findViewById(R.id.video_overlay);
            holder.durationText = (TextView) view.findViewById(R.id.duration);
            holder.typeIcon=(ImageView)view.findViewById(R.id.type_icon);
            view.setTag(holder);
        } else {
            holder = (MediaViewHolder) view.getTag();
        }
        final MediaViewHolder finalHolder = holder;
        // Replaced on every bind so the callback carries this position; it is set before
        // setChecked below, so a state change made by that call during binding is also reported to
        // checkListener.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    checkListener.onItemChecked(finalHolder.checkBox, isChecked, position);
                }
            }
        });

        view.setLayoutParams(params);
        ConversationInfo conversationInfo = (ConversationInfo) getItem(position);

        // Past the end of items the cell is returned blank, with its size and check listener set
        // but no content.
        if (conversationInfo == null) {
            return view;
        }

        // A new Random on each bind, so a cell's placeholder color can change whenever it is
        // rebound.
        int indexColor = new Random().nextInt(colors.length); // 生成 0（含）到 colors.length（不含）之间的随机整数

        // Color.parseColor throws IllegalArgumentException if a resource entry is not a valid
        // color string.
        ColorDrawable drawable = new ColorDrawable(Color.parseColor(colors[indexColor])); // 颜色

        // Sets the overlay, duration and type icon for the item's kind; for any other kind they
        // keep whatever state the recycled cell had.
        switch (conversationInfo.getOwner()) {
            case IMAGE:
                UiUtils.setGone(holder.overlay, holder.durationText);
                // The type icon is shown for GIFs only.
                if (FileUtils.isGifFile(conversationInfo.getId())) {
                    UiUtils.setVisible(holder.typeIcon);
                } else {
                    UiUtils.setGone(holder.typeIcon);
                }
                break;
            case VIDEO:
                UiUtils.setVisible(holder.overlay,holder.durationText);
                UiUtils.setGone(holder.typeIcon);
                holder.durationText
                        .setText(TimeUtils.formatMinuteSecond(conversationInfo.getLastTime()));  //显示视频时间
                break;
            default:
                // unknown
                break;
        }
        // pinned serves as the item's selected flag; outside select mode the checkbox is hidden,
        // but its selected state below is still updated.
        if (activity.selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (conversationInfo.isPinned()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }


        holder.checkBox.setSelected(conversationInfo.isPinned());
        // Clicks, not check changes, write the flag back to the item, then the activity refreshes
        // its buttons from the new selection.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.checkBox.isChecked()) {   // 选中状态
                    conversationInfo.setPinned(true);
                } else {
                    conversationInfo.setPinned(false);
                }

                activity.updateButtons();
            }
        });

        switch (conversationInfo.getOwner()) {
            case IMAGE:
                String filePath;

                // For a GIF that can be compressed, the medium URL is built from the id with its
                // extension turned into .jpg; otherwise the id itself is loaded. The random color
                // drawable is passed as the fallback.
                if (FileUtils.isGifFile(conversationInfo.getId())) {
                    if (AppConfig.getInstance().shouldCompress(conversationInfo.getId())) { // 如果能压缩
                        filePath = ImageUrls
                                .toMediumUrl(replaceExtensionWithJpg(conversationInfo.getId()));
                    } else {
                        filePath = conversationInfo.getId();
                    }
                    ImageLoader.create(activity).loadWithFallback(filePath, holder.thumbnail,
                            drawable);
                } else {
                    // Other images load the medium URL when compressible, else the id as it is.
                    if (AppConfig.getInstance().shouldCompress(conversationInfo.getId())) { // 如果能压缩
                        filePath = ImageUrls.toMediumUrl(conversationInfo.getId());
                    } else {
                        filePath = conversationInfo.getId();
                    }
                    ImageLoader.create(activity).loadWithFallback(filePath, holder.thumbnail,
                            drawable);
                }

                break;
            case VIDEO:
                // thumbnail file is JPG
                String thumbnailUrl = "";
                // Compressible videos load the thumbnail by URL, the id with its extension text
                // replaced by .jpg; String.replace changes every occurrence of that text in the
                // id.
                if (AppConfig.getInstance().shouldCompress(conversationInfo.getId())) {
                    thumbnailUrl = conversationInfo.getId()
                            .replace(StringUtils.getFileExtension(conversationInfo.getId()),
                                    ".jpg");
                    ImageLoader.create(activity).loadWithFallback(thumbnailUrl, holder.thumbnail,
                            drawable);
                } else {
                    thumbnailUrl = conversationInfo.getId()
                            .replace(StringUtils.getFileExtension(conversationInfo.getId()),
                                    ".jpg");

                    // Otherwise the same .jpg name is mapped to a local cache path and the
                    // thumbnail is loaded from that file.
                    String localThumbPath = CacheManager.getInstance()
                            .getCachePath(thumbnailUrl, false);
                    File file = new File(localThumbPath);
                    ImageLoader.create(activity).loadWithFallback(file, holder.thumbnail, drawable);
                }

                break;
            default:
                // unknown
                break;
        }


        return view;
    }


    /**
     * Each selected item is applied to the page given by pageId, through PageFacade.renamePage for
     * a group chat or MessageRepository.updateStatus otherwise, both with the item's title and
     * timestamp; each title is also added to ChatState.selectedIds.
     */
    public void saveSelectedMedia(long pageId) {
        for (ConversationInfo conversationInfo : activity.selectedItems) {
            if (activity.isGroupChat) {
                saveMediaItem(pageId, conversationInfo);
            } else {
                MessageRepository.getInstance()
                        .updateStatus(pageId, conversationInfo.getTitle(), conversationInfo.getTimestamp());
            }

            ChatState.selectedIds.add(conversationInfo.getTitle());
        }
        // Called after the loop because it clears activity.selectedItems, the list being iterated;
        // the handled items then leave the grid.
        clearSelection();

    }


    public void saveSelectedToGallery() {
        // SDCard Unavailable?
        String status = Environment.getExternalStorageState();
        // Nothing is saved when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            ToastUtils.showToast(activity, R.string.storage_is_not_available);
            return;
        }
        for (ConversationInfo conversationInfo : activity.selectedItems) {
            if (conversationInfo.getOwner() == ImageVideoType.IMAGE) {
                if (FileUtils.isGifFile(conversationInfo.getId())) {
                    saveGifToGallery(conversationInfo.getId());
                } else {
                    saveImageToGallery(conversationInfo.getId());
                }
            } else {    // video
                // The first video ends the method: items after it are not saved and the picture
                // hint below is not shown, while saveVideoToGallery shows its own message.
                saveVideoToGallery(conversationInfo.getId());
                return;
            }
        }
        // Reached only when every selected item is an image; the hint names the picture folder.
        String imgPath = activity.getString(R.string.pictute_saved_hint);
        ToastUtils.showToastText(activity, String.format(imgPath, FileUtils.getPictureDirPath()));


    }
    public void forwardSelected() {
        // The selection list itself, not a copy, is put in ChatState for ForwardImageActivity to
        // read.
        ChatState.chatListeners = activity.selectedItems;
        Intent intent = new Intent(activity, ForwardImageActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Cuts at the last dot anywhere in the string: a/b.gif gives a/b.jpg, a string with no dot
     * comes back unchanged and null gives null. A dot in a folder name counts too, so dir.v2/file
     * gives dir.jpg.
     */
    public String replaceExtensionWithJpg(String imageId) {
        if (imageId == null) {
            return null;
        }
        int position = imageId.lastIndexOf(".");
        if(position < 0){
            return imageId;
        }
        String prefix = imageId.substring(0, position);
        return prefix + ".jpg";
    }



    protected void saveGifToGallery(String url) {
        // A value that is neither a file nor an http URL is treated as a local path; if that file
        // exists it is copied at once, keeping its name or adding .gif when the name has no dot.
        if (!CommonFunc.isFileUrl(url) && !CommonFunc.isHttpUrl(url)) {
            File sourceFile = new File(url);
            String destFileName = sourceFile.getName().contains(".") ? sourceFile.getName() : sourceFile.getName() + ".gif";
            if (sourceFile.exists()) {
                String mediaPath = FileUtils.getPictureDirPath();
                String destFilePath = mediaPath + File.separatorChar + destFileName;
                FileUtils2.copyFile(url, destFilePath);
                String hint = activity.getString(R.string.pictute_saved_hint);
                ToastUtils.showToastText(activity, String.format(hint, mediaPath));
                MediaScannerConnection.scanFile(activity, new String[]{destFilePath}, null, null);
                return;
            }
            // A local path whose file is missing becomes a file URL and goes through the loader
            // below.
            url = CommonFunc.addFileScheme(url);
        }
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            ToastUtils.showToast(activity, R.string.waitting_downloading_image);
            // The loader supplies a File; its name gets .gif unless it already contains .gif, so
            // abc gives abc.gif and x.0 gives x.0.gif.
            ImageLoader.create(activity).loadUrlIntoTarget(url, new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource,
                                            GlideAnimation<? super File> glideAnimation) {
                    if (resource.exists()) {
                        String mediaPath = FileUtils.getPictureDirPath();

                        String destFileName = resource.getName().contains(".gif") ? resource.getName() : resource.getName() + ".gif";
                        String destFilePath = mediaPath + File.separatorChar + destFileName;
                        FileUtils2.copyFile(resource.getPath(), destFilePath);

                        String hint = activity.getString(R.string.pictute_saved_hint);
                        ToastUtils.showToastText(activity, String.format(hint, mediaPath));
                        MediaScannerConnection
                                .scanFile(activity, new String[]{destFilePath}, null,
                                        null);
                    }
                }

            });
        } else {
            ToastUtils.showToast(activity, R.string.storage_is_not_available);
        }
    }




    /**
     * Copies the image into the picture folder, from DownloadManager's local file when it exists
     * or else after a download. No toast is shown here; saveSelectedToGallery shows the hint once
     * for all images.
     */
    protected void saveImageToGallery(String url) {

        if (!CommonFunc.isFileUrl(url) && !CommonFunc.isHttpUrl(url)) {
            url = CommonFunc.addFileScheme(url);
        }
        String path = DownloadManager.getInstance().getFilePath(url);
        File sourceFile = new File(path);
        // Worked out once before the branch so the download callback uses the same name; a name
        // without a dot gets .jpg.
        String destFileName = sourceFile.getName().contains(".") ? sourceFile.getName() : sourceFile.getName() + ".jpg";
        if (sourceFile.exists()) {
            String destFilePath = FileUtils.getPictureDirPath() + File.separatorChar + destFileName;
            FileUtils2.copyFile(path, destFilePath);
            MediaScannerConnection.scanFile(activity, new String[]{destFilePath}, null, null);
        } else {
            DownloadManager.getInstance().startDownloadWithListener(url, null, null, 0,
                    new ViewLoader.Listener() {
                        @Override
                        public void onResult(String url, boolean loadSuccess, Object loadData, Object extra,
                                             int scaleType, String filePath, byte[] data, Object viewTag,
                                             Exception exception, boolean fromMem) {
                            // A failed download, a null path or a missing file is skipped
                            // silently.
                            if (!loadSuccess || filePath == null || !new File(filePath).exists()) {
                                return;
                            }
                            String destFilePath = FileUtils.getPictureDirPath() + File.separatorChar + destFileName;
                            FileUtils2.copyFile(filePath, destFilePath);
                            MediaScannerConnection.scanFile(activity, new String[]{destFilePath}, null, null);
                        }

                        @Override
                        public void onProgress(String url, Object loadData, Object extra, int scaleType, long total,
                                               long loaded) {
                        }

                        @Override
                        public Object decodeData(String url, boolean loadSuccess, String filePath, int scaleType,
                                                 byte[] data, Object viewTag) {
                            return null;
                        }
                    }, true);
        }
    }


    /**
     * Same steps as saveImageToGallery but with .mp4 and its own hint; when the file is not yet
     * local, only the waiting message shows now.
     */
    protected void saveVideoToGallery(String url) {


        if (!CommonFunc.isFileUrl(url) && !CommonFunc.isHttpUrl(url)) {
            url = CommonFunc.addFileScheme(url);
        }

        String path = DownloadManager.getInstance().getFilePath(url);
        File sourceVideoFile = new File(path);
        String destVideoFileName = sourceVideoFile.getName().contains(".") ? sourceVideoFile.getName() : sourceVideoFile.getName() + ".mp4";
        if (sourceVideoFile.exists()) {
            String destFilePath = FileUtils.getPictureDirPath() + File.separatorChar + destVideoFileName;
            FileUtils2.copyFile(path, destFilePath);
            MediaScannerConnection
                    .scanFile(activity, new String[] { destFilePath }, null, null);

            String hint = activity.getString(R.string.video_saved_hint);
            ToastUtils.showToastText(activity, String.format(hint,FileUtils.getPictureDirPath()));
        } else {
            // the adapter's own onResult copies the downloaded video and shows the hint
            DownloadManager.getInstance().startDownloadWithListener(url, activity, activity, 0, this, true);
            ToastUtils.showToast(activity, R.string.waitting_downloading_image);
        }
    }







    public void clearSelection() {
        // Items leave the list before the selection is cleared, and sections are recounted before
        // notifyDataSetChanged so headers and counts match the new list.
        items.removeAll(activity.selectedItems);
        activity.selectedItems.clear();
        rebuildSections();




        notifyDataSetChanged();


        // Lets the activity update its empty view for the shortened list.
        activity.updateEmptyView();
    }


    /**
     * Renames the page given by pageId using the item's title and timestamp.
     */
    public void saveMediaItem(long pageId, ConversationInfo mediaItem) {
        PageFacade.getInstance()
                .renamePage(pageId, mediaItem.getTitle(), mediaItem.getTimestamp());
    }

    public void setCheckListener(MediaCheckListener checkListener) {
        // May be null; getView then skips the check callback.
        this.checkListener = checkListener;
    }

    public void setItems(List<ConversationInfo> items){
        // Stored by reference, so rebuildSections sorts the caller's list in place.
        this.items = items;
        rebuildSections();      // 排好序了
        notifyDataSetChanged();
    }

    public interface MediaCheckListener {

       void onItemChecked(CheckBox b, boolean isChecked, int position);

    }




    /**
     * Cached child views of one grid cell, stored in the cell's tag.
     */
    class MediaViewHolder{
        RelativeLayout container;

        RecyclingImageView thumbnail;

        CheckBox checkBox;

        RelativeLayout overlay;

        TextView durationText;

        ImageView typeIcon;

    }
}
