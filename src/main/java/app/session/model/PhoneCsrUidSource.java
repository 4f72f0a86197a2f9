package app.session.model;

import com.google.common.base.Optional;

/**
 * One page of a list query: the page number "pn", and optionally where to start "csr" and from
 * which user "uid".
 */
public final class PhoneCsrUidSource {
    private final int pn;
    private final Long csr;
    private final Long uid;

    public PhoneCsrUidSource(int pn, Long csr, Long uid) {
        this.pn = pn;
        this.csr = csr;
        this.uid = uid;
    }

    public int getPn() {
        return pn;
    }

    public Optional<Long> getCsr() {
        return Optional.fromNullable(csr);
    }

    public Optional<Long> getUid() {
        return Optional.fromNullable(uid);
    }
}
