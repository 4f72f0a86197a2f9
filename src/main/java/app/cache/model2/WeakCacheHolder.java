package app.cache.model2;

import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.WeakRefUtils;

import java.lang.ref.WeakReference;

/**
 *	弱引用持有cache
 */
public final class WeakCacheHolder {

	/**
	 * Replaced by setReferent. Read it through getReferent, which returns null once the target has
	 * been collected.
	 */
	public WeakReference<Object> referent;

	public int slot;

	public boolean flag;

	private WeakReference<CachedDownloadTask.DownloadListener> listenerRef;

	private Object extra;

	private boolean enabled = true;

	/**
	 * 获取存活的listener引用
	 * @return listener的引用
     */
	public CachedDownloadTask.DownloadListener getListener() {
		// Gives null when no listener was set or WeakRefUtils.isAlive rejects the reference.
		return WeakRefUtils.isAlive(listenerRef) ? listenerRef.get() : null;
	}

	/**
	 * 获取附加对象
	 * @return 附加对象
     */
	public Object getExtra() {
		return extra;
	}

	/**
	 * 获取弱引用持有的对象
	 * @return Object
     */
	public Object getReferent() {
		return WeakRefUtils.isAlive(referent) ? referent.get() : null;
	}

	/**
	 * 是否可用
	 * @return true: 可用, false否
     */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置listener weakreference引用
	 * @param backListener listener
     */
	public void setListener(CachedDownloadTask.DownloadListener backListener) {
		// Only a weak reference is kept, so the caller must hold the listener strongly for
		// callbacks to arrive.
		listenerRef = new WeakReference<CachedDownloadTask.DownloadListener>(backListener);
	}

	/**
	 * 设置是否可用
	 * @param backEnabled enabled
     */
	public void setEnabled(boolean backEnabled) {
		enabled = backEnabled;
	}

	/** 记录的内容 */
	public void setExtra(Object backExtra) {
		extra = backExtra;
	}

	/**
	 * 设置弱引用持有的对象
	 * @param target 要持有的对象
     */
	public void setReferent(Object target) {
		// The holder does not keep the target alive. Each call replaces the previous reference.
		referent = new WeakReference<Object>(target);
	}
}
