/*
 * A type 1805 task that uploads log files and then reports them. createRequest builds a
 * FileUploader for a path when the network is up. send resolves the uploaded paths to URLs and
 * posts a Notice through ActionFacade. The notice's date and hash come from the task's json, which
 * buildLogContent produces and getLogFields parses lazily and caches until setJson replaces it.
 * Uploads run on a queue of their own, shared by all instances.
 */
package app.cache.task;

import app.chat.type.LogSource;
import app.chat.type.UploadStatus;
import app.facade.ActionFacade;
import app.net.dto.Notice;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadTask;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util2.UrlUtils;

import com.lanvevo.android.cache.BackgroundExecutor;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.ExecutableTask;
import com.lanvevo.android.cache.JsonUtils;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLogTask extends PhotoCenterTask {

    private Map<String, String> logFields;

    @Override
    public int getType() {
        return 1805;
    }

    private static BackgroundExecutor queue;

    public UploadLogTask() {
        super();
    }

    @Override
    public ExecutableTask createRequest(SendBoxPresenter presenter, String path) {
        // Without a network connection, the error is recorded and no request is returned; the
        // status is left unchanged.
        if (presenter == null || !SystemUtils.isNetworkConnected(ContextUtils.getAppContext())) {
            this.setError("not connect");
            return null;
        }
        UploadTask request = new FileUploader();
        request.setFilePath(path);
        request.setMediaType(UploadMediaType.log);
        request.setListener(presenter);
        request.setTag(this);
        return request;
    }


    /**
     * Builds the json stored in this task, with every value written as text. A null status falls
     * back to UNKNOWN's code, while lt must not be null.
     */
    public static String buildLogContent(long date, String remark, String hash,
                                         UploadStatus status, String info, String uuid, boolean isfinished, LogSource lt) {

        return JsonUtils.toJsonString(
                new JsonUtils.KeyValue("date", String.valueOf(date)),
                new JsonUtils.KeyValue("remark", remark),
                new JsonUtils.KeyValue("hash", hash),
                new JsonUtils.KeyValue("uploadstatus_code", String.valueOf(status != null ? status.getValue() : UploadStatus.UNKNOWN.getValue())),
                new JsonUtils.KeyValue("uploadstatus_info", info),
                new JsonUtils.KeyValue("uploadstatus_uuid", uuid),
                new JsonUtils.KeyValue("logtype", String.valueOf(lt.getValue())),
                new JsonUtils.KeyValue("uploadstatus_isfinished", String.valueOf(isfinished)));
    }


    private Map<String, String> getLogFields() {


        // Parsed only while the cache is empty. A parse failure leaves it null, so the next call
        // tries again.
        if (logFields == null) {
            try {
                logFields = JsonUtils.parseJsonStringMap(this.getJson());
            } catch (Exception error) {
            }
        }


        // Returns a fresh empty map without caching it, so the getters return null fields instead
        // of failing.
        if (logFields == null) {
            return new HashMap();
        }

        return logFields;
    }


    @Override
    public void setJson(String json) {
        this.json = json;
        // Clears the cache so the next read parses the new json.
        this.logFields = null;
    }


    public String getHash() {
        return getLogFields().get("hash");
    }


    /**
     * The current time is the fallback passed to parseLongOrDefault.
     */
    public long getDate() {
        return ParseUtils.parseLongOrDefault(getLogFields().get("date"), System.currentTimeMillis());
    }

    public String getUploadInfo() {
        return getLogFields().get("uploadstatus_info");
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

    }



    @Override
    public void onResult(SendBoxPresenter presenter, UploadParams task) {

        if (presenter == null) return;
        if (task.getLink() == 0) {
            this.setStatus(100);
            this.setError(null);

            updateStatusInDb();
        } else {
            // Any nonzero code is kept in the error text; for example, 404 gives "result
            // code:404".
            this.setStatus(99);
            this.setError("result code:" + task.getLink());
            updateStatusInDb();
        }
        presenter.resendModel(this);
    }


    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> photoUrl) {

        if (presenter == null) return null;
        this.setStatus(98);
        presenter.resendModel(this);

        List<String> photoPaths = new ArrayList();

        for (String photo : photoUrl) {
            photoPaths.add(UrlUtils.resolveUrl(photo));
        }

        Notice notice=null;
        // The notice status comes from the model's stored photoPaths: a non-empty list gives
        // UPLOAD_FINISHED and an empty one gives LOG_NOT_EXIST. The notice itself carries the
        // resolved URLs of the list passed in.
        if(this.photoPaths.size() > 0 )
        	notice = new Notice(photoPaths, getDate(), getHash(), UploadStatus.UPLOAD_FINISHED);
        else
        	notice = new Notice(photoPaths, getDate(), getHash(), UploadStatus.LOG_NOT_EXIST);

        Cancelable request = ActionFacade.getInstance().createRequest(notice, presenter);

        return request;
    }


}
