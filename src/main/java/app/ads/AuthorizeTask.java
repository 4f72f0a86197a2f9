/*
 * An AuthTask whose type is always VerifyAction.AUTHORIZE; the name is kept by the base class.
 */
package app.ads;

import app.auth.VerifyAction;

public final class AuthorizeTask extends AuthTask {
    public AuthorizeTask(String name) {
        super(name);
    }

    @Override
    public VerifyAction getType() {
        return VerifyAction.AUTHORIZE;
    }
}
