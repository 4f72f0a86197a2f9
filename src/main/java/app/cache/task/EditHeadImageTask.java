/*
 * A type 1801 task that marks itself as sending with status 98 and reports to the presenter. It
 * then passes its id, the first image path and a flag read from its stored json to
 * ItemFacade.addOptionalItem. onResult turns the link code into status 100, or 99 with an error
 * message, and writes it to the database before notifying the presenter.
 */
package app.cache.task;

import app.facade.ItemFacade;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;

import java.util.List;

public class EditHeadImageTask extends PhotoCenterTask {

    public String imagePath;

    @Override
    public int getType() {
        return 1801;
    }

    @Override
    public Cancelable send(SendBoxPresenter presenter, List<String> photoPaths) {
        if (presenter == null) return null;

        this.setStatus(98);
        presenter.resendModel(this);

        // Only the first path is used. An empty list leaves imagePath unchanged, possibly null,
        // and a null path is passed on below as an absent Optional.
        if (photoPaths.size() > 0) {
            this.imagePath = photoPaths.get(0);
        }


        // The json field holds only the flag as text. Null or empty gives false, and
        // Boolean.valueOf turns "true" in any letter case into true and anything else into false.
        String json = getJson();
        boolean imageFixed = false;
        try {
            if (StringUtils.isEmpty(json)) {
                imageFixed = false;
            } else {
                imageFixed = Boolean.valueOf(json);
            }

        } catch (Exception error) {

        }


        return ItemFacade.getInstance().addOptionalItem(presenter, getId(), Optional.fromNullable(imagePath),imageFixed);
    }


    @Override
    public void onResult(SendBoxPresenter presenter, UploadParams task) {

        if (presenter == null) return;
        if (task.getLink() == 0) {
            this.setStatus(100);
            this.setError(null);

            updateStatusInDb();
        } else {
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
