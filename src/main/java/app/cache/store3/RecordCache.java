/*
 * Reads and writes per-id settings through getStorage(), and keeps several of them cached in the
 * SessionControl from getState(), each under its own lock. On the first read, the stored value or
 * a fallback of -1, false or an empty string is loaded into state. Later reads use state, and
 * writes update both state and storage. clearAll empties the cache so the next read reloads.
 * Labels, sizes, deadlines and sequences skip the cache and go to storage on every call.
 */
package app.cache.store3;

import app.cache.db.SettingsApi;
import app.session.state.PushVendor;
import app.session.state.SessionControl;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/** 带内存缓存的设置读写，每一项各用一把锁 */
public abstract class RecordCache {
  private final Object visibleLock = new Object();
  private final Object enabledLock = new Object();
  private final Object clearLock = new Object();
  private final Object timestampLock = new Object();
  private final Object cursorLock = new Object();
  private final Object existsLock = new Object();
  private final Object contentLock = new Object();

  public final void storeEntry(long id, String name, PushVendor kind) {
    getStorage().setLabelAndCode(id, name, kind);
  }

  public final void updateMaxCursor(long id, long offset) {
    synchronized (timestampLock) {
      // State holds one value regardless of id. After the first load, the id passed in only
      // affects the storage write below.
      if (!getState().getExpireTime().isPresent()) {
        getState().setExpireTime(getStorage().getPriority(id).or(-1L));
      }

      // The value only moves forward. With 100 stored, an offset of 80 changes nothing, while 120
      // updates both state and storage. A missing stored value becomes -1, so any non-negative
      // offset is written on first use.
      if (offset > getState().getExpireTime().get()) {
        getState().setExpireTime(offset);
        getStorage().setPriority(id, offset);
      }
    }
  }

  public final Optional<Long> findLongValue(long id) {
    long size = getStorage().getMaxSize(id).or(-1L);
    // Zero and negative sizes, including the -1 fallback for a missing value, are reported as
    // absent.
    return (0L < size) ? Optional.of(size) : Optional.<Long>absent();
  }

  public final Optional<String> findStringValue(long id) {
    synchronized (contentLock) {
      if (!getState().getToken().isPresent()) {
        getState().setToken(getStorage().getUrl(id).or(""));
      }
      // The cached empty-string fallback turns into absent here, so a missing URL and a stored
      // empty one look the same to callers.
      return Optional.fromNullable(Strings.emptyToNull(getState().getToken().get()));
    }
  }

  public final Optional<Long> findLongField(long id) {
    synchronized (cursorLock) {
      if (!getState().getLastActive().isPresent()) {
        getState().setLastActive(getStorage().getOffset(id).or(-1L));
      }

      return (0L < getState().getLastActive().get()) ? Optional.of(getState().getLastActive().get())
          : Optional.<Long>absent();
    }
  }

  public final Optional<String> findText(long id) {
    return getStorage().getDefaultName(id);
  }

  public final long getCount(long id) {
    return getStorage().getSequence(id).or(-1L);
  }

  public final Optional<Long> findCount(long id) {
    return getStorage().getDeadline(id);
  }

  public final Optional<String> findName(long id) {
    return getStorage().getLabel(id);
  }

  public final PushVendor getKind(long id) {
    // A missing stored code is replaced by UNKNOWN's own value before conversion.
    return PushVendor.from(getStorage().getCode(id).or(PushVendor.UNKNOWN.getValue()));
  }

  public final Optional<Long> findTimestamp(long id) {
    synchronized (timestampLock) {
      if (!getState().getExpireTime().isPresent()) {
        getState().setExpireTime(getStorage().getPriority(id).or(-1L));
      }

      return (0L < getState().getExpireTime().get()) ? Optional.of(getState().getExpireTime().get())
          : Optional.<Long>absent();
    }
  }

