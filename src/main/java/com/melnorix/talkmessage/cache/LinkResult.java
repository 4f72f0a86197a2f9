/*
 * Read-only pair of a URL and its preview entry, which may be null, passed to requestPreview
 * visitors.
 */
package com.melnorix.talkmessage.cache;

import app.group.info.CacheEntry;

public final class LinkResult {
  private String url;
  public String getUrl() {
    return url;
  }

  public CacheEntry getPreview() {
    return preview;
  }

  private CacheEntry preview;
  LinkResult(String url, CacheEntry preview) {
    this.url = url;
    this.preview = preview;
  }

}
