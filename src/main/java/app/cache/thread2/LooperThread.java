/*
 * Runs a thread with its own Android Looper and queues Runnables on it through a Handler. Posting
 * or removing blocks until the thread has built that Handler.
 */
package app.cache.thread2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 *	Looper线程
 */
public class LooperThread extends Thread {
	private volatile Handler handler = null;

	/**
	 * Released once by run after the Handler exists; after that, await returns at once.
	 */
	private CountDownLatch readyLatch = new CountDownLatch(1);

	/**
	 * 日志
	 * @param e 异常
	 */
	private void logError(Exception e) {
		if (e != null && e.getMessage() != null) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 设置线程名并启动线程
	 * @param name 线程名
	 */
	public LooperThread(String name) {
		setName(name);
		// The thread starts in the constructor, so post may be called right after construction.
		start();
	}
	
	/**
	 * 移除Runnable对象
	 * @param runnable runnable对象
	 */
	public void remove(Runnable runnable) {
		try {
			// Waiting here keeps handler from being used while it is still null.
			readyLatch.await();
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			logError(e);
		}	
	}
	
	/**
	 * post 执行
	 * @param runnable runnable对象
	 */
	public void post(Runnable runnable) {
		postDelayed(runnable, 0);
	}
	
	/**
	 * 异步处理
	 * @param runnable runnable对象
	 * @param delayMillis delay时间
	 */
	public void postDelayed(Runnable runnable, long delayMillis) {
		try {
			readyLatch.await();
			// Zero or negative delays post for immediate execution, in queue order.
			if (delayMillis <= 0) {
				handler.post(runnable);
			} else {
				handler.postDelayed(runnable, delayMillis);
			}
		} catch (Exception e) {
			logError(e);
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		// The Handler binds to this thread's Looper, so it must be built after prepare and before
		// the latch opens.
		handler = new Handler();
		readyLatch.countDown();
		// loop blocks for the rest of the thread's life and runs each posted Runnable on this
		// thread.
		Looper.loop();
	}
}
