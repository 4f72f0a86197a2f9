/*
 * Wraps a list of EventRecord accounts; getAccounts returns the same list reference given to the
 * constructor.
 */
package app.user.selector;

import app.event2.EventRecord;

import java.util.List;

public final class AccountList {
    private final List<EventRecord> accounts;

    public AccountList(List<EventRecord> accounts) {
        this.accounts = accounts;
    }

    public List<EventRecord> getAccounts() {
        return accounts;
    }
}
