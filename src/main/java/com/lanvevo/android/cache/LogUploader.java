/*
 * Compresses stored log files and hands them to a SendBoxPresenter as upload models of type 1805,
 * and keeps that queue tidy. uploadLogs stores a request map of key to a JSON list of DataModel
 * entries, then uploadStoredLogs reads it back, picks the entry for the current user and uploads
 * unless that entry's token equals the one last saved for the key. retryFailedTasks and
 * cleanOldLogs each run at most once per minute; they rework queued 1805 models and clear the temp
 * and log directories. As the presenter's item listener, the class deletes the attachments and row
 * of models reporting status 100 and reports an error for status 99.
 */
package com.lanvevo.android.cache;

import android.view.View;

import app.crypto.GzipCompressor;
import app.cache.MainThread;
import app.cache.ServiceHolder;
import app.cache.task.SendBoxModel;
import app.cache.task.SendBoxPresenter;
import app.cache.task.UploadLogTask;
import app.chat.type.LogSource;
import app.chat.type.UploadStatus;
import app.state.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class LogUploader implements SendBoxPresenter.PhotoItemListener {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final LogUploader INSTANCE = new LogUploader();
    }

    public static LogUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 两个间隔时间
    private long lastRetryTime = 0;
    /**
     * Both timestamps start at 0, so the first call of each throttled method after startup always
     * passes its 60-second check.
     */
    private long lastCleanTime = 0;

    private void uploadStoredLogs() {
        Map<String, String> maps = readTokenMap();
        if (maps == null) {
            return;
        }
        for (Iterator<String> it = maps.keySet().iterator(); it.hasNext();) {
            String userid = it.next();
            // Picks the first entry in this key's JSON list that belongs to the current user, or
            // null if none does.
            DataModel model = selectValidDataModel(maps.get(userid));
            String logToken = AppPreferences
                    .getCustomString("loguploadutils_logtoken" + userid);
            // No matching entry, or a token equal to the one saved for this key, means nothing is
            // done. Saving the token makes each request upload once; for example, once token T is
            // saved under "loguploadutils_logtokentodayhttp", later passes that see T skip it.
            if (model == null) {
            } else if (logToken != null && logToken.equals(model.token)) {
            } else {
                // For "todayhttp" and "todaysocket" the token is saved before the upload and an
                // upload is sent even when the file is missing, with the summary saying so. For
                // other keys the token is saved only when the file exists, so a missing file is
                // tried again on the next pass.
                if (userid.equals("todayhttp")) {
                    // 保存log token
                    AppPreferences.saveCustomString("loguploadutils_logtoken" + userid,
                            String.valueOf(model.token));
                    String uploadLogPath = CacheManager.getInstance()
                            .getLogPath("javabehindSocket",
                                    model.getEffectiveLogTime());
                    List<String> filePaths = new ArrayList<String>();
                    StringBuilder content = new StringBuilder();
                    if (new File(uploadLogPath).exists()) {
                        filePaths.add(uploadLogPath);
                        // The summary starts with the file name; the operation time and
                        // ServiceHolder's readiness flag are appended after it.
                        content.append(FileUtils2.getFileName(uploadLogPath));
                    } else {
                        content.append("http日志不存在");
                    }
                    content.append("_操作时间_"
                            + DateUtils.formatTime(System.currentTimeMillis(),
                                    null));
                    content.append("_log:"
                            + ServiceHolder.getInstance().isReady());

                    // filePaths may be empty here, which produces an upload model with no
                    // attachments.
                    uploadFiles(
                            filePaths,
                            UploadLogTask.buildLogContent(
                                    model.getEffectiveLogTime(),
                                    content.toString(),
                                    model.hash,
                                    UploadStatus.UPLOADING,
                                    "开始上传",
                                    UUID.randomUUID().toString(), false,
                                    LogSource.HTTP_LOG));
                } else if (userid.equals("todaysocket")) {
                    // 保存log token
                    AppPreferences.saveCustomString("loguploadutils_logtoken" + userid,
                            String.valueOf(model.token));
                    String uploadLogPath = CacheManager.getInstance()
                            .getLogPath("javabehindSocket",
                                    model.getEffectiveLogTime());
                    List<String> filePaths = new ArrayList<String>();
                    StringBuilder content = new StringBuilder();
                    if (new File(uploadLogPath).exists()) {
                        filePaths.add(uploadLogPath);
                        // Takes the text after the last slash, or the whole path if there is no
                        // slash, each prefixed with " / ".
                        int index = uploadLogPath.lastIndexOf("/");
                        if (index != -1) {
                            content.append(" / "
                                    + uploadLogPath.substring(index + 1));
                        } else {
                            content.append(" / " + uploadLogPath);
                        }
                    } else {
                        content.append(" / socket日志不存在");
                    }
                    content.append("_操作时间_"
                            + DateUtils.formatTime(System.currentTimeMillis(),
                                    null));
                    content.append("_log:"
                            + ServiceHolder.getInstance().isReady());

                    uploadFiles(
                            filePaths,
                            UploadLogTask.buildLogContent(
                                    model.getEffectiveLogTime(),
                                    content.toString(),
                                    model.hash,
                                    UploadStatus.UPLOADING,
                                    "开始上传",
                                    UUID.randomUUID().toString(), false,
                                    LogSource.SOCKET_LOG));
                } else {
                    String path = CacheManager.getInstance().getLogPath(userid,
                            model.getEffectiveLogTime());
                    if (new File(path).exists()) {
                        // Other keys are uploaded with a null summary.
                        uploadFile(path, null);
                        // 保存log token
                        AppPreferences.saveCustomString("loguploadutils_logtoken" + userid,
                                String.valueOf(model.token));
                    }
                }
            }
        }
    }

    private void uploadFile(String logFilePath, String logSumary) {
        uploadFiles(Arrays.asList(logFilePath), logSumary);
    }

    /**
     * Each file is gzipped to a fresh path; files that fail to compress are left out silently, so
     * the attachment list can be shorter than the input or empty.
     */
    private void uploadFiles(List<String> logFilePaths, String logSumary) {
        List<String> gzipFilePaths = new ArrayList<String>();
        for (String logFilePath : logFilePaths) {
            String gzipFilePath = buildGzipPath(logFilePath);
            if (GzipCompressor.compressFile(logFilePath, gzipFilePath)) {
                gzipFilePaths.add(gzipFilePath);
            }
        }

        final SendBoxPresenter presenter = ServiceHolder.getInstance()
                .getInfo();
        if (presenter != null) {
            // Registers this object as the item listener for type 1805 before creating the model
            // with the current user id, the summary and the gzip paths.
            presenter.notifyItemClick(this, 1805, 0);
            final UploadLogTask task = (UploadLogTask) presenter.createModel(
                    1805, SettingsStore.getInstance()
                            .getUserId(), null, logSumary, gzipFilePaths, null);
            updateTaskStatus(task, task.getUploadInfo(),
                    UploadStatus.UPLOADING);
            // The model is removed from the presenter 5000 ms after creation; the runnable keeps
            // the presenter and task alive until then.
            MainThread.postRunnableDelayed(new Runnable() {

                @Override
                public void run() {
                    presenter.removeModel(task.getUuid());
                }
            }, 5000);
        }
    }

    /**
     * Returns the first entry whose userId equals the current user id or the stored title value.
     * An entry for "alltopcmm" matches any user and is rewritten to the current id. Entries are
     * skipped when either side is empty, and the method returns null for null input, unparsable
     * JSON or no match.
     */
    private DataModel selectValidDataModel(String json) {
        if (json == null) {
            return null;
        }
        List<String> jsonList = null;
        try {
            jsonList = JsonUtils.parseJsonStringList(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonList == null) {
            return null;
        }
        for (String modeJson : jsonList) {
            DataModel model = DataModel.parse(modeJson);
            if (model == null) {
                continue;
            }
            // Both ids are read again for each entry.
            String userId = String.valueOf(SettingsStore.getInstance()
                    .getUserId());
            String oldUserId = String.valueOf(SettingsStore.getInstance()
                    .getTitle());
            if (ParseUtils.isEmpty(model.userId)
                    || ParseUtils.isEmpty(userId)
                    || ParseUtils.isEmpty(oldUserId)) {
            } else if (model.userId.equals(userId)
                    || model.userId.equals(oldUserId)) {
                return model;
            } else if (model.userId.equals("alltopcmm")) {
                model.userId = userId;
                return model;
            }
        }
        return null;
    }

    /**
     * Builds a one-key request, userid mapped to a JSON list holding one DataModel with the
     * current user id, a fresh random token, offset 0, the given time, forceUpload false and the
     * hash. The fresh token never equals a saved one, so the next uploadStoredLogs pass uploads
     * it. The method returns null if serialising the outer map fails.
     */
    private String buildLogRequest(String userid, long withTime, String hash) {
        Map<String, String> maps = new HashMap<String, String>();
        List<String> jsonList = new ArrayList<String>();
        jsonList.add(new DataModel(String.valueOf(SettingsStore.getInstance()
                .getUserId()), UUID.randomUUID().toString(), 0, withTime,
                false, hash).toJson());
        try {
            maps.put(userid, JsonUtils.listToJson(jsonList));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            return JsonUtils.simpleMapToJson(maps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One upload request entry, stored as a flat string map under KEY_ names.
     */
    public static class DataModel {
        String userId;
        String token;
        int offset;// day
        boolean forceUpload;
        /**
         * -999 means no fixed time, in which case getEffectiveLogTime counts offset days from now.
         */
        long logTime = -999;// millis
        String hash;

        public static DataModel parse(String json) {
            if (json == null) {
                return null;
            }
            Map<String, String> maps = null;
            try {
                // Any parse failure is swallowed and parse returns null.
                maps = JsonUtils.parseJsonStringMap(json);
            } catch (Exception e) {
            }
            if (maps != null) {
                DataModel model = new DataModel();
                model.userId = maps.get("KEY_USERID");
                model.token = maps.get("KEY_TOKEN");
                model.hash = maps.get("KEY_HASH");
                model.offset = ParseUtils.parseIntOrZero(maps.get("KEY_OFFSET"));
                model.forceUpload = ParseUtils.parseBoolean(maps
                        .get("KEY_FORCEUPLOAD"));
                // A missing or bad KEY_LOGTIME is passed 0 as its fallback rather than -999, so
                // the offset path applies only to models built in code.
                model.logTime = ParseUtils.parseLongOrDefault(
                        maps.get("KEY_LOGTIME"), 0);
                return model;
            }
            return null;
        }

        public String toJson() {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("KEY_USERID", userId);
            maps.put("KEY_TOKEN", token);
            maps.put("KEY_HASH", hash);
            maps.put("KEY_OFFSET", String.valueOf(offset));
            maps.put("KEY_LOGTIME", String.valueOf(logTime));
            maps.put("KEY_FORCEUPLOAD", String.valueOf(forceUpload));
            String json = null;
            try {
                json = JsonUtils.simpleMapToJson(maps);
            } catch (Exception e) {
            }
            // Returns null if serialisation throws.
            return json;
        }

        public DataModel() {
        }

        public DataModel(String userId, String token, int offset,
                long effectiveTime, boolean forceUpload, String hash) {
            super();
            this.userId = userId;
            this.token = token;
            this.offset = offset;
            this.logTime = effectiveTime;
            this.forceUpload = forceUpload;
            this.hash = hash;
        }

        /**
         * Example: with logTime -999 and offset -1, the result is the current time minus
         * 86,400,000 ms.
         */
        public long getEffectiveLogTime() {
            if (logTime != -999) {
                return logTime;
            } else {
                return System.currentTimeMillis() + offset * 24 * 60 * 60
                        * 1000;
            }
        }

        @Override
        public String toString() {
            return "DataModel [userid=" + userId + ", token=" + token
                    + ", hash=" + hash + ", offset=" + offset
                    + ", isForceUpload=" + forceUpload + ", logTime=" + logTime
                    + "]";
        }
    }

    /**
     * Null when nothing is stored or the stored text is not a JSON string map.
     */
    private Map<String, String> readTokenMap() {
        String value = readTokenString();
        if (value == null) {
            return null;
        }
        Map<String, String> maps = null;
        try {
            maps = JsonUtils.parseJsonStringMap(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return maps;
    }

    private String readTokenString() {
        return AppPreferences.getLogUploadUseridList();
    }

    /**
     * Builds the gzip dir plus a random UUID plus the file name plus ".gz", so repeated
     * compressions of the same file never collide; a path ending in "/b.log" gives gzipDir + uuid
     * + "b.log.gz". A path with no slash gives null.
     */
    private String buildGzipPath(String path) {
        int index = path.lastIndexOf("/");
        if (index != -1) {
            String name = path.substring(index + 1);
            String gzipPath = CacheManager.getInstance().getGzipDir()
                    + UUID.randomUUID().toString() + name + ".gz";
            return gzipPath;
        }
        return null;
    }

    private void updateTaskStatus(SendBoxModel model, String info,
            UploadStatus status) {
        if (model == null) {
            return;
        }
        if (!(model instanceof UploadLogTask)) {
            return;
        }
        if (status == null) {
            return;
        }
        UploadLogTask logTask = (UploadLogTask) model;
    }

    /**
     * Status 100 deletes the model's attachment files and then its row; status 99 reports the
     * error through UploadManager. Any other status is ignored.
     */
    @Override
    public void onItemStatusChanged(SendBoxModel model, View view, int position) {
        if (model.getStatus() == 100) {
            if (model.getPhotoPaths() != null) {
                for (String path : model.getPhotoPaths()) {
                    FileUtils2.deleteFile(path);
                }
            }
            model.deleteFromDb();
        } else if (model.getStatus() == 99) {
            updateTaskStatus(model, "上传日志失败:" + model.getError(),
                    UploadStatus.UPLOAD_FAILED);
            UploadManager.getInstance().uploadException(
                    "上传日志失败:" + model.getError());
        }
    }

    @Override
    public void onItemChildClick(SendBoxModel model, int position, View v,
            int flag) {

    }

    @Override
    public void onItemDelete(SendBoxModel model, int position) {

    }

    public void cleanOldLogs() {
        long currentTime = System.currentTimeMillis();
        // Wall-clock throttle: a second call within 60000 ms of the last run does nothing.
        if (currentTime - lastCleanTime < 60 * 1000) {
            return;
        }
        lastCleanTime = currentTime;
        // Both directories are deleted on ServiceHolder's posted runnable, then the presenter is
        // told to update type 1805 for the current user.
        ServiceHolder.getInstance().post(new Runnable() {

            @Override
            public void run() {
                FileUtils2.deleteDirectory(new File(CacheManager.getInstance()
                        .getTempDir()));
                FileUtils2.deleteDirectory(new File(CacheManager.getInstance()
                        .getLogDir()));

                SendBoxPresenter presenter = ServiceHolder.getInstance()
                        .getInfo();
                if (presenter != null) {
                    presenter.updateStatus(1805,
                            SettingsStore.getInstance().getUserId());
                }
            }
        });
    }

    public void retryFailedTasks() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRetryTime < 60 * 1000) {
            return;
        }
        lastRetryTime = currentTime;
        final SendBoxPresenter presenter = ServiceHolder.getInstance()
                .getInfo();
        if (presenter != null) {
            int maxRetry = 5;
            int maxQueryCount = 20;
            int index = 0;
            // Registers this object as the item listener before querying the queued 1805 models
            // for the current user.
            presenter.notifyItemClick(this, 1805, 0);
            List<SendBoxModel> models = presenter.queryModels(
                    1805, SettingsStore.getInstance()
                            .getUserId());
            if (models != null) {
                for (SendBoxModel model : models) {
                    final UploadLogTask task = (UploadLogTask) model;
                    // index counts every model, so any model after the 20th in the returned order
                    // is deleted outright, whatever its status.
                    index++;
                    if (index > maxQueryCount) {
                        task.deleteFromDb();
                        continue;
                    }
                    // Statuses 99 and 96 are retried. The retry count lives in the task's name as
                    // text, and a name that does not parse counts as 0.
                    if (task.getStatus() == 99
                            || task.getStatus() == 96) {
                        if (SystemUtils.isWifiConnected(ContextUtils.getAppContext())) {
                            int num = ParseUtils.parseIntOrZero(task.getName()) + 1;
                            // On Wi-Fi, attempts 1 to 5 are allowed; a task named "5" reaches 6
                            // here, so its files and row are deleted.
                            if (num > maxRetry) {
                                // 重试次数过多 删除任务
                                updateTaskStatus(task, "删除上传任务:",
                                        UploadStatus.NOT_UPLOADED);
                                if (task.getPhotoPaths() != null) {
                                    for (String path : task.getPhotoPaths()) {
                                        FileUtils2.deleteFile(path);
                                    }
                                }
                                task.deleteFromDb();
                                continue;
                            }
                            updateTaskStatus(task, "第" + num + "次重新开始上传日志:",
                                    UploadStatus.UPLOADING);
                            // The new count is saved before the model is removed from the
                            // presenter 5000 ms later.
                            task.setName(String.valueOf(num));
                            task.saveToDb();
                            MainThread.postRunnableDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    presenter.removeModel(task.getUuid());
                                }
                            }, 5000);
                        } else if (SystemUtils.isMobileNetwork(ContextUtils
                                .getAppContext())) {
                            // On mobile only the first two attempts are counted, and the model is
                            // removed at once. A task named "2" reaches 3 and is left untouched
                            // until Wi-Fi.
                            int num = ParseUtils.parseIntOrZero(task.getName()) + 1;
                            if (num <= 2) {
                                task.setName(String.valueOf(num));
                                task.saveToDb();
                                presenter.removeModel(task.getUuid());
                            }
                        }
                    } else if (task.getStatus() == 100) {
                        // Finished models are dropped from the database.
                        task.deleteFromDb();
                    }
                }
            }
        }
    }

    /**
     * upload logs
     */
    public void uploadLogs(long logTime, String hash, LogSource source) {
        String saveMapValue = null;
        // Only HTTP and socket sources build a request; any other source stores null.
        if (source == LogSource.HTTP_LOG) {
            saveMapValue = buildLogRequest("todayhttp",
                    logTime, hash);
        } else if (source == LogSource.SOCKET_LOG) {
            saveMapValue = buildLogRequest(
                    "todaysocket", logTime, hash);
        }

        // Stores this single-key map as the pending request list before reading it back.
        AppPreferences.saveLogUploadUseridList(saveMapValue);
        // Runs on the caller's thread, so file compression happens before uploadLogs returns.
        uploadStoredLogs();
    }
}
