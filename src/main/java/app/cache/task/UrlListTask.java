/*
 * Base for tasks that download a list of URLs to local files, with the photo paths serving as the
 * URLs. getTaskKey() yields the next URL not yet in the URL-to-file map. onCompleted() fills that
 * map and sets status 96 on success, or sets status 99 and asks the presenter to resend on
 * failure. execute() does nothing.
 */
package app.cache.task;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class UrlListTask extends SendBoxModel {

	@Override
	public void execute() {

	}

	/**
	 * On failure ex must not be null. The download-cancelled message is ignored, so a cancel
	 * leaves the status unchanged.
	 */
	@Override
	public void onCompleted(SendBoxPresenter presenter, CachedDownloadTask task, boolean success, byte[] result, Object tag,
			Exception ex, boolean resend) {
		if (presenter == null) {
			return;
		}
		if (success) {
			String url = task.getUrl();
			String path = task.getFilePath();
			getPhotoUrls().put(url, path);
			setStatus(96);
			saveToDb();
			presenter.deleteModel(this);
		} else {
			String msg = ex.getMessage();
			if (!"下载取消".equals(msg)) {
				setStatus(99);
				setError(getErrorMessage());
				SystemUtils.showShortToast(ContextUtils.getAppContext(), getErrorMessage());
				updateStatusInDb();
				presenter.resendModel(this);
			}
		}

	}

	/**
	 * Rotates through the URLs. If queue [c] remains and c is still unmapped, c is returned and
	 * the queue empties, so the next call refills it from photoPathsForUpload. Once every URL has
	 * a file, it returns null.
	 */
	private String pick() {
		if (photoPathsForUpload == null) {
			return null;
		}
		if (photoUrls == null) {
			photoUrls = new HashMap<String, String>();
		}
		if (photoPathsForUploadQueue.size() == 0) {
			photoPathsForUploadQueue = new ArrayList<String>(photoPathsForUpload);
		}
		List<String> pending = new ArrayList<String>();
		String first = null;
		boolean hasFirst = false;
		for (String i : photoPathsForUploadQueue) {
			if (photoUrls.get(i) == null) {
				if (hasFirst) {
					pending.add(i);
				} else {
					first = i;
					hasFirst = true;
				}
			}
		}
		photoPathsForUploadQueue = pending;
		return first;
	}

	/**
	 * Synchronized so that concurrent callers do not receive the same URL.
	 */
	@Override
	public synchronized String getTaskKey() {
		return pick();
	}

	/**
	 * Only the uuid is adopted from the held model; the URL map is not.
	 */
	@Override
	public void attachPresenter(SendBoxPresenter presenter) {
		if (presenter == null) {
			return;
		}
		SendBoxModel self = presenter.queryModel(getType(), getId());
		if (self != null) {
			setUuid(self.getUuid());
		}
	}

	/**
	 * Every given path is queued for download without filtering, and each list is its own copy.
	 */
	@Override
	public void setPhotos(List<String> photos) {
		if (photos == null) {
			photoPaths = new ArrayList<String>();
			photoPathsForUpload = new ArrayList<String>();
		} else {
			List<String> list = new ArrayList<String>(photos);
			photoPaths = list;
			photoPathsForUpload = new ArrayList<String>(photos);
		}
	}

}
