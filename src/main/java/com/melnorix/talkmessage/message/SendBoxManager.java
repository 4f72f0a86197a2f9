/*
 * Coordinates outgoing send-box items: it creates models, stores them in a database, runs their
 * uploads, downloads and background sends, and reports progress, status changes and deletion to
 * bound UI listeners. Send state lives in maps inherited from the parent presenter:
 * progressContainer caches models by uuid and by send hash, requests and sendTasks hold running
 * work per uuid, and busy marks uuids whose callbacks are ignored. Listeners register in two
 * static maps, one keyed by uuid and one by message type, and each notify method calls both.
 * deleteModel starts a model's request or send, and the callbacks update its status and re-notify.
 */
package com.melnorix.talkmessage.message;

import android.view.View;

import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.net.model.SignedPayload;
import app.util2.CollectionUtils;
import app.net.task.ResultCallback;
import app.cache.LockedMap;
import app.cache.task.EditHeadImageCallbackTask;
import app.cache.task.SendBoxModel;
import app.cache.task.SendBoxPresenter;
import app.cache.task.SendTask;
import app.upload.UploadTask;

import com.lanvevo.android.cache.BackgroundTask;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.ExecutableTask;
import com.lanvevo.android.cache.SendBoxDbHelper;
import com.lanvevo.android.cache.WeakRefUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SendBoxManager extends SendBoxPresenter implements BackgroundTask.TaskCallback
{
    /**
     * Lazily created by getInstance.
     */
    private static SendBoxManager instance;
    /**
     * Maps a uuid (the path given to bindListener) to the view targets bound to it; each target is
     * checked again against its view's tag before being notified.
     */
    public static Map<String, List<ViewTarget>> viewsById = new HashMap<String, List<ViewTarget>>();
    /**
     * Maps a message type, as a decimal string, to listeners that get every event for that type
     * whatever the uuid.
     */
    public static LockedMap<List<ViewTarget>> viewsByType = new LockedMap<List<ViewTarget>>();

    /**
     * The R.id.img_remark tag holds the uuid a view is currently bound to; clearing it stops
     * notifications to that view even though its target stays in viewsById.
     */
    private void clearBoundKey(View view) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.img_remark, null);
    }

    private void setBoundKey(View view, String key) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.img_remark, key);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SendBoxManager getInstance() {
        if (instance == null) {
            instance = new SendBoxManager();
        }
        return instance;
    }

    private String getBoundKey(View view) {
        if (view == null) {
            return null;
        }
        String key = (String) view.getTag(R.id.img_remark);
        return key;
    }

    /**
     * Reports progress. Uuid-bound targets are called only while their view's tag still equals the
     * uuid, so a view rebound to another item is skipped; the target's own model copy takes the
     * new progress and status first. Type listeners are then called with a null view.
     */
    public void notifyProgress(SendBoxModel msg, int progress) {
        if (msg == null) {
            return;
        }
        List<ViewTarget> list = viewsById.get(msg.getUuid());
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                View view = target.getView();
                if(view == null){
                    continue;
                }
                String key = getBoundKey(view);
                if (msg.getUuid().equals(key)) {
                    PhotoItemListener listener = target.getListener();
                    if (listener != null) {
                        SendBoxModel model = target.getMessage();
                        if (model != null) {
                            model.copyProgressAndStatus(msg);
                        }
                        listener.onItemChildClick(msg, progress, view, target.getProgress());
                    }
                }
            }
        }

        // 按消息类型注册的监听
        list = viewsByType.get(String.valueOf(msg.getType()));
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                PhotoItemListener listener = target.getListener();
                if (listener != null) {
                    listener.onItemChildClick(msg, progress, null, target.getProgress());
                }
            }
        }
    }

    /**
     * Binds a view to the item keyed by path: tags the view, drops targets whose listener or view
     * was collected, and merges in a new target ordered by view hash code, with the same View
     * instance comparing as equal. If the item is already stored, the view gets its current state
     * at once: progress when status is 101, otherwise a status-change callback.
     */
    public void bindListener(PhotoItemListener listener,
                                    SendBoxModel msg,
                                    String path,
                                    View view,
                                    int tag) {
        if (path == null) {
            return;
        }
        if (view == null) {
            return;
        }
        setBoundKey(view, path);
        List<ViewTarget> list = viewsById.get(path);
        if(list == null) {
            list = new ArrayList<ViewTarget>();
        }
        List<ViewTarget> filtered = new ArrayList<ViewTarget>();
        Iterator<ViewTarget> it = list.iterator();

        while (it.hasNext()) {
            ViewTarget target = it.next();
            if (target.getListener() == null) {
                continue;
            }
            if (target.getView() == null) {
                continue;
            }
            filtered.add(target);
        }
        list = filtered;
        ViewTarget target = new ViewTarget();
        target.setProgress(tag);
        target.setView(view);
        target.setListener(listener);
        target.setMessage(msg);
        list = CollectionUtils.mergeSorted(Arrays.asList(target), filtered, new java.util.Comparator<ViewTarget>() {
            public int compare(ViewTarget op1, ViewTarget op2) {
                if (op1.getView() == op2.getView()) {
                    return 0;
                }
                if (op1.getView() != null && op2.getView() != null && op1.getView().hashCode() < op2.getView().hashCode()) {
                    return -1;
                }
                return 1;
            }
        });

        viewsById.put(path, list);
        // queryModelByUuid overlays cached in-memory state, so the status checked here reflects
        // running work, not only the stored row.
        SendBoxModel savedModel = queryModelByUuid(path);
        if (savedModel != null) {
            if (savedModel.getStatus() != 101) {
                resendModel(savedModel);
            }
            else {
                notifyProgress(savedModel, savedModel.getProgress());
            }
        }
    }

    /**
     * The target stays registered; only the tag check in the notify methods stops further
     * callbacks to this view.
     */
    public void unbindView(View view) {
        clearBoundKey(view);
    }

    /**
     * Creates and persists a model of the given type, starts it, caches it by uuid and hands it to
     * deleteModel, which starts its request or send. Returns null, after a toast, when SendTask
     * has no model for the type.
     */
    public SendBoxModel createMessage( final int type, final long id, final String groupId, final String json, List<String> photoPaths, String uuid) {
        SendBoxModel msg = SendTask.createTask(type);
        if (msg == null) {
            ToastUtils.showToastText(ContextUtils.getAppContext(), "Pls add instance type in ISendbox.java");
            return null;
        }
        msg.setId(id);
        msg.setJson(json);
        msg.setPhotos(photoPaths);
        msg.setName(groupId);
        if (uuid != null) {
            msg.setUuid(uuid);
        }
        msg.attachPresenter(this);
        msg.saveToDb();
        msg.execute();
        // Cached before deleteModel so later uuid lookups through loadFromCache see this live
        // instance's state.
        progressContainer.put(new String(msg.getUuid()), msg);
        deleteModel(msg);
        return msg;
    }

    /**
     * Same flow as createMessage, but the model is built with a path callback.
     */
    public SendBoxModel createMessageWithOptions( final int type, final long id, final String groupId, final String json, List<String> photoPaths, String uuid, EditHeadImageCallbackTask.PathCallback pathCallback) {
        SendBoxModel msg = SendTask.createTaskWithCallback(type, pathCallback);
        if (msg == null) {
            ToastUtils.showToastText(ContextUtils.getAppContext(), "Pls add instance type in ISendbox.java");
            return null;
        }
        msg.setId(id);
        msg.setJson(json);
        msg.setPhotos(photoPaths);
        msg.setName(groupId);
        if (uuid != null) {
            msg.setUuid(uuid);
        }
        msg.attachPresenter(this);
        msg.saveToDb();
        msg.execute();
        progressContainer.put(new String(msg.getUuid()), msg);
        deleteModel(msg);
        return msg;
    }

    /**
     * Copies the cached live state for the model's uuid onto a model freshly read from the
     * database.
     */
    public void loadFromCache(SendBoxModel msg) {
        if (msg == null) {
            return;
        }
        msg.copyFrom(progressContainer.get(msg.getUuid()));
    }

    /**
     * Applies the same cache overlay to each row; a null list is ignored.
     */
    public void loadAllFromCache(List<SendBoxModel> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SendBoxModel msg = list.get(i);
            SendBoxModel cache = progressContainer.get(msg.getUuid());
            msg.copyFrom(cache);
        }
    }

    /**
     * Upload progress, ignored once the uuid is marked busy (deleteByPath does this). The stored
     * progress is donenum as given, not converted to a percent.
     */
    @Override
    public void onProgress(UploadTask task, int donenum, int alldonenum) {
        SendBoxModel msg = (SendBoxModel)task.getTag();
        if (msg == null) {
            return;
        }
        Boolean busyFlag = busy.get(msg.getUuid());
        if (busyFlag != null && busyFlag.booleanValue() == true) {
            return;
        }
        msg.setStatus(101);
        msg.setProgress(donenum);
        notifyProgress(msg, donenum);
    }

    /**
     * Upload finished. Success with no data, or a failure not caused by cancelling, sets status
     * 99, records an error and shows a toast except for type 1805. Success with data stores the
     * returned value under the uploaded file path, saves, notifies, then calls deleteModel to
     * advance the model.
     */
    @Override
    public void onComplete(UploadTask task, boolean bool, SignedPayload result, Exception ex) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg == null) {
            return;
        }
        Boolean busyFlag = busy.get(msg.getUuid());
        if (busyFlag != null && busyFlag.booleanValue() == true) {
            return;
        }
        if (bool) {
            if (result.getData() == null) {
                msg.setStatus(99);
                if (msg.getType() != 1805) {
                    msg.setError(msg.getFailureMessage());//错误信息

                } else if (msg.getType() == 1805) {
                    msg.setError("上传文件失败:mesurl");//错误信息
                }
                if (msg.getType() != 1805) {
                    ToastUtils.showToastText(ContextUtils.getAppContext(), msg.getFailureMessage());//Toast提示
                }

                msg.updateStatusInDb();
                resendModel(msg);
            }
            else {
                msg.setStatus(96);
                msg.getPhotoUrls().put(task.getFilePath(), result.getData());
                msg.saveToDb();
                resendModel(msg);
                deleteModel(msg);
            }
        }
        else {
            // A failure whose message is the upload-cancelled text leaves the status and listeners
            // untouched.
            if (!"上传取消".equals(ex.getMessage())) {
                msg.setStatus(99);


                if (msg.getType() != 1805) {
                    msg.setError(msg.getFailureMessage());
                } else if (msg.getType() == 1805) {
                    msg.setError(ex.getMessage());
                }

                if (msg.getType() != 1805) {
                    ToastUtils.showToastText(ContextUtils.getAppContext(), msg.getFailureMessage());//Toast提示
                }

                msg.updateStatusInDb();

                resendModel(msg);
            }
        }
    }


    /**
     * Download finished; the model handles the result itself unless its uuid is busy.
     */
    @Override
    public void onDownloadFinished(CachedDownloadTask task, boolean bool, byte[] data, Object result, Exception ex, boolean isCache) {
        SendBoxModel msg = (SendBoxModel)task.getTag();
        if (msg == null) {
            return;
        }
        Boolean busyFlag = busy.get(msg.getUuid());
        if (busyFlag != null && busyFlag.booleanValue() == true) {
            return;
        }
        msg.onCompleted(this, task, bool, data, result, ex, isCache);
    }

    /**
     * Receives the result of the task built in sendModel; only SendResult values are passed on,
     * and the model comes from the data sendModel attached.
     */
    @Override
    public void onTaskResult(BackgroundTask task, Object result) {
        if (result == null) {
            return;
        }
        if (result instanceof SendResult == false) {
            return;
        }
        SendResult send = (SendResult) result;
        SendBoxModel msg = (SendBoxModel) task.getData();
        msg.onProgress(this, send);

    }

    /**
     * Looks the model up by the session's hash code as a string, the key form startSend uses when
     * it caches a model under its send object, then lets the model handle the params unless busy.
     */
    @Override
    public void execute(UploadParams params) {
        SendBoxModel msg = null;
        if (params.getSession() != null) {
            String key = String.valueOf(params.getSession().hashCode());
            msg = progressContainer.get(key);
        }
        if (msg == null) {
            return;
        }
        Boolean busyFlag = busy.get(msg.getUuid());
        if (busyFlag != null && busyFlag.booleanValue() == true) {
            return;
        }
        msg.onResult(this, params);
    }

    /**
     * Download post-processing produces nothing here.
     */
    @Override
    public Object onProcess(CachedDownloadTask task, boolean success, byte[] data) {
        return null;
    }

    /**
     * Converts bytes to a percent, e.g. 512 of 2048 bytes gives 512*100/2048 = 25; the multiply is
     * done on longs before the int cast.
     */
    @Override
    public void onProgress(CachedDownloadTask task, long bytesCompleted, long bytesTotal) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg == null) {
            return;
        }
        Boolean busyFlag = busy.get(msg.getUuid());
        if (busyFlag != null && busyFlag.booleanValue() == true) {
            return;
        }
        int nDonePercent = (int)(bytesCompleted * 100 / bytesTotal);
        msg.setStatus(101);
        msg.setProgress(nDonePercent);
        notifyProgress(msg, nDonePercent);
    }

    /**
     * Returns the bytes of the task's file, or null when the file does not exist.
     */
    @Override
    public byte[] readData(CachedDownloadTask task) {
        String file = task.getFilePath();
        File dataFile = new File(file);
        byte[] data = null;
        if (dataFile.exists()) {
            data = FileUtils2.readFileBytes(file);
        }
        return data;
    }

    /**
     * Deletes every stored item with this type and id through deleteByPath.
     */
    @Override
    public void updateStatus(final int type, final long id) {
        List<SendBoxModel> list = queryModels(type, id);
        Iterator<SendBoxModel> it = list.iterator();
        while (it.hasNext()) {
            SendBoxModel row = it.next();
            deleteByPath(row.getUuid());
        }
    }

    /**
     * Marks the uuid busy first so callbacks from the cancelled request or send are ignored, then
     * cancels both, removes the row and reports deletion to listeners. Does nothing when no row
     * exists for the uuid.
     */
    @Override
    public void deleteByPath(String uuid) {
        SendBoxModel msg = SendBoxModel.loadByUuid(uuid);
        if (msg == null) {
            return;
        }
        busy.put(msg.getUuid(), true);
        ExecutableTask req = requests.get(msg.getUuid());
        if (req != null) {
            req.cancel();
        }
        Cancelable cancelable = sendTasks.get(msg.getUuid());
        if (cancelable != null) {
            cancelable.cancel();
        }
        msg.deleteFromDb();
        notifyFinished(msg);
    }

    /**
     * Runs the model's preprocess step inside a BackgroundTask on the model's queue and records
     * the task under the uuid so startSend or deleteByPath can cancel it.
     */
    @Override
    public void sendModel(final SendBoxModel message, final UploadParams params) {
        if (message == null) {
            return;
        }
        BackgroundTask task = new BackgroundTask(this) {
            @Override
            public Object doInBackground(BackgroundTask task) {
                return message.preprocess(SendBoxManager.this, params);
            }
        };
        // This data is how onTaskResult gets back to the model.
        task.setData(message);
        message.getQueue().execute(task);
        sendTasks.put(message.getUuid(), task);
    }

    /**
     * Advances a model: with no task key it goes straight to startSend; otherwise any earlier
     * request for the uuid is cancelled, status becomes 97 and is announced, and a new request for
     * the key is queued. If the model creates no request, status becomes 99 and is saved.
     */
    @Override
    public void deleteModel(SendBoxModel msg) {
        if (msg == null) {
            return;
        }
        String path = msg.getTaskKey();
        if (path == null) {
            startSend(msg);
            return;
        }
        String key = msg.getUuid();
        ExecutableTask req = requests.get(key);
        if (req != null) {
            req.cancel();
        }
        msg.setStatus(97);
        resendModel(msg);
        req = msg.createRequest(this, path);
        if (req != null) {
            requests.put(msg.getUuid(), req);
            msg.getQueue().execute(req);
        }
        else {
            msg.setStatus(99);
            msg.updateStatusInDb();
            resendModel(msg);
        }
    }

    @Override
    public List<SendBoxModel> queryModels(final int type, final long id) {
        List<SendBoxModel> list = new ArrayList<SendBoxModel>();
        // Newest rows first by CREATETIME; a null result becomes an empty list before cached state
        // is applied.
        String sql = "select * from SENDBOXTABLE" + " where TYPE=" + type + " and ID='" + String.valueOf(id) + "'" + " order by datetime(CREATETIME) DESC";
        List records = SendBoxDbHelper.getInstance().queryRecords(sql);
        if (records == null) {
            records = new ArrayList();
        }
        list = records;
        loadAllFromCache(list);
        return list;
    }

    @Override
    public SendBoxModel queryModel(final int type, final long id) {
        // May return null when no row matches; loadFromCache ignores null.
        SendBoxModel msg = SendBoxDbHelper.getInstance().findByIdAndType(type, id);
        loadFromCache(msg);
        return msg;
    }

    @Override
    public SendBoxModel queryModelByUuid(final String uuid) {
        SendBoxModel msg = SendBoxDbHelper.getInstance().findByUuid(uuid);
        loadFromCache(msg);
        return msg;
    }

    /**
     * Reports a status change with the same uuid tag check as notifyProgress; each bound target's
     * model copy is refreshed from msg first. Type listeners get their target's own view, which
     * may be null.
     */
    @Override
    public void resendModel(SendBoxModel msg) {
        if (msg == null) {
            return;
        }
        List<ViewTarget> list = viewsById.get(msg.getUuid());
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                View view = target.getView();
                if(view == null){
                    continue;
                }
                String key = getBoundKey(view);
                if (msg.getUuid().equals(key)) {
                    PhotoItemListener listener = target.getListener();
                    if (listener != null) {
                        SendBoxModel model = target.getMessage();
                        if (model != null) {
                            model.copyFrom(msg);
                        }
                        listener.onItemStatusChanged(msg, view, target.getProgress());
                    }
                }
            }
        }

        // 按消息类型注册的监听
        list = viewsByType.get(String.valueOf(msg.getType()));
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                PhotoItemListener listener = target.getListener();
                if (listener != null) {
                    listener.onItemStatusChanged(msg, target.getView(), target.getProgress());
                }
            }
        }
    }

    /**
     * Registers a listener for every event of the given type. Existing targets lacking a listener
     * or view are dropped, and the new one is merged in ordered by listener hash code, the same
     * listener instance comparing as equal.
     */
    @Override
    public void notifyItemClick(PhotoItemListener listener, int type, int progress) {
        String key = String.valueOf(type);
        List<ViewTarget> list = viewsByType.get(key);
        if (list == null) {
            list = new ArrayList<ViewTarget>();
        }
        List<ViewTarget> filtered = new ArrayList<>();
        Iterator<ViewTarget> it = list.iterator();
        while (it.hasNext()) {
            ViewTarget target = it.next();
            if (target.getListener() == null) {
                continue;
            }
            if (target.getView() == null) {
                continue;
            }
            filtered.add(target);
        }
        list = filtered;

        ViewTarget target = new ViewTarget();
        target.setProgress(progress);
        target.setListener(listener);
        list = CollectionUtils.mergeSorted(Arrays.asList(target), filtered, new Comparator<ViewTarget>() {
            public int compare(ViewTarget op1, ViewTarget op2) {
                if (op1.getListener() == op2.getListener()) {
                    return 0;
                }
                if (op1.getListener() != null && op2.getListener() != null && op1.getListener().hashCode() < op2.getListener().hashCode()) {
                    return -1;
                }
                return 1;
            }
        });
        viewsByType.put(String.valueOf(type), list);
    }

    /**
     * Reloads the item by uuid, refreshes its cache entry and advances it through deleteModel; a
     * missing row reaches deleteModel as null and is ignored.
     */
    @Override
    public void removeModel(final String uuid) {
        if (uuid == null) {
            return;
        }
        SendBoxModel model = SendBoxModel.loadByUuid(uuid);
        if (model != null) {
            progressContainer.put(new String(model.getUuid()), model);
        }
        deleteModel(model);
    }

    /**
     * Like createMessage, but the model is neither cached nor advanced through deleteModel.
     */
    @Override
    public SendBoxModel createModel( final int type,
                                       final long id,
                                       final String name,
                                       final String json,
                                       List<String> photoPaths,
                                       String uuid
    ) {
        SendBoxModel msg = SendTask.createTask(type);
        if (msg == null) {
            ToastUtils.showToastText(ContextUtils.getAppContext(), "Pls add instance type in ISendbox.java");
            return null;
        }
        msg.setId(id);
        msg.setJson(json);
        msg.setPhotos(photoPaths);
        msg.setName(name);
        if (uuid != null) {
            msg.setUuid(uuid);
        }
        msg.attachPresenter(this);

        msg.saveToDb();

        msg.execute();
        return msg;
    }

    /**
     * Deletes every stored item of the type through deleteByPath.
     */
    public void cancelAllOfType(final int type) {
        List<SendBoxModel> list = queryByType(type);
        Iterator<SendBoxModel> it = list.iterator();
        while (it.hasNext()) {
            SendBoxModel row = it.next();
            deleteByPath(row.getUuid());
        }
    }

    /**
     * Sends a model using its uploaded URLs in order, cancelling any earlier send for the uuid
     * first. No URL list sets status 99 and a null result from send sets status 100; both are
     * saved and announced.
     */
    public void startSend(SendBoxModel msg) {
        if (msg == null) {
            return;
        }
        List<String> list = msg.getPhotoUrlsInOrder();
        if (list == null) {
            msg.setStatus(99);
            msg.updateStatusInDb();
            resendModel(msg);
            return;
        }
        String path = msg.getUuid();
        Cancelable send = sendTasks.get(path);
        if (send != null) {
            send.cancel();
        }
        send = msg.send(this, list);
        if (send == null) {
            msg.setStatus(100);
            msg.updateStatusInDb();
            resendModel(msg);
            return;
        }
        // A send object that is also a ResultCallback receives the model at once.
        if (send instanceof ResultCallback) {
            ((ResultCallback)send).onResult(msg);
        }
        // Cached under the send's hash code, the key form execute looks up from its session.
        progressContainer.put(String.valueOf(send.hashCode()), msg);
        sendTasks.put(msg.getUuid(), send);
    }

    public List<SendBoxModel> queryByType(final int type) {
        List<SendBoxModel> list = new ArrayList<>();
        String sql = "select * from SENDBOXTABLE" + " where TYPE=" + type + " order by datetime(CREATETIME) DESC";
        List records = SendBoxDbHelper.getInstance().queryRecords(sql);
        if (records == null) {
            records = new ArrayList();
        }
        list = records;
        loadAllFromCache(list);
        return list;
    }

    /**
     * Builds one query for several types, e.g. (3, 5) gives "where TYPE=3 or TYPE=5"; with no
     * types there is no where clause and all rows come back.
     */
    public List<SendBoxModel> queryByTypes(int... types) {
        List<SendBoxModel> list = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select * from SENDBOXTABLE");
        int count = 0;
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            if (count == 0) {
                sql.append(" where TYPE=" + type);
            }
            else {
                sql.append(" or TYPE=" + type);
            }
            count++;
        }
        sql.append(" order by datetime(CREATETIME) DESC");
        List records = SendBoxDbHelper.getInstance().queryRecords(sql.toString());
        if (records == null) {
            records = new ArrayList();
        }
        list = records;
        loadAllFromCache(list);
        return list;
    }

    /**
     * Reports deletion to uuid-bound views that still carry the uuid tag and to all type
     * listeners.
     */
    public void notifyFinished(SendBoxModel msg) {
        if (msg == null) {
            return;
        }
        List<ViewTarget> list = viewsById.get(msg.getUuid());
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                View view = target.getView();
                if(view == null){
                    continue;
                }
                String key = getBoundKey(view);
                if (msg.getUuid().equals(key)) {
                    PhotoItemListener listener = target.getListener();
                    if (listener != null) {
                        listener.onItemDelete(msg, target.getProgress());
                    }
                }
            }
        }
        list = viewsByType.get(String.valueOf(msg.getType()));
        if (list != null) {
            Iterator<ViewTarget> it = list.iterator();
            while (it.hasNext()) {
                ViewTarget target = it.next();
                if (target == null) {
                    continue;
                }
                PhotoItemListener listener = target.getListener();
                if (listener != null) {
                    listener.onItemDelete(msg, target.getProgress());
                }
            }
        }
    }

    /**
     * Holds a bound listener, model and view through weak references so registration does not keep
     * them alive; getters return null once collected, which is why every loop checks for null.
     * progress is the int tag given at binding, handed back on each callback.
     */
    private class ViewTarget {
        private WeakReference<PhotoItemListener> listener;
        private WeakReference<SendBoxModel> message;
        private int progress;
        private WeakReference<View> view;

        public PhotoItemListener getListener() {
            if (WeakRefUtils.isAlive(listener)) {
                return listener.get();
            }
            return null;
        }

        public SendBoxModel getMessage() {
            if (WeakRefUtils.isAlive(message)) {
                return message.get();
            }
            return null;
        }

        public int getProgress() {
            return progress;
        }

        public View getView() {
            if (WeakRefUtils.isAlive(view)) {
                return view.get();
            }
            return null;
        }

        public void setListener(PhotoItemListener listener) {
            this.listener = new WeakReference<PhotoItemListener>(listener);
        }

        public void setMessage(SendBoxModel msg) {
            message = new WeakReference<>(msg);
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setView(View view) {
            this.view = new WeakReference<View>(view);
        }
    }
}
