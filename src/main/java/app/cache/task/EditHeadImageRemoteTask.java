/*
 * A type 1824 task that marks itself as sending and reports to the presenter. It then submits the
 * first selected image path through ChatManager and returns the Cancelable that call gives back.
 * onResult maps link code 0 to status 100 and any other code to 99 with an error text, then stores
 * the status and reports again.
 */
package app.cache.task;

import app.facade.ChatManager;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import com.lanvevo.android.cache.ContextUtils;

import java.util.List;

public class EditHeadImageRemoteTask extends PhotoCenterTask {


    public String imagePath;

    @Override
    public int getType() {
        return 1824;
    }

    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> photoPaths) {
        if (presenter == null) return null;

        this.setStatus(98);
        presenter.resendModel(this);

        // With an empty list, imagePath keeps its previous value, possibly null, and that value is
        // still submitted.
        if (photoPaths.size() > 0) {
            this.imagePath = photoPaths.get(0);
        }


        return ChatManager.getInstance().submitNickname(presenter, this.imagePath);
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
