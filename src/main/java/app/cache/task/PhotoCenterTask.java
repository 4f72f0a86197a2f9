/*
 * Base for tasks that upload local photos to the photo center. setPhotos() keeps the given paths
 * and the subset that isStoragePath accepts for upload. execute() registers each upload path in
 * the cache with a reference to this task's uuid. getTaskKey() hands out the next upload path that
 * has no URL yet, and createRequest() builds a FileUploader for a single path.
 */
package app.cache.task;

import app.cache.model2.CacheModel;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadTask;

import com.lanvevo.android.cache.ExecutableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PhotoCenterTask extends SendBoxModel {

	/**
	 * Ties each upload path's cache entry to this task. A new entry gets the current time and the
	 * uuid, and an existing one only adds the uuid.
	 */
	@Override
	public void execute() {
		long now = System.currentTimeMillis();
		if (photoPathsForUpload != null) {
			for (String i : photoPathsForUpload) {
				CacheModel cache = CacheModel.loadByKey(i);
				if (cache == null) {
					cache = new CacheModel();
					cache.setPath(i);
					cache.setLastUpdateTime(now);
					cache.getReferences().add(this.getUuid());
					cache.save();
				} else {
					cache.addReference(getUuid());
				}
			}
		}
	}

	@Override
	public ExecutableTask createRequest(SendBoxPresenter presenter, String url) {
		if (presenter == null) {
			return null;
		}
		UploadTask task = new FileUploader();
		task.setFilePath(url);
		task.setMediaType(UploadMediaType.photocenter);
		task.setListener(presenter);
		task.setTag(this);
		return task;
	}

	/**
	 * Keeps, in order, only the paths isStoragePath accepts; a null photoPaths yields an empty
	 * list.
	 */
	private List<String> filterExisting() {
		List<String> list = new ArrayList<String>();
		if (photoPaths == null) {
			return list;
		}
		for (String i : photoPaths) {
			if (isStoragePath(i)) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * Refills an empty queue from photoPathsForUpload, returns the first queued path with no URL,
	 * and keeps the other unmapped paths as the new queue. For example, queue [a,b,c] with b
	 * mapped returns a and leaves [c]. The queue must not be null.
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
	 * Synchronized so that two callers cannot take the same path from the shared queue.
	 */
	@Override
	public synchronized String getTaskKey() {
		return pick();
	}

	/**
	 * Adopts the uuid and URL map of a model the presenter already holds with the same type and
	 * id, so earlier uploads are not repeated.
	 */
	@Override
	public void attachPresenter(SendBoxPresenter presenter) {
		if (presenter == null) {
			return;
		}
		SendBoxModel self =  presenter.queryModel(getType(), getId());
		if (self != null) {
			setUuid(self.getUuid());
			setPhotoUrls(self.getPhotoUrls());
		}
	}

	/**
	 * A null list counts as empty, and the upload list is always rebuilt from the copied paths.
	 */
	@Override
	public void setPhotos(List<String> photos) {
		if (photos == null) {
			photoPaths = new ArrayList<String>();
			photoPathsForUpload = filterExisting();
		} else {
			photoPaths = new ArrayList<String>(photos);
			photoPathsForUpload = filterExisting();
		}
	}
}
