/*
 * A photo-center task of type 1799 that turns one local photo path into a PhotoUploadTask for chat
 * photos. The presenter is the request's listener and the task itself is its tag. It runs on its
 * own lazily created executor, shared by every instance.
 */
package app.cache.task;

import app.upload.UploadMediaType;
import app.upload.PhotoUploadTask;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.ExecutableTask;

import app.util.collect.Cancelable;

import java.util.List;

public class ChatPhotoSendTask extends PhotoCenterTask {

    /**
     * Created on the first getQueue call and shared by all instances, so chat photo uploads stay
     * off SendTask's common queue.
     */
    private static BackgroundExecutor queue;

    public ChatPhotoSendTask() {
        super();
    }

    @Override
    public int getType() {
        return 1799;
    }

    @Override
    public ExecutableTask createRequest(SendBoxPresenter presenter, String path) {
        // Without a presenter there is no listener for the upload, so no request is built.
        if (presenter == null) return null;
        PhotoUploadTask request = new PhotoUploadTask();
        request.setFilePath(path);
        request.setMediaType(UploadMediaType.chatphoto);
        request.setListener(presenter);
        request.setTag(this);
        return request;
    }


    @Override
    public BackgroundExecutor getQueue() {
        if (queue == null) {
            queue = new BackgroundExecutor();
        }
        return queue;
    }


    @Override
    public void attachPresenter(SendBoxPresenter presenter) {

        if (presenter == null) return;
        if (this.getUuid() != null) {
            SendBoxModel resume = presenter.queryModelByUuid(this.getUuid());

            if (resume != null && resume.getStatus() != 97) {
                int status = resume.getStatus();
            }
        }
    }


    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> list) {
        return null;
    }

}
