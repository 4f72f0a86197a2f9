/*
 * Static file helpers for the chat client. They sniff a file's image type from its first four
 * bytes, map remote URLs to cache paths through CacheManager and check those paths exist, open
 * files in an external viewer, and copy cached or downloaded files into public Downloads or
 * Pictures folders under names that don't collide. A path containing "storage/" counts as local
 * and is used as is; any other string is normalized by UrlUtils and looked up in the cache. Static
 * maps link extensions to icon resource ids, and the public directory File and path values are
 * computed once on first use and then reused.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.message.model.MessageContent;
import app.util2.UrlUtils;
import app.cache.file.FileCache;

import com.google.common.base.Strings;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FileUtils {

    public enum DownloadStatus {
        //文件不存在 --暂停下载 --下载完成
        notExsit,  pause,  finish,loading,unload
    }

    /**
     * Extension-to-icon map used by getFileIconResByExt and getFileIconResByPath. Keys are
     * lowercase and lookups are case-sensitive, so "PDF" finds nothing and those callers return
     * -1.
     */
    private static Map<String, Integer> fileIconResByExt = new HashMap<String, Integer>();

    private static Map<String, Integer> altFileIconResByExt = new HashMap<String, Integer>();

    /**
     * Same entries as the extension maps plus mp4 and mp3. Only getFileIconRes and getMessageType
     * read it, so those two are the only lookups that know the media extensions.
     */
    private static Map<String, Integer> fileIconResByType = new HashMap<String, Integer>();

    public static Map<Long, DownloadStatus> downloadStatuses = new HashMap<>();

    public static Map<Long, Long> downloadProgress = new HashMap<>();

    static {
        // Paired extensions such as doc and docx share one resource id, so both show the same
        // icon.
        fileIconResByExt.put("doc", 2131232879);
        fileIconResByExt.put("docx", 2131232879);
        
        fileIconResByExt.put("xls", 2131232880);
        fileIconResByExt.put("xlsx", 2131232880);
        
        fileIconResByExt.put("pdf", 2131232881);
        
        fileIconResByExt.put("ppt", 2131232882);
        fileIconResByExt.put("pptx", 2131232882);
        
        fileIconResByExt.put("txt", 2131232883);
        
        fileIconResByExt.put("zip", 2131232885);


        // 替代 Icon
        altFileIconResByExt.put("doc", 2131232879);
        altFileIconResByExt.put("docx", 2131232879);

        altFileIconResByExt.put("xls", 2131232880);
        altFileIconResByExt.put("xlsx", 2131232880);

        altFileIconResByExt.put("pdf", 2131232881);

        altFileIconResByExt.put("ppt", 2131232882);
        altFileIconResByExt.put("pptx", 2131232882);

        altFileIconResByExt.put("txt", 2131232883);

        altFileIconResByExt.put("zip", 2131232885);


        fileIconResByType.put("doc", 2131232879);
        fileIconResByType.put("docx", 2131232879);

        fileIconResByType.put("xls", 2131232880);
        fileIconResByType.put("xlsx", 2131232880);

        fileIconResByType.put("pdf", 2131232881);

        fileIconResByType.put("ppt", 2131232882);
        fileIconResByType.put("pptx", 2131232882);

        fileIconResByType.put("txt", 2131232883);

        fileIconResByType.put("zip", 2131232885);
        // mp4 and mp3 exist only in this map, so getFileIconResByExt("mp3") returns -1 while
        // getFileIconRes("mp3") finds an id.
        fileIconResByType.put("mp4", 2131232177);
        fileIconResByType.put("mp3", 2131232176);
    }

    /**
     * Reads up to four bytes from the stream's current position, hex-encodes them in upper case,
     * and tests signatures in order; the first match wins. It uses contains rather than a prefix
     * test, so a two-byte signature can match anywhere in the eight hex digits. The stream is left
     * advanced past the bytes read.
     */
    public static String detectFileType(FileInputStream fis) {
        byte[] b = new byte[4];
        try {
            // The read count is not checked. On a short or empty file the unread slots stay zero,
            // and an IOException is printed and the zeros are used.
            fis.read(b, 0, b.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // b always has four bytes, so bytesToHex returns a string here and never null.
        String type = FileUtils.bytesToHex(b).toUpperCase();
        if (type.contains("FFD8FF")) {
            return "jpg";
        } else if (type.contains("89504E47")) {
            return "png";
        } else if (type.contains("47494638")) {
            return "gif";
        } else if (type.contains("49492A00")) {
            return "tif";
        } else if (type.contains("424D")) {
            return "bmp";
        }
        // No signature matched: the raw hex comes back, for example "00000000" for an empty file.
        // Callers comparing with "gif" just get false.
        return type;
    }

    /**
     * Compares the whole argument with "mp3", ignoring case, so pass an extension: "mp3" gives
     * true, "song.mp3" gives false.
     */
    public static boolean isMp3(String fileName) {
        return StringUtils.equalsIgnoreCase(fileName,"mp3");
    }

    /**
     * Returns true when the local file behind the URL exists. A "storage/" path is checked
     * directly; anything else is normalized and mapped through getCachePath with true. It differs
     * from existsInCache only in that flag.
     */
    public static boolean existsInCacheLoad(String url) {
        boolean ret = false;
        if(!StringUtils.isEmpty(url)) {
            String localPath = url;
            if (!url.contains("storage/")) {
                url = UrlUtils.normalize(url);
                localPath = CacheManager.getInstance().getCachePath(url, true);
            }

            // getCachePath may return an empty path; that counts as not cached instead of checking
            // a File with an empty name.
            if (!StringUtils.isEmpty(localPath) && new File(localPath).exists())
                ret = true;
        }
        return ret;
    }

    /**
     * Same steps as existsInCacheLoad but asks getCachePath with false, so the two may resolve the
     * same URL to different files.
     */
    public static boolean existsInCache(String url) {
        boolean ret = false;
        if(!StringUtils.isEmpty(url)) {
            String localPath = url;
            if (!url.contains("storage/")) {
                url = UrlUtils.normalize(url);
                localPath = CacheManager.getInstance().getCachePath(url, false);
            }

            if (!StringUtils.isEmpty(localPath) && new File(localPath).exists())
                ret = true;
        }
        return ret;
    }



    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Downloads.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * A ".gif" name suffix (any case) is enough. Otherwise the file is looked up in BitmapCache
     * and its header is sniffed. No cached file, or a file that can't be opened, gives false.
     */
    public static boolean isGifFile(String fileName){
        boolean res = false;
        if(!Strings.isNullOrEmpty(fileName)) {
            if(fileName.toLowerCase().endsWith(".gif")){
                return true;
            }
            File file = BitmapCache.getInstance().getCachedFile(fileName);
            if(file == null)
                return res;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Both branches make the same comparison. The pre-KitKat one avoids
                // java.util.Objects, which only exists from API 19.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    res = Objects.equals(detectFileType(fis), "gif");
                }else{
                    res = detectFileType(fis).equals("gif");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Runs after a FileNotFoundException too; fis is still null then and closeQuietly
                // skips it.
                closeQuietly(fis);
            }
        }
        return res;
    }

    /**
     * Closes the stream if one was opened and only prints a close failure, so cleanup in finally
     * blocks never throws.
     */
    private static void closeQuietly(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks an extension, not a file name, against jpg, jpeg and png only. gif is not included,
     * so getSaveDirForFile sends gif files to Downloads.
     */
    public static boolean isImageFile(String fileName){
       return StringUtils.equalsIgnoreCase(fileName,"jpg")
               || StringUtils.equalsIgnoreCase(fileName,"jpeg")
               || StringUtils.equalsIgnoreCase(fileName,"png");
    }

    /**
     * True when the path is empty or names neither a local file nor a cached download.
     */
    public static boolean isInvalidPath(String path) {
        // existsInCacheLoad uses "storage/" paths as given and maps other strings to the cache, so
        // either a real file or a cached download makes the path valid.
        return StringUtils.isEmpty(path) || !(new File(path).exists() || existsInCacheLoad(path));
    }

    /**
     * A plain substring test. "/storage/emulated/0/a.jpg" is true, and so is any URL that happens
     * to contain "storage/".
     */
    public static boolean isStoragePath(String filePath){
       return filePath != null && filePath.contains("storage/");
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // 是否mp4
    public static boolean isMp4(String fileName) {
        return StringUtils.equalsIgnoreCase(fileName,"mp4");
    }

    /**
     * Resolves a non-local name to its decoded cache path, then fires an ACTION_VIEW intent. The
     * MIME type comes from the extension; an unknown type falls back to text/plain. Any failure to
     * build or start the intent shows a toast from a string resource instead of throwing.
     */
    public static void openFile(Context me, String fileName) {
        if (!fileName.contains("storage/")) {
            fileName = UrlUtils.normalize(fileName);
            String path = CacheManager.getInstance().getCachePath(fileName, true);
            fileName = FileCache.decodeFilePath(path);
            AsyncLog.info("openFile ==> filePath " + fileName);
        }

        try {
            Intent intentOpen = new Intent(Intent.ACTION_VIEW);
            Uri path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName =  "com.melnorix.talkmessage.provider";
                path = FileProvider.getUriForFile(me, packageName, new File(fileName));
                intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentOpen.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                path = Uri.fromFile(new File(fileName));
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension is lower-cased before lookup, so "report.PDF" resolves the same as
            // "report.pdf".
            String extension = FileUtils.getFileExtension(fileName);
            String type = null;
            if(!Strings.isNullOrEmpty(extension)) {
                type = mime.getMimeTypeFromExtension(extension.toLowerCase());
                if (type != null) {
                    intentOpen.setDataAndType(path, type);
                } else {
                    intentOpen.setDataAndType(path, "text/plain");
                }
            }
            else {
                intentOpen.setDataAndType(path, "text/plain");
            }
            // Only when a real MIME type was found: if no viewer accepts it, retry once as
            // text/plain. A second failure goes to the outer catch.
            if(type != null) {
                try {
                    me.startActivity(intentOpen);
                } catch(Exception e) {
                    intentOpen.setDataAndType(path, "text/plain");
                    me.startActivity(intentOpen);
                }
            }
            else {
                me.startActivity(intentOpen);
            }
        }catch (Exception e){
            ToastUtils.showToastText(me,me.getResources().getString(2131821048));
        }
    }

    /**
     * Copies an already downloaded URL into Downloads under a free name, shows the formatted path,
     * and asks the media scanner to index it. If nothing is on disk yet, it starts a download and
     * shows an immediate toast; the listener later shows the path the download reports or a
     * failure message. That branch copies nothing.
     */
    public static void saveToDownloads(String url, String ext, String fileName) {
        String path = FileCache.decodeFilePath(DownloadManager.getInstance().getFilePath(url));
        File file = new File(path);
        // Computed before the existence check, so it is also computed when the download branch
        // runs.
        String uniqueFileName = getUniqueFileName(ext, fileName);
        if(file.exists()) {
            String localPath = getDownloadDirPath() + File.separatorChar + uniqueFileName;
            FileUtils2.copyFile(path, localPath);
            String template = ContextUtils.getAppContext().getString(2131823141);
            ToastUtils.showToastText(ContextUtils.getAppContext(), String.format(template, localPath));
            // 通知系统扫描该新文件
            MediaScannerConnection.scanFile(ContextUtils.getAppContext(), new String[]{localPath}, null, null);
        }
        else {
            DownloadManager.getInstance().startDownloadWithListener(url, null, null, 0, new ViewLoader.Listener() {
                @Override
                public void onResult(String url, boolean success, Object view, Object tag, int pos, String path, byte[] data, Object bmp, Exception exception, boolean isUsedCached) {
                    if(success) {
                        ToastUtils.showToastText(ContextUtils.getAppContext(), String.format(ContextUtils.getAppContext().getString(2131823141), path));
                    }
                    else {
                        ToastUtils.showToastText(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(2131823140));
                    }
                }

                @Override
                public void onProgress(String url, Object view, Object tag, int loaded, long total, long speed) {

                }

                @Override
                public Object decodeData(String url, boolean ret, String path, int timeCost, byte[] data, Object tag) {
                    return null;
                }
            }, true);
            // Shown as soon as the download starts, before onResult fires.
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131823139);
        }
    }

    /**
     * Images and mp4 go to the Melnorix folder under Pictures; everything else goes to Downloads
     * (see getSaveDirForFile). A null or empty url does nothing.
     */
    public static void saveToPictures(String url, String ext, String fileName) {
        if(Strings.isNullOrEmpty(url)) {
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Neither a file: nor an http URL, so the string is treated as a plain filesystem
            // path.
            if (!CommonFunc.isFileUrl(url) && !CommonFunc.isHttpUrl(url)) {
                // Plain local path: copy it directly if it exists
                File file = new File(url);
                // The free name is chosen in the folder picked by ext, the same folder the copy
                // goes to.
                String uniqueFileName = getUniqueFileNameInDir(ext, fileName);
                if (file.exists()) {
                    String localPath = getSaveDirForFile(ext) + File.separatorChar + uniqueFileName;
                    FileUtils2.copyFile(url, localPath);
                    String template = ContextUtils.getAppContext().getString(2131823141);
                    ToastUtils.showToastText(ContextUtils.getAppContext(), String.format(template, localPath));
                    // 通知系统扫描该新文件
                    MediaScannerConnection.scanFile(ContextUtils.getAppContext(), new String[]{localPath}, null, null);
                    return;
                }
                // The plain path has no file on disk; it is turned into a file URL and goes
                // through the DownloadManager lookup below like any other URL.
                url = CommonFunc.addFileScheme(url);
            }

            String path = FileCache.decodeFilePath(DownloadManager.getInstance().getFilePath(url));
            File file = new File(path);
            String uniqueFileName = getUniqueFileNameInDir(ext, fileName);
            if (file.exists()) {
                String localPath = getSaveDirForFile(ext) + File.separatorChar + uniqueFileName;
                FileUtils2.copyFile(path, localPath);
                String template = ContextUtils.getAppContext().getString(2131823141);
                ToastUtils.showToastText(ContextUtils.getAppContext(), String.format(template, localPath));
                // 通知系统扫描该新文件
                MediaScannerConnection.scanFile(ContextUtils.getAppContext(), new String[]{localPath}, null, null);
            } else {
                DownloadManager.getInstance().startDownloadWithListener(url, null, null, 0, new ViewLoader.Listener() {
                    @Override
                    public void onResult(String url, boolean success, Object view, Object tag, int pos, String path, byte[] data, Object bmp, Exception exception, boolean isUsedCached) {
                        if (success) {
                            ToastUtils.showToastText(ContextUtils.getAppContext(), String.format(ContextUtils.getAppContext().getString(2131823141), path));
                        } else {
                            ToastUtils.showToastText(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(2131823140));
                        }
                    }

                    @Override
                    public void onProgress(String url, Object view, Object tag, int loaded, long total, long speed) {

                    }

                    @Override
                    public Object decodeData(String url, boolean ret, String path, int timeCost, byte[] data, Object tag) {
                        return null;
                    }
                }, true);
                ToastUtils.showToast(ContextUtils.getAppContext(), 2131823139);
            }
        } else {
            // External storage is not mounted, so nothing is copied or downloaded; only a toast
            // from a string resource appears.
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131823162);
        }
    }


    /**
     * True when the file is already absent or was deleted. False for an empty path, a failed
     * delete, or an exception, which is logged.
     */
    private static boolean deleteFile(String filePath) {
        boolean ret = false;
        if(!Strings.isNullOrEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if(!file.exists() || file.delete()) {
                    ret = true;
                }
            } catch(Exception e) {
                AsyncLog.exception(e);
            }
        }
        return  ret;
    }

    /**
     * Lower-case hex, two digits per byte; a null or empty array gives null. The & 0xFF keeps a
     * negative byte from sign-extending: (byte)0xFF would otherwise print as "ffffffff". Example:
     * {0x0A, (byte)0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        if (bytes != null && bytes.length > 0)
        {
            for (byte b : bytes)
            {
                int    v   = b &0xFF;
                String str = Integer.toHexString(v);
                // append(0) adds the character '0', padding single digits such as "a" to "0a".
                if (str.length()<2) buf.append(0);
                buf.append(str);
            }
            return buf.toString();
        }
        return null;
    }

    /**
     * Creates any missing parent folders of the given path, not the path itself. A null path does
     * nothing, and the result of mkdirs is ignored.
     */
    public static void createParentDirs(String file) {
        if(file == null)
            return;
        File parentFile = new File(file).getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    /**
     * Opens the file and returns detectFileType's answer. It returns "" for an empty name or a
     * file that can't be opened.
     */
    public static String getFileType(String file) {
        if (!Strings.isNullOrEmpty(file)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                return FileUtils.detectFileType(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }
        }
        return "";
    }

    /**
     * For a remote URL it deletes the cache file and its ".tmp" sibling, and both must succeed; an
     * absent file counts as success. A "storage/" path deletes only that file. An empty URL
     * returns false.
     */
    public static boolean deleteCachedFile(String url) {
        boolean ret = false;
        String tmpFilePath = null;
        if(!Strings.isNullOrEmpty(url)) {
            String localPath = url;
            if (!url.contains("storage/")) {
                localPath = UrlUtils.normalize(url);

                url = CacheManager.getInstance().getCachePath(localPath, true);
                tmpFilePath = url.concat(".tmp");
            }
            ret = deleteFile(url);
            if(!Strings.isNullOrEmpty(tmpFilePath)) {
                ret &= deleteFile(tmpFilePath);
            }
        }
        return ret;
    }

    /**
     * Uses 1024 steps and one decimal place: 1536 gives "1.5 KB" and 1048576 gives "1.0 MB". No
     * Locale is passed, so the decimal separator follows the device locale.
     */
    public static String formatFileSize(long size) {
        String result;
        if (size < 1024) {
            result = String.format("%d B", size);
        } else if (size < 1024 * 1024) {
            result = String.format("%.1f KB", (float) size / 1024);
        } else if (size < 1024L * 1024 * 1024) {
            result = String.format("%.1f MB", (float) size / 1024 / 1024);
        } else {
            result = String.format("%.1f GB", (float) size / 1024 / 1024 / 1024);
        }
        return result;
    }

    /**
     * Drops a trailing "." + ext (case-sensitive), then tries name.ext, name(1).ext, name(2).ext
     * and so on in Downloads until one is free. Example: with a.pdf and a(1).pdf present, ("pdf",
     * "a.pdf") gives "a(2).pdf".
     */
    private static String getUniqueFileName(String ext, String fileName) {
        if(fileName.endsWith("." + ext)) {
            fileName = fileName.substring(0, fileName.lastIndexOf("." + ext));
        }
        String newFileName = fileName + "." + ext;
        String path = getDownloadDirPath() + File.separatorChar + newFileName;
        File file = new File(path);
        int i = 1;
        while(file.exists()) {
            newFileName = fileName + "(" + i + ")" + "." + ext;
            i++;
            path = getDownloadDirPath() + File.separatorChar + newFileName;
            file = new File(path);
        }
        return newFileName;
    }

    /**
     * The first candidate is fileName unchanged. On a collision everything after the last dot is
     * replaced by ext with "(i)" inserted, so "img.jpeg" with ext "jpg" becomes "img(1).jpg". A
     * name with no dot gets "(1)" and no extension.
     */
    private static String getUniqueFileNameInDir(String ext, String fileName) {
        String path = getSaveDirForFile(ext) + File.separatorChar + fileName;
        File file = new File(path);
        int i = 1;
        String newFileName = fileName;
        while(file.exists()) {
            if(fileName.contains(".")) {
                newFileName = fileName.substring(0, fileName.lastIndexOf(".")) + "(" + i + ")" + "." + ext;
            }
            else {
                newFileName = fileName + "(" + i + ")";
            }
            i++;
            path = getSaveDirForFile(ext) + File.separatorChar + newFileName;
            file = new File(path);
        }
        return newFileName;
    }

    /**
     * Looks ext up in the type map, which includes mp4 and mp3; returns -1 for an empty or unknown
     * extension. The lookup is case-sensitive.
     */
    public static int getFileIconRes(String ext) {
        if(!Strings.isNullOrEmpty(ext) && fileIconResByType.containsKey(ext)) {
            return fileIconResByType.get(ext);
        }
        return -1;
    }

    private static Context getAppContext() {
        return ContextUtils.getAppContext();
    }


    /**
     * Reads the "_data" column of the first row. It returns null when the cursor is null or empty,
     * or when the query throws (the message is logged). The cursor is always closed in finally.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }catch (Exception e){
            AsyncLog.error(e.getMessage());
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Filled on first use and then reused; the path strings stay empty until their getters run.
     */
    private static File downloadDir = null, pictureDir = null;
    private static String downloadDirPath = "", pictureDirPath = "";

    public static File getDownloadDir() {
        if(downloadDir == null) {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        return  downloadDir;
    }

    public static String getDownloadDirPath() {
        if(Strings.isNullOrEmpty(downloadDirPath)) {
            downloadDirPath = getDownloadDir().getAbsolutePath();
        }
        return downloadDirPath;
    }

    /**
     * Returns the file only if existsInCacheLoad finds it: a "storage/" path becomes a File
     * directly, anything else goes to CacheManager. Otherwise it returns null.
     */
    public static File getLocalFile(String url) {
        if(existsInCacheLoad(url)) {
            if(isStoragePath(url)) {
                return new File(url);
            }
            return CacheManager.getInstance().getCachedFile(url);
        }
        return null;
    }

    /**
     * Returns the text after the last dot: "archive.tar.gz" gives "gz", "name" gives "". split
     * drops trailing empty parts, so "name." also gives "". A null path throws.
     */
    public static String getFileExtension(String path) {
        String[] path_dots = path.split("\\.");
        return path_dots.length > 1 ? path_dots[path_dots.length - 1] : "";

    }

    /**
     * A subfolder under the public Pictures directory. It is resolved once and cached in
     * pictureDir.
     */
    public static File getPictureDir() {
        if(pictureDir == null) {
            String localPath =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separatorChar + "Melnorix";
            createParentDirs(localPath);
            pictureDir = new File(localPath);
        }
        return pictureDir;
    }

    public static String getPictureDirPath() {
        if(Strings.isNullOrEmpty(pictureDirPath)) {
            pictureDirPath = getPictureDir().getAbsolutePath();
        }
        return pictureDirPath;
    }

    /**
     * AUDIO_FILE only when the extension's icon id equals the one mapped for mp3. Every other
     * extension, including unknown ones and "MP3", since the lookup is case-sensitive, gives FILE.
     */
    public static MessageContent.ContentType getMessageType(String ext) {
        if (!Strings.isNullOrEmpty(ext) && fileIconResByType.containsKey(ext)) {
            // The mp3 icon marks audio files
            if (fileIconResByType.get(ext) == 2131232176) {
                return MessageContent.ContentType.AUDIO_FILE;
            }
            return MessageContent.ContentType.FILE;
        }
        return MessageContent.ContentType.FILE;
    }

    /**
     * Parses sizes with a trailing slash. "1.5MB/" gives 1.5 × 1024 × 1024 = 1572864 and "2KB/"
     * gives 2048. Any other suffix has its last two characters cut, so "512B/" gives 512. Strings
     * under two characters give 0. A non-numeric value throws NumberFormatException to the caller.
     */
    public static long parseSizeToBytes(String fileSize) {
        long size = 0;
        if (!Strings.isNullOrEmpty(fileSize) && fileSize.length() >= 2) {
            if(fileSize.endsWith("GB/")) {
                float gsize = Float.parseFloat(fileSize.substring(0, fileSize.length() - 3));
                size = (long)(gsize * 1024 * 1024 * 1024);
            }
            else if(fileSize.endsWith("MB/")) {
                float msize = Float.parseFloat(fileSize.substring(0, fileSize.length() - 3));
                size = (long)(msize * 1024 * 1024);
            }
            else if(fileSize.endsWith("KB/")) {
                float ksize = Float.parseFloat(fileSize.substring(0, fileSize.length() - 3));
                size = (long)(ksize * 1024);
            }
            else {
                size =  (long) Float.parseFloat(fileSize.substring(0, fileSize.length() - 2));
            }
        }
        return size;
    }

    /**
     * For document URIs it maps three providers: primary external storage by building the path,
     * Downloads by querying public_downloads with the id, and media by picking the image, video or
     * audio table and querying by _id. Other content URIs query _data, and file URIs return their
     * path. Everything else, and any exception (logged), gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Uri uri) {
        String filePath = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(ContextUtils.getAppContext(), uri)) {
                if (isExternalStorageDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        // Example: the document id "primary:DCIM/a.jpg" becomes the external
                        // storage root + "/DCIM/a.jpg". A non-primary volume falls through and
                        // returns null.
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }else if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // The document id is parsed as a number; a non-numeric id throws, is caught
                    // below, and the method returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return FileUtils.getDataColumn(ContextUtils.getAppContext(), contentUri, null, null);
                }else if (isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String type = split[0];

                    Uri contentUri = null;
                    switch (type){
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                    }

                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{
                            split[1]
                    };
                    return FileUtils.getDataColumn(ContextUtils.getAppContext(), contentUri, selection, selectionArgs);
                }
            }else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    return FileUtils.getDataColumn(ContextUtils.getAppContext(), uri, null, null);
                }else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                }
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        return filePath;
    }

    /**
     * Takes the extension from the path and looks it up in the extension map, so "dir/report.docx"
     * gets the same id as "doc". An empty path or unknown extension gives -1.
     */
    public static int getFileIconResByPath(String filePath) {
        if(!Strings.isNullOrEmpty(filePath)) {
            return getFileIconResByExt(FileUtils.getFileExtension(filePath));
        }
        return -1;
    }

    public static int getFileIconResByExt(String ext) {
        if(!Strings.isNullOrEmpty(ext) && fileIconResByExt.containsKey(ext)) {
            return fileIconResByExt.get(ext);
        }
        return -1;
    }

    /**
     * mp4, jpg, jpeg and png (any case) go to the Pictures subfolder; every other extension,
     * including gif, goes to Downloads.
     */
    private static String getSaveDirForFile(String ext) {
        if (isMp4(ext) || isImageFile(ext)) {
            return FileUtils.getPictureDirPath();
        } else {
            return FileUtils.getDownloadDirPath();
        }
    }

    /**
     * Same as getFileIconResByPath but reads the alternate icon map.
     */
    public static int getAltFileIconResByPath(String filePath) {
        if(!Strings.isNullOrEmpty(filePath)) {
            return getAltFileIconResByExt(FileUtils.getFileExtension(filePath));
        }
        return -1;
    }

    /**
     * Returns the alternate icon id for ext, or -1 for an empty extension.
     */
    public static int getAltFileIconResByExt(String ext) {
        if(!Strings.isNullOrEmpty(ext) && fileIconResByExt.containsKey(ext)) {
            return altFileIconResByExt.get(ext);
        }
        return -1;
    }
}
