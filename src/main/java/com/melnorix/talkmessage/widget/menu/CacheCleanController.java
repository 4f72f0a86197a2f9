/*
 * Shows a bottom dialog listing four cache categories (image, audio, sound, file) with their sizes
 * under an external-storage root, and deletes the checked ones on confirm. The constructor copies
 * relative paths from string-array resources. startScan shows loading text and runs a size
 * computation through IoController, which sends the sizes to the handler as a what-1 message. The
 * handler builds the rows, the clear item with the total, and the dialog. Toggling a row adjusts
 * totalSize and relabels the clear item. confirmClear and isNoneChecked read cacheItems, so they
 * see rows only after a scan result has been handled.
 */
package com.melnorix.talkmessage.widget.menu;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.dialog.CustomDialog;
import com.melnorix.talkmessage.setting.CacheFiles;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.SettingCacheItem;
import com.melnorix.talkmessage.widget.SettingSingleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 清理缓存
public class CacheCleanController {
    /**
     * Prefix for every path from the resource arrays, so those entries must be relative to this
     * folder.
     */
    private final String rootPath = Environment.getExternalStorageDirectory() + "/melnorix/";
    private Context context;
    private LinearLayout listLayout;
    /**
     * Total size shown in the clear item's label; reset on each scan result, then moved up or down
     * by row toggles.
     */
    private long totalSize;
    private CustomDialog dialog;
    private OnSettingItemClickListener listener;
    private SettingSingleItem clearItem;
    /**
     * Relative path lists filled once by the constructor from resources; each is both sized and
     * deleted under rootPath.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> soundPaths = new ArrayList<>();
    private List<String> filePaths = new ArrayList<>();
    /**
     * Rows from the latest scan, in image, audio, sound, file order; replaced on every scan
     * result.
     */
    private List<SettingCacheItem> cacheItems = new ArrayList<>();

    public CacheCleanController(Context context, OnSettingItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        loadPaths();
    }