  public final boolean isEnabled(long id) {
    synchronized (enabledLock) {
      if (!getState().getBadgeEnabled().isPresent()) {
        getState().setBadgeEnabled(getStorage().isEnabled(id).or(false));
      }

      return getState().getBadgeEnabled().get();
    }
  }

  public final boolean isVisible(long id) {
    synchronized (visibleLock) {
      if (!getState().getVibrateEnabled().isPresent()) {
        // Storage's isHidden value is loaded into the vibrate slot of state. setVisible writes the
        // same boolean back through setHidden, so both sides hold one flag.
        getState().setVibrateEnabled(getStorage().isHidden(id).or(false));
      }

      return getState().getVibrateEnabled().get();
    }
  }

  public final boolean hasEntry(long id) {
    synchronized (existsLock) {
      if (!getState().getSoundEnabled().isPresent()) {
        getState().setSoundEnabled(getStorage().isAcknowledged(id).or(false));
      }

      return getState().getSoundEnabled().get();
    }
  }

  public final void remove(long id) {
    getStorage().clearLabelAndCode(id);
  }

  /**
   * Unlike the other public methods, this one is not final, so subclasses may extend it. Each item
   * is cleared under its own lock, one after another, so a concurrent reader can see some items
   * cleared while others are still cached.
   */
  public void clearAll() {
    SessionControl state = getState();

    synchronized (contentLock) {
      state.clearToken();
    }

    synchronized (existsLock) {
      state.clearSound();
    }

    synchronized (clearLock) {
      state.resetState();
    }

    synchronized (enabledLock) {
      state.clearBadge();
    }

    synchronized (visibleLock) {
      state.clearVibrate();
    }

    synchronized (timestampLock) {
      state.clearExpireTime();
    }

    synchronized (cursorLock) {
      state.clearLastActive();
    }
  }

  public final void updateLong(long id, long size) {
    getStorage().setMaxSize(id, size);
  }

  public final void enableIfNeeded(long id) {
    synchronized (enabledLock) {
      // isEnabled takes enabledLock again. Java monitors are reentrant, so this nested acquisition
      // does not deadlock. Once the cached flag is true, later calls skip storage.
      if (!isEnabled(id)) {
        getState().enableBadge();
        getStorage().enable(id);
      }
    }
  }

  public final void storeString(long id, String code) {
    synchronized (contentLock) {
      getState().setToken(code);
      getStorage().setUrl(id, code);
    }
  }

  public final void updateMaxLong(long id, long offset) {
    synchronized (cursorLock) {
      if (!getState().getLastActive().isPresent()) {
        getState().setLastActive(getStorage().getOffset(id).or(-1L));
      }

      if (offset > getState().getLastActive().get()) {
        getState().setLastActive(offset);
        getStorage().setOffset(id, offset);
      }
    }
  }

  public final void putString(long id, String name) {
    getStorage().setName(id, name);
  }

  public final void putText(long id, String text) {
    getStorage().setDefaultName(id, text);
  }

  public final void setVisible(long id, boolean visible) {
    synchronized (visibleLock) {
      // The new value is compared with the cached flag first, so storage is written only when the
      // flag actually changes.
      if (isVisible(id) != visible) {
        getState().setVibrateEnabled(visible);
        getStorage().setHidden(id, visible);
      }
    }
  }

  public final void putLong(long id, long sequence) {
    getStorage().setSequence(id, sequence);
  }

  public final void putCount(long id, long delay) {
    getStorage().setDeadline(id, delay);
  }

  public final void ensureExists(long id) {
    synchronized (existsLock) {
      // Follows the same reentrant check-then-set pattern as enableIfNeeded, using existsLock and
      // the sound slot of state.
      if (!hasEntry(id)) {
        getState().enableSound();
        getStorage().markAcknowledged(id);
      }
    }
  }

  //region Template methods.
  protected abstract SessionControl getState();

  protected abstract SettingsApi getStorage();
  //endregion
}
