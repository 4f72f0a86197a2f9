/*
 * Carries paging state: a start index, a current index, a limit, and a time window from start time
 * to end time. Only currentIndex is non-final, but no method here changes it, so every value reads
 * back as passed.
 */
package app.feed.stats;

public final class PageProgress {

  private final int startIndex;
  private int currentIndex;
  private final int limit;
  private final long startTime;
  private final long endTime;

  public PageProgress(int startIndex, int currentIndex, int limit, long startTime, long endTime) {
    this.startIndex = startIndex;
    this.currentIndex = currentIndex;
    this.limit = limit;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getLimit() {
    return limit;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public int getStartIndex() {
    return startIndex;
  }
}
