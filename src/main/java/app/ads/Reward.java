/*
 * Pairs a CountdownInfo source, a name and an AccountAction type; all three are set once in the
 * constructor and only read afterwards.
 */
package app.ads;

import app.auth.AccountAction;
import app.geo.CountdownInfo;

public final class Reward {
    private final CountdownInfo source;
    private final String name;
    private final AccountAction type;

    public Reward(CountdownInfo source, String name, AccountAction type) {
        this.source = source;
        this.name = name;
        this.type = type;
    }

    public final String getName() {
        return name;
    }

    public final CountdownInfo getSource() {
        return source;
    }

    public AccountAction getType() {
        return type;
    }
}
