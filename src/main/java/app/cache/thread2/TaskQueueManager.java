package app.cache.thread2;

import android.os.Build;

/**
 * 任务队列执行管理器, 单例
 *
 */
public class TaskQueueManager {

	/** 单例实现, 内部静态类实现 */
	private static class InstanceHolder {
		private final static TaskQueueManager INSTANCE = new TaskQueueManager();
	}

	/**
	 * 获取实例
	 * @return 实例
	 */
	public static TaskQueueManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Three looper threads start when the singleton is created. Each runs its own tasks in order,
	 * independently of the others.
	 */
	private LooperThread linkUrlQueue = new LooperThread("linkUrlQueueExecutTask");
	private LooperThread queue = new LooperThread("queueExecutTask");
	private LooperThread getJavaBehindQueue = new LooperThread("queueExecuteJavaBehindTask");

	// 上次请求GC的时间
	private static long lastGcTime = 0;
	/**
	 * GC, 回收内存
     */
	public void requestGc() {
		// On SDK 13 and below, GC requests are ignored.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			long time = System.currentTimeMillis();
			// Allows at most one request per 100 ms. Calls at 0 ms and 50 ms post one GC; a call
			// at 150 ms posts another.
			if (time - lastGcTime > 100) { // 限制GC执行频率
				lastGcTime = System.currentTimeMillis();
				getQueue().post(new Runnable() {
					@Override
					public void run() {
						System.gc();
					}
				});
			}
		}
	}

	private LooperThread getLinkUrlQueue() {
		return this.linkUrlQueue;
	}
	
	private LooperThread getJavaBehindQueue() {
		return this.getJavaBehindQueue;
	}
	
	private LooperThread getQueue() {
		return this.queue;
	}
	
	/**
	 * 移除任务
	 * @param task runnable, 线程task
	 */
	public void removeTask(Runnable task) {
		// Removes only from the main queue. Tasks posted to the link-url or background queues
		// cannot be removed here.
		getQueue().remove(task);
	}
	
	/**
	 * post task到队列
	 * @param task runnable, 线程task
	 */
	public void postToLinkUrlQueue(Runnable task) {
		getLinkUrlQueue().post(task);
	}
	
	/**
	 * post task到队列
	 * @param task runnable, 线程task
	 */
	public void postToQueue(Runnable task) {
		getQueue().post(task);
	}
	
	/**
	 * post task到后台任务队列
	 * @param task runnable, 线程task
	 */
	public void postJavaBehind(Runnable task) {
		getJavaBehindQueue().post(task);
	}

	/**
	 * 为队列生成延时任务
	 * @param runnable runnable
	 * @param delayMillis millis
     */
	public void postJavaBehindDelayed(Runnable runnable, int delayMillis) {
		getJavaBehindQueue().postDelayed(runnable, delayMillis);
	}
}
