/*
 * Pairs a numeric id with a TimedValue holding a list of Change entries, each either
 * added-or-changed or removed. Both values are returned as given.
 */
package app.sync3;

import app.sync.value.TimedValue;

import java.util.List;

public final class PagedResult {

  private final long id;
  private final TimedValue<List<Change>> result;

  public PagedResult(long id, TimedValue<List<Change>> result) {
    this.id = id;
    this.result = result;
  }

  public TimedValue<List<Change>> getResult() {
    return result;
  }

  public long getId() {
    return id;
  }
}
