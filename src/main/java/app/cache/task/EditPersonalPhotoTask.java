/*
 * A type 1797 task whose send only marks it as sending with status 98, notifies the presenter and
 * returns no Cancelable. onResult shows a toast for every outcome. Link code 0 reports success and
 * sets status 100. Code -1 shows a network message, and any other code shows a failure text ending
 * in that code; both failures set status 99. Every outcome stores the status and notifies the
 * presenter.
 */
package app.cache.task;

import android.content.Context;

import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;

import java.util.List;

public class EditPersonalPhotoTask extends PhotoCenterTask {


    @Override
    public int getType() {
        return 1797;
    }

    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> list) {
        if (presenter == null) return null;
        this.setStatus(98);
        presenter.resendModel(this);
        return null;
    }


    @Override
    public void onResult(SendBoxPresenter presenter, UploadParams task) {
        if (presenter == null) return;
        if (task.getLink() == 0) {

            SystemUtils.showShortToast(ContextUtils.getAppContext(), "编辑个人照片成功");
            this.setStatus(100);
            this.setError(null);

            updateStatusInDb();
        } else {
            Context context = ContextUtils.getAppContext();
            if (task.getLink() ==-1) {
                setError("网络未连接?");
                SystemUtils.showShortToast(context, "网络未连接?");
            } else {
                String error = "编辑个人照片失败" + task.getLink();
                this.setError(error);
                SystemUtils.showShortToast(context, error);
            }
            this.setStatus(99);
            updateStatusInDb();
        }
        presenter.resendModel(this);
    }
}
