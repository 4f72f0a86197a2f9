/*
 * Grid position with a row, a column and a timestamp. The fields are not final, but no method here
 * changes them after construction.
 */
package app.model.status;

public final class Position {

  private int row;
  private int column;
  private long timestamp;

  /**
   * The timestamp comes first in the argument list, ahead of row and column, so positional calls
   * must follow that order.
   */
  public Position(long timestamp, int row, int column) {
    this.row = row;
    this.column = column;
    this.timestamp = timestamp;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
