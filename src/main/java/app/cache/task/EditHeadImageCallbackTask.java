/*
 * A type 1840 task that hands the first selected photo path to a PathCallback instead of uploading
 * it. Before that, it marks itself as sending with status 98 and passes itself to
 * presenter.resendModel. onResult later records success as status 100, or failure as 99 with a
 * message, writes the status to the database and passes itself to the presenter again.
 */
package app.cache.task;

import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import com.lanvevo.android.cache.ContextUtils;

import java.util.List;

public class EditHeadImageCallbackTask extends PhotoCenterTask {


    public String resultPath;

    private PathCallback callback;

    @Override
    public int getType() {
        return 1840;
    }


    public void setCallback(PathCallback callback) {
        this.callback = callback;
    }

    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> photoPath) {
        if (presenter == null) return null;
        this.setStatus(98);
        presenter.resendModel(this);

        // With an empty list, resultPath keeps its earlier value, which may be null, and the
        // callback still runs with it.
        if (photoPath.size() > 0) {
            this.resultPath = photoPath.get(0);
        }

        if (callback != null)
            callback.onPathSelected(resultPath);
        return null;
    }


    public interface PathCallback {

        public void onPathSelected(String path);

    }


    @Override
    public void onResult(SendBoxPresenter presenter, UploadParams task) {

        if (presenter == null) return;
        if (task.getLink() == 0) {
            this.setStatus(100);
            this.setError(null);

            updateStatusInDb();
        } else {
            ContextUtils.getAppContext();
            if (task.getLink() == -1) {
                setError("网络未连接?");
            } else {
                String error = "编辑头像失败" + task.getLink();
                this.setError(error);
            }
            this.setStatus(99);
            updateStatusInDb();
        }
        presenter.resendModel(this);
    }

}
