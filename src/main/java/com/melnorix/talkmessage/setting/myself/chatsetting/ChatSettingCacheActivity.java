/*
 * Shows how much disk space four kinds of chat cache take and lets the user delete the kinds they
 * pick. The relative folder lists for images, audio, sound and files come from string-array
 * resources and are joined to a root folder on external storage. Sizes are summed on a background
 * thread and handed to uiHandler as a map. The handler then rebuilds one SettingCacheItem row per
 * kind, a divider and a clear button whose title shows the running total. Tapping a row toggles it
 * and adjusts the total; tapping the clear button, once at least one row is checked, asks for
 * confirmation, deletes the folders of each checked kind and counts again.
 */
package com.melnorix.talkmessage.setting.myself.chatsetting;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.setting.CacheFiles;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.SettingCacheItem;
import com.melnorix.talkmessage.widget.SettingSingleItem;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatSettingCacheActivity extends ShanLiaoActivityWithBack implements OnSettingItemClickListener {

    private LinearLayout containerLayout;
    /**
     * Root that every relative cache path from the resource arrays is appended to; the trailing
     * slash lets each array entry be joined without adding a separator.
     */
    private final String cacheRootPath = Environment.getExternalStorageDirectory() + "/liaobei/";

    /**
     * Relative folder paths for each cache kind, filled once by loadCachePaths and read by both
     * sumFileSizes and deleteFiles, so sizing and deletion cover the same folders.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> soundPaths = new ArrayList<>();
    private List<String> filePaths = new ArrayList<>();

    /**
     * Rows now on screen, rebuilt by uiHandler after each count; isNoneChecked and the confirm
     * listener read their checked state.
     */
    private List<SettingCacheItem> cacheItems = new ArrayList<>();
    private SettingSingleItem clearCacheItem;

    /**
     * Sum shown in the clear button title; reset to the sum of all four kinds on each count, then
     * moved by updateTotalSize as rows are toggled.
     */
    private long totalSize = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting_cache);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        // Paths must be loaded before counting starts, since the background task reads these
        // lists.
        loadCachePaths();
        // true shows a loading text that uiHandler dismisses once the sizes arrive.
        loadCacheSizes(true);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.talk_setting_disk_manage);
    }


    private void loadCachePaths() {
        String[] imagePathArray = getResources().getStringArray(R.array.cacheImagePath);
        Collections.addAll(imagePaths, imagePathArray);

        String[] filePathArray = getResources().getStringArray(R.array.cacheFilePath);
        Collections.addAll(filePaths, filePathArray);

        String[] audioPathArray = getResources().getStringArray(R.array.cacheAudioPath);
        Collections.addAll(audioPaths, audioPathArray);

        String[] soundPathArray = getResources().getStringArray(R.array.cacheSoundPath);
        Collections.addAll(soundPaths, soundPathArray);
    }

    /**
     * reloadCacheSizes passes false, so no loading text is shown here; the handler still calls
     * LoadingUtils.dismiss however the count was started.
     */
    private void loadCacheSizes(final boolean isFirst){
        if (isFirst){//如果是第一次进来显示提示框
            LoadingUtils.showLoadingText(this, ChatSettingCacheActivity.this.getResources().getString(R.string.talk_loading_text_load_message_items), false);
        }
        // 在后台线程中计算各类缓存大小，结果通过 uiHandler 回到主线程
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 遍历各个path，获取每个path下的size
                final long imageSize = sumFileSizes(imagePaths);//去获取文件的大小
                final long audioSize = sumFileSizes(audioPaths);
                final long soundSize = sumFileSizes(soundPaths);
                final long fileSize  = sumFileSizes(filePaths);

                // Keys must match the ones read in uiHandler, where each value is unboxed to a
                // long.
                Map<String,Long> result =new HashMap<String, Long>();
                result.put("image",imageSize);
                result.put("sound",soundSize);
                result.put("audio",audioSize);
                result.put("file" ,fileSize);

                Message msg = new Message();
                // what 1 is the only code uiHandler acts on; sending through the handler moves row
                // building onto the thread that created the handler, the main thread for this
                // activity.
                msg.what = 1;
                msg.obj =  result;
                uiHandler.sendMessage(msg);



            }
        });
    }

    /**
     *  主要计算文件夹的大小
     */
    private long sumFileSizes(List<String> paths) {
        // Adds CacheFiles.sizeOf for each folder under cacheRootPath, and an empty list gives 0.
        // Example: folders of 2048 and 1024 bytes give 3072.
        long total = 0L;
        for (int i=0; i<paths.size(); i++) {
            String path = cacheRootPath + paths.get(i);
            File file = new File(path);
            long size = CacheFiles.sizeOf(file);
            total +=size;
        }
        return total;
    }

    /**
     * 重新计算各类文件缓存大小
     */
    private void reloadCacheSizes(){
        // Counts again without the loading text and shows a toast; the rows are replaced once the
        // new sizes arrive.
        loadCacheSizes(false);
        ToastUtils.showToastText(this, getResources().getString(R.string.talk_recount_files_size));
    }


    public Handler uiHandler = new Handler(){//这是一个handler
        @Override//重写handlemessage
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                // Old rows, the list and the total are cleared first, so a new count replaces the
                // rows instead of appending to them.
                containerLayout.removeAllViews();
                cacheItems.clear();
                totalSize=0;
                LoadingUtils.dismiss();
                Map<String,Long> result = (Map<String,Long>) msg.obj;

                // Each size is added to totalSize as its row is built, so the starting total is
                // the sum of all four kinds whatever their checked state: 3 MB of images, 1 MB of
                // audio, 0 of sound and 2 MB of files give 6 MB.
                long imageCacheSize =result.get("image");
                totalSize+=imageCacheSize;
                final SettingCacheItem imageCacheItem = new SettingCacheItem(ChatSettingCacheActivity.this,getResources().getString(R.string.talk_setting_disk_image), imageCacheSize);
                containerLayout.addView(imageCacheItem);

                long audioCacheSize =result.get("audio");
                totalSize +=audioCacheSize;
                SettingCacheItem audioCacheItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.talk_setting_disk_audio), audioCacheSize);
                containerLayout.addView(audioCacheItem);
                long soundCacheSize =result.get("sound");
                totalSize += soundCacheSize;
                SettingCacheItem soundCacheItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.talk_setting_disk_sound), soundCacheSize);
                containerLayout.addView(soundCacheItem);
                long fileCacheSize = result.get("file");
                totalSize += fileCacheSize;
                SettingCacheItem fileCacheItem = new SettingCacheItem(ChatSettingCacheActivity.this, getResources().getString(R.string.talk_setting_disk_file), fileCacheSize);
                containerLayout.addView(fileCacheItem);

                cacheItems.add(imageCacheItem);
                cacheItems.add(audioCacheItem);
                cacheItems.add(soundCacheItem);
                cacheItems.add(fileCacheItem);

                // Each click toggles its row and passes that row's getCheckSize to
                // updateTotalSize; the final local gives each listener its own row.
                for (int i = 0; i< cacheItems.size(); i++){
                    final SettingCacheItem cacheItem = cacheItems.get(i);
                    cacheItem.getRootLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cacheItem.toggleChecked();
                            final long checkSize = cacheItem.getCheckSize();
                            updateTotalSize(checkSize);
                        }
                    });
                }

                // A gray divider one pixel high, with a dp_15 top margin, separates the rows from
                // the clear button.
                RelativeLayout layout = new RelativeLayout(ChatSettingCacheActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = 1;
                params.setMargins(0, (int) ChatSettingCacheActivity.this.getResources().getDimension(R.dimen.dp_15),0, (int) ChatSettingCacheActivity.this.getResources().getDimension(R.dimen.dp_pt));
                layout.setBackgroundColor(ContextCompat.getColor(ChatSettingCacheActivity.this, R.color.gray_D8D8D8));
                containerLayout.addView(layout, params);

                // Same title format as updateTotalSize, so later updates only change the number.
                final String sizeText = "（" + FileUtils.formatFileSize(totalSize) + ")";

                SettingSingleItem.Builder builder = new SettingSingleItem.Builder();
                builder.setTitle(getResources().getString(R.string.clear_cache) + sizeText);
                builder.setRightAligned(true);
                builder.setItemType(SettingItemType.CLEAR_CACHE);
                // The activity is the click listener, so tapping this item reaches onItemClick.
                builder.setListener(ChatSettingCacheActivity.this);
                clearCacheItem = builder.build(ChatSettingCacheActivity.this);
                containerLayout.addView(clearCacheItem);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 更新总的大小数值
     * 当某个item点击状态发生变化时，
     * 调用此方法以更新总大小数值
     */
    private void updateTotalSize(long sizeNum){
        // sizeNum may be negative, and a result below zero is clamped: a total of 300 plus -500
        // gives 0, not -200.
        totalSize += sizeNum;
        if (totalSize < 0L){
            // 防止出现负数
            totalSize = 0L;
        }
        String sizeText = "（" + FileUtils.formatFileSize(totalSize) + ")";
        clearCacheItem.setTextView(getResources().getString(R.string.clear_cache) + sizeText);
    }


    /**
     * Picks the folder list by comparing the row's display name with the localized category names,
     * so these strings must match the ones used when the rows were built; a name that matches none
     * deletes nothing but still counts again.
     */
    private void clearCategory(SettingCacheItem cacheItem){
        String name = cacheItem.getName();

        if (name.equals(getResources().getString(R.string.talk_setting_disk_image))){
            deleteFiles(imagePaths);
        } else if (name.equals(getResources().getString(R.string.talk_setting_disk_file))) {
            deleteFiles(filePaths);
        } else if (name.equals(getResources().getString(R.string.talk_setting_disk_sound))) {
            deleteFiles(soundPaths);
        } else if (name.equals(getResources().getString(R.string.talk_setting_disk_audio))) {
            deleteFiles(audioPaths);
        }
        reloadCacheSizes();
    }


    /**
     * Joins each relative path to cacheRootPath the same way sumFileSizes does and passes the
     * result to CacheFiles.delete.
     */
    private void deleteFiles(List<String> paths) {
            for (int i =0; i<paths.size(); i++){
                String path = cacheRootPath + paths.get(i);
                CacheFiles.delete(path,true);
            }
    }

    /**
     * True when no row is checked, including when the list is empty, as it is before the first
     * count arrives.
     */
    private boolean isNoneChecked(){
        //主要来检查item是否被选中了
        boolean res = true;
        for (int i = 0; i< cacheItems.size(); i++){
            if (cacheItems.get(i).isChecked()){
                res =false;
            }
        }
        return res;
    }

    @Override
    public void onItemClick(SettingItemType item, View view) {
        // With no row checked the button does nothing and no dialog opens.
        if (isNoneChecked()){
            return;
        }
        TextContentDialog dialog = new TextContentDialog(this);
        dialog.setMessageText(getContext().getString(R.string.talk_setting_disk_clear_dialog_text));
        dialog.setTitleId(R.string.talk_setting_disk_clear_tip);
        dialog.getCancelButton().setText(R.string.clear_cache);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked kind is cleared and starts its own count; the rows are replaced
                // only when the handler message is processed, so this loop keeps reading the
                // current list.
                LoadingUtils.showLoadingText(ChatSettingCacheActivity.this, getString(R.string.clearing_user_cache), false);
                for (int i = 0; i< cacheItems.size(); i++){
                    if (cacheItems.get(i).isChecked()){
                        clearCategory(cacheItems.get(i));
                    }
                }
            }
        });
        dialog.show();
    }
}
