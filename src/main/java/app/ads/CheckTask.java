/*
 * An AuthTask that always reports VerifyAction.CHECK as its type, with the name kept by AuthTask.
 */
package app.ads;

import app.auth.VerifyAction;

public final class CheckTask extends AuthTask {
    public CheckTask(String name) {
        super(name);
    }

    @Override
    public VerifyAction getType() {
        return VerifyAction.CHECK;
    }
}
