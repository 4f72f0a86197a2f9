/*
 * Abstract base holding four optional network settings: cellular, wifi and roaming permissions,
 * plus a Branch retry policy. Each is null until its setter is called. Getters wrap the fields
 * with Optional.fromNullable, so callers get absent for never-set values and can tell "not
 * configured" apart from false.
 */
package app.net.dto;

import app.util.Branch;

import com.google.common.base.Optional;

public abstract class NetworkPolicy {

    /**
     * Boxed Boolean rather than boolean so that null can mean unset; the setters autobox their
     * primitive argument.
     */
    private Boolean allowCellular;

    private Boolean allowWifi;

    private Boolean allowRoaming;

    private Branch retryPolicy;

    public NetworkPolicy() {
        this.allowCellular = null;
        this.allowWifi = null;
        this.allowRoaming = null;
        this.retryPolicy = null;
    }

    public final Optional<Boolean> getAllowCellular() {
        return Optional.fromNullable(allowCellular);
    }

    public final Optional<Branch> getRetryPolicy() {
        return Optional.fromNullable(retryPolicy);
    }

    public final Optional<Boolean> getAllowWifi() {
        return Optional.fromNullable(allowWifi);
    }

    public final Optional<Boolean> getAllowRoaming() {
        return Optional.fromNullable(allowRoaming);
    }

    public final void setAllowCellular(boolean allowCellular) {
        this.allowCellular = allowCellular;
    }

    /**
     * Passing null turns the policy back into absent.
     */
    public final void setRetryPolicy(Branch retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public final void setAllowWifi(boolean allowWifi) {
        this.allowWifi = allowWifi;
    }

    public final void setAllowRoaming(boolean allowRoaming) {
        this.allowRoaming = allowRoaming;
    }
}
