/*
 * Runs a subclass's doInBackground on whatever thread calls run, then posts the result to a
 * Handler on the main looper, which calls the callback there. cancel sets a flag and interrupts
 * the thread that is running the work. That flag is checked both before posting and on delivery,
 * so a cancel that arrives after posting still drops the result.
 */
package com.lanvevo.android.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.collect.Cancelable;

import java.lang.ref.WeakReference;

public abstract class BackgroundTask implements Runnable, Cancelable
{

	public static interface TaskCallback
	{
		public void onTaskResult(BackgroundTask task, Object result);
	}

	/**
	 * Holds the callback weakly, so the task does not keep it alive; if it has been collected, the
	 * result is dropped.
	 */
	private WeakReference<TaskCallback> callbackRef;
	private Object data;
	private Handler handler;
	private TaskCallback callback;
	private Thread thread;
	private boolean cancelled;

	public BackgroundTask(TaskCallback callback)
	{
		// Built on the main looper, so onTaskResult always runs on the UI thread whatever thread
		// ran the task.
		handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Checked again here because cancel may arrive after postResult has already queued
				// the message.
				if (cancelled)
				{
					return;
				}
				Object obj = msg.obj;
				// A non-null strong callback takes priority; otherwise the weakly held one is used
				// only while it is still reachable.
				if (BackgroundTask.this.callback != null)
				{
					BackgroundTask.this.callback.onTaskResult(BackgroundTask.this, obj);
				} else if (isCallbackAlive())
				{
					callbackRef.get().onTaskResult(BackgroundTask.this, obj);
				}
			}
		};
		setCallback(callback);
	}

	private boolean isCallbackAlive()
	{
		return callbackRef != null && callbackRef.get() != null;
	}

	private void postResult(Object result)
	{
		if (!cancelled)
		{
			Message msg = handler.obtainMessage();
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void cancel()
	{
		cancelled = true;
		// Locks the same monitor as run, so the recorded thread cannot be cleared between the null
		// check and interrupt.
		synchronized (this)
		{
			if (thread != null)
			{
				try
				{
					thread.interrupt();
				} catch (Exception ignored)
				{
				}
			}
		}
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public void setCallback(TaskCallback callback)
	{
		callbackRef = new WeakReference<TaskCallback>(callback);
	}

	public void run()
	{
		synchronized (this)
		{
			// Recorded under the lock so that cancel can interrupt this thread while the work is
			// running.
			thread = Thread.currentThread();
		}
		Object result;
		try
		{
			// If doInBackground throws, finally still clears the thread, the exception propagates,
			// and no result is posted.
			result = doInBackground(this);
		} finally
		{
			synchronized (this)
			{
				thread = null;
			}
		}
		postResult(result);
	}

	public abstract Object doInBackground(BackgroundTask task);
}
