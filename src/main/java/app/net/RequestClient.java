/*
 * Starts a fetch for a URL that can be cancelled. Both public methods wrap their input, a Config
 * or file items, as a RequestParam and pass it to startRequest. startRequest builds a
 * CacheFetchTask on an ExecutorHolder thread and runs it on its pool. The caller gets back a
 * ResultCallback whose cancel goes to a shared RequestHandle, so cancelling works whether it comes
 * before or after the task exists.
 */
package app.net;

import app.net.exec.RequestExecutor;
import app.net.task.ArrayInput;
import app.net.task.CacheFetchTask;
import app.net.task.ConfigInput;
import app.net.task.QueuedTask;
import app.net.task.RequestParam;
import app.net.task.ResultCallback;
import app.settings3.Config;
import app.task.executor.ExecutorHolder;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.util.collect.Cancelable;
import app.util2.SimpleCallback;

public class RequestClient implements RequestExecutor {
    private Cancelable startRequest(final String url, final SimpleCallback<Token> callback,
            final RequestParam param) throws Exception {
        final RequestHandle handleCopy;
        final RequestHandle handle;

        // handle and handleCopy are the same object: the runnable fills it in, and the returned
        // callback cancels through it.
        handle = handleCopy = new RequestHandle();
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                QueuedTask<RequestParam, Integer, Token> request;
                // If cancel is called before this runnable runs, the handle records it and the
                // request is not executed.
                request = new CacheFetchTask(callback, url);
                handle.setRequest(request);
                if (!handle.isCanceled()) {
                    // If cancel comes after this check, the request is already stored in the
                    // handle, so cancel reaches it through request.cancel.
                    request.executeOnPool(param);
                }
            }
        });
        return new ResultCallback() {
            private Object value;

            @Override
            public void onResult(Object value) {
                this.value = value;
            }

            @Override
            public void cancel() {
                handleCopy.cancel();
            }
        };
    }

    @Override
    public Cancelable executeRequest(final String url, final SimpleCallback<Token> callback,
            final Config config) throws Exception {
        return startRequest(url, callback, new ConfigInput(config));
    }

    @Override
    public Cancelable executeRequestWithFiles(final String url, final SimpleCallback<Token> callback,
            final FileItem... items) throws Exception {
        return startRequest(url, callback, new ArrayInput(items));
    }

    private class RequestHandle implements Cancelable {
        private QueuedTask request;
        /**
         * All three methods are synchronized on the handle, so setting the request and cancelling
         * cannot interleave.
         */
        private boolean canceled;

        public synchronized void setRequest(QueuedTask request) {
            this.request = request;
        }

        private synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public synchronized void cancel() {
            canceled = true;
            if (this.request != null) {
                request.cancel();
            }
        }
    }
}
