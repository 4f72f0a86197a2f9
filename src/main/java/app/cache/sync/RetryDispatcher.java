/*
 * Routes a profile response. On success it copies the profile's name, title and timestamp into an
 * AppCredentials record and submits it to the SessionStore singleton. On a failure with link code
 * 1, it schedules a refetch through AccountFacade, allowing at most three retries.
 */
package app.cache.sync;

import app.sync.SessionStore;
import app.facade.AccountFacade;
import app.net.model.ProfileInfo;
import app.net.dto.AppCredentials;
import app.task.executor.ExecutorHolder;
import app.executor.NullExecutor;

public final class RetryDispatcher {
    private void postEvent(ProfileInfo profileInfo) {
        AppCredentials event = new AppCredentials(
                profileInfo.getName(),
                profileInfo.getTitle(),
                profileInfo.getTimestamp());
        SessionStore.getInstance().submitRecord(event);
    }

    public void dispatch(final ProfileInfo profileInfo) {
        if (profileInfo.getSource()) {
            postEvent(profileInfo);
        } else if (1 == profileInfo.getLink()) {
            final int retryCount = profileInfo.getCount();
            // retryCount 0, 1 and 2 give attempts 1, 2 and 3 after 1000, 2000 and 3000 ms; a count
            // of 3 or more drops the response with no further call.
            if (retryCount < 3) {
                int nextAttempt = retryCount + 1;
                // Retry later, waiting one second more per attempt
                ExecutorHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountFacade.getInstance().fetchPageAt(NullExecutor.getInstance(), nextAttempt);
                    }
                }, nextAttempt * 1000);
            }
        }
    }
}
