/*
 * Abstract coordinator between send tasks and the screen. It receives upload, download and
 * upload-callback events through the three interfaces it implements. It exposes the create, query,
 * send, resend and delete operations the tasks rely on. The tasks shown here pass themselves to
 * resendModel after changing status and set the presenter as the listener of the requests they
 * build.
 */
package app.cache.task;

import android.view.View;

import app.cache.LockedMap;
import app.cache.WeakValueCache;
import app.upload.UploadListener;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.ExecutableTask;

import java.util.List;

public abstract class SendBoxPresenter
        implements UploadListener, CachedDownloadTask.DownloadListener, UploadCallback {


    public interface PhotoItemListener {


        void onItemDelete(SendBoxModel data, int position);

        void onItemStatusChanged(SendBoxModel data, View view, int position);

        void onItemChildClick(SendBoxModel data, int action, View view, int id);

    }

    /**
     * Plain holder carrying a success flag, a message and the upload parameters it refers to.
     * SendTask.preprocess returns it and onProgress receives it.
     */
    public static class SendResult {
        boolean success;
        String message;
        UploadParams request;
    }

    public abstract void deleteByPath(String path);

    public WeakValueCache<Cancelable> sendTasks = new WeakValueCache<Cancelable>();

    public WeakValueCache<ExecutableTask> requests = new WeakValueCache<ExecutableTask>();
    public WeakValueCache<SendBoxModel> progressContainer = new WeakValueCache<SendBoxModel>();

    public LockedMap<Boolean> busy = new LockedMap<Boolean>();


    public abstract SendBoxModel createModel(int feedbackType,
                                             long createTime, String uuid, String json, List<String> photoPaths, String name);

    public abstract void deleteModel(SendBoxModel model);


    public abstract void removeModel(String modelUuid);

    public abstract void sendModel(SendBoxModel model, UploadParams params);

    public abstract void resendModel(SendBoxModel task);

    public abstract void notifyItemClick(PhotoItemListener listener, int actionId, int position);

    public abstract void updateStatus(int status, long createTime);

    public abstract SendBoxModel queryModel(int type, long createTime);

    public abstract SendBoxModel queryModelByUuid(String uuid);

    public abstract List<SendBoxModel> queryModels(int feedbackType, long id);

}
