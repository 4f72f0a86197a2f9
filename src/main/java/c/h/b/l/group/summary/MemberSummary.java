/*
 * Immutable snapshot of four member counts together with a MemberIdentity, which is nested here as
 * its own immutable value.
 */
package c.h.b.l.group.summary;

import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class MemberSummary {
    private final int activeCount;
    private final int joinCount;
    private final int leaveCount;
    private final int maxCount;

    /**
     * Parameters arrive as join, active, leave, max; the join and active counts are in the
     * opposite order from the field declarations, so call sites must follow this parameter list.
     */
    public MemberSummary(MemberIdentity memberIdentity,
            int joinCount, int activeCount,
            int leaveCount, int maxCount) {
        this.identity = memberIdentity;

        this.activeCount = activeCount;
        this.joinCount = joinCount;
        this.leaveCount = leaveCount;
        this.maxCount = maxCount;
    }

    public MemberIdentity getIdentity() {
        return identity;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    private final MemberIdentity identity;

    public final static class MemberIdentity {
        private final long memberId;
        private final String alias;
        private final String displayName;

        /**
         * Takes displayName before alias.
         */
        public MemberIdentity(long memberId,String displayName,String alias) {
            this.memberId = memberId;
            this.displayName = displayName;
            this.alias = alias;
        }

        public long getMemberId() {
            return memberId;
        }

        public Optional<String> getAlias() {
            // Both null and an empty string become absent through Strings.emptyToNull.
            return Optional.fromNullable(Strings.emptyToNull(alias));
        }

        public String getDisplayName() {
            return displayName;
        }

        public Optional<String> getResolvedAlias(){
            // UrlUtils.resolveUrl runs only when an alias is present; an absent alias stays
            // absent.
            return getAlias().transform(UrlUtils::resolveUrl);
        }
    }
}
