/*
 * Holds a set of account setting changes, where each field starts absent and becomes present only
 * after its setter runs. A caller can therefore tell a setting that was never set apart from one
 * explicitly set to false. Boolean setters take primitives, so they always store a present value.
 * Two setters use fromNullable, so null resets them to absent. The other object setters use
 * Optional.of, which rejects null.
 */
package app.session.model;

import app.net.dto.NetworkPolicy;
import app.privacy.ShareMode;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.upload2.Language;
import com.google.common.base.Optional;

public final class AccountSettingsChange extends NetworkPolicy {
	/**
	 * All fields begin as the shared absent Optional, so a getter returns absent until the
	 * matching setter is called.
	 */
	private Optional<Boolean> enabled = Optional.absent();
	private Optional<Boolean> recording = Optional.absent();
	private Optional<Boolean> locked = Optional.absent();
	private Optional<Boolean> visible = Optional.absent();
	private Optional<Boolean> pinned = Optional.absent();
	private Optional<Boolean> muted = Optional.absent();
	private Optional<DetailsMode> primaryTarget = Optional.absent();
	private Optional<DetailsMode> secondaryTarget = Optional.absent();
	private Optional<Boolean> selected = Optional.absent();
	private Optional<Boolean> active = Optional.absent();
	private Optional<NotificationMode> quality = Optional.absent();
	private Optional<ShareMode> details = Optional.absent();
	private Optional<Language> source = Optional.absent();
	private Optional<Boolean> highlighted = Optional.absent();

	/**
	 * A primitive argument cannot be null, so Optional.of always succeeds here, and getMuted
	 * returns a present value afterwards.
	 */
	public void setMuted(final boolean value) {
		this.muted = Optional.of(value);
	}

	/**
	 * fromNullable turns a null argument into absent, so passing null undoes an earlier
	 * setSecondaryTarget call instead of failing.
	 */
	public void setSecondaryTarget(final DetailsMode value) {
		this.secondaryTarget = Optional.fromNullable(value);
	}

	/**
	 * Optional.of throws NullPointerException on null, so callers must pass a real Language;
	 * setQuality and setDetails follow the same rule.
	 */
	public void setSource(final Language value) {
		this.source = Optional.of(value);
	}

	public void setVisible(final boolean value) {
		this.visible = Optional.of(value);
	}

	public void setSelected(final boolean value) {
		this.selected = Optional.of(value);
	}

	public void setRecording(final boolean value) {
		this.recording = Optional.of(value);
	}

	public void setPinned(final boolean value) {
		this.pinned = Optional.of(value);
	}

	/**
	 * Like setSecondaryTarget, null here stores absent rather than throwing.
	 */
	public void setPrimaryTarget(final DetailsMode value) {
		this.primaryTarget = Optional.fromNullable(value);
	}

	public void setQuality(final NotificationMode value) {
		this.quality = Optional.of(value);
	}

	/**
	 * Getters hand back the stored Optional itself, which is immutable, so callers cannot change
	 * this object through it.
	 */
	public Optional<ShareMode> getDetails() {
		return this.details;
	}

	public Optional<Boolean> getActive() {
		return this.active;
	}

	public Optional<Boolean> getEnabled() {
		return this.enabled;
	}

	public Optional<Boolean> getVisible() {
		return this.visible;
	}

	public Optional<Boolean> getHighlighted() {
		return this.highlighted;
	}

	public Optional<Boolean> getLocked() {
		return this.locked;
	}

	public Optional<Boolean> getMuted() {
		return this.muted;
	}

	public Optional<DetailsMode> getSecondaryTarget() {
		return this.secondaryTarget;
	}

	public Optional<Language> getSource() {
		return this.source;
	}

	public Optional<Boolean> getSelected() {
		return this.selected;
	}

	public Optional<Boolean> getRecording() {
		return this.recording;
	}

	public Optional<Boolean> getPinned() {
		return this.pinned;
	}

	public Optional<DetailsMode> getPrimaryTarget() {
		return this.primaryTarget;
	}

	public Optional<NotificationMode> getQuality() {
		return this.quality;
	}

	public void setDetails(final ShareMode value) {
		this.details = Optional.of(value);
	}

	public void setActive(final boolean value) {
		this.active = Optional.of(value);
	}

	public void setHighlighted(final boolean value) {
		this.highlighted = Optional.of(value);
	}

	public void setLocked(final boolean value) {
		this.locked = Optional.of(value);
	}
}
