/*
 * Holds a CaptionedTime fixed at construction plus a mutable current entry, which can be any of
 * the nested receipt variants. ReceiptBase carries the id passed to TimestampValue and an abstract
 * kind; ReceiptRecord adds credentials and three strings; ReceiptEntry adds a flag, a timestamp
 * and an online status and is extended by ReceiptOfficial and ReceiptGeneral; ReceiptDetail
 * extends ReceiptRecord directly with flags and text fields; ReceiptEmpty extends the base alone.
 * Each concrete variant returns one fixed User.UserType from getKind, so a caller can branch on
 * getKind before casting the current entry.
 */
package app.ticket.model;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Strings.emptyToNull;

import app.chat.model4.ScopedItem;
import app.model3.CaptionedTime;
import app.privacy.OnlineStatus;
import app.upload2.UploadParams;
import app.user.model.Credentials;
import app.user.model.TimestampValue;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class Receipt extends UploadParams
{
    /**
     * Root of the variants: the id goes to TimestampValue and each concrete subclass fixes the
     * kind.
     */
    public static abstract class ReceiptBase extends TimestampValue
    {
        public ReceiptBase(final long uid)
        {
            super(uid);
        }

        public abstract User.UserType getKind();
    }

    /**
     * Variant with only an id, whose kind is UNKNOWN.
     */
    public static final class ReceiptEmpty extends ReceiptBase
    {
        @SuppressWarnings("unused")
        public ReceiptEmpty(final long counter)
        {
            super(counter);
        }

        /** {@inheritDoc} */
        @Override
        public User.UserType getKind()
        {
            return User.UserType.UNKNOWN;
        }
    }

    public static abstract class ReceiptRecord extends ReceiptBase
    {
        /**
         * Package-private, so only subclasses in this package can build records.
         */
        ReceiptRecord(final long total,
                      final Credentials raw,
                      final String original,
                      final String source,
                      final String dst)
        {
            super(total);
            // Arguments map by position: raw becomes source, original becomes code, source becomes
            // message and dst becomes tag.
            this.source = raw;
            this.code = original;
            this.message = source;
            this.tag = dst;
        }

        public Optional<String> getTagOrNull()
        {
            // A null or empty tag yields absent; any other string comes back unchanged inside the
            // Optional.
            return fromNullable(emptyToNull(tag));
        }

        public Credentials getSource()
        {
            return source;
        }

        public String getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }

        private final Credentials source;
        private final String tag;
        private final String code;
        private final String message;
    }

    /**
     * Record extended with a flag, a timestamp and an online status.
     */
    public static abstract class ReceiptEntry extends ReceiptRecord
    {
        ReceiptEntry(final long receiver, final Credentials intermediate,
                     final String conjunction, final boolean paged,
                     final long qualifier, final OnlineStatus with,
                     final String grouped, final String num)
        {
            // Positions shift here: conjunction lands in the code slot, grouped in the message
            // slot and num in the tag slot, so getMessage returns grouped and getTagOrNull returns
            // num.
            super(receiver, intermediate, conjunction, grouped, num);
            this.flagged = paged;
            this.timestamp = qualifier;
            this.meta = with;
        }

        /**
         * Final, so no subclass can change how the flag is reported.
         */
        public final boolean isFlagged()
        {
            return flagged;
        }

        public OnlineStatus getMeta()
        {
            return meta;
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        private final boolean flagged;

        private final OnlineStatus meta;

        private final long timestamp;

    }

    /**
     * Entry whose kind is OFFICIAL; the constructor forwards all eight arguments in the same
     * order.
     */
    public static final class ReceiptOfficial extends ReceiptEntry
    {
        public ReceiptOfficial(final long uid,
                               final Credentials sp,
                               final String firstname,
                               final boolean passThis,
                               final long entityCode,
                               final OnlineStatus sourceSp,
                               final String secondname,
                               final String arch)
        {
            super(uid, sp, firstname, passThis,
                    entityCode, sourceSp, secondname, arch);
        }

        /** {@inheritDoc} */
        @Override
        public User.UserType getKind()
        {
            return User.UserType.OFFICIAL;
        }
    }

    /**
     * Entry of kind GENERAL with three optional integers and two optional strings on top of the
     * entry fields.
     */
    public static final class ReceiptGeneral extends ReceiptEntry
    {
        @SuppressWarnings("PMD.NcssConstructorCount")
        public ReceiptGeneral(final long vendor,
                              final Credentials author,
                              final String code,
                              final boolean number,
                              final long podApp,
                              final OnlineStatus osName,
                              final String result,
                              final String model,
                              final Integer majorPointer,
                              final Integer minorPointer,
                              final Integer version,
                              final String buildDate,
                              final String specialChannel)
        {
            super(vendor, author, code, number,
                    podApp, osName, result, model);
            // By position: majorPointer becomes count, minorPointer limit, version index,
            // buildDate suffix and specialChannel the general tag.
            this.count = majorPointer;
            this.limit = minorPointer;
            this.index = version;
            this.suffix = buildDate;
            this.generalTag = specialChannel;
        }

        /**
         * Only null becomes absent for the integer fields, so 0 is a present value, unlike the
         * string fields, where an empty string is also absent.
         */
        public final Optional<Integer> getCount()
        {
            return fromNullable(count);
        }

        public final Optional<Integer> getLimit()
        {
            return fromNullable(limit);
        }

        public final Optional<String> getSuffix()
        {
            return fromNullable(emptyToNull(suffix));
        }

        public final Optional<Integer> getIndex()
        {
            return fromNullable(index);
        }

        /**
         * Reads the general tag stored in this class, not the ReceiptRecord tag that getTagOrNull
         * returns.
         */
        public final Optional<String> getTag()
        {
            return fromNullable(emptyToNull(generalTag));
        }

        /** {@inheritDoc} */
        @Override
        public User.UserType getKind()
        {
            return User.UserType.GENERAL;
        }

        private final Integer count;
        private final Integer index;
        private final Integer limit;
        private final String suffix;
        private final String generalTag;
    }

    /**
     * Record variant of kind BOT that extends ReceiptRecord directly, so it has no flag, timestamp
     * or online status.
     */
    public static final class ReceiptDetail extends ReceiptRecord
    {
        @SuppressWarnings("PMD.AccessorClassGeneration")
        public ReceiptDetail(final long sourceId,
                             final Credentials submitter,
                             final String dbDsn,
                             final String url,
                             final String master,
                             final String buildUri,
                             final String value,
                             final boolean entry,
                             final boolean token,
                             final boolean mergeData,
                             final String versionId,
                             final boolean mergeSource)
        {
            super(sourceId, submitter, dbDsn, url, master);
            // buildUri becomes signature, value comment, entry hidden, token archived, mergeData
            // locked, versionId remark and mergeSource ready.
            this.signature = buildUri;
            this.comment = value;
            this.hidden = entry;
            this.archived = token;
            this.locked = mergeData;
            this.remark = versionId;
            this.ready = mergeSource;
        }

        public ImmutableList<ScopedItem> getAttachments()
        {
            return attachments;
        }

        public String getSignature()
        {
            return signature;
        }

        /** {@inheritDoc} */
        @SuppressWarnings("PMD.ProhibitPublicStaticMethods")
        @Override
        public User.UserType getKind()
        {
            return User.UserType.BOT;
        }

        public boolean isReady()
        {
            return ready;
        }

        public boolean isArchived()
        {
            return archived;
        }

        public boolean isHidden()
        {
            return hidden;
        }

        public boolean isLocked()
        {
            return locked;
        }

        /**
         * A null or empty remark yields absent, and getComment below treats the comment the same
         * way.
         */
        public Optional<String> getRemark()
        {
            return fromNullable(emptyToNull(remark));
        }

        public Optional<String> getComment()
        {
            return fromNullable(emptyToNull(comment));
        }

        /**
         * Final and set to an immutable empty list, so getAttachments never returns null.
         */
        private final ImmutableList<ScopedItem> attachments
                = ImmutableList.of();
        private final String comment;
        private final boolean locked;
        private final boolean hidden;
        private final boolean archived;
        private final String signature;
        private final boolean ready;
        private final String remark;
    }

    /**
     * Only the CaptionedTime is set here; current stays null until setCurrent is called.
     */
    public Receipt(final CaptionedTime sentWhen)
    {
        this.source = sentWhen;
    }

    public CaptionedTime getSource8()
    {
        return source;
    }

    /**
     * Null before setCurrent runs; otherwise getKind on the result tells which variant it is.
     */
    public ReceiptBase getCurrent()
    {
        return current;
    }

    public void setCurrent(final ReceiptBase base)
    {
        this.current = base;
    }

    private final CaptionedTime source;
    /**
     * The only mutable field in Receipt, replaced whole by setCurrent.
     */
    private ReceiptBase current;
}
