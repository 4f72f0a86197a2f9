package app.cache.db;

import com.google.common.base.Optional;

import app.session.state.PushVendor;

/**
 * Declares per-id settings, with flags, numbers and strings read as Optionals and written by
 * setters. SettingsStore implements it over a StringMapCache.
 */
public interface SettingsApi {

    /**
     * In SettingsStore, absent means nothing is stored under that setting for the id.
     */
    Optional<Boolean> isAcknowledged(long keyId);
    Optional<Boolean> isEnabled(long keyId);
    Optional<Boolean> isHidden(long keyId);

    Optional<Integer> getCode(long keyId);

    Optional<Long> getDeadline(long keyId);
    Optional<Long> getMaxSize(long keyId);
    Optional<Long> getOffset(long keyId);
    Optional<Long> getPriority(long keyId);
    Optional<Long> getSequence(long keyId);

    Optional<String> getDefaultName(long keyId);
    Optional<String> getLabel(long keyId);
    Optional<String> getUrl(long keyId);

    /**
     * Removes both values that setLabelAndCode writes.
     */
    void clearLabelAndCode(long keyId);
    void enable(long keyId);
    void markAcknowledged(long keyId);
    void setDeadline(long keyId, long value);
    void setDefaultName(long keyId, String value);
    void setHidden(long keyId, boolean value);
    /**
     * SettingsStore stores the label and the vendor's numeric value separately; getLabel and
     * getCode read them back.
     */
    void setLabelAndCode(long keyId, String label, PushVendor vendor);
    void setMaxSize(long keyId, long value);
    void setName(long keyId, String value);
    void setOffset(long keyId, long value);
    void setPriority(long keyId, long value);
    void setSequence(long keyId, long value);
    void setUrl(long keyId, String value);
}
