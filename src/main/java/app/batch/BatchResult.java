package app.batch;

import app.config2.ConfigItem;

import app.sync.ListResult;

import com.google.common.collect.ImmutableList;

public final class BatchResult extends ListResult {
  private final ImmutableList<ConfigItem> items;

  /**
   * params goes to ListResult; items stays here and getItems returns it unchanged.
   */
  public BatchResult(ImmutableList<ConfigItem> params, ImmutableList<ConfigItem> items) {
    super(params);
    this.items = items;
  }

  public ImmutableList<ConfigItem> getItems() {
    return items;
  }
}
