package app.net.task;

import android.os.AsyncTask;
import android.util.Log;

import app.util.collect.Cancelable;
import app.util2.SimpleCallback;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONException;

/**
 * AsyncTask reporting through a SimpleCallback, with a shared static cap of seven running queued
 * tasks.
 */
public abstract class QueuedTask<InType, ProgressType, OutType> extends AsyncTask<InType, ProgressType, OutType> implements Cancelable {
    /**
     * Last-in first-out, so the most recently queued pending task starts first.
     */
    private static Stack<QueuedTask<?, ?, ?>> pendingTasks = new Stack<>();
    private static ArrayList<QueuedTask<?, ?, ?>> runningTasks = new ArrayList<>();
    /**
     * -1 means no HTTP status has been recorded yet.
     */
    protected int statusCode = -1;
    private SimpleCallback<OutType> listener;
    protected JSONException jsonError;
    protected Exception error;
    private InType[] params;

    public QueuedTask(SimpleCallback<OutType> listener) {
        this.listener = listener;
        this.jsonError = null;
        this.error = null;
    }

    /**
     * Runs on every finish, cancel or failed start, so a slot is freed and at once refilled from
     * the pending stack.
     */
    private static void removeTask(QueuedTask<?, ?, ?> task) {
        runningTasks.remove(task);
        pendingTasks.remove(task);
        noop();
        startPending();
    }

    private static void startPending() {
        // start as many tasks as allowed
        while (runningTasks.size() < 7 && pendingTasks.size() != 0) {
            QueuedTask<?, ?, ?> current = pendingTasks.pop();
            runningTasks.add(current);
            current.startTask();
        }
    }

    private boolean needsRetry() {
        if (SystemUtils.isNetworkConnected(ContextUtils.getAppContext())) {
            // Retry is only suggested while a network is connected, for timeouts, unresolved hosts
            // or 502/503/504 gateway statuses.
            if ((error != null && (error instanceof SocketTimeoutException || error instanceof UnknownHostException))
                    || statusCode == 502 || statusCode == 503 || statusCode == 504) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel(true);
    }

    private void startTask() {
        try {
            this.execute(params);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            removeTask(this);
        } catch (Exception e) {
            e.printStackTrace();
            removeTask(this);
        }
    }

    /**
     * Bypasses the pending stack and the seven-task cap, running straight on the shared pool.
     */
    public final AsyncTask<InType, ProgressType, OutType> executeOnPool(InType... params) {
        return this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected OutType doInBackground(InType... params) {
        try {
            // The listener's onSuccess runs here on the background thread, before onPostExecute.
            OutType out = process(params);
            if (listener != null) listener.onSuccess(out);
            return out;
        }  catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "JSONException = " + e.toString());
            jsonError = e;
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception = " + e.toString());
            error = e;
            e.printStackTrace();
        }
        // A null return with jsonError or error set tells onPostExecute which failure to report.
        return null;
    }

    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    protected abstract OutType process(InType... params) throws Exception;

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // remove me from running tasks queue
        removeTask(this);
        // check listener
        if (listener == null) {
            return;
        }
        // notify listener
        listener.onStart();
    }

    @Override
    protected void onPostExecute(OutType result) {
        super.onPostExecute(result);
        // remove me from running tasks queue
        removeTask(this);

        if (result == null) {
            Log.v(getClass().getSimpleName(), "onPostExecute | no result!");
        }

        // check listener
        if (listener == null) {
            return;
        }
        // JSON errors are checked first and always give -1; other errors give -2 when needsRetry
        // holds, else -1.
        if (jsonError != null) {
            // notify listener
            listener.onError(-1, "type_" + jsonError.getClass().getSimpleName() + ", message_" + jsonError.getMessage());
        } else if (error != null) {
            // notify listener
            if (needsRetry()) {
                listener.onError(-2, "type_" + error.getClass().getSimpleName() + ", message_" + error.getMessage());
            } else {
                listener.onError(-1, "type_" + error.getClass().getSimpleName() + ", message_" + error.getMessage());
            }
        } else {
            // No exception was caught, so the result goes to onProgress even when it is null.
            listener.onProgress(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // check listener
        if (listener == null) {
            return;
        }
        // notify listener
        listener.onComplete();
    }

    private static final void noop() {

    }
}
