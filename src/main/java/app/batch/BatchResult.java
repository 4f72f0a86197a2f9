/*
 * Result that passes one list of Endpoint values to ListResult and keeps a second, separate list
 * returned by getItems.
 */
package app.batch;

import app.config2.Endpoint;

import app.sync.ListResult;

import com.google.common.collect.ImmutableList;

public final class BatchResult extends ListResult {
  private final ImmutableList<Endpoint> items;

  public BatchResult(ImmutableList<Endpoint> params, ImmutableList<Endpoint> items) {
    super(params);
    this.items = items;
  }

  public ImmutableList<Endpoint> getItems() {
    return items;
  }
}
