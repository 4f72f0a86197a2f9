/*
 * Base for named verification tasks; each subclass reports its VerifyAction kind through getType.
 */
package app.ads;

import app.auth.VerifyAction;

public abstract class AuthTask {
    private final String name;

    public AuthTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract VerifyAction getType();
}
