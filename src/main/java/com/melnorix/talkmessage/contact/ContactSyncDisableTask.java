/*
 * Runs AccountFacade.maybeSync with false on the IoController background executor, so execute
 * returns without waiting for the sync.
 */
package com.melnorix.talkmessage.contact;

import app.facade.AccountFacade;
import app.util.collect.ExecutableTask;

import com.melnorix.talkmessage.task.IoController;

public class ContactSyncDisableTask implements ExecutableTask {

    @Override
    public void execute() {
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                AccountFacade.getInstance().maybeSync(false);
            }
        });
    }
}
