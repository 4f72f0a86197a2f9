/*
 * Downloads an emoticon pack as a zip, unpacks it, and moves each listed GIF and PNG pair into the
 * cache as permanent entries, reporting progress through the presenter. send() sets status 98 and
 * submits a report request, and createRequest() builds the POST download whose zip is saved to the
 * cache. onCompleted() rejects bodies under 4096 bytes before the parent maps the URL to the saved
 * file. onResult() passes a zero link code on to the presenter, preprocess() then extracts the
 * pack using the entries in the server result, and onProgress() stores status 100 or 99 from that
 * outcome.
 */
package app.cache.task;

import android.content.Context;

import app.cache.model2.CacheModel;
import app.config4.SessionHolder;
import app.facade.KeywordManager;
import app.group.model.GroupDetail;
import app.log.AsyncLog;
import app.model.result.ResultDetails;
import app.state.SessionState;
import app.state.SettingsStore;
import app.timing.TimeStamp;
import app.upload2.UploadParams;
import app.util.collect.Cancelable;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheRecordStore;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.ExecutableTask;
import com.lanvevo.android.cache.FileUtils2;
import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EmotionPackTask extends UrlListTask {

	@Override
	public int getType() {
		return 1800;
	}

	/**
	 * The result must be a ResultDetails, or the cast throws. The zip is found through the first
	 * photo path's entry in the URL map, which onCompleted filled. Success needs unzipFile to
	 * return a map keyed by entry path inside the archive.
	 */
	@Override
	public SendBoxPresenter.SendResult preprocess(SendBoxPresenter presenter, UploadParams result) {
		if (result == null) {
			return null;
		}
		boolean success = false;
		String message = null;
		ResultDetails ret = (ResultDetails) result;
		long epId = ret.getSummary().getId();
		List<String> paths = getPhotoPaths();
		Map<String, String> urls = getPhotoUrls();
		Map<String, String> zips = null;
		String zip = null;
		// With no photo paths nothing is unzipped, so zips stays null and the result is a failure
		// carrying the parse-error message.
		if (paths.size() > 0) {
			zip = urls.get(paths.get(0));
			zips = FileUtils2.unzipFile(epId, zip, CacheManager.getInstance().getTempDir());
		}
		success = zips != null;
		if (!success) {
			message = "表情包解析失败";
		} else {
			List<GroupDetail> groups = ret.getEntries();
			if (groups != null) {
				System.out.println("oskar zip size:" + zips.size());
				System.out.println("oskar list size:" + (groups.size() * 2));
				// Archive keys are "creatorName/phone" for the GIF and "creatorName/intro" for the
				// PNG, and the cache names are tag+phone and tag+intro. For example, creatorName
				// "p1", tag "p1_" and phone "a.gif" read entry "p1/a.gif" into cache file
				// "p1_a.gif".
				for (GroupDetail i : groups) {
					// 从压缩包中取出表情文件并记录到cache表
					String urlGif = i.getCreatorName() + "/" + i.getPhone();
					String localGif = i.getTag() + i.getPhone();
					String urlPng = i.getCreatorName() + "/" + i.getIntro();
					String localPng = i.getTag() + i.getIntro();
					// A local name with a ".." segment fails the whole pack, so a name like
					// "x/../y" never reaches getCachePath.
					if (urlGif == null || localGif == null || urlPng == null || localPng == null
							|| !hasNoParentSegment(localGif) || !hasNoParentSegment(localPng)) {
						message = "表情表错误空";
						success = false;
						break;
					}
					String zipGif = zips.get(urlGif);
					String zipPng = zips.get(urlPng);
					// A pair missing from the archive stops the loop and fails the pack, but files
					// already copied for earlier entries stay in the cache. The event is logged
					// with the task id, its name and the missing GIF key.
					if (zipGif == null || zipPng == null) {
						success = false;
						message = "习大大特别喜爱这套表情，想单独地的赏鉴几天。习大大赏鉴之后你就可以用啦^^";
						CacheManager.getInstance().logEvent(message + getId() + "\nName:" + getName() + "\nErrorGifPath:" + urlGif, "emotion");
						System.out.println("oskar localPath is null:" + urlGif + "/" + urlPng);
						break;
					}
					String gifLocalPath = CacheManager.getInstance().getCachePath(localGif, false);
					String pngLocalPath = CacheManager.getInstance().getCachePath(localPng, false);
					// Each extracted file is copied into the cache, and then its temporary copy is
					// removed.
					FileUtils2.copyFile(zipGif, gifLocalPath);
					FileUtils2.copyFile(zipPng, pngLocalPath);
					FileUtils2.deleteFile(zipGif);
					FileUtils2.deleteFile(zipPng);
					// Each copied file gets a cache record marked permanent. An existing record
					// keeps its update time and only gains the flag.
					CacheModel cache = CacheRecordStore.getInstance().getEntryByPath(gifLocalPath);
					if (cache == null) {
						cache = new CacheModel();
						cache.setPath(gifLocalPath);
						cache.setLastUpdateTime(System.currentTimeMillis());
						cache.setPermanent(true);
						cache.save();
					} else {
						cache.setPermanent(true);
						cache.save();
					}
					cache = CacheRecordStore.getInstance().getEntryByPath(pngLocalPath);
					if (cache == null) {
						cache = new CacheModel();
						cache.setPath(pngLocalPath);
						cache.setLastUpdateTime(System.currentTimeMillis());
						cache.setPermanent(true);
						cache.save();
					} else {
						cache.setPermanent(true);
						cache.save();
					}

				}

			}
		}
		// The downloaded zip is removed whether extraction worked or not. A null zip makes the
		// File constructor throw, and the catch absorbs it.
		try {
			System.out.println("oskar delete zip file:" + zip);
			File f = new File(zip);
			f.delete();
		} catch (Exception ignore) {

		}
		SendBoxPresenter.SendResult res = new SendBoxPresenter.SendResult();
		res.success = success;
		res.message = message;
		res.request = ret;
		return res;
	}

	/**
	 * Splits on both '/' and '\' and returns false if any segment is exactly "..", so "a/../b"
	 * gives false while "a..b" gives true.
	 */
	private static boolean hasNoParentSegment(String path) {
		for (String part : path.split("[/\\\\]")) {
			if (part.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends the app version, user id, session value and token, plus a JSON "data" field holding
	 * the token and this task's id. If building the JSON fails, the request still goes out without
	 * "data". This task is the tag, so completion callbacks come back to it.
	 */
	@Override
	public ExecutableTask createRequest(SendBoxPresenter presenter, String url) {
		if (presenter == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ver", SystemUtils.getAppVersionName(ContextUtils.getAppContext()));
		params.put("uid", String.valueOf(SettingsStore.getInstance().getUserId()));
		params.put("uuid", SessionHolder.getInstance().getValue());
		try {
			JSONObject data = new JSONObject();
			data.put("tk", SessionState.getInstance().getToken());
			data.put("ecid", getId());
			params.put("data", data.toString());
		} catch (Exception e) {
			AsyncLog.exception(e);
		}

		params.put("tk", SessionState.getInstance().getToken());
		CachedDownloadTask req = new CachedDownloadTask();
		req.setMethod(CachedDownloadTask.HttpMethod.POST);
		req.setParams(params);
		req.setListener(presenter);
		req.setUrl(url);
		req.setTag(this);
		req.setSaveToCache(true);
		return req;
	}

	/**
	 * Sets status 98 and has the presenter refresh this task before submitting a report keyed by a
	 * TimeStamp built from this task's id.
	 */
	@Override
	public Cancelable send(SendBoxPresenter presenter, List<String> paths) {
		if (presenter == null) {
			return null;
		}
		setStatus(98);
		presenter.resendModel(this);
		KeywordManager kw = KeywordManager.getInstance();
		TimeStamp q = new TimeStamp(getId());
		return kw.submitReport(presenter, q);
	}

	/**
	 * A body under 4096 bytes is taken as not a zip: the saved file is deleted and the call is
	 * passed on as a failure, so the parent shows the error and sets status 99. A null result
	 * passes through unchanged.
	 */
	@Override
	public void onCompleted(SendBoxPresenter presenter, CachedDownloadTask task, boolean success, byte[] result, Object tag,
			Exception ex, boolean resend) {
		if (result != null && result.length < 4096) {
			try {
				File f = new File(task.getFilePath());
				f.delete();
			} catch (Exception e) {
				AsyncLog.exception(e);
			}
			success = false;
			ex = new Exception(ParseUtils.format("PHP response not zip"));
		}
		super.onCompleted(presenter, task, success, result, tag, ex, resend);
	}

	/**
	 * A link code of 0 hands the result to the presenter for processing. Any other code sets
	 * status 99 with a toast: 3001 gets the pack-does-not-exist message and every other code gets
	 * the generic download failure.
	 */
	@Override
	public void onResult(SendBoxPresenter presenter, UploadParams result) {
		if (presenter == null) {
			return;
		}
		if (result.getLink() == 0) {
			presenter.sendModel(this, result);
		} else {
			Context context = ContextUtils.getAppContext();
			if (result.getLink() != 3001) {
				setError("下载表情包失败");
				SystemUtils.showShortToast(context, "下载表情包失败");
			} else {
				setError("表情包不存在");
				SystemUtils.showShortToast(context, "表情包不存在");
			}
			setStatus(99);
			updateStatusInDb();
			presenter.resendModel(this);
		}
	}

	/**
	 * On success status 100 is stored and the pack's id is removed from KeywordManager. On failure
	 * the message from preprocess is shown and stored with status 99. In both cases the presenter
	 * refreshes this task and deletes the entry keyed by its uuid.
	 */
	@Override
	public void onProgress(SendBoxPresenter presenter, SendBoxPresenter.SendResult result) {
		if (result == null) {
			return;
		}
		if (presenter == null) {
			return;
		}
		boolean success = result.success;
		ResultDetails request = (ResultDetails) result.request;
		String message = result.message;
		if (success) {
			SystemUtils.showShortToast(ContextUtils.getAppContext(), "下载表情包成功:" + getName());
			setStatus(100);
			setError(null);
			updateStatusInDb();
			KeywordManager.getInstance().removeEntry(request.getSummary().getId());
		} else {
			SystemUtils.showShortToast(ContextUtils.getAppContext(), message);
			setError(message);
			setStatus(99);
			updateStatusInDb();
		}
		presenter.resendModel(this);
		presenter.deleteByPath(getUuid());
	}
}