    private void setPosition(WindowManager.LayoutParams params, int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    /**
     * Pins the dialog to the bottom edge at zero offset, full width and content height, dimming
     * the screen behind at 0.35; the edited attributes are written back before show.
     */
    private void showDialog(CustomDialog dialog) {
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        setPosition(params, Gravity.BOTTOM, 0, 0);
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.35f;
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(2131886936);
        win.setAttributes(params);
        dialog.show();
    }


    /**
     * Maps a row back to its path list by comparing its label with the same string resources the
     * handler used to build the rows; a label that matches none deletes nothing.
     */
    private void deleteItemFiles(SettingCacheItem item) {
        String itemName = item.getName();
        if (itemName.equals(context.getResources().getString(2131821785))) {
            deleteFiles(imagePaths);
        } else if (itemName.equals(context.getResources().getString(2131821540))) {
            deleteFiles(filePaths);
        } else if (itemName.equals(context.getResources().getString(2131822933))) {
            deleteFiles(soundPaths);
        } else if (itemName.equals(context.getResources().getString(2131823344))) {
            deleteFiles(audioPaths);
        }
    }

    private void deleteFiles(List<String> files) {
        for (int i = 0; i < files.size(); i++) {
            // Each entry is resolved under rootPath, and true is passed as CacheFiles.delete's
            // second argument.
            CacheFiles.delete(rootPath + files.get(i), true);
        }
    }

    /**
     * Sums CacheFiles.sizeOf over each path under rootPath; an empty list gives 0.
     */
    private long computeSize(List<String> paths) {
        long size = 0;
        for (int i = 0; i < paths.size(); i++) {
            String path = rootPath + paths.get(i);
            File file = new File(path);
            size += CacheFiles.sizeOf(file);
        }
        return size;
    }

    private void loadPaths() {
        String[] imagePaths = context.getResources().getStringArray(2130903042);
        for (int i = 0; i < imagePaths.length; i++) {
            this.imagePaths.add(imagePaths[i]);
        }
        String[] fileCache = context.getResources().getStringArray(2130903041);
        for (int i = 0; i < fileCache.length; i++) {
            this.filePaths.add(fileCache[i]);
        }
        String[] audioCache = context.getResources().getStringArray(2130903061);
        for (int i = 0; i < audioCache.length; i++) {
            this.audioPaths.add(audioCache[i]);
        }
        String[] soundCache = context.getResources().getStringArray(2130903059);
        for (int i = 0; i < soundCache.length; i++) {
            this.soundPaths.add(soundCache[i]);
        }
    }

    /**
     * The four sizes travel in a map keyed "image", "sound", "audio" and "file"; the handler reads
     * those same keys and also dismisses the loading text.
     */
    private void scanCache(boolean showTips) {
        if (showTips) {
            LoadingUtils.showLoadingText(context, context.getResources().getString(2131822847), false);
        }
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                long imageSize = computeSize(imagePaths);
                long audioSize = computeSize(audioPaths);
                long soundSize = computeSize(soundPaths);
                long fileSize = computeSize(filePaths);
                Map<String, Long> result = new HashMap<>();
                result.put("image", imageSize);
                result.put("sound", soundSize);
                result.put("audio", audioSize);
                result.put("file", fileSize);
                Message msg = new Message();
                // The handler acts only on what == 1.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Clamps at 0 so the label never shows a negative size; for example, a total of 5 MB with a
     * change of -7 MB becomes 0. It uses clearItem, so it is valid only after the handler has
     * built it.
     */
    private void addToTotal(long value) {
        totalSize += value;
        if (totalSize < 0) {
            totalSize = 0;
        }
        // Same label format the handler uses, so the text after a toggle matches the one first
        // shown.
        String sub = "（" + FileUtils.formatFileSize(totalSize) + ")";
        clearItem.setTextView(context.getResources().getString(2131821179) + sub);
    }

    // 开始扫描
    public void startScan() {
        scanCache(true);
    }

    // 确定清空
    public void confirmClear() {
        // Only checked categories are deleted; dialog must already exist, which holds only after a
        // scan result was handled.
        for (int i = 0; i < cacheItems.size(); i++) {
            if (cacheItems.get(i).isChecked()) {
                deleteItemFiles(cacheItems.get(i));
            }
        }
        LoadingUtils.dismiss();
        ToastUtils.showToastText(context, context.getResources().getString(2131821188));
        dialog.dismiss();
    }

    // 判断是否未选择
    public boolean isNoneChecked() {
        for (int i = 0; i < cacheItems.size(); i++) {
            if (cacheItems.get(i).isChecked()) {
                return false;
            }
        }
        // Also true when no scan has finished yet and cacheItems is empty.
        return true;
    }

    // 处理扫描结果
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A fresh layout and dialog are built for every scan result rather than reusing
                // the previous ones.
                View view = LayoutInflater.from(context).inflate(2131493068, null);
                listLayout = view.findViewById(R.id.container);
                listLayout.removeAllViews();
                // Reset before summing, so a repeat scan does not add on top of the previous
                // total; the total starts as the sum of all four sizes.
                totalSize = 0;
                LoadingUtils.dismiss();
                Map<String, Long> result = (Map<String, Long>) msg.obj;

                // 添加图片缓存
                long imageSize = result.get("image");
                totalSize += imageSize;
                // This label string is the one deleteItemFiles matches against; changing one
                // without the other stops that category from being deleted.
                SettingCacheItem imageCache = new SettingCacheItem(context, context.getResources().getString(2131821785), imageSize);
                listLayout.addView(imageCache);


                // 添加语音缓存
                long audioSize = result.get("audio");
                totalSize += audioSize;
                SettingCacheItem audioCache = new SettingCacheItem(context, context.getResources().getString(2131823344), audioSize);
                listLayout.addView(audioCache);

                // 添加声音文件缓存
                long soundSize = result.get("sound");
                totalSize += soundSize;
                SettingCacheItem soundCache = new SettingCacheItem(context, context.getResources().getString(2131822933), soundSize);
                listLayout.addView(soundCache);

                // 添加文件缓存
                long fileSize = result.get("file");
                totalSize += fileSize;
                SettingCacheItem fileCache = new SettingCacheItem(context, context.getResources().getString(2131821540), fileSize);
                listLayout.addView(fileCache);

                // Refilled in place so confirmClear and isNoneChecked see only the rows of this
                // result.
                cacheItems.clear();
                cacheItems.add(imageCache);
                cacheItems.add(audioCache);
                cacheItems.add(soundCache);
                cacheItems.add(fileCache);

                for (int i = 0; i < cacheItems.size(); i++) {
                    final SettingCacheItem cacheItem = cacheItems.get(i);
                    // The whole row root takes the click; the captured cacheItem ties each
                    // listener to its own row.
                    cacheItem.getRootLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cacheItem.toggleChecked();
                            long changeSize = cacheItem.getCheckSize();
                            // The change comes from getCheckSize after the toggle, so the total
                            // follows each check or uncheck.
                            addToTotal(changeSize);
                        }
                    });
                }

                // Built after the four rows and added last, so the clear item sits at the bottom
                // of the list; its clicks go to the listener passed to the constructor.
                String sub = "（" + FileUtils.formatFileSize(totalSize) + ")";
                SettingSingleItem.Builder builder = new SettingSingleItem.Builder();
                builder.setTitle(context.getResources().getString(2131821179) + sub);
                builder.setRightAligned(true);
                builder.setItemType(SettingItemType.CLEAR_CACHE);
                builder.setListener(listener);
                clearItem = builder.build(context);
                listLayout.addView(clearItem);
                dialog = new CustomDialog(context, view, 2131886380);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                showDialog(dialog);
            }
            // Runs for every message, including what values this handler ignores.
            super.handleMessage(msg);
        }
    };
}
