/*
 * Root of the send-task hierarchy. It declares what each task must provide: its type code, how to
 * send, how to build an upload request and how to take its photos. It gives empty defaults for the
 * progress, result and download callbacks. Its two static factories map a stored type code to a
 * new task instance, which is how SendBoxModel.fromMap rebuilds tasks from the database.
 */
package app.cache.task;

import app.util.collect.Cancelable;
import app.upload2.UploadParams;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.ExecutableTask;

import java.util.List;

public  abstract class SendTask {

    /**
     * One executor shared by every task that does not override getQueue; ChatPhotoSendTask and
     * UploadLogTask each supply their own.
     */
    private  static final BackgroundExecutor queue = new BackgroundExecutor();

    // maps a stored task type to a new task of that kind
    public static SendBoxModel createTask(int type) {
        SendBoxModel task = null;
        switch (type) {
            case 1799:
                task = new ChatPhotoSendTask();
                break;
            case 1800:
                task = new EmotionPackTask();
                break;
            case 1801:
                task = new EditHeadImageTask();
                break;
            case 1824:
                task = new EditHeadImageRemoteTask();
                break;
            case 1797:
                task = new EditPersonalPhotoTask();
                break;
            case 1805:
                task = new UploadLogTask();
                break;
            // Unknown codes, including 1840 in this factory, return null, so fromMap returns null
            // for such rows.
            default:
                break;
        }
        return task;
    }


    /**
     * Same mapping as createTask plus code 1840, which needs the callback and is not built by
     * createTask. The other types ignore the callback.
     */
    public static SendBoxModel createTaskWithCallback(int type, EditHeadImageCallbackTask.PathCallback callback) {
        SendBoxModel task = null;
        switch (type) {
            case 1799:
                task = new ChatPhotoSendTask();
                break;
            case 1800:
                task = new EmotionPackTask();
                break;
            case 1801:
                task = new EditHeadImageTask();
                break;
            case 1824:
                task = new EditHeadImageRemoteTask();
                break;
            case 1840:
                task = new EditHeadImageCallbackTask();
                ((EditHeadImageCallbackTask) task).setCallback(callback);
                break;
            case 1797:
                task = new EditPersonalPhotoTask();
                break;
            case 1805:
                task = new UploadLogTask();
                break;
            default:
                break;
        }
        return task;
    }

    public abstract  Cancelable send(SendBoxPresenter presenter, List<String> photoPath);

    public abstract void attachPresenter(SendBoxPresenter presenter);

    public BackgroundExecutor getQueue() {
        return queue;
    }

    public SendBoxPresenter.SendResult preprocess(SendBoxPresenter presenter, UploadParams uploadParams) {
        return null;
    }

    public void onCompleted(SendBoxPresenter presenter, CachedDownloadTask task,
                            boolean status, byte[] buffer, Object context, Exception exception, boolean async) {

    }

    /**
     * Does nothing by default. The photo tasks shown override it to turn the upload's link code
     * into a final status.
     */
    public void onResult(SendBoxPresenter presenter, UploadParams task) {

    }


    public void onProgress(SendBoxPresenter presenter,
                           SendBoxPresenter.SendResult request) {
    }

    public abstract int getType();

    abstract public void execute();

    public abstract String getTaskKey();

    public abstract  ExecutableTask createRequest(SendBoxPresenter presenter, String path);

    public abstract  void setPhotos(List<String> photos);

    public String getErrorMessage() {
        return "下载失败，请检查网络";
    }

    public String getFailureMessage() {
        return "上传失败，请检查网络";
    }

}
